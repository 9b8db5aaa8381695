// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: one element of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
