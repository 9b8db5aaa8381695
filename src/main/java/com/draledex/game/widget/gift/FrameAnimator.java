/*
 * Plays a short frame animation on a SimpleDraweeView by swapping drawable resources through
 * delayed posts on the view, then calls the AnimationEndListener. The constructor shows frame 0 at
 * once and schedules frame 1. Each posted step shows its frame and schedules the next until the
 * last index. stop() only sets a flag, which the next pending step reads.
 */
package com.draledex.game.widget.gift;

import com.draledex.game.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrameAnimator {
    int[] frames = new int[]{R.drawable.banzhuan_1, R.drawable.banzhuan_2, R.drawable.banzhuan_3};
    private int[] activeFrames;
    private boolean stopped = false;
    private SimpleDraweeView imageView;
    private int lastIndex;
    private int frameDelay;
    private long lastDelay;
    private AnimationEndListener listener;

    public FrameAnimator(SimpleDraweeView imageView, String type, String color, AnimationEndListener listener) {
        this.imageView = imageView;
        if (type.equals("banzhuan")) {
            activeFrames = frames;
            frameDelay = 125;
        }
        // lastIndex is the final array position, e.g. 2 for three frames, and marks where
        // scheduling ends.
        lastIndex = activeFrames.length - 1;
        this.listener = listener;
        this.imageView.setImageResource(activeFrames[0]);
        showFrame(1);
    }

    public void stop() {
        this.stopped = true;
    }

    // 依次显示各帧，最后一帧或停止时回调结束
    private void showFrame(final int frame) {
        // The delay is lastDelay only for the final frame and only when it is positive; otherwise
        // it is frameDelay, which is 125 for banzhuan.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stop request ends the chain without showing this frame, but the end is still
                // reported.
                if (stopped) {
                    listener.onAnimationEnd();
                } else {
                    imageView.setImageResource(activeFrames[frame]);
                    if (frame == lastIndex) {
                        listener.onAnimationEnd();
                    } else {
                        // Recursion schedules one post at a time, so only one step is ever
                        // pending.
                        showFrame(frame + 1);
                    }
                }
            }
        }, frame == lastIndex && lastDelay > 0 ? lastDelay : frameDelay);
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
