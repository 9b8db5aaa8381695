/*
 * Callbacks that EditNickPresenter calls with init data, edit success, and error messages for each
 * request.
 */
package com.draledex.game.page.mycenter.editnick;

import com.draledex.game.base.view.BaseView;

public interface EditNickView extends BaseView {
    void showInitError(String message);

    void showEditNickInfo(Object o);

    void onEditNickSuccess(Object o);

    void showEditError(String message);
}
