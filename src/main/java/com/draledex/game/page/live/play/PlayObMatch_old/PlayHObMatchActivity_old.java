/*
 * Runs a landscape screen-capture live broadcast with floating overlay controls, chat, guessing
 * panels and a judge's score list. initData reads the stream model from the intent, joins the IM
 * group, starts a 10-second heartbeat and asks for guess info, and the handler starts the
 * TXLivePusher one second later. Requests go through the presenter with a string action key, and
 * results come back through the PlayHObMatchView callbacks. guessState and questionList are shared
 * by the IM listener, the overlay listener and the guess button, and they decide which guess panel
 * opens. onDestroy stops the service, overlays, timer, IM listener, pending messages and push.
 */
package com.draledex.game.page.live.play.PlayObMatch_old;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatGuessResultView_new;
import com.draledex.game.page.live.newtop.FloatGuessSetView;
import com.draledex.game.page.live.newtop.FloatNoTalkingView;
import com.draledex.game.page.live.newtop.FloatingCameraView;
import com.draledex.game.page.live.newtop.FloatingGameView;
import com.draledex.game.page.live.newtop.LiveTopView;
import com.draledex.game.page.live.play.PlayHObMatchPresenter;
import com.draledex.game.page.live.play.PlayHObMatchView;
import com.draledex.game.page.live.play.TCScreenRecordService;
import com.draledex.game.page.live.play.competition.FightListBean;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播
 */
public class PlayHObMatchActivity_old extends BaseMVPActivity implements PlayHObMatchView, ITXLivePushListener {

    // 个人信息
    private MyUserInfo userInfo;
    //im相关
    private MyTMessage playerMessage;
    /**
     * Set only in onForbidden, after imManager.sendText has already been called with
     * refreshListener; refreshListener's onSuccess then displays messageList.
     */
    private MyTMessage message;
    private ArrayList<MyTMessage> messageList;

    /**
     * Parsed from the "appid" string extra in initData; Integer.parseInt throws
     * NumberFormatException if the extra is missing or not numeric.
     */
    private int appId;
    // 推流参数
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;
    /**
     * Built in initData from liveModel.im_id; groupListener is attached to it only after the group
     * join succeeds, and onDestroy detaches it.
     */
    GroupChatManager imManager;
    private LiveModelP liveModel;
    private Intent serviceIntent;
    private FloatingCameraView cameraView;
    /**
     * Maps a list position to whether that fight row's detail area is open, so recycled rows in
     * FightListAdapter.getView can restore the right state.
     */
    ArrayMap<Integer, Boolean> expandedStates = new ArrayMap<>();
    public ArrayList<CreationGuessBean> creationGuessList = new ArrayList<>();
    /**
     * Receives IM group events once joinImGroup succeeds; most event types are ignored, and the
     * rest feed chat lines, the viewer count and the guess state into the overlays.
     */
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onNewMessages(List<MyTMessage> msgs) {
            // Empty batches are skipped, and the first message's content is printed before the
            // whole batch is shown.
            if (msgs.size() > 0) {
                System.out.println( "" + msgs.get(0).content);
                showMessages(msgs);
            }
        }

        @Override
        public void onCustomMessage(CustomMessage msg) {

        }

        @Override
        public void onUserEnter(String name, String showme) {

        }

        @Override
        public void onUserLeave(String name, String showme) {

        }

        @Override
        public void onCustomText(String type, String content) {
            // Only the "member_eath_other" type is shown, wrapped as a one-line "text" chat
            // message; a null type would throw on equals.
            if (type.equals("member_eath_other")) {
                MyTMessage mseg = new MyTMessage();
                mseg.content = content;
                mseg.action = "text";
                showMessage(mseg);
            }
        }

        @Override
        public void onDanmaku(String content, String id, String identifier) {

        }

        @Override
        public void onGiftMessage(CustomMessage msg) {
        }

        @Override
        public void onGlobalGift(CustomGlobalMsg msg) {
            // Copies the global gift fields into a chat message: name takes the player nick and
            // user_name takes the gift name, and the action "quanSend_gift" marks the entry.
            List<MyTMessage> list = new ArrayList<>();
            MyTMessage mseg = new MyTMessage();
            mseg.name = msg.content_value.player_nick;
            mseg.user_nick = msg.content_value.user_nick;
            mseg.gift_image_id = msg.content_value.gift_image_id;
            mseg.gift_count = msg.content_value.gift_count;
            mseg.user_name = msg.content_value.gift_name;
            mseg.action = "quanSend_gift";
            mseg.gift_type = msg.content_value.gift_type;
            list.clear();
            list.add(mseg);
            showMessages(list);
        }

        @Override
        public void onLikeMessage(String name, String showme, int msg) {
        }

        @Override
        public void onMemberListChanged(CustomMessage msg) {
            // The viewer count is the size of the member list, as a string; updateViewerCount
            // drops empty strings.
            updateViewerCount("" + msg.user_list.size());
        }

        @Override
        public void onGuessChanged(CustomMessage msg) {
            // A "lock" event sets LOCK so the guess button opens the result panel, and an "info"
            // event replaces the question list, match id and state through setGuessData.
            if (msg.type.equals("lock")) {
                guessState = "LOCK";
                Log.i("", "LOCK================== " + msg.type);
            } else if (msg.type.equals("info")) {
                setGuessData((ArrayList<Question_list>) msg.info.getQuestion_list(), msg.info.getMatch_id() + "", msg.info.getStatus());

                Log.i("", "info================== " + msg.info.getMatch_id());
            }
        }

        @Override
        public void onRoomStateChanged(CustomMessage msg) {

        }

        @Override
        public void onGroupDismissed() {
        }

        @Override
        public void onSystemNotice(CustomMessage msg) {
        }
    };

    // 程序中悬浮视图集
    FloatingGameView gameView;
    /**
     * These panels are built in initFloatViews with the application context; closeView and
     * cameraView are instead created on first use.
     */
    private FloatNoTalkingView noTalkingView;
    private FloatCloseView closeView;
    private FloatGuessResultView_new guessResultView;
    private FloatGuessSetView guessSetView;

    // 预设情况标记
    private boolean micMuted = false;
    private boolean cameraOn = false;
    /**
     * 比分信息
     */
    @BindView(R.id.competition_list)
    ListView competition_list;
    /**
     * Created once, on the first fight-list response, and reused for later lists.
     */
    private FightListAdapter fightAdapter;
    private ArrayList<FightListBean> fightList;
    /**
     * Runs HeartbeatTask; cancelled and nulled in onDestroy.
     */
    private Timer timer;
    private HeartbeatTask heartbeatTask;
    /**
     * Set by showCompetition and cleared by hideCompetition, even when gameView is null.
     */
    public Boolean competitionShown = false;
    // 发送禁言消息后的回调
    public GroupChatManager.SendCallback refreshListener = new GroupChatManager.SendCallback() {
        @Override
        public void onError(int a, String b) {
        }

        @Override
        public void onSuccess() {
            showMessages(messageList);
        }
    };
    /**
     * Values seen here are "", "LOCK" and whatever status the server returns; the guess button
     * only opens a panel for "LOCK" or "IN_TIME".
     */
    private String guessState = "";
    /**
     * Replaced as a whole by setGuessData and emptied by resetGuessSetting.
     */
    public ArrayList<Question_list> questionList = new ArrayList<Question_list>();
    /**
     * Created on the main thread as a field, so handleMessage runs there; what 50001 is sent 1000
     * ms after initData to call startPush, and onDestroy drops it if still pending.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                    startPush();
                    break;
            }
        }
    };
    /**
     * Guards startHeartbeat so only one timer is ever scheduled per activity instance; it is never
     * set back to true.
     */
    private boolean timerNotStarted = true;

    // 监听悬浮视图中操作的监听
    private LiveTopView floatListener = new LiveTopView() {

        @Override
        public void closeRoom() {
            // Asks the server to close the room identified by liveModel.room_id; the answer comes
            // back through the view callbacks.
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}),
                    "room_close");
        }

        @Override
        public void forbidUser(MyTMessage msg) {
            // Keeps the target message so onForbidden can put that user's name into the notice it
            // sends; the identifier, type and time are all sent as strings.
            playerMessage = msg;
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"forbid_identifier", "type", "forbid_time"},
                            new String[]{msg.identifier, "1", "3600"}), "forbid");
        }

        @Override
        public void showForbidDialog(MyTMessage msg) {
            // Checked first so a second tap does not call show on a panel that is already visible.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(msg);
                noTalkingView.show();
            }
        }

        @Override
        public void setGuessState(String state) {
            guessState = state;
        }
        @Override
        public void resetGuessSetting() {
            // Empties all nine inputs, resets the panel's own guess state, and clears the shared
            // question list.
            guessSetView.firstInput.setText("");
            guessSetView.secondInput.setText("");
            guessSetView.thirdInput.setText("");
            guessSetView.fourthInput.setText("");
            guessSetView.fifthInput.setText("");
            guessSetView.sixthInput.setText("");
            guessSetView.seventhInput.setText("");
            guessSetView.eighthInput.setText("");
            guessSetView.ninthInput.setText("");
            guessSetView.resetGuess();
            questionList.clear();
        }

        @Override
        public void clearGuessResult() {
            guessResultView.resultList.clear();
        }

        @Override
        public void requestGuessLock(String ids) {
            // Locks the guess for the given match id; lockGuess then sets the local state to LOCK.
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"match_id"}, new String[]{ids}), "guess_lock");
        }

        @Override
        public void createGuess(ArrayList<CreationGuessBean> creationGuessList) {
        }

        @Override
        public void selectGuessOption(String ids,String id, String optionid) {
        }

        @Override
        public void requestGuessClear(String guessId, String teamResultA) {
            // Sends the match id with the per-question result string to settle the guess.
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"match_id", "question_detail_results"},
                            new String[]{guessId, teamResultA}), "guess_clear");
        }
    };

    /**
     * Creates the presenter on first call and stores it in the inherited field, so createPresenter
     * and every request share one instance; the cast assumes nothing else put a different
     * presenter there.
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
    protected int getLayoutId() {
        return R.layout.activity_play_hoblive;
    }

    @Override
    protected void initViews() {
        // The inherited landscape flag is set before the overlays are built.
        landscape = true;
        initFloatViews();

        //开启录屏服务
        serviceIntent = new Intent();
        // An explicit intent to TCScreenRecordService with an empty "name" extra; onDestroy stops
        // it with this same intent.
        serviceIntent.putExtra("name", "");
        serviceIntent.setClassName(this, TCScreenRecordService.class.getName());
        startService(serviceIntent);
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        // liveModel must be read first, since the IM manager, group join, heartbeat and guess
        // request all use its fields.
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        appId = Integer.parseInt(getIntent().getStringExtra("appid"));
        imManager = new GroupChatManager(liveModel.im_id);
        // Push starts after a one-second delay through uiHandler, while the IM join, heartbeat and
        // guess request start at once.
        uiHandler.sendEmptyMessageDelayed(50001, 1000);
        joinImGroup();
        startHeartbeat();
        requestGuessInfo();
    }

    /**
     * 开启旁路直播推流
     */
    protected void startPush() {

        // A new config is built on each call, while an existing pusher is reused.
        pushConfig = new TXLivePushConfig();
        if (pusher == null) {
            pusher = new TXLivePusher(this);
        }

        // Switching on a null String throws, so the "resolution" extra is required; "biao" and
        // "gao" set a preset quality with hardware acceleration off, and anything else keeps the
        // default quality with a fixed bitrate of 1000 and auto-adjust off.
        switch (getIntent().getStringExtra("resolution")) {
            case "biao":
                pusher.setVideoQuality(2, false, false);
                pushConfig.setVideoResolution(4);
                pushConfig.setHardwareAcceleration(0);
                break;
            case "gao":
                pusher.setVideoQuality(3, false, false);
                pushConfig.setVideoResolution(5);
                pushConfig.setHardwareAcceleration(0);
                break;
            default:
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(1000);
                break;
        }

        // Sets the pause-image parameters and a bitmap decoded in ARGB_8888 from the splash icon,
        // used while capture is paused.
        pushConfig.setPauseImg(300, 10);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_splash_start, options);
        pushConfig.setPauseImg(bitmap);
        // Config and listener are attached before screen capture starts, and capture starts before
        // pushing to liveModel.push_url.
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);
        pusher.startScreenCapture();
        pusher.startPusher(liveModel.push_url);
        // Once pushing starts, the judge fight list is fetched for this room.
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}),
                "activ_judge_fight_list");
    }

    /**
     * 结束旁路直播推流
     */
    private void stopPush() {
        // Null-checked because onDestroy can run before the delayed startPush has ever created the
        // pusher; the listener is cleared so no events arrive after stopping.
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
    }

    /**
     * 推流回调
     */
    @Override
    public void onPushEvent(int event, Bundle param) {

    }

    @Override
    public void onNetStatus(Bundle param) {
    }

    @Override
    public void showError(String status) {

    }

    //关闭房间
    @Override
    public void onRoomClosed() {
        // Brings the app task forward before finishing this screen.
        AppUiUtils.bringToFront(this);
        finish();
    }

    @Override
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    public void showLotteryResult(Object obj) {

    }

    @Override
    public void onFreeOver() {

    }

    @Override
    public void onForbidden() {
        // Builds a local chat entry whose content is the forbidden user's name and whose sender is
        // the current user; the level is copied only when it is non-empty.
        message = new MyTMessage();
        String content = playerMessage.name + "";
        message.content = content;
        message.identifier = userInfo.cloud_user_id;
        message.name = userInfo.user_name;
        message.user_id = userInfo.user_id;
        message.action = "";
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer))
            message.level = userInfo.level_viewer;
        imManager.sendText(content, refreshListener);
        messageList = new ArrayList<>();
        messageList.add(message);
        Log.i("", "");
    }

    @Override
    public void onGuessCreated(Object obj) {
        ToastUtils.show(this, "");
        requestGuessInfo();
    }

    @Override
    public void showGuessInfo(Object obj) {
        // The response object must be a Result_json; its match id is turned into a string before
        // being stored.
        Result_json mineLockInfo = (Result_json) obj;
        setGuessData((ArrayList<Question_list>) mineLockInfo.getQuestion_list(), mineLockInfo.getMatch_id() + "", mineLockInfo.getStatus());
    }

    @Override
    public void showJudgeFightList(Object obj) {
        // Hides the loading shown by a row's confirm button.
        hideLoading();
        LogUtil.debug("", "getFIGHT_LIST");
        fightList = (ArrayList<FightListBean>) obj;
        if (!fightList.isEmpty()) {
            // The title joins the first fight's intro and stage name; an empty list leaves the
            // title unchanged.
            text_title.setText(fightList.get(0).getActiv_intro() + "" + fightList.get(0).getStage_name());
        }
        // Stops at the first fight with status 2 and shows its team names, calling hideCompetition
        // for each fight before it; for statuses [0, 2, 1] it hides once and then shows row 1. If
        // no fight has status 2 it ends hidden, and an empty list leaves the banner as it was.
        for (int i = 0; i < fightList.size(); i++) {
            LogUtil.debug("", "getFIGHT_LIST=====" + fightList.get(i).getFight_status());
            if (fightList.get(i).getFight_status() == 2) {
                showCompetition(fightList.get(i).getTeam_name_A(), fightList.get(i).getTeam_name_B());
                break;
            } else {
                hideCompetition();
            }
        }
        // The constructor's initExpandStates reads fightList, so fightList must be assigned above
        // before the adapter is built.
        if (fightAdapter == null) {
            fightAdapter = new FightListAdapter(PlayHObMatchActivity_old.this);
            competition_list.setAdapter(fightAdapter);
        }

        // The adapter keeps this list reference, and the notify call makes the ListView rebind
        // every row from it.
        fightAdapter.setFightList(fightList);
        LogUtil.debug("", "fightList=" + fightList.size());
        fightAdapter.notifyDataSetChanged();
    }

    @Override
    public void showJudgeFight(Object obj) {
        LogUtil.debug("", "getFIGHT_LIS成功");
        // The response is cast to BaseEntity, its result_json is cast to String for the toast, and
        // then the fight list is fetched again.
        BaseEntity<Object> result = new BaseEntity<>();
        result = (BaseEntity<Object>) obj;
        ToastUtils.show(context, "getFIGHT_LIS__________________________" + (String)result.result_json);
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}),
                "activ_judge_fight_list");
    }

    @Override
    public void showJudgeFightResult(String message, String code) {
        // On code "1" the list is refetched and loading stays up until showJudgeFightList hides
        // it; any other code hides loading right away.
        if (code.equals("1")) {
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}),
                    "activ_judge_fight_list");
            ToastUtils.show(context, message);
        } else {
            hideLoading();
            ToastUtils.show(context, message);
        }
    }

    @Override
    public void lockGuess(Object obj) {
        ToastUtils.show(this, "");
        // Marks the guess as locked, so the guess button now opens the result panel.
        guessState = "LOCK";
    }

    @Override
    public void clearGuess(Object obj) {
        ToastUtils.show(this, "");
    }

    @Override
    public void updateActivityData(String globalInfo, Object data) {
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }


    /**
     * Guess info is keyed by the room owner's user_id from liveModel.
     */
    public void requestGuessInfo() {
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}),
                "guess_info");
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the record service, hide and release overlays, cancel the
        // heartbeat, detach IM events, drop a pending push start, then stop pushing.
        super.onDestroy();

        //关闭录屏服务
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }

        hideFloats();

        // The timer is nulled, but timerNotStarted stays false, so the heartbeat cannot restart in
        // this instance.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        imManager.removeGroupListener();
        uiHandler.removeCallbacksAndMessages(null);
        stopPush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is not passed to super.onKeyDown and is reported as unhandled, so the
        // default back handling that begins there does not run; every other key goes to super.
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            isBack = false;
            System.out.println("按下了back键   onKeyDown()");
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }

        return isBack;
    }

    // 建立悬浮视图集
    private void initFloatViews() {
        // All views share floatListener; the game view is shown first, and setListeners must
        // follow because it reads gameView's child views.
        gameView = new FloatingGameView(getApplicationContext(), R.layout.float_menu_game, floatListener);
        noTalkingView = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, floatListener);
        guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, floatListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, floatListener);
        showGameFloat();
        setListeners();
    }


    @BindView(R.id.text_title)
    TextView text_title;

    private void setListeners() {
        gameView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The close panel is created on the first tap and reused after that.
                if (closeView == null) {
                    closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatListener);
                }
                if (!closeView.isShown()) {
                    closeView.show();
                }
            }
        });

        gameView.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the system microphone mute from the tracked state: with micMuted false it
                // mutes, sets micMuted true and shows the no-sound icon.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMicrophoneMute(!micMuted); // 切换麦克风静音
                if (micMuted) {
                    LogUtil.debug("", "");
                    micMuted = false;
                    gameView.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    micMuted = true;
                    LogUtil.debug("", "");
                    gameView.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                }
            }
        });

        gameView.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When on, the camera is hidden only if it is showing; when off, a failed
                // openCamera leaves cameraOn false and shows a permission toast.
                if (cameraOn) {
                    if (cameraView != null && cameraView.isShown()) {
                        cameraView.hide();
                        gameView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (cameraView == null) {
                        cameraView = new FloatingCameraView(getApplicationContext());
                    }
                    if (cameraView.openCamera()) {
                        gameView.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        gameView.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // LOCK opens the result panel, filled with the questions when there are any;
                // IN_TIME opens the setup panel; any other state only shows a "no guess" toast.
                if (!TextUtils.isEmpty(guessState) && guessState.equals("LOCK")) {
                    if (questionList.size() > 0) {
                        guessResultView.setDataLockGuessInfo(questionList);
                    }
                    if (!guessResultView.isShown()) {
                        guessResultView.showPanel();
                    }
                } else {
                    if (questionList != null && guessState.equals("IN_TIME")) {
                        guessSetView.setCreatGuessInfo(questionList);
                        if (!guessSetView.isShown()) {
                            guessSetView.showPanel();
                        }
                    } else {
                        ToastUtils.show(PlayHObMatchActivity_old.this, "当前没有竞猜");
                        Log.i("", "");
                    }
                }
            }
        });
    }

    private void showGameFloat() {
        // Shown only if not already visible.
        if (!gameView.isShown()) {
            gameView.show();
        }
    }


    /**
     * 隐藏所有悬浮视图
     */
    private void hideFloats() {
        // Every view is null-checked because closeView and cameraView exist only after first use;
        // the camera is released even when it is hidden.
        if (gameView != null && gameView.isShown()) {
            gameView.hide();
        }
        if (closeView != null && closeView.isShown()) {
            closeView.hide();
        }

        if (cameraView != null) {
            if (cameraView.isShown()) {
                cameraView.hide();
            }
            cameraView.release();
        }
        if (noTalkingView != null && noTalkingView.isShown()) {
            noTalkingView.hide();
        }

        if (guessResultView != null && guessResultView.isShown()) {
            guessResultView.hidePanel();
        }
        if (guessSetView != null && guessSetView.isShown()) {
            guessSetView.hidePanel();
        }
    }

    /**
     * The batch is added first and then the message display is refreshed.
     */
    private void showMessages(List<MyTMessage> msgs) {
        if (gameView != null) {
            gameView.addMessages(msgs);
            gameView.refreshMessages(msgs);
        }
    }


    private void updateViewerCount(String count) {
        // Empty or null counts are ignored.
        if (gameView != null && !AppUiUtils.isEmptyOrNull(count)) {
            gameView.setViewerCount(count);
        }
    }

    private void showMessage(MyTMessage msg) {
        ArrayList<MyTMessage> arrayList = new ArrayList<>();
        arrayList.add(msg);
        showMessages(arrayList);
    }

    private void startHeartbeat() {
        if (timerNotStarted) {
            // Timer(true) uses a daemon thread; the first heartbeat fires after 1 s and then every
            // 10 s, so requests are issued off the main thread.
            timer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            timer.schedule(heartbeatTask, 1000L,
                    10000L);
            timerNotStarted = false;
        }
    }

    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // Posts room_heart with the room id on each tick.
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}),
                    "room_heart");
        }
    }

    /**
     * 加入IM群组
     */
    private void joinImGroup() {
        // The group listener is attached only on success, so no IM events are handled before the
        // join completes; on error only a toast is shown.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String error) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(groupListener);
            }
        });
    }

    private void setGuessData(ArrayList<Question_list> data, String match_id, String status) {
        // A null list becomes an empty one so later size calls do not hit null; both panels get
        // the same match id, and the server status becomes guessState.
        questionList = data != null ? data : new ArrayList<Question_list>();
        guessResultView.guessId = match_id;
        guessSetView.guessId = match_id;
        guessState = status;
        guessSetView.setCreatGuessInfo(questionList);
    }

    private void showCompetition(String left, String right) {
        // The flag is set first, so it changes even when gameView is null.
        competitionShown = true;
        if (gameView != null) {
            gameView.messageA.setText(left);
            gameView.messageB.setText(right);
            gameView.messageLayout.setVisibility(View.VISIBLE);
            gameView.messageDj.setVisibility(View.GONE);
        }
    }

    private void hideCompetition() {
        competitionShown = false;
        if (gameView != null) {
            gameView.messageLayout.setVisibility(View.GONE);
            gameView.messageDj.setVisibility(View.VISIBLE);
        }
    }

    //比赛适配器
    class FightListAdapter extends BaseAdapter {
        /**
         * Replaced by reference in setFightList; callers must call notifyDataSetChanged
         * afterwards.
         */
        ArrayList<FightListBean> fightListData = new ArrayList<>();
        private Context context;

        public FightListAdapter(Context context) {
            this.context = context;
            initExpandStates();
        }


        public void setFightList(ArrayList<FightListBean> list) {
            fightListData = list;
        }

        /**
         * Marks each index of the activity's fightList as collapsed, but only in the constructor;
         * later positions have no entry and read as collapsed in getView.
         */
        public void initExpandStates() {
            for (int i = 0; i < fightList.size(); i++) {
                expandedStates.put(i, false);  // 初始化所有项为折叠状态
            }
        }

        @Override
        public int getCount() {
            return fightListData.size();
        }

        @Override
        public Object getItem(int position) {
            return fightListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position is used as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final FightListBean fightListBean = fightListData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_competition_item_ob, null);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.dafen_layout);
                holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.fenshu);
                holder.teamAName = (TextView) convertView.findViewById(R.id.a_name);
                holder.teamBName = (TextView) convertView.findViewById(R.id.b_name);
                holder.teamAScore = (TextView) convertView.findViewById(R.id.a_fen);
                holder.teamBScore = (TextView) convertView.findViewById(R.id.b_fen);
                //加减分布局
                holder.teamBAddLayout = (RelativeLayout) convertView.findViewById(R.id.b_jia);
                holder.teamBMinusLayout = (RelativeLayout) convertView.findViewById(R.id.b_jian);
                holder.teamAAddLayout = (RelativeLayout) convertView.findViewById(R.id.a_jia);
                holder.teamAMinusLayout = (RelativeLayout) convertView.findViewById(R.id.a_jian);
                //加减分图片
                holder.teamAAddImage = (ImageView) convertView.findViewById(R.id.a_jia_imag);
                holder.teamAMinusImage = (ImageView) convertView.findViewById(R.id.a_jian_imag);
                holder.teamBAddImage = (ImageView) convertView.findViewById(R.id.b_jia_imag);
                holder.teamBMinusImage = (ImageView) convertView.findViewById(R.id.b_jian_imag);
                //确定布局
                holder.confirmButton = (TextView) convertView.findViewById(R.id.queding);
                holder.statusText = (TextView) convertView.findViewById(R.id.zt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A final copy of the holder for the click listeners; they are set again on every
            // bind, so a recycled row acts on its current position and bean.
            final ViewHolder capturedHolder = holder;

            // 设置点击事件
            holder.scoreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Toggles the detail area and records it in expandedStates, so the state
                    // survives view recycling.
                    if (capturedHolder.detailLayout.getVisibility() == View.GONE) {
                        capturedHolder.detailLayout.setVisibility(View.VISIBLE);
                        expandedStates.put(position, true); // 更新状态为展开

                        if (fightListData.size() == position - 1) {
                            competition_list.setSelection(competition_list.getBottom());
                        }
                    } else {
                        capturedHolder.detailLayout.setVisibility(View.GONE);
                        expandedStates.put(position, false); // 更新状态为折叠
                    }
                }
            });

            LogUtil.debug("", "fightListBean.getRival_score_B()=" + fightListBean.getRival_score_B());
            holder.teamAName.setText("" + fightListBean.getTeam_name_A());
            holder.teamAScore.setText("" + fightListBean.getRival_score_A());
            holder.teamBName.setText("" + fightListBean.getTeam_name_B());
            holder.teamBScore.setText("" + fightListBean.getRival_score_B());
            if (("" + fightListBean.getFight_status()).equals("-2")) {
                holder.statusText.setText("");
            } else {
                if (("" + fightListBean.getFight_status()).equals("2")) {
                    holder.statusText.setText("");
                } else {
                    holder.statusText.setText("");
                }
            }
            if (fightListBean.getFight_status() == 0) {
                holder.confirmButton.setText("");
            } else {
                holder.confirmButton.setText("");
            }

            //第一个队伍减分
            holder.teamAMinusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus works only while the score shown is above 0 and the fight has status
                    // 2: a 3 becomes 2, and a 0 stays 0. The edit changes only the text, so a
                    // rebind reloads the bean's score.
                    if (Integer.parseInt(capturedHolder.teamAScore.getText().toString()) > 0) {
                        if (fightListBean.getFight_status() == 2) {
                            capturedHolder.teamAScore.setText(String.valueOf(Integer.parseInt(capturedHolder.teamAScore.getText().toString()) - 1));
                        }
                    }
                }
            });

            //第一个队伍加分
            holder.teamAAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus has no upper bound and also needs status 2.
                    if (fightListBean.getFight_status() == 2) {
                        capturedHolder.teamAScore.setText(String.valueOf(Integer.parseInt(capturedHolder.teamAScore.getText().toString()) + 1));
                    }
                }
            });


            //第二个队伍加分
            holder.teamBAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fightListBean.getFight_status() == 2) {
                        capturedHolder.teamBScore.setText(String.valueOf(Integer.parseInt(capturedHolder.teamBScore.getText().toString()) + 1));
                    }
                }
            });


            //第二个队伍减分
            holder.teamBMinusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(capturedHolder.teamBScore.getText().toString()) > 0) {
                        if (fightListBean.getFight_status() == 2) {
                            capturedHolder.teamBScore.setText(String.valueOf(Integer.parseInt(capturedHolder.teamBScore.getText().toString()) - 1));
                        }
                    }
                }
            });
            // 提交修改分数
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the scores as they are currently shown, together with both rival ids,
                    // the user token and the fight id; loading stays up until a fight-list or
                    // result callback hides it.
                    showLoading("");
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{
                                            "rival_id_A",
                                            "rival_id_B",
                                            "user_token",
                                            "score_A",
                                            "score_B",
                                            "fight_id"},
                                    new String[]{fightListData.get(position).getRival_id_A()+"",
                                            fightListData.get(position).getRival_id_B()+"",
                                            userInfo.user_token,
                                            capturedHolder.teamAScore.getText().toString(),
                                            capturedHolder.teamBScore.getText().toString(),
                                            fightListData.get(position).fight_id}),
                            "activ_judge_fight_lis");
                }
            });

            /**比赛中的+-扣分按钮更换图片*/
            if (fightListBean.getFight_status() == 2) {
                capturedHolder.teamAAddImage.setImageResource(R.mipmap.competition_yellow_jia_two);
                capturedHolder.teamAMinusImage.setImageResource(R.mipmap.competition_yellow_jian_two);

                capturedHolder.teamBAddImage.setImageResource(R.mipmap.competition_yellow_jia_two);
                capturedHolder.teamBMinusImage.setImageResource(R.mipmap.competition_yellow_jian_two);
            } else {
                capturedHolder.teamAAddImage.setImageResource(R.mipmap.competition_yellow_jia_no_two);
                capturedHolder.teamAMinusImage.setImageResource(R.mipmap.competition_yellow_jian_no_two);

                capturedHolder.teamBAddImage.setImageResource(R.mipmap.competition_yellow_jia_no_two);
                capturedHolder.teamBMinusImage.setImageResource(R.mipmap.competition_yellow_jian_no_two);
            }
            // Restores the saved expand state; a missing entry counts as collapsed.
            if (Boolean.TRUE.equals(expandedStates.get(position))) {
                holder.detailLayout.setVisibility(View.VISIBLE); // 显示详细文字
            } else {
                holder.detailLayout.setVisibility(View.GONE); // 隐藏详细文字
            }
            return convertView;
        }


        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout scoreLayout;
            LinearLayout detailLayout;
            TextView teamAName, teamAScore, teamBName, teamBScore, confirmButton, statusText;
            RelativeLayout teamAAddLayout, teamAMinusLayout, teamBAddLayout, teamBMinusLayout;
            ImageView teamAAddImage, teamAMinusImage, teamBAddImage, teamBMinusImage;
        }
    }

}
