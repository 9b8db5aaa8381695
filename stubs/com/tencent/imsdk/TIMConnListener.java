// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: connection events, set on
// TIMUserConfig. The relay has no connection to lose, so it never fires them.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
