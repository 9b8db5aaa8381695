/*
 * Callbacks the competition presenters drive: a text message, a first page of items and a raw
 * result labelled with its request tag.
 */
package com.draledex.game.page.mycenter.competition;

import com.draledex.game.base.view.BaseView;

import java.util.List;

public interface CompetitionListView<T> extends BaseView
{
    void showMessage(String message);
    void showList(List<T> data);
    void showResult(Object data, String tag);
}
