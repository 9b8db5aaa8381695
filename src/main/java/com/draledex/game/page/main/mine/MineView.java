/*
 * Callbacks a presenter uses to hand user info, action results, messages and ticket-list success
 * or failure to the "mine" screen.
 */
package com.draledex.game.page.main.mine;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.TicketModel;

import java.util.ArrayList;

public interface MineView extends BaseView {

    void showUserInfo(Object o);

    void showResult(Object o, String type);

    void showMessage(String msg);

    void showTickets( ArrayList<TicketModel> tbs);

    void onTicketListFailed();
}
