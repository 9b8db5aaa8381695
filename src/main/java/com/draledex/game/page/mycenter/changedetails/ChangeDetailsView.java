/*
 * Callbacks from ChangeDetailsPresenter: keys ready, raw edit result, and edit error text.
 */
package com.draledex.game.page.mycenter.changedetails;

import com.draledex.game.base.view.BaseView;

public interface ChangeDetailsView extends BaseView {

    void onSignReady();
    void onEditSuccess(Object o);
    void showError(String msg);

}
