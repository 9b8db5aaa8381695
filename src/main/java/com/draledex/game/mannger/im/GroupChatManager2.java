/*
 * Wraps the Tencent IM SDK for one group chat room. The constructor opens the group conversation;
 * sendGroupText posts plain text to it, and sendCommand sends a JSON command to one user, stamped
 * to expire a minute later. After addGroupListener registers messageListener, each incoming batch
 * is parsed element by element. Text and group-system elements become MyTMessage entries in a
 * shared list that is handed to onMessages. Other events go straight to GroupChatListener methods,
 * and custom elements are passed to handleCustomElem.
 */
package com.draledex.game.mannger.im;

import android.text.TextUtils;
import android.util.Log;

import com.draledex.game.beans.CustomChatMessage;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.json.JsonUtils;
import com.draledex.game.page.main.match.ChateSeatInfo;
import com.draledex.game.utils.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatManager2 {

    /**
     * Fixed at construction; isCurrentGroup and reloadGroupConversation both read it, so a null
     * value makes every incoming group text or group-system element throw in isCurrentGroup.
     */
    private String groupId;
    private TIMConversation groupConversation;
    /**
     * One list instance is reused for every batch: it is cleared when a batch starts and the same
     * object is passed to onMessages, so a listener that keeps the reference sees it emptied by
     * the next batch.
     */
    private List<MyTMessage> messages = new ArrayList<>();

    /**
     * Overwritten by each sendCommand call with the conversation for that call's peer.
     */
    private TIMConversation c2cConversation;

    /**
     * Receives the outcome of sendGroupText, relayed through sendCallback.
     */
    public interface MessageCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    /**
     * Every method is called on the SDK's message callback path, from messageListener or
     * handleCustomElem.
     */
    public interface GroupChatListener {
        void onMessages(List<MyTMessage> messages);

        void onLink(String text);

        void onLiveStatus(String isLive);

        void onKickNarrate(String text);

        void onUserAction(String senderId, String param, int action);

        void onFightResult(String rivalId, String activId);

        void onChatRoomCommand(CustomChatMessage message);

        void onSwitchoverFightRoom(CustomChatMessage message);

        void onUserList(CustomChatMessage message);

        void onRandom();

        void onCloseRoom();

        void onSeatInfo(ChateSeatInfo info);
    }

    /**
     * Only the callback from the latest sendGroupText is kept, and sendCallback reads it when the
     * SDK answers, so an earlier send's result goes to whichever callback was set last.
     */
    private MessageCallback callback = null;
    private GroupChatListener listener;

    /**
     * One instance is shared by all group sends and only forwards to the current callback when it
     * is not null.
     */
    private TIMValueCallBack<TIMMessage> sendCallback = new TIMValueCallBack<TIMMessage>() {

        @Override
        public void onSuccess(TIMMessage timMessage) {
            if (callback != null)
                callback.onSuccess();
        }

        @Override
        public void onError(int i, String s) {
            if (callback != null)
                callback.onError(i, s);
        }
    };

    /**
     * The three keys written here are the ones handleCustomElem requires. The receiver reads
     * timeParam with getLong, which also parses this numeric string.
     */
    public void sendCommand(int action, String param, String identifier) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", action);
            jsonObj.put("actionParam", param);
            // The addition runs before the empty string is appended, so with a current time of
            // 1000000 ms the value is "1060000", one minute ahead.
            jsonObj.put("timeParam", System.currentTimeMillis() + 60 * 1000 + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strJsonEnc = jsonObj.toString();
        System.out.println("send cmd : " + action + "|" + strJsonEnc);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes uses the platform charset, which is UTF-8 on Android and matches the UTF-8
        // decoding in handleCustomElem.
        elem.setData(strJsonEnc.getBytes());
        elem.setDesc("");
        msg.addElement(elem);
        c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identifier);
        // The result is only printed; MessageCallback is not used for commands.
        c2cConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    System.out.println("send fail !:" + i + "---" + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    System.out.println("send praise succ !");
                }
            });
    }

    /**
     * Replaces the handle that sendGroupText posts to, using the same groupId.
     */
    public void reloadGroupConversation() {
        groupConversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, groupId);
    }

    /**
     * Active only between addGroupListener and removeGroupListener. Elements other than Custom,
     * Text and GroupSystem are ignored, and every batch returns false.
     */
    TIMMessageListener messageListener = new TIMMessageListener() {

        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            messages.clear();
            for (int i = 0; i < list.size(); i++) {
                TIMMessage message = list.get(i);
                // This local shadows the field. It holds the conversation peer, which is the group
                // id for group messages and the other user's id for C2C messages, and it is what
                // the isCurrentGroup check on group text compares.
                String groupId = message.getConversation().getPeer();
                for (int j = 0; j < message.getElementCount(); j++) {
                    TIMElem e = message.getElement(j);
                    if (e.getType() == TIMElemType.Custom) {
                        String identifier;
                        String nickname;
                        // Without a profile, both the identifier and the nickname fall back to the
                        // raw sender id.
                        if (message.getSenderProfile() != null) {
                            identifier = message.getSenderProfile()
                                    .getIdentifier();
                            nickname = message.getSenderProfile().getNickName();
                        } else {
                            identifier = message.getSender();
                            nickname = message.getSender();
                        }
                        // Custom elements never add to messages; they can only reach the listener
                        // through onUserAction.
                        handleCustomElem(e, identifier, nickname);
                    } else if (e.getType() == TIMElemType.Text) {
                        // Stays "1" when the sender has no profile or no level tag. Then buf is
                        // null, the decode below throws, and that exception is swallowed.
                        String level = "1";
                        TIMTextElem ee = (TIMTextElem) e;
                        TIMUserProfile duser = message.getSenderProfile();
                        MyTMessage m = new MyTMessage();
                        m.identifier = duser == null ? message.getSender() : duser.getIdentifier();
                        m.content += ee.getText();
                        m.category = "1";
                        m.type = "1";
                        m.name = duser == null ? "" : duser.getNickName();
                        // Group text from any group other than this manager's groupId is dropped
                        // without a trace.
                        if (message.getConversation().getType() == TIMConversationType.Group) {
                            if (isCurrentGroup(groupId)) {
                                byte[] buf = duser == null ? null : (byte[]) duser.getCustomInfo().get(
                                        "Tag_Profile_Custom_LvViewer");
                                try {
                                    level = new String(buf, "UTF-8");
                                } catch (Exception ex) {
                                }
                                System.out.println("level:" + level);
                                m.level = level;
                                m.action = "simple_msg";
                                messages.add(m);
                            }
                        } else if (message.getConversation().getType() == TIMConversationType.C2C) {
                            Log.i("chatmsg", "mTMessage.content="+m.content+"~~~~"+m.identifier);
                            if(m.identifier.equals("140002303410000001")) {
                                CustomChatMessage cm = JsonUtils.fromJson(m.content, CustomChatMessage.class);
                                // kick_narrate is forwarded without an expiry check. All other
                                // chat_room types need dead_time to be at or after the local
                                // clock: a dead_time of 1000 checked at 1001 is dropped.
                                if(cm.action.equals("chat_room")) {
                                    if(cm.type .equals("kick_narrate")){
                                        listener.onKickNarrate(cm.text);
                                    }else {
                                        long current = System.currentTimeMillis();
                                        LogUtil.debug("chatlog", "time----->msg:" + cm.dead_time + "time----->current:" + current);
                                        if (cm.dead_time >= current) {
                                            // link passes only the text; the four command types
                                            // pass the whole message to onChatRoomCommand. Any
                                            // other type is ignored.
                                            if (cm.type.equals("link")) {
                                                if (listener != null)
                                                    listener.onLink(cm.text);
                                            } else if (cm.type .equals("kick")
                                                    || cm.type .equals("abolish_activ")
                                                    || cm.type .equals("switchover_fight")
                                                    || cm.type .equals("close")) {
                                                if (listener != null) {
                                                    listener.onChatRoomCommand(cm);
                                                }
                                            }
                                        }
                                    }
                                }else if(cm.action.equals("activ")){
                                    long current = System.currentTimeMillis();
                                    LogUtil.debug("chatlog","time----->msg:"+cm.dead_time+"time----->current:"+current);
                                    if(cm.dead_time >= current) {
                                        if (cm.type.equals("fight_result")) {
                                            if(listener!=null)
                                                listener.onFightResult(cm.rival_id,cm.id);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (e.getType() == TIMElemType.GroupSystem) {
                        // Only group-system elements whose group id equals this manager's groupId
                        // are parsed; their user data is UTF-8 JSON.
                        TIMGroupSystemElem ee = (TIMGroupSystemElem) e;
                        if (isCurrentGroup(ee.getGroupId())) {
                            CustomChatMessage data = null;

                            // The try covers decoding, parsing and every dispatch, so any
                            // exception here, including one thrown by a listener method, is
                            // printed and only the rest of this element is skipped.
                            try {
                                String mGroupMsg = new String(
                                        ee.getUserData(), "UTF-8");
                                LogUtil.debug("chatlog",
                                        "GroupSystem------>" + mGroupMsg);
                                data = JsonUtils.fromJson(mGroupMsg,
                                        CustomChatMessage.class);
                                if("userlist".equals(data.action)){
                                    if(listener!=null){
                                        listener.onUserList(data);
                                    }
                                }else if("enterroom".equals(data.action)){
                                    // The entry text comes from data.msg, while the other branches
                                    // use data.text or data.message.
                                    MyTMessage mTMessageuser = new MyTMessage();
                                    TIMUserProfile user = message.getSenderProfile();
                                    mTMessageuser.name = user == null ? "" : user.getNickName();
                                    mTMessageuser.identifier = user == null ? message.getSender() : user.getIdentifier();
                                    mTMessageuser.content += data.msg;
                                    // Overwrites the profile nickname set above with a fixed
                                    // label, so these entries always show that label.
                                    mTMessageuser.name = "系统消息";
                                    mTMessageuser.action = data.action;
                                    messages.add(mTMessageuser);
                                }else if("chat_room".equals(data.action)){
                                   if("info".equals(data.type)){
                                       if(listener!=null)
                                           listener.onSeatInfo(data.info);
                                   }else if("live".equals(data.type)){
                                       if(listener!=null)
                                           listener.onLiveStatus(data.is_live);
                                   }else if("out".equals(data.type)||"enter".equals(data.type)){
                                       if(!TextUtils.isEmpty(data.text)){
                                       MyTMessage mTMessageuser = new MyTMessage();
                                       TIMUserProfile user = message.getSenderProfile();
                                       mTMessageuser.name = user == null ? "" : user.getNickName();
                                       mTMessageuser.identifier = user == null ? message.getSender() : user.getIdentifier();
                                       mTMessageuser.content += data.text;
                                        mTMessageuser.name = "系统消息";
                                        mTMessageuser.action = data.action;
                                       mTMessageuser.type = data.type;
                                        messages.add(mTMessageuser);
                                       }
                                   }else if("kick_narrate".equals(data.type)){
                                       if(!TextUtils.isEmpty(data.text)){
                                           MyTMessage mTMessageuser = new MyTMessage();
                                           TIMUserProfile user = message.getSenderProfile();
                                           mTMessageuser.name = user == null ? "" : user.getNickName();
                                           mTMessageuser.identifier = user == null ? message.getSender() : user.getIdentifier();
                                           mTMessageuser.content += data.text;
                                           mTMessageuser.name = "系统消息";
                                           mTMessageuser.action = data.action;
                                           mTMessageuser.type = data.type;
                                           messages.add(mTMessageuser);
                                       }
                                   }else if("begin".equals(data.type)||"close".equals(data.type)||"abolish_activ".equals(data.type)){
                                       if(listener!=null) {
                                           if(!TextUtils.isEmpty(data.text)) {
                                               TIMUserProfile user = message.getSenderProfile();
                                               MyTMessage mTMessageuser = new MyTMessage();
                                               mTMessageuser.identifier = user == null ? message.getSender() : user.getIdentifier();
                                               mTMessageuser.content += data.text;
                                               mTMessageuser.action = "activ";
                                               mTMessageuser.name = "系统消息";
                                               messages.add(mTMessageuser);
                                           }
                                       }
                                   }else if("random".equals(data.type)){
                                       if(listener!=null)
                                           listener.onRandom();
                                   }
                                } else if ("activ".equals(data.action)){
                                    // The listener hears about the room switch first; a chat entry
                                    // follows only when data.message is non-empty.
                                    if("switchover_fight_room".equals(data.type)){
                                        if(listener!=null) {
                                            listener.onSwitchoverFightRoom(data);
                                            if(!TextUtils.isEmpty(data.message)) {
                                                TIMUserProfile user = message.getSenderProfile();
                                                MyTMessage mTMessageuser = new MyTMessage();
                                                mTMessageuser.identifier = user == null ? message.getSender() : user.getIdentifier();
                                                mTMessageuser.content += data.message;
                                                mTMessageuser.action = data.action;
                                                mTMessageuser.name = "系统消息";
                                                messages.add(mTMessageuser);
                                            }
                                        }
                                    }
                                } else if ("follow".equals(data.action)){
                                    if(!TextUtils.isEmpty(data.text)) {
                                        TIMUserProfile user = message.getSenderProfile();
                                        MyTMessage mTMessageuser = new MyTMessage();
                                        mTMessageuser.identifier = user == null ? message.getSender() : user.getIdentifier();
                                        mTMessageuser.content += data.text;
                                        mTMessageuser.action = data.action;
                                        mTMessageuser.name = "系统消息";
                                        messages.add(mTMessageuser);

                                    }
                                }
                                // Checked on its own after the chain; because "closeroom" is not
                                // among the earlier actions, it triggers only onCloseRoom.
                                if("closeroom".equals(data.action)){
                                   if(listener!=null){
                                       listener.onCloseRoom();
                                   }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (isSystemGroup(ee.getGroupId())) {
                            // system group notifications are not handled here
                        }
                    }
                }
            }
            // Called once per batch after all elements, so entries from several messages arrive
            // together; an empty batch calls nothing.
            if (listener != null && messages.size() > 0)
                listener.onMessages(messages);
            return false;
        }
    };

    /**
     * Compares the field against the incoming id, so a null comeId simply returns false.
     */
    private boolean isCurrentGroup(String comeId) {
        return groupId.equals(comeId);
    }

    /**
     * Matches the lobby group id from AppConfig. Matching elements are left unprocessed.
     */
    private boolean isSystemGroup(String comeId) {
        return AppConfig.lobbyGroupId.equals(comeId);
    }

    /**
     * Opens the group conversation at once, so sendGroupText can be used immediately; listening
     * starts only with addGroupListener.
     */
    public GroupChatManager2(String groupId) {
        this.groupId = groupId;
        groupConversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, groupId);
    }

    /**
     * When groupConversation is null the text is not sent and the callback is neither stored nor
     * invoked.
     */
    public void sendGroupText(String text, MessageCallback callback) {
        if (groupConversation != null) {
            this.callback = callback;
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            msg.addElement(elem);

            groupConversation.sendMessage(msg, sendCallback);
        }
    }

    /**
     * Replaces any earlier listener and registers messageListener with the SDK.
     */
    public void addGroupListener(GroupChatListener listener) {
        this.listener = listener;
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Stops delivery from the SDK, but the listener and callback references stay set.
     */
    public void removeGroupListener() {
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Requires userAction as an int, actionParam as a string and timeParam as a long. A missing or
     * mistyped key throws JSONException and the command is dropped silently.
     */
    private void handleCustomElem(TIMElem elem, String userId, String userNickname) {
        try {

            System.out.println("identifier:"+userId+"c2c---dadada"+userNickname);
            String customDesc = new String(((TIMCustomElem) elem).getData(), "UTF-8");
            JSONObject jsonObj = new JSONObject(customDesc);
            int action = jsonObj.getInt("userAction");
            String praisename = jsonObj.getString("actionParam");
            long timeparam = jsonObj.getLong("timeParam");
            long current = System.currentTimeMillis();
            LogUtil.debug("chatlog","time----->msg:"+timeparam+"time----->current:"+current);
            // A command sent by sendCommand at 1000000 ms carries 1060000; it is forwarded if it
            // arrives at 1030000 and dropped at 1070000.
            if(timeparam >= current) {
                System.out.println("identifier:" + userId + "---c2c---" + praisename + "---action:" + action);
                // Only these four codes are forwarded, each passed back unchanged as the action;
                // any other code is ignored.
                switch (action) {
                    case 0x801:
                        if (listener != null)
                            listener.onUserAction(userId, praisename,
                                    0x801);
                        break;
                    case 0x803:
                        if (listener != null)
                            listener.onUserAction(userId, praisename,
                                    0x803);
                        break;
                    case 0x804:
                        if (listener != null)
                            listener.onUserAction(userId, praisename,
                                    0x804);
                        break;
                    case 0x900:
                        if (listener != null)
                            listener.onUserAction(userId, praisename,
                                    0x900);
                        break;
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // malformed command payloads are ignored
        }
    }
}
