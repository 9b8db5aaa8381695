/*
 * A second receiver for incoming IM messages that is not tied to any group and acts only on text
 * elements in C2C conversations. Each such text becomes a MyTMessage in a shared list. Text from
 * the fixed system identifier is then parsed as CustomMessage JSON for lottery and
 * switchover_fight events, and any other sender triggers onOtherMessage. addGroupListener stores
 * the callback and registers messageListener with the SDK manager, removeListener unregisters it,
 * and every batch ends with onMessagesReceived.
 */
package com.draledex.game.mannger.im;

import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.mannger.json.JsonUtils;
import com.draledex.game.utils.LogUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageListener {


    /**
     * Cleared at the start of each batch; the same instance is passed to onMessagesReceived.
     */
    private List<MyTMessage> messages = new ArrayList<>();
    private GroupMessageCallback listener;

    /***
     * 注册群组监听
     */
    public void addGroupListener(GroupMessageCallback listener) {
        this.listener = listener;
        TIMManager.getInstance().addMessageListener(messageListener);
    }


    /***
     * 取消群组监听
     */
    public void removeListener() {
        // Only unregisters from the SDK; the stored callback stays in place.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }



    /***
     * 处理群组消息接收
     */
    TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            messages.clear();
            for (int i = 0; i < list.size(); ++i) {
                TIMMessage message = list.get(i);
                String conversationPeer = message.getConversation().getPeer();
                for (int j = 0; j < message.getElementCount(); ++j) {
                    TIMElem ele = message.getElement(j);
                    if (ele.getType() == TIMElemType.Custom) { //自定义消息
                        String sendID = "";
                        String nickName = "";

                        if (message.getSenderProfile() != null) {
                            sendID = message.getSenderProfile().getIdentifier();
                            nickName = message.getSenderProfile().getNickName();
                        } else {
                            sendID = message.getSender();
                            nickName = message.getSender();
                        }


                    }
                    // Group and other non-C2C text falls through this block without effect.
                    if (ele.getType() == TIMElemType.Text) { //文本消息
                        TIMTextElem textEle = (TIMTextElem) ele;
                        TIMUserProfile userProfile = message.getSenderProfile();
                        MyTMessage mTMessage = new MyTMessage();
                        mTMessage.identifier = userProfile == null ? message.getSender() : userProfile.getIdentifier();
                        mTMessage.content += textEle.getText();
                        mTMessage.category = "1";
                        mTMessage.type = "1";
                        mTMessage.name = userProfile == null ? "" : userProfile.getNickName();
                        if (message.getConversation().getType() == TIMConversationType.C2C) { //2. 点对点(Person to Person,P2P)处理
                            LogUtil.debug("IMLog", " mTMessage.content---- " + mTMessage.content);
                            // The entry is added before the sender check, so system JSON text also
                            // appears in the delivered list.
                            messages.add(mTMessage);
                            if (mTMessage.identifier.equals("100000000010000001")) { //接收到的是系统消息
                                CustomMessage c_msg = JsonUtils.fromJson(mTMessage.content, CustomMessage.class);
                                if (c_msg.action.equals("battle_together")) {
                                    if (c_msg.type.equals("lottery")) { // 抽奖
                                        if (listener != null) {
                                            listener.onLottery(c_msg);
                                        }
                                    }
                                } else if (c_msg.action.equals("activ")) {
                                    long time = System.currentTimeMillis();
                                    LogUtil.debug("IMLog", "time----->msg:" + c_msg.dead_time + "time----->current:" + time);
                                    // dead_time is compared with the current epoch milliseconds;
                                    // e.g. a dead_time 5000 ms ahead of now is forwarded, one
                                    // already past is dropped.
                                    if (c_msg.dead_time >= time) {
                                        if (c_msg.type.equals("switchover_fight")) {
                                            if (listener != null) {
                                                listener.onSwitchoverFight(c_msg);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onOtherMessage();
                                }
                            }
                        }
                    }
                }

            }
            // Unlike GroupChatManager, this fires for every batch, even when the list is empty.
            if (listener != null) {
                listener.onMessagesReceived(messages);
            }
            return false;
        }
    };


    public interface GroupMessageCallback {
        //抽奖
        void onLottery(CustomMessage c_msg);

        void onMessagesReceived(List<MyTMessage> messages);

        void onSwitchoverFight(CustomMessage c_msg);

        void onOtherMessage();
    }


}
