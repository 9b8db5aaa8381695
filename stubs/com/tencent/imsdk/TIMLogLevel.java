// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the SDK log level named in
// TIMSdkConfig.setLogLevel (kept, nothing is logged by the relay).
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF,
    INFO,
    DEBUG
}
