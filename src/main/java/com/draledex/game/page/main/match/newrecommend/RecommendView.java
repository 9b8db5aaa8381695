/*
 * Callbacks that RecommendPresenter uses to hand back errors, first-load, refresh and load-more
 * data, and tagged room and gift results.
 */
package com.draledex.game.page.main.match.newrecommend;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

public interface RecommendView extends BaseView {
    void onError(ErrResponseEntity errResponse);
    void showRecommend(Object data);
    void onResult(Object data, String tag);
    void onRefreshData(Object data);
    void onLoadMoreData(Object data);
}
