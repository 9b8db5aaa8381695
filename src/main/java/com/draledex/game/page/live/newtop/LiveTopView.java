/*
 * Declares the callbacks a live-room top screen implements: refresh and clear, incoming messages
 * and gifts, title, user, room and guess-list display, notices, and finishing.
 */
package com.draledex.game.page.live.newtop;

import com.draledex.game.beans.MyTMessage;
import com.draledex.game.widget.guess.CreationGuessBean;

import java.util.ArrayList;

public interface LiveTopView {
    void onRefresh();
    void onMessage(MyTMessage myTMessage);

    void showTitle(String name);
    void showUserInfo(String url,String name);
    void showRoomInfo(String roomid, String icon,String name);
    void showGuessList(ArrayList<CreationGuessBean> items);

    void onClear();

    void onGift(MyTMessage message);

    void showNotice(String msg);

    void onFinish();
}
