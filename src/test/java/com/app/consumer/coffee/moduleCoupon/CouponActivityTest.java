/*
 * Drives CouponActivity's add dialog, list paging, tabs and refresh against the backend. A code
 * arrives either as a CameraActivity result or as typed text, then is confirmed with the dialog's
 * button. openAddDialog opens the dialog from the header's right menu and returns the newest
 * dialog. text reads the first laid-out row, so most waits poll that row.
 */
package com.app.consumer.coffee.moduleCoupon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.view.DelEditText;
import com.app.consumer.coffee.zxing.activity.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponActivityTest extends AppTestBase {

    /** A code scanned with the camera is redeemed and listed; the same code again is refused with the msgbox. */
    @Test
    public void scannedCodeIsRedeemedOnceThenRefused() {
        // A freshly signed-up mobile starts with no coupons, so the list holds exactly the
        // redeemed one and the count below is 1.
        loginNewUser("13716160016");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.coupon_refresh);
        Dialog add = openAddDialog(coupons);
        // Both permissions are granted before the camera tap, so the next expected start is
        // CameraActivity.
        shadowOf(coupons.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.dialog_item_camera).performClick();
        // The recorded start holds the intent and its request code. receiveResult finds the
        // request code again from that intent when delivering the scan.
        ShadowActivity.IntentForResult scan = shadowOf(coupons).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The "result" extra carries the scanned code back, as CameraActivity would on success.
        shadowOf(coupons).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "COFFEE2024"));
        add.findViewById(R.id.dialog_item_btn).performClick();
        waitFor("redeemed coupon", () -> "5元抵扣券".equals(text(list, R.id.list_item_money_txt1)));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        // Opening the menu again creates a new dialog, so the newest dialog is fetched again
        // instead of reusing the old reference.
        add = openAddDialog(coupons);
        ((DelEditText) add.findViewById(R.id.dialog_item_input)).setText("COFFEE2024");
        add.findViewById(R.id.dialog_item_btn).performClick();
        waitFor("refusal", () -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal adds no row, so the count stays at the single redeemed coupon.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A later page (empty here) appends to the list and says it is the end; a tab's first page replaces it. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void laterPageAppendsAndFirstPageReplaces() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.coupon_refresh);
        waitFor("unused coupons", () -> "未使用".equals(text(list, R.id.list_item_status)));
        // The count is taken from whatever the backend seeds for the demo user, not from a fixed
        // number.
        int unused = list.getAdapter().getItemCount();
        list.smoothScrollBy(0, 10000);
        waitFor("end of list", () -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
        // The later page is empty here, so appending it leaves the count unchanged.
        assertEquals(unused, list.getAdapter().getItemCount());

        click(coupons, R.id.coupon_used);
        waitFor("used coupons", () -> "已使用".equals(text(list, R.id.list_item_status)));
        click(coupons, R.id.coupon_no_use);
        waitFor("unused coupons again", () -> "未使用".equals(text(list, R.id.list_item_status)));
        // Back on the unused tab, the count equals the first load, which shows the first page
        // replaced the list instead of being appended.
        assertEquals(unused, list.getAdapter().getItemCount());
    }

    /** A refresh the server refuses, or that the network fails, stops its spinner. */
    @Test
    public void failedRefreshStopsTheSpinner() {
        // An id the backend does not know, so the first load is refused with 用户不存在.
        loginAs("C99999", "gone");
        failedRefreshesStop(Robolectric.buildActivity(CouponActivity.class).setup().get(), R.id.coupon_refresh_layout, "用户不存在");
    }

    private static Dialog openAddDialog(CouponActivity coupons) {
        coupons.findViewById(R.id.head_top_right_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The text of the first shown row's view, or null before a row is laid out. */
    private static String text(RecyclerView list, int id) {
        // getChildAt(0) is the first attached child, which is the top shown row rather than
        // adapter position 0.
        View row = list.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
