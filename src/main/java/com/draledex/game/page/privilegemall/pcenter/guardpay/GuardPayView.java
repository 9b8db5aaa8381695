/*
 * Callbacks GuardPayPresenter uses to hand guard details, order results, gift lists and their
 * errors to the screen.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import com.draledex.game.base.view.BaseView;

public interface GuardPayView extends BaseView {

    void showDetails(Object result);

    void showOrder(Object result);

    void showGiftList(Object result);

    void showDetailError(String msg);

    void showOrderError(String msg);

}
