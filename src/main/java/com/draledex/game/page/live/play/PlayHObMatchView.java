/*
 * Callbacks that PlayHObMatchPresenter uses to deliver results. Most receive the raw reply or its
 * result_json as an untyped Object, and updateActivityData also gets the request tag so it can
 * tell its several sources apart.
 */
package com.draledex.game.page.live.play;

import com.draledex.game.base.view.BaseView;

public interface PlayHObMatchView extends BaseView{
    void onRoomClosed();

    void onFreeCreate();

    void showLotteryResult(Object object);

    void onFreeOver();

    void onForbidden();

    void onGuessCreated(Object object);

    void showGuessInfo(Object object);

    void showJudgeFightList(Object result);

    void showJudgeFight(Object object);

    void lockGuess(Object object);

    void showError(String mMessage);

    void clearGuess(Object object);

    void updateActivityData(String s, Object o);

    void showJudgeFightResult(String message, String code);
}
