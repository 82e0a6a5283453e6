package com.app.consumer.coffee.moduleOrder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrderActivityTest extends AppTestBase {

    /** 未领取 asks isOver 0 (a cup left to pick), 已领取 isOver 1 (all picked); a row opens its detail. */
    @Test
    public void tabsListOrdersToPickThenPickedAndRowOpensDetail() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_refresh);
        waitFor("orders to pick", () -> rows(list).contains("鼓楼店   1杯 可取1杯"));
        assertFalse(rows(list).contains("新街口店"));

        click(orders, R.id.order_used);
        waitFor("picked orders", () -> rows(list).contains("新街口店   2杯 已取2杯"));
        assertFalse(rows(list).contains("可取"));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202405011030000001", next.getStringExtra("id"));
    }

    /**
     * On a short screen the end of the list asks for page 2 once, and no page after that empty one;
     * a refresh without network stops its spinner.
     */
    @Test
    @Config(qualifiers = "h150dp")
    public void endOfListAsksForOneLaterPageAndFailedRefreshStops() throws InterruptedException {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_refresh);
        waitFor("orders", () -> list.getChildCount() > 0);
        ByteArrayOutputStream log = backendLog();
        list.smoothScrollBy(0, 400);
        waitFor("page 2", () -> log.toString().contains("currIndex=2"));
        list.smoothScrollBy(0, -400);
        waitFor("back at the top", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !list.canScrollVertically(-1));
        list.smoothScrollBy(0, 400);
        waitFor("at the end again", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !list.canScrollVertically(1));
        Thread.sleep(500); // time for a request to reach the backend
        assertFalse(log.toString().contains("currIndex=3"));

        networkDown();
        pullFails(orders.findViewById(R.id.order_refresh_layout), "访问异常");
    }

    /** Each shown row as "name count", one per line. */
    private static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.list_item_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.list_item_num)).getText()).append('\n');
        }
        return sb.toString();
    }
}
