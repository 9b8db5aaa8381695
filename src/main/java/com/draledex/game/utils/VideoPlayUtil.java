/*
 * Starts playback of a path in a VideoView, optionally with the standard media controls.
 */
package com.draledex.game.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a local video file in a VideoView.
 */
public class VideoPlayUtil {

    private VideoPlayUtil() {
    }

    /**
     * Starts playing the file at path. With showController the standard play/pause/seek bar is
     * attached to the view.
     */
    public static void playByVideoView(VideoView videoView, String path, Activity activity,
                                       boolean showController) {
        if (videoView == null || path == null) {
            return;
        }
        if (showController) {
            // The controller is built on the activity and anchored to the view so the bar shows
            // over it.
            MediaController controller = new MediaController(activity);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
        }
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        // VideoView keeps a start requested before the media is prepared and begins playing once
        // it is.
        videoView.start();
    }
}
