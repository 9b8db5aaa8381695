// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the kind of a message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom,
    GroupSystem
}
