/*
 * Opens GoodsListActivity for machine M001 and drives its product cards, taste dialog, cart panel
 * and pay button. open must run first, because it sets activity, which every helper reads. card
 * and titles scroll the RecyclerView and idle the looper so each position has a bound view holder
 * before it is read. add goes card, then taste chip, then confirm. cartRow forces a layout of the
 * cart ListView so its rows exist. The tests then compare card counts, the cart total, the item
 * count and the extras handed to PayActivity.
 */
package com.app.consumer.coffee.moduleGoods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.bean.JSONGoodsBean;
import com.app.consumer.coffee.modulePay.PayActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListActivityTest extends AppTestBase {

    /**
     * Null until open or failedRefreshStopsTheSpinner builds the screen. The helpers fail with
     * NullPointerException before that.
     */
    private GoodsListActivity activity;

    /** Opens machine M001 as HomeActivity opens it and waits for the coffee tab. */
    private void open() {
        Intent intent = new Intent();
        intent.putExtra("id", "M001");
        intent.putExtra("name", "新街口店");
        activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        // startsWith allows the coffee tab to hold more cards after the first two.
        waitFor("coffee tab", () -> titles().startsWith("美式咖啡,拿铁"));
    }

    private RecyclerView cards() {
        return (RecyclerView) activity.findViewById(R.id.goods_refresh);
    }

    /** Titles of the shown cards, comma-joined, as bound by the card adapter. */
    private String titles() {
        // Idling first binds any pending adapter update before the count is read.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = cards();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // scrollToPosition only takes effect in the next layout pass, which the following idle
            // runs, so findViewHolderForAdapterPosition can find position i.
            rv.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // "?" marks an unbound position, so a comparison fails instead of throwing. Every
            // title is followed by a comma, so two cards give "焦糖奶茶,抹茶拿铁,".
            sb.append(h == null ? "?" : text(h.itemView, R.id.list_item_name)).append(',');
        }
        // Scrolling back to the top leaves the list as the screen showed it before the walk.
        rv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        return sb.toString();
    }

    private View card(int position) {
        cards().scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // Throws NullPointerException if the position is out of range or still unbound after the
        // idle.
        return cards().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a card's add button, picks the taste in the dialog and lets the fly-in end. */
    private void add(int position, int taste) {
        card(position).findViewById(R.id.list_item_add).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_tagGroup);
        ((ViewGroup) dialog).getChildAt(taste).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View cartRow(int row) {
        ListView list = (ListView) activity.findViewById(R.id.dialog_item_list);
        // The cart list is measured and laid out by hand at 320 wide and up to 400 high. Without
        // this, getChildAt has no row views to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list.getChildAt(row);
    }

    @Test
    public void cartGoesToPayWithOneEntryPerLine() {
        open();
        assertEquals("新街口店", text(R.id.goods_head));
        // Three lines result: 美式咖啡 热饮 ×2, 美式咖啡 冰饮 ×1 and 拿铁 热饮 ×1. That gives 4 items and 12.00×3
        // + 15.00 = 51.0.
        add(0, 0);
        add(0, 0);
        add(0, 1);
        add(1, 0);
        // The card's count adds up both tastes of the same product.
        assertEquals("3", text(card(0), R.id.list_item_num));
        assertEquals("4", text(R.id.goods_num));
        assertEquals("51.0", text(R.id.goods_money));

        click(activity, R.id.goods_pay);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Bundle b = pay.getExtras();
        assertEquals("M001", b.getString("id"));
        assertEquals("51.0", b.getString("money"));
        // The extras hold one comma-separated entry per cart line, not per item, which is why
        // number is "2,1,1" and all lists have three entries.
        assertEquals("P101,P101,P102", b.getString("productID"));
        assertEquals("美式咖啡,美式咖啡,拿铁", b.getString("productName"));
        assertEquals("AMERICANO,AMERICANO,LATTE", b.getString("productSign"));
        assertEquals("T1011,T1012,T1021", b.getString("tasteID"));
        assertEquals("1,2,1", b.getString("tasteNo"));
        assertEquals("热饮,冰饮,热饮", b.getString("tasteName"));
        assertEquals("12.00,12.00,15.00", b.getString("price"));
        assertEquals("2,1,1", b.getString("number"));

        // A paid order (result 1) closes the goods screen with result 1.
        shadowOf(activity).receiveResult(pay, 1, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void cartLinesReduceAwayAndClearEmptiesEverything() {
        open();
        // Confirming with no taste picked keeps the dialog open and adds nothing.
        card(0).findViewById(R.id.list_item_add).performClick();
        Dialog taste = ShadowDialog.getLatestDialog();
        taste.findViewById(R.id.dialog_item_btn).performClick();
        assertEquals("请选择一种口味", ShadowToast.getTextOfLatestToast());
        assertTrue(taste.isShowing());
        // The confirm left the dialog open, so it is closed here before the next add opens a new
        // one.
        taste.dismiss();

        add(0, 0);
        add(0, 1);
        click(activity, R.id.goods_car_layout);
        View panel = activity.findViewById(R.id.goods_car_list);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("美式咖啡(热饮)", text(cartRow(0), R.id.list_item_name));
        assertEquals("美式咖啡(冰饮)", text(cartRow(1), R.id.list_item_name));

        // Reducing the hot line to nothing removes it; the card counts both tastes.
        cartRow(0).findViewById(R.id.list_item_num_reduce).performClick();
        assertEquals(1, ((ListView) activity.findViewById(R.id.dialog_item_list)).getAdapter().getCount());
        assertEquals("美式咖啡(冰饮)", text(cartRow(0), R.id.list_item_name));
        assertEquals("1", text(card(0), R.id.list_item_num));
        // Only the cold line is left: 1 × 12.00 = 12.0.
        assertEquals("12.0", text(R.id.goods_money));
        cartRow(0).findViewById(R.id.list_item_num_add).performClick();
        assertEquals("2", text(cartRow(0), R.id.list_item_num));
        assertEquals("2", text(card(0), R.id.list_item_num));
        // Two cold items: 2 × 12.00 = 24.0, and the header count follows to 2.
        assertEquals("24.0", text(R.id.goods_money));
        assertEquals("2", text(R.id.goods_num));

        click(activity, R.id.dialog_item_clear_all);
        assertEquals(View.GONE, panel.getVisibility());
        // An empty cart shows "0", not "0.0", and hides the header count and the card's count.
        assertEquals("0", text(R.id.goods_money));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.goods_num).getVisibility());
        assertEquals(View.GONE, card(0).findViewById(R.id.list_item_num).getVisibility());

        click(activity, R.id.goods_pay);
        assertEquals("购物车空空如也！", ShadowToast.getTextOfLatestToast());
        // With an empty cart, pay shows the toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tabLoadsItsTypeAndRefreshKeepsTabAndCounts() {
        open();
        click(activity, R.id.goods_head_2);
        waitFor("tea tab", () -> titles().equals("焦糖奶茶,抹茶拿铁,"));
        // Adds the first tea card with taste index 1 before the refresh, so the count kept on that
        // card can be checked after it.
        add(0, 1);
        // A pull sets the spinner and calls the listener; the reload reaches closeRefresh.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.goods_refresh_layout);
        pull(refresh);
        waitFor("refresh", () -> !refresh.isRefreshing());
        // The reload stays on the tea tab, and the card count is still 1 after the adapter is
        // rebound.
        assertEquals("焦糖奶茶,抹茶拿铁,", titles());
        assertEquals("1", text(card(0), R.id.list_item_num));

        click(activity, R.id.goods_head_3);
        waitFor("other tab", () -> titles().equals("鲜榨橙汁,柠檬红茶,"));
    }

    /** A refresh the server refuses, or that the network fails, stops its spinner. */
    @Test
    public void failedRefreshStopsTheSpinner() {
        // M999 is a machine the backend does not know, so the first load is refused with 设备不存在. No
        // name extra is passed.
        failedRefreshesStop(Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("id", "M999")).setup().get(),
                R.id.goods_refresh_layout, "设备不存在");
    }

    @Test
    public void totalsAreExactDecimals() {
        open();
        // The cards are replaced with two products priced 1.10 and 0.10, values whose binary
        // double sums show extra digits.
        activity.reLoadList(new ArrayList<>(), new Gson().fromJson("{table:["
                + "{id:'X1',proName:'A',proPrice:'1.10',proSign:'A',table:[{id:'TA',tasteName:'热饮',tasteNo:'1'}]},"
                + "{id:'X2',proName:'B',proPrice:'0.10',proSign:'B',table:[{id:'TB',tasteName:'热饮',tasteNo:'1'}]}]}",
                JSONGoodsBean.class).getTable());
        add(0, 0);
        add(1, 0);
        // 1.10 + 0.10 shows as 1.2, where plain double addition gives 1.2000000000000002.
        assertEquals("1.2", text(R.id.goods_money));
        add(0, 0);
        add(0, 0);
        // Two more of A make 3 × 1.10 + 0.10 = 3.4 exactly.
        assertEquals("3.4", text(R.id.goods_money));
    }
}
