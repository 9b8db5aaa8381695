/*
 * Callbacks LiveNormalPresenter uses to show results. Most take the raw result_json as Object, so
 * each implementation must cast it to the type its tag carries.
 */
package com.draledex.game.page.live.normal;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.mannger.net.ApiException;

public interface LiveNormalView extends BaseView {
    void showOthersInfo(OthersInfo data);
    /**
     * Receives the ApiException itself, for tags whose errors the presenter leaves to the view.
     */
    void dispatchRequest(ApiException time, String field);
    void showNotice(String data);
    void showResultFor(Object data, String field);

    void showInitiateResult(boolean flag, String msg);

    void showResult(Object data);
    void showGuessInfo(Object data);
    void showGuessBet(Object data);
    void showBaseGiftList(Object data);
    void showFightJudgeList(Object data);

    void showMessage(String s);

    void showGuessPending(String msg);

    void showBetResult(String message);

    void showHoldResult(String message);
}
