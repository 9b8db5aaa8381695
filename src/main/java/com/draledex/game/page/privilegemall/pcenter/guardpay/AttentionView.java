/*
 * Callbacks for the followed-users screen: showData receives the loaded data and showError
 * receives an error message.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import com.draledex.game.base.view.BaseView;

public interface AttentionView extends BaseView {

    void showData(Object data);

    void showError(String error);
}
