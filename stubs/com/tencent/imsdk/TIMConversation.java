// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: a conversation (C2C with a
// peer user, or a group). It keeps, in memory, every message sent in it or delivered to it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    private static final AtomicLong ACTIVITY = new AtomicLong();
    private long lastActivity;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the logged-in user (see TIMManager): the callback answers on the main thread, with the
     * sent message or an error (6014 not logged in, 10007 not a member of the group).
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }

    /** Stand-in inspection hook: the messages kept for this conversation, oldest first (a copy). */
    public List<TIMMessage> getStoredMessages() {
        synchronized (messages) {
            return new ArrayList<TIMMessage>(messages);
        }
    }

    void store(TIMMessage msg) {
        synchronized (messages) {
            messages.add(msg);
            lastActivity = ACTIVITY.incrementAndGet();
        }
    }

    /** Order of the latest store across all conversations (0 = no message yet). */
    long lastActivity() {
        synchronized (messages) {
            return lastActivity;
        }
    }
}
