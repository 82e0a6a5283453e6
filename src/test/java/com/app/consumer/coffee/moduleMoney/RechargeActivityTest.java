/*
 * Tests the recharge screen for freshly registered users. Choosing an amount shows its bonus
 * remark, only one amount box stays checked, and picking Alipay clears the WeChat choice. An
 * Alipay recharge leaves one unpaid record on the backend, while WeChat without its app leaves
 * none. unpaid reads those records straight from the backend with a signed query.
 */
package com.app.consumer.coffee.moduleMoney;

import android.view.View;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.bean.RecordBean;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.view.MulCheckBox;
import com.app.consumer.coffee.view.MyRadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RechargeActivityTest extends AppTestBase {

    /** The user's unpaid recharges, as the backend holds them. */
    private static List<RecordBean> unpaid(String user) {
        // The query asks for recordType 1, state 1 and page 1, signed over the same pairs, and
        // returns that page's table.
        return HttpApi.getRecord(user, "1", "1", "1", sign("consumerID", user, "recordType", "1", "state", "1", "currIndex", "1"))
                .toBlocking().first().getTable();
    }

    private static RechargeActivity open() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // A dialog shows while the screen loads; once it is dismissed, the amount boxes have their
        // remarks.
        waitFor("remarks", () -> !ShadowDialog.getLatestDialog().isShowing());
        return recharge;
    }

    @Test
    public void chosenAmountShowsItsRemarkAndAlipayRechargeIsOrderedButUnpaid() {
        String user = loginNewUser("13705190001");
        RechargeActivity recharge = open();
        TextView remark = recharge.findViewById(R.id.recharge_remark);
        click(recharge, R.id.recharge_money_50);
        assertEquals("提示：充50元送8元", remark.getText().toString());
        click(recharge, R.id.recharge_money_200);
        assertEquals(View.GONE, remark.getVisibility());
        // Choosing 200 unchecks 50, because the amount boxes act as a single choice.
        assertTrue(((MulCheckBox) recharge.findViewById(R.id.recharge_money_200)).getChecked());
        assertFalse(((MulCheckBox) recharge.findViewById(R.id.recharge_money_50)).getChecked());
        click(recharge, R.id.recharge_money_100);
        assertEquals("提示：充100元送20元", remark.getText().toString());
        click(recharge, R.id.recharge_zfb_pay_layout);
        // WeChat is the method otherwise used, as the second test shows by paying without choosing
        // one; picking Alipay clears it.
        assertFalse(((MyRadioButton) recharge.findViewById(R.id.recharge_wx)).isChecked());

        click(recharge, R.id.recharge_btn);
        // With no Alipay client to answer, the payment fails after the order has been placed.
        waitFor("Alipay's answer", () -> "支付失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        List<RecordBean> orders = unpaid(user);
        assertEquals(1, orders.size());
        assertEquals("100.00", orders.get(0).getAmount());
        // The record keeps the chosen 100.00, and op type 2 for this Alipay order.
        assertEquals("2", orders.get(0).getOpType());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void weChatWithoutTheAppOrdersNothing() {
        String user = loginNewUser("13705190002");
        RechargeActivity recharge = open();
        click(recharge, R.id.recharge_btn);
        // The missing-app check comes before any request, so the toast is already there without
        // waiting and no order exists afterwards.
        assertEquals("您的手机里没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, unpaid(user).size());
    }
}
