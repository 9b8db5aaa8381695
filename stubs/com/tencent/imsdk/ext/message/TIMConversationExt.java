// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk.ext.message), an in-process relay: the extra
// calls on one conversation. getMessage pages through the messages the conversation keeps, newest first.
package com.tencent.imsdk.ext.message;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Up to count messages older than lastMsg (from the newest when lastMsg is null), newest first,
     * answered on the main thread; an empty list when lastMsg is not in this conversation; onError(6014)
     * when nobody is logged in.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        final boolean loggedIn = TIMManager.getInstance().getLoginUser() != null;
        final List<TIMMessage> page = new ArrayList<TIMMessage>();
        if (loggedIn) {
            List<TIMMessage> stored = conversation.getStoredMessages();
            int start = stored.size() - 1;
            if (lastMsg != null) {
                start = stored.lastIndexOf(lastMsg) - 1;
                if (start < -1) {
                    start = -1;
                }
            }
            for (int i = start; i >= 0 && page.size() < count; i--) {
                page.add(stored.get(i));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (loggedIn) {
                    callback.onSuccess(page);
                } else {
                    callback.onError(6014, "not logged in");
                }
            }
        });
    }
}
