/*
 * Checks the wallet screen for the demo user. It first fetches the wallet from the backend with a
 * signed request, then waits until the screen shows that same balance, compares the coupon count
 * and the balance saved to preferences, and clicks through to coupons, records and recharge.
 */
package com.app.consumer.coffee.moduleMoney;

import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.moduleCoupon.CouponActivity;
import com.app.consumer.coffee.util.ToolSharePerference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoneyActivityTest extends AppTestBase {

    @Test
    public void showsBalanceAndCouponCountAndOpensCouponsRecordsAndRecharge() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        // Other tests may spend the demo user's balance: the screen must show what the backend holds now.
        JSONBean wallet = HttpApi.getMoneyData(DEMO_ID, sign("cID", DEMO_ID)).toBlocking().first();
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        TextView balance = money.findViewById(R.id.money_money);
        // The balance text is filled in asynchronously, so the check polls until it matches the
        // fetched value.
        waitFor("wallet", () -> wallet.getMyBalance().equals(balance.getText().toString()));
        assertEquals(wallet.getMyExchangeNum(), ((TextView) money.findViewById(R.id.money_coupon_num)).getText().toString());
        // The screen must also store the balance under C.Balance in the config preferences.
        assertEquals(wallet.getMyBalance(), ToolSharePerference.getStringData(money, C.fileconfig, C.Balance));

        ShadowActivity shadow = shadowOf(money);
        click(money, R.id.money_coupon_layout);
        assertEquals(CouponActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(money, R.id.money_top_recharge);
        assertEquals(MoneyRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(money, R.id.money_recharge);
        // Recharge is started for a result with request code 1, so its answer returns to the
        // wallet screen's onActivityResult.
        ShadowActivity.IntentForResult recharge = shadow.getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(1, recharge.requestCode);
    }
}
