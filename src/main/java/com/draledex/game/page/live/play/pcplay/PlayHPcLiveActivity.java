/*
 * Hosts a landscape live room for its owner: it previews the room's own stream in a
 * TXCloudVideoView, joins the room's IM group, sends a room heartbeat on a timer, and drives a set
 * of overlay float windows for chat, guessing, battles, punishments and the camera. initData reads
 * the LiveModelP extra, then joins the group, starts the heartbeat, requests guess data and
 * prepares the player. User actions in the float views reach floatMenuListener, which turns them
 * into presenter requests. The presenter's answers come back through the PlayHObMatchView
 * callbacks, and IM events arrive through groupListener; both update the shared fields guessState,
 * questionList, togetherId and state, and the float views. The float views are created in
 * showFloatMenu, and most handlers touch them without null checks, so they must exist before any
 * callback or message arrives.
 */
package com.draledex.game.page.live.play.pcplay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.live.newtop.FloatBattleOverView;
import com.draledex.game.page.live.newtop.FloatBattleShowNameView;
import com.draledex.game.page.live.newtop.FloatBattleView;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatGuessResultView_new;
import com.draledex.game.page.live.newtop.FloatGuessSetView;
import com.draledex.game.page.live.newtop.FloatHOnlineView;
import com.draledex.game.page.live.newtop.FloatNoTalkingView;
import com.draledex.game.page.live.newtop.FloatPunishFemaleView;
import com.draledex.game.page.live.newtop.FloatPunishMaleView;
import com.draledex.game.page.live.newtop.FloatingCameraView;
import com.draledex.game.page.live.newtop.FloatingView;
import com.draledex.game.page.live.newtop.LiveTopView;
import com.draledex.game.page.live.play.Lotterybean;
import com.draledex.game.page.live.play.PlayHObMatchPresenter;
import com.draledex.game.page.live.play.PlayHObMatchView;
import com.draledex.game.page.live.top.FloatBadGiftForAnim;
import com.draledex.game.page.live.top.FloatBadGiftForGif;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.chat.LinkDialog;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.draledex.game.widget.popup.SharePopup;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's view and as the player's listener, so playback events and request
 * results both land in this class.
 */
public class PlayHPcLiveActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePlayListener {

    /**
     * Render target for the player, looked up and sized in initPlayer and destroyed in onDestroy.
     */
    private TXCloudVideoView videoView;

    /**
     * Built once in initPlayer and applied again on every startPlay.
     */
    private TXLivePlayConfig playConfig;

    /**
     * Main overlay; chat, online count and battle status are all written into its child views, so
     * it must be non-null before messages are shown.
     */
    private FloatingView floatMenu;
    /**
     * Created lazily on the first close-button click, which is why hideFloatViews null-checks it.
     */
    private FloatCloseView closeView;
    /**
     * Created lazily on the first camera-button click and released in hideFloatViews.
     */
    private FloatingCameraView cameraView;

    private FloatGuessResultView_new guessResultView;
    private FloatGuessSetView guessSetView;
    private FloatBattleView battleView;//创建
    private FloatBattleOverView battleOverView;//结束
    private FloatHOnlineView onlineView;//等待
    private FloatBattleShowNameView showNameView;//发起

    private FloatPunishFemaleView punishFemaleView;
    private FloatPunishMaleView punishMaleView;
    private FloatNoTalkingView noTalkingView;
    //初始化数据
    GroupChatManager imManager;
    /**
     * Set by floatMenuListener.onMessage before a forbid request, and read back in onForbidden to
     * build the notice text, so that request must come first.
     */
    private MyTMessage playerMessage;
    /**
     * Local copy of the forbid notice, built in onForbidden and shown through msgListener once the
     * send succeeds.
     */
    private MyTMessage sendMessage;
    private ArrayList<MyTMessage> messageList;
    /**
     * Set from a battle "create" event and sent as together_id when the battle is ended through
     * showRoomInfo("over"); it stays null until such an event arrives.
     */
    private String togetherId;
    private MyUserInfo userInfo;
    /**
     * Explicit service intent started in initViews; onDestroy stops the service and also hides the
     * float views only when this is non-null.
     */
    private Intent screenRecordIntent;
    /**
     * Created on first use and reused, so its fields are refilled on every open.
     */
    private LinkDialog pushUrlDialog;
    @BindView(R.id.recycle_video)
    RelativeLayout mRecycleVideo;

    @BindView(R.id.loadingImageView)
    ImageView mLoadingView;
    //初始化的直播间房主id
    private String initiateChanId;

    /**
     * Packs the room model under "stream", which initData reads back with getSerializableExtra, so
     * LiveModelP must stay Serializable.
     */
    public static void start(Context context, LiveModelP livemodel, String screen) {
        Intent intent = new Intent(context, PlayHPcLiveActivity.class);
        intent.putExtra("stream", livemodel);
        intent.putExtra("resolution", screen);
        context.startActivity(intent);
    }

    /**
     * Delegates to getPresenter so the base class and this class share the same lazily created
     * PlayHObMatchPresenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    protected void initViews() {
        landscape = true;
        showFloatMenu();
        // The service is named by a string, so a rename or move of that class must be mirrored
        // here.
        screenRecordIntent = new Intent();
        screenRecordIntent.setClassName(PlayHPcLiveActivity.this,
                "com.draledex.game.page.live.play.TCScreenRecordService");
        screenRecordIntent.putExtra("name", "");
        startService(screenRecordIntent);

    }

    /**
     * Set in initData; heartbeats, guess requests, battle requests and sharing all read its ids,
     * so none of them may run before initData.
     */
    private LiveModelP liveModel;
    private HeartTimerTask heartTask;
    private Timer heartTimer;
    /**
     * Working copy of the guesses submitted from the float view, refilled and serialized to JSON
     * in showGuessList.
     */
    public ArrayList<CreationGuessBean> guessList = new ArrayList<>();

    /**
     * Guard so startHeartTimer schedules the heartbeat at most once per activity.
     */
    private boolean heartTimerPending = true;
    @Override
    protected void initData() {
        // The activity depends on this extra; start() supplies it, and the next line dereferences
        // it at once.
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        //初始化数据
        imManager = new GroupChatManager(liveModel.im_id);
        uiHandler.sendEmptyMessageDelayed(50001, 1000);
        joinImGroup();
        startHeartTimer();
        requestGuessInfo();

        initPlayer();
    }

    @OnClick(R.id.ib_share)
    void clickShare(View v) {
        showShareDialog();
    }

    @OnClick(R.id.tv_tldz)
    void click_tldz(View v) {
        // The dialog is handed uiHandler, whose cases 90002 to 90004 show clipboard and
        // empty-address feedback.
        if (pushUrlDialog == null) {
            pushUrlDialog = new LinkDialog(this, uiHandler);
        }
        pushUrlDialog.linkInput.setHint("复制推流地址");
        pushUrlDialog.linkInput.setText(liveModel.push_url);
        pushUrlDialog.cancelButton.setText("");
        pushUrlDialog.submitButton.setText("");
        pushUrlDialog.titleView.setText("");
        if (!pushUrlDialog.isShowing()) {
            pushUrlDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Passed unchanged as the type argument of TXLivePlayer.startPlay along with play_url.
     */
    private int playType = 1;
    /**
     * Also cleared by stopPlay, so a disconnect or stream end means the next tap starts playback
     * again.
     */
    private boolean playing = false;
    @BindView(R.id.start_video)
    ImageView start_video;

    @OnClick(R.id.start_video)
    void click_start(View v) {
        // Toggles the preview: the video container is visible only while playing, and the button
        // icon switches between start and close.
        if (!playing) {
            mRecycleVideo.setVisibility(View.VISIBLE);
            startPlay();
            playing = true;
            start_video.setImageResource(R.mipmap.ic_play_close);
        } else {
            playing = false;
            stopPlay();
            mRecycleVideo.setVisibility(View.GONE);
            hideLoadingView();
            start_video.setImageResource(R.mipmap.ic_play_start);
        }

    }

    private TXLivePlayer player = null;

    /**
     * Sizes the preview from the display height with integer division: for displayHeight 1080,
     * width = 1080/11*6 = 98*6 = 588 and height = 588/16*9 = 36*9 = 324. Playback itself does not
     * start here; it waits for the start button.
     */
    private void initPlayer() {
        playConfig = new TXLivePlayConfig();
        // Auto-adjusting cache keeps the buffer between the 1 s and 5 s bounds set below.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);//设置模式播放器最大缓冲时间5.0s
        playConfig.setMinAutoAdjustCacheTime(1.0f);//设置模式播放器最小缓冲时间1.0s
        // Reuses an existing player, so calling this again only reapplies config and layout.
        if (player == null) {
            player = new TXLivePlayer(this);
        }
        player.setConfig(playConfig);

        player.setRenderMode(0); //设置videoView的裁剪模式
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.getLayoutParams().width = AppConfig.displayHeight / 11 * 6;
        videoView.getLayoutParams().height = AppConfig.displayHeight / 11 * 6 / 16 * 9;
        videoView.disableLog(true);

        // Rebinds the loading image directly, so the show and hide helpers have it even if view
        // binding has not filled the field.
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            playing = true;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoadingView();
        }
        if (event >= 0) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                hideLoadingView();
            }
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_hpclive;
    }

    /**
     * Paging and error callbacks of the presenter view that this screen leaves empty.
     */
    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List appendData) {

    }

    @Override
    public void setData(List setData) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onRoomClosed() {
        AppUiUtils.bringToFront(this);
        finish();
    }

    @Override
    public void onForbidden() {

        //构造一条消息
        sendMessage = new MyTMessage();
        // Appending "" keeps a null name from throwing; it becomes the text "null" instead.
        String text = playerMessage.name + "";
        sendMessage.content = text;
        userInfo = getUserInfo();
        sendMessage.identifier = userInfo.cloud_user_id;
        sendMessage.name = userInfo.user_name;
        sendMessage.user_id = userInfo.user_id;
        sendMessage.action = "";
        // The viewer level is copied only when present, so an empty level leaves the message's
        // default.
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            sendMessage.level = userInfo.level_viewer;
        }
        // The text is sent first; msgListener then shows messageList, which holds only this one
        // message.
        imManager.sendText(text, msgListener);
        messageList = new ArrayList<>();
        messageList.add(sendMessage);
        Log.i("", "");

    }

    @Override
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    public void showLotteryResult(Object object) {
        // The object is the presenter's Lotterybean result; its nickname goes into the show-name
        // window and the battle state moves to 4.
        Lotterybean bean = new Lotterybean();
        bean = (Lotterybean) object;
        String bean_c_id = bean.getUser_nick();
        initiateChanId = bean.getInitiate_chan_id();
        showInitiateState(bean_c_id);
    }

    @Override
    public void onFreeOver() {
        // A finished free battle returns the PK button and state to the idle value 1.
        resetState();
    }

    @Override
    public void onGuessCreated(Object object) {
        // Reloads guess info so questionList, the match id and guessState reflect the newly
        // created guess.
        ToastUtils.show(PlayHPcLiveActivity.this, "");
        requestGuessInfo();
    }

    @Override
    public void showGuessInfo(Object object) {
        Result_json result = (Result_json) object;
        // The match id is concatenated with "" to make a string, so a numeric id of 42 becomes
        // "42" in both guess views.
        ArrayList<Question_list> question_list = (ArrayList<Question_list>) result.getQuestion_list();
        setGuessData(question_list, result.getMatch_id() + "", result.getStatus());
    }

    @Override
    public void showJudgeFightList(Object object) {

    }

    @Override
    public void showJudgeFight(Object object) {

    }

    @Override
    public void showJudgeFightResult(String action, String value) {

    }

    @Override
    public void lockGuess(Object object) {
        ToastUtils.show(PlayHPcLiveActivity.this, "");
        // Once LOCK is set, the guess button opens the result panel instead of the setup panel.
        guessState = "LOCK";
    }

    @Override
    public void clearGuess(Object object) {
        // Only a toast; guessState and questionList keep their values until the next guess-info
        // load.
        ToastUtils.show(PlayHPcLiveActivity.this, "");
    }

    @Override
    public void updateActivityData(String type, Object object) {

    }

    // 定时向服务器发送直播间心跳
    private class HeartTimerTask extends TimerTask {

        @Override
        public void run() {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_id"},
                    new String[]{liveModel.room_id}
            ), "room_heart");
        }

    }

    /**
     * Lazily creates the presenter and stores it in the base field, so every caller gets the same
     * instance.
     */
    protected PlayHObMatchPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    public void requestGuessInfo() {
        // Guess data is looked up by the room owner's user_id, and the answer arrives in
        // showGuessInfo.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"room_user_id"},
                new String[]{liveModel.user_id}
        ), "guess_info");
    }

    private void startHeartTimer() {

        // Timer(true) uses a daemon thread; the first beat fires after 1000 ms, then every 10000
        // ms, until onDestroy cancels it.
        if (heartTimerPending) {
            heartTimer = new Timer(true);
            heartTask = new HeartTimerTask();
            heartTimer.schedule(heartTask, 1000, 10000);

            heartTimerPending = false;

        }

    }

    private void joinImGroup() {

        // The group listener is added only on a successful join, so no IM events reach this screen
        // before that or after a failed join, which only shows a toast.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");

            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(groupListener);

            }
        });
    }

    /**
     * Routes IM group events into the float views and the battle, guess and punishment state of
     * this screen.
     */
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> messages) {
            // Empty batches are ignored; non-empty ones go to the float menu's chat list and
            // floating display.
            if (messages.size() > 0) {
                System.out.println("" + messages.get(0).content);
                addMessages(messages);
            }
        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onBattleEvent(String action, String togetherId) {
            // create stores the battle id and moves to state 2; join shows the opponent's name and
            // state 3; initiate posts message 911 after 1000 ms, which opens the online window and
            // sets state 5.
            if (action.equals("create")) {
                showCreateState();
                PlayHPcLiveActivity.this.togetherId = togetherId;
            } else if (action.equals("join")) {
                showJoinState(togetherId);
            } else if (action.equals("initiate")) {
                uiHandler.sendEmptyMessageDelayed(911, 1000);
                Log.i("", "");
            }
        }

        @Override
        public void onUserListUpdated(CustomMessage msg) {
            // The count is the size of the user list in the message, turned into text.
            showUserCount(msg.user_list.size() + "");
        }

        @Override
        public void onGiftSent(CustomMessage msg) {
            // A part gift plays the GIF for the part index parsed from the message, which throws
            // if that index is not numeric; the big gift plays the full animation through the
            // empty type.
            if (msg.gift_type.equals("pound_screen_gift")) {
                showBadGift("gift", Integer.valueOf(msg.pound_screen_part_index));
            } else if (msg.gift_type.equals("pound_screen_gift_big")) {
                showBadGift("", -1);
            }
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg globalMsg) {

            // Maps the global gift into a chat message: player_nick goes into name and gift_name
            // into user_name, and the action marks it as a gift entry.
            ArrayList<MyTMessage> gifts = new ArrayList<>();
            MyTMessage tMessage = new MyTMessage();
            tMessage.name = globalMsg.content_value.player_nick;
            tMessage.user_nick = globalMsg.content_value.user_nick;
            tMessage.gift_image_id = globalMsg.content_value.gift_image_id;
            tMessage.gift_count = globalMsg.content_value.gift_count;
            tMessage.user_name = globalMsg.content_value.gift_name;
            tMessage.action = "quanSend_gift";
            tMessage.gift_type = globalMsg.content_value.gift_type;
            gifts.clear();
            gifts.add(tMessage);
            addMessages(gifts);
        }

        @Override
        public void onSwitchover(CustomMessage msg) {

        }

        @Override
        public void onActivity(CustomMessage msg) {

        }

        @Override
        public void onMemberEvent(String action, String identifier) {
            // Only this member action produces a chat line, whose text is the identifier.
            if (action.equals("member_eath_other")) {
                MyTMessage msg = new MyTMessage();
                msg.content = identifier;
                msg.action = "text";
                msg.action = "text";
                addMessage(msg);
            }
        }

        @Override
        public void onPermissionChanged(String identifier, String permission) {

        }

        @Override
        public void onGuess(CustomMessage msg) {
            // A lock broadcast switches the guess button to the result panel, the same as the
            // presenter's lockGuess.
            if (msg.type.equals("lock")) {
                guessState = "LOCK";
            }
        }

        @Override
        public void onBattleResult(String action, String extra, String key) {
            // over with extra and key both "1" hides the punishment view; punish with extra "0"
            // clears it through index -1, and with extra "1" selects the item whose index is
            // parsed from key.
            if (action.equals("over")) {
                if (extra.equals("1") && key.equals("1")) {
                    hidePunish();
                }
            } else if (action.equals("punish")) {
                if (extra.equals("0")) {
                    showPunishment(-1);
                } else if (extra.equals("1")) {
                    showPunishment(Integer.valueOf(key));
                }
            }
        }

        @Override
        public void onGuessMessage(CustomMessage msg) {

        }

        @Override
        public void onUserActionCommand(String identifier, String action, int time) {

        }

    };
    /**
     * Built during field initialization with the no-argument Handler constructor, so it is tied to
     * the thread that creates the activity; onDestroy removes its pending messages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 90002:
                    showToast("剪切板无内容");
                    break;
                case 90003:
                    // Puts msg.obj on the clipboard as plain text labelled "data"; the sender must
                    // pass a String.
                    ClipboardManager cm = (ClipboardManager) getSystemService(PlayHPcLiveActivity.this.CLIPBOARD_SERVICE);
                    ClipData mClipDataText = ClipData.newPlainText("data", (String) msg.obj);
                    cm.setPrimaryClip(mClipDataText);
                    showToast("已复制到剪切板");
                    break;
                case 90004:
                    showToast("地址不能为空");
                    break;
                case 911:
                    showOnlineState();
                    break;
            }
        }
    };

    /**
     * Shows messageList only after the IM send succeeds; a failed send shows nothing.
     */
    public GroupChatManager.SendCallback msgListener = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            addMessages(messageList);
        }

        @Override
        public void onSendError(int code, String msg) {

        }
    };

    /**
     * Attaches the view and listener on every start because stopPlay detaches the listener. The
     * SDK result code is only logged and true is always returned; the spinner stays until
     * PLAY_EVT_PLAY_BEGIN or the first I-frame.
     */
    public boolean startPlay() {
        String flvUrl = liveModel.play_url;
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.setConfig(playConfig);
        player.setAutoPlay(true);
        int result = player.startPlay(flvUrl, playType);
        LogUtil.debug("", "result:" + result + "---url:" + flvUrl);
        showLoading();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
        } else {
            ret = super.onKeyDown(keyCode, msg);
        }
        return ret;
    }

    /**
     * The loading image's drawable must be an AnimationDrawable, or this cast throws; the same
     * holds for showLoading.
     */
    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    /**
     * Removes the listener before stopping, so no further play events reach onPlayEvent;
     * stopPlay(true) also clears the last frame from the view.
     */
    private void stopPlay() {
        hideLoadingView();

        if (player != null) {
            player.stopRecord();
            player.setPlayListener(null);
            player.stopPlay(true);
        }
        playing = false;
    }
    @Override
    protected void onDestroy() {
        // Cleanup order: service and float views, system microphone state, heartbeat timer,
        // player, video view, IM listener, then pending handler messages, so a delayed 911 can no
        // longer open a window after destruction.
        super.onDestroy();
        if (screenRecordIntent != null) {
            // The float views were built with the application context, so they are hidden here
            // explicitly rather than with the activity's window.
            stopService(screenRecordIntent);
            hideFloatViews();
        }
        // setMicrophoneMute changes a device-wide setting, so a mute set from the float menu is
        // undone when the room closes.
        if (micMuted) {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setMicrophoneMute(false);
        }
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        if (player != null) {
            player.stopPlay(true);
            player = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        playConfig = null;
        imManager.removeGroupListener();
        uiHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Mirrors the mute state that the sound button sets on the AudioManager.
     */
    private boolean micMuted = false;
    private boolean cameraOn = false;
    /**
     * "LOCK" selects the result panel on the guess button; any other value, including empty,
     * selects the setup panel. It is set by guess-info loads, lock events and the showTitle
     * callback.
     */
    private String guessState = "";

    /**
     * Builds every float window up front with the application context and the shared
     * floatMenuListener, but only the menu is shown here.
     */
    private void showFloatMenu() {
        floatMenu = new FloatingView(getApplicationContext(), R.layout.float_menu, floatMenuListener);
        guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, floatMenuListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, floatMenuListener);
        battleView = new FloatBattleView(getApplicationContext(), R.layout.float_yuezhan, floatMenuListener);
        battleOverView = new FloatBattleOverView(getApplicationContext(), R.layout.float_jie, floatMenuListener);
        onlineView = new FloatHOnlineView(getApplicationContext(), R.layout.float_streamone, floatMenuListener);
        showNameView = new FloatBattleShowNameView(getApplicationContext(), R.layout.float_chou, floatMenuListener);

        punishFemaleView = new FloatPunishFemaleView(getApplicationContext(), R.layout.float_surfceview_nv, floatMenuListener);
        punishMaleView = new FloatPunishMaleView(getApplicationContext(), R.layout.float_surfceview_nan, floatMenuListener);
        noTalkingView = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, floatMenuListener);

        showFloatViews();
        setFloatClickListeners();
    }

    private void setFloatClickListeners() {
        floatMenu.pkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.show(PlayHPcLiveActivity.this, "功能维护中！");
            }
        });
        floatMenu.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeView == null) {
                    closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatMenuListener);
                }
                if (!closeView.isShown()) {
                    closeView.show();
                }
            }
        });
        // Sets the system microphone to the opposite of micMuted, then flips the flag and the icon
        // to match.
        floatMenu.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMicrophoneMute(!micMuted);
                if (micMuted) {
                    LogUtil.debug("", "");
                    micMuted = false;
                    floatMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    micMuted = true;
                    LogUtil.debug("", "");
                    floatMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                }
            }
        });
        // Hides the camera only if it is actually shown; on opening, the view is created once and
        // cameraOn becomes true only if openCamera reports success, otherwise a permission toast
        // is shown.
        floatMenu.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraOn) {
                    if (cameraView != null && cameraView.isShown()) {
                        cameraView.hide();
                        floatMenu.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (cameraView == null) {
                        cameraView = new FloatingCameraView(getApplicationContext());
                    }
                    boolean show = cameraView.openCamera();
                    if (!show) {
                        Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
                    } else {
                        floatMenu.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn = true;
                    }
                }

            }
        });
        floatMenu.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocked or unset state opens the setup panel prefilled from questionList; a
                // locked guess opens the result panel, filled only when questions exist.
                if (TextUtils.isEmpty(guessState) || !guessState.equals("LOCK")) {
                    if (questionList != null) {
                        guessSetView.setCreatGuessInfo(questionList);
                    } else {
                        guessSetView.reset();
                    }
                    if (!guessSetView.isShown()) {
                        guessSetView.show();
                    }
                } else {
                    if (questionList.size() > 0) {
                        guessResultView.setDataLockGuessInfo(questionList);
                    }
                    if (!guessResultView.isShown()) {
                        guessResultView.showPanel();
                    }
                }
            }
        });
    }

    private void showFloatViews() {
        if (!floatMenu.isShown()) {
            floatMenu.show();
        }
    }

    /**
     * Every window is null-checked because some are created lazily; the camera is released even
     * when hidden so the device camera is freed.
     */
    private void hideFloatViews() {
        if (floatMenu != null && floatMenu.isShown()) {
            floatMenu.hide();
        }
        if (closeView != null && closeView.isShown()) {
            closeView.hide();
        }
        if (guessResultView != null && guessResultView.isShown()) {
            guessResultView.hidePanel();
        }
        if (guessSetView != null && guessSetView.isShown()) {
            guessSetView.dismiss();
        }

        if (battleView != null && battleView.isShown()) {
            battleView.hide();
        }
        if (onlineView != null && onlineView.isShown()) {
            onlineView.dismiss();
        }
        if (battleOverView != null && battleOverView.isShown()) {
            battleOverView.hide();
        }
        if (noTalkingView != null && noTalkingView.isShown()) {
            noTalkingView.dismiss();
        }
        if (cameraView != null) {
            if (cameraView.isShown()) {
                cameraView.hide();
            }
            cameraView.release();
        }
        if (showNameView != null && showNameView.isShown()) {
            showNameView.hide();
        }
        if (punishMaleView != null && punishMaleView.isShown()) {
            punishMaleView.dismiss();
        }
        if (punishFemaleView != null && punishFemaleView.isShown()) {
            punishFemaleView.dismiss();
        }

    }

    /**
     * Receives actions from the float windows and turns most of them into presenter requests,
     * whose replies come back through the PlayHObMatchView callbacks.
     */
    private LiveTopView floatMenuListener = new LiveTopView() {
        @Override
        public void onRefresh() {
            // Asks the server to close the room; the closing itself follows through onRoomClosed.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_id"},
                    new String[]{liveModel.room_id}
            ), "room_close");
        }

        @Override
        public void onMessage(MyTMessage message) {
            // Stores the target message so onForbidden can name it once the forbid succeeds; all
            // parameters are sent as strings.
            playerMessage = message;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"forbid_identifier", "type", "forbid_time"},
                    new String[]{message.identifier, "1", "3600"}
            ), "forbid");
        }

        @Override
        public void onGift(MyTMessage message) {
            // Only fills and shows the window when it is closed, so a second message while it is
            // open is dropped.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(message);
                noTalkingView.show();
            }
        }

        @Override
        public void showTitle(String state) {
            guessState = state;
        }

        @Override
        public void onClear() {
            // Blanks all three question rows and the button text, then empties both the view's
            // beans and this activity's questionList.
            guessSetView.item1Content.setText("");
            guessSetView.item1Just.setText("");
            guessSetView.item1Against.setText("");
            guessSetView.item2Content.setText("");
            guessSetView.item2Just.setText("");
            guessSetView.item2Against.setText("");
            guessSetView.item3Content.setText("");
            guessSetView.item3Just.setText("");
            guessSetView.item3Against.setText("");
            guessSetView.okButton.setText("");
            guessSetView.clearBeans();
            questionList.clear();
        }

        @Override
        public void onFinish() {
            guessResultView.answerMap.clear();
        }

        @Override
        public void showNotice(String id) {
            // The server's answer arrives in lockGuess, which sets guessState to LOCK.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"match_id"},
                    new String[]{id}
            ), "guess_lock");
        }

        @Override
        public void showGuessList(ArrayList<CreationGuessBean> list) {
            // The submitted guesses replace guessList and are sent as one JSON string under
            // "questions" with an empty title; success comes back in onGuessCreated.
            Gson gson = new Gson();
            guessList.clear();
            guessList.addAll(list);
            String json = gson.toJson(guessList);
            LogUtil.debug("-=-=json字符串-=-=", json);
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"title", "questions"},
                    new String[]{"", json}
            ), "guess_create");
        }

        @Override
        public void showRoomInfo(String action, String type, String content) {
            // create sends the punishment type and intro for a new free battle (answered by
            // onFreeCreate); over sends the stored togetherId with the result text and closes the
            // online window at once.
            if (action.equals("create")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"room_id", "punish_type", "intro"},
                        new String[]{liveModel.room_id, type, content}
                ), "bt_free_create_enhance");
            } else if (action.equals("over")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"together_id", "result"},
                        new String[]{togetherId, content}
                ), "bt_free_over_enhance");
                if (onlineView != null && onlineView.isShown()) {
                    onlineView.dismiss();
                }
            }
        }

        @Override
        public void showUserInfo(String infoId, String resultMessage) {
            // Sends the match id with the per-question results, and the reply arrives in
            // clearGuess.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"match_id", "question_detail_results"},
                    new String[]{infoId, resultMessage}
            ), "guess_clear");
        }
    };

    /**
     * The battle phase in state runs 1 idle, 2 created, 3 joined, 4 initiated, 5 online; each step
     * also swaps the PK icon or opens a window.
     */
    private void showCreateState() {
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_chou_imag);
        state = 2;
    }

    private void showJoinState(String name) {
        floatMenu.contestText.setText(name);
        floatMenu.contestLayout.setVisibility(View.VISIBLE);
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_chou2_imag);
        state = 3;
    }

    private void showInitiateState(String nameString) {
        showNameView.textView.setText(nameString);
        if (!showNameView.isShown()) {
            showNameView.show();
        }
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_jie_imag);
        state = 4;
    }

    private void showOnlineState() {
        if (!onlineView.isShown()) {
            onlineView.show();
        }
        state = 5;
    }

    private int state = 1;

    private void resetState() {
        state = 1;
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_kai_imag);
    }

    private void showPunishment(int punishIndex) {
        // Index -1 dismisses the punishment view for the user's sex ("1" selects the male view)
        // and shows a toast; any other index opens that view if needed and selects the item.
        if (punishIndex == -1) {
            if (getUserInfo().user_sex.equals("1")) {
                punishMaleView.dismiss();
            } else {
                punishFemaleView.dismiss();
            }
            ToastUtils.show(PlayHPcLiveActivity.this, "");
        } else {
            if (getUserInfo().user_sex.equals("1")) {
                if (!punishMaleView.isShown()) {
                    punishMaleView.show();
                }
                punishMaleView.selectItem(punishIndex);
            } else {
                if (!punishFemaleView.isShown()) {
                    punishFemaleView.show();
                }
                punishFemaleView.selectItem(punishIndex);
            }
        }
    }

    private void hidePunish() {
        // Only dismisses the view matching the current user's sex, and only if it is shown.
        if (getUserInfo().user_sex.equals("1")) {
            if (punishMaleView.isShown()) {
                punishMaleView.dismiss();
            }
        } else {
            if (punishFemaleView.isShown()) {
                punishFemaleView.dismiss();
            }
        }
    }

    private void showBadGift(String type, int star) {
        // An empty type plays the full-screen animation; otherwise a new GIF window plays the
        // given part index, so each gift event creates its own view.
        if (type.equals("")) {
            FloatBadGiftForAnim animGift = new FloatBadGiftForAnim(this);
            animGift.show();
        } else {
            FloatBadGiftForGif gif = new FloatBadGiftForGif(this, star);
            gif.playGif();
        }
    }

    private void addMessages(List<MyTMessage> list) {
        // Before floatMenu exists, messages are dropped silently.
        if (floatMenu != null) {
            floatMenu.addMessages(list);
            floatMenu.showFloatMessage(list);
        }
    }

    private void showUserCount(String count) {
        if (floatMenu != null && !AppUiUtils.isEmptyOrNull(count)) {
            floatMenu.setOnlineCount(count);
        }
    }

    /**
     * Current guess questions; setGuessData keeps it non-null so the guess button can call size()
     * on it.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();

    private void addMessage(MyTMessage msg) {
        // Wraps one message in a list so it takes the same path as a received batch.
        ArrayList<MyTMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        addMessages(msgs);
    }

    private void setGuessData(ArrayList<Question_list> list, String matchId, String status) {
        // A null list from the server becomes an empty one, and the match id is pushed into both
        // guess views so later lock and clear requests use it.
        questionList = list != null ? list : new ArrayList<>();
        guessResultView.guessId = matchId;
        guessSetView.guessId = matchId;
        guessState = status;
        guessSetView.setCreatGuessInfo(questionList);
    }

    private void showShareDialog() {
        // Each of the five buttons shares the room image, id and title under the "ROOM" type to
        // its platform key, then dismisses the popup.
        final SharePopup sharePopup = new SharePopup(this);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareRoomCombine("Wechat", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareRoomCombine("WechatMoments", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareRoomCombine("SinaWeibo", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareRoomCombine("QQ", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareRoomCombine("QZone", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
    }
}
