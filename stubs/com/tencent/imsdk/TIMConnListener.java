// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: connection events, set on
// TIMUserConfig. The relay fires them only when the service side calls TIMManager.notifyConnected /
// notifyDisconnected / notifyWifiNeedAuth.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
