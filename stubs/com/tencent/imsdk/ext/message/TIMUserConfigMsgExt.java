// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk.ext.message), an in-process relay: a user
// config that wraps another (keeping its listeners) and adds the message-revoked listener.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    private TIMMessageRevokedListener messageRevokedListener;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        this.messageRevokedListener = listener;
        return this;
    }
}
