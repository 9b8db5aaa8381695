// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk.ext.message), an in-process relay: told when
// a message is revoked (kept on TIMUserConfigMsgExt; the relay has no revoke, so it is never called).
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
