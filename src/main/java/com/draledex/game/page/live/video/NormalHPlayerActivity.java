/*
 * Plays one match video through the Tencent live SDK player, on a screen that also holds two
 * fragment tabs, share and report popups and, when a video ends, a list of recommended videos.
 * initData loads the MatchModel from the launching intent, builds the tabs and layout, creates the
 * player and then clicks the play button itself, so playback starts without user input.
 * startPlayback checks the URL, which also sets playType, and onPlayEvent then drives the loading
 * animation, the seek bar and the end-of-video handling. The flags started, paused, fullScreen and
 * playType are shared by the click handlers, the lifecycle callbacks and the player callback, and
 * only onConfigurationChanged sets fullScreen.
 */
package com.draledex.game.page.live.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.beans.NarrateDataModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.live.normal.competitionfragment.CompetitionFragment;
import com.draledex.game.page.live.normal.narratefragment.NarrateFragmentNew;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 横视频
 */
public class NormalHPlayerActivity extends BaseMVPActivity<VideoPlayerPresenter> implements NarrateFragmentNew.NarrateListener, VideoPlayerView,ITXLivePlayListener{
    /**
     * Labels for the report popup. The position of the clicked row indexes this array directly, so
     * ReportAdapter rows and the reported content keep the same order.
     */
    private static final String[] reportReasons = new String[]{"政治谣言", "色情低俗", "恶意扰乱直播间秩序", "商业广告", "其他"};
    private String playUrl;
    private VoidAdapter voidAdapter;
    private HorizontalVoidAdapter horizontalVoidAdapter;
    @BindView(R.id.change_btn) ImageView change_btn;
    MatchModel match;
    @BindView(R.id.layout) RelativeLayout layout;
    @BindView(R.id.lineview) View lineview;
    @BindView(R.id.list_void) ListView list_void;
    @BindView(R.id.loading_layout) RelativeLayout loadingLayout;
    LiveModelW liveModel;
    @BindView(R.id.btnPlay) Button mBtnPlay;
    @BindView(R.id.loadingImageView) ImageView mLoadingView;
    @BindView(R.id.seekbar) SeekBar mSeekBar;
    @BindView(R.id.duration) TextView mTextDuration;
    @BindView(R.id.play_start) TextView mTextStart;
    @BindView(R.id.match_title) TextView match_title;
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    @BindView(R.id.play_progress) LinearLayout play_progress;
    protected ViewPageFragmentAdapter pagerAdapter;
    @BindView(R.id.restart_layout) LinearLayout restart_layout;
    ArrayList<MatchModel> recommendList;
    @BindView(R.id.top_layout) LinearLayout top_layout;


    /**
     * Used both from outside and by the recommendation lists. The MatchModel goes in the "info"
     * extra, which loadMatchInfo reads back with getSerializableExtra.
     */
    public static void start(Context context, MatchModel info) {
        Intent intent = new Intent(context, NormalHPlayerActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }
    private int renderMode;
    private int renderRotation;
    private TXLivePlayConfig playConfig;
    /**
     * Becomes true once the play button handler gets a successful startPlayback. onResume resumes
     * or restarts only while it is set, and a network disconnect clears it.
     */
    private boolean started;
    /**
     * True in landscape and false in portrait. The back handlers and updateLayout read it, and so
     * does the end-of-video branch, which uses it to choose between the two recommendation
     * adapters.
     */
    public boolean fullScreen = false;
    private TXCloudVideoView videoView;
    private TXLivePlayer livePlayer = null;
    private int cacheMode = 0;
    /**
     * The play button toggles this for VOD playback. onResume does nothing to the player while it
     * is true, so a video the user paused stays paused on return.
     */
    private boolean paused = false;
    private boolean hardwareDecode = false;
    /**
     * Rolling text log of player events. logEvent trims it to about maxLogLength characters, and
     * clearLog empties it on each new start.
     */
    StringBuffer logBuffer = new StringBuffer("");
    private final int maxLogLength = 3000;
    /**
     * Recorded when startPlay succeeds, so the first-render event can log how many milliseconds
     * the start took.
     */
    private long startTime = 0;
    /**
     * Time of the last seek bar refresh from a progress event, or of the last user seek. Progress
     * events that arrive within 500 ms of it are not applied.
     */
    private long lastProgressTime = 0;
    /**
     * True while the user drags the seek bar, so progress events don't move the thumb under the
     * finger.
     */
    private boolean seeking = false;
    /**
     * In portrait this requests landscape, and in landscape it requests portrait. The layout
     * itself changes later, in onConfigurationChanged, not here.
     */
    @OnClick(R.id.iv_back) void clickManage(View view){
        if (fullScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * Leaving full screen comes before closing. In landscape the first press only returns to
     * portrait, and a second press finishes the activity through AppManager.
     */
    @OnClick(R.id.back_btn) void clickback_btn(View view){
        if (fullScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            AppManager.getInstance().finishActivity(this);
        }
    }
    /**
     * The restart panel appears only at video end. This restarts the same URL from a stopped
     * player, then brings back the progress bar and hides the panel and its recommendation list.
     */
    @OnClick(R.id.restart_btn) void clickrestart_btn(View view){
        stopPlayback();
        startPlayback(playUrl);
        play_progress.setVisibility(View.VISIBLE);
        restart_layout.setVisibility(View.GONE);

    }
    @OnClick(R.id.share_btn) void clickshare_btn(View view){
        showShareDialog();
    }
    /**
     * Builds a new report popup on each click. Choosing a row shows the loading indicator and
     * sends the reason text with the match owner's user_id under the "inform" request type. The
     * reply arrives in showMessage, which hides the indicator again. createPresenter() builds a
     * new presenter for this request.
     */
    @OnClick(R.id.report_btn) void clickreport_btn(View view){
        final ReportPopup reportPopup = new ReportPopup(this);
        reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ReportAdapter adapter = new ReportAdapter(reportReasons);
        reportPopup.reportList.setAdapter(adapter);
        reportPopup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading("");
                createPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content","inform_user_id"},
                        new String[]{reportReasons[position],match.user_id}),"inform");
                reportPopup.dismiss();
            }
        });

    }
    /**
     * Same rule as the back button: leaving landscape comes before finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            AppManager.getInstance().finishActivity(this);
        }
    }

    /**
     * 0 means the controls are shown and 1 means they are hidden. Each tap on the overlay flips
     * the value and shows or hides the top bar and the progress bar together.
     */
    public int uiHidden = 0;
    @OnClick(R.id.click_hide_ui) void click_hide_ui(View view){
        if (uiHidden == 0){
            hideUi();
            uiHidden = 1;
        }else {
            showUi();
            uiHidden = 0;
        }
    }
    public void hideUi(){
        top_layout.setVisibility(View.INVISIBLE);
        play_progress.setVisibility(View.INVISIBLE);
    }
    public void showUi(){
        top_layout.setVisibility(View.VISIBLE);
        play_progress.setVisibility(View.VISIBLE);
    }

    @Override public void onResult(Object o, String type) {}
    /**
     * The presenter reaches this after the report request, so it also ends the loading indicator
     * that the report click started.
     */
    @Override public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }
    @Override public void setNoMore() {}
    @Override public void appendData(List list) {}
    @Override public void setData(List list) {}
    @Override public void onLoadFailed() {}
    @Override
    protected VideoPlayerPresenter createPresenter() {
        return new VideoPlayerPresenter(this);
    }

    /**
     * Both null checks cover the case where initData never ran, because the player and video view
     * are created only there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * Only runs when playback has started and the user has not paused it. For VOD (playType 2, 3
     * or 4) the paused player resumes where it stopped. For any other type the stream starts again
     * from the URL, which matches what onStop did.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (started && paused == false) {
            if (playType == PLAY_TYPE_VOD_FLV || playType == PLAY_TYPE_VOD_HLS || playType == PLAY_TYPE_VOD_MP4) {
                if (livePlayer != null) {
                    livePlayer.resume();
                }
            } else {
                startPlayback(playUrl);
            }
        }

        if (videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * Mirrors onResume: a VOD player is paused so it can resume at the same position, and other
     * types are stopped completely. playType stays 0 until isValidUrl accepts a URL, so before
     * that this takes the stopPlayback branch.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playType == PLAY_TYPE_VOD_FLV || playType == PLAY_TYPE_VOD_HLS || playType == PLAY_TYPE_VOD_MP4) {
            if (livePlayer != null) {
                livePlayer.pause();
            }
        } else {
            stopPlayback();
        }

        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void initViews() {
    }

    /**
     * The order matters. loadMatchInfo comes first because initTabs builds its fragment arguments
     * from match. livePlayer and playConfig must exist before setCacheMode, which writes the
     * config into the player. The final performClick runs the play button handler while started is
     * false, and that starts the video.
     */
    @Override
    protected void initData() {
        loadMatchInfo();
        initTabs();
        updateLayout();

        // Every startPlayback call hands render mode 1 and rotation 0 to the player.
        renderMode = 1;
        renderRotation = 0;

        playConfig = new TXLivePlayConfig();
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
        }
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.disableLog(true);// 是否将SDK的log层叠在视频画面上
        started = false;

        // Three cases. If not started, it tries startPlayback and sets started only when that
        // returns true. If started with VOD, it toggles pause and resume and swaps the icon. If
        // started with any other type, it stops the player. play_stop_two is set while playing,
        // and play_start_two while paused or stopped.
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (started) {
                    if (playType == PLAY_TYPE_VOD_FLV || playType == PLAY_TYPE_VOD_HLS || playType == PLAY_TYPE_VOD_MP4) {
                        if (paused) {
                            livePlayer.resume();
                            mBtnPlay.setBackgroundResource(R.mipmap.play_stop_two);
                        } else {
                            livePlayer.pause();
                            mBtnPlay.setBackgroundResource(R.mipmap.play_start_two);
                        }
                        paused = !paused;
                    } else {
                        stopPlayback();
                        started = !started;
                    }
                } else {
                    if (startPlayback(playUrl)) {
                        started = !started;
                    }
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the value as minutes and seconds: 125 gives "02:05". Minutes are not
                // folded into hours, so 3725 gives "62:05".
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            // Seeks to the thumb position, then stamps lastProgressTime so that progress events
            // within 500 ms of the seek are dropped. seeking is cleared last.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (livePlayer != null) {
                    livePlayer.seek(seekBar.getProgress());
                }
                lastProgressTime = System.currentTimeMillis();
                seeking = false;
            }
        });

        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);

        mTextDuration.setTextColor(Color.rgb(255, 255, 255));
        mTextStart.setTextColor(Color.rgb(255, 255, 255));

        // cacheMode starts at 0, so this first call passes the equality check and applies the auto
        // range to the config and the player.
        setCacheMode(CACHE_STRATEGY_AUTO);

        mBtnPlay.performClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.normal_h_player;
    }




    /**
     * isValidUrl sets this from the URL text, and it is passed to startPlay. It stays 0 until a
     * URL is accepted. The VOD checks in the button handler, onResume and onStop compare it
     * against the three values below.
     */
    private int playType = 0;
    /**
     * Cache strategies for setCacheMode; initData selects AUTO.
     */
    private static final int CACHE_STRATEGY_FAST = 1;
    private static final int CACHE_STRATEGY_SMOOTH = 2;
    private static final int CACHE_STRATEGY_AUTO = 3;
    private static final int CACHE_TIME_FAST = 1;
    private static final int CACHE_TIME_SMOOTH = 5;
    private static final float CACHE_TIME_AUTO_MIN = 1;
    private static final float CACHE_TIME_AUTO_MAX = 5;

    private static final int PLAY_TYPE_VOD_FLV = 2;
    private static final int PLAY_TYPE_VOD_HLS = 3;
    private static final int PLAY_TYPE_VOD_MP4 = 4;

    /**
     * Besides the branches for single events, every event except progress is added to the log,
     * every negative event code is shown as a toast with its message, and the end event either
     * shows recommendations or replays the video.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // 2004: playback began, first frame rendered
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingAnim();
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - startTime));
        // 2005: playback progress
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // While the user drags, progress events are dropped completely and are not logged
            // either.
            if (seeking) return;
            //防止频繁发送消息，避免主线程阻塞
            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
            int duration = bundle.getInt("EVT_PLAY_DURATION");
            long curTS = System.currentTimeMillis();
            // 避免 onPlayProgress 回调过于频繁，造成 UI 操作的卡顿
            if (Math.abs(curTS - lastProgressTime) >= 500) {
                // Example: with events at 0 ms, 300 ms and 600 ms after a refresh, only the one at
                // 600 ms refreshes the bar. Because the difference is taken as an absolute value,
                // an event also gets through if the clock moved back by 500 ms or more.
                lastProgressTime = curTS;
                if (mSeekBar != null) {
                    mSeekBar.setProgress(progress);
                }
                if (mTextStart != null) {
                    mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                }
                if (mTextDuration != null) {
                    mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                }
                if (mSeekBar != null) {
                    mSeekBar.setMax(duration);
                }
            }
            return;
        // -2301: network disconnected
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // Clearing started and paused sends the next play button click through startPlayback
            // from scratch instead of trying to resume.
            stopPlayback();
            started = false;
            paused = false;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
        // 2007: loading
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoadingAnim();
        }

        logEvent(event, bundle.getString("EVT_MSG"));
        // Negative codes are errors, such as the -2301 disconnect handled above, so they reach the
        // user as a toast.
        if (event < 0) {
            Toast.makeText(getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingAnim();
        }

        //结束重置
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END){
            // If recommendations exist, the list is filled using the adapter for the current
            // orientation, and the restart panel replaces the progress bar. If none are loaded,
            // the same URL is restarted, so the video loops.
            paused = false;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            // Only onDataLoaded sets recommendList, so it stays null until the narrate fragment
            // has delivered its data.
            if (recommendList != null && recommendList.size() > 0){
                if (fullScreen){
                    if (horizontalVoidAdapter == null) horizontalVoidAdapter = new HorizontalVoidAdapter();
                    list_void.setAdapter(horizontalVoidAdapter);
                    horizontalVoidAdapter.setItems(recommendList);
                    horizontalVoidAdapter.notifyDataSetChanged();
                    lineview.setVisibility(View.VISIBLE);
                }else {
                    if (voidAdapter == null) voidAdapter = new VoidAdapter();
                    list_void.setAdapter(voidAdapter);
                    voidAdapter.setItems(recommendList);
                    voidAdapter.notifyDataSetChanged();
                    lineview.setVisibility(View.GONE);
                }
                restart_layout.setVisibility(View.VISIBLE);
                play_progress.setVisibility(View.GONE);
            }else {
                stopPlayback();
                startPlayback(playUrl);
            }
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * NarrateFragmentNew calls this through NarrateListener. The list is kept by reference and is
     * read only when a video ends, or when the orientation changes while the restart panel is
     * showing.
     */
    @Override
    public void onDataLoaded(NarrateDataModel data) {
        recommendList =  data.recommended_video_list;
    }
    @Override public void onFollowChanged(String result) {}

    /**
     * Reads the orientation from the current resources and lays the screen out again. Any
     * orientation other than portrait or landscape leaves fullScreen and the layout unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen = false;
            updateLayout();
            LogUtil.debug("zqk", "isFullScreen===============false");
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
            updateLayout();
            LogUtil.debug("zqk", "isFullScreen===============true");
        }
    }

    /**
     * Sizes the player container for the current fullScreen value and, if the end-of-video panel
     * is showing, moves the list to the adapter for that orientation. Landscape uses
     * AppConfig.displayHeight as the width and displayWidth as the height. Portrait keeps a 16:9
     * box: a displayWidth of 1080 gives a height of 1080*9/16 = 607, and the list gets (1080/9)*7
     * = 840. The division rounds first, so 1000 gives 111*7 = 777.
     */
    private void updateLayout(){
        if (fullScreen){
            layout.getLayoutParams().width = AppConfig.displayHeight;
            layout.getLayoutParams().height = AppConfig.displayWidth;
            change_btn.setImageResource(R.mipmap.ic_small_shrink);
            LogUtil.debug("zqk", "isFullScreen==================横屏");
            list_void.getLayoutParams().width = AppConfig.displayWidth;
            if (restart_layout.getVisibility() == View.VISIBLE){
                if (horizontalVoidAdapter == null) horizontalVoidAdapter = new HorizontalVoidAdapter();
                list_void.setAdapter(horizontalVoidAdapter);
                horizontalVoidAdapter.setItems(recommendList);
                horizontalVoidAdapter.notifyDataSetChanged();
                lineview.setVisibility(View.VISIBLE);
            }
        }else {
            layout.getLayoutParams().width = AppConfig.displayWidth;
            layout.getLayoutParams().height = AppConfig.displayWidth*9/16;
            change_btn.setImageResource(R.mipmap.ic_small_change);
            list_void.getLayoutParams().width = (AppConfig.displayWidth/9)*7;
            LogUtil.debug("zqk", "isFullScreen==================竖屏");
            if (restart_layout.getVisibility() == View.VISIBLE){
                if (voidAdapter == null) voidAdapter = new VoidAdapter();
                list_void.setAdapter(voidAdapter);
                voidAdapter.setItems(recommendList);
                voidAdapter.notifyDataSetChanged();
                lineview.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Widens the tab strip to the screen width and registers the two fragment tabs with an adapter
     * that gets both the strip and the pager. The registered page change listener does nothing in
     * any of its callbacks.
     */
    private void initTabs() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
        params.width = AppConfig.displayWidth;
        tabStrip.setLayoutParams(params);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager, 2);

        configurePager();
        addTabs(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }
    protected void addTabs(ViewPageFragmentAdapter _adapter) {
        String[] tabs = new String[]{"赛事","解说"};
        _adapter.addTab(tabs[0], "confirmed",CompetitionFragment.class,buildArgs("confirmed"));
        _adapter.addTab(tabs[1], "confirmed",NarrateFragmentNew.class,buildArgs("confirmed"));
    }
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }
        @Override
        public void onPageSelected(int i) {
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private void configurePager() {
        // With two tabs, a limit of 2 keeps both tab pages attached when switching between them.
        viewPager.setOffscreenPageLimit(2);
    }
    /**
     * Each call creates a new LiveModelW from match and stores it in liveModel, so after addTabs
     * the field holds the instance built for the second tab. "msg" and "confirmed" give the same
     * bundle, and any other type returns an empty Bundle. match must already be loaded.
     */
    private Bundle buildArgs(String type) {
        Bundle bundle = new Bundle();
        liveModel = new LiveModelW();
        liveModel.fight_id = match.fight_id;
        liveModel.room_id = match.id;
        liveModel.user_id = match.user_id;
        liveModel.type = "VIDEO";
        if (type.equals("msg")) {
            bundle.putSerializable("livemodel", liveModel);
        } else if (type.equals("confirmed")) {
            bundle.putSerializable("livemodel", liveModel);
        }
        return bundle;
    }
    /**
     * Reads the model passed by start(). match and match.url are used without null checks, so the
     * activity must be launched through start() with a non-null model. Each creation also calls
     * ReportManager.reportVideo with the match id.
     */
    private void loadMatchInfo() {
        match = (MatchModel) getIntent().getSerializableExtra("info");
        playUrl = match.url;
        match_title.setText(match.title);
        ReportManager.getInstance(this).reportVideo(match.id);
    }

    /**
     * A call with the current mode returns early. FAST fixes the auto-adjust range at 1 to 1.
     * SMOOTH turns auto-adjust off and uses a fixed cache time of 5. AUTO lets the player adjust
     * between 1 and 5. An unknown mode is stored but changes nothing in the config.
     */
    public void setCacheMode(int cacheMode) {
        if (this.cacheMode == cacheMode) return;
        this.cacheMode = cacheMode;
        switch (cacheMode) {
            case CACHE_STRATEGY_FAST:
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
                playConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                livePlayer.setConfig(playConfig);
                break;
            case CACHE_STRATEGY_SMOOTH:
                playConfig.setAutoAdjustCacheTime(false);
                playConfig.setCacheTime(CACHE_TIME_SMOOTH);
                livePlayer.setConfig(playConfig);
                break;
            case CACHE_STRATEGY_AUTO:
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_AUTO_MAX);
                playConfig.setMinAutoAdjustCacheTime(CACHE_TIME_AUTO_MIN);
                livePlayer.setConfig(playConfig);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the URL passes isValidUrl and startPlay returns 0. The view, decode,
     * rotation, render mode and config are applied again on every call. The listener in particular
     * must be set again because stopPlayback clears it. On failure the play icon comes back, and a
     * result of -2 also gets its own toast.
     */
    private boolean startPlayback(String playUrl) {
        boolean bPlaying = false;
        if (isValidUrl(playUrl)) {
            clearLog();
            mBtnPlay.setBackgroundResource(R.mipmap.play_stop_two);
            livePlayer.setPlayerView(videoView);
            livePlayer.setPlayListener(this);
            livePlayer.enableHardwareDecode(hardwareDecode);
            livePlayer.setRenderRotation(renderRotation);
            livePlayer.setRenderMode(renderMode);
            livePlayer.setConfig(playConfig);
            int result = livePlayer.startPlay(playUrl, playType);
            if (result == -2) {
                Toast.makeText(getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
            }
            if (result != 0) {
                mBtnPlay.setBackgroundResource(R.mipmap.play_start_two);
            } else {
                logEvent(0, "点击播放按钮！播放类型：" + playType);
                showLoadingAnim();
                startTime = System.currentTimeMillis();
                bPlaying = true;
            }
        }
        return bPlaying;
    }

    /**
     * Clears the listener before stopping, so events from the stopping player no longer reach
     * onPlayEvent. Playing again therefore has to go through startPlayback, which sets the
     * listener back.
     */
    private void stopPlayback() {
        mBtnPlay.setBackgroundResource(R.mipmap.play_start_two);
        hideLoadingAnim();
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
    }

    protected void clearLog() {
        logBuffer.setLength(0);
    }

    private boolean isValidUrl(String url) {
        boolean bValid = false;
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://"))) {
            bValid = true;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.contains(".flv")) {
                    playType = PLAY_TYPE_VOD_FLV;
                } else if (url.contains(".m3u8")) {
                    playType = PLAY_TYPE_VOD_HLS;
                } else if (url.toLowerCase().contains(".mp4")) {
                    playType = PLAY_TYPE_VOD_MP4;
                } else {
                    Toast.makeText(getApplicationContext(), "播放地址不合法!", Toast.LENGTH_SHORT).show();
                    bValid = false;
                }
            } else {
                Toast.makeText(getApplicationContext(), "播放地址不合法!", Toast.LENGTH_SHORT).show();
                bValid = false;
            }
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法!", Toast.LENGTH_SHORT).show();
        }
        return bValid;
    }

    /**
     * Adds msg as a new line, prefixed with the time of day. When the buffer is longer than
     * maxLogLength, the oldest text is removed from the front. Every entry starts with "\n", so
     * the first pass finds it at index 0 and removes only that character, and the next pass
     * removes the rest of the oldest entry up to the following newline. Trimming happens before
     * the append, so afterwards the buffer can be over the limit by up to one entry until the next
     * call.
     */
    protected void logEvent(int event, String msg) {
        String str = "receive event: " + event + ", " + msg;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
        String date = df.format(System.currentTimeMillis());

        while (logBuffer.length() > maxLogLength) {
            int index = logBuffer.indexOf("\n");
            if (index == 0) index = 1;
            logBuffer = logBuffer.delete(0, index);
        }
        logBuffer = logBuffer.append("\n[" + date + "]" + msg);

    }

    /**
     * The cast requires the loading ImageView's drawable to be an AnimationDrawable. Both
     * animation methods do nothing when the bound view is null.
     */
    private void showLoadingAnim() {
        if (mLoadingView != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * Runs on first render, from stopPlayback, and so on every stop or restart.
     */
    private void hideLoadingAnim() {
        if (mLoadingView != null) {
            loadingLayout.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
            animationDrawable.stop();
        }
    }

    /**
     * All five buttons make the same call: each passes its own platform key plus the same match
     * fields, with "VIDEO" as the content type, and then dismisses the popup.
     */
    private void showShareDialog() {
        final SharePopup sharePopup = new SharePopup(this);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ShareHelper.shareMatchVideo("Wechat",match.user_icon,match.user_id,match.id,"VIDEO",match.title,match.user_nick,match.view_count,match.fight_id);
                sharePopup.dismiss();
            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ShareHelper.shareMatchVideo("WechatMoments",match.user_icon,match.user_id,match.id,"VIDEO",match.title,match.user_nick,match.view_count,match.fight_id);
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ShareHelper.shareMatchVideo("SinaWeibo",match.user_icon,match.user_id,match.id,"VIDEO",match.title,match.user_nick,match.view_count,match.fight_id);
                sharePopup.dismiss();
            }
        });
        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMatchVideo("QQ",match.user_icon,match.user_id,match.id,"VIDEO",match.title,match.user_nick,match.view_count,match.fight_id);
                sharePopup.dismiss();
            }
        });
        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMatchVideo("QZone",match.user_icon,match.user_id,match.id,"VIDEO",match.title,match.user_nick,match.view_count,match.fight_id);
                sharePopup.dismiss();
            }
        });

    }

    /**
     * Recommendation list for portrait. setItems stores the given list itself, so later changes to
     * it show after notifyDataSetChanged. Each row looks up its views once and keeps them in its
     * tag for reuse.
     */
    private class VoidAdapter extends BaseAdapter {

        ArrayList<MatchModel> items = new ArrayList<>();
        public void setItems(ArrayList<MatchModel> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final MatchModel video = items.get(i);
            ItemHolder holder;
            if (view == null) {
                view = LayoutInflater.from(NormalHPlayerActivity.this).inflate(R.layout.item_void_list, null);
                holder = new ItemHolder();
                holder.layout = (LinearLayout) view.findViewById(R.id.layout);
                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.void_imag);
                holder.titleView = (TextView) view.findViewById(R.id.void_name);
                holder.countView = (TextView) view.findViewById(R.id.void_count);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            AppUtils.setImageFromUri(holder.imageView,video.image);
            holder.titleView.setText(video.title);
            holder.countView.setText(video.click_count+"次观看");
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens a new instance of this activity for the tapped video and finishes the
                    // current one, so each recommendation followed does not add another screen to
                    // the back stack.
                    NormalHPlayerActivity.start(NormalHPlayerActivity.this,video);
                    finish();
                }
            });
            return view;
        }

        class ItemHolder {
            LinearLayout layout;
            SimpleDraweeView imageView;
            TextView titleView;
            TextView countView;
        }
    }

    /**
     * Same as VoidAdapter except that it inflates item_void_list_h; it is used while fullScreen is
     * true.
     */
    private class HorizontalVoidAdapter extends BaseAdapter {

        ArrayList<MatchModel> items = new ArrayList<>();
        public void setItems(ArrayList<MatchModel> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final MatchModel video = items.get(i);
            ItemHolder holder;
            if (view == null) {
                view = LayoutInflater.from(NormalHPlayerActivity.this).inflate(R.layout.item_void_list_h, null);
                holder = new ItemHolder();
                holder.layout = (LinearLayout) view.findViewById(R.id.layout);
                holder.imageView = (SimpleDraweeView) view.findViewById(R.id.void_imag);
                holder.titleView = (TextView) view.findViewById(R.id.void_name);
                holder.countView = (TextView) view.findViewById(R.id.void_count);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            AppUtils.setImageFromUri(holder.imageView,video.image);
            holder.titleView.setText(video.title);
            holder.countView.setText(video.click_count+"次观看");
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NormalHPlayerActivity.start(NormalHPlayerActivity.this,video);
                    finish();
                }
            });
            return view;
        }

        class ItemHolder {
            LinearLayout layout;
            SimpleDraweeView imageView;
            TextView titleView;
            TextView countView;
        }
    }

    /**
     * Fixed list of report reasons. Each row's position equals its index in reportReasons, and the
     * popup's click handler relies on that.
     */
    private class ReportAdapter extends BaseAdapter {

        String[] reasons;
        public ReportAdapter(String[] reasons) {
            this.reasons = reasons;
        }
        @Override
        public int getCount() {
            return reasons.length;
        }
        @Override public Object getItem(int position) {return reasons[position];}
        @Override public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextHolder holder;
            if (view == null) {
                view = LayoutInflater.from(NormalHPlayerActivity.this).inflate(R.layout.report_item, null);
                holder = new TextHolder();
                holder.titleView = (TextView) view.findViewById(R.id.report_text);
                view.setTag(holder);
            } else {
                holder = (TextHolder) view.getTag();
            }
            holder.titleView.setText(reasons[i]);
            return view;
        }

        class TextHolder {
            TextView titleView;
        }
    }

}
