/*
 * Callbacks ResultVerifyPresenter uses to deliver fight details, participant lists, decision
 * outcomes and error messages to the screen.
 */
package com.draledex.game.page.mycenter.competition;

import com.draledex.game.base.view.BaseView;

public interface ResultVerifyView extends BaseView
{
    void onSuccess(Object data);

    void onDataLoaded(Object data,String tag);

    void onError(String message);

    void showAudList(Object data);

    void onComplete();

    void showFightDetail(Object data);

    void onFailure(String message);

    void onResultSubmitted();
}
