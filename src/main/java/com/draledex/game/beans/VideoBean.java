/*
 * Immutable: both values are set once in the constructor. The bitmap stays in memory for as long
 * as the bean is held.
 */
package com.draledex.game.beans;

import android.graphics.Bitmap;

/**
 * One local video file shown in the upload grid: its path on the device and a thumbnail (null
 * when none could be made).
 */
public class VideoBean {

    private final String videoPath;
    private final Bitmap videoBitmap;

    public VideoBean(String videoPath, Bitmap videoBitmap) {
        this.videoPath = videoPath;
        this.videoBitmap = videoBitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }
}
