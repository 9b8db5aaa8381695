// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: a message: its elements, and
// once sent or delivered, its conversation, and its sender's identifier and profile.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private TIMConversation conversation;
    private String sender = "";
    private TIMUserProfile senderProfile;

    public void addElement(TIMElem elem) {
        if (elem != null) {
            elements.add(elem);
        }
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at index i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    /** The conversation the message was sent in or delivered to; null before that. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's profile when the relay knows one, else null. */
    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    void stamp(TIMConversation conversation, String sender, TIMUserProfile senderProfile) {
        this.conversation = conversation;
        this.sender = sender;
        this.senderProfile = senderProfile;
    }
}
