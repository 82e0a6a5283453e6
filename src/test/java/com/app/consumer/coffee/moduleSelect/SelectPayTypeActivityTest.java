/*
 * Checks which pay type SelectPayTypeActivity accepts for a stored balance: row 0 is the balance
 * row, taken only when the balance covers the amount, and row 1 is taken even with no balance.
 */
package com.app.consumer.coffee.moduleSelect;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.ToolSharePerference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SelectPayTypeActivityTest extends AppTestBase {

    /** Opens as PayActivity does (the amount as shown) and taps a row; returns the id handed back, or null. */
    private static String pick(String balance, int row) {
        // The balance comes from preferences, so it is written before the activity is built.
        ToolSharePerference.putStringData(RuntimeEnvironment.getApplication(), C.fileconfig, C.Balance, balance);
        SelectPayTypeActivity a = Robolectric.buildActivity(SelectPayTypeActivity.class,
                new Intent().putExtra("money", "￥15.0")).setup().get();
        // Runs pending main-looper work so the list has laid out its rows before one is clicked.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) a.findViewById(R.id.payType_refresh)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // A refused row leaves the screen open; an accepted one finishes it with result code 1.
        if (!a.isFinishing()) return null;
        assertEquals(1, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("id");
    }

    @Test
    public void balanceRowNeedsEnoughBalance() {
        // 12.5 is short of 15.0 and is refused with a toast; 15 equals the amount and gives id 3;
        // with 0.00 the second row still gives id 1.
        assertNull(pick("12.5", 0));
        assertEquals("您余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", pick("15", 0));
        assertEquals("1", pick("0.00", 1));
    }
}
