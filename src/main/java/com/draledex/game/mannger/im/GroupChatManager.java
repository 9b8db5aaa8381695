/*
 * Wraps one IM group conversation. It sends text into that group, sends custom JSON commands to
 * single users, and turns incoming message batches into callbacks on a GroupChatListener. One
 * TIMMessageListener, registered through addGroupListener, walks every element of every message.
 * Custom elements go to handleCustomElem. Text elements become chat entries (group text only for
 * this group) or system commands sent over C2C. Group-system elements carry UTF-8 JSON user data,
 * parsed as CustomMessage for this group or CustomGlobalMsg for the lobby. Display entries build
 * up in the shared messages list, which is cleared at the start of each batch and handed to
 * onMessagesReceived at the end.
 */
package com.draledex.game.mannger.im;

import android.text.TextUtils;
import android.util.Log;

import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.json.JsonUtils;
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

/**
 * 群聊管理入口
 */

public class GroupChatManager {


    /**
     * Fetched in the constructor and replaced by reloadGroupConversation; sendText does nothing
     * while this is null.
     */
    private TIMConversation groupConversation;
    /**
     * Overwritten on every sendCommand call with the conversation for that call's target user.
     */
    private TIMConversation c2cConversation;
    private String groupId;

    /**
     * Stored by sendText and read only when textSendCallback fires, so with overlapping sends each
     * result goes to whichever callback was stored last.
     */
    private SendCallback sendCallback = null;
    /**
     * One list reused across batches: onNewMessages clears it first and passes this same instance
     * to onMessagesReceived, so a reference kept by the listener is emptied when the next batch
     * arrives.
     */
    private List<MyTMessage> messages = new ArrayList<>();

    /**
     * Set by addGroupListener; several dispatch paths below skip their callback when it is null.
     */
    private GroupChatListener listener;

    /**
     * A single SDK callback shared by all sendText calls, forwarding success or the SDK error code
     * and text to the current sendCallback; with no callback stored, results are dropped.
     */
    private TIMValueCallBack<TIMMessage> textSendCallback = new TIMValueCallBack<TIMMessage>() {
        @Override
        public void onSuccess(TIMMessage timMessage) {
            handleSuccess(timMessage);
        }

        @Override
        public void onError(int i, String s) {
            if (sendCallback != null)
                sendCallback.onSendError(i, s);
        }

        public void handleSuccess(TIMMessage timMessage) {
            if (sendCallback != null)
                sendCallback.onSendSuccess();
        }
    };


    /**
     * Only looks up the group conversation; no incoming messages are dispatched until
     * addGroupListener registers messageListener.
     */
    public GroupChatManager(String ID) {
        this.groupId = ID;
        groupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, ID);
    }

    /**
     * 重新获取群会话
     */
    public void reloadGroupConversation() {
        // Replaces the cached conversation with a fresh lookup for the same stored group id.
        groupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    /**
     * 向指定用户发送自定义指令
     */
    public void sendCommand(int userAction, String actionParam, String identify) {
        // Builds a two-key JSON body, e.g. userAction 5 and actionParam "abc" give
        // {"userAction":5,"actionParam":"abc"}, which handleCustomElem on the receiving side reads
        // back.
        JSONObject json = new JSONObject();
        try {
            json.put("userAction", userAction);
            json.put("actionParam", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, UTF-8 on Android, matching the UTF-8
        // decoding in handleCustomElem.
        byte[] send_data = json.toString().getBytes();

        String mstrJson = json.toString();
        System.out.println("send cmd : " + userAction + "|" + mstrJson);
        TIMMessage sendMsg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(send_data);
        elem.setDesc("");
        sendMsg.addElement(elem);
        // The command goes to a one-to-one conversation with identify, not to the group; its
        // outcome is only printed and never reaches sendCallback.
        c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
        c2cConversation.sendMessage(sendMsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                System.out.println("send fail !:"+i+"---"+s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                handleSuccess(timMessage);
            }

            public void handleSuccess(TIMMessage timMessage) {
                System.out.println("send praise succ !");
            }
        });
    }


    /**
     * groupId comes from the constructor and must be non-null; a null gid simply yields false.
     */
    private boolean isCurrentGroup(String gid) {
        return this.groupId.equals(gid);
    }

    private boolean isLobbyGroup(String gid) {
        // The lobby is the group whose id equals AppConfig.lobbyGroupId.
        return AppConfig.lobbyGroupId.equals(gid);
    }


    /****
     * 向Group中发消息
     */
    public void sendText(String text,SendCallback sendCallback) {
        // With no conversation the call is a no-op: the given SendCallback is neither stored nor
        // invoked.
        if (groupConversation != null) {
            this.sendCallback = sendCallback;
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            msg.addElement(elem);
            groupConversation.sendMessage(msg, textSendCallback);
        }
    }


    /****
     * 注册群组监听
     */
    public void addGroupListener(GroupChatListener listener) {
        // Replaces any earlier listener and registers the single messageListener instance with the
        // SDK manager.
        this.listener = listener;
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /***
     * 取消群组监听
     */
    public void removeGroupListener() {
        // Only unregisters from the SDK; the listener field still holds the last
        // GroupChatListener.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }


    /***
     * 处理群组消息接收
     */
    TIMMessageListener messageListener = new TIMMessageListener() {
        // Processes a batch in order, element by element, so one message can yield several entries
        // or callbacks.
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            messages.clear();
            for (int i = 0; i < list.size(); ++i) {
                TIMMessage message = list.get(i);
                // The peer is the group id for group conversations and is used to keep text only
                // from this group.
                String conversationPeer = message.getConversation().getPeer();
                for (int j = 0; j < message.getElementCount(); ++j) {
                    TIMElem ele = message.getElement(j);
                    if (ele.getType() == TIMElemType.Custom) { //自定义消息
                        String sendID = "";
                        String nickName = "";


                        // Without a sender profile, the raw sender id stands in for both the id
                        // and the nickname.
                        if (message.getSenderProfile() != null) {
                            sendID = message.getSenderProfile().getIdentifier();
                            nickName = message.getSenderProfile().getNickName();
                        } else {
                            sendID = message.getSender();
                            nickName = message.getSender();
                        }
                        // Custom elements are handled the same way whatever the conversation type.
                        handleCustomElem(ele, sendID, nickName);

                    } else if (ele.getType() == TIMElemType.Text) { //文本消息
                        TIMTextElem textEle = (TIMTextElem) ele;
                        TIMUserProfile userProfile = message.getSenderProfile();
                        MyTMessage mTMessage = new MyTMessage();
                        mTMessage.identifier = userProfile == null ? message.getSender() : userProfile.getIdentifier();
                        mTMessage.content += textEle.getText();
                        mTMessage.category = "1";
                        mTMessage.type = "1";
                        mTMessage.name = userProfile == null ? "" : userProfile.getNickName();
                        // Group text becomes a display entry only for this group; group text from
                        // any other group is ignored, and C2C text is never added to the list.
                        if (message.getConversation().getType() == TIMConversationType.Group) { //1.群消息处理
                            if (isCurrentGroup(conversationPeer)) { //接受到的消息属于当前群
                                // A missing profile or a missing custom field leaves bs null; new
                                // String(null, ...) then throws, and the catch sets level to "1".
                                // A value of another type fails the cast inside the same try and
                                // ends the same way.
                                byte[] bs = userProfile == null ? null
                                        : (byte[]) userProfile.getCustomInfo().get("Tag_Profile_Custom_LvViewer");
                                String level;
                                try {
                                    level = new String(bs, "UTF-8");
                                } catch (Exception e) {
                                    level = "1";
                                }
                                System.out.println("level:" + level);
                                mTMessage.level = level;
                                mTMessage.action = "simple_msg";
                                messages.add(mTMessage);
                            }
                        } else if (message.getConversation().getType() == TIMConversationType.C2C) { //2. 点对点(Person to Person,P2P)处理
                            Log.i("IMChat","mTMessage.content="+mTMessage.content);
                            // Only C2C text from this fixed identifier is parsed as CustomMessage
                            // JSON; C2C text from anyone else has no effect here.
                            if (mTMessage.identifier.equals("100000000010000001")) { //接收到的是系统消息
                                CustomMessage c_msg = JsonUtils.fromJson(mTMessage.content, CustomMessage.class);
                                // For battle_together only the initiate type is forwarded, with
                                // its text as the value; upgrade_viewer is matched and dropped.
                                if (c_msg.action.equals("battle_together")) {
                                    if (c_msg.type.equals("initiate")) {
                                        listener.onBattleEvent(c_msg.type, c_msg.text);
                                    }
                                } else if (c_msg.action.equals("upgrade_viewer")) { //不处理
                                } else if (c_msg.action.equals("member_eath_other")) {
                                    listener.onMemberEvent(c_msg.type, c_msg.text);
                                } else if (c_msg.action.equals("permission")) { //权限变化
                                    listener.onPermissionChanged(c_msg.type, c_msg.operation);
                                } else if("guess".equals(c_msg.action)){
                                    if(listener!=null){
                                        listener.onGuessMessage(c_msg);
                                    }
                                }
                            }
                        }
                    } else if (ele.getType() == TIMElemType.GroupSystem) {
                        // Group-system user data is decoded as UTF-8 JSON; this group's data maps
                        // to CustomMessage and the lobby's to CustomGlobalMsg, and other groups
                        // are ignored.
                        TIMGroupSystemElem systemElem = (TIMGroupSystemElem) ele;
                        if (isCurrentGroup(systemElem.getGroupId())) {
                            CustomMessage c_msg = null;
                            // Any exception from decoding, parsing or dispatch inside this try is
                            // printed by the catch below, and the loop moves on to the next
                            // element.
                            try {
                                String c_json = new String(systemElem.getUserData(), "UTF-8");
                                LogUtil.debug("IMLog", "GroupSystem------>" + c_json);
                                c_msg = JsonUtils.fromJson(
                                        c_json, CustomMessage.class);
                                // This chain covers userlist, enterroom, guess, activ, vip_order
                                // and follow; the separate chain below checks closeroom, sendgift
                                // and battle_together, and since the strings differ an action
                                // matches at most one branch overall.
                                if ("userlist".equals(c_msg.action)) {
                                    if (listener != null) {
                                        listener.onUserListUpdated(c_msg);
                                    }

                                } else if ("enterroom".equals(c_msg.action)) {
                                    MyTMessage mytMessage = new MyTMessage();
                                    TIMUserProfile userProfile = message.getSenderProfile();
                                    mytMessage.name = (userProfile == null ? "" : userProfile.getNickName());
                                    mytMessage.identifier = (userProfile == null ? message.getSender() : userProfile.getIdentifier());
                                    mytMessage.content += c_msg.msg;
                                    // The sender's nickname assigned just above is replaced by
                                    // this fixed label.
                                    mytMessage.name = "系统消息";
                                    mytMessage.action = c_msg.action;
                                    messages.add(mytMessage);
                                }else if("guess".equals(c_msg.action)){
                                    if(listener!=null){
                                        listener.onGuess(c_msg);
                                    }
                                }else if("activ".equals(c_msg.action)){
                                    if(listener!=null){
                                        // Both switchover types go to onSwitchover; every other
                                        // activ type goes to onActivity.
                                        if("switchover_fight_room".equals(c_msg.type)){
                                            listener.onSwitchover(c_msg);
                                        }else if("switchover_fight_web".equals(c_msg.type)){
                                            listener.onSwitchover(c_msg);
                                        }else{
                                            listener.onActivity(c_msg);
                                        }
                                    }
                                }else if (c_msg.action.equals("vip_order")) {
                                    // Of vip_order messages, only the guard type produces a
                                    // display entry.
                                    if (c_msg.type.equals("guard")) {
                                        TIMUserProfile userProfile = message.getSenderProfile();
                                        MyTMessage mytMessage = new MyTMessage();
                                        mytMessage.identifier = (userProfile == null ? message.getSender() : userProfile.getIdentifier());
                                        mytMessage.content = c_msg.text;
                                        mytMessage.name = "系统消息";
                                        mytMessage.action = c_msg.action;
                                        messages.add(mytMessage);

                                    }
                                } else if ("follow".equals(c_msg.action)) {

                                    // TextUtils.isEmpty treats null like "", so follow messages
                                    // without text produce no entry.
                                    if (!TextUtils.isEmpty(c_msg.text)) {
                                        TIMUserProfile userProfile = message.getSenderProfile();
                                        MyTMessage mytMessage = new MyTMessage();
                                        mytMessage.identifier = (userProfile == null ? message.getSender() : userProfile.getIdentifier());

                                        mytMessage.content += c_msg.text;
                                        mytMessage.action = c_msg.action;

                                        mytMessage.name = "系统消息";
                                        messages.add(mytMessage);
                                    }


                                }

                                if ("closeroom".equals(c_msg.action)) {
                                    if(listener!=null){
                                        listener.onRoomClosed();
                                    }

                                }else if ("sendgift".equals(c_msg.action)) {
                                    // A sent gift both adds a display entry and calls onGiftSent;
                                    // user_name on the entry is taken from player_nick.
                                    System.out.println("IM礼物");
                                    TIMUserProfile userProfile = message.getSenderProfile();
                                    MyTMessage mytMessage = new MyTMessage();
                                    mytMessage.identifier = (userProfile == null ? message.getSender() : userProfile.getIdentifier());
                                    mytMessage.content += c_msg.msg;
                                    mytMessage.name = "系统消息";
                                    mytMessage.action = c_msg.action;

                                    mytMessage.gift_count = c_msg.gift_count;
                                    mytMessage.user_nick = c_msg.user_nick;
                                    mytMessage.user_name = c_msg.player_nick;
                                    mytMessage.gift_image_id = c_msg.gift_image_id;
                                    mytMessage.gift_name = c_msg.gift_name;
                                    mytMessage.gift_type = c_msg.gift_type;
                                    messages.add(mytMessage);
                                    if (listener != null) {
                                        listener.onGiftSent(c_msg);
                                    }

                                } else if ("battle_together".equals(c_msg.action)) {
                                    // For create, join, over and punish, having no listener
                                    // returns false at once, so the rest of the batch is skipped
                                    // and onMessagesReceived is not called for it.
                                    if (c_msg.type.equals("create")) {
                                        if (listener != null)
                                            listener.onBattleEvent(c_msg.type, c_msg.together_id);
                                        else
                                            return false;
                                    } else if (c_msg.type.equals("join")) {
                                        if (listener != null)
                                            listener.onBattleEvent(c_msg.type, c_msg.join_persion_count);
                                        else
                                            return false;
                                    } else if (c_msg.type.equals("over")) {
                                        // For over, result and able_punishment fill
                                        // onBattleResult's punish and punish_measure_id
                                        // parameters, and a display entry is added after the
                                        // callback.
                                        if (listener != null)
                                            listener.onBattleResult(c_msg.type, c_msg.result,c_msg.able_punishment);
                                        else
                                            return false;

                                        TIMUserProfile userProfile = message.getSenderProfile();
                                        MyTMessage mytMessage = new MyTMessage();
                                        mytMessage.identifier = (userProfile == null ? message.getSender() : userProfile.getIdentifier());
                                        mytMessage.content += c_msg.text;
                                        mytMessage.name = "系统消息";
                                        mytMessage.action = c_msg.action;
                                        messages.add(mytMessage);


                                    } else if (c_msg.type.equals("punish")) {
                                        if (listener != null)
                                            listener.onBattleResult(c_msg.type, c_msg.punish, c_msg.punish_measure_id);
                                        else
                                            return false;
                                        TIMUserProfile userProfile = message.getSenderProfile();
                                        MyTMessage mytMessage = new MyTMessage();
                                        mytMessage.identifier = (userProfile == null ? message.getSender() : userProfile.getIdentifier());
                                        if(c_msg.punish.equals("1")){
                                            mytMessage.content += c_msg.text;
                                        }else {
                                            mytMessage.content += c_msg.text;
                                        }

                                        mytMessage.name = "系统消息";
                                        mytMessage.action = c_msg.action;
                                        messages.add(mytMessage);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // When parsing fails g_msg stays null, so nothing is forwarded; only
                            // content_type send_gift reaches onGiftReceived.
                            if (isLobbyGroup(systemElem.getGroupId())) {
                                CustomGlobalMsg g_msg = null;
                                try {
                                    String c_json = new String(systemElem.getUserData(), "UTF-8");
                                    System.out.println("!@#$%-------------" + c_json);
                                    LogUtil.debug("IMLog", "b_chat-->" + c_json);
                                    g_msg = JsonUtils.fromJson(
                                            c_json, CustomGlobalMsg.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (g_msg != null && g_msg.content_type.equals("send_gift")) { //接收到礼物消息
                                    if (listener != null) {
                                        listener.onGiftReceived(g_msg);
                                    }
                                }
                            }
                        }

                    }
                }

            }
            // onMessagesReceived is called only when the batch produced at least one display
            // entry.
            if (listener != null && messages.size() > 0) {
                listener.onMessagesReceived(messages);
            }
            return false;
        }
    };

    /**
     * The data must decode to JSON with an int userAction and a string actionParam; non-JSON data
     * or a missing key raises JSONException, which is ignored. Only the three listed codes are
     * forwarded, each passing its own code, and any other code is dropped.
     */
    private void handleCustomElem(TIMElem ele, String sendID, String nickName) {
        try {
            System.out.println("identifier:" + sendID + "c2c---" + nickName);
            String data = new String(((TIMCustomElem) ele).getData(), "UTF-8");
            JSONObject obj = new JSONObject(data);
            final int userAction = obj.getInt("userAction");
            final String actionParam = obj.getString("actionParam");
            switch (userAction) {
                case 0x0804:
                    if (listener != null) {
                        listener.onUserActionCommand(sendID, actionParam, 0x0804);
                    }
                    break;
                case 0x0801:
                    if (listener != null) {
                        listener.onUserActionCommand(sendID, actionParam, 0x0801);
                    }
                    break;
                case 0x0803:
                    if (listener != null) {
                        listener.onUserActionCommand(sendID, actionParam, 0x0803);
                    }
                    break;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // 忽略非 JSON 格式的数据
        }
    }

    /**
     * Receives the outcome of sendText through the shared textSendCallback, with the SDK's error
     * code and message on failure.
     */
    public interface SendCallback {
        void onSendSuccess();

        void onSendError(int errorCode, String errorMessage);
    }


    /**
     * Receives everything messageListener extracts; only onGuessMessage, onUserListUpdated,
     * onGuess, onActivity, onSwitchover, onRoomClosed, onGiftSent, onGiftReceived and
     * onUserActionCommand sit behind a null check, the others in the C2C branch are called
     * directly.
     */
    public interface GroupChatListener {

        /**
         * value is the C2C text for initiate, together_id for create and join_persion_count for
         * join.
         */
        void onBattleEvent(String type, String value);

        void onGiftSent(CustomMessage c_msg);

        void onGiftReceived(CustomGlobalMsg c_msg);

        void onMessagesReceived(List<MyTMessage> messages);

        void onPermissionChanged(String type, String operation);

        void onMemberEvent(String type, String text);

        /**
         * For over this receives result and able_punishment; for punish it receives punish and
         * punish_measure_id.
         */
        void onBattleResult(String type, String punish,String punish_measure_id);

        void onUserListUpdated(CustomMessage msg);

        void onRoomClosed();

        /**
         * identify is the sender's profile id or, without a profile, the raw sender id.
         */
        void onUserActionCommand(String identify, String actionParam, int user_action);

        void onGuess(CustomMessage msg);

        void onActivity(CustomMessage msg);

        void onSwitchover(CustomMessage msg);

        void onGuessMessage(CustomMessage msg);
    }
}
