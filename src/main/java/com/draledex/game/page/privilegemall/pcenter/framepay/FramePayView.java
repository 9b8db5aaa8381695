/*
 * Callbacks that FramePayPresenter uses to deliver frame details, coin order results and both SMS
 * steps to the activity.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

import com.draledex.game.base.view.BaseView;

public interface FramePayView extends BaseView {



    void showFrameDetails(Object info);     //显示头像框详情

    void onPaySuccess(Object info);//支付成功

    void onSmsResult(Object info);//短信回调 显示

    void onDetailsError(String code);//详情加载失败


    void onPayFailed(String code);//支付失败，返回错误代码

    void onSmsSuccess();//短信开通成功
}
