/*
 * Callbacks a presenter uses to drive a screen: network-error, empty and error states, replacing
 * or appending list data, hiding the loading indicator, and ending load-more with no more items or
 * with a failure.
 */
package com.draledex.game.base.view;

import java.util.List;

public interface BaseView {
    void showNetworkError();

    void showEmptyMessage(String msg);

    void appendData(List data);

    void showErrorMessage(String msg);

    void setData(List data);

    void hideLoading();

    /**
     * 设置底部加载完成提示
     */
    void setNoMore();
    void onLoadFailed();
}
