// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the logged-in user's status
// events, set on TIMUserConfig. onForceOffline fires when the service side calls TIMManager.forceOffline.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    /**
     * Never fired here, since no sig is checked; the SDK fires it when the sig expires.
     */
    void onUserSigExpired();
}
