/*
 * Callbacks the presenter drives: the delete outcomes and showing the first page, on top of
 * BaseView.
 */
package com.draledex.game.page.mycenter.myvideo;

import com.draledex.game.base.view.BaseView;

import java.util.List;

public interface MyVideoView<T> extends BaseView{
    void onDeleteSuccess(Object res);

    void showList(List<T> list);

    void onDeleteFailed(String msg);
}
