/*
 * Runs a host's landscape live room: it pushes a screen capture to the stream's push URL, plays up
 * to two guest streams side by side, and drives floating overlay panels for chat, guessing,
 * battles and punishments. initData reads the LiveModelP from the "stream" extra and creates the
 * group chat manager. It then posts the start of pushing one second later, joins the IM group,
 * starts a ten-second heartbeat, requests guess info and sets up both players. Group events reach
 * groupListener, which updates the overlays or, for command 2049, queues an invite popup through
 * messageHandler. Accepted invites move pushStage from 0 to 1 to 2, and the reset button moves it
 * back to 0. Presenter results come back through the PlayHObMatchView callbacks, and push events
 * come back through onPushEvent.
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
import android.view.View;
import android.widget.ImageView;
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
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.live.newtop.FloatBattleOverView;
import com.draledex.game.page.live.newtop.FloatBattleShowNameView;
import com.draledex.game.page.live.newtop.FloatBattleView;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatGuessResultView;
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
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PlayHObMatchView so the presenter can deliver request results here. It also
 * implements ITXLivePushListener, and startPush registers this activity with the pusher.
 */
public class PlayVsHLiveActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePushListener{

    /**
     * Guards startHeartbeat so only one Timer is scheduled; it turns false after the first
     * schedule and nothing sets it back to true.
     */
    private boolean heartbeatNotStarted = true;// 是否开启心跳检查
    private Timer heartTimer;// 心跳Timer
    private HeartbeatTask heartbeatTask;// 心跳Task
    private Intent serviceIntent;
    private LiveModelP liveModel;
    /**
     * Holds the message chosen in the overlay's onMessage; onForbidden reads its name after the
     * "forbid" request returns, so onMessage must run first.
     */
    private MyTMessage pendingMessage;
    private MyTMessage ownMessage;
    /**
     * onForbidden replaces this list with a new one-element list, and imCallback shows whatever
     * list this field holds when the send succeeds.
     */
    private ArrayList<MyTMessage> recentMessages;     //发送自己的消息，先将数据存到中转站-----发送消息是异步的,需要等到发送成功之后，才能显示到列表上。
    private MyUserInfo userInfo;
    /**
     * Set by the "create" battle event and sent as together_id in the "over" request from
     * showRoomInfo.
     */
    private String togetherId;// 约战id
    private String initiateChannelId;
    /**
     * Takes the values 1 (reset), 2 (created), 3 (joined), 4 (name shown) and 5 (online view),
     * written by the battle helper methods near the end of the class.
     */
    private int floatState = 1;//月战按钮状态
    /**
     * Mirrors the mute state set through AudioManager; onDestroy unmutes the microphone only when
     * this is true.
     */
    private boolean micMuted = false;
    private boolean cameraOn = false;//摄像头
    /**
     * The value "LOCK" makes the guess button open the result panel; any other value, including
     * empty, opens the settings panel.
     */
    private String guessState = "";//竞猜状态
    private FloatingView floatingMenu;//悬浮菜单
    private FloatCloseView floatCloseView;
    private FloatingCameraView floatingCamera;//摄像头
    // 弹窗对竞猜的处理
    private FloatGuessResultView guessResultView;//    竞猜的结果
    private FloatGuessSetView guessSetView; //提交竞猜内容弹窗
    private FloatBattleView battleView;// 约战
    private FloatBattleOverView battleOverView;//结束
    private FloatHOnlineView onlineView;//online
    private FloatBattleShowNameView battleNameView;//展示名字
    private FloatPunishFemaleView punishFemaleView;//女惩罚
    private FloatPunishMaleView punishMaleView; //男惩罚
    private FloatNoTalkingView noTalkingView;//禁言
    /**
     * A new popup is built for each invite that is let through; while one is showing, later
     * invites are answered with "others".
     */
    PlayMessagePopup invitePopup;


    GroupChatManager imManager;
    /**
     * playerOne plays play_url_1 into videoView1, and playerTwo plays play_url_2 into videoView2;
     * both share playConfig.
     */
    private TXLivePlayer playerOne, playerTwo;
    private TXCloudVideoView videoView1, videoView2;
    private TXLivePushConfig pushConfig;
    private TXLivePusher pusher;           // 推流
    /**
     * Id of the user whose invite popup was last built; handler codes 500 and 501 send their
     * commands to this id.
     */
    private String inviteUserId;// 邀请用户id
    private ImageView resetButton;
    private ImageView loadingImg1, loadingImg2;
    /**
     * Passed unchanged as the play type to both players in startPlay.
     */
    private int playType = 1;
    private TXLivePlayConfig playConfig = null;
    /**
     * Recorded when pushStage advances; the reset button sends "over" to these ids and then clears
     * them to empty strings.
     */
    private String firstPushUserId = "",secondPushUserId = "";
    /**
     * Only handler code 500 advances this value and only the reset button sets it back to 0;
     * onUserActionCommand reads it to decide which invites to reject.
     */
    private int pushStage = 0;      //1:拉取第一个流 2:拉取第一个流和第2个流

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every case below runs on the UI thread. onDestroy removes all pending messages.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // A worked case: the first accepted invite from user A sends push_url_1 to A,
                    // sets the stage to 1 and shows the reset button. A second accepted invite
                    // from user B sends push_url_2 to B and sets the stage to 2.
                    if(pushStage == 0){        //拉第一个流----
                        resetButton.setVisibility(View.VISIBLE);
                        imManager.sendCommand(2051, liveModel.push_url_1 + "", inviteUserId);
                        pushStage++;
                        firstPushUserId = inviteUserId;
                    }else if(pushStage == 1){
                        imManager.sendCommand(2051, liveModel.push_url_2 + "", inviteUserId);
                        pushStage++;
                        secondPushUserId = inviteUserId;
                    }else {
                        showToast("");
                    }
                    break;
                case 501:
                    // Sends command 2052 with empty content to the invited user; the same command
                    // code is used elsewhere to turn users away.
                    imManager.sendCommand(2052, "", inviteUserId);
                    break;
                case 502:    //展示邀请弹窗
                    // Posted with a 500 ms delay from onUserActionCommand; the popup is centred on
                    // the window's decor view.
                    invitePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                case 911:
                    showOnlineView();
                    break;
                // initData posts this code one second after startup, so startPush runs after
                // liveModel has been read.
                case 50001:
                    startPush();
                    break;
            }
        }
    };

    //群消息监听回调
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        // "create" updates the menu icon and stores the payload as togetherId. "join" shows the
        // joiner's name. "initiate" opens the online view one second later through handler code
        // 911.
        @Override
        public void onBattleEvent(String cmdType, String notifyValue) {
            if (cmdType.equals("create")) {
                showBattleCreated();
                togetherId = notifyValue;
            } else if (cmdType.equals("join")) {
                showBattleJoined(notifyValue);
            } else if (cmdType.equals("initiate")) {
                messageHandler.sendEmptyMessageDelayed(911, 1000);
                Log.i("", "");
            }
        }

        @Override
        public void onPermissionChanged(String cmdType, String content) {

        }

        //群成员改变(加入或退出)
        @Override
        public void onMemberEvent(String cmdType, String notifyValue) {
            // Only this member event type is shown; its payload becomes a single text message in
            // the floating menu.
            if (cmdType.equals("member_eath_other")) {
                MyTMessage message = new MyTMessage();
                message.content = notifyValue;
                message.action = "text";
                message.action = "text";
                addMessage(message);
            }
        }

        //约战结束  惩罚
        @Override
        public void onBattleResult(String commandType, String type, String winner) {
            // "over" opens the punishment panel only when both type and winner are "1". For
            // "punish", type "0" closes the panel through showPunish(-1), and type "1" selects an
            // item. The winner is parsed with Integer.valueOf, so a non-numeric winner throws
            // NumberFormatException.
            if (commandType.equals("over")) {
                if (type.equals("1") && winner.equals("1")) {
                    showPunishView();
                }
            } else if (commandType.equals("punish")) {
                if (type.equals("0")) {
                    showPunish(-1);
                } else if (type.equals("1")) {
                    showPunish(Integer.valueOf(winner));
                }
            }
        }

        @Override
        public void onActivity(CustomMessage customMessage) {
        }

        //显示弹幕
        @Override
        public void onGiftReceived(CustomGlobalMsg customMessage) {
            // Copies the global message's fields into one MyTMessage with the action
            // "quanSend_gift". The gift name is stored in user_name, and the player nick is stored
            // in name.
            ArrayList<MyTMessage> barrages = new ArrayList();
            MyTMessage barrage = new MyTMessage();
            barrage.name = customMessage.content_value.player_nick;
            barrage.user_nick = customMessage.content_value.user_nick;
            barrage.gift_image_id = customMessage.content_value.gift_image_id;
            barrage.gift_count = customMessage.content_value.gift_count;
            barrage.user_name = customMessage.content_value.gift_name;
            barrage.action = "quanSend_gift";
            barrage.gift_type = customMessage.content_value.gift_type;
            barrages.clear();
            barrages.add(barrage);
            addMessages(barrages);
        }

        //成员列表
        @Override
        public void onUserListUpdated(CustomMessage customMessage) {
            // The member count is the size of user_list turned into a string; updateMemberCount
            // ignores empty strings.
            updateMemberCount(customMessage.user_list.size() + "");
        }

        //竞猜
        @Override
        public void onGuess(CustomMessage customMessage) {
            // Only "lock" is handled here; it sets the same state as lockGuess, so the next tap on
            // the guess button shows results.
            if (customMessage.type.equals("lock")) {
                guessState = "LOCK";
            }
        }

        @Override
        public void onSwitchover(CustomMessage customMessage) {
        }

        //新消息
        @Override
        public void onMessagesReceived(List<MyTMessage> message) {
            // Empty lists are skipped; the first message's content is printed to standard output
            // before the list is shown.
            if (message.size() > 0) {
                System.out.println(message.get(0).content + "");
                addMessages(message);
            }
        }

        //砸屏礼物
        @Override
        public void onGiftSent(CustomMessage customMessage) {
            // "pound_screen_gift" parses pound_screen_part_index as an int and plays a GIF for it.
            // "pound_screen_gift_big" passes an empty action, which makes showBadGift play the
            // animation instead.
            if (customMessage.gift_type.equals("pound_screen_gift")) {
                showBadGift("gift", Integer.valueOf(customMessage.pound_screen_part_index).intValue());
            } else if (customMessage.gift_type.equals("pound_screen_gift_big")) {
                showBadGift("", -1);
            }
        }

        @Override
        public void onRoomClosed() {
        }

        @Override
        public void onGuessMessage(CustomMessage customMessage) {
        }

        @Override
        public void onUserActionCommand(String id, String name, int cmd) {
            // Only command 2049 is handled; any other command is ignored.
            if (cmd == 2049) {
                if (name.equals("")) {
                    startPlay(true);
                } else if (name.equals("")) {
                    startPlay(false);
                } else {
                    //如果两条流都拉成功,则不再接收邀请
                    if(pushStage >=2){
                        imManager.sendCommand(2052, "", id);
                    }else if(pushStage == 1 && id.equals(firstPushUserId)){
                        imManager.sendCommand(2052, "", id);
                    }else if (invitePopup != null && invitePopup.isShowing()) {//已有弹出窗
                        imManager.sendCommand(2052, "others", id);
                    } else {
                        inviteUserId = id;
                        String user_nick = name+ "";
                        invitePopup = new PlayMessagePopup(PlayVsHLiveActivity.this, "invite_player", "", "", "", user_nick, messageHandler);
                        if (getWindow().getDecorView() != null) {
                            messageHandler.sendEmptyMessageDelayed(502, 500);
                        }
                    }
                }
            }
        }
    };

    /**
     * On success it shows recentMessages in the floating menu; send errors are ignored.
     */
    public GroupChatManager.SendCallback imCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            addMessages(recentMessages);
        }

        @Override
        public void onSendError(int errCode, String errInfo) {
        }
    };


    @Override
    protected BaseRequest createPresenter() {
        // The presenter is created lazily and cached by getLivePresenter.
        return getLivePresenter();
    }

    /**
     * Launch helper: initData reads the model back with getSerializableExtra. startPush switches
     * on the resolution string, so a null resolution would throw NullPointerException there.
     */
    public static void start(Context context, LiveModelP liveModel, String resolution) {
        Intent intent = new Intent(context, PlayVsHLiveActivity.class);
        intent.putExtra("stream", liveModel);
        intent.putExtra("resolution", resolution);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        landscape = true;
        translucentStatus = true;

        Log.i("", "initCreate");
        // Builds every overlay with floatListener, shows the floating menu and attaches the menu's
        // click handlers.
        initFloatViews();
        //录屏
        serviceIntent = new Intent();
        serviceIntent.setClassName(this, TCScreenRecordService.class.getName());
        serviceIntent.putExtra("name", "");
        startService(serviceIntent);
    }

    @Override
    protected void initData() {
        // Every later step reads this model: the IM id, room id, push URL and play URLs all come
        // from it.
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        imManager = new GroupChatManager(liveModel.im_id);
        // Pushing starts one second later through handler code 50001, not inline.
        messageHandler.sendEmptyMessageDelayed(50001, 1000);
        joinGroup();//join IM
        startHeartbeat();//start heart
        requestGuessInfo();//竞猜信息

        // --------------------开始播放-----------------------
        initPlayers();
    }


    /**
     * Shared callback for every floating view; each method turns a panel action into a presenter
     * request or a local state change.
     */
    private LiveTopView floatListener = new LiveTopView() {
        @Override
        public void onRefresh() {
            //close live
            getLivePresenter().request(AppUtils.buildParams(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
        }

        @Override
        public void onMessage(MyTMessage message) {
            // Stores the message for onForbidden, then sends a "forbid" request for its identifier
            // with type "1" and forbid_time "3600".
            pendingMessage = message;
            getLivePresenter().request(AppUtils.buildParams(new String[]{"forbid_identifier", "type", "forbid_time"}, new String[]{message.identifier, "1", "3600"}), "forbid");
        }

        @Override
        public void onGift(MyTMessage message) {
            // Opens the no-talking panel for this message unless the panel is already shown.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(message);
                noTalkingView.show();
            }
        }

        @Override
        // 竞猜状态
        public void showTitle(String state) {
            guessState = state;
        }

        @Override
        // 清除竞猜设置数据
        public void onClear() {
            // Empties all three question rows and the button text, then clears the panel's beans
            // and the cached questionList.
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
        // 清除竞猜结果数据
        public void onFinish() {
            // Clears only the answers held by the result panel; the question list is left as it
            // is.
            guessResultView.answerMap.clear();
        }

        @Override
        // 锁定
        public void showNotice(String matchId) {
            getLivePresenter().request(AppUtils.buildParams(new String[]{"match_id"}, new String[]{matchId}), "guess_lock");
        }

        @Override
        // 创建竞猜
        public void showGuessList(ArrayList<CreationGuessBean> questions) {
            // Replaces creationGuessList with the given questions and serializes it to JSON with
            // Gson. The JSON is sent as "questions" with an empty title; onGuessCreated then
            // refreshes the guess info.
            Gson gson = new Gson();
            creationGuessList.clear();
            creationGuessList.addAll(questions);

            String response_question_list_json = gson.toJson(creationGuessList);
            LogUtil.debug("-=-=json字符串-=-=", response_question_list_json);
            getLivePresenter().request(AppUtils.buildParams(new String[]{"title", "questions"}, new String[]{"", response_question_list_json}), "guess_create");
        }

        @Override
        // 发起约站 , 结束PK
        public void showRoomInfo(String commandType, String userName, String poundage) {
            // For "create", userName is sent as punish_type and poundage as intro. For "over",
            // togetherId and poundage are sent as together_id and result, and the online view is
            // dismissed; onFreeOver later resets the menu icon.
            if (commandType.equals("create")) {
                getLivePresenter().request(AppUtils.buildParams(new String[]{"room_id", "punish_type", "intro"}, new String[]{liveModel.room_id, userName, poundage}), "bt_free_create_enhance");
            } else if (commandType.equals("over")) {
                getLivePresenter().request(AppUtils.buildParams(new String[]{"together_id", "result"}, new String[]{togetherId, poundage}), "bt_free_over_enhance");
                if (onlineView != null && onlineView.isShown()) {
                    onlineView.dismiss();
                }
            }
        }

        @Override
        // 竞猜结果
        public void showUserInfo(String matchId, String result) {
            // Sends "guess_clear" with the match id and the serialized results; clearGuess only
            // shows a toast.
            getLivePresenter().request(AppUtils.buildParams(new String[]{"match_id", "question_detail_results"}, new String[]{matchId, result}), "guess_clear");
        }
    };


    /**
     * Both players share one play config whose automatic cache time ranges from 1 to 5 seconds;
     * existing players are reused instead of recreated.
     */
    private void initPlayers() {
        playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);
        playConfig.setMinAutoAdjustCacheTime(1.0f);

        if (playerOne == null) {
            playerOne = new TXLivePlayer(this);
        }

        if(playerTwo ==null){
            playerTwo = new TXLivePlayer(this);
        }

        loadingImg1 =  findViewById(R.id.loading_img1);
        loadingImg2 =  findViewById(R.id.loading_img2);

        resetButton = (ImageView) findViewById(R.id.reset);

        //配置播放器
        playerOne.setConfig(playConfig);
        playerOne.setRenderMode(1);
        videoView1 = (TXCloudVideoView) findViewById(R.id.video_view1);
        videoView1.disableLog(true);

        //配置拉取第2个流的播放器
        playerTwo.setConfig(playConfig);
        playerTwo.setRenderMode(1);
        videoView2 = (TXCloudVideoView) findViewById(R.id.video_view2);
        videoView2.disableLog(true);

        // Each video view and loading image is displayWidth tall and displayWidth * 6 / 9 wide.
        // Multiplying before the integer division keeps precision: 1080 gives a height of 1080 and
        // a width of 6480 / 9 = 720.
        videoView1.getLayoutParams().height = AppConfig.displayWidth;
        videoView2.getLayoutParams().height = AppConfig.displayWidth;

        videoView2.getLayoutParams().width = AppConfig.displayWidth * 6 / 9;
        videoView1.getLayoutParams().width = AppConfig.displayWidth * 6 / 9;

        loadingImg1.getLayoutParams().height = AppConfig.displayWidth;
        loadingImg1.getLayoutParams().width = AppConfig.displayWidth * 6 / 9;


        loadingImg2.getLayoutParams().height = AppConfig.displayWidth;
        loadingImg2.getLayoutParams().width = AppConfig.displayWidth * 6 / 9;

        playerOne.setPlayerView(videoView1);
        playerTwo.setPlayerView(videoView2);

        // Reset ends whichever slots are active: it sends "over" with command 2052, stops the
        // matching player and shows its loading image. It then clears the ids, sets pushStage to 0
        // and hides the button, so new invites are accepted again.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first slot is ended only when a stage was reached and its user id is
                // non-empty.
                if(pushStage > 0 && !TextUtils.isEmpty(firstPushUserId)){
                    imManager.sendCommand(2052,"over", firstPushUserId);
                    stopPlay(true);
                    loadingImg1.setVisibility(View.VISIBLE);
                }

                // The second slot exists only when pushStage reached 2, so secondPushUserId was
                // set.
                if(pushStage > 1){
                    imManager.sendCommand(2052,"over", secondPushUserId);
                    stopPlay(false);
                    loadingImg2.setVisibility(View.VISIBLE);
                }
                inviteUserId = "";
                firstPushUserId = "";
                secondPushUserId = "";
                pushStage = 0;
                resetButton.setVisibility(View.GONE);
                showToast("比赛结束，已开启下一场");
            }
        });
    }


    //开始推流
    protected void startPush() {

        // A fresh config is built on each call while an existing pusher is reused.
        pushConfig = new TXLivePushConfig();
        if (pusher == null) {
            pusher = new TXLivePusher(this);
        }
        // The "biao" and "gao" cases each set a quality and a resolution code and turn hardware
        // acceleration off. Any other value keeps resolution code 0 and a fixed bitrate of 1000
        // with automatic adjustment off.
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

        pushConfig.setPauseImg(300, 10);
        // The pause image is decoded from the splash icon as ARGB_8888 and attached to the config
        // before the config is applied.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_splash_start, options);
        pushConfig.setPauseImg(bitmap);
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);

        // Screen capture starts before startPusher, so the pushed video is the device screen sent
        // to liveModel.push_url.
        pusher.startScreenCapture();
        pusher.startPusher(liveModel.push_url);
    }


    //停止推流
    private void stopPush() {
        // Does nothing if the pusher was never created; the listener is cleared before stopping so
        // no further push events reach this activity.
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
    }


    /**
     * showFirst selects the player, play URL and loading image. A negative event shows the loading
     * image again, and PLAY_EVT_PLAY_BEGIN hides it. The method returns true in every case.
     */
    public boolean startPlay(boolean showFirst) {

        if (showFirst) {
            String flvUrl = liveModel.play_url_1;
            playerOne.setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle param) {
                    if (event < 0) {
                        loadingImg1.setVisibility(View.VISIBLE);
                    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                        loadingImg1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });
            playerOne.startPlay(flvUrl, playType);
        } else {
            String flvUrl = liveModel.play_url_2;
            playerTwo.setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle param) {
                    if (event < 0) {
                        loadingImg2.setVisibility(View.VISIBLE);
                    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                        loadingImg2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });
            playerTwo.startPlay(flvUrl, playType);
        }
        return true;
    }

    /**
     * true stops the first stream and false stops the second. The listener is cleared before
     * stopping, so late events cannot show or hide the loading image.
     */
    private void stopPlay(boolean index){

        if(index){             // 停止播放第一个流
            if (playerOne != null) {
                playerOne.stopRecord();
                playerOne.setPlayListener(null);
                playerOne.stopPlay(true);
            }
        }else {                //停止播放第2个流
            if (playerTwo != null) {
                playerTwo.stopRecord();
                playerTwo.setPlayListener(null);
                playerTwo.stopPlay(true);
            }
        }
    }



    @Override
    public void onPushEvent(int event, Bundle param) {
        // Push events are only logged; event 1002 gets an extra log line, and nothing else reacts
        // to them.
        String msg = param.getString("");
        LogUtil.debug("", "dev---pushcode:" + event + "----pushmsg:" + msg);
        if (event == 1002) {
            LogUtil.debug("", "dev---begincode:" + event + "----pushmsg:" + msg);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }


    @Override
    public void showError(String msg) {

    }

    @Override
    // 结束主播
    public void onRoomClosed() {
        // Brings the app task to the front before finishing this activity.
        AppUiUtils.bringToFront(this);
        finish();
    }

    @Override
    // 创建约战
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    // 邀请中奖返回
    public void showLotteryResult(Object o) {
        // The result is cast to Lotterybean, so any other type throws ClassCastException. The
        // channel id is stored in initiateChannelId, and the nickname is shown through
        // showBattleName, which sets floatState to 4.
        Lotterybean data = new Lotterybean();
        data = (Lotterybean) o;
        String nickName = data.getUser_nick();
        initiateChannelId = data.getInitiate_chan_id();
        showBattleName(nickName);

    }

    @Override
    // 结束约战返回
    public void onFreeOver() {
        resetBattleState();
    }

    @Override
    // 发起聊天
    public void onForbidden() {
        // Runs after the forbid request succeeds. It builds the host's own message from
        // pendingMessage's name and the current user info, and copies the level only when it is
        // non-empty. It sends the text with imCallback, then stores the message for that callback
        // to show.
        ownMessage = new MyTMessage();

        String chatContent = pendingMessage.name + "";
        ownMessage.content = chatContent;
        userInfo = getUserInfo();
        ownMessage.identifier = userInfo.cloud_user_id;
        ownMessage.name = userInfo.user_name;
        ownMessage.user_id = userInfo.user_id;
        ownMessage.action = "";
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            ownMessage.level = userInfo.level_viewer;
        }
        imManager.sendText(chatContent, imCallback);

        recentMessages = new ArrayList<MyTMessage>();
        recentMessages.add(ownMessage);
        Log.i("", "");
    }

    @Override
    // 提交竞猜数据
    public void onGuessCreated(Object o) {
        ToastUtils.show(PlayVsHLiveActivity.this, "");
        // Reloads the guess info so both guess panels pick up the newly created questions.
        requestGuessInfo();
    }

    @Override
    // 获取竞猜信息
    public void showGuessInfo(Object o) {
        //竞猜题目,比赛id,比赛的状态
        Result_json resultJson = (Result_json) o;
        // Casts the result to Result_json and passes its question list, match id as a string and
        // status on to setGuessInfo.
        setGuessInfo((ArrayList<Question_list>) resultJson.getQuestion_list(), resultJson.getMatch_id() + "", resultJson.getStatus());
    }

    @Override
    public void showJudgeFightList(Object o) {

    }

    @Override
    public void showJudgeFight(Object o) {

    }

    @Override
    public void showJudgeFightResult(String MatchId, String matchDetailityId) {

    }

    @Override
    // 锁定比赛返回
    public void lockGuess(Object o) {
        ToastUtils.show(PlayVsHLiveActivity.this, "");
        // Marks the guess as locked, so the guess button switches to the result panel.
        guessState = "LOCK";
    }

    @Override
    // 竞猜结果返回
    public void clearGuess(Object o) {
        ToastUtils.show(PlayVsHLiveActivity.this, "");
    }

    @Override
    public void updateActivityData(String response, Object o) {

    }

    //竞猜信息
    public void requestGuessInfo() {
        // Guess info is keyed by the room owner's user_id from the stream model.
        getLivePresenter().request(AppUtils.buildParams(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info");
    }

    /**
     * 开启定时检查
     */
    private void startHeartbeat() {
        // Uses a daemon Timer that first fires after 1 second and then every 10 seconds, sending
        // "room_heart". onDestroy cancels the timer.
        if (heartbeatNotStarted) {
            heartTimer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            heartTimer.schedule(heartbeatTask, 1000, 10000);
            heartbeatNotStarted = false;
        }
    }


    private void joinGroup() {

        // The group listener is attached only after the join succeeds; if the join fails, a toast
        // is shown and no group events arrive.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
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
     * Creates the presenter on first use and casts the inherited field; later calls return the
     * same instance.
     */
    protected PlayHObMatchPresenter getLivePresenter() {
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_vshlive;
    }

    @Override
    public void setNoMore() {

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

    @Override
    protected void onDestroy() {
        // Teardown stops the record service, both players and the first video view, hides the
        // overlays and cancels the heartbeat. It then detaches the group listener, unmutes the
        // microphone if it was muted and drops pending handler messages, so a delayed 502, 911 or
        // 50001 cannot run afterwards. Pushing is stopped last.
        super.onDestroy();

        if(serviceIntent!=null){
            stopService(serviceIntent);
        }

        if (playerOne != null) {
            playerOne.stopPlay(true);
            playerOne = null;
        }

        if(playerTwo!=null){
            playerTwo.stopPlay(true);
            playerTwo = null;
        }

        if (videoView1 != null) {
            videoView1.onDestroy();
            videoView1 = null;
        }

        playConfig = null;
        hideFloatViews();
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        imManager.removeGroupListener();
        if (micMuted) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
        }
        messageHandler.removeCallbacksAndMessages(null);
        stopPush();
    }

    private void initFloatViews() {
        // Every overlay is built with the application context and the shared floatListener; the
        // menu is shown before its click handlers are attached.
        floatingMenu = new FloatingView(getApplicationContext(), R.layout.float_menu, floatListener);
        guessResultView = new FloatGuessResultView(getApplicationContext(), R.layout.popwindow_result_guess_play, floatListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, floatListener);
        battleView = new FloatBattleView(getApplicationContext(), R.layout.float_yuezhan, floatListener);
        battleOverView = new FloatBattleOverView(getApplicationContext(), R.layout.float_jie, floatListener);
        onlineView = new FloatHOnlineView(getApplicationContext(), R.layout.float_streamone, floatListener);
        battleNameView = new FloatBattleShowNameView(getApplicationContext(), R.layout.float_chou, floatListener);
        punishFemaleView = new FloatPunishFemaleView(getApplicationContext(), R.layout.float_surfceview_nv, floatListener);
        punishMaleView = new FloatPunishMaleView(getApplicationContext(), R.layout.float_surfceview_nan, floatListener);
        noTalkingView = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, floatListener);
        showFloatMenu();
        initFloatMenuClicks();
    }


    private void initFloatMenuClicks() {

        // 月战按钮
        floatingMenu.pkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToastUtils.show(PlayVsHLiveActivity.this, "功能维护中！");
            }
        });

        // 关播
        floatingMenu.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The close-live panel is created on the first tap and reused after that.
                if (floatCloseView == null) {
                    floatCloseView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatListener);
                }
                if (!floatCloseView.isShown()) {
                    floatCloseView.show();
                }
            }
        });

        // 麦克风静音
        floatingMenu.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Sets the microphone to the opposite of micMuted, then flips the flag and the
                // icon. For example, when micMuted is false the microphone is muted, the flag
                // becomes true and the muted icon is shown.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMicrophoneMute(!(micMuted));
                if (micMuted) {
                    LogUtil.debug("", "");
                    micMuted = false;
                    floatingMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    micMuted = true;
                    LogUtil.debug("", "");
                    floatingMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                }

            }
        });

        // 摄像头
        floatingMenu.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Turning the camera off hides the preview only if it is shown. Turning it on
                // creates the view lazily, and if openCamera fails a permission toast is shown and
                // cameraOn stays false.
                if (cameraOn) {
                    if (floatingCamera != null && floatingCamera.isShown()) {
                        floatingCamera.hide();
                        floatingMenu.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (floatingCamera == null) {
                        floatingCamera = new FloatingCameraView(getApplicationContext());
                    }
                    if (!floatingCamera.openCamera()) {
                        Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
                    } else {
                        floatingMenu.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn = true;
                    }
                }
            }
        });

        // 竞猜
        floatingMenu.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unless the state is "LOCK", the settings panel is filled from questionList, or
                // reset if that list is null. When locked, the result panel is filled only if
                // there are questions, and shown if hidden.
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
                    // 竞猜结果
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


    /**
     * Shows the floating menu only when it is not already visible.
     */
    private void showFloatMenu() {
        if (!floatingMenu.isShown()) {
            floatingMenu.show();
        }
    }

    /**
     * Each overlay is hidden only if it was created and is showing; the camera view is also
     * released whenever it exists.
     */
    private void hideFloatViews() {

        if (floatingMenu != null && floatingMenu.isShown()) {
            floatingMenu.hide();
        }
        if (floatCloseView != null && floatCloseView.isShown()) {
            floatCloseView.hide();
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
        if (punishMaleView != null && punishMaleView.isShown()) {
            punishMaleView.dismiss();
        }
        if (punishFemaleView != null && punishFemaleView.isShown()) {
            punishFemaleView.dismiss();
        }
        if (floatingCamera != null) {
            if (floatingCamera.isShown()) {
                floatingCamera.hide();
            }
            floatingCamera.release();
        }
        if (battleNameView != null && battleNameView.isShown()) {
            battleNameView.hide();
        }
    }


    /**
     * Marks the battle as created by switching the menu icon and setting floatState to 2.
     */
    private void showBattleCreated() {
        //发起约战成功
        floatingMenu.pkImage.setImageResource(R.mipmap.float_menu_chou_imag);
        floatState = 2;//如果是2:直主播邀请中
    }

    /**
     * Shows the joiner's name in the menu's contest area and sets floatState to 3.
     */
    private void showBattleJoined(String name) {
        //有人加入约战
        floatingMenu.contestText.setText(name);
        floatingMenu.contestLayout.setVisibility(View.VISIBLE);
        floatingMenu.pkImage.setImageResource(R.mipmap.float_menu_chou2_imag);
        floatState = 3;
    }

    /**
     * Shows the drawn name in its panel, switches the menu icon and sets floatState to 4.
     */
    private void showBattleName(String name) {
        //展示约战名字
        battleNameView.textView.setText(name);
        if (!battleNameView.isShown()) {
            battleNameView.show();
        }
        floatingMenu.pkImage.setImageResource(R.mipmap.float_menu_jie_imag);
        floatState = 4;
    }

    /**
     * Opens the online countdown panel if it is hidden and sets floatState to 5.
     */
    private void showOnlineView() {
        //开始约战倒数

        if (!onlineView.isShown()) {
            onlineView.show();
        }

        floatState = 5;
    }

    /**
     * Returns the menu icon to its start image and floatState to 1.
     */
    private void resetBattleState() {
        // 结束约战
        floatState = 1;
        floatingMenu.pkImage.setImageResource(R.mipmap.float_menu_kai_imag);
    }


    /**
     * A user_sex of "1" uses the male panel and any other value uses the female panel. -1
     * dismisses that panel and shows a toast; any other state shows the panel and selects that
     * item index.
     */
    private void showPunish(int state) {
        // 约战惩罚
        if (state == -1) {
            if (getUserInfo().user_sex.equals("1")) {
                punishMaleView.dismiss();
            } else {
                punishFemaleView.dismiss();
            }
            ToastUtils.show(PlayVsHLiveActivity.this, "");
        } else {
            if (getUserInfo().user_sex.equals("1")) {
                if (!punishMaleView.isShown()) {
                    punishMaleView.show();
                }
                punishMaleView.selectItem(state);
            } else {
                if (!punishFemaleView.isShown()) {
                    punishFemaleView.show();
                }
                punishFemaleView.selectItem(state);
            }
        }
    }

    /**
     * Only opens the punishment panel that matches the user's sex; no item is selected.
     */
    private void showPunishView() {
        // 约战结果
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
     * An empty action plays the full-screen animation; any other action plays the GIF for
     * gift_image_id.
     */
    private void showBadGift(String action, int gift_image_id) {
        if (action.equals("")) {
            // 恶搞礼物动画
            new FloatBadGiftForAnim(PlayVsHLiveActivity.this).show();
        } else {
            // 恶搞礼物动画 Gif
            new FloatBadGiftForGif(PlayVsHLiveActivity.this, gift_image_id).playGif();
        }
    }

    /**
     * The same list goes to both the floating bubble and the menu's message list; nothing happens
     * if the menu was not created.
     */
    private void addMessages(List<MyTMessage> message) {
        if (floatingMenu != null) {
            floatingMenu.showFloatMessage(message);
            floatingMenu.addMessages(message);
        }
    }


    private void updateMemberCount(String count) {
        if (floatingMenu != null) {
            if (!AppUiUtils.isEmptyOrNull(count)) {
                floatingMenu.setOnlineCount(count);
            }
        }
    }

    /**
     * Wraps one message in a list so it takes the same path as batches.
     */
    private void addMessage(MyTMessage myTMessage) {
        ArrayList<MyTMessage> mList = new ArrayList<MyTMessage>();
        mList.add(myTMessage);
        addMessages(mList);
    }

    /**
     * A null question list becomes an empty list, so questionList is never null after this call.
     * The match id is shared by both guess panels, the server status replaces guessState, and the
     * settings panel is prefilled.
     */
    private void setGuessInfo(ArrayList<Question_list> question, String match_id, String guess_status) {
        questionList = question != null ? question : new ArrayList<>();
        guessResultView.guessId = match_id;
        guessSetView.guessId = match_id;
        guessState = guess_status;
        guessSetView.setCreatGuessInfo(questionList);
    }


    /**
     * 心跳检查
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            getLivePresenter().request(AppUtils.buildParams(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_heart");
        }
    }

    /**
     * showGuessList refills this list before serializing it.
     */
    public ArrayList<CreationGuessBean> creationGuessList = new ArrayList<>();
    /**
     * Holds the latest questions from setGuessInfo; onClear empties it and the guess button reads
     * it.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();

}
