/*
 * Tests the pay screen. open builds it with the cart bundle and waits until the coupon label has
 * loaded, and onActivityResult is called directly to set a coupon (request 1) or a pay method
 * (request 2) before the label and amount are checked. The flows cover a free-cup coupon that
 * makes a zero-amount order, coupon arithmetic with points, a short balance, and WeChat and Alipay
 * payments with WeChat's answer passed through WXPayEntryActivity. close runs the screen through
 * to destroy after each test so it stops listening on the process-wide EventBus.
 */
package com.app.consumer.coffee.modulePay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.moduleOrder.OrderDetailActivity;
import com.app.consumer.coffee.moduleSelect.SelectCouponActivity;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.view.MyCheckBox;
import com.app.consumer.coffee.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends AppTestBase {

    /**
     * Kept so that close can drive the lifecycle through to destroy.
     */
    private ActivityController<PayActivity> controller;
    private PayActivity pay;

    /** Opens the pay screen with the bundle GoodsListActivity builds: one comma-joined entry per cart line. */
    private void open(String money, String ids, String tastes, String prices, String numbers) {
        Bundle b = new Bundle();
        // Every order in these tests is at machine M001.
        b.putString("id", "M001");
        b.putString("money", money);
        // The same comma-joined ids fill all three product keys and the taste ids fill all three
        // taste keys, so two cart lines give "P101,P102".
        for (String k : new String[]{"productID", "productName", "productSign"}) b.putString(k, ids);
        for (String k : new String[]{"tasteID", "tasteNo", "tasteName"}) b.putString(k, tastes);
        b.putString("price", prices);
        b.putString("number", numbers);
        controller = Robolectric.buildActivity(PayActivity.class, new Intent().putExtras(b)).setup();
        pay = controller.get();
        // The coupon label is set once the wallet answers, and its "可用优惠券" ending marks that
        // moment.
        waitFor("wallet", () -> text(R.id.pay_coupon).endsWith("可用优惠券"));
    }

    /** EventBus is one per JVM: close the screen so it stops listening. */
    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void freeCupCouponMakesAZeroAmountOrderAndOpensItsDetail() {
        String id = loginNewUser("13755550001");
        // Code "1" means the free cup at M001 was granted to this new user.
        assertEquals("1", HttpApi.getFreeCoupon(id, "M001", sign("consumerID", id, "equipmentID", "M001")).toBlocking().first().getCode());
        open("12.0", "P101", "T1011", "12.00", "1");
        assertEquals("有可用优惠券", text(R.id.pay_coupon));
        click(pay, R.id.pay_coupon);
        Intent toSelect = shadowOf(pay).getNextStartedActivity();
        SelectCouponActivity select = Robolectric.buildActivity(SelectCouponActivity.class, toSelect).setup().get();
        RecyclerView rows = select.findViewById(R.id.coupon_refresh);
        waitFor("coupons", () -> rows.getAdapter().getItemCount() == 1);
        // Idling binds the row views before the click.
        ShadowLooper.idleMainLooper();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The top-right menu confirms the choice and sets the select screen's result, which
        // receiveResult then hands back to pay.
        click(select, R.id.head_top_right_menu);
        shadowOf(pay).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("一杯免单券", text(R.id.pay_coupon));
        // A free cup on the single 12.00 line leaves nothing to pay.
        assertEquals("￥0.0", text(R.id.pay_money));
        click(pay, R.id.pay_btn);
        waitFor("order detail", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("id").length() > 0);
    }

    private void coupon(String type, String value, String exl, String shown, String amount) {
        // An empty type sends an empty id, meaning no coupon; any other type gives id "E" plus the
        // type.
        Intent data = new Intent().putExtra("id", type.isEmpty() ? "" : "E" + type)
                .putExtra("type", type).putExtra("value", value).putExtra("exl", exl);
        // Request code 1 is the answer from coupon selection, with result code 1.
        pay.onActivityResult(1, 1, data);
        assertEquals(shown, text(R.id.pay_coupon));
        assertEquals(amount, text(R.id.pay_money));
    }

    @Test
    public void couponTypesAndPointsSetTheAmount() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        // 120 points are stored, and checking them takes 10 off 42.0 below.
        ToolSharePerference.putStringData(RuntimeEnvironment.getApplication(), C.fileconfig, C.Score, "120");
        open("42.0", "P101,P102", "T1011,T1021", "12.00,15.00", "1,2");
        MyCheckBox points = pay.findViewById(R.id.pay_toggle);
        points.setChecked(true);
        assertEquals("￥32.0", text(R.id.pay_money));
        points.setChecked(false);
        assertEquals("￥42.0", text(R.id.pay_money));
        // 1 and 2 price one cup of the dearest line (15.00 x2) at the coupon's value / free
        coupon("1", "8", "", "8元购买券", "￥35.0");
        // Points cannot be combined with this coupon, so their toggle is disabled.
        assertFalse(points.isEnabled());
        coupon("2", "0", "", "一杯免单券", "￥27.0");
        // Type 3 takes its value off the total: 42.0 - 5 = 37.0.
        coupon("3", "5", "", "5元优惠券", "￥37.0");
        // 4: 8折, the saving capped at exl
        coupon("4", "0.8", "5", "8.0折购买券", "￥37.0");
        coupon("4", "0.8", "10", "8.0折购买券", "￥33.6");
        // Type 5 needs the total to reach exl: 42.0 reaches 30, so 8 comes off for 34.0, but with
        // 50 the label reports the unmet condition and the amount stays 42.0.
        coupon("5", "8", "30", "满30元减8元抵扣券", "￥34.0");
        coupon("5", "8", "50", "不满足满减条件", "￥42.0");
        // After the unmet 满减 coupon the points toggle is enabled again.
        assertTrue(points.isEnabled());
        // 42.0 - 3 = 39.0, and checking points afterwards leaves it at 39.0.
        coupon("6", "3", "", "3元抵用券", "￥39.0");
        points.setChecked(true);
        assertEquals("￥39.0", text(R.id.pay_money));
        // An empty result clears the coupon, giving an empty label and the full 42.0.
        coupon("", "", "", "", "￥42.0");
    }

    @Test
    public void balanceOrderIsRefusedWhenTheBalanceIsShort() {
        loginAs("C10002", "f0a3162e784e6c1a");
        open("12.0", "P101", "T1011", "12.00", "1");
        // Request code 2 sets the pay method, and id 3 picks the balance.
        pay.onActivityResult(2, 1, new Intent().putExtra("id", "3").putExtra("name", "我的余额"));
        click(pay, R.id.pay_btn);
        waitFor("msgbox", () -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts no activity.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** WeChat answers through the app's wxapi.WXPayEntryActivity, in the form its SDK sends. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        // The args are filled as the SDK's send expects: the response bundle, the target entry
        // activity, and content carrying the app id.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = pay.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + C.W_APPID;
        args.launchMode = 1;
        MMessageActV2.send(pay, args);
        // send starts an activity through pay's context; that intent is taken off pay's queue and
        // used to build WXPayEntryActivity, which passes the response on.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
    }

    @Test
    public void weChatAndAlipayStayUnpaidAndTheWeChatResultReachesPay() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        open("12.0", "P101", "T1011", "12.00", "1");
        click(pay, R.id.pay_btn);
        // WeChat is the method in use and no client is installed, so the first tap stops at once
        // with a toast.
        assertEquals("您的手机里没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        pay.onActivityResult(2, 1, new Intent().putExtra("id", "2").putExtra("name", "支付宝"));
        click(pay, R.id.pay_btn);
        waitFor("alipay", () -> "支付失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        weChatAnswers(0);
        // errCode 0 makes the screen query the order, which the backend still reports as unpaid.
        waitFor("order query", () -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()));
        weChatAnswers(-2);
        // -2 is the WeChat SDK's user-cancel code, and its toast appears without waiting.
        assertEquals("您取消了订单支付！", ShadowToast.getTextOfLatestToast());
        // paying by Alipay now, the closed screen still stops listening
        controller.pause().stop().destroy();
        // Nulled so that the @After close does not destroy the screen a second time.
        controller = null;
        assertFalse(EventBus.getDefault().isRegistered(pay));
    }
}
