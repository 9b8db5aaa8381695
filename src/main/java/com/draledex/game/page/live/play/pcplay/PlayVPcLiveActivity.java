/*
 * Runs the streaming side of a live room. It starts a screen-record service, puts a set of
 * floating overlay panels on screen (menu, guess, battle, punishment, online and mute panels),
 * joins the room's IM group, sends a periodic room heartbeat, and can preview the room's play URL
 * in an embedded player. Taps on the overlays come back through floatMenuListener, which turns
 * them into presenter requests named by an action string. Presenter results return through the
 * PlayHObMatchView callbacks, and IM pushes arrive through groupListener. Both paths update the
 * shared fields guessState, questionList, stage, togetherId and hostMessage, which later taps read
 * back.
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
import com.draledex.game.page.live.newtop.FloatNoTalkingView;
import com.draledex.game.page.live.newtop.FloatPunishFemaleView;
import com.draledex.game.page.live.newtop.FloatPunishMaleView;
import com.draledex.game.page.live.newtop.FloatVOnlineView;
import com.draledex.game.page.live.newtop.FloatingCameraView;
import com.draledex.game.page.live.newtop.FloatingView;
import com.draledex.game.page.live.newtop.LiveTopView;
import com.draledex.game.page.live.play.Lotterybean;
import com.draledex.game.page.live.play.PlayHObMatchPresenter;
import com.draledex.game.page.live.play.PlayHObMatchView;
import com.draledex.game.page.live.play.TCScreenRecordService;
import com.draledex.game.page.live.top.FloatBadGiftForAnim;
import com.draledex.game.page.live.top.FloatBadGiftForGif;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.TimeUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.chat.LinkDialog;
import com.draledex.game.widget.popup.SharePopup;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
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

public class PlayVPcLiveActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePlayListener {

    /**
     * Creates the presenter on first call and caches it in the inherited presenter field, so every
     * request in this class goes through one PlayHObMatchPresenter; the cast relies on nothing
     * else assigning that field.
     */
    protected PlayHObMatchPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    public void setData(List datas) {

    }

    @Override
    public void appendData(List datas) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * The extra keys "stream" and "resolution" must match the keys read back from the intent;
     * initData casts the "stream" extra straight to LiveModelP, so callers must pass a non-null
     * model.
     */
    public static void start(Context context, LiveModelP liveModel, String mResolution) {

        Intent intent = new Intent(context, PlayVPcLiveActivity.class);
        intent.putExtra("stream", liveModel);
        intent.putExtra("resolution", mResolution);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_vpclive;
    }

    /**
     * Builds the overlays before anything else so later IM and presenter callbacks find
     * floatingView and the panels already created.
     */
    @Override
    protected void initViews() {
        initFloatViews();
        // The intent is kept in a field because onDestroy stops the same service with it and only
        // hides the overlays when it is non-null.
        screenRecordIntent = new Intent();
        screenRecordIntent.setClassName(this, TCScreenRecordService.class.getName());
        screenRecordIntent.putExtra("name", "");
        startService(screenRecordIntent);
    }

    private FloatCloseView closeView;
    private FloatingCameraView cameraView;
    private FloatingView floatingView;
    private FloatGuessResultView_new guessResultView;
    private FloatGuessSetView guessSetView;
    private FloatBattleView battleView;
    private FloatBattleOverView battleOverView;
    private FloatVOnlineView onlineView;
    private FloatBattleShowNameView battleShowNameView;
    private FloatPunishFemaleView punishFemaleView;
    private FloatPunishMaleView punishMaleView;
    private FloatNoTalkingView noTalkingView;
    private LinkDialog linkDialog;

    /**
     * Holds the last guess list sent for creation; showGuessList replaces its contents in place
     * rather than reassigning, so any holder of this reference sees the new items.
     */
    public ArrayList<CreationGuessBean> creationGuessList = new ArrayList<>();
    /**
     * Runs on the Timer's own thread, not the UI thread, and reads liveModel.room_id on every
     * tick, so liveModel must be set before the timer is scheduled.
     */
    private HeartbeatTask heartbeatTask;
    private Timer heartbeatTimer;
    /**
     * Guards startHeartbeat so that a second call cannot schedule a second timer.
     */
    private boolean needStartTimer = true;
    private Intent screenRecordIntent;


    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_heart");
        }
    }

    private LiveModelP liveModel;
    /**
     * Created in initData from the room's IM id; the group listener is attached to it only after
     * the join succeeds, and removed in onDestroy.
     */
    GroupChatManager im;

    private TXLivePlayer livePlayer = null;
    private TXLivePlayConfig playConfig;
    /**
     * Passed unchanged as the play type argument of every startPlay call.
     */
    private int playType = 1;
    /**
     * True while the preview is considered running; set by the start button and by the play-begin
     * event, and cleared by stopPlayback, which also runs on disconnect or stream end.
     */
    private boolean playing = false;

    @BindView(R.id.loadingImageView)
    ImageView mLoadingView;

    @BindView(R.id.recycle_video)
    RelativeLayout recycle_video;

    @BindView(R.id.start_video)
    ImageView start_video;

    private TXCloudVideoView videoView;
    private ArrayList<MyTMessage> historyMessages;
    private MyTMessage hostMessage;

    @Override
    protected void initData() {

        LogUtil.debug("", "" + TimeUtils.currentTime());
        // Must be read first: the IM manager, the heartbeat and the guess request below all
        // dereference liveModel.
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");

        im = new GroupChatManager(liveModel.im_id);

        // Posts a delayed message to uiHandler; onDestroy clears any still-pending ones.
        uiHandler.sendEmptyMessageDelayed(50001, 1 * 1000);

        // Joining is asynchronous, so group messages only start reaching groupListener once the
        // join callback fires.
        joinImGroup();

        startHeartbeat();

        requestGuessInfo();

        // Only configures the player and the view; no stream starts until the start button is
        // tapped.
        initPlayer();
    }

    private void initPlayer() {

        // The player's cache time adjusts itself between the 1.0 and 5.0 limits set here.
        playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);
        playConfig.setMinAutoAdjustCacheTime(1.0f);


        // The null check keeps a single player instance; onDestroy stops it and sets it back to
        // null.
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
        }
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderMode(0);

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        // Width is three fifths of the screen and height is width scaled by 9/6, all in integer
        // steps: a 1080 px display gives 1080/5*3 = 648 wide and 648/6*9 = 972 tall, while 1079
        // gives 645 wide and 107*9 = 963 tall because each division truncates.
        videoView.getLayoutParams().height = AppConfig.displayWidth / 5 * 3 / 6 * 9;
        videoView.getLayoutParams().width = AppConfig.displayWidth / 5 * 3;
        videoView.disableLog(true);

        // Re-fetches the loading image bound by BindView, so showLoading and hideLoadingView use
        // the view from the current layout.
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);


    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Play begin hides the spinner and marks the preview running; disconnect and end stop the
        // player; loading shows the spinner again; the first keyframe also hides it, covering
        // streams that render before the begin event.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            playing = true;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlayback();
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
    public void onNetStatus(Bundle bundle) {
    }

    @Override
    public void showLotteryResult(Object object) {
        // The presenter result arrives as Object and must be a Lotterybean; its initiating id is
        // kept in initiateChanId before the drawn name is shown and stage moves to 4.
        Lotterybean sortListBean = new Lotterybean();
        sortListBean = (Lotterybean) object;
        String lotteryName = sortListBean.getUser_nick();
        initiateChanId = sortListBean.getInitiate_chan_id();
        setInitiateStage(lotteryName);
    }

    @Override
    public void onFreeOver() {
        // Called when a free battle finishes, returning the menu's battle button and stage to
        // their starting values.
        resetStageToStart();
    }


    @Override
    public void onForbidden() {
        // Builds a chat entry from the current user's info and hostMessage, the message chosen in
        // onMessage, so onMessage must have run before the forbid result arrives.
        myMessage = new MyTMessage();
        // Appending an empty string turns a null name into the text "null" instead of throwing.
        String content = hostMessage.name + "";
        myMessage.content = content;
        userInfo = getUserInfo();
        myMessage.identifier = userInfo.cloud_user_id;
        myMessage.name = userInfo.user_name;
        myMessage.user_id = userInfo.user_id;
        myMessage.action = "";
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            myMessage.level = userInfo.level_viewer;
        }
        // Sends the text to the group; historyCallback shows historyMessages on screen only after
        // the send succeeds.
        im.sendText(content, historyCallback);
        // The list is rebuilt each time, so it holds only the latest forbid notice.
        historyMessages = new ArrayList<>();
        historyMessages.add(myMessage);
        Log.i("", "");
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    public void onGuessCreated(Object object) {
        ToastUtils.show(this, "");
        requestGuessInfo();
    }

    @Override
    public void showGuessInfo(Object object) {
        // The object must be a Result_json; its question list, match id and status are handed to
        // setGuessData, which stores them for the guess panels.
        Result_json sortListBean = (Result_json) object;
        ArrayList<Question_list> questionList = (ArrayList<Question_list>) sortListBean.getQuestion_list();
        // Concatenation with an empty string turns the match id into text whatever its type.
        String matchId = sortListBean.getMatch_id() + "";
        String status = sortListBean.getStatus();
        setGuessData(questionList, matchId, status);
    }

    @Override
    public void showJudgeFightList(Object object) {

    }

    @Override
    public void showJudgeFight(Object object) {

    }

    @Override
    public void showJudgeFightResult(String one, String two) {

    }

    @Override
    public void lockGuess(Object object) {
        ToastUtils.show(this, "");
        // Setting LOCK makes the next tap on the guess button open the result panel instead of the
        // setup panel.
        guessState = "LOCK";
    }

    @Override
    public void clearGuess(Object object) {
        ToastUtils.show(this, "");
    }

    @Override
    public void updateActivityData(String type, Object data) {

    }

    public void requestGuessInfo() {
        // Requests the guess data for the room owner's user id; the reply comes back through
        // showGuessInfo.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info");
    }


    /**
     * Shared by every group text send; a failed send is ignored and nothing is shown.
     */
    public GroupChatManager.SendCallback historyCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            showMessages(historyMessages);
        }

        @Override
        public void onSendError(int i, String s) {

        }
    };

    /**
     * Receives the IM group's pushes once joinImGroup succeeds and maps each kind onto the
     * overlays or the shared battle and guess state.
     */
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> messageList) {

            // Empty batches are dropped so the floating message panel is not refreshed with
            // nothing.
            if (messageList.size() > 0) {
                System.out.println("" + messageList.get(0).content);
                showMessages(messageList);
            }
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg message) {

            // A global gift notice is copied field by field into a chat entry with action
            // quanSend_gift so the message panel can render it like other messages.
            ArrayList<MyTMessage> messages = new ArrayList<>();
            MyTMessage myTMessage = new MyTMessage();
            myTMessage.name = message.content_value.player_nick;
            myTMessage.user_nick = message.content_value.user_nick;
            myTMessage.gift_image_id = message.content_value.gift_image_id;
            myTMessage.gift_count = message.content_value.gift_count;
            myTMessage.user_name = message.content_value.gift_name;
            myTMessage.action = "quanSend_gift";
            myTMessage.gift_type = message.content_value.gift_type;

            messages.clear();
            messages.add(myTMessage);
            showMessages(messages);
        }

        @Override
        public void onSwitchover(CustomMessage message) {

        }

        @Override
        public void onGuess(CustomMessage message) {
            // Only the "lock" type changes state here; other guess pushes are ignored.
            if (message.type.equals("lock")) {
                guessState = "LOCK";
            }
        }

        @Override
        public void onActivity(CustomMessage message) {

        }

        @Override
        public void onGuessMessage(CustomMessage message) {

        }

        @Override
        public void onUserListUpdated(CustomMessage message) {
            // The online count is the size of the pushed user list, shown as text.
            showOnlineCount(message.user_list.size() + "");
        }

        @Override
        public void onGiftSent(CustomMessage message) {
            // The small screen gift carries a part index parsed with Integer.valueOf, which throws
            // on a non-numeric value; the big variant passes an empty gift name, which showBadGift
            // takes as the signal for the full animation.
            if (message.gift_type.equals("pound_screen_gift")) {
                showBadGift("gift", Integer.valueOf(message.pound_screen_part_index));
            } else if (message.gift_type.equals("pound_screen_gift_big")) {
                showBadGift("", -1);
            }
        }

        @Override
        public void onBattleEvent(String eventType, String value) {
            // A battle create moves stage to 2 and keeps the pushed value as togetherId, which the
            // later "over" request in showRoomInfo sends back.
            if (eventType.equals("create")) {
                setCreateStage();
                togetherId = value;
            } else if (eventType.equals("join")) {
                setJoinStage(value);

            } else if (eventType.equals("initiate")) {
                // Posting 911 opens the online panel one second later on the UI thread.
                uiHandler.sendEmptyMessageDelayed(911, 1 * 1000);
                Log.i("", "");
            }
        }

        @Override
        public void onMemberEvent(String eventType, String value) {
            // Only this member event type is shown, as a plain text chat entry holding the pushed
            // value.
            if (eventType.equals("member_eath_other")) {
                MyTMessage myTMessage = new MyTMessage();
                myTMessage.content = value;


                myTMessage.action = "text";
                showMessage(myTMessage);
            }
        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onPermissionChanged(String identifier, String userName) {

        }

        @Override
        public void onUserActionCommand(String identifier, String userName, int activeStatus) {

        }

        @Override
        public void onBattleResult(String eventType, String result, String punishment) {
            // An "over" event opens the punishment panel only when both result and punishment are
            // "1"; a "punish" event with result "0" closes it, and with result "1" selects the
            // punishment at the parsed index.
            if (eventType.equals("over")) {
                if (result.equals("1") && punishment.equals("1")) {
                    showPunishFloat();
                }
            } else if (eventType.equals("punish")) {
                if (result.equals("0")) {
                    showPunishment(-1);
                } else if (result.equals("1")) {
                    showPunishment(Integer.valueOf(punishment));
                }
            }
        }

    };

    /**
     * Mirrors the system microphone mute set from the sound button; onDestroy reads it to unmute
     * when leaving.
     */
    private boolean micMuted = false;
    /**
     * True while the floating camera preview is open; a failed open leaves it false.
     */
    private boolean cameraOn = false;
    private Boolean isStarted = false;
    /**
     * Empty until guess data arrives; it holds the server status from setGuessData, a value from
     * showTitle, or "LOCK", and only "LOCK" changes what the guess button opens.
     */
    private String guessState = "";
    private MyUserInfo userInfo;
    /**
     * Battle progress: 1 start, 2 created, 3 joined, 4 initiated, 5 online panel shown;
     * resetStageToStart returns it to 1.
     */
    private int stage = 1;
    /**
     * Set from each lottery result in showLotteryResult.
     */
    private String initiateChanId;
    /**
     * Filled only by a battle "create" push; an "over" sent before one arrives carries a null id.
     */
    private String togetherId;
    /**
     * Never null after setGuessData, which replaces a null list with an empty one; onClear empties
     * it in place.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();
    private MyTMessage myMessage;

    /**
     * Shared by every floating panel, each callback turns a panel action into either a presenter
     * request keyed by an action name or a local state change.
     */
    private LiveTopView floatMenuListener = new LiveTopView() {
        @Override
        public void showNotice(String matchId) {
            // Locks the guess for the given match; the reply arrives through lockGuess.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id"}, new String[]{matchId}), "guess_lock");
        }

        @Override
        public void showGuessList(ArrayList<CreationGuessBean> list) {
            Gson gson = new Gson();
            // The panel's list is copied into creationGuessList, serialized with Gson and sent
            // with an empty title; onGuessCreated then re-requests the guess info to refresh the
            // panels.
            creationGuessList.clear();
            creationGuessList.addAll(list);
            String title = "";

            String json = gson.toJson(creationGuessList);
            LogUtil.debug("-=-=json字符串-=-=", json);

            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"title", "questions"}, new String[]{title, json}), "guess_create");
        }

        @Override
        public void showUserInfo(String matchId, String json) {
            // Sends the chosen answers as JSON for the match; the reply arrives through
            // clearGuess.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id", "question_detail_results"}, new String[]{matchId, json}), "guess_clear");

        }

        @Override
        public void showTitle(String extra) {
            // Stores the panel's value directly as the guess state, so passing "LOCK" switches the
            // guess button to the result panel.
            guessState = extra;
        }

        @Override
        public void onClear() {

            // Blanks all three question rows, each with its content, for and against texts, plus
            // the button text, then drops the panel's beans and the stored question list so the
            // next open starts empty.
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
            // Clears the answers picked on the result panel.
            guessResultView.answerMap.clear();
        }

        @Override
        public void onRefresh() {
            // Asks the server to close the room; the closing itself happens when onRoomClosed is
            // called.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
        }

        @Override
        public void showRoomInfo(String type, String extra1, String extra2) {
            // "create" sends extra1 as the punish type and extra2 as the intro; "over" sends
            // togetherId with extra2 as the result and closes the online panel; any other type
            // does nothing.
            if (type.equals("create")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id", "punish_type", "intro"}, new String[]{liveModel.room_id, extra1, extra2}), "bt_free_create_enhance");

            } else if (type.equals("over")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "result"}, new String[]{togetherId, extra2}), "bt_free_over_enhance");
                if (onlineView != null && onlineView.isShown()) {
                    onlineView.dismiss();
                }
            }

        }

        @Override
        public void onMessage(MyTMessage msg) {
            // Kept so onForbidden can name the muted user once the forbid request returns.
            hostMessage = msg;
            // The type and time values are fixed, so every forbid made from here is the same kind
            // and length.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"forbid_identifier", "type", "forbid_time"}, new String[]{msg.identifier, "1", "3600"}), "forbid");
        }

        @Override
        public void onGift(MyTMessage msg) {
            // Shows the mute panel for the given message unless it is already open, so a second
            // request does not replace the message on screen.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(msg);
                noTalkingView.show();
            }
        }
    };


    // 911 opens the online view; 90002-90004 are posted by the push-url dialog
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the activity, so the clipboard and toasts below are
            // touched from the UI thread even when the dialog posts from elsewhere.
            switch (msg.what) {
                case 911:
                    showOnlineView();
                    break;
                case 90002:
                    showToast("剪切板无内容");
                    break;
                case 90003:
                    // msg.obj must be the String to copy; the dialog supplies it with code 90003.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("data", (String) msg.obj));
                    showToast("已复制到剪切板");
                    break;
                case 90004:
                    showToast("地址不能为空");
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Cleanup follows: stop the service and overlays, restore the microphone, cancel the
        // heartbeat, release the player and view, detach the IM listener, and drop pending handler
        // messages.
        super.onDestroy();

        // The overlays are created with the application context, so they stay on screen after the
        // activity ends unless hidden here.
        if (screenRecordIntent != null) {
            stopService(screenRecordIntent);
            hideFloatViews();
        }
        // The microphone mute is a system setting, so it would stay muted after leaving unless
        // reset.
        if (micMuted) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
        }
        // Cancelling stops further heartbeats, whose task would otherwise keep reading liveModel
        // after the activity is gone.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        // Nulling the player and view lets the null checks in stopPlayback and here skip them on
        // any later call.
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }

        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        playConfig = null;
        // Detaching first keeps later group pushes from reaching the destroyed overlays.
        im.removeGroupListener();
        // Removes pending messages such as the delayed 911, which would otherwise open the online
        // panel after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }


    // The back key is swallowed so the live room is not left by accident
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each panel shares floatMenuListener; only the close and camera panels are created later, on
     * first use, and the menu is shown at once.
     */
    private void initFloatViews() {
        floatingView = new FloatingView(getApplicationContext(), R.layout.float_menu, floatMenuListener);
        guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, floatMenuListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, floatMenuListener);
        battleView = new FloatBattleView(getApplicationContext(), R.layout.float_yuezhan, floatMenuListener);
        battleOverView = new FloatBattleOverView(getApplicationContext(), R.layout.float_jie, floatMenuListener);
        onlineView = new FloatVOnlineView(getApplicationContext(), R.layout.float_streamone, floatMenuListener);
        battleShowNameView = new FloatBattleShowNameView(getApplicationContext(), R.layout.float_chou, floatMenuListener);
        punishFemaleView = new FloatPunishFemaleView(getApplicationContext(), R.layout.float_surfceview_nv, floatMenuListener);
        punishMaleView = new FloatPunishMaleView(getApplicationContext(), R.layout.float_surfceview_nan, floatMenuListener);
        noTalkingView = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, floatMenuListener);
        showFloatMenu();
        setFloatClickListeners();
    }

    private void setFloatClickListeners() {
        // The battle button only shows a maintenance toast.
        floatingView.pkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(PlayVPcLiveActivity.this, "功能维护中！");
            }
        });
        floatingView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close panel is created on first tap and reused afterwards.
                if (closeView == null) {
                    closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatMenuListener);
                }
                if (!closeView.isShown()) {
                    closeView.show();
                }
            }
        });
        floatingView.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager audioManager = (AudioManager) getSystemService(getApplicationContext().AUDIO_SERVICE);
                // The system mute is set to the opposite of the stored flag before the flag flips,
                // so flag and system state stay in step: false mutes and becomes true, true
                // unmutes and becomes false.
                audioManager.setMicrophoneMute(!micMuted);
                if (micMuted) {
                    LogUtil.debug("", "");
                    micMuted = false;
                    floatingView.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    micMuted = true;
                    LogUtil.debug("", "");
                    floatingView.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                }
            }
        });
        floatingView.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only happens when the preview is visible; if it is not, cameraOn stays
                // true and the icon is unchanged.
                if (cameraOn) {
                    if (cameraView != null && cameraView.isShown()) {
                        cameraView.hide();
                        floatingView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (cameraView == null) {
                        cameraView = new FloatingCameraView(getApplicationContext());
                    }
                    // openCamera returning false means permission or opening failed; a toast is
                    // shown and cameraOn stays false so the next tap tries again.
                    if (!cameraView.openCamera()) {
                        Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
                    } else {
                        floatingView.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn = true;
                    }
                }
            }
        });
        floatingView.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "LOCK" opens the result panel, filled with the stored
                // questions when any exist; every other state opens the setup panel.
                if (!TextUtils.isEmpty(guessState) && guessState.equals("LOCK")) {
                    if (questionList.size() > 0) {
                        guessResultView.setDataLockGuessInfo(questionList);
                    }
                    if (!guessResultView.isShown()) {
                        guessResultView.showPanel();
                    }
                } else {
                    // setGuessData never leaves questionList null, so after guess data arrives the
                    // setup panel always gets the stored questions.
                    if (questionList != null) {
                        guessSetView.setCreatGuessInfo(questionList);
                    } else {
                        guessSetView.reset();
                    }
                    if (!guessSetView.isShown()) {
                        guessSetView.show();
                    }
                }
            }
        });
    }


    private void showFloatMenu() {
        if (!floatingView.isShown()) {
            floatingView.show();
        }
    }

    /**
     * Each panel is hidden only if it exists and is showing, so this is safe to call whichever
     * panels were ever opened.
     */
    private void hideFloatViews() {
        if (floatingView != null && floatingView.isShown()) {
            floatingView.hide();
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
        if (battleOverView != null && battleOverView.isShown()) {
            battleOverView.hide();
        }
        if (onlineView != null && onlineView.isShown()) {
            onlineView.dismiss();
        }
        if (battleShowNameView != null && battleShowNameView.isShown()) {
            battleShowNameView.hide();
        }
        if (noTalkingView != null && noTalkingView.isShown()) {
            noTalkingView.dismiss();
        }
        if (punishMaleView != null && punishMaleView.isShown()) {
            punishMaleView.dismiss();
        }
        if (punishFemaleView != null && punishFemaleView.isShown()) {
            punishFemaleView.dismiss();
        }

        // The camera is released even when its preview is hidden, so the device camera is freed in
        // both cases.
        if (cameraView != null) {
            if (cameraView.isShown()) {
                cameraView.hide();
            }
            cameraView.release();
        }
    }

    /**
     * Stage 2 comes from a battle create push and changes the menu's battle icon.
     */
    private void setCreateStage() {
        floatingView.pkImage.setImageResource(R.mipmap.float_menu_chou_imag);
        stage = 2;
    }

    /**
     * The joining challenger's name is shown on the menu and stage moves to 3.
     */
    private void setJoinStage(String challenger) {
        floatingView.contestText.setText(challenger);
        floatingView.contestLayout.setVisibility(View.VISIBLE);
        floatingView.pkImage.setImageResource(R.mipmap.float_menu_chou2_imag);
        stage = 3;
    }

    /**
     * Shows the drawn player's name on the name panel, opening it if needed, and moves stage to 4.
     */
    private void setInitiateStage(String player) {
        battleShowNameView.textView.setText(player);
        if (!battleShowNameView.isShown()) {
            battleShowNameView.show();
        }

        floatingView.pkImage.setImageResource(R.mipmap.float_menu_jie_imag);
        stage = 4;

    }

    /**
     * Stage 5 is set even when the panel was already open.
     */
    private void showOnlineView() {
        if (!onlineView.isShown()) {
            onlineView.show();
        }
        stage = 5;
    }

    private void showPunishment(int punishIndex) {
        // -1 closes the punishment panel for the user's sex and shows a toast; any other index
        // opens that panel if needed and selects the item at that index.
        if (punishIndex == -1) {
            // A user_sex of exactly "1" picks the male panel; every other value picks the female
            // one.
            if (getUserInfo().user_sex.equals("1")) {
                punishMaleView.dismiss();
            } else {
                punishFemaleView.dismiss();
            }
            ToastUtils.show(this, "");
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

    /**
     * Opens the punishment panel matching the user's sex without selecting an item.
     */
    private void showPunishFloat() {
        if (getUserInfo().user_sex.equals("1")) {
            if (!punishMaleView.isShown()) {
                punishMaleView.show();
            }
        } else {
            if (!punishFemaleView.isShown()) {
                punishFemaleView.show();
            }
        }
    }

    /**
     * Back to stage 1 with the starting battle icon.
     */
    private void resetStageToStart() {
        stage = 1;
        floatingView.pkImage.setImageResource(R.mipmap.float_menu_kai_imag);
    }

    /**
     * An empty gift name plays the full-screen animation and ignores index; any other name plays
     * the gif for the given part index.
     */
    private void showBadGift(String gift, int index) {
        if (gift.equals("")) {
            FloatBadGiftForAnim floatBadGiftForAnim = new FloatBadGiftForAnim(this);
            floatBadGiftForAnim.show();
        } else {
            FloatBadGiftForGif floatBadGiftForGif = new FloatBadGiftForGif(this, index);
            floatBadGiftForGif.playGif();
        }
    }

    /**
     * Messages go both to the menu's history and to the floating message popup; nothing happens
     * before floatingView exists.
     */
    private void showMessages(List<MyTMessage> messageList) {
        if (floatingView != null) {
            floatingView.addMessages(messageList);
            floatingView.showFloatMessage(messageList);
        }
    }

    private void showOnlineCount(String count) {
        if (floatingView != null) {
            // An empty or null count is ignored so the last shown count stays.
            if (!AppUiUtils.isEmptyOrNull(count))
                floatingView.setOnlineCount(count);
        }
    }

    /**
     * Wraps one message in a list so it takes the same path as a batch.
     */
    private void showMessage(MyTMessage msg) {
        ArrayList<MyTMessage> messages = new ArrayList<>();
        messages.add(msg);
        showMessages(messages);
    }

    private void setGuessData(ArrayList<Question_list> list, String matchId, String state) {
        // Guarantees a non-null list for the size checks in the guess button, then gives both
        // panels the same match id and refreshes the setup panel.
        questionList = list != null ? list : new ArrayList<>();
        guessResultView.guessId = matchId;
        guessSetView.guessId = matchId;
        guessState = state;
        guessSetView.setCreatGuessInfo(questionList);
    }

    @OnClick(R.id.iv_share)
    void clickShare(View view) {
        showShareDialog();
    }

    @OnClick(R.id.tv_tldz)
    void click_tldz(View view) {
        // The dialog is created once with uiHandler so its copy and empty-field results come back
        // as handler messages.
        if (linkDialog == null) {
            linkDialog = new LinkDialog(this,
                    uiHandler);
        }
        // Refills the dialog with the current push URL each time it opens, then shows it centered
        // unless already visible.
        linkDialog.linkInput.setHint("复制推流地址");
        linkDialog.linkInput.setText(liveModel.push_url);
        linkDialog.cancelButton.setText("");
        linkDialog.submitButton.setText("");
        linkDialog.titleView.setText("");
        if (!linkDialog.isShowing()) {
            linkDialog.showAtLocation(
                    getWindow().getDecorView(), Gravity.CENTER,
                    0, 0);
        }
    }

    @OnClick(R.id.start_video)
    void click_start(View view) {
        // Toggles the preview: starting shows the container, starts the stream and marks it
        // playing right away, before the begin event; stopping clears the flag, stops the player,
        // hides the container and spinner.
        if (!playing) {
            recycle_video.setVisibility(View.VISIBLE);
            startPlay();
            playing = true;
            start_video.setImageResource(R.mipmap.ic_play_close);
        } else {
            playing = false;
            stopPlayback();
            recycle_video.setVisibility(View.GONE);
            hideLoadingView();
            start_video.setImageResource(R.mipmap.ic_play_start);
        }
    }

    /**
     * The loading image's drawable must be an AnimationDrawable, or the cast in this method and in
     * hideLoadingView throws.
     */
    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    public boolean startPlay() {

        // The view, listener and config are set again on every start because stopPlayback removes
        // the listener.
        String playUrl = liveModel.play_url;
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);
        livePlayer.setConfig(playConfig);
        livePlayer.setAutoPlay(true);
        // The start result code is only logged; the method returns true whatever it is.
        int result = livePlayer.startPlay(playUrl, playType);
        LogUtil.debug("", "result:" + result + "---url:" + playUrl);
        showLoading();
        return true;
    }

    /**
     * Clears the listener before stopping so no further play events reach onPlayEvent, and resets
     * playing even when there is no player.
     */
    private void stopPlayback() {
        hideLoadingView();
        if (livePlayer != null) {
            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        playing = false;
    }


    /**
     * Each share button sends the room's image, id and title with a different platform key and
     * then closes the popup.
     */
    private void showShareDialog() {

        final SharePopup sharePopup = new SharePopup(this);
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("Wechat", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();

            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("WechatMoments", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();

            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("SinaWeibo", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();

            }
        });

        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("QQ", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });

        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("QZone", liveModel.image, liveModel.room_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
    }

    // Sends a room heartbeat after 1 s and then every 10 s, started only once
    private void startHeartbeat() {
        if (needStartTimer) {
            // A daemon timer thread does not keep the process alive on its own.
            heartbeatTimer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            heartbeatTimer.schedule(heartbeatTask, 1 * 1000, 10 * 1000);

            // Cleared after scheduling so later calls do nothing.
            needStartTimer = false;
        }
    }


    private void joinImGroup() {
        // Joins with an empty second argument; on failure only a toast is shown and no listener is
        // attached, so no group messages arrive.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                // Attaching the listener only after a successful join keeps callbacks from
                // arriving for a group this client is not in.
                im.addGroupListener(groupListener);
            }
        });
    }

    /**
     * Brings this activity to the front before finishing it.
     */
    @Override
    public void onRoomClosed() {
        AppUiUtils.bringToFront(this);
        this.finish();
    }
}
