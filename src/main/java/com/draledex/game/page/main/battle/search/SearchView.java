/*
 * Callbacks that SearchPresenter uses to return search results, room-entry steps, error entities
 * and plain messages to SearchActivity.
 */
package com.draledex.game.page.main.battle.search;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

public interface SearchView extends BaseView {
    void showSearchResult(Object data);
    void onTaskResult(Object data, String key);
    void showError(ErrResponseEntity err);
    void showMessage(String msg);
}
