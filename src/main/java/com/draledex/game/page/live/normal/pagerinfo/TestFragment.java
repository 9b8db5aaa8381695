/*
 * Minimal LiveNormalView fragment typed to LiveNormalPresenter. It inflates fragment_mine and does
 * nothing beyond the base class setup. Every view callback is an empty body, so presenter results,
 * messages, list data and failures delivered to it have no visible effect. It supplies no
 * createPresenter override here.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import com.draledex.game.R;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.live.normal.LiveNormalPresenter;
import com.draledex.game.page.live.normal.LiveNormalView;

import java.util.List;

public class TestFragment extends BaseFragment<LiveNormalPresenter> implements LiveNormalView {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Adds nothing to the base class step; no arguments are read and no views are filled.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

    }

    /**
     * All LiveNormalView callbacks from here down are deliberately empty, including onLoadFailed
     * and showMessage.
     */
    @Override
    public void showInitiateResult(boolean isCanInitiate, String meg) {

    }

    @Override
    public void showResult(Object object) {

    }

    @Override
    public void showOthersInfo(OthersInfo infoBean) {

    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showGuessPending(String guessId) {

    }

    @Override
    public void showGuessInfo(Object data) {
    }

    @Override
    public void showGuessBet(Object data) {
    }

    @Override
    public void showBaseGiftList(Object object) {

    }

    @Override
    public void showBetResult(String res) {

    }

    @Override
    public void showMessage(String res) {

    }

    @Override
    public void showHoldResult(String res) {

    }

    @Override
    public void showFightJudgeList(Object object) {

    }

    @Override
    public void appendData(List l) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showResultFor(Object object, String tag) {

    }

    @Override
    public void dispatchRequest(ApiException e, String tag) {

    }
}
