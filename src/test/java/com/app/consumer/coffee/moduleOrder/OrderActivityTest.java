package com.app.consumer.coffee.moduleOrder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;

import org.junit.Test;
import org.robolectric.Robolectric;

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
