/*
 * Callbacks the splash screen implements for its presenter's results.
 */
package com.draledex.game.page.splash;

import com.draledex.game.base.view.BaseView;

public interface SplashView extends BaseView {

    void showAd();

    void showError(String message);

    void startSplashTransition();


}
