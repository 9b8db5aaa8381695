// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the callback of an IM call
// that answers with a value (sending a message answers the sent message). Called on the main thread.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
