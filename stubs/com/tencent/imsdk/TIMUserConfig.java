// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the per-user settings given
// to TIMManager.setUserConfig: the user status listener the relay fires (it has no connection events, so
// the connection listener is not kept).
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;

    public TIMUserConfig() {
    }

    /** Copies the listener of another config (used by the ext configs that wrap one). */
    protected TIMUserConfig(TIMUserConfig other) {
        if (other != null) {
            this.userStatusListener = other.userStatusListener;
        }
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }
}
