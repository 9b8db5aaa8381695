/*
 * The preview is drawn in a SurfaceView added as a child. The camera is opened before that surface
 * exists; the preview starts only in surfaceCreated and stops in surfaceDestroyed. shown keeps the
 * window from being added twice. hide undoes openCamera in reverse order: first the window, then
 * the surface callback and child view, then the camera. The orientation is worked out once, when
 * the camera opens, from the screen rotation at that moment.
 */
package com.draledex.game.page.live.newtop;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * The streamer's own face in a small floating window over the game: the preview of the front
 * camera (the back one when there is no front camera). It can be dragged like the other floating
 * views.
 * <p>
 * {@link #openCamera()} opens the camera and shows the window, returning false when the camera
 * permission is missing or no camera can be opened; {@link #hide()} closes the window and frees
 * the camera; {@link #release()} does the same when the screen goes away.
 */
public class FloatingCameraView extends BaseFloatingView implements SurfaceHolder.Callback {

    /**
     * Converted by dp() when the window is added; 120 by 160 gives a 3:4 portrait window.
     */
    private static final int WIDTH_DP = 120;
    private static final int HEIGHT_DP = 160;

    /**
     * Non-null only between a successful openDevice and closeDevice.
     */
    private Camera camera;
    private SurfaceView previewView;
    private boolean shown;

    public FloatingCameraView(Context context) {
        super(context);
    }

    public FloatingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the camera and shows its preview window; false when that is not possible. */
    public boolean openCamera() {
        // A second call while showing keeps the current camera and window.
        if (shown) {
            return true;
        }
        // Permission is only checked here, never requested; the caller must obtain it first.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The camera is opened before any view is added, so a failure leaves nothing to undo.
        if (!openDevice()) {
            return false;
        }
        previewView = new SurfaceView(context);
        previewView.getHolder().addCallback(this);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Once the view is attached, its surface is created, which fires surfaceCreated and starts
        // the preview.
        addToWindow(this, dp(WIDTH_DP), dp(HEIGHT_DP));
        shown = true;
        return true;
    }

    /** Closes the preview window and frees the camera. */
    public void hide() {
        if (shown) {
            removeFromWindow();
            shown = false;
        }
        // Runs even when not shown, so a second hide finds nothing left to free.
        if (previewView != null) {
            previewView.getHolder().removeCallback(this);
            removeView(previewView);
            previewView = null;
        }
        closeDevice();
    }

    /** Frees everything; the view may be opened again later. */
    public void release() {
        hide();
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    private boolean openDevice() {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stays 0 when no camera faces the front.
        int chosen = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                chosen = i;
                break;
            }
        }
        try {
            // Camera.open throws a RuntimeException when it cannot connect to the camera.
            camera = Camera.open(chosen);
        } catch (RuntimeException e) {
            // in use by another app or refused by the system
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        camera.setDisplayOrientation(displayOrientation(chosen));
        return true;
    }

    private void closeDevice() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Rotation that makes the preview upright for the current screen rotation. */
    private int displayOrientation(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera with orientation 270 on a screen turned 90 gives
            // (270+90)%360 = 0, then (360-0)%360 = 0. A back camera with orientation 90 on an
            // unrotated screen gives (90-0+360)%360 = 90.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360; // the front camera is mirrored
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private int dp(int value) {
        // The int cast rounds down; for example, 120dp at density 1.5 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can come up after hide or a failed start has already closed the camera.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // The camera is freed, but the window stays shown with an empty surface.
            closeDevice();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview stops; the camera stays open so that a new surface can restart it
            // in surfaceCreated.
            camera.stopPreview();
        }
    }
}
