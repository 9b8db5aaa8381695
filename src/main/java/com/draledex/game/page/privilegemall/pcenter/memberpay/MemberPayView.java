/*
 * Callbacks the member-pay presenter uses to deliver template info, order and SMS-payment results,
 * gift lists, toasts and error responses to the screen.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

/**
 * 开通会员，
 */

public interface MemberPayView extends BaseView {

    void showErrorResponse(ErrResponseEntity errResponse);

    void showInfo(Object object);

    void showOrderResult(Object result);

    void showSmsResult(Object result);

    void showGiftList(Object list);

    void showToast(String err);

    void onSmsSuccess();
}
