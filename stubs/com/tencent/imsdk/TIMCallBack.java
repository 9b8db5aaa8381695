// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the callback of an IM call
// that answers with no value (login, logout, joining a group ...). Called on the main thread.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
