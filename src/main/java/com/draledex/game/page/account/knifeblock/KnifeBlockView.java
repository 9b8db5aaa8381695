/*
 * Callbacks the knife-block presenter needs for single results, record lists and error text, added
 * to BaseView.
 */
package com.draledex.game.page.account.knifeblock;

import com.draledex.game.base.view.BaseView;

import java.util.List;

public interface KnifeBlockView<T> extends BaseView{
    void onResult(Object model, String tag);
    void showList(List<T> list);
    void showError(String message);
}
