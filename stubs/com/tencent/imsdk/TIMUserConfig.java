// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the per-user settings given
// to TIMManager.setUserConfig: the user status and connection listeners the relay fires.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;

    public TIMUserConfig() {
    }

    /** Copies the listeners of another config (used by the ext configs that wrap one). */
    protected TIMUserConfig(TIMUserConfig other) {
        if (other != null) {
            this.userStatusListener = other.userStatusListener;
            this.connectionListener = other.connectionListener;
        }
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    TIMConnListener getConnectionListener() {
        return connectionListener;
    }
}
