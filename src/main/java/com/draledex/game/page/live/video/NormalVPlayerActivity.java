/*
 * Declares a screen that pairs a VideoPlayerPresenter with an ITXLivePlayListener on top of the
 * MVP base activity and inflates the account-home layout.
 */
package com.draledex.game.page.live.video;

import android.os.Bundle;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.tencent.rtmp.ITXLivePlayListener;

import java.util.List;

public class NormalVPlayerActivity extends BaseMVPActivity<VideoPlayerPresenter> implements VideoPlayerView,
        ITXLivePlayListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_home;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onResult(Object result, String action) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * onPlayEvent and onNetStatus are the ITXLivePlayListener callbacks, through which the player
     * delivers event codes and network-status bundles.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {

    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
