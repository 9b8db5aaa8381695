/*
 * Plays a single local video in a VideoView. Its path comes from the "click_bean_video_path"
 * extra, the same key the grid adapter broadcasts, and is passed to VideoPlayUtil. Playback pauses
 * in onPause and stops in onDestroy, and the back button finishes the screen through AppManager.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import android.view.View;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.VideoPlayUtil;

public class VideoPlayActivity extends BaseActivity {
    @BindView(R.id.video_play_video_view)
    VideoView customVideoView;

    String videoPath;

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initData() {
        videoPath = getIntent().getStringExtra("click_bean_video_path");
        System.out.println("videoPath:" + videoPath);

        VideoPlayUtil.playByVideoView(customVideoView, videoPath, this,true);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback once the screen leaves the foreground.
        customVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customVideoView.stopPlayback();
    }
}
