// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk.ext.message), an in-process relay: names a
// revoked message (passed to TIMMessageRevokedListener; the relay never revokes, so none is built).
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    TIMMessageLocator() {
    }
}
