/*
 * View contract that adds message and save-success callbacks to BaseView.
 */
package com.draledex.game.page.mycenter.edituserinfo;

import com.draledex.game.base.view.BaseView;

public interface EditUserInfoView extends BaseView {

    void showMessage(String msg);

    void onSaveSuccess(Object data);

}
