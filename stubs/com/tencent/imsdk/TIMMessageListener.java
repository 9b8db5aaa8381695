// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: receives new messages
// (one message per call). Registered with TIMManager.addMessageListener; called on the main thread.
// The relay delivers to every registered listener; the returned value is not used.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
