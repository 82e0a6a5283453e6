/*
 * Robolectric tests that drive the home screen through the inherited loginAs, waitFor and click
 * helpers, logging in a seeded user before building the activity and then polling until
 * asynchronous answers reach the views. The helpers hold the repeated waits: marks for the machine
 * marker strip, versionDialog for the update offer, and errorText for the message dialog's text.
 * The tests cover marker order and tap-through, the notice link, the free coupon per machine, both
 * version-check paths and the menu. Each test builds its own activity, so what carries between
 * tests is held by the backend and by shared preferences.
 */
package com.app.consumer.coffee.moduleHome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleBrand.BrandActivity;
import com.app.consumer.coffee.moduleCoupon.CouponActivity;
import com.app.consumer.coffee.moduleGoods.GoodsListActivity;
import com.app.consumer.coffee.moduleMoney.MoneyActivity;
import com.app.consumer.coffee.moduleOrder.OrderActivity;
import com.app.consumer.coffee.modulePerson.PersonActivity;
import com.app.consumer.coffee.moduleShare.ShareActivity;
import com.app.consumer.coffee.moduleVip.VipActivity;
import com.app.consumer.coffee.util.ToolSharePerference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestBase {

    /**
     * Logs in before building so the activity's setup already sees this user; setup() runs create,
     * start and resume.
     */
    private static HomeActivity start(String id, String unique) {
        loginAs(id, unique);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static LinearLayout marks(HomeActivity home) {
        LinearLayout marks = home.findViewById(R.id.home_map_marks);
        // The markers come from an asynchronous request, so the layout is empty right after setup;
        // waiting for a first child keeps later count assertions from racing that request.
        waitFor("machine markers", () -> marks.getChildCount() > 0);
        return marks;
    }

    private static String markName(LinearLayout marks, int i) {
        return ((TextView) marks.getChildAt(i).findViewById(R.id.home_mark_name)).getText().toString();
    }

    private static AlertDialog versionDialog() {
        // The update offer appears only once the version request answers; this polls until
        // Robolectric has recorded an AlertDialog and then returns that same latest dialog.
        waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void nearestMachineFirstAndTapOpensItsGoods() {
        HomeActivity home = start(DEMO_ID, DEMO_UNIQUE);
        LinearLayout marks = marks(home);
        // Without a known location the seed gives four machines, and 鼓楼店 comes first.
        assertEquals(4, marks.getChildCount());
        assertEquals("鼓楼店", markName(marks, 0));
        // The click goes to the name view inside the marker row, and the started intent must carry
        // that machine's id and name as extras.
        marks.getChildAt(0).findViewById(R.id.home_mark_name).performClick();
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("M002", goods.getStringExtra("id"));
        assertEquals("鼓楼店", goods.getStringExtra("name"));

        // a last known location (near 仙林店) is asked for instead of the default point
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.1101);
        here.setLongitude(118.9301);
        // simulateLocation sets the shadow manager's last known location, so the second home
        // screen built below sorts its markers from this point.
        shadowOf(lm).simulateLocation(here);
        assertEquals("仙林店", markName(marks(start(DEMO_ID, DEMO_UNIQUE)), 0));
    }

    @Test
    public void noticeShownAndTapOpensItsPage() {
        HomeActivity home = start(DEMO_ID, DEMO_UNIQUE);
        View notice = home.findViewById(R.id.home_notice_layout);
        waitFor("notice", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals("新品上市：桂花拿铁限时八折",
                ((TextView) home.findViewById(R.id.home_notice_title)).getText().toString());
        notice.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.example.com/coffee/notice", page.getDataString());
    }

    /** C10002 (no coupons of its own in the seed) takes the free cup at 仙林店 once; it heads the strip. */
    @Test
    public void freeCouponOncePerMachineThenNewestInStrip() {
        HomeActivity home = start("C10002", "f0a3162e784e6c1a");
        LinearLayout marks = marks(home);
        // Awaiting the update offer first means any dialog errorText reads afterwards was shown
        // after it, so the offer cannot be mistaken for the coupon message.
        versionDialog();
        // Index 3 is the fourth marker in default order, the 仙林店 machine.
        View free = marks.getChildAt(3).findViewById(R.id.home_mark_free);
        free.performClick();
        waitFor("free coupon", () -> errorText().equals("恭喜您成功领取一张免费兑换券"));
        // The message dialog is closed by its button before the second tap; because errorText
        // reads only a showing dialog, the old success text cannot satisfy the refusal wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_home_error_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        free.performClick();
        waitFor("refusal", () -> errorText().equals("您已在该设备领取过免费券"));

        // A fresh screen for the same user loads the coupon strip again, so the coupon just taken
        // must now be its first child.
        HomeActivity again = start("C10002", "f0a3162e784e6c1a");
        LinearLayout strip = again.findViewById(R.id.home_coupon_list);
        waitFor("coupon strip", () -> strip.getChildCount() > 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.home_coupon_layout).getVisibility());
        assertEquals("一杯免单券", ((TextView) strip.getChildAt(0)).getText().toString());
    }

    /**
     * Returns "" when there is no dialog, when the dialog lacks the error text view, or when it is
     * dismissed, so waitFor lambdas can compare strings without null checks.
     */
    private static String errorText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.dialog_item_home_error_text);
        return t != null && d.isShowing() ? t.getText().toString() : "";
    }

    @Test
    public void newerVersionAtStartDownloadsAndOpensInstaller() {
        HomeActivity home = start(DEMO_ID, DEMO_UNIQUE);
        AlertDialog offer = versionDialog();
        // At start the screen first asks for runtime permissions; that intent is taken off the
        // queue here so that the next one is the installer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread; peek waits for the intent without taking it.
        waitFor("installer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer by a content URI rather than by a file path.
        assertEquals("content", install.getData().getScheme());
    }

    /** Installed versionCode equal to the server's: silent at start, a toast from the menu. */
    @Test
    public void sameVersionSilentAtStartToastFromMenu() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow package manager's mutable info lets the installed versionCode be set before
        // the activity reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        HomeActivity home = start(DEMO_ID, DEMO_UNIQUE);
        // The stored AppVersion string shows that the startup check has answered; tapping the menu
        // earlier could race that check.
        waitFor("version answer", () -> "1.1.0".equals(ToolSharePerference.getStringData(app, C.fileconfig, C.AppVersion)));
        home.findViewById(R.id.home_menu_version).performClick();
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());
        // A single toast proves the startup check stayed silent, and the null latest AlertDialog
        // proves no offer came up.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuOpensEachScreen() {
        HomeActivity home = start(DEMO_ID, DEMO_UNIQUE);
        View menu = home.findViewById(R.id.home_menu_layout);
        home.findViewById(R.id.head_top_right_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // ids and screens are parallel arrays: the i-th view must start the i-th activity.
        // home_coupon_layout, the coupon strip, also opens CouponActivity.
        int[] ids = {R.id.home_menu_person, R.id.home_menu_money, R.id.home_menu_order, R.id.home_menu_coupon,
                R.id.home_menu_share, R.id.home_menu_vip, R.id.home_menu_brand, R.id.home_coupon_layout};
        Class<?>[] screens = {PersonActivity.class, MoneyActivity.class, OrderActivity.class, CouponActivity.class,
                ShareActivity.class, VipActivity.class, BrandActivity.class, CouponActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // getNextStartedActivity takes each intent off the queue, so every pass checks only
            // the intent from its own click.
            click(home, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
