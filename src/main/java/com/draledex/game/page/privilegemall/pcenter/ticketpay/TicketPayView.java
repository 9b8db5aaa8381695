/*
 * Screen callbacks for ticket details and orders; info errors receive a message, order errors an
 * error code.
 */
package com.draledex.game.page.privilegemall.pcenter.ticketpay;

import com.draledex.game.base.view.BaseView;

public interface TicketPayView extends BaseView{

    void showInfo(Object o);

    void showOrder(Object o);

    void showInfoError(String msg);

    void showOrderError(String code);
}
