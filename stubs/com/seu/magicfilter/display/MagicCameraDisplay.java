// Stand-in for MagicCamera's filtered camera display (com.seu.magicfilter.display), a plain stand-in
// with no GL rendering: it keeps the GLSurfaceView and the chosen filter (0 = none), opens the camera
// and starts its preview on onResume, and releases the camera on onDestroy.
package com.seu.magicfilter.display;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.seu.magicfilter.camera.CameraEngine;

public class MagicCameraDisplay {
    private final Context context;
    private final GLSurfaceView glSurfaceView;
    private int filter;

    public MagicCameraDisplay(Context context, GLSurfaceView glSurfaceView) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
    }

    public void onResume() {
        if (CameraEngine.openCamera()) {
            CameraEngine.startPreview();
        }
    }

    public void onDestroy() {
        CameraEngine.releaseCamera();
    }

    public void setFilter(int filterType) {
        // The filter is only stored and never read, so the preview is never filtered, unlike
        // MagicCamera's display, which switches the GL filter drawn over the preview.
        this.filter = filterType;
    }
}
