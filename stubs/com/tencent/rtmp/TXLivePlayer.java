// Stand-in for the Tencent LiteAV live SDK (com.tencent.rtmp), a plain player stand-in with no decoder
// or network: it keeps the url, play type, config, view, render settings and state it is given
// (playing / paused / stopped, the last seek position, the hardware decode flag; the url, state and
// seek position are readable through its stand-in accessors). startPlay answers 0
// (or -1 for an empty url) and reports PLAY_EVT_PLAY_BEGIN to the listener on the main looper (with
// auto play off, on the first resume instead). No other event is produced.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private final Context context;
    private TXLivePlayConfig config;
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private int renderMode;
    private int renderRotation;
    private boolean autoPlay = true;
    private boolean hardwareDecode;
    private String url;
    private int playType;
    private boolean playing;
    private boolean paused;
    private boolean begun;
    private int seekPosition;
    private int session;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
        return true;
    }

    /** Starts playing url; 0 on success, -1 when the url is empty. */
    public int startPlay(String url, int playType) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        this.url = url;
        this.playType = playType;
        this.playing = true;
        this.paused = !autoPlay;
        this.begun = false;
        this.seekPosition = 0;
        session++;
        if (autoPlay) {
            reportBegin();
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
        session++;
        return 0;
    }

    public void pause() {
        if (playing) {
            paused = true;
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            if (!begun) {
                reportBegin();
            }
        }
    }

    /** Moves a VOD to the given position (s); kept as the last seek position. */
    public int seek(int seconds) {
        seekPosition = seconds;
        return 0;
    }

    /** Nothing is recorded by the stand-in; answers 0. */
    public int stopRecord() {
        return 0;
    }

    /** Stand-in accessor: a stream was started and neither stopped nor paused. */
    public boolean isPlaying() {
        return playing && !paused;
    }

    /** Stand-in accessor: the url of the last startPlay. */
    public String getPlayUrl() {
        return url;
    }

    /** Stand-in accessor: the position (s) of the last seek since that start. */
    public int getSeekPosition() {
        return seekPosition;
    }

    private void reportBegin() {
        begun = true;
        final int mySession = session;
        final String myUrl = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener l = listener;
                if (l == null || mySession != session || !playing) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "play begin: " + myUrl);
                l.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
    }
}
