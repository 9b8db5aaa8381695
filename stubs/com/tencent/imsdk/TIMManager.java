// Stand-in for the Tencent IM SDK 3.x (com.tencent.imsdk), an in-process relay: the SDK entry point.
// It keeps the login state (the logged-in identifier), user profiles, group membership, the
// conversations with their messages and the registered message listeners. A message the logged-in
// user sends (to a group it has joined, or to a user) is kept in its conversation (see
// TIMConversation.getStoredMessages) and reaches no listener: the listeners here are the sender's own,
// and a message is not delivered back to its sender (the other users have no client in this process).
// Every callback and delivery is posted to the main thread (Robolectric: idle the main looper to run
// them).
//
// Service side (the stand-in's hooks, for tests and the start): setUserProfile, deliverGroupMessage,
// deliverC2CMessage, forceOffline, reset.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    /** Error codes the relay answers. */
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_INVALID_GROUP_ID = 10015;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();
    private final Map<String, Set<String>> groupsByUser = new HashMap<String, Set<String>>();
    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Login works here without init being called; the SDK must be initialised before login.
     */
    public synchronized void init(Context context, TIMSdkConfig config) {
        this.context = context;
        this.sdkConfig = config;
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    /** Logs in as identifier; an empty identifier or sig answers onError(6017). */
    public void login(String identifier, String userSig, final TIMCallBack callback) {
        // Only emptiness is checked, so any sig is accepted; the SDK's service verifies the sig at
        // login.
        if (isEmpty(identifier) || isEmpty(userSig)) {
            postError(callback, ERR_INVALID_PARAMETERS, "identifier or user sig is empty");
            return;
        }
        synchronized (this) {
            loginUser = identifier;
            if (!profiles.containsKey(identifier)) {
                profiles.put(identifier, new TIMUserProfile(identifier, "", null));
            }
        }
        postSuccess(callback);
    }

    public void logout(TIMCallBack callback) {
        synchronized (this) {
            loginUser = null;
        }
        postSuccess(callback);
    }

    /** The logged-in identifier, or null when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The conversation of that type with that peer (the same object on every call). */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Used by ext.message.TIMManagerExt: the conversations kept so far, the one with the latest
     * message first (conversations without messages last); empty when nobody is logged in.
     */
    public synchronized List<TIMConversation> listConversations() {
        List<TIMConversation> list = new ArrayList<TIMConversation>();
        if (loginUser == null) {
            return list;
        }
        list.addAll(conversations.values());
        Collections.sort(list, new java.util.Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.lastActivity(), a.lastActivity());
            }
        });
        return list;
    }

    // ---- used by TIMConversation and TIMGroupManager ----

    void send(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String me;
        final boolean member;
        synchronized (this) {
            me = loginUser;
            member = me != null && (conversation.getType() == TIMConversationType.C2C
                    || isMember(me, conversation.getPeer()));
            if (member) {
                msg.stamp(conversation, me, profiles.get(me));
                conversation.store(msg);
            }
        }
        if (me == null) {
            postValueError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (!member) {
            postValueError(callback, ERR_NOT_GROUP_MEMBER, "not a member of group " + conversation.getPeer());
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /** Joins the logged-in user to the group (created on first join; joining again is fine). */
    void joinGroup(String groupId, TIMCallBack callback) {
        boolean loggedIn;
        synchronized (this) {
            loggedIn = loginUser != null;
            if (loggedIn && !isEmpty(groupId)) {
                Set<String> groups = groupsByUser.get(loginUser);
                if (groups == null) {
                    groups = new HashSet<String>();
                    groupsByUser.put(loginUser, groups);
                }
                groups.add(groupId);
            }
        }
        if (!loggedIn) {
            postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (isEmpty(groupId)) {
            postError(callback, ERR_INVALID_GROUP_ID, "group id is empty");
        } else {
            postSuccess(callback);
        }
    }

    // ---- service side ----

    /** Service hook: sets a user's profile (nick name and custom info) as the service stores it. */
    public synchronized void setUserProfile(String identifier, String nickName, Map<String, byte[]> customInfo) {
        profiles.put(identifier, new TIMUserProfile(identifier, nickName, customInfo));
    }

    /**
     * Service hook: another user (sender) posts msg into a group. It reaches the listeners when the
     * logged-in user has joined that group; returns whether it was delivered.
     */
    public boolean deliverGroupMessage(String groupId, String sender, TIMMessage msg) {
        synchronized (this) {
            if (loginUser == null || !isMember(loginUser, groupId)) {
                return false;
            }
            TIMConversation conversation = getConversation(TIMConversationType.Group, groupId);
            msg.stamp(conversation, sender, profiles.get(sender));
            conversation.store(msg);
        }
        dispatch(msg);
        return true;
    }

    /**
     * Service hook: another user (sender) sends msg to the logged-in user (in the C2C conversation
     * whose peer is the sender). Returns false, delivering nothing, when nobody is logged in.
     */
    public boolean deliverC2CMessage(String sender, TIMMessage msg) {
        synchronized (this) {
            if (loginUser == null) {
                return false;
            }
            TIMConversation conversation = getConversation(TIMConversationType.C2C, sender);
            msg.stamp(conversation, sender, profiles.get(sender));
            conversation.store(msg);
        }
        dispatch(msg);
        return true;
    }

    /**
     * Service hook: the account logged in elsewhere. Logs the user out (false when nobody is logged in),
     * then fires onForceOffline.
     */
    public boolean forceOffline() {
        final TIMUserStatusListener listener;
        synchronized (this) {
            if (loginUser == null) {
                return false;
            }
            loginUser = null;
            listener = userConfig.getUserStatusListener();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onForceOffline();
                }
            }
        });
        return true;
    }

    /** Service hook: forgets everything (login, profiles, groups, conversations, listeners, configs). */
    public synchronized void reset() {
        messageListeners.clear();
        conversations.clear();
        profiles.clear();
        groupsByUser.clear();
        context = null;
        sdkConfig = null;
        userConfig = new TIMUserConfig();
        loginUser = null;
    }

    // ---- helpers ----

    private boolean isMember(String identifier, String groupId) {
        Set<String> groups = groupsByUser.get(identifier);
        return groups != null && groups.contains(groupId);
    }

    private void dispatch(final TIMMessage msg) {
        post(new Runnable() {
            @Override
            public void run() {
                // Every listener is called whatever the earlier ones returned; in the SDK, a
                // listener that returns true stops the later ones.
                for (TIMMessageListener listener : messageListeners) {
                    List<TIMMessage> batch = new ArrayList<TIMMessage>(Collections.singletonList(msg));
                    listener.onNewMessages(batch);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postSuccess(final TIMCallBack callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    static void postError(final TIMCallBack callback, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    private static <T> void postValueError(final TIMValueCallBack<T> callback, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
