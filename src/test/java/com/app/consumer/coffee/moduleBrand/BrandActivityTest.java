/*
 * Opens BrandActivity against the backend. It checks that a row opens BrandDetailActivity with
 * that entry's title, time and body, and that scrolling loads further pages. It also checks that a
 * pull replaces the list and that a pull without network keeps it.
 */
package com.app.consumer.coffee.moduleBrand;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BrandActivityTest extends AppTestBase {

    @Test
    public void rowOpensItsDetail() {
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class).setup().get();
        RecyclerView list = brand.findViewById(R.id.brand_refresh);
        // Rows arrive asynchronously, so the click must wait until at least one is laid out.
        waitFor("brand rows", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The detail screen is built from the very intent the click started, so its fields show
        // what the row passed on.
        Intent next = shadowOf(brand).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), next.getComponent().getClassName());
        BrandDetailActivity detail = Robolectric.buildActivity(BrandDetailActivity.class, next).setup().get();
        assertEquals("品牌创立三周年", text(detail, R.id.brand_detail_title));
        assertEquals("2024-06-23 10:00:00", text(detail, R.id.brand_detail_time));
        assertEquals("品牌创立三周年。这里是品牌动态正文，介绍相关内容与活动细节。", text(detail, R.id.brand_detail_content));
    }

    /** 12 entries, 10 a page: page 2 appends the last 2, page 3 adds nothing, a refresh replaces; one without network keeps them. */
    @Test
    public void scrollingPagesAndRefreshReplacesOrFailsToldAndStopped() {
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class).setup().get();
        RecyclerView list = brand.findViewById(R.id.brand_refresh);
        waitFor("page 1", () -> list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        // A scroll far larger than the list reaches its end, which is what asks for the next page.
        list.smoothScrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
        list.smoothScrollBy(0, 100000);
        // Page 3 is empty, so the screen shows the end toast and the count stays at 12.
        waitFor("end of list", () -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());
        // Row 11 needs a bound view holder before its title can be read, which the scroll only
        // provides after layout.
        waitFor("last row", () -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals("桂花拿铁秋季限定上市",
                ((TextView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.brand_item_title)).getText().toString());

        // A pull shows the spinner and the support library then calls the screen's refresh listener.
        SwipeRefreshLayout refresh = brand.findViewById(R.id.brand_refresh_layout);
        pull(refresh);
        waitFor("refresh closed", () -> !refresh.isRefreshing());
        // The pull loads page 1 again and swaps it in, so the count drops from 12 to 10 rather
        // than rising to 22.
        assertEquals(10, list.getAdapter().getItemCount());

        networkDown();
        pullFails(refresh, "访问异常");
        // The failed pull leaves the 10 rows from the last successful load in place.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(BrandDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
