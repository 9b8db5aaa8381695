/*
 * Declares the callbacks that LivePlayerPresenter uses to return results, error responses,
 * messages and the end of a refresh to the live-player screen.
 */
package com.draledex.game.page.live.video;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

public interface LivePlayerView extends BaseView{

    void onRefreshDone();

    void showErrResponse(ErrResponseEntity t);

    void onResult(Object obj, String action);

    void showMessage(String msg);
}
