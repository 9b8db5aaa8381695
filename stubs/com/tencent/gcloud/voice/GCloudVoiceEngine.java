// Stand-in for the GCloud Voice SDK (com.tencent.gcloud.voice), a plain voice-engine stand-in with no
// audio or network: it keeps the app info, mode, the room joined (name, role, member id) and whether
// the mic and the speaker are open. JoinNationalRoom / QuitRoom are answered through the notify
// (OnJoinRoom / OnQuitRoom, code 0 = success) on the next Poll(), which the app calls every 500 ms;
// Poll() runs the queued answers on the calling thread. Return values: 0 done, 1 bad parameter,
// 2 Init() not called, 3 not in that room. Leaving the room closes the mic and the speaker.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GCloudVoiceEngine {
    private static final int SUCC = 0;
    private static final int ERR_PARAM = 1;
    private static final int ERR_NOT_INIT = 2;
    private static final int ERR_NOT_IN_ROOM = 3;

    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    private final List<Answer> pending = new ArrayList<Answer>();
    private Context context;
    private Activity activity;
    private String appId;
    private String appKey;
    private String openId;
    private boolean initialized;
    private int mode;
    private IGCloudVoiceNotify notify;
    private String roomName;
    private int role;
    private int memberId;
    private boolean micOpen;
    private boolean speakerOpen;

    private interface Answer {
        void to(IGCloudVoiceNotify notify);
    }

    private GCloudVoiceEngine() {
    }

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public synchronized int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        return SUCC;
    }

    public synchronized int SetAppInfo(String appId, String appKey, String openId) {
        this.appId = appId;
        this.appKey = appKey;
        this.openId = openId;
        return SUCC;
    }

    public synchronized int Init() {
        initialized = true;
        return SUCC;
    }

    public synchronized int SetMode(int mode) {
        this.mode = mode;
        return SUCC;
    }

    public synchronized int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return SUCC;
    }

    /** Joins the room with a role (the app passes 1 anchor, 0 audience); answered on Poll(). */
    public synchronized int JoinNationalRoom(final String roomName, int role, int msTimeout) {
        if (!initialized) {
            return ERR_NOT_INIT;
        }
        if (roomName == null || roomName.length() == 0) {
            return ERR_PARAM;
        }
        if (!roomName.equals(this.roomName)) {
            memberId++;
        }
        this.roomName = roomName;
        this.role = role;
        final int member = memberId;
        pending.add(new Answer() {
            @Override
            public void to(IGCloudVoiceNotify notify) {
                notify.OnJoinRoom(SUCC, roomName, member);
            }
        });
        return SUCC;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        if (!initialized) {
            return ERR_NOT_INIT;
        }
        if (roomName == null || !roomName.equals(this.roomName)) {
            return ERR_NOT_IN_ROOM;
        }
        this.roomName = null;
        micOpen = false;
        speakerOpen = false;
        pending.add(new Answer() {
            @Override
            public void to(IGCloudVoiceNotify notify) {
                notify.OnQuitRoom(SUCC, roomName);
            }
        });
        return SUCC;
    }

    public synchronized int OpenSpeaker() {
        speakerOpen = true;
        return SUCC;
    }

    public synchronized int CloseSpeaker() {
        speakerOpen = false;
        return SUCC;
    }

    public synchronized int OpenMic() {
        micOpen = true;
        return SUCC;
    }

    public synchronized int CloseMic() {
        micOpen = false;
        return SUCC;
    }

    /** Delivers the queued answers to the current notify (dropped when none is set). */
    public int Poll() {
        List<Answer> answers;
        IGCloudVoiceNotify target;
        synchronized (this) {
            answers = new ArrayList<Answer>(pending);
            pending.clear();
            target = notify;
        }
        if (target != null) {
            for (Answer answer : answers) {
                answer.to(target);
            }
        }
        return SUCC;
    }

    /** Stand-in accessor: the room joined, or null. */
    public synchronized String getRoomName() {
        return roomName;
    }

    /** Stand-in accessor. */
    public synchronized boolean isMicOpen() {
        return micOpen;
    }

    /** Stand-in accessor. */
    public synchronized boolean isSpeakerOpen() {
        return speakerOpen;
    }
}
