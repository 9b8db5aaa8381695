/*
 * Callbacks LoginPresenter uses to report login, SMS-code and game-list results to the screen.
 */
package com.draledex.game.page.login;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.MyUserInfo;

public interface LoginView extends BaseView {
    void onLoginSuccess(MyUserInfo userInfo);

    void showMessage(String message);

    void showError(String message);

    void onGameListLoaded();
}
