/*
 * Runs a landscape live broadcast that captures the phone screen for a match commentator. It
 * starts a screen-recording service, pushes the captured screen to the stream's push URL one
 * second after data loads, and shows floating windows for chat, mic, camera, guesses and online
 * status. Every server call goes through one presenter, named by a request-type string, and
 * results come back through the PlayHObMatchView callbacks. An IM group listener feeds chat, gift,
 * guess and switchover events into the same floating views. The IM callbacks, presenter results
 * and click handlers are linked through questionList, guessState and userInfo.on_line_status. A
 * daemon timer pings the room every ten seconds, and onDestroy undoes the service, timer, IM
 * listener, mic mute and pusher.
 */
package com.draledex.game.page.live.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AflLiveModel;
import com.draledex.game.beans.AudListBean;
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
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.FullExpandedList;
import com.draledex.game.widget.chat.ChatSimpleDialog;
import com.draledex.game.widget.popup.SharePopup;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayHObMatchActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePushListener {
    /**
     * Read from the "stream" extra. Its im_id, user_id, room_id and push_url key the IM group, the
     * requests and the push target. Its fight_id is replaced when a "switchover_fight_room" IM
     * message arrives.
     */
    private LiveModelP liveModel;
    /**
     * Set only in onForbidden to a one-element list. imCallback hands it to the chat view after a
     * successful send, so it stays null until onForbidden has run.
     */
    private ArrayList<MyTMessage> messageList;
    /**
     * Filled by liveTopListener.onMessage before the forbid request goes out. onForbidden reads
     * its name afterwards, so a ban has to start from onMessage.
     */
    private MyTMessage selfMessage;
    private MyTMessage joinMessage;
    FloatingGameView floatingGameView;
    private FloatNoTalkingView noTalkingView;
    GroupChatManager imManager;
    private MyUserInfo userInfo;
    /**
     * Integer.parseInt throws NumberFormatException if the "appid" extra is missing or not a
     * number, and that aborts initData.
     */
    private int appId;
    private HeartbeatTask heartbeatTask;
    private Timer timer;
    private FloatCloseView closeView;
    private FloatingCameraView cameraView;
    private FloatGuessResultView_new guessResultView;
    private FloatGuessSetView guessSetView;
    private ChatSimpleDialog switchDialog;


    //————————————————————推流—————————————————————
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;

    /**
     * Puts the model and both strings under the keys that initData and startPush read back. The
     * resolution string selects the quality branch in startPush.
     */
    public static void start(Context context, LiveModelP model, String resolution, String appid) {
        Intent intent = new Intent(context, PlayHObMatchActivity.class);
        intent.putExtra("stream", model);
        intent.putExtra("resolution", resolution);
        intent.putExtra("appid", appid);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        landscape = true;
        initFloatViews();

        // This same Intent is kept in a field so that finishHob and onDestroy can stop the service
        // it started.
        recordIntent = new Intent();      // 创建Intent对象

        recordIntent.putExtra("name", "");    // 在Intent对象当中添加一个键值对
        recordIntent.setClassName(this, TCScreenRecordService.class.getName());         // 指定录屏服务
        startService(recordIntent);       // 启动录屏服务
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        // The parse runs before any IM or push setup, so a bad appid stops everything that
        // follows.
        appId = Integer.parseInt(getIntent().getStringExtra("appid"));
        imManager = new GroupChatManager(liveModel.im_id);
        // Message 50001 makes uiHandler call startPush about one second later on the main thread.
        // By then the IM join, the heartbeat and the guess request below have already been issued.
        uiHandler.sendEmptyMessageDelayed(50001, 1000);

        joinImGroup();
        startHeartbeat();

        loadGuessInfo();
        refreshFloatState();
    }

    private Intent recordIntent;

    /**
     * Reads the resolution extra again instead of storing it. The pusher is created only on the
     * first call and reused after that. After the push starts, it asks for the commentator's fight
     * list ("NARRATE" plus the stream owner id). The reply arrives in updateActivityData, which
     * fills the competition list.
     */
    protected void startPush() {
        pushConfig = new TXLivePushConfig();
        String resolution = getIntent().getStringExtra("resolution");
        if (pusher == null) {
            pusher = new TXLivePusher(this);
        }
        // A switch on a null String throws NullPointerException, so the "resolution" extra must be
        // present. Any value other than "biao" or "gao" takes the default branch, which has a
        // fixed bitrate of 1000 and no auto-adjust.
        switch (resolution) {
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

        pushConfig.setPauseImg(300, 10);
        // The splash image is decoded as ARGB_8888 and handed to the config as the pause image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_splash_start, options);
        pushConfig.setPauseImg(bitmap);

        pusher.setConfig(pushConfig);        // 设置配置
        pusher.setPushListener(this);

        // Screen capture starts before the push, so the pusher has a source when it connects to
        // push_url.
        pusher.startScreenCapture();
        pusher.startPusher(liveModel.push_url);


        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{
                        "type", "identifier_id"},
                new String[]{"NARRATE", liveModel.user_id}),
                "activ_fight_list_live");
    }

    /**
     * Push events and network status are ignored, so push failures never reach the screen.
     */
    @Override
    public void onPushEvent(int i, Bundle bundle) {

    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * The pusher exists only after the delayed startPush has run. Leaving within the first second
     * therefore finds it null. The listener is detached before stopping so that no callbacks reach
     * a destroyed activity.
     */
    private void stopPush() {
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();

        }
    }


    @Override
    protected BaseRequest createPresenter() {
        // Shares the lazily built instance, so the base class and getLivePresenter work on one
        // presenter.
        return getLivePresenter();
    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * Brings this task to the front and then finishes. Stopping the push and the recording service
     * is left to onDestroy.
     */
    @Override
    public void onRoomClosed() {
        AppUiUtils.bringToFront(this);
        finish();
    }

    /**
     * Stops the recording service before finishing. onDestroy stops it again through the same
     * recordIntent.
     */
    public void finishHob() {
        stopService(recordIntent);
        LogUtil.debug("", "--->hobfinsh");
        finish();
    }

    @Override
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    public void showLotteryResult(Object data) {

    }

    @Override
    public void onFreeOver() {

    }

    /**
     * Runs after a forbid request succeeds. It posts the banned user's name to the group as text;
     * if selfMessage.name is null, string concatenation sends the text "null". The one-message
     * list is stored so that imCallback can show it locally once the send succeeds.
     */
    @Override
    public void onForbidden() {
        joinMessage = new MyTMessage();
        String content = selfMessage.name + "";
        joinMessage.content = content;
        joinMessage.identifier = userInfo.cloud_user_id;
        joinMessage.name = userInfo.user_name;
        joinMessage.user_id = userInfo.user_id;
        joinMessage.action = "";
        // The level is copied only when the user has one. Otherwise the message keeps whatever
        // default MyTMessage gives.
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            joinMessage.level = userInfo.level_viewer;
        }
        imManager.sendText(content, imCallback);
        messageList = new ArrayList<>();
        messageList.add(joinMessage);
        Log.i("", "");
    }

    @Override
    public void onGuessCreated(Object data) {
        ToastUtils.show(this, "");
        loadGuessInfo();
    }

    @Override
    public void showGuessInfo(Object data) {
        // The data arrives as a Result_json. Its match id is turned into a String by concatenation
        // before it is stored on both guess views.
        Result_json bean = (Result_json) data;
        updateGuessQuestions((ArrayList<Question_list>) bean.getQuestion_list(), bean.getMatch_id() + "", bean.getStatus());
    }

    @Override
    public void showJudgeFightList(Object data) {
        hideLoading();
    }

    @Override
    public void showJudgeFight(Object data) {
        hideLoading();
    }

    /**
     * When state is "1", the judge fight list is requested again and the loading indicator stays
     * up until showJudgeFightList hides it. Any other state hides the loading here. Both paths
     * show the server text.
     */
    @Override
    public void showJudgeFightResult(String msh, String state) {
        if (state.equals("1")) {
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_id"},
                    new String[]{liveModel.room_id}),
                    "activ_judge_fight_list");
            ToastUtils.show(context, msh);
        } else {
            hideLoading();
            ToastUtils.show(context, msh);
        }
    }

    @Override
    public void lockGuess(Object data) {
        ToastUtils.show(this, "");
        guessState = "LOCK";
    }

    @Override
    public void clearGuess(Object data) {
        ToastUtils.show(this, "");
    }

    /**
     * Dispatches on the request type the presenter answered. On the first fight-list reply the
     * adapter is created and attached. Later replies only swap the list, and setLiveModels resets
     * every row to collapsed.
     */
    @Override
    public void updateActivityData(String request_type, Object data) {
        if (request_type.equals("activ_fight_list_live")) {
            liveModels = (ArrayList<AflLiveModel>) data;
            if (competitionAdapter == null) {
                competitionAdapter = new CompetitionAdapter(this);
                competition_list.setAdapter(competitionAdapter);
            }
            competitionAdapter.setLiveModels(liveModels);
            competitionAdapter.notifyDataSetChanged();
        } else if (request_type.equals("activ_narrate_switchover_fight")) {
            // The loading indicator shown by the switch dialog's submit button is hidden here.
            hideLoading();
            showToast("");
        } else if (request_type.equals("narrate_switchover_status")) {
            // Answers the state button. It hides its loading indicator, writes on_line_status and
            // pushes that value to the floating view's state display.
            hideLoading();
            if (userInfo.on_line_status.equals("")) {
                userInfo.on_line_status = "";
                floatingGameView.setState(userInfo.on_line_status);
            } else {
                userInfo.on_line_status = "";
                floatingGameView.setState(userInfo.on_line_status);
            }
            showToast("");
        }

    }


    public void loadGuessInfo() {
        // Asks for the guess of the stream owner, keyed by the owner's user_id.
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_hoblive_new;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (recordIntent != null) {
            stopService(recordIntent);
        }

        LogUtil.debug("", "--->hobdes");

        releaseFloatViews();
        // setMicrophoneMute acts on the whole system through AudioManager. If the mute were not
        // undone here, the mic would stay muted after leaving.
        if (micMuted) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.setMicrophoneMute(false);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // imManager is built in initData, so this assumes initData ran before destruction.
        imManager.removeGroupListener();
        // Drops a pending 50001 message, so startPush cannot run after the activity is destroyed
        // within its first second.
        uiHandler.removeCallbacksAndMessages(null);
        stopPush();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == event.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            System.out.println("按下了back键   onKeyDown()");
            flag = false; //默认返回 false
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    protected PlayHObMatchPresenter getLivePresenter() {
        // Creates the presenter on first use. Later calls cast the same field, so every request
        // shares one instance.
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    /**
     * One listener shared by every floating view. Each callback turns a float-view action into a
     * presenter request or a change of local guess state; the method names do not match what the
     * bodies do.
     */
    private LiveTopView liveTopListener = new LiveTopView() {
        @Override
        public void showRoomInfo(String headImage, String audienceCount, String beautyLevel) {

        }

        @Override
        public void showUserInfo(String guess_id, String guess) {
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id", "question_detail_results"}, new String[]{guess_id, guess}), "guess_clear");
        }

        @Override
        public void showNotice(String guess_id) {
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id"}, new String[]{guess_id}), "guess_lock");
        }

        @Override
        public void showGuessList(ArrayList<CreationGuessBean> list) {

        }

        @Override
        public void onRefresh() {
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
        }

        @Override
        public void onMessage(MyTMessage chatMsg) {
            selfMessage = chatMsg;
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"forbid_identifier", "type", "forbid_time"}, new String[]{chatMsg.identifier, "1", "3600"}), "forbid");
        }

        @Override
        public void onGift(MyTMessage msg) {
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(msg);
                noTalkingView.show();
            }
        }

        @Override
        public void showTitle(String result) {
            guessState = result;
        }

        // Empties the three question rows and the set view's beans, then clears the shared
        // questionList. The guess button checks this list later.
        @Override
        public void onClear() {
            guessSetView.item1Content.setText("");
            guessSetView.item1Just.setText("");
            guessSetView.item1Against.setText("");

            guessSetView.item2Content.setText("");
            guessSetView.item2Just.setText("");
            guessSetView.item2Against.setText("");

            guessSetView.item3Content.setText("");
            guessSetView.item3Just.setText("");
            guessSetView.item3Against.setText("");

            guessSetView.clearBeans();
            questionList.clear();

        }

        @Override
        public void onFinish() {
            guessResultView.answerMap.clear();
        }

    };

    /**
     * Every floating window uses the application context. The game window has to exist before
     * bindFloatClicks reaches into its layouts.
     */
    private void initFloatViews() {
        floatingGameView = new FloatingGameView(getApplicationContext(), R.layout.float_menu_game, liveTopListener);
        noTalkingView = new FloatNoTalkingView(this.getApplicationContext(), R.layout.float_out, liveTopListener);
        guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, liveTopListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, liveTopListener);

        showFloatGame();

        bindFloatClicks();
    }

    private void bindFloatClicks() {
        floatingGameView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close panel is built on the first tap and reused after that.
                if (closeView == null) {
                    closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, liveTopListener);
                }
                if (!closeView.isShown()) {
                    closeView.show();
                }
            }
        });

        floatingGameView.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute is set to the opposite of micMuted before the flag flips. For example,
                // micMuted false mutes the mic, sets micMuted to true and shows the muted icon. A
                // second tap reverses all three.
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setMicrophoneMute(!micMuted);
                if (micMuted) {
                    LogUtil.debug("", "");
                    micMuted = false;
                    floatingGameView.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    micMuted = true;
                    LogUtil.debug("", "");
                    floatingGameView.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                }
            }
        });

        floatingGameView.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera is on but its window is no longer shown, the tap changes
                // nothing. A failed openCamera shows a permission toast and leaves cameraOn false.
                if (cameraOn) {
                    if (cameraView != null && cameraView.isShown()) {
                        cameraView.hide();
                        floatingGameView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (cameraView == null) {
                        // Built once and reused across toggles. releaseFloatViews frees it.
                        cameraView = new FloatingCameraView(getApplicationContext());
                    }
                    if (!cameraView.openCamera()) {
                        Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
                    } else {
                        floatingGameView.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn = true;
                    }
                }
            }
        });

        floatingGameView.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under "LOCK" the result panel opens, and it is refilled only when questions
                // exist. Under "IN_TIME" the set panel opens. Any other state shows a "no guess"
                // toast.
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
                            guessSetView.show();
                        }
                    } else {
                        ToastUtils.show(PlayHObMatchActivity.this, "当前没有竞猜");
                        Log.i("", "");
                    }
                }
            }
        });

        floatingGameView.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is hidden by the "narrate_switchover_status" branch of
                // updateActivityData or by showError.
                showLoading("");
                if (userInfo.on_line_status.equals("")) {
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type"}, new String[]{""}), "narrate_switchover_status");
                } else {
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type"}, new String[]{""}), "narrate_switchover_status");
                }

            }
        });
    }

    private void showFloatGame() {
        if (!floatingGameView.isShown()) {
            floatingGameView.show();
        }
    }


    private void refreshFloatState() {
        // The online-state button shows only when fight_live_status is "1". It then starts with
        // the user's current on_line_status.
        if (userInfo.fight_live_status.equals("1") && !AppUiUtils.isEmptyOrNull(userInfo.fight_live_status)) {
            floatingGameView.stateLayout.setVisibility(View.VISIBLE);
            floatingGameView.setState(userInfo.on_line_status);
        } else {
            floatingGameView.stateLayout.setVisibility(View.GONE);
        }
    }

    private void joinImGroup() {

        // The group listener is attached only after the join succeeds, so no IM events arrive
        // before that. A failed join shows a toast and is not retried.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {//发起加群请求
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {//加群成功
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(imGroupListener);

            }
        });
    }

    /**
     * Tracks the system mic mute that this screen set, so onDestroy knows whether to undo it.
     */
    private boolean micMuted = false;
    /**
     * True only after openCamera succeeded and until the camera window is hidden by a tap.
     */
    private boolean cameraOn = false;

    /**
     * Each window is closed only if it was built and is showing. The camera is released even when
     * hidden, so the device camera is freed.
     */
    private void releaseFloatViews() {
        LogUtil.debug("", "--->hobdesfloat");
        if (floatingGameView != null && floatingGameView.isShown()) {
            floatingGameView.hide();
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
            noTalkingView.dismiss();
        }
        if (guessResultView != null && guessResultView.isShown()) {
            guessResultView.hidePanel();
        }
        if (guessSetView != null && guessSetView.isShown()) {
            guessSetView.dismiss();
        }
    }

    private GroupChatManager.GroupChatListener imGroupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onUserListUpdated(CustomMessage msg) {
            // The count is the size of the user list in the message; for example, 12 entries show
            // "12".
            int count = msg.user_list.size();
            updateParticipantCount(count + "");
        }

        @Override
        public void onActivity(CustomMessage msg) {

        }

        @Override
        public void onGuessMessage(CustomMessage msg) {

        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onSwitchover(CustomMessage msg) {
            // "switchover_fight_room" replaces the fight_id that the share buttons send.
            // "switchover_fight_web" fetches the fight list again, just as startPush does.
            if (msg.type.equals("switchover_fight_room")) {
                liveModel.fight_id = msg.fight_id;
            }
            if (msg.type.equals("switchover_fight_web")) {
                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{
                                "type", "identifier_id"},
                        new String[]{"NARRATE", liveModel.user_id}),
                        "activ_fight_list_live");
            }
        }

        @Override
        public void onGuess(CustomMessage msg) {
            // "lock" only changes guessState. "info" replaces the question list and the guess id
            // through updateGuessQuestions.
            if (msg.type.equals("lock")) {
                guessState = "LOCK";
                Log.i("", "LOCK================== " + msg.type);
            } else if (msg.type.equals("info")) {
                updateGuessQuestions((ArrayList<Question_list>) msg.info.getQuestion_list(), msg.info.getMatch_id() + "", msg.info.getStatus());
                Log.i("", "info================== " + msg.info.getMatch_id());
            }
        }

        @Override
        public void onMessagesReceived(List<MyTMessage> messages) {
            // An empty batch is ignored. Otherwise the first message's content is printed and the
            // whole batch is shown.
            if (messages.size() > 0) {
                MyTMessage mg = messages.get(0);
                System.out.println("" + mg.content);
                addMessages(messages);
            }
        }

        @Override
        public void onBattleEvent(String event_type, String battle_id) {

        }

        @Override
        public void onBattleResult(String battle_id, String battle_status, String battle_result) {

        }

        @Override
        public void onGiftReceived(CustomGlobalMsg msg) {
            // Wraps the group gift in one chat entry with action "quanSend_gift". The gift name
            // goes into user_name and the player nick into name.
            List<MyTMessage> mlist = new ArrayList<>();
            MyTMessage message = new MyTMessage();
            message.name = msg.content_value.player_nick;
            message.user_nick = msg.content_value.user_nick;
            message.gift_image_id = msg.content_value.gift_image_id;
            message.gift_count = msg.content_value.gift_count;
            message.user_name = msg.content_value.gift_name;
            message.action = "quanSend_gift";
            message.gift_type = msg.content_value.gift_type;
            mlist.clear();
            mlist.add(message);

            addMessages(mlist);
        }

        @Override
        public void onGiftSent(CustomMessage msg) {

        }

        @Override
        public void onUserActionCommand(String action_type, String action_event, int seat_id) {

        }

        @Override
        public void onPermissionChanged(String live_id, String permissions) {

        }

        @Override
        public void onMemberEvent(String member_event_type, String message) {
            // Only "member_eath_other" events become plain text lines in the chat. Other member
            // events are dropped.
            if (member_event_type.equals("member_eath_other")) {
                MyTMessage mMsg = new MyTMessage();
                mMsg.content = message;
                mMsg.action = "text";
                addMessage(mMsg);
            }
        }
    };

    /**
     * Public so that the float views or other code can send with the same callback. On success it
     * shows whatever messageList holds at that moment.
     */
    public GroupChatManager.SendCallback imCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            addMessages(messageList);
        }

        @Override
        public void onSendError(int i, String s) {

        }

    };

    private void addMessages(List<MyTMessage> messages) {
        // Both calls get the same list: one stores the messages and the other displays them.
        if (floatingGameView != null) {
            floatingGameView.addMessages(messages);
            floatingGameView.showMessage(messages);
        }
    }

    private void updateParticipantCount(String count) {
        // Empty or null counts are skipped, so the shown count keeps its last value.
        if (floatingGameView != null && !AppUiUtils.isEmptyOrNull(count)) {
            floatingGameView.setOnlineCount(count);
        }
    }

    private void addMessage(MyTMessage message) {
        ArrayList<MyTMessage> messages = new ArrayList<>();
        messages.add(message);
        addMessages(messages);
    }

//————————————————————推流用到的代码—————————————————————

    // 延迟开始推流
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 50001, posted by initData, is handled. Any other message is ignored.
            switch (msg.what) {
                case 50001:
                    startPush();
                    break;
            }
        }

    };

    public Boolean pushing = false;

    /**
     * timerPending makes this one-shot, so a second call starts no new timer. The daemon timer
     * pings at about 1 s, 11 s, 21 s and so on, and onDestroy cancels it.
     */
    private void startHeartbeat() {
        if (timerPending) {
            timer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            timer.schedule(heartbeatTask, 1000, 10000);
            timerPending = false;
        }
    }

    private boolean timerPending = true;

    /**
     * Runs on the timer thread, not the main thread, and sends "room_heart" for the room id on
     * every tick.
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            PlayHObMatchActivity.this.getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_heart");
        }
    }

    /**
     * Holds "LOCK", "IN_TIME" or whatever status the guess data carries, and it decides which
     * guess panel the button opens. It starts empty, so no panel opens until guess data arrives.
     */
    private String guessState = "";
    /**
     * Replaced as a whole by updateGuessQuestions and cleared in place by onClear. The guess views
     * receive this same list.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();
    public ArrayList<CreationGuessBean> guessBeans = new ArrayList<>();

    /**
     * A null list becomes an empty one so that later size checks work. The guess id is written to
     * both views so that lock and clear requests carry the same match.
     */
    private void updateGuessQuestions(ArrayList<Question_list> list, String guessId, String status) {
        questionList = list != null ? list : new ArrayList<>();
        guessResultView.guessId = guessId;
        guessSetView.guessId = guessId;
        guessState = status;
        guessSetView.setCreatGuessInfo(questionList);
    }
    //————————————————————推流用到的代码结束—————————————————————


////————————————————————分享部分—————————————————————

    @OnClick(R.id.share)
    void clickShare(View v) {
        showShareDialog();
    }

    @BindView(R.id.share)
    ImageView share;

    private void showShareDialog() {
        // Each of the five buttons shares the room under its platform name, with the current
        // fight_id, and then closes the popup.
        final SharePopup pop = new SharePopup(this);
        pop.showAtLocation(PlayHObMatchActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pop.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareFightResult("Wechat", liveModel.image, liveModel.room_id, "ROOM", getUserInfo().user_name, liveModel.fight_id);
                pop.dismiss();
            }
        });
        pop.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareFightResult("WechatMoments", liveModel.image, liveModel.room_id, "ROOM", getUserInfo().user_name, liveModel.fight_id);
                pop.dismiss();
            }
        });
        pop.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareFightResult("SinaWeibo", liveModel.image, liveModel.room_id, "ROOM", getUserInfo().user_name, liveModel.fight_id);
                pop.dismiss();
            }
        });
        pop.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareFightResult("QQ", liveModel.image, liveModel.room_id, "ROOM", getUserInfo().user_name, liveModel.fight_id);

                pop.dismiss();
            }
        });
        pop.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareFightResult("QZone", liveModel.image, liveModel.room_id, "ROOM", getUserInfo().user_name, liveModel.fight_id);

                pop.dismiss();
            }
        });
    }
////————————————————————分享部分结束—————————————————————

    //————————————————————列表适配器—————————————————————
    @BindView(R.id.competition_list)
    ListView competition_list;

    private CompetitionAdapter competitionAdapter;
    private ArrayList<AflLiveModel> liveModels = new ArrayList<>();

    /**
     * Rows show one fight each, with its two teams. Expansion is kept in the outer expandStates
     * map, keyed by row position: 0 means collapsed and 1 means expanded.
     */
    class CompetitionAdapter extends BaseAdapter {

        private Context context;
        ArrayList<AflLiveModel> models = new ArrayList<>();

        public CompetitionAdapter(Context context) {
            this.context = context;
        }

        /**
         * Sets every position to 0, so a new list starts fully collapsed; for example, three
         * fights give {0:0, 1:0, 2:0}.
         */
        private void resetExpandStates() {
            if (expandStates.size() > 0) {
                expandStates.clear();
            }

            for (int i = 0; i < models.size(); i++) {
                expandStates.put(i, 0);
            }
        }

        public void setLiveModels(ArrayList<AflLiveModel> models) {
            // The map has to be rebuilt together with the list, because getView reads
            // expandStates.get(position) for every row.
            this.models = models;
            resetExpandStates();
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AflLiveModel model = models.get(position);
            CompetitionHolder holder;
            // Views are inflated once and reused through the tag holder. The two participant
            // adapters are still rebuilt on every bind.
            if (convertView == null) {
                holder = new CompetitionHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.popwindow_competition_item_ob_new, null);
                holder.activName = convertView.findViewById(R.id.activ_name);
                holder.aName = convertView.findViewById(R.id.aname);
                holder.bName = convertView.findViewById(R.id.bname);

                holder.troopsAName = convertView.findViewById(R.id.troops_aname);
                holder.troopsBName = convertView.findViewById(R.id.troops_bname);
                holder.zoomLayout = convertView.findViewById(R.id.zoom_layout);
                holder.troopsLayout = convertView.findViewById(R.id.troops_layout);
                holder.competitionLayout = convertView.findViewById(R.id.competition_layout);
                holder.zoomImage = convertView.findViewById(R.id.zoom_image);

                holder.participantAList = convertView.findViewById(R.id.participant_alist);
                holder.participantBList = convertView.findViewById(R.id.participant_blist);

                convertView.setTag(holder);
            } else {
                holder = (CompetitionHolder) convertView.getTag();
            }
            holder.activName.setText(model.getActiv_name());
            holder.aName.setText(model.getTeam_name_A());
            holder.bName.setText(model.getTeam_name_B());

            holder.troopsAName.setText(model.getTeam_name_A());
            holder.troopsBName.setText(model.getTeam_name_B());

            ParticipantAdapter participantAdapterA = new ParticipantAdapter(PlayHObMatchActivity.this);
            holder.participantAList.setAdapter(participantAdapterA);
            participantAdapterA.setParticipants(model.getDetail_list_A());

            ParticipantAdapter participantAdapterB = new ParticipantAdapter(PlayHObMatchActivity.this);
            holder.participantBList.setAdapter(participantAdapterB);
            participantAdapterB.setParticipants(model.getDetail_list_B());

            holder.zoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position flips its entry between 0 and 1, and
                    // notifyDataSetChanged redraws the row with the matching state.
                    if (expandStates.get(position) == 0) {
                        expandStates.put(position, 1);
                    } else if (expandStates.get(position) == 1) {
                        expandStates.put(position, 0);
                    }
                    notifyDataSetChanged();
                }
            });

            // Entry 0 hides the team details and shows the pull-down icon. Entry 1 shows them and
            // the pull-up icon.
            if (expandStates.get(position) == 0) {
                holder.troopsLayout.setVisibility(View.GONE);
                holder.zoomImage.setImageResource(R.mipmap.bg_pullbelow);
            } else if (expandStates.get(position) == 1) {
                holder.troopsLayout.setVisibility(View.VISIBLE);
                holder.zoomImage.setImageResource(R.mipmap.bg_pulltop);
            }

            holder.competitionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new confirmation dialog is made on each tap. Only submit sends
                    // "activ_narrate_switchover_fight" with this row's fight id, and
                    // updateActivityData hides the loading when the reply comes back.
                    switchDialog = new ChatSimpleDialog(PlayHObMatchActivity.this, null, -1, "是否切换比赛", "", "");
                    switchDialog.showAtLocation(PlayHObMatchActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    switchDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading("");
                            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"}, new String[]{model.getFight_id()}), "activ_narrate_switchover_fight");
                            switchDialog.dismiss();
                        }
                    });
                }
            });

            return convertView;
        }

        class CompetitionHolder {
            TextView activName;
            TextView aName;
            TextView bName;
            TextView troopsAName;
            TextView troopsBName;
            LinearLayout zoomLayout;
            LinearLayout troopsLayout;
            LinearLayout competitionLayout;
            ImageView zoomImage;
            FullExpandedList participantAList;
            FullExpandedList participantBList;
        }
    }


    /**
     * Lists one team's players, showing each player's game user name and nick. Each competition
     * row creates two of these adapters on every bind.
     */
    private class ParticipantAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<AudListBean> participants = new ArrayList<>();

        public ParticipantAdapter(Context context) {
            this.context = context;
        }

        private void setParticipants(ArrayList<AudListBean> participants) {
            this.participants = participants;
        }

        @Override
        public int getCount() {
            return participants.size();
        }

        @Override
        public Object getItem(int position) {
            return participants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ParticipantHolder holder;
            if (convertView == null) {
                holder = new ParticipantHolder();
                convertView = LayoutInflater.from(PlayHObMatchActivity.this).inflate(R.layout.item_articipant, null);
                holder.name = convertView.findViewById(R.id.par_name);
                holder.nick = convertView.findViewById(R.id.par_nick);
                convertView.setTag(holder);
            } else {
                holder = (ParticipantHolder) convertView.getTag();
            }
            holder.name.setText(participants.get(position).getGame_user_name());
            holder.nick.setText(participants.get(position).getUser_nick());
            return convertView;
        }

        class ParticipantHolder {
            TextView name;
            TextView nick;
        }
    }


    /**
     * Written by resetExpandStates and by the row expand taps.
     */
    private HashMap<Integer, Integer> expandStates = new HashMap<>();

}
