/*
 * Callbacks LiveRoomPresenter uses to show results. Data arrives as Object, usually a raw
 * result_json, and text messages go mainly through showNotice.
 */
package com.draledex.game.page.live.normal;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.mannger.net.ApiException;

public interface LiveRoomView extends BaseView {
    /**
     * Gets the ApiException itself for tags whose errors the view handles.
     */
    void dispatchRequest(ApiException time, String field);
    void showResult(Object data);
    void showResultFor(Object data, String field);
    void showNotice(String data);

    void showBetMessage(String msg);

    void showGuessInfo(Object data);
    void showGuessBet(Object data);
    void showGuessHold(Object data);
    void showGuessPending(String activ_expired);

    void showBaseGiftList(Object result_json);

    void showFightJudgeList(Object result_json);

    void showMessage(String message);
}
