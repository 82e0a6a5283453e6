/*
 * Checks CameraActivity's scanner with Robolectric's camera shadow: of two registered cameras it
 * must open the back one, and preview frames fed by hand are decoded until one holds a QR code,
 * which finishes the activity with the code's text. Frames use a YUV 4:2:0 layout: width times
 * height luminance bytes followed by half as many chroma bytes.
 */
package com.app.consumer.coffee.zxing;

import android.app.Activity;
import android.hardware.Camera;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.zxing.activity.CameraActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends AppTestBase {

    /** Opens the back camera; a blank preview frame is passed over, a frame holding a QR code is returned. */
    @Test
    public void opensBackCameraAndReturnsTheFirstFrameThatReads() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Front is id 0 and back id 1, so opening id 1 shows the activity looked for the
        // back-facing camera rather than taking the first.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        CameraActivity scan = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The private camera field is read so frames match its preview size and go through its
        // shadow.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // E.g. a 640x480 preview gives 307200 luminance bytes plus 153600 chroma; all luminance
        // 0xff with neutral chroma 0x80 is a white frame with nothing to read.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xff);
        // A copy is passed, so the array reused for the second frame is not the one the activity
        // was handed.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertFalse(scan.isFinishing());

        // The code is drawn 20 pixels in from the top-left, leaving a 20-pixel white margin on the
        // short side; a 480-high preview gives a 440-pixel square.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix qr = new QRCodeWriter().encode("COFFEE2024", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luminance is written: 0 for set modules, 0xff elsewhere.
                frame[(y + 20) * size.width + x + 20] = qr.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("COFFEE2024", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
