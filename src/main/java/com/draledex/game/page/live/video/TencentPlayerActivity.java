/*
 * Plays one video or live stream in a full-screen activity built on TXLivePlayer, with host info,
 * sharing, following, reporting and download actions around it. A launcher puts a type string and
 * a payload in the intent. initData wires every control, loadIntentData copies the payload into
 * plain fields such as playUrl, userId and videoId, and a programmatic click on the play button
 * then starts playback. startPlay validates the URL, which also picks playType, configures the
 * player and registers this activity as its listener, so onPlayEvent and onNetStatus drive the
 * spinner, seek bar, log text and restart on end. Network requests go through VideoPlayerPresenter
 * and return to onResult keyed by a tag string.
 */
package com.draledex.game.page.live.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.homepage.VideoInfo;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.mycenter.myvideo.DataVideo;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.HomePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.wlf.filedownloader.FileDownloader;

/**
 * Implements VideoPlayerView so the presenter can deliver results and messages, and
 * ITXLivePlayListener so the player can push playback events and periodic network statistics back
 * to it.
 */
public class TencentPlayerActivity extends BaseMVPActivity implements VideoPlayerView, ITXLivePlayListener{
    /**
     * Labels shown in the report list; the tapped row's position indexes this array, and that
     * entry's text is sent as the report content.
     */
    private static final String[] reportReasons = {"政治谣言", "色情低俗", "恶意扰乱直播间秩序", "商业广告", "其他"};
    private Boolean autoStart =true;
    private TXCloudVideoView videoView;
    private TXLivePlayer player = null;
    private TXLivePlayConfig playConfig;
    /**
     * renderMode is set to 1 in initData and renderRotation toggles between 0 and 270; both are
     * reapplied to the player on every startPlay, so a restart keeps the current rotation.
     */
    private int renderMode;
    private int renderRotation;

    private RelativeLayout loadingLayout;
    private ImageView loadingImage;

    public TextView statusText;
    public TextView logText;
    private SeekBar seekBar;
    private Button playButton;
    private Button stopButton;
    private Button logButton;
    private Button rotateButton;
    private Button hwDecodeButton;
    private Button cacheStrategyButton;
    private Button fastButton;
    private Button smoothButton;
    private Button autoButton;
    /**
     * Starts at 0, which matches no strategy, so the setCacheStrategy(3) call in initData is never
     * skipped by its equality guard.
     */
    private int cacheMode;
    private ScrollView logScrollView;
    private ImageView downloadImage;

    private String playUrl; // 播放的url
    private String viewCount;
    /**
     * paused only matters while playing and only for playTypes 2, 3 and 4; the play button,
     * onResume and the decode toggle read it to choose between resume and a fresh start.
     */
    private boolean paused = false;
    private boolean hwDecode = false;
    /**
     * Comes from the share extra; when true the share dialog also passes nickname and viewer
     * count, and viewCount is only filled in that case.
     */
    private boolean shareEnabled;

    /**
     * At most one of these payload objects is filled, chosen by type in loadIntentData; homePage
     * and userInfoDialog are set later by showHomePage and updated by follow results.
     */
    GameRoomMode gameRoom;
    MatchModel matchModel;
    DataVideo dataVideo;
    HomePageSimple homePage;
    VideoInfo videoInfo;
    HomePopup userInfoDialog;

    /**
     * Plain copies of payload fields, so sharing, downloading and the host lookup work the same
     * whatever model launched the activity; a branch that does not set one leaves it null.
     */
    String type;
    String userId;
    String userNick;
    String image;
    String title;
    String gameId;
    String downloadUrl;
    String videoId;

    /**
     * Log text for the log panel; appendLog keeps it near logMaxLength characters and resetPlayer
     * empties it at each start.
     */
    StringBuffer logBuffer = new StringBuffer("");
    private final int logMaxLength = 3000;// 日志缓存超出这个最大长度时从头部逐行删除
    /**
     * True once a start has succeeded and not since been stopped; toggled by the play button and
     * cleared on stop, disconnect and end.
     */
    private boolean playing;
    /**
     * playStartTime is taken when startPlay succeeds and used to time the first frame;
     * lastProgressTime is shared by the seek release and the progress throttle in onPlayEvent.
     */
    private long playStartTime = 0;
    private long lastProgressTime = 0;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean seeking = false;
    private TextView durationText;
    private TextView playStartText;
    private LinearLayout cacheStrategyLayout;

    private View rootView;

    /**
     * Player mode passed to startPlay. checkPlayUrl sets 2 for flv, 3 for m3u8 and 4 for mp4, and
     * the LocalPreview type sets 4 directly; only these three are treated as pausable, and any
     * other value means stop and restart.
     */
    private int playType = 0; // RTMP播放
    @BindView(R.id.orientation)
    Button orientation;
    @BindView(R.id.top_layout)
    RelativeLayout top_layout;
    @BindView(R.id.play_progress)
    LinearLayout play_progress;
    @BindView(R.id.viod_head_icon)
    SimpleDraweeView viod_head_icon;
    @BindView(R.id.viod_host_name)
    TextView viod_host_name;
    @BindView(R.id.void_share)
    ImageView void_share;
    @BindView(R.id.void_download)
    ImageView void_download;
    @BindView(R.id.void_dismiss)
    ImageView void_dismiss;

    /**
     * 0 while the top bar and progress bar are shown, 1 while they are hidden; click_hide_ui flips
     * it.
     */
    public int uiHidden = 0;


    /**
     * Returns the lazily created VideoPlayerPresenter, so the base class and this activity share
     * one instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getRequestPresenter();
    }

    /**
     * Launches with a GameRoomMode payload and a type; no share extra is put, so shareEnabled
     * reads false.
     */
    public static void startWithGameRoom(Context context, GameRoomMode gameRoomMode, String tyle) {
        Intent starter = new Intent(context, TencentPlayerActivity.class);
        starter.putExtra("info", gameRoomMode);
        starter.putExtra("type", tyle);
        context.startActivity(starter);
    }

    /**
     * Like startWithGameRoom but also sets the share flag, which selects the share dialog that
     * includes the viewer count.
     */
    public static void startWithShare(Context context, GameRoomMode gameRoomMode, String type, boolean share) {
        Intent starter = new Intent(context, TencentPlayerActivity.class);
        starter.putExtra("info", gameRoomMode);
        starter.putExtra("type", type);
        starter.putExtra("share", share);
        context.startActivity(starter);
    }

    /**
     * Launches from a bare URL for the types that read url from the intent; the gameId extra is
     * read only by the new branch.
     */
    public static void startWithUrl(Context context, String url, String gameId, String type) {
        Intent starter = new Intent(context, TencentPlayerActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("gameId", gameId);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // initData builds the player and binds all controls before loadIntentData and the final
        // performClick; setCacheStrategy and the play click both use player, so it must exist
        // first.
        renderMode = 1;
        renderRotation = 0;
        // A fresh config is made each time, while an existing player is reused.
        playConfig = new TXLivePlayConfig();
        if (player == null){
            player = new TXLivePlayer(this);
        }
        logText = (TextView) findViewById(R.id.logViewEvent);
        statusText = (TextView) findViewById(R.id.logViewStatus);
        downloadImage = (ImageView) findViewById(R.id.iv_play_download);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.disableLog(true);
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        // An empty listener still makes the loading layer clickable, so taps on it are consumed
        // instead of reaching the views behind.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        playing = false;
        statusText.setVisibility(View.GONE);
        statusText.setMovementMethod(new ScrollingMovementMethod());
        logText.setMovementMethod(new ScrollingMovementMethod());
        logScrollView = (ScrollView) findViewById(R.id.scrollview);
        logScrollView.setVisibility(View.GONE);

        playButton = (Button) findViewById(R.id.btnPlay);
        // 直播和点播播放逻辑
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausable types (2, 3, 4) toggle pause and swap the icon without stopping; other
                // types stop fully. When not playing, playing flips only if startPlay succeeds.
                if (playing) {
                    if (playType == 2 || playType == 3 || playType == 4) {
                        if (paused) {
                            player.resume();
                            playButton.setBackgroundResource(R.mipmap.play_stop_two);
                        } else {
                            player.pause();
                            playButton.setBackgroundResource(R.mipmap.play_start_two);
                        }
                        paused = !paused;
                    } else {
                        stopPlayback();
                        playing = !playing;
                    }
                } else {
                    // 启动播放
                    if (startPlay(playUrl))
                        playing = !playing;
                }
            }
        });

        stopButton = (Button) findViewById(R.id.btnStop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full stop: the player clears its frame, both flags reset, and the time label and
                // seek bar return to zero so the next click starts from the beginning.
                stopPlayback();
                playing = false;
                paused = false;
                if (playStartText != null)
                    playStartText.setText("00:00");
                if (seekBar != null)
                    seekBar.setProgress(0);
            }
        });

        logButton = (Button) findViewById(R.id.btnLog);
        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status text's visibility stands for the whole log panel; on showing, the
                // buffer is copied in once, and later events refresh it only while the panel is
                // visible.
                if (statusText.getVisibility() == View.GONE) {
                    statusText.setVisibility(View.VISIBLE);
                    logScrollView.setVisibility(View.VISIBLE);
                    logText.setText(logBuffer);
                    scrollLogToBottom(logScrollView, logText);
                    logButton.setBackgroundResource(R.drawable.log_hidden);
                } else {
                    statusText.setVisibility(View.GONE);
                    logScrollView.setVisibility(View.GONE);
                    logButton.setBackgroundResource(R.drawable.log_show);
                }
            }
        });

        rotateButton = (Button) findViewById(R.id.btnOrientation);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Cycles between 0 and 270 degrees; these are the only two values ever
                    // assigned.
                    if (renderRotation == 0) {
                        rotateButton.setBackgroundResource(R.drawable.portrait);
                        renderRotation = 270;
                    } else if (renderRotation == 270) {
                        rotateButton.setBackgroundResource(R.drawable.landscape);
                        renderRotation = 0;
                    }
                    player.setRenderRotation(renderRotation);
                }
            }
        });

        hwDecodeButton = (Button) findViewById(R.id.btnHWDecode);
        // Full opacity marks hardware decoding on, alpha 100 marks it off.
        hwDecodeButton.getBackground().setAlpha(hwDecode ? 255 : 100);
        hwDecodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hwDecode = !hwDecode;
                hwDecodeButton.getBackground().setAlpha(hwDecode ? 255 : 100);
                if (hwDecode) {
                    Toast.makeText(getApplicationContext(),
                            "已开启硬件解码加速，切换会重启播放流程!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "已关闭硬件解码加速，切换会重启播放流程!", Toast.LENGTH_SHORT).show();
                }
                // The decoder choice is applied only in startPlay, so a running stream is stopped
                // and restarted; because the restart plays again, a set paused flag is cleared and
                // the view resumed to match.
                if (playing) {
                    stopPlayback();
                    startPlay(playUrl);
                    if (paused) {
                        if (videoView != null)
                            videoView.onResume();
                        paused = false;
                    }
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as seconds and shown as mm:ss, so 125 shows 02:05; this runs
                // for user drags and for updates set from onPlayEvent.
                playStartText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only on release; stamping lastProgressTime here makes onPlayEvent ignore
                // progress for 500 ms, so the thumb does not jump back to a stale position.
                if (player != null)
                    player.seek(seekBar.getProgress());
                lastProgressTime = System.currentTimeMillis();
                seeking = false;
            }
        });
        durationText = (TextView) findViewById(R.id.duration);
        playStartText = (TextView) findViewById(R.id.play_start);
        durationText.setTextColor(Color.rgb(255, 255, 255));
        playStartText.setTextColor(Color.rgb(255, 255, 255));

        cacheStrategyButton = (Button) findViewById(R.id.btnCacheStrategy);
        cacheStrategyLayout = (LinearLayout) findViewById(R.id.layoutCacheStrategy);
        cacheStrategyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the panel that holds the three cache strategy buttons.
                cacheStrategyLayout
                        .setVisibility(cacheStrategyLayout
                                .getVisibility() == View.VISIBLE ? View.GONE
                                : View.VISIBLE);
            }
        });

        // Applies the auto strategy before any button is tapped; it needs player and playConfig
        // from the start of initData.
        setCacheStrategy(3);
        // 极速（当缓存小于1s时不停优化缓存时间）
        fastButton = (Button) findViewById(R.id.radio_btn_fast);
        fastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCacheStrategy(1);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        // 流畅（缓存5s后再开始播放）
        smoothButton = (Button) findViewById(R.id.radio_btn_smooth);
        smoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCacheStrategy(2);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        // 自动（自动调整1~5s）
        autoButton = (Button) findViewById(R.id.radio_btn_auto);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCacheStrategy(3);
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.play_progress);

        // The strategy entry button is hidden, so the panel it opens cannot be reached from it.
        cacheStrategyButton.setVisibility(View.GONE);
        rootView = findViewById(R.id.root);
        // Tapping the root closes the cache strategy panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
                cacheStrategyLayout.setVisibility(View.GONE);
            }
        });

        // Must run before the click below: it sets type, playUrl and, for LocalPreview, playType,
        // all read by startPlay.
        loadIntentData();

        // Starts playback at once through the same path as a user tap, since playing is still
        // false here.
        playButton.performClick();
    }

    @OnClick(R.id.view_receive_post_write_back)
    void clickback(View view){
        AppManager.getInstance().finishActivity(this);
    }


    @OnClick(R.id.rl_layout)
    void click_hide_ui(View view){
        // Each tap on the video area flips uiHidden; INVISIBLE keeps the bars' space, so the
        // layout does not shift.
        if (uiHidden==0){
            hideUi();
            uiHidden = 1;
        }else {
            showUi();
            uiHidden = 0;
        }
    }

    public void hideUi() {
        top_layout.setVisibility(View.INVISIBLE);
        play_progress.setVisibility(View.INVISIBLE);
    }

    public void showUi(){
        top_layout.setVisibility(View.VISIBLE);
        play_progress.setVisibility(View.VISIBLE);
    }

    private void loadIntentData() {
        // getStringExtra returns null when the extra is absent, and type is dereferenced here and
        // in startPlay, so every launcher must put a type. An unknown type matches no branch and
        // leaves playUrl null, which checkPlayUrl then rejects.
        type = getIntent().getStringExtra("type");
        shareEnabled = getIntent().getBooleanExtra("share",false);
        // live and livenew copy the same fields from different models, and both report the view by
        // the item id.
        if (type.equals("live")) {
            gameRoom = (GameRoomMode) getIntent().getSerializableExtra("info");
            if (shareEnabled){
                viewCount = gameRoom.view_count;
            }
            playUrl = gameRoom.url;
            AppUtils.setImageFromUri(viod_head_icon, gameRoom.user_icon);
            viod_host_name.setText(gameRoom.user_nick);
            userId = gameRoom.user_id;
            userNick = gameRoom.user_nick;
            image = gameRoom.image;
            title = gameRoom.title;
            gameId = gameRoom.game_id;
            downloadUrl = gameRoom.download_android;
            videoId = gameRoom.id;
            ReportManager.getInstance(this).reportVideo(gameRoom.id);
        } else if (type.equals("livenew")) {
            matchModel =(MatchModel) getIntent().getSerializableExtra("info");
            if (shareEnabled){
                viewCount = matchModel.view_count;
            }
            playUrl = matchModel.url;
            AppUtils.setImageFromUri(viod_head_icon, matchModel.user_icon);
            viod_host_name.setText(matchModel.user_nick);
            userId = matchModel.user_id;
            userNick = matchModel.user_nick;
            image = matchModel.image;
            title = matchModel.title;
            gameId = matchModel.game_id;
            downloadUrl = matchModel.download_android;
            videoId = matchModel.id;
            ReportManager.getInstance(this).reportVideo(matchModel.id);
        } else if (type.equals("js")) {
            // js and LocalPreview carry only a URL, so host, share and download controls are
            // hidden because nothing fills them.
            playUrl = getIntent().getStringExtra("url");
            viod_head_icon.setVisibility(View.GONE);
            viod_host_name.setVisibility(View.GONE);
            void_share.setVisibility(View.GONE);
            void_download.setVisibility(View.GONE);
        }else if (type.equals("new")){
            gameRoom = (GameRoomMode) getIntent().getSerializableExtra("info");
            videoId = gameRoom.id;
            playUrl = gameRoom.url;
            title = gameRoom.title;
            image = gameRoom.image;
            viod_head_icon.setVisibility(View.GONE);
            viod_host_name.setVisibility(View.GONE);
            void_share.setVisibility(View.VISIBLE);
            void_download.setVisibility(View.GONE);
            // This branch reports the gameId extra rather than the payload id.
            ReportManager.getInstance(this).reportVideo(getIntent().getStringExtra("gameId"));
        } else if (type.equals("my")) {
            dataVideo = (DataVideo) getIntent().getSerializableExtra("info");
            playUrl = dataVideo.getUrl();
            AppUtils.setImageFromUri(viod_head_icon, dataVideo.getUser_icon());
            viod_host_name.setText(dataVideo.getUser_nick());
            // Concatenating with an empty string turns the getters' results into strings for
            // request bodies and share calls.
            userId = "" + dataVideo.getUser_id();
            userNick = dataVideo.getUser_nick();
            image = dataVideo.getImage();
            title = dataVideo.getTitle();
            gameId = "" + dataVideo.getGame_id();
            videoId = "" + dataVideo.getId();
            downloadUrl = dataVideo.getDownload_android();
        } else if (type.equals("LocalPreview")) {
            playUrl = getIntent().getStringExtra("url");
            LogUtil.debug("player","url--->"+playUrl);
            // Set here because startPlay skips checkPlayUrl for this type, which would otherwise
            // have chosen playType.
            playType = 4;
            viod_head_icon.setVisibility(View.GONE);
            viod_host_name.setVisibility(View.GONE);
            void_share.setVisibility(View.GONE);
            void_download.setVisibility(View.GONE);
        } else if (type.equals("homepage")) {
            videoInfo = (VideoInfo) getIntent().getSerializableExtra("info");
            playUrl = videoInfo.getUrl();
            AppUtils.setImageFromUri(viod_head_icon, videoInfo.getUser_icon());
            viod_host_name.setText(videoInfo.getUser_nick());
            userId = "" + videoInfo.getUser_id();
            userNick = videoInfo.getUser_nick();
            image = videoInfo.getImage();
            title = videoInfo.getTitle();
            gameId = "" + videoInfo.getGame_id();
            videoId = "" + videoInfo.getId();
            downloadUrl = videoInfo.getDownload_android();
        }
        // Runs after every branch, so the download button is hidden for all types, including those
        // that set downloadUrl.
        void_download.setVisibility(View.GONE); // 隐藏下载按钮

    }

    @OnClick(R.id.viod_host_name)
    void click_host_info(View view) {
        // Shows the loading dialog and asks for the host's profile; the reply reaches onResult
        // under the same tag and opens showHomePage.
        showLoading("");
        getRequestPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{userId}), "user_homepage_simple");
    }

    @OnClick(R.id.void_share)
    void click_share(View view) {
        // shareEnabled picks the dialog: when it is set, shares go through shareMatchVideo with
        // nickname and viewer count.
        if (shareEnabled){
            showShareDialogWithCount();
        }else {
            showShareDialog();
        }
    }

    @OnClick(R.id.view_receive_post_write_orientation)
    void clickManage(View view){
        // landscape2 is updated by onConfigurationChanged, so each tap requests the opposite of
        // the orientation last reported.
        if(landscape2){
            LogUtil.debug("player--","SCREEN_ORIENTATION_PORTRAIT");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            LogUtil.debug("player--","SCREEN_ORIENTATION_LANDSCAPE");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    boolean landscape2 = false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resource configuration; any other orientation value leaves landscape2
        // unchanged.
        int ot = getResources().getConfiguration().orientation;
        if(ot == Configuration.ORIENTATION_PORTRAIT){
            LogUtil.debug("player--","Configuration.ORIENTATION_PORTRAIT");
            landscape2 = false;
        }else if(ot == Configuration.ORIENTATION_LANDSCAPE){
            LogUtil.debug("player--","Configuration.ORIENTATION_LANDSCAPE");
            landscape2 = true;
        }
    }

    @OnClick(R.id.void_download)
    void click_download(View view) {
        // Both a game id and a download link are needed; the server is told of the download first,
        // and the file download starts only when onResult sees this tag.
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(downloadUrl)) {
            showLoading("");
            getRequestPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"am_game_id", "app_system", "source", "holder_id"}, new String[]{gameId, "android", "video", videoId}), "user_game_download");
        } else {
            showToast("暂无下载");
        }
    }

    @Override
    public void setNoMore() {

    }

    /**
     * Creates the presenter on first use and caches it in the base class field, so every request
     * reuses one instance.
     */
    protected VideoPlayerPresenter getRequestPresenter() {
        if (presenter == null) {
            presenter = new VideoPlayerPresenter(this);
        }
        return (VideoPlayerPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tencent_player;
    }

    /**
     * Each button shares the same image, user, video id and title to a different target, then
     * closes the popup.
     */
    private void showShareDialog() {
        final SharePopup sharePopup = new SharePopup(this);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGameRoom("Wechat", image, userId, videoId, "VIDEO", title);
                sharePopup.dismiss();
            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGameRoom("WechatMoments", image, userId, videoId, "VIDEO", title);
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGameRoom("SinaWeibo", image, userId, videoId, "VIDEO", title);
                sharePopup.dismiss();
            }
        });
        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGameRoom("QQ", image, userId, videoId, "VIDEO", title);
                sharePopup.dismiss();
            }
        });
        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGameRoom("QZone", image, userId, videoId, "VIDEO", title);
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Same popup as showShareDialog, but sharing goes through shareMatchVideo with nickname and
     * viewer count; the second button only closes the popup.
     */
    private void showShareDialogWithCount() {
        final SharePopup sharePopup = new SharePopup(this);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMatchVideo("Wechat", image, userId, videoId, "VIDEO", title,userNick,viewCount,"");
                sharePopup.dismiss();
            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMatchVideo("SinaWeibo", image, userId, videoId, "VIDEO",title,userNick,viewCount,"");
                sharePopup.dismiss();
            }
        });
        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMatchVideo("QQ", image, userId, videoId, "VIDEO",title,userNick,viewCount,"");
                sharePopup.dismiss();
            }
        });
        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMatchVideo("QZone", image, userId, videoId, "VIDEO",title,userNick,viewCount,"");
                sharePopup.dismiss();
            }
        });

    }

    @Override
    public void onResult(Object result, String type) {
        // Every request made here first shows the loading dialog, so it is hidden before
        // dispatching on the tag; a tag with no branch, such as inform, ends there.
        hideLoading();
        if (type.equals("user_game_download")) {
            try {
                // An exception from starting the download or saving the record shows a failure
                // toast; the saved record uses the title and image as its name and icon.
                FileDownloader.start(downloadUrl);
                DownLoadModel model = new DownLoadModel();
                model.icon = image;
                model.name = title;
                model.url = downloadUrl;
                DownloadDao.getInstance(this).save(model);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("下载出错");
            }

        } else if (type.equals("follow_enhance")) {
            showToast("关注成功");
            // Updating homePage.isFollow matters because the follow button picks follow or
            // unfollow from it at click time; the label changes only while the popup is showing.
            if (homePage != null)
                homePage.isFollow = "1";
            if (userInfoDialog != null) {
                if (userInfoDialog.isShowing()) {
                    userInfoDialog.followButton.setText("已关注");
                }
            }
        } else if (type.equals("un_follow_enhance")) {
            showToast("取消关注成功");
            if (homePage != null)
                homePage.isFollow = "0";
            if (userInfoDialog != null) {
                if (userInfoDialog.isShowing()) {
                    userInfoDialog.followButton.setText("关注");
                }
            }
        } else if (type.equals("user_homepage_simple")) {
            // The presenter hands the result back untyped; this cast takes the
            // user_homepage_simple reply to be a BaseEntity of HomePageSimple.
            BaseEntity<HomePageSimple> baseEntity = (BaseEntity<HomePageSimple>) result;
            showHomePage(baseEntity.result_json);
        }
    }

    private void showHomePage(HomePageSimple homePage1) {
        // Kept in fields so later follow replies in onResult can update both the model and this
        // popup.
        homePage = homePage1;
        userInfoDialog = new HomePopup(this);
        userInfoDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        userInfoDialog.nameText.setText(homePage.user_nick);
        userInfoDialog.signatureText.setText(homePage.user_log);
        userInfoDialog.fansFollowText.setText("关注：  " + homePage.follow_count);
        userInfoDialog.fansText.setText("粉丝:  " + homePage.fans_count);
        userInfoDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ReportPopup reportPopup = new ReportPopup(TencentPlayerActivity.this);
                reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportAdapter reportAdapter = new ReportAdapter(reportReasons);
                reportPopup.reportList.setAdapter(reportAdapter);
                // The row position indexes reportReasons, so tapping row 2 sends the third label
                // as content, together with the host's user id.
                reportPopup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        showLoading("");
                        getRequestPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content", "inform_user_id"}, new String[]{reportReasons[i], homePage.user_id}), "inform");
                        reportPopup.dismiss();
                    }
                });
            }
        });
        // When present, level_viewer must be numeric text, since it is parsed for the rank
        // background.
        if (!AppUiUtils.isEmptyOrNull(homePage.level_viewer)) {
            userInfoDialog.levelText.setText("Lv." + homePage.level_viewer);
            int level = Integer.parseInt(homePage.level_viewer);
            AppUiUtils.setRankBackground(userInfoDialog.levelText, level);
        }
        AppUtils.setImageFromUri(userInfoDialog.headIcon, homePage1.user_icon);
        // user_sex "1" shows the male icon; any other value shows the female one.
        if (homePage.user_sex.equals("1")) {
            userInfoDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            userInfoDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }
        userInfoDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile navigation and following need a logged-in user; otherwise checkLogin
                // shows the login prompt and nothing else happens.
                if (checkLogin())
                    HomePageActivity.startPage(TencentPlayerActivity.this, homePage.user_id, "video", "");
            }
        });
        // isFollow "0" means not followed; any other value shows the followed label.
        if (homePage.isFollow.equals("0")) {
            userInfoDialog.followButton.setText("关注");
        } else {
            userInfoDialog.followButton.setText("已关注");
        }
        userInfoDialog.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // Sends type 0 to unfollow or 1 to follow, chosen from the current isFollow.
                    if (homePage.isFollow.equals("1")) {
                        showLoading("");
                        getRequestPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"0", homePage.user_id}), "un_follow_enhance");
                    } else {
                        showLoading("");
                        getRequestPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", homePage.user_id}), "follow_enhance");
                    }
                }
            }
        });

    }

    /**
     * Lists the report reasons as single text rows, reusing the inflated row and its holder when
     * the list recycles a view.
     */
    private class ReportAdapter extends BaseAdapter {
        String[] items;

        public ReportAdapter(String[] reportReasons) {
            this.items = reportReasons;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A null view means a new row to inflate; otherwise the holder stored in its tag saves
            // the lookup.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(TencentPlayerActivity.this).inflate(R.layout.report_item, null);
                viewHolder.textView = (TextView) view.findViewById(R.id.report_text);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.textView.setText(items[i]);
            return view;
        }


        class ViewHolder {
            TextView textView;
        }

    }

    @Override
    public void showMessage(String message) {
        // Presenter messages also end a pending request, so the loading dialog is hidden before
        // the toast.
        hideLoading();
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops with the last frame cleared and releases the video view.
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 切回前台恢复播放
        if (playing && !paused) {
            if (playType == 2 || playType == 3 || playType == 4) {
                if (player != null) {
                    player.resume();
                }
            } else {
                startPlay(playUrl);
            }
        }
        if (videoView != null)
            videoView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onResume: pausable types are paused and kept, others are stopped. playing is
        // left unchanged, which is what lets onResume restart.
        if (playType == 2 || playType == 3 || playType == 4) {
            if (player != null) {
                player.pause();
            }
        } else
            stopPlayback();
        if (videoView != null)
            videoView.onPause();
    }

    private boolean startPlay(String mSrc) {
        // LocalPreview skips URL checks and relies on playType 4 from loadIntentData; other types
        // must pass checkPlayUrl, which also sets playType.
        if (!type.equals("LocalPreview")){
            if (!checkPlayUrl(mSrc)) return false;
        }
        // The configuration is reapplied on every start, so rotation, render mode, decoder and
        // cache settings from the controls take effect.
        resetPlayer();
        playButton.setBackgroundResource(R.mipmap.play_stop_two);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(hwDecode);
        player.setRenderRotation(renderRotation);
        player.setRenderMode(renderMode);
        player.setConfig(playConfig);
        int result = player.startPlay(mSrc, playType);
        // A result of -2 gets its own toast; any non-zero result restores the play icon and
        // returns false, so callers leave playing unchanged.
        if (result == -2) {
            Toast.makeText(getApplicationContext(),
                    "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队",
                    Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            playButton.setBackgroundResource(R.mipmap.play_start_two);
            return false;
        } else {
            appendLog(0, "点击播放按钮！播放类型：" + playType);
        }

        // The spinner stays until PLAY_BEGIN; playStartTime is the base for the first-render cost
        // logged there.
        showLoading();
        playStartTime = System.currentTimeMillis();
        return true;
    }

    private void stopPlayback() {
        // The icon and spinner are reset first, so the UI reads stopped even when player is null.
        playButton.setBackgroundResource(R.mipmap.play_start_two);
        hideLoadingView();
        if (player != null) {
            // The listener is removed before stopping, so events raised during the stop do not
            // reach onPlayEvent.
            player.setPlayListener(null);
            player.stopPlay(true); // true代表清除最后一帧画面
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void showLoading() {
        // loadingImage is null until initData runs, so both spinner methods do nothing before
        // that; its drawable must be an AnimationDrawable.
        if (loadingImage != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    private void hideLoadingView() {
        if (loadingImage != null) {
            loadingLayout.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
        }
    }

    // 如果直播放开始播放新的直播，则重新初始化状态
    protected void resetPlayer() {
        // startPlay calls this on every start, so the log only covers the current attempt.
        logBuffer.setLength(0);
        logText.setText("");
        statusText.setText("");
    }

    private boolean checkPlayUrl(final String playUrl) {
        // Only http, https and rtmp prefixes get past this first test; an empty or other URL is
        // rejected with a toast.
        if (TextUtils.isEmpty(playUrl)
                || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl
                .startsWith("rtmp://"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                playType = 2; // 播放flv
            } else if (playUrl.contains(".m3u8")) {
                playType = 3; // 播放hls
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                playType = 4;
            } else {
                Toast.makeText(getApplicationContext(), "播放地址不合法!", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            // rtmp地址不支持播放
            Toast.makeText(getApplicationContext(), "播放地址不合法!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // 用于打印log的
    protected void appendLog(int event, String log) {
        final String logMsg = "receive event: " + event + ", " + log;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        String dateTime = dateFormat.format(System.currentTimeMillis());
        // Trims whole lines from the head while the buffer exceeds 3000 characters. Entries start
        // with a newline, so indexOf often returns 0; that is bumped to 1 so one character goes,
        // and the next pass finds the following newline and removes the oldest entry's text.
        while (this.logBuffer.length() > this.logMaxLength) {
            int index = this.logBuffer.indexOf("\n");
            if (index == 0) {
                index = 1;
            }
            this.logBuffer = this.logBuffer.delete(0, index);
        }
        // Each entry is a newline, a millisecond timestamp in brackets and the message.
        this.logBuffer = this.logBuffer.append("\n[" + dateTime + "]" + log);
    }

    // 这里会接收到直播的一些状态，如该直播是否有效，已经连接上了服务器等
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // PLAY_BEGIN hides the spinner and logs the time elapsed since startPlay succeeded.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            long streamLoadTime = System.currentTimeMillis() - playStartTime;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + streamLoadTime);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress events update the UI at most once per 500 ms and are never logged because
            // of the early return; a reading of progress 65 and duration 300 shows 01:05 of 05:00
            // and sets the bar's max to 300.
            if (!seeking) {
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                long curTS = System.currentTimeMillis();

                // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
                if (Math.abs(curTS - lastProgressTime) >= 500) {
                    lastProgressTime = curTS;
                    if (seekBar != null)
                        seekBar.setProgress(progress);
                    if (playStartText != null)
                        playStartText.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                    if (durationText != null)
                        durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    if (seekBar != null)
                        seekBar.setMax(duration);
                }
            }
            return;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Disconnect and end reset the same state as the stop button; only PLAY_END is
            // restarted further down.
            stopPlayback();
            playing = false;
            paused = false;
            if (playStartText != null)
                playStartText.setText("00:00");
            if (seekBar != null)
                seekBar.setProgress(0);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        }


        // Every other event is logged with its message and shown in the panel if it is open.
        appendLog(event, param.getString(TXLiveConstants.EVT_MSG));

        if (logScrollView.getVisibility() == View.VISIBLE) {
            logText.setText(logBuffer);
            scrollLogToBottom(logScrollView, logText);
        }
        // Negative event codes have their message shown as a toast.
        if (event < 0) {
            Toast.makeText(getApplicationContext(),
                    param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT)
                    .show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
        }
        // After the reset above, an ended stream is started again from its URL, so playback loops;
        // playing takes the result, so a failed restart leaves it false.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 播放结束后重新开始播放
            playing = startPlay(playUrl);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Called periodically by the player; the text is written even while the status view is
        // hidden.
        String str = formatNetStatus(status);
        statusText.setText(str);

        // Logs the video width and height on every status tick.
        LogUtil.debug("playerwideo", "w:" + status.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "---h:" + status.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT));
    }

    /**
     * Builds a four-row table: three rows of three left-aligned columns of widths 14, 14 and 12,
     * then a row of two, filled in argument order.
     */
    protected String formatNetStatus(Bundle status) {
        // (CPU_USAGE),
        // VIDEO_W,
        // VIDEO_H,
        // NET_SPEED,
        // VIDEO_FPS,
        // ARA,VRA,
        // CACHE_SIZE,
        // CODEC_DROP_CNT,
        // NET_JITTER,
        // SET_VIDEO_BITRATE,
        // SERVER_IP 服务器IP
        final String format = "%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-12s";
        final String cpu = "CPU:" + status.getString(TXLiveConstants.NET_STATUS_CPU_USAGE);
        final String res =
                "RES:" + status.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + status.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
        final String spd = "SPD:" + status.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps";
        final String jitter = "JIT:" + status.getInt(TXLiveConstants.NET_STATUS_NET_JITTER);
        final String fps = "FPS:" + status.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS);
        final String arabitrate = "ARA:" + status.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps";
        final String queSize =
                "QUE:" + status.getInt(TXLiveConstants.NET_STATUS_CODEC_CACHE) + "|" + status.getInt(TXLiveConstants.NET_STATUS_CACHE_SIZE);
        final String lostCnt =
                "DRP:" + status.getInt(TXLiveConstants.NET_STATUS_CODEC_DROP_CNT) + "|" + status.getInt(TXLiveConstants.NET_STATUS_DROP_SIZE);
        final String vra = "VRA:" + status.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps";
        final String svr = "SVR:" + status.getString(TXLiveConstants.NET_STATUS_SERVER_IP);
        final String avra = "AVRA:" + status.getInt(TXLiveConstants.NET_STATUS_SET_VIDEO_BITRATE);
        return String.format(format, cpu, res, spd, jitter, fps, arabitrate, queSize, lostCnt, vra, svr, avra);
    }

    /**
     * Used both when the log panel opens and after each logged event while it is visible.
     */
    public static void scrollLogToBottom(final ScrollView scrollView,
                                         final View view) {
        if (scrollView == null || view == null) {
            return;
        }
        // Scrolls so the bottom of the content meets the bottom of the viewport: a 900 px log in a
        // 600 px view scrolls to 300, and shorter content stays at 0.
        int offset = view.getMeasuredHeight() - scrollView.getMeasuredHeight();
        if (offset < 0) {
            offset = 0;
        }
        scrollView.scrollTo(0, offset);
    }

    public void setCacheStrategy(int mode) {
        // Repeating the current mode does nothing. Mode 1 pins the auto cache window to 1 s, mode
        // 2 fixes a 5 s cache without auto adjustment, and mode 3 lets it adjust between 1 and 5
        // s; other values only record the mode.
        if (this.cacheMode == mode)
            return;
        this.cacheMode = mode;

        switch (cacheMode) {
            case 1:
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(1);
                playConfig.setMinAutoAdjustCacheTime(1);
                player.setConfig(playConfig);
                break;
            case 2:
                playConfig.setAutoAdjustCacheTime(false);
                playConfig.setCacheTime(5);
                player.setConfig(playConfig);
                break;
            case 3:
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(5);
                playConfig.setMinAutoAdjustCacheTime(1);
                player.setConfig(playConfig);
                break;

            default:
                break;
        }
    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void onLoadFailed() {

    }

    private boolean checkLogin() {
        MyUserInfo userInfo = getUserInfo();
        // A missing user or empty token counts as a guest: a non-cancelable dialog offers login
        // and the method returns false, so callers skip their action and do not retry it after
        // login.
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            final CommonDialog commonDialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            commonDialog.applyWidth(commonDialog);
            commonDialog.setCancelable(false);
            commonDialog.setTitle("提示");
            commonDialog.setMessage("当前模式为游客模式,是否登录?");
            commonDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            commonDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startLogin(TencentPlayerActivity.this, false);
                    dialog.dismiss();
                }
            });
            commonDialog.show();
            return false;
        }else {
            return true;
        }
    }
}
