// Stand-in for the Tencent LiteAV live SDK (com.tencent.rtmp), a plain pusher stand-in: the pusher's
// encoder settings (kept; nothing is encoded).
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    private int hardwareAcceleration;
    private int videoResolution;
    private int videoBitrate;
    private boolean autoAdjustBitrate;
    private Bitmap pauseImg;
    private int pauseTime;
    private int pauseFps;

    public void setHardwareAcceleration(int mode) {
        this.hardwareAcceleration = mode;
    }

    public void setVideoResolution(int resolution) {
        this.videoResolution = resolution;
    }

    public void setVideoBitrate(int kbps) {
        this.videoBitrate = kbps;
    }

    public void setAutoAdjustBitrate(boolean autoAdjust) {
        this.autoAdjustBitrate = autoAdjust;
    }

    /** The picture pushed while capture is paused. */
    public void setPauseImg(Bitmap bitmap) {
        this.pauseImg = bitmap;
    }

    /** How long (s) and at what frame rate the pause picture is pushed. */
    public void setPauseImg(int time, int fps) {
        this.pauseTime = time;
        this.pauseFps = fps;
    }
}
