/*
 * Scan screen: opens a camera in onResume and closes it in onPause. Preview starts when both a
 * camera and a surface exist, so whichever of openCamera and surfaceCreated comes second calls
 * startPreview. Each preview frame goes to the shared MultiFormatReader. The first frame that
 * decodes closes the camera, returns the text as RESULT_OK with the extra "result", and finishes.
 */
package com.app.consumer.coffee.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.MyTextView;
import com.app.consumer.coffee.zxing.camera.open.CameraFacing;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫. Opens the back camera, shows its preview and decodes every preview frame until one
 * reads; the text goes back to the caller as RESULT_OK with the extra "result".
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Tracks the SurfaceHolder callbacks, since the surface can be created before or after the
     * camera opens.
     */
    private boolean hasSurface = false;
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initTopTab();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("扫一扫");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is freed for other apps while this screen is
        // hidden.
        closeCamera();
        super.onPause();
    }

    /** 打开CameraFacing.BACK指定的相机, 没有时用第一个 */
    private void openCamera() {
        int count = Camera.getNumberOfCameras();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // Compares Camera.CameraInfo.facing with the ordinal of CameraFacing.BACK. If no
            // camera matches, id stays 0 and the first camera is used.
            if (info.facing == CameraFacing.BACK.ordinal()) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.i("CameraActivity", "" + e.toString());
            camera = null;
        }
        if (camera == null) {
            MyToast.showToast(this, "无法打开相机", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Turns the preview 90 degrees for a portrait screen; the frames given to onPreviewFrame
        // are not rotated.
        camera.setDisplayOrientation(90);
        // Frames reach onPreviewFrame once the preview runs on the surface.
        camera.setPreviewCallback(this);
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.i("CameraActivity", "" + e.toString());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed first, so onPreviewFrame receives no frames after the camera
            // is stopped.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; a later openCamera then waits for surfaceCreated before
        // starting the preview.
        hasSurface = false;
    }

    /** 解码一帧预览(NV21), 读出后返回结果 */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The source covers the whole frame and reads just the first width*height bytes, which in
        // an NV21 frame are the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有读出, 等下一帧
            return;
        } finally {
            // reset runs after each attempt, decoded or not, so the next frame starts with a fresh
            // reader.
            reader.reset();
        }
        // Closing before finish stops further frames from decoding again and setting a second
        // result.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}
