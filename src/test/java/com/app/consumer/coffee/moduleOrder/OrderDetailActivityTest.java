/*
 * Tests the order detail screen for the demo user: a cup row's pickup code, its QR code read back
 * with ZXing from the dialog image, the store name in the header, and a guide that shows once.
 * open builds the screen with an order id extra and waits for the cup list. guide fakes the
 * window-focus change, idles the main looper and then searches the window for the guide's text.
 * The shown guide sets C.IsHelp in preferences, so a second order opened in the same test no
 * longer shows it.
 */
package com.app.consumer.coffee.moduleOrder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderDetailActivityTest extends AppTestBase {

    /** A cup still to pick: its code, a QR of it in the dialog, and the guide on the first visit only. */
    @Test
    public void cupShowsCodeAndQrAndGuideOnlyOnFirstVisit() throws Exception {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        ActivityController<OrderDetailActivity> first = open("202405081500000002");
        ListView list = first.get().findViewById(R.id.orderDetail_list);
        View cup = list.getChildAt(0);
        assertEquals("拿铁-热饮", text(cup, R.id.list_item_name));
        TextView code = cup.findViewById(R.id.list_item_code);
        assertEquals("31857604", code.getText().toString());
        // No strike-through flag means the code is shown as still to pick.
        assertEquals(0, code.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("鼓楼店", text(first.get().findViewById(R.id.top_head_layout), R.id.head_top_title));

        list.performItemClick(cup, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_image)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Pixels are thresholded on alpha alone: alpha above 0x80 becomes opaque black and the
        // rest opaque white, so 0xff000000 stays black and a transparent 0x00ffffff turns white.
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] >>> 24 > 0x80 ? 0xff000000 : 0xffffffff; // drawn on the dialog's white
        }
        // PURE_BARCODE tells the reader the image holds only the code, with no surroundings to
        // search.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals("letongcode;//31857604", new QRCodeReader().decode(bits,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        dialog.dismiss();

        assertTrue(guide(first));
        assertTrue(ToolSharePerference.getBooleanData(first.get(), C.fileconfig, C.IsHelp));
        // The second order, opened after the flag was set, must show no guide.
        assertFalse(guide(open("202405011030000001")));
    }

    /** A first visit whose order shows no cup has nothing for the guide: it waits for a later visit. */
    @Test
    public void guideWaitsForACup() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", "202400000000000000")).setup();
        // The unknown order id is refused, so the screen has no cup row.
        waitFor("refusal", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(guide(c));
        assertFalse(ToolSharePerference.getBooleanData(c.get(), C.fileconfig, C.IsHelp));
    }

    private static ActivityController<OrderDetailActivity> open(String orderId) {
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", orderId)).setup();
        ListView list = c.get().findViewById(R.id.orderDetail_list);
        waitFor("cups", () -> list.getChildCount() > 0);
        return c;
    }

    /** Gives the window focus as the system does; true when the guide's first page came up. */
    private static boolean guide(ActivityController<OrderDetailActivity> c) {
        // The focus change triggers the guide, and 600 ms of idle main-looper time lets work the
        // screen posts with a delay in that span run first.
        c.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, and searching from
        // the decor view also finds views laid over the window.
        c.get().getWindow().getDecorView().findViewsWithText(found, "点击任意处继续", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
