/*
 * Callbacks LiveActivityPresenter uses to report back, alongside the BaseView methods it also
 * calls, such as hideLoading and showEmptyMessage.
 */
package com.draledex.game.expired.battle;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

public interface LiveView extends BaseView {


    void showError(ErrResponseEntity err);

    /**
     * data is the raw result_json, and the implementer casts it.
     */
    void onRoomsLoaded(Object data);

    void onResult(Object liveRes, String tag);

    void onHomepageMessage(String message);
}
