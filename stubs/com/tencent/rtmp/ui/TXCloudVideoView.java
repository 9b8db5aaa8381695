// Stand-in for the Tencent LiteAV live SDK (com.tencent.rtmp.ui), a plain renderer stand-in: the view
// a player renders into. A plain FrameLayout that draws nothing; it keeps its lifecycle state.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean logDisabled;
    private boolean paused;
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableLog(boolean disable) {
        this.logDisabled = disable;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
