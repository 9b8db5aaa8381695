// Stand-in for MagicCamera's camera engine (com.seu.magicfilter.camera), a plain camera stand-in: holds
// the android.hardware.Camera that MagicCameraDisplay opens on resume and releases on destroy.
// getCamera() is null while none is open, or when the device has no camera (callers check for null).
package com.seu.magicfilter.camera;

import android.hardware.Camera;

public class CameraEngine {
    private static Camera camera;
    private static boolean previewing;

    private CameraEngine() {
    }

    public static synchronized Camera getCamera() {
        return camera;
    }

    /** Opens the default camera if none is open; false when it cannot be opened. */
    public static synchronized boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    public static synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    public static synchronized void releaseCamera() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }
}
