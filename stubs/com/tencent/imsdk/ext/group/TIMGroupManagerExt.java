// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk.ext.group), an in-process relay: the extra
// group calls. reportGroupPendency marks the logged-in user's group requests read up to a time (kept;
// answers onError(6014) when nobody is logged in).
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private long pendencyReadTime;

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void reportGroupPendency(long timestamp, final TIMCallBack callback) {
        final boolean loggedIn = TIMManager.getInstance().getLoginUser() != null;
        if (loggedIn) {
            synchronized (this) {
                pendencyReadTime = Math.max(pendencyReadTime, timestamp);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (loggedIn) {
                    callback.onSuccess();
                } else {
                    callback.onError(6014, "not logged in");
                }
            }
        });
    }
}
