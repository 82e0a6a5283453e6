/*
 * Tests the recharge record list: row content and order for the demo user, paging at the end of a
 * short screen, pull-to-refresh, and a refused refresh for an unknown user. Each test waits for
 * the asynchronous load before asserting; pull and failedRefreshesStop come from the base class.
 */
package com.app.consumer.coffee.moduleMoney;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class MoneyRecordActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePaidRechargesNewestFirst() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        MoneyRecordActivity records = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.money_record_refresh);
        // The seed's two paid recharges; the unpaid one is left out.
        waitFor("records", () -> list.getChildCount() == 2);
        assertEquals("支付宝充值", text(list.getChildAt(0), R.id.money_record_item_type));
        // The amount shows a plus sign, two decimals and the 元 unit.
        assertEquals("+50.00元", text(list.getChildAt(0), R.id.money_record_item_amount));
        assertEquals("2024-04-28 18:40:00", text(list.getChildAt(0), R.id.money_record_item_time));
        assertEquals("微信充值", text(list.getChildAt(1), R.id.money_record_item_type));
        assertEquals("+100.00元", text(list.getChildAt(1), R.id.money_record_item_amount));
    }

    @Test
    @Config(qualifiers = "h150dp")
    public void laterPageAppendsAndRefreshReplaces() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        MoneyRecordActivity records = Robolectric.buildActivity(MoneyRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.money_record_refresh);
        // This counts adapter items rather than child views, because on this short screen not
        // every row is laid out.
        waitFor("records", () -> list.getAdapter().getItemCount() == 2);

        // On this short screen the rows scroll: flinging to their end asks for page 2, which is empty.
        list.smoothScrollBy(0, 400);
        waitFor("end of list", () -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page 2 appends nothing, so the two items remain.
        assertEquals(2, list.getAdapter().getItemCount());

        SwipeRefreshLayout refresh = records.findViewById(R.id.money_record_refresh_layout);
        pull(refresh);
        waitFor("refreshed", () -> !refresh.isRefreshing());
        // A refresh reloads from the first page and replaces the items, so the count stays at two
        // instead of growing to four.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A refresh the server refuses, or that the network fails, stops its spinner. */
    @Test
    public void failedRefreshStopsTheSpinner() {
        // C99999 is unknown to the backend, so its record requests are refused with 用户不存在.
        loginAs("C99999", "gone");
        failedRefreshesStop(Robolectric.buildActivity(MoneyRecordActivity.class).setup().get(), R.id.money_record_refresh_layout, "用户不存在");
    }
}
