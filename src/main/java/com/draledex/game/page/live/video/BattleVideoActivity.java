/*
 * Shows a full-screen vertical pager of game rooms. One Tencent live player lives in a single
 * inflated container view, and that view is moved into whichever page the pager settles on, where
 * it starts that room's stream. The room list arrives through the intent extra "info" and grows by
 * pages of 12 fetched through the presenter as the user nears the end. Every presenter request
 * reports back through onResult, keyed by its action string, or through showErrResponse, and each
 * handler acts on the room at currentPosition. Widgets of the current page are cached in fields so
 * later responses and handler messages update the visible page.
 */
package com.draledex.game.page.live.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.FullScreenVideoView;
import com.draledex.game.widget.VerticalViewPager;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * Implements LivePlayerView to receive presenter results and errors, and ITXLivePlayListener to
 * receive playback events from livePlayer once playRoom registers this activity as its listener.
 */
public class BattleVideoActivity extends BaseMVPActivity implements LivePlayerView, ITXLivePlayListener {

    /**
     * Starts as an empty subscription so the unsubscribe call in onDestroy has an object to act
     * on.
     */
    private Subscription subscription = rx.subscriptions.Subscriptions.empty();
    private com.draledex.game.page.live.video.BattleVideoActivity.VideoPagerAdapter pagerAdapter;
    /**
     * Index into roomList of the page the pager last reported. Click handlers, onResult and the
     * share buttons all read the room at this index when they run.
     */
    private int currentPosition;
    /**
     * Size of the list received through the intent. It is set only in initData and is not updated
     * when more pages are appended.
     */
    private int listSize;
    SimpleDraweeView coverImage;
    /**
     * True while another page of rooms may be requested. It is cleared as soon as a request is
     * sent and set again by onResult if a full page arrives.
     */
    private boolean hasMore = false;
    /**
     * Number of 12-item pages already loaded. The next request asks for summonPage + 1.
     */
    private int summonPage;
    private VerticalViewPager viewPager;
    private RelativeLayout playerContainer;
    /**
     * Starts at -1 so the first settled page, index 0, counts as a change and gets the player
     * attached.
     */
    private int lastPosition = -1;
    private TXLivePlayer livePlayer = null;
    private TXLivePlayConfig playConfig;                                   //播放配置
    /**
     * Default stream type. checkPlayUrl overwrites it with the type matching each URL before
     * startPlay uses it.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
    private boolean isPlaying;
    private ImageView loadingImage;
    private TXCloudVideoView cloudVideoView;
    private ArrayList<GameRoomMode> roomList;
    private ImageView summonImage;
    private GestureDetector.OnGestureListener gestureListener = null;
    private GestureDetector gestureDetector;
    TextView followView, summonCountView;
    ProgressBar summonProgress;
    ImageView summonHeart;
    /**
     * While false, dispatchTouchEvent consumes every event after the gesture detector has seen it,
     * so no child view receives touches.
     */
    boolean touchEnabled = true;

    private FullScreenVideoView videoView;

    /**
     * The list travels as a Serializable extra. initData casts it back and calls size() on it, so
     * the extra must be present.
     */
    public static void start(Context context, ArrayList<GameRoomMode> list) {
        Intent intent = new Intent(context, BattleVideoActivity.class);
        intent.putExtra("info", list);
        context.startActivity(intent);
    }

    /**
     * Must run before the first touch reaches dispatchTouchEvent, which dereferences
     * gestureDetector; initData calls it first.
     */
    private void initGesture() {
        gestureListener = new FlingGestureListener();
        gestureDetector = new GestureDetector(this, gestureListener);
    }
    /**
     * The detector is fed every event before normal dispatch, so a fling is recognised even when a
     * child view consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Only onFling acts. Every other callback returns false and never claims the gesture.
     */
    private class FlingGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // A left swipe needs more than 300 px of travel and more than 300 px/s of horizontal
            // speed. For example, going from x=800 down to x=400 at velocityX -900 gives 400 > 300
            // and 900 > 300, which opens the current host's home page. Guests are ignored
            // silently, with no login prompt. A rightward swipe of more than 300 px matches the
            // empty branch and does nothing.
            if (event1 != null && event2 != null) {
                if (event1.getX() - event2.getX() > 300
                        && Math.abs(velocityX) > 300) {
                    MyUserInfo user = getUserInfo();
                    if (user != null && !TextUtils.isEmpty(user.user_token)) {

                        HomePageActivity.startPage(com.draledex.game.page.live.video.BattleVideoActivity.this, roomList.get(currentPosition).user_id, "", "");
                        // Called right after starting the page so the new activity slides in from
                        // the right.
                        overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
                    }
                } else if (event2.getX() - event1.getX() > 300) {

                }
            }

            return false;
        }
    }

    /**
     * Creates the presenter lazily. The cast holds because this is where the presenter field gets
     * its value, and createPresenter returns this same instance.
     */
    protected LivePlayerPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LivePlayerPresenter(this);
        }
        return (LivePlayerPresenter) presenter;
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    public void setData(List data) {
    }

    @Override
    public void appendData(List data) {

    }

    /**
     * Decides whether more pages may be requested. If listSize is 10, hasMore becomes false. If it
     * is 24 with 24 rooms, 24 % 12 == 0, so hasMore is true and summonPage is 2, and the next
     * request asks for page 3. If it is 30, neither branch matches because 30 % 12 is 6, and both
     * fields keep their previous values.
     */
    private void updateSummonState() {
        if (listSize < 24) {
            hasMore = false;
        } else if (roomList.size() >= 12 && roomList.size() % 12 == 0) {
            hasMore = true;
            summonPage = roomList.size() / 12;
        }
    }

    @Override
    public void setNoMore() {

    }

    @Override
    protected void initViews() {
        // Sets the window to full screen in initViews, which runs before initData.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        initGesture();

        // Unchecked cast of the intent extra. Its size is captured in listSize before
        // updateSummonState reads it.
        roomList = (ArrayList<GameRoomMode>) getIntent().getSerializableExtra("info");
        listSize = roomList.size();
        updateSummonState();

        viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        videoView = (FullScreenVideoView) findViewById(R.id.video_play_video_view);
        // Inflated once with no parent. This single container, with its one TXCloudVideoView, is
        // re-parented into each current page, so only one video surface exists.
        playerContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_video_container, null);
        playConfig = new TXLivePlayConfig();
        // Lets the player adapt its buffer between 1 and 5 seconds.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
        }
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        cloudVideoView = (TXCloudVideoView) playerContainer.findViewById(R.id.video_view);
        cloudVideoView.disableLog(true);
        loadingImage = (ImageView) playerContainer.findViewById(R.id.loadingImageView);
        summonImage = (ImageView) playerContainer.findViewById(R.id.summonImageView);
        loadingImage.setVisibility(View.GONE);
        isPlaying = false;

        pagerAdapter = new com.draledex.game.page.live.video.BattleVideoActivity.VideoPagerAdapter();
        // onPageScrolled fires repeatedly during a drag and reports the page at the start of the
        // visible range. That index becomes currentPosition. When it reaches the third-from-last
        // room, a request goes out for the next page of 12.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                if (hasMore && currentPosition == roomList.size() - 3) {

                    // Cleared before the request is sent, so the many scroll callbacks at the same
                    // index send only one request. onResult sets it again when a full page
                    // arrives.
                    hasMore = false;
                    Map<String, String> bodyMap = new HashMap<String, String>();
                    bodyMap.put("page_no", "" + (summonPage + 1));
                    bodyMap.put("page_size", "12");
                    getPresenter().request(AppUtils.buildJsonBodyFromMap(bodyMap), "live_summon_list_enhence");

                }
            }
        });
        // transformPage runs for every attached page on every scroll frame. Only the page whose id
        // equals currentPosition, resting exactly at offset 0 and different from lastPosition,
        // moves the player. The lastPosition check stops the player from restarting on each frame
        // while the page rests.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                ViewGroup view = (ViewGroup) page;
                LogUtil.debug("yzs", "---->调用viewpager_change");
                if (view.getId() == currentPosition) {
                    if (position == 0 && currentPosition != lastPosition) {
                        // A View can have only one parent, so the container is detached from the
                        // previous page before attachPlayer adds it here. Adding a view that still
                        // has a parent throws IllegalStateException.
                        if (playerContainer.getParent() != null && playerContainer.getParent() instanceof ViewGroup) {
                            LogUtil.debug("yzs", "---->调用viewpager_remove");
                            ViewGroup parent = (ViewGroup) playerContainer.getParent();
                            parent.removeView(playerContainer);
                        }

                        // The cover is shown again for the new page. uiHandler hides it (message
                        // 1001) after playback begins.
                        coverImage = (SimpleDraweeView) view.findViewById(R.id.loading_img);
                        AppUtils.setImageFromUri(coverImage, roomList.get(currentPosition).image);
                        coverImage.setVisibility(View.VISIBLE);

                        // These widgets belong to the current page and are cached for onResult,
                        // which updates them after follow and summon responses.
                        followView = (TextView) view.findViewById(R.id.iv_head_gz);
                        summonCountView = (TextView) view.findViewById(R.id.summon_num);

                        summonHeart = (ImageView) view.findViewById(R.id.summon_xin);
                        summonProgress = (ProgressBar) view.findViewById(R.id.summon_progres);
                        LogUtil.debug("yzs", "---->即将reload");
                        attachPlayer((ViewGroup) view.findViewById(R.id.player_layout), currentPosition);
                    }
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // currentPosition is still 0 here, so the pager opens on the first room.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Adds the container, starts playback, then records lastPosition. lastPosition is recorded
     * even when playRoom rejects the URL, so that page is not retried until the user leaves and
     * comes back.
     */
    private void attachPlayer(ViewGroup container, int position) {
        container.addView(playerContainer);
        playRoom(position);
        lastPosition = position;
    }

    /**
     * Plays the URL of the room at currentPosition. Its only caller passes that same index. On a
     * rejected URL it returns false after checkPlayUrl's toast. The view and listener are set
     * again on every start because stopPlayback clears the listener.
     */
    private boolean playRoom(int position) {
        String playUrl = roomList.get(currentPosition).url;
        if (!checkPlayUrl(playUrl)) {
            return false;
        }
        livePlayer.setPlayerView(cloudVideoView);
        livePlayer.setPlayListener(this);
        livePlayer.setConfig(playConfig);
        livePlayer.setAutoPlay(true);
        livePlayer.startPlay(playUrl, playType);
        return true;
    }

    /**
     * Clears the play listener before stopping, so this activity gets no further events from the
     * player until playRoom registers it again.
     */
    private void stopPlayback() {
        hideLoadingView();
        if (livePlayer != null) {

            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        isPlaying = false;
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread. Messages
     * that arrive once the activity is finishing are dropped. It is also passed to
     * PlayMessagePopup. Message 8004 opens ticket purchase with the ticketId saved by
     * showErrResponse.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1001:
                    // Hides the cover of whichever page is current when the message is handled,
                    // because coverImage is the field cached by the page transformer.
                    coverImage.setVisibility(View.GONE);
                    break;

                case 1002:
                    // Hides the overlay shown after a successful summon, two seconds after
                    // onResult posted the message.
                    summonImage.setVisibility(View.GONE);

                    break;
                case 8004:
                    TicketPayActivity.start(com.draledex.game.page.live.video.BattleVideoActivity.this, ticketId);
                    break;
            }
        }
    };

    /**
     * Maps player events to UI. Play-begin hides the spinner and hides the cover 500 ms later.
     * Disconnect or end stops playback. Loading shows the spinner, and the first I-frame hides it.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            uiHandler.sendEmptyMessageDelayed(1001,500);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlayback();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoadingView();
        }

        // Any negative event code shows the SDK's EVT_MSG text as a toast. This runs in addition
        // to any action taken above for the same event.
        if (event < 0) {
            Toast.makeText(getApplicationContext(), param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            uiHandler.sendEmptyMessageDelayed(1001,500);
        }

        //播放结束后重新播放当前条目
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Runs after the PLAY_END branch above has already called stopPlayback. playRoom
            // registers the listener again and replays the same room, so a finished video loops.
            playRoom(currentPosition);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * This no-argument overload drives the spinner inside the player container. The
     * showLoading("") calls elsewhere use a different overload. The cast requires the image's
     * drawable to be an AnimationDrawable. The null check covers calls made before initData has
     * found the view.
     */
    private void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.start();
        }
    }

    private void hideLoadingView() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
            anim.stop();
        }
    }

    /**
     * Accepted URLs are http(s), rtmp, or an absolute local path starting with "/". For http(s)
     * URLs playType is chosen by substring. ".mp4" is matched case-insensitively, but ".flv"
     * and ".m3u8" are not. rtmp URLs play as live RTMP and local paths as local video.
     */
    private boolean checkPlayUrl(String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式和本地播放方式（绝对路径，如\"/sdcard/test.mp4\"）!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (playUrl.startsWith("rtmp://")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else {
            playType = TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summon_video;
    }

    /**
     * Runs once per page from instantiateItem. Every handler reads roomList.get(currentPosition)
     * at click time, not the page's own index, so each action targets the current room.
     */
    private void bindClickListeners(View master) {
        master.findViewById(R.id.iv_play_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Android download link, shows a toast. Otherwise it only asks the server
                // first; the file download itself starts in onResult under "user_game_download".
                if (TextUtils.isEmpty(roomList.get(currentPosition).download_android)) {
                    showToast("暂无下载");
                } else {
                    LogUtil.debug("yzs", "videoInfo.game_id---->" + roomList.get(currentPosition).game_id);
                    showLoading("");
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"am_game_id", "app_system", "source", "holder_id"}, new String[]{roomList.get(currentPosition).game_id, "android", "video", roomList.get(currentPosition).id}), "user_game_download");

                }
            }
        });

        master.findViewById(R.id.test_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        master.findViewById(R.id.iv_head_gz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login dialog and no request is sent. The outcome arrives in
                // onResult as "follow_enhance".
                if (checkLoggedIn()) {
                    showLoading("");
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", roomList.get(currentPosition).user_id}), "follow_enhance");
                }
            }
        });
        master.findViewById(R.id.ll_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here. The response, "user_homepage_simple", opens the profile
                // popup through bindHomePage.
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{roomList.get(currentPosition).user_id}), "user_homepage_simple");
            }
        });
        master.findViewById(R.id.iv_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(com.draledex.game.page.live.video.BattleVideoActivity.this);
            }
        });

        master.findViewById(R.id.event_summon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same "gm_summon_user" request as the heart icon below, but without the
                // already-summoned check.
                if (checkLoggedIn()) {
                    showLoading("");
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"summon_id"}, new String[]{roomList.get(currentPosition).id}), "gm_summon_user");
                }
            }
        });

        master.findViewById(R.id.content_guard_imag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLoggedIn()) {
                    WebMallActivity.start(com.draledex.game.page.live.video.BattleVideoActivity.this, roomList.get(currentPosition).user_id, "", "");
                }
            }
        });

        final ImageView summonHeartView = (ImageView) master.findViewById(R.id.summon_xin);
        master.findViewById(R.id.summon_xin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkLoggedIn()) {
                    // isSummon is "1" either from the server data or after onResult records a
                    // successful summon, so a repeat tap shows a toast instead of sending another
                    // request.
                    if (roomList.get(currentPosition).isSummon.equals("1")) {
                        ToastUtils.show(com.draledex.game.page.live.video.BattleVideoActivity.this,"您已召唤完成");
                    } else {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"summon_id"}, new String[]{roomList.get(currentPosition).id}), "gm_summon_user");
                    }
                }

            }
        });
    }

    @Override
    public void onResult(Object result, String action) {
        // Every response first clears the loading indicator started by the matching request.
        hideLoading();
        if (action.equals("user_game_download")) {
            try {
                // Starts the download, then records it in DownloadDao. An exception from either
                // call shows the error toast. If start succeeds and saving fails, the download
                // continues even though the error toast appears.
                org.wlf.filedownloader.FileDownloader.start(roomList.get(currentPosition).download_android);
                DownLoadModel model = new DownLoadModel();
                model.icon = roomList.get(currentPosition).image;
                model.name = roomList.get(currentPosition).title;
                model.url = roomList.get(currentPosition).download_android;
                DownloadDao.getInstance(this).save(model);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("下载出错");
            }

        } else if (action.equals("follow_enhance")) {
            showToast("关注成功");
            // Updates the room entry, the current page's follow label, and, when present, the
            // cached profile and open popup so they show the new state.
            roomList.get(currentPosition).isFollow = "1";
            followView.setVisibility(View.GONE);
            if (homePage != null) {
                homePage.isFollow = "1";
            }
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.followButton.setText("已关注");
            }
        } else if (action.equals("un_follow_enhance")) {
            showToast("取消关注成功");
            roomList.get(currentPosition).isFollow = "0";
            followView.setVisibility(View.VISIBLE);
            if (homePage != null) {
                homePage.isFollow = "0";
            }
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.followButton.setText("关注");
            }
        } else if (action.equals("user_homepage_simple")) {
            bindHomePage((HomePageSimple) ((BaseEntity) result).result_json);
        } else if (action.equals("homepage_init") || action.equals("live_summon_list_enhence")) {
            // Handles a page of rooms. 12 results: summonPage increments and hasMore stays true. 1
            // to 11: they are appended and hasMore becomes false. 0: nothing is appended and
            // hasMore becomes false. setCurrentItem after notifyDataSetChanged keeps the same room
            // on screen.
            ArrayList<GameRoomMode> roomListNew = (ArrayList<GameRoomMode>) result;
            if (roomListNew.size() == 0) {
                hasMore = false;
            } else if (roomListNew.size() < 12) {
                roomList.addAll(roomListNew);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition);
                hasMore = false;
            } else {
                summonPage++;
                roomList.addAll(roomListNew);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition);
                hasMore = true;
            }
        } else if (action.equals("room_enter")) {
            //房间信息
            liveModel = (LiveModelW) result;
            // Entering a room takes two requests. The room model is stored in liveModel so the
            // gift-list response can use it.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        } else if (action.equals("base_gift_list")) {
            hideLoading();
            //礼物列表

            liveModel.user_icon = roomList.get(currentPosition).user_icon;
            // A scren_type of "Y" opens the vertical watch screen; any other value opens the
            // horizontal one.
            if (liveModel.scren_type.equals("Y")) {
                WatchVLiveActivity.start(this, liveModel);
            } else {
                WatchHLiveActivity.start(this, liveModel);
            }
        } else if (action.equals("gm_summon_user")) {
            // Marks the room as summoned. The counters are compared as strings: current "5" and
            // total "10" set max 10, progress 5 and text "5". Equal values leave the bar
            // unchanged. The overlay shows for two seconds either way.
            GameRoomMode gameRoomMode = (GameRoomMode) result;
            roomList.get(currentPosition).isSummon = "1";
            if (!gameRoomMode.current_summon.toString().equals(gameRoomMode.total_summon.toString())) {
                // Integer.parseInt throws NumberFormatException if either count is not a plain
                // integer.
                summonProgress.setMax(Integer.parseInt(gameRoomMode.total_summon));
                summonProgress.setProgress(Integer.parseInt(gameRoomMode.current_summon));
                summonCountView.setText(gameRoomMode.current_summon);
            }
            summonImage.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(1002, 2000);

        }
    }

    @Override
    public void showMessage(String message) {
        // Error text from the presenter also ends the loading indicator, then shows as a toast.
        hideLoading();
        showToast(message);
    }

    /**
     * ticketId is filled from an error response and read when uiHandler gets message 8004.
     * password holds the last submitted room password.
     */
    private String ticketId = "";
    private String password = "";

    /**
     * Branches on the server error code. "-53" opens the room-over screen for the current host.
     * "-901" saves the returned value as ticketId and shows a popup wired to uiHandler. "-902" or
     * "-4" opens the password dialog, and "-4" first shows a wrong-password toast. Other codes
     * only clear loading.
     */
    @Override
    public void showErrResponse(ErrResponseEntity err) {
        hideLoading();
        if (err.getCode().equals("-53")) {
            LogUtil.debug("yzs", "fragment--->房间已关闭！");
            LiveOverActivity.start(this, roomList.get(currentPosition).user_nick, roomList.get(currentPosition).user_icon);
        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("yzs", "err.result_json--->" + err.result_json_not_resolve.toString());
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("yzs", "ticket_id--->" + ticketId);
            new PlayMessagePopup(this, "buy_ticket"
                    , "温馨提示", "取消"
                    , "去购买", "该直播间需要门票。", uiHandler).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            // The dialog closes on either button. On submit, the code expects the button's tag to
            // hold the password EditText. An empty entry shows a toast and does not reopen the
            // dialog; otherwise enterRoom retries with that password.
            passwordDialog = DialogUtils.createPasswordDialog(this
                    , "房间密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_pwd_cancel) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                }
                            } else if (v.getId() == R.id.btn_pwd_submit) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                }

                                EditText et_password = (EditText) v.getTag();
                                if (TextUtils.isEmpty(et_password.getText().toString())) {
                                    showToast("请输入密码");
                                } else {
                                    password = et_password.getText().toString();
                                    enterRoom(password);
                                }
                            }
                        }
                    });
            // Not cancelable, so only the two buttons close it.
            passwordDialog.setCancelable(false);
        }
    }

    private Dialog passwordDialog;

    /**
     * An empty password sends "room_enter" without a password key; otherwise both fields are sent.
     * The result continues in onResult.
     */
    private void enterRoom(String pwd) {
        showLoading("");
        if (TextUtils.isEmpty(pwd)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{roomList.get(currentPosition).user_id}), "room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{roomList.get(currentPosition).user_id, pwd}), "room_enter");
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onRefreshDone() {
        // Re-evaluates paging from the initial listSize and the current roomList size.
        updateSummonState();
    }

    @Override
    public void onPause() {
        // Pauses and resumes the shared player with the activity, keeping the current stream.
        super.onPause();
        if (livePlayer != null) {
            livePlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player before destroying its view, then drops both references. The dialog is
        // dismissed so its window does not outlive the activity. Delayed uiHandler messages still
        // pending are dropped by its isFinishing check.
        super.onDestroy();
        if(livePlayer!=null){
            livePlayer.stopPlay(true);
            livePlayer = null;
        }

        if(cloudVideoView!=null){
            cloudVideoView.onDestroy();
            cloudVideoView = null;
        }
        playConfig = null;
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        subscription.unsubscribe();
        viewPager.removeAllViews();
    }

    /**
     * The row index picks both the text shown in ReportAdapter and the content sent in the report,
     * so order matters.
     */
    private static final String[] REPORT_REASONS = {"政治谣言", "色情低俗", "恶意扰乱直播间秩序", "商业广告", "其他"};

    /**
     * The most recently opened profile popup and its data. The follow and unfollow responses in
     * onResult update them when they exist.
     */
    com.draledex.game.widget.popup.HomePopup infoDialog;
    HomePageSimple homePage;

    /**
     * Each of the five buttons shares the current room under its platform name with type "SUMMON",
     * then closes the popup.
     */
    private void showShareDialog() {
        SharePopup shareDialog = new SharePopup(this);
        shareDialog.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        shareDialog.wxFriendBtn.setOnClickListener(new

                                                           View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   ShareHelper.shareGameRoom("Wechat", roomList.get(currentPosition).image, roomList.get(currentPosition).user_id, roomList.get(currentPosition).id, "SUMMON", roomList.get(currentPosition).title);
                                                                   shareDialog.dismiss();
                                                               }
                                                           });

        shareDialog.wxTimelineBtn.setOnClickListener(new

                                                             View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     ShareHelper.shareGameRoom("WechatMoments", roomList.get(currentPosition).image, roomList.get(currentPosition).user_id, roomList.get(currentPosition).id, "SUMMON", roomList.get(currentPosition).title);
                                                                     shareDialog.dismiss();
                                                                 }
                                                             });

        shareDialog.weiboBtn.setOnClickListener(new

                                                        View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ShareHelper.shareGameRoom("SinaWeibo", roomList.get(currentPosition).image, roomList.get(currentPosition).user_id, roomList.get(currentPosition).id, "SUMMON", roomList.get(currentPosition).title);
                                                                shareDialog.dismiss();
                                                            }
                                                        });

        shareDialog.qqBtn.setOnClickListener(new

                                                     View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             ShareHelper.shareGameRoom("QQ", roomList.get(currentPosition).image, roomList.get(currentPosition).user_id, roomList.get(currentPosition).id, "SUMMON", roomList.get(currentPosition).title);
                                                             shareDialog.dismiss();
                                                         }
                                                     });

        shareDialog.zoneBtn.setOnClickListener(new

                                                       View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               ShareHelper.shareGameRoom("QZone", roomList.get(currentPosition).image, roomList.get(currentPosition).user_id, roomList.get(currentPosition).id, "SUMMON", roomList.get(currentPosition).title);
                                                               shareDialog.dismiss();
                                                           }
                                                       });


    }


    /**
     * Returns true when a user token exists. Otherwise it shows a non-cancelable prompt whose
     * confirm button opens login, and returns false so the caller skips its action. The user must
     * tap again after logging in.
     */
    private boolean checkLoggedIn() {
        MyUserInfo user = getUserInfo();
        if (user == null || TextUtils.isEmpty(user.user_token)) {
            CommonDialog loginDialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            loginDialog.applyWidth(loginDialog);
            loginDialog.setCancelable(false);
            loginDialog.setTitle("提示");
            loginDialog.setMessage("当前模式为游客模式,是否登录?");
            loginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            loginDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startLogin(com.draledex.game.page.live.video.BattleVideoActivity.this, false);
                    dialog.dismiss();
                }
            });
            loginDialog.show();
            return false;
        }
        return true;
    }


    /**
     * Lists the report reasons, reusing convertView and its ViewHolder tag so rows are not
     * inflated again while scrolling.
     */
    private class ReportAdapter extends BaseAdapter {
        String[] items;

        public ReportAdapter(String[] items) {
            this.items = items;
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return items[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ReportViewHolder rvh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(com.draledex.game.page.live.video.BattleVideoActivity.this).inflate(R.layout.report_item, null);
                rvh = new ReportViewHolder();
                rvh.reportText = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(rvh);
            } else {
                rvh = (ReportViewHolder) convertView.getTag();
            }
            rvh.reportText.setText(items[position]);
            return convertView;
        }

        class ReportViewHolder {
            TextView reportText;
        }
    }

    /**
     * Caches the profile, shows the popup, then fills it in. Label text, level background, avatar,
     * sex icon and the button handlers all come from homePage.
     */
    private void bindHomePage(HomePageSimple simpleHomePage) {
        homePage = simpleHomePage;

        infoDialog = new com.draledex.game.widget.popup.HomePopup(this);
        infoDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        infoDialog.nameText.setText(homePage.user_nick);
        infoDialog.signatureText.setText(homePage.user_log);
        infoDialog.fansFollowText.setText("关注：  " + homePage.follow_count);
        infoDialog.fansText.setText("粉丝:  " + homePage.fans_count);


        infoDialog.reportLayout.setOnClickListener(

                new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v) {
                        final ReportPopup reportDialog = new ReportPopup(com.draledex.game.page.live.video.BattleVideoActivity.this);
                        reportDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        ReportAdapter adapter = new ReportAdapter(REPORT_REASONS);
                        reportDialog.reportList.setAdapter(adapter);
                        // Sends the chosen reason and the profiled user's id as "inform". onResult
                        // has no branch for that action, so a successful response only clears
                        // loading.
                        reportDialog.reportList.setOnItemClickListener(new

                                                                               AdapterView.OnItemClickListener()

                                                                               {
                                                                                   @Override
                                                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                                       showLoading("");
                                                                                       getPresenter().request(
                                                                                               AppUtils.buildJsonBodyFromArrays(new String[]{"content", "inform_user_id"}, new String[]{REPORT_REASONS[position], homePage.user_id}), "inform");
                                                                                       reportDialog.dismiss();

                                                                                   }
                                                                               });

                    }
                });
        // The level shows only when present. Integer.parseInt throws if it is not numeric.
        if (!AppUiUtils.isEmptyOrNull(homePage.level_viewer)) {
            infoDialog.levelText.setText("Lv." + homePage.level_viewer);
            int level = Integer.parseInt(homePage.level_viewer);
            AppUiUtils.setRankBackground(infoDialog.levelText, level);
        }
        AppUtils.setImageFromUri(infoDialog.headIcon, homePage.user_icon);
        // A user_sex of "1" shows the male icon; any other value shows the female icon.
        if (homePage.user_sex.equals("1")) {
            infoDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            infoDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }

        infoDialog.homeButton.setOnClickListener(new

                                                         View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 if (checkLoggedIn()) {
                                                                     HomePageActivity.startPage(com.draledex.game.page.live.video.BattleVideoActivity.this, homePage.user_id, "", "");
                                                                 }
                                                             }
                                                         });
        // The label comes from the current room's isFollow, while the click below decides from
        // homePage.isFollow. onResult updates both after each follow change.
        if (roomList.get(currentPosition).isFollow.equals("0")) {
            infoDialog.followButton.setText("关注");
        } else {
            infoDialog.followButton.setText("已关注");
        }

        infoDialog.followButton.setOnClickListener(new

                                                           View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   if (checkLoggedIn()) {
                                                                       // If homePage.isFollow is "1", it sends an unfollow
                                                                       // ("type" "0"). Otherwise it sends a follow ("type"
                                                                       // "1"), and the two follow branches send the same
                                                                       // request.
                                                                       if (homePage.isFollow.equals("1")) {
                                                                           showLoading("");
                                                                           getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"0", homePage.user_id}), "un_follow_enhance");
                                                                       } else if (homePage.user_id.equals(roomList.get(currentPosition).user_id)) {
                                                                           showLoading("");
                                                                           getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", homePage.user_id}), "follow_enhance");
                                                                       } else {
                                                                           showLoading("");
                                                                           getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", homePage.user_id}), "follow_enhance");
                                                                       }
                                                                   }
                                                               }
                                                           });

    }


    private LiveModelW liveModel;

    /**
     * One page per room. getCount reads roomList directly, so notifyDataSetChanged after
     * onResult's addAll exposes the new pages.
     */
    class VideoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return roomList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            // Inflated without a parent and then added to the container; the view is returned as
            // the page's key.
            final View v = LayoutInflater.from(container.getContext()).inflate(R.layout.view_video_item, null);
            AppUtils.setImageFromUri((SimpleDraweeView) v.findViewById(R.id.anchor_img), roomList.get(position).image);
            final TextView memberCountsView = (TextView) v.findViewById(R.id.tv_member_counts);
            final ImageView shareView = (ImageView) v.findViewById(R.id.test_share);
            TextView nameView = (TextView) v.findViewById(R.id.tv_host_name);
            nameView.setText(roomList.get(position).user_nick);
            AppUtils.setImageFromUri((SimpleDraweeView) v.findViewById(R.id.iv_head_icon), roomList.get(position).user_icon);
            final TextView followTextView = (TextView) v.findViewById(R.id.iv_head_gz);

            ProgressBar progress = (ProgressBar) v.findViewById(R.id.summon_progres);
            TextView summonNumView = (TextView) v.findViewById(R.id.summon_num);
            TextView summonLevelView = (TextView) v.findViewById(R.id.summon_lv);
            AppUtils.setImageFromUri((SimpleDraweeView) v.findViewById(R.id.summon_icon), roomList.get(position).game_image);
            ImageView summonHeartView = (ImageView) v.findViewById(R.id.summon_xin);

            // The position is stored as both tag and view id. The page transformer matches getId()
            // against currentPosition, and destroyItem finds the page by the same id.
            v.setTag(position);

            if (roomList.get(position).isSummon.equals("1")) {
                org.wlf.filedownloader.base.Log.d("zqk", "isSummon====" + roomList.get(position).isSummon);
            }
            // The summon bar is filled from the room's strings. Integer.parseInt throws if either
            // is not a plain integer.
            progress.setMax(Integer.parseInt(roomList.get(position).total_summom));
            progress.setProgress(Integer.parseInt(roomList.get(position).current_summon));
            summonNumView.setText(Integer.parseInt(roomList.get(position).current_summon) + "");
            summonLevelView.setText(roomList.get(position).garde);
            // The follow label is hidden for hosts already followed; onResult toggles it later on
            // the current page.
            if (roomList.get(position).isFollow.equals("1")) {
                followTextView.setVisibility(View.GONE);
            } else
                followTextView.setVisibility(View.VISIBLE);
            final ImageView summonEventView = (ImageView) v.findViewById(R.id.event_summon);
            shareView.setVisibility(View.VISIBLE);
            // Wires this page's buttons; they act on currentPosition, not on this page's position.
            bindClickListeners(v);
            v.setId(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the page by the id set in instantiateItem and removes it from the pager.
            container.removeView(container.findViewById(position));
        }
    }


}
