/*
 * Callbacks WebMallPresenter makes into its screen when order, gift-list and download requests
 * finish.
 */
package com.draledex.game.page.webview;

import com.draledex.game.base.view.BaseView;

public interface WebMallView extends BaseView{

    void onGuardOrderSuccess(Object data);

    void onDataLoaded(Object entity, String requestFlag);

    void onGuardSuccess(Object data);

    void onGuardError(String flag);

}
