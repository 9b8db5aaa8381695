/*
 * Callbacks that MainPresenter uses to deliver the version, sign and remind-list results to the
 * main screen.
 */
package com.draledex.game.page.main;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.VersionModel;

public interface MainView extends BaseView {
    void showVersion(VersionModel checkUpdate);

    void showSign(String sign);

    void showOnlineStatus(Object entity);


}
