/*
 * Declares the callbacks that VideoPlayerPresenter uses to return results and messages.
 */
package com.draledex.game.page.live.video;

import com.draledex.game.base.view.BaseView;

public interface VideoPlayerView extends BaseView{
    void onResult(Object obj, String action);

    void showMessage(String msg);
}
