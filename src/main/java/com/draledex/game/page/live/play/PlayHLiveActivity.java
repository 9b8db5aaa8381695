/*
 * Runs the host's side of a screen-capture live broadcast. It starts a screen-recording service,
 * pushes the captured screen through TXLivePusher to the room's push URL, joins the room's IM
 * group and sends a room heartbeat every 10 seconds. Floating overlay windows give the host a
 * chat/menu bar plus guess, battle and punishment panels. Overlay actions go through
 * floatViewListener into presenter requests keyed by an action name, and presenter results come
 * back through the PlayHObMatchView callbacks. IM events arrive through groupListener, which is
 * registered only after the group join succeeds, and onDestroy undoes each of these steps.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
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
import com.draledex.game.page.live.top.FloatBadGiftForAnim;
import com.draledex.game.page.live.top.FloatBadGiftForGif;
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
 * Implements PlayHObMatchView so the presenter can deliver request results here; both
 * ITXLivePushListener callbacks have empty bodies, so push events and network status are ignored.
 */
public class PlayHLiveActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePushListener {
    private LiveModelP liveModel;
    private HeartbeatTask heartbeatTask;
    private Timer timer;
    /**
     * Guards startHeartbeat so that a second call cannot schedule a second Timer alongside the
     * first.
     */
    private boolean heartbeatNotStarted = true;
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;

    private FloatingView floatMenu;
    private FloatCloseView floatClose;
    private FloatingCameraView floatCamera;
    private FloatGuessResultView_new floatGuessResult;
    private FloatGuessSetView floatGuessSet;
    private FloatBattleView floatBattle;
    private FloatBattleOverView floatBattleOver;
    private FloatHOnlineView floatOnline;
    private FloatBattleShowNameView floatShowName;
    private FloatPunishFemaleView floatPunishFemale;
    private FloatPunishMaleView floatPunishMale;
    private FloatNoTalkingView floatNoTalking;
    /**
     * Built in initData from liveModel.im_id and used to send group text and to add and remove the
     * listener; onDestroy dereferences it without a null check, so it must exist by then.
     */
    GroupChatManager messageManager;
    /**
     * The chat message whose sender was last forbidden through onMessage; onForbidden reads its
     * name when announcing the ban.
     */
    private MyTMessage message;
    private MyTMessage myTMessage;
    private Intent mservice;
    /**
     * Set by a "create" battle event and sent back as together_id with the "bt_free_over_enhance"
     * request.
     */
    private String togetherId;
    /**
     * Local copy of the last forbid announcement; sendCallback displays it once the send succeeds.
     */
    private ArrayList<MyTMessage> messageList;
    /**
     * What 50001 starts the push and is posted one second after initData; what 911 opens the
     * online panel and is posted one second after an "initiate" battle event. The no-argument
     * Handler binds to the thread creating the activity, so both run on the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001:
                    startPush();
                    break;
                case 911:
                    showOnlineView();
                    break;
            }
        }
    };
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> messages) {
            // Empty batches are ignored; only the first message's content is printed to stdout
            // before the whole batch is shown.
            if (messages.size() > 0) {
                System.out.println("" + messages.get(0).content);
                showMessages(messages);
            }
        }

        @Override
        public void onGiftSent(CustomMessage msg) {
            // "pound_screen_gift" plays the GIF variant for the part index, e.g.
            // pound_screen_part_index "2" gives FloatBadGiftForGif(this, 2); Integer.valueOf
            // throws NumberFormatException on a non-numeric index. "pound_screen_gift_big" passes
            // an empty source, which selects the full animation.
            if (msg.gift_type.equals("pound_screen_gift")) {
                showBadGift("gift", Integer.valueOf(msg.pound_screen_part_index));
            } else if (msg.gift_type.equals("pound_screen_gift_big")) {
                showBadGift("", -1);
            }
        }

        @Override
        public void onActivity(CustomMessage msg) {
        }

        @Override
        public void onUserListUpdated(CustomMessage msg) {
            // The count shown is the size of the received user list as text, e.g. three entries
            // display "3".
            showUserCount("" + msg.user_list.size());
        }

        @Override
        public void onGuess(CustomMessage msg) {
            // A "lock" event sets guessStatus to "LOCK", which makes the guess button open the
            // result panel instead of the setup panel.
            if (msg.type.equals("lock")) {
                guessStatus = "LOCK";
            }
        }

        @Override
        public void onGuessMessage(CustomMessage msg) {
        }

        @Override
        public void onSwitchover(CustomMessage msg) {
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg msg) {
            // Turns a global gift broadcast into one chat item tagged "quanSend_gift"; the
            // player's nick goes into name and the gift name into user_name, which is where the
            // menu's message rendering reads them.
            List<MyTMessage> newMessages = new ArrayList<>();
            MyTMessage message = new MyTMessage();
            message.name = msg.content_value.player_nick;
            message.user_nick = msg.content_value.user_nick;
            message.gift_image_id = msg.content_value.gift_image_id;
            message.gift_count = msg.content_value.gift_count;
            message.user_name = msg.content_value.gift_name;
            message.action = "quanSend_gift";
            message.gift_type = msg.content_value.gift_type;
            newMessages.clear();
            newMessages.add(message);
            showMessages(newMessages);
        }

        @Override
        public void onUserActionCommand(String type, String order_id, int free_time_out) {
        }

        @Override
        public void onBattleEvent(String type, String together_id) {
            // Drives the battle states: "create" moves to STATE_STARTING and remembers
            // together_id, "join" moves to STATE_CAN_CONTEST and shows together_id as the contest
            // text, and "initiate" opens the online panel after a one-second delay.
            if (type.equals("create")) {
                showBattleCreated();
                togetherId = together_id;
            } else if (type.equals("join")) {
                showContestJoined(together_id);
            } else if (type.equals("initiate")) {
                uiHandler.sendEmptyMessageDelayed(911, 1000L);
                Log.i("", "");
            }
        }

        @Override
        public void onPermissionChanged(String type, String together_id) {

        }

        @Override
        public void onRoomClosed() {
        }

        @Override
        public void onBattleResult(String type, String is_auto, String timeout) {
            // An "over" with is_auto "1" and timeout "1" opens the punishment panel matching the
            // host's sex. For "punish", is_auto "0" closes that panel, while is_auto "1" parses
            // timeout as the item to select, e.g. ("punish", "1", "2") selects item 2.
            if (type.equals("over")) {
                if (is_auto.equals("1") && timeout.equals("1")) {
                    showPunishView();
                }
            } else if (type.equals("punish")) {
                if (is_auto.equals("0")) {
                    showPunishment(-1);
                } else if (is_auto.equals("1")) {
                    showPunishment(Integer.valueOf(timeout));
                }
            }
        }

        @Override
        public void onMemberEvent(String type, String user_id) {
            // Only "member_eath_other" is handled; the user_id itself is shown as a plain text
            // chat line.
            if (type.equals("member_eath_other")) {
                MyTMessage message = new MyTMessage();
                message.content = user_id;
                message.action = "text";
                message.action = "text";
                showMessage(message);
            }
        }
    };
    /**
     * On success shows messageList, which onForbidden fills with the local echo of the text it
     * sent; send errors are dropped silently.
     */
    public GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            showMessages(PlayHLiveActivity.this.messageList);
        }

        @Override
        public void onSendError(int code, String msg) {
        }
    };
    /**
     * Battle progress in increasing order: create sets STARTING, join sets CAN_CONTEST, the
     * lottery result sets CAN_BATTLE, the online panel sets ALL_ONLINE, and ending the battle
     * resets to NO_READY.
     */
    private static final int STATE_NO_READY = 1;
    private static final int STATE_STARTING = 2;
    private static final int STATE_CAN_CONTEST = 3;
    private static final int STATE_CAN_BATTLE = 4;
    private static final int STATE_ALL_ONLINE = 5;
    private int stateCode = STATE_NO_READY;
    private boolean micMuted = false;
    private boolean cameraOn = false;
    /**
     * Empty when no guess exists, "LOCK" once locked by IM or by the presenter, otherwise the
     * status from guess_info or the value passed to showTitle.
     */
    private String guessStatus = "";
    public ArrayList<CreationGuessBean> creationGuessList = new ArrayList<>();
    public ArrayList<Question_list> questionList = new ArrayList<>();
    private MyUserInfo mymodel;
    private String initiateChanId;
    /**
     * One listener is shared by every floating view; each callback turns an overlay action into a
     * presenter request or a change to a panel.
     */
    private LiveTopView floatViewListener = new LiveTopView() {
        @Override
        public void onRefresh() {
            // Asks the server to close this room; the presenter request is named "room_close".
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_id"},
                    new String[]{liveModel.room_id}),
                    "room_close");
        }

        @Override
        public void onMessage(MyTMessage message) {
            PlayHLiveActivity.this.message = message;
            // Remembers the message so onForbidden can name the sender, then forbids that
            // identifier with type "1" and forbid_time "3600".
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"forbid_identifier", "type", "forbid_time"},
                    new String[]{message.identifier, "1", "3600"}),
                    "forbid");
        }

        @Override
        public void onGift(MyTMessage message) {
            // Opens the no-talking panel for the tapped message only when it is not already
            // showing, so an open panel keeps its current message.
            if (!floatNoTalking.isShown()) {
                floatNoTalking.setMsg(message);
                floatNoTalking.show();
            }
        }

        @Override
        public void showTitle(String isshowset) {
            guessStatus = isshowset;
        }

        @Override
        public void onClear() {
            // Blanks the content, for and against fields of all three question rows and the OK
            // button of the setup panel, then drops both the panel's beans and the cached
            // questions.
            floatGuessSet.item1Content.setText("");
            floatGuessSet.item1Just.setText("");
            floatGuessSet.item1Against.setText("");
            floatGuessSet.item2Content.setText("");
            floatGuessSet.item2Just.setText("");
            floatGuessSet.item2Against.setText("");
            floatGuessSet.item3Content.setText("");
            floatGuessSet.item3Just.setText("");
            floatGuessSet.item3Against.setText("");
            floatGuessSet.okButton.setText("");
            floatGuessSet.clearBeans();
            questionList.clear();
        }

        @Override
        public void onFinish() {
            floatGuessResult.answerMap.clear();
        }

        @Override
        public void showNotice(String match_id) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id"}, new String[]{match_id}),
                    "guess_lock");
        }

        @Override
        public void showGuessList(ArrayList<CreationGuessBean> creationGuessList) {
            // Replaces the activity's guess list with the given one, serialises it with Gson and
            // sends it as "questions" with an empty title in a guess_create request.
            Gson gs = new Gson();
            PlayHLiveActivity.this.creationGuessList.clear();
            PlayHLiveActivity.this.creationGuessList.addAll(creationGuessList);
            String Stringjson = gs.toJson(PlayHLiveActivity.this.creationGuessList);
            LogUtil.debug("-=-=json字符串-=-=", Stringjson);
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"title", "questions"}
                    , new String[]{"", Stringjson}), "guess_create");
        }

        @Override
        public void showRoomInfo(String cmd, String punish_type, String uid) {
            // "create" starts a free battle with the room id, the punish type and uid sent as
            // "intro"; "over" ends it with the stored togetherId and uid sent as "result", then
            // closes the online panel. Other commands do nothing.
            if (cmd.equals("create")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"room_id", "punish_type", "intro"},
                        new String[]{liveModel.room_id, punish_type, uid}),
                        "bt_free_create_enhance");
            } else if (cmd.equals("over")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"together_id", "result"},
                        new String[]{togetherId, uid}),
                        "bt_free_over_enhance");
                if (floatOnline != null && floatOnline.isShown()) {
                    floatOnline.dismiss();
                }
            }
        }

        @Override
        public void showUserInfo(String matchId, String idson) {
            // Sends the match id and the JSON of per-question results as a guess_clear request.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"match_id", "question_detail_results"},
                    new String[]{matchId, idson}), "guess_clear");
        }
    };

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so the base class and this class share one lazily created
        // presenter.
        return getPresenter();
    }

    /**
     * Launches the screen; resolution "biao" or "gao" picks a preset in startPush, and any other
     * value uses the default branch.
     */
    public static void start(Context context, LiveModelP liveModel, String resolution) {
        Intent starter = new Intent(context, PlayHLiveActivity.class);
        starter.putExtra("stream", liveModel);
        starter.putExtra("resolution", resolution);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        landscape = true;
        Log.i("", "initCreate");
        initFloatViews();
        //启动录屏服务
        mservice = new Intent();
        mservice.setClassName(this, TCScreenRecordService.class.getName());
        mservice.putExtra("name", "");
        startService(mservice);
    }

    @Override
    protected void initData() {
        // The "stream" extra must be present, because its fields are read immediately for the IM
        // id and later for the room, user and push URL.
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        messageManager = new GroupChatManager(liveModel.im_id);
        // Starting the push is deferred one second through uiHandler message 50001 rather than
        // called here.
        uiHandler.sendEmptyMessageDelayed(50001, 1000);
        joinImGroup();
        startHeartbeat();
        requestGuessInfo();
    }

    protected void startPush() {
        // A fresh config is built on every call while an existing pusher is reused. The
        // "resolution" extra must not be null, because a switch on a null String throws
        // NullPointerException.
        pushConfig = new TXLivePushConfig();
        if (pusher == null) {
            pusher = new TXLivePusher(this);
        }
        String definition = getIntent().getStringExtra("resolution");
        // "biao" uses quality 2, resolution preset 4 and hardware acceleration 0; "gao" uses
        // quality 3 and resolution preset 5. Anything else keeps the default quality and uses
        // resolution preset 0 with a fixed bitrate of 1000 and no automatic bitrate adjustment.
        switch (definition) {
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
        //图片
        pushConfig.setPauseImg(300, 10);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_splash_start, options);
        pushConfig.setPauseImg(bitmap);
        pusher.setConfig(pushConfig);

        // The listener is attached before capture and pushing begin, so events from the start of
        // the stream reach this activity.
        pusher.setPushListener(this);
        pusher.startScreenCapture();
        pusher.startPusher(liveModel.push_url);
    }

    /**
     * Undoes startPush in reverse order and does nothing if the pusher was never created.
     */
    private void stopPush() {
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
    }

    @Override
    public void onPushEvent(int i, Bundle bundle) {

    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onRoomClosed() {
        // Brings this task to the front before finishing, so the close takes effect on a visible
        // screen even while the host was in another app.
        AppUiUtils.bringToFront(this);
        finish();
    }
    public void finishActivity(){
        finish();
    }

    @Override
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    public void showLotteryResult(Object obj) {
        // The presenter result must be a Lotterybean; its channel id is kept in initiateChanId and
        // the drawn user's nick is shown, moving to STATE_CAN_BATTLE.
        Lotterybean bean = new Lotterybean();
        bean = (Lotterybean) obj;
        String mMember = bean.getUser_nick();
        initiateChanId = bean.getInitiate_chan_id();
        showInitiateState(mMember);
    }

    @Override
    public void onFreeOver() {
        resetState();
    }

    @Override
    public void onForbidden() {
        myTMessage = new MyTMessage();
        // Concatenating with "" turns a null name into the text "null". The announcement is sent
        // to the group, and a local echo carrying the current user's cloud id, name, id and, when
        // non-empty, viewer level is prepared for sendCallback to display.
        String a = message.name + "";
        myTMessage.content = a;
        mymodel = getUserInfo();
        myTMessage.identifier = mymodel.cloud_user_id;
        myTMessage.name = mymodel.user_name;
        myTMessage.user_id = mymodel.user_id;
        myTMessage.action = "";
        if (!AppUiUtils.isEmptyOrNull(mymodel.level_viewer)) {
            myTMessage.level = mymodel.level_viewer;
        }
        messageManager.sendText(a, sendCallback);
        //发送成功后，刷新
        messageList = new ArrayList<>();
        messageList.add(myTMessage);
        Log.i("", "");
    }


    @Override
    public void onGuessCreated(Object error_msg) {
        ToastUtils.show(this, "");
        requestGuessInfo();
    }

    @Override
    public void showGuessInfo(Object match) {
        Result_json beanBase = (Result_json) match;
        // The match id is converted to a String by concatenation before the questions, id and
        // status are stored.
        setGuessInfo((ArrayList<Question_list>) beanBase.getQuestion_list(), beanBase.getMatch_id() + "", beanBase.getStatus());
    }

    @Override
    public void showJudgeFightList(Object list) {

    }

    @Override
    public void showJudgeFight(Object seccess_msg) {

    }

    @Override
    public void showJudgeFightResult(String type, String result) {

    }

    @Override
    public void lockGuess(Object list) {
        ToastUtils.show(this, "");
        // The toast is shown first, then the same "LOCK" value used by IM lock events is set.
        guessStatus = "LOCK";
    }

    @Override
    public void clearGuess(Object s) {
        ToastUtils.show(this, "");
    }

    @Override
    public void updateActivityData(String type, Object obj) {

    }

    @Override
    public void appendData(List obj) {
    }

    @Override
    public void setData(List obj) {

    }

    @Override
    public void setNoMore() {
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * Fetches the guess for this room owner; the reply arrives in showGuessInfo.
     */
    public void requestGuessInfo() {
        // 获取竞猜
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}),
                "guess_info");
    }

    private void startHeartbeat() {
        if (heartbeatNotStarted == true) {
            // The Timer is a daemon, so it cannot keep the process alive. The first beat comes
            // after 1 second and then one every 10 seconds, until onDestroy cancels the Timer.
            timer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            timer.schedule(heartbeatTask, 1000, 10 * 1000);//每隔10s发送数据包通知服务器
            heartbeatNotStarted = false;
        }
    }

    private void joinImGroup() {
        // The group listener is added only on success, so a failed join leaves chat, gifts and
        // battle events unhandled; the failure only shows an empty toast.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");

            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                messageManager.addGroupListener(groupListener);
            }
        });
    }

    /**
     * Runs on the Timer's own background thread, not the UI thread, and posts a room_heart request
     * for the current room.
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_id"}, new String[]{liveModel.room_id}),
                    "room_heart");
        }
    }


    protected PlayHObMatchPresenter getPresenter() {
        // Created lazily so createPresenter and every later call share one instance stored in the
        // base class field.
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_hlive;
    }


    @Override
    protected void onDestroy() {
        // Teardown order: stop the recording service, hide the overlays, cancel the heartbeat,
        // detach the IM listener, restore the microphone, drop pending handler messages, then stop
        // the push.
        super.onDestroy();
        if (mservice != null) {
            stopService(mservice);
        }
        hideFloatViews();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Called even when the group join failed and the listener was never added.
        messageManager.removeGroupListener();
        // The mute set by the sound button is a system-wide AudioManager setting, so it is turned
        // back off when leaving if the host had muted it.
        if (micMuted) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
        }
        // Removes any pending 50001 or 911 message, so a delayed start-push or online panel cannot
        // fire after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        stopPush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so the usual back behaviour never runs; the host
        // leaves through the close item in the floating menu.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截
            System.out.println("按下了back键   onKeyDown()");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initFloatViews() {
        // Every panel is built on the application context and shares floatViewListener; the close
        // panel and camera view are created later, on first use.
        floatMenu = new FloatingView(getApplicationContext(), R.layout.float_menu, floatViewListener);
        floatGuessResult = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, floatViewListener);
        floatGuessSet = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, floatViewListener);
        floatBattle = new FloatBattleView(getApplicationContext(), R.layout.float_yuezhan, floatViewListener);
        floatBattleOver = new FloatBattleOverView(getApplicationContext(), R.layout.float_jie, floatViewListener);
        floatOnline = new FloatHOnlineView(getApplicationContext(), R.layout.float_streamone, floatViewListener);
        floatShowName = new FloatBattleShowNameView(getApplicationContext(), R.layout.float_chou, floatViewListener);
        floatPunishFemale = new FloatPunishFemaleView(getApplicationContext(), R.layout.float_surfceview_nv, floatViewListener);
        floatPunishMale = new FloatPunishMaleView(getApplicationContext(), R.layout.float_surfceview_nan, floatViewListener);
        floatNoTalking = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, floatViewListener);
        showFloatMenu();
        bindFloatListeners();
    }

    private void bindFloatListeners() {
        // The PK button only shows a maintenance toast.
        floatMenu.pkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(PlayHLiveActivity.this, "功能维护中！");
            }
        });
        floatMenu.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatClose == null) {
                    floatClose = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatViewListener);
                }
                if (!floatClose.isShown()) {
                    floatClose.show();
                }
            }
        });
        floatMenu.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system microphone is set to the opposite of micMuted first, and then
                // micMuted and the icon are flipped to match.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMicrophoneMute(!micMuted);
                //关掉麦克风，主播也就听不到声音了～
                if (micMuted) {
                    LogUtil.debug("", "");
                    micMuted = false;
                    floatMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    micMuted = true;
                    LogUtil.debug("", "");
                    floatMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);//关掉麦克风
                }
            }
        });
        floatMenu.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off only takes effect if the camera window is showing. Turning on
                // creates the window once, and if openCamera fails a permission toast is shown and
                // cameraOn stays false.
                if (cameraOn) {
                    if (floatCamera != null && floatCamera.isShown()) {
                        floatCamera.hide();
                        floatMenu.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (floatCamera == null) {
                        floatCamera = new FloatingCameraView(getApplicationContext());
                    }
                    //创建窗口，打开相机
                    if (!floatCamera.openCamera()) {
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
            public void onClick(View v) {
                //出现竞猜
                if (!TextUtils.isEmpty(guessStatus) && guessStatus.equals("LOCK")) {
                    if (questionList.size() > 0) {
                        floatGuessResult.setDataLockGuessInfo(questionList);
                    }
                    if (!floatGuessResult.isShown()) {
                        floatGuessResult.showPanel();
                    }
                } else {
                    if (questionList != null) {
                        floatGuessSet.setCreatGuessInfo(questionList);
                    } else {
                        floatGuessSet.reset();
                    }
                    if (!floatGuessSet.isShown()) {
                        floatGuessSet.show();
                    }
                }
            }
        });
    }

    private void showFloatMenu() {
        if (!floatMenu.isShown()) {
            floatMenu.show();
        }
    }

    private void hideFloatViews() {
        // Each panel is null-checked and hidden only if shown; the camera is released even when
        // its window is already hidden.
        if (floatMenu != null && floatMenu.isShown()) {
            floatMenu.hide();
        }
        if (floatClose != null && floatClose.isShown()) {
            floatClose.hide();
        }
        if (floatGuessResult != null && floatGuessResult.isShown()) {
            floatGuessResult.hidePanel();
        }
        if (floatGuessSet != null && floatGuessSet.isShown()) {
            floatGuessSet.dismiss();
        }
        if (floatBattle != null && floatBattle.isShown()) {
            floatBattle.hide();
        }
        if (floatOnline != null && floatOnline.isShown()) {
            floatOnline.dismiss();
        }
        if (floatBattleOver != null && floatBattleOver.isShown()) {
            floatBattleOver.hide();
        }
        if (floatNoTalking != null && floatNoTalking.isShown()) {
            floatNoTalking.dismiss();
        }
        if (floatPunishMale != null && floatPunishMale.isShown()) {
            floatPunishMale.dismiss();
        }
        if (floatPunishFemale != null && floatPunishFemale.isShown()) {
            floatPunishFemale.dismiss();
        }
        if (floatCamera != null) {
            if (floatCamera.isShown()) {
                floatCamera.hide();
            }
            floatCamera.release();
        }
        if (floatShowName != null && floatShowName.isShown()) {
            floatShowName.hide();
        }
    }

    private void showBattleCreated() {
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_chou_imag);
        // The PK icon switches to the draw image once a battle is created.
        stateCode = STATE_STARTING;
    }

    private void showContestJoined(String text) {
        // The joined contest id is shown as text in the menu's contest row, which is made visible
        // here.
        floatMenu.contestText.setText(text);
        floatMenu.contestLayout.setVisibility(View.VISIBLE);
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_chou2_imag);
        stateCode = STATE_CAN_CONTEST;
    }

    private void showInitiateState(String mNumber) {
        // Shows the drawn user's nick in the name panel, opening it only if it is closed.
        floatShowName.textView.setText(mNumber);
        if (!floatShowName.isShown()) {
            floatShowName.show();
        }
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_jie_imag);
        stateCode = STATE_CAN_BATTLE;
    }

    private void showOnlineView() {
        // Opened from uiHandler message 911 one second after an "initiate" event.
        if (!floatOnline.isShown()) {
            floatOnline.show();
        }
        stateCode = STATE_ALL_ONLINE;
    }

    private void resetState() {
        // Back to the first state, with the PK icon showing the start image again.
        stateCode = STATE_NO_READY;
        floatMenu.pkImage.setImageResource(R.mipmap.float_menu_kai_imag);
    }

    private void showPunishment(int punishIndex) {
        // A user_sex of "1" selects the male panel and any other value the female one. With -1 the
        // panel is dismissed and a toast shown; otherwise the panel is opened if needed and the
        // given item selected.
        if (punishIndex == -1) {//不是自动惩罚

            if (getUserInfo().user_sex.equals("1")) {
                floatPunishMale.dismiss();
            } else {
                floatPunishFemale.dismiss();
            }
            ToastUtils.show(this, "");
        } else {//是自动惩罚
            if (getUserInfo().user_sex.equals("1")) {
                if (!floatPunishMale.isShown()) {
                    floatPunishMale.show();
                }
                floatPunishMale.selectItem(punishIndex);
            } else {
                if (!floatPunishFemale.isShown()) {
                    floatPunishFemale.show();
                }
                floatPunishFemale.selectItem(punishIndex);
            }
        }
    }

    private void showPunishView() {
        // Uses the same sex rule as showPunishment, but only opens the panel and selects no item.
        if (getUserInfo().user_sex.equals("1")) {
            if (!floatPunishMale.isShown()) {
                floatPunishMale.show();
            }
        } else {
            if (!floatPunishFemale.isShown()) {
                floatPunishFemale.show();
            }
        }
    }

    private void showBadGift(String imgSource, int type) {
        // An empty source plays the full-screen animation and ignores type; any other source plays
        // the GIF for index type.
        if (imgSource.equals("")) {//动画播放
            new FloatBadGiftForAnim(this).show();
        } else {
            new FloatBadGiftForGif(this, type).playGif();
        }
    }

    /**
     * 显示多条消息
     *
     * @param messages
     */
    private void showMessages(List<MyTMessage> messages) {
        // Messages are appended to the menu's history and also shown as floating messages; nothing
        // happens before the menu exists.
        if (floatMenu != null) {
            floatMenu.addMessages(messages);
            floatMenu.showFloatMessage(messages);
        }
    }

    /**
     * 显示在线用户总数
     *
     * @param count
     */
    private void showUserCount(String count) {
        if (floatMenu != null) {
            // Empty or null counts are skipped, so the last shown count stays.
            if (!AppUiUtils.isEmptyOrNull(count)) {
                floatMenu.setOnlineCount(count);
            }
        }
    }

    /**
     * 显示单条消息
     *
     * @param message
     */
    private void showMessage(MyTMessage message) {
        List<MyTMessage> messages = new ArrayList<>();
        messages.add(message);
        showMessages(messages);
    }

    private void setGuessInfo(ArrayList<Question_list> lists, String match_id, String status) {
        // A null list becomes an empty one so later size checks work. The match id is shared with
        // both guess panels, and the setup panel is reloaded with the new questions.
        questionList = lists != null ? lists : new ArrayList<>();
        floatGuessResult.guessId = match_id;
        floatGuessSet.guessId = match_id;
        guessStatus = status;
        floatGuessSet.setCreatGuessInfo(questionList);
    }
}
