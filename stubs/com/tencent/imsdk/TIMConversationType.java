// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the kind of a conversation:
// one-to-one (peer = the other user's identifier) or group (peer = the group id).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
