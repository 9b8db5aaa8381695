// Stand-in for the Tencent LiteAV live SDK (com.tencent.rtmp), a plain pusher stand-in with no camera,
// encoder or network: it keeps the push url, config, video quality and capture state. startPusher
// answers 0 (or -1 for an empty url) and reports push begin (event 1002, the SDK's PUSH_EVT_PUSH_BEGIN,
// which the app compares as a literal) to the listener on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TXLivePusher {
    private static final int PUSH_EVT_PUSH_BEGIN = 1002;

    private final Context context;
    private TXLivePushConfig config;
    private ITXLivePushListener listener;
    private int videoQuality;
    private boolean adjustBitrate;
    private boolean adjustResolution;
    private String pushUrl;
    private boolean pushing;
    private boolean screenCapturing;
    private int session;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.videoQuality = quality;
        this.adjustBitrate = adjustBitrate;
        this.adjustResolution = adjustResolution;
    }

    /** Starts pushing to url; 0 on success, -1 when the url is empty. */
    public int startPusher(String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        final int mySession = ++session;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener l = listener;
                if (l == null || mySession != session || !pushing) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "push begin: " + pushUrl);
                l.onPushEvent(PUSH_EVT_PUSH_BEGIN, param);
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        session++;
    }

    public void startScreenCapture() {
        screenCapturing = true;
    }

    public void stopScreenCapture() {
        screenCapturing = false;
    }

    /** Stand-in accessor: startPusher succeeded and stopPusher has not been called since. */
    public boolean isPushing() {
        return pushing;
    }
}
