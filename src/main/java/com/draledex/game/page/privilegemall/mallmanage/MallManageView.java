/*
 * Callbacks through which the presenter hands each request's result or error message to the
 * screen.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import com.draledex.game.base.view.BaseView;

interface MallManageView extends BaseView {

    void showInitResult(Object object);
    void showIconFrameResult(Object object);

    void showInitMessage(String msg);

    void showIconFrameMessage(String msg);
}
