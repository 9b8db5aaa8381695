// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk.ext.message), an in-process relay: the extra
// manager calls. getConversationList lists the conversations the relay keeps (see TIMManager).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's conversations, latest message first; empty when nobody is logged in. */
    public List<TIMConversation> getConversationList() {
        return TIMManager.getInstance().listConversations();
    }
}
