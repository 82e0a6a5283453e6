/*
 * Drives the profile screen in Robolectric: each test logs a user in, builds PersonActivity and
 * clicks its rows. Activities started for a result never run on their own, so the test builds or
 * answers them itself and returns their result through receiveResult. The screen updates only
 * after a click, so each check waits for the view or the stored value before asserting.
 */
package com.app.consumer.coffee.modulePerson;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleSelect.SelectGanderActivity;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.view.DelEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Legacy graphics: native decoding of a file needs java.io opened to Robolectric, which this build does not. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PersonActivityTest extends AppTestBase {

    /**
     * Reads what the app saved under key in its C.fileconfig preferences, through the same helper
     * the app uses.
     */
    private static String stored(String key) {
        return ToolSharePerference.getStringData(org.robolectric.RuntimeEnvironment.getApplication(), C.fileconfig, key);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameGenderAndBirthdayChangesAreStored() {
        loginNewUser("13705190003");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();

        click(person, R.id.person_name_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DelEditText) dialog.findViewById(R.id.dialog_item_edit)).setText("拿铁控");
        dialog.findViewById(R.id.dialog_item_btn).performClick();
        // Preferences are checked only once the view shows the name, since the save finishes after
        // the click.
        waitFor("nickname", () -> "拿铁控".equals(text(person, R.id.person_nickName)));
        assertEquals("拿铁控", stored(C.UserName));

        click(person, R.id.person_sex_layout);
        // The gender row starts SelectGanderActivity for a result; the shadow only records the
        // intent, so the picker is built from that intent here.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        SelectGanderActivity gander = Robolectric.buildActivity(SelectGanderActivity.class, pick.intent).setup().get();
        click(gander, R.id.select_gander_woman);
        // The woman row returns code 1 and id 2, which the profile then shows as 女 and stores.
        assertEquals(1, shadowOf(gander).getResultCode());
        assertEquals("2", shadowOf(gander).getResultIntent().getStringExtra("id"));
        shadowOf(person).receiveResult(pick.intent, 1, shadowOf(gander).getResultIntent());
        waitFor("gender", () -> "女".equals(text(person, R.id.person_gander)));
        assertEquals("2", stored(C.Gander));

        click(person, R.id.person_birthday_layout);
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_date_picker);
        // The picker's children are the title row, the weekday row and then the day rows, so child
        // 2 is the first week.
        ViewGroup firstWeek = (ViewGroup) picker.getChildAt(2);
        TextView day = (TextView) firstWeek.getChildAt(6); // Saturday of the first week: always a day of the month
        // Cell 6 of the first row holds day 7 minus the weekday offset of the 1st, an offset from
        // 0 to 6, so the day is 1 to 7; a month starting on Saturday gives 1.
        day.performClick();
        Calendar now = Calendar.getInstance();
        // The picker opens on the current month and reports year-month-day without zero padding,
        // so the expected text is built the same way from today and the tapped cell's text.
        String date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + day.getText();
        waitFor("birthday", () -> date.equals(text(person, R.id.person_birthday)));
        assertEquals(date, stored(C.Birthday));
    }

    /** A camera permission refused for good is not asked for again, and the user is told. */
    @Test
    public void refusedCameraPermissionStands() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        click(person, R.id.person_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_camera).performClick();
        // Without a granted CAMERA permission the camera choice asks for it instead of starting
        // the camera; that request is captured here.
        ShadowActivity.PermissionsRequest asked = shadowOf(person).getLastRequestedPermission();
        person.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object still being the last one shows that no second request was made
        // after the refusal.
        assertSame(asked, shadowOf(person).getLastRequestedPermission());
        assertEquals("未获得拍照权限", ShadowToast.getTextOfLatestToast());
    }

    /** A picture picked from the album is uploaded as a copy: the album's file stays as it was. */
    @Test
    public void albumPictureIsUploadedAndLeftAsItWas() throws Exception {
        loginNewUser("13705190005");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        click(person, R.id.person_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(person).getNextStartedActivityForResult();
        // 1990 is the album request code; the camera uses 1989 below.
        assertEquals(1990, album.requestCode);

        // A real 64x48 JPEG in the cache dir is the album's picture.
        File picture = new File(person.getCacheDir(), "album.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Its bytes are kept so that any write the upload makes to the picked file fails the last
        // check.
        byte[] before = Files.readAllBytes(picture.toPath());
        shadowOf(person).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("photo url", () -> !stored(C.Photo).isEmpty());
        assertArrayEquals(before, Files.readAllBytes(picture.toPath()));
    }

    @Test
    public void cameraPhotoIsUploadedStoredAndServed() throws Exception {
        loginNewUser("13705190004");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        // CAMERA is granted first, so the camera choice starts the capture intent with no
        // permission request.
        shadowOf(person.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(person, R.id.person_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1989, camera.requestCode);

        // The camera app writes a 64x48 picture to the file the intent's FileProvider uri names.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider uri path begins with /external_files/; without that prefix it is the
        // file's path under getExternalFilesDir, where the captured picture must be written.
        File file = new File(person.getExternalFilesDir(null), output.getPath().replaceFirst("/external_files/", ""));
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A capture result carries no data, so the screen can only find the picture through the
        // output uri it chose.
        shadowOf(person).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitFor("photo url", () -> !stored(C.Photo).isEmpty());

        // The stored url is fetched and decoded, proving the server serves a readable image of the
        // captured size.
        try (InputStream served = new URL(stored(C.Photo)).openStream()) {
            Bitmap photo = BitmapFactory.decodeStream(served);
            assertNotNull(photo);
            assertEquals(64, photo.getWidth());
            assertEquals(48, photo.getHeight());
        }
    }
}
