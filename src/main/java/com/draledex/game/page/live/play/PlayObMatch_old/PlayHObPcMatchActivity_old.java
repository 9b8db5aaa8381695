/*
 * Runs a landscape match-observer screen that plays a live stream, shows floating control overlays
 * and lets a judge edit and submit fight scores in a list. initData reads the LiveModelP and app
 * id from the launching Intent and creates the GroupChatManager. It then joins the IM group,
 * starts a room heartbeat, requests guess info and prepares the player; a delayed handler message
 * fetches the fight list one second later. Server replies arrive through the PlayHObMatchView
 * callbacks and IM events through groupListener, and both update the shared fields questionList,
 * guessState and fightList and the floating gameView. The overlays built in initFloatViews, plus
 * the close view, report user actions through the single floatListener, which turns them into
 * presenter requests. onDestroy tears down the service, overlays, timer, player, video view, IM
 * listener and pending handler messages.
 */
package com.draledex.game.page.live.play.PlayObMatch_old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.draledex.game.config.AppConfig;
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
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayHObPcMatchActivity_old extends BaseMVPActivity implements PlayHObMatchView, ITXLivePlayListener, ITXLivePushListener {
    /**
     * Player configuration built in initVideoPlayer and dropped in onDestroy.
     */
    private TXLivePlayConfig P_config;
    /**
     * Main floating menu; it receives chat messages, the online count and the active team names,
     * and its child views get click handlers in setFloatClickListeners.
     */
    FloatingGameView gameView;

    private MyUserInfo userInfo;
    private LiveModelP liveModel;
    /**
     * Last list delivered to showJudgeFightList; the adapter constructor reads it through
     * initExpandState, so it must be assigned before the adapter is first created.
     */
    private ArrayList<FightListBean> fightList;
    private int appId;

    /**
     * Created once in startHeartbeat and cancelled in onDestroy.
     */
    private HeartbeatTask heartbeatTask;
    private Timer heartbeatTimer;

    private FloatNoTalkingView noTalkingView;
    private FloatingCameraView cameraView;
    private FloatGuessResultView_new guessResultView;
    private FloatGuessSetView guessSetView;
    private FloatCloseView closeView;

    /**
     * nickMessage holds the chat message whose sender was the target of the last forbid request,
     * and onForbidden reads its name; sendMessage is the announcement built from it.
     */
    private MyTMessage nickMessage,sendMessage;
    private ArrayList<MyTMessage> messageList;

    /**
     * Keyed by list position; true means that row's score detail panel is visible, so the state
     * survives row recycling in getView.
     */
    ArrayMap<Integer, Boolean> expandState = new ArrayMap<>();//列表项展开的状态值

    public ArrayList<CreationGuessBean> guessList = new ArrayList<>();

    private Boolean hasPlayed = false;
    private TXLivePlayer livePlayer = null;
    private int renderMode = 1;
    /**
     * Set true on PLAY_EVT_PLAY_BEGIN and reset in stopPlayback.
     */
    private boolean playStarted = false;
    /**
     * Guards startHeartbeat so that repeated calls create only one Timer.
     */
    private boolean firstHeartbeat = true;

    private Intent serviceIntent;
    private TXCloudVideoView videoView;

    /**
     * Returns the lazily created presenter, so the base class and this activity share the same
     * PlayHObMatchPresenter instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getLivePresenter();
    }

    @Override
    protected void initViews() {
        landscape = true;//横屏
        // The float views must exist before initData runs, because IM and server callbacks write
        // into gameView, guessSetView and guessResultView.
        initFloatViews();
        // Uses an explicit component name with an empty "name" extra; onDestroy stops the service
        // with this same Intent object.
        serviceIntent =  new Intent();
        serviceIntent.setClassName(this, TCScreenRecordService.class.getName());
        serviceIntent.putExtra("name","");
        this.startService(serviceIntent);
    }

    @Override
    protected void initData() {
        // Order matters here: liveModel must be read first because imManager, joinImGroup, the
        // heartbeat and requestGuessInfo all dereference it, and imManager must exist before
        // joinImGroup's success callback attaches groupListener.
        userInfo = getUserInfo();
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        // Integer.parseInt throws NumberFormatException if the "appid" extra is missing or not a
        // decimal integer, which aborts initData.
        appId = Integer.parseInt(getIntent().getStringExtra("appid"));
        imManager = new GroupChatManager(liveModel.im_id);
        // Message 50001 is handled by uiHandler, which calls requestFightList after the one-second
        // delay.
        uiHandler.sendEmptyMessageDelayed(50001,1000);//延时1秒请求比赛列表
        joinImGroup();
        startHeartbeat();
        requestGuessInfo();
        initVideoPlayer();
    }

    /**
     * Sets up the player with automatic cache adjustment bounded between 1 and 5, reuses an
     * existing TXLivePlayer if one is already present, and sizes the video view.
     */
    private void initVideoPlayer() {
        // 创建 player 对象
        P_config = new TXLivePlayConfig();
        P_config.setAutoAdjustCacheTime(true);
        P_config.setMaxAutoAdjustCacheTime(5);
        P_config.setMinAutoAdjustCacheTime(1);
        if (livePlayer==null)
            livePlayer = new TXLivePlayer(this);
        livePlayer.setConfig(P_config);
        livePlayer.setRenderMode(0);//铺满
        //设置 player 渲染画面的 view
        videoView = (TXCloudVideoView)findViewById(R.id.video_view);
        // Width is six elevenths of the display height and height keeps a 16:9 ratio, all in
        // integer division; for a displayHeight of 1080, 1080/11=98, times 6 gives 588, then
        // 588/16=36 times 9 gives 324.
        videoView.getLayoutParams().width = AppConfig.displayHeight/11*6;
        videoView.getLayoutParams().height = AppConfig.displayHeight/11*6/16*9;
        videoView.disableLog(true);

        // Reassigns the view that @BindView also targets, so showLoading and hideLoadingView have
        // a reference once the player is set up.
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
    }

    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        int event = i;
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            playStarted = true;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 断网或播放结束
            stopPlayback();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoadingView();
        }

        if (event >= 0 && event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
        }
    }

    /**
     * Asks the presenter for "activ_judge_fight_list" with this room's id; the reply is delivered
     * to showJudgeFightList.
     */
    protected void requestFightList() {
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                new String[]{liveModel.room_id}), "activ_judge_fight_list");
    }

    @Override
    public void onPushEvent(int i, Bundle bundle) {
    }


    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void showError(String server_msg) {
    }

    /**
     * Brings the activity to the front before finishing it, so the close happens on a visible
     * task.
     */
    @Override
    public void onRoomClosed() {
        AppUiUtils.bringToFront(this);
        finish();
    }

    @Override
    public void onFreeCreate() {
        showToast("开启约战成功");
    }

    @Override
    public void showLotteryResult(Object result) {

    }

    @Override
    public void onFreeOver() {

    }

    /**
     * Runs after a forbid request succeeds and requires nickMessage to have been set by
     * floatListener.onMessage; it sends the target's name as group text, and
     * connectListener.onSendSuccess then displays messageList locally.
     */
    @Override
    public void onForbidden() {
        sendMessage = new MyTMessage();
        String talkMessage = nickMessage.name+"";
        sendMessage.content = talkMessage;
        sendMessage.identifier = userInfo.cloud_user_id;
        sendMessage.name = userInfo.user_name;
        sendMessage.user_id = userInfo.user_id;
        sendMessage.action = "";
        // The viewer level is copied only when the user info carries a non-empty value.
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)){
            sendMessage.level = userInfo.level_viewer;
        }
        imManager.sendText(talkMessage,connectListener);
        messageList = new ArrayList<>();
        messageList.add(sendMessage);

        Log.i("","");
    }


    @Override
    public void onGuessCreated(Object result) {
        ToastUtils.show(this,"");
        requestGuessInfo();
    }

    @Override
    public void showGuessInfo(Object result) {
        // The result is expected to be a Result_json; the match id is turned into a string to
        // serve as the guess id of both guess views.
        Result_json result_json = (Result_json)result;
        showGuessQuestions((ArrayList<Question_list>) result_json.getQuestion_list(),result_json.getMatch_id()+"",result_json.getStatus());
    }

    @Override
    public void showJudgeFightList(Object o) {
        // Clears the loading shown by a score submission, because showJudgeFightResult re-requests
        // this list on success.
        hideLoading();
        LogUtil.debug("","getFIGHT_LIST");
        fightList = (ArrayList<FightListBean>) o;
        // The title comes from the first fight only; on an empty list the title, team banner and
        // adapter rows keep their current content except the adapter, which is then given the
        // empty list.
        if (!fightList.isEmpty()) {
            text_title.setText(fightList.get(0).getActiv_intro()+""+fightList.get(0).getStage_name());
        }
        // Shows the teams of the first fight whose status is 2 and stops there, hiding the banner
        // for every earlier fight; for statuses [0,2,1], index 0 hides, index 1 shows its teams
        // and the loop breaks, while for [0,1] the banner ends hidden.
        for (int a= 0;a < fightList.size();a++){
            LogUtil.debug("","getFIGHT_LIST====="+fightList.get(a).getFight_status());
            if (fightList.get(a).getFight_status()==2){
                showFightTeams(fightList.get(a).getTeam_name_A(),fightList.get(a).getTeam_name_B());
                break;
            }else {
                hideFightTeams();
            }
        }
        // The adapter is created only once; later lists replace its data and trigger a redraw.
        if (fightAdapter == null) {
            fightAdapter = new FightListAdapter(this);
            competition_list.setAdapter(fightAdapter);
        }
        fightAdapter.setFights(fightList);
        LogUtil.debug("","fightList="+fightList.size());
        fightAdapter.notifyDataSetChanged();

    }

    @Override
    public void showJudgeFight(Object json) {
        LogUtil.debug("","getFIGHT_LIS成功");
        BaseEntity<String> baseEntity = new BaseEntity<String>();
        baseEntity = (BaseEntity<String>) json;
        ToastUtils.show(context,"getFIGHT_LIS__________________________"+baseEntity.result_json);
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                new String[]{liveModel.room_id}), "activ_judge_fight_list");
    }

    @Override
    public void showJudgeFightResult(String s, String status) {
        if (status.equals("1")){
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                    new String[]{liveModel.room_id}), "activ_judge_fight_list");
            ToastUtils.show(context,s);
        }else {
            hideLoading();
            ToastUtils.show(context,s);
        }
    }

    @Override
    public void lockGuess(Object json) {
        ToastUtils.show(this, "");
        guessState = "LOCK";
    }

    @Override
    public void clearGuess(Object json) {
        ToastUtils.show(this, "");
    }


    @Override
    public void updateActivityData(String url, Object result) {

    }

    /**
     * Uses the room owner's user id from liveModel as the "room_user_id" key; the reply goes to
     * showGuessInfo.
     */
    public void requestGuessInfo() {
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                new String[]{liveModel.user_id}), "guess_info");
    }

    /**
     * The daemon Timer fires its first heartbeat after 1000 ms and then every 10000 ms until
     * onDestroy cancels it.
     */
    private void startHeartbeat() {
        if (firstHeartbeat) {
            heartbeatTimer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            heartbeatTimer.schedule(heartbeatTask,1000,10000);
            firstHeartbeat = false;
        }
    }

    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the UI thread, and sends "room_heart"
            // with the room id.
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                    new String[]{liveModel.room_id}), "room_heart");
        }
    }

    /**
     * groupListener is attached only on a successful join, so if joining fails no group messages
     * reach this screen and only a toast appears.
     */
    private void joinImGroup() {
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String s) {
                showToast("");
            }
            @Override
            public void onSuccess() {
                LogUtil.debug("","join_im_succ:"+liveModel.im_id);
                imManager.addGroupListener(groupListener);
            }
        });
    }

    GroupChatManager imManager;
    /**
     * Routes IM group events into the floating menu and the guess state; the empty overrides
     * ignore their events.
     */
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> tMessages) {
            // Ignores empty batches and prints the first message's content before forwarding the
            // whole batch.
            if (tMessages.size() > 0) {
                System.out.println(""+tMessages.get(0).content);
                showMessages(tMessages);
            }
        }

        @Override
        public void onGiftSent(CustomMessage giftData) {
        }

        @Override
        public void onBattleEvent(String s, String s1) {

        }

        @Override
        public void onPermissionChanged(String s, String s1) {

        }

        @Override
        public void onMemberEvent(String type, String content) {
            // Only the "member_eath_other" member event is shown, as a plain text chat line; other
            // types are ignored.
            if (type.equals("member_eath_other")){
                MyTMessage tMessage = new MyTMessage();
                tMessage.content = content;
                tMessage.action = "text";
                showMessage(tMessage);
            }
        }

        @Override
        public void onBattleResult(String s, String s1, String s2) {

        }

        @Override
        public void onGuessMessage(CustomMessage customMessage) {

        }

        @Override
        public void onGiftReceived(CustomGlobalMsg customGlobalMsg) {
            // Maps the global gift payload into one chat message with action "quanSend_gift": the
            // player nick goes into name and the gift name into user_name.
            ArrayList<MyTMessage> messages = new ArrayList<>();
            MyTMessage message = new MyTMessage();
            message.name = customGlobalMsg.content_value.player_nick;
            message.user_nick = customGlobalMsg.content_value.user_nick;
            message.gift_image_id = customGlobalMsg.content_value.gift_image_id;
            message.gift_count = customGlobalMsg.content_value.gift_count;
            message.user_name = customGlobalMsg.content_value.gift_name;
            message.action = "quanSend_gift";
            message.gift_type = customGlobalMsg.content_value.gift_type;
            messages.clear();
            messages.add(message);
            showMessages(messages);
        }

        @Override
        public void onUserActionCommand(String s, String s1, int i) {

        }

        @Override
        public void onUserListUpdated(CustomMessage customMessage) {
            // The displayed online count is the size of the user list carried by the message.
            showUserCount(customMessage.user_list.size()+"");
        }

        @Override
        public void onGuess(CustomMessage customMessage){
            if (customMessage.type.equals("lock")){
                guessState = "LOCK";
                Log.i("","LOCK================== "+customMessage.type);
            }else if(customMessage.type.equals("info")){
                showGuessQuestions((ArrayList<Question_list>) customMessage.info.getQuestion_list(),customMessage.info.getMatch_id()+"",customMessage.info.getStatus());
                Log.i("","info================== "+customMessage.info.getMatch_id());
            }
        }

        @Override
        public void onActivity(CustomMessage customMessage) {

        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onSwitchover(CustomMessage customMessage) {

        }
    };

    /**
     * After a successful send, the locally built messageList is shown in the floating menu so the
     * sender sees their own announcement.
     */
    public GroupChatManager.SendCallback connectListener = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            showMessages(messageList);
        }

        @Override
        public void onSendError(int i, String s) {

        }
    };

    /**
     * Creates the presenter on first use; the cast assumes presenter was set only here or by
     * createPresenter.
     */
    protected PlayHObMatchPresenter getLivePresenter() {
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    private FightListAdapter fightAdapter;
    @BindView(R.id.loadingImageView) ImageView mLoadingView;
    @BindView(R.id.competition_list) ListView competition_list;
    @BindView(R.id.recycle_video) RelativeLayout recycle_video;
    @BindView(R.id.text_title) TextView text_title;
    @BindView(R.id.start_video) TextView star_video;

    /**
     * True while a fight with status 2 is shown in the team banner, false after hideFightTeams.
     */
    public Boolean isGuessing = false;
    /**
     * Drives the guess button: "LOCK" opens the result panel and "IN_TIME" opens the setup panel;
     * any other value only shows a toast.
     */
    private String guessState = "";

    /**
     * Current guess questions, replaced as a whole by showGuessQuestions and emptied by
     * floatListener.onClear.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();

    /**
     * Shared callback for the floating views; most methods translate an overlay action into a
     * presenter request.
     */
    private LiveTopView floatListener = new LiveTopView() {
        @Override
        public void onRefresh() {
            // Sends "room_close" with this room's id.
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                    new String[]{liveModel.room_id}), "room_close");
        }

        @Override
        public void onMessage(MyTMessage tMessage) {
            // Remembers the targeted message so onForbidden can announce the name later, then
            // requests "forbid" with type "1" and forbid_time "3600" for the sender's identifier.
            nickMessage = tMessage;
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"forbid_identifier","type","forbid_time"},
                    new String[]{tMessage.identifier,"1","3600"}), "forbid");
        }

        @Override
        public void onGift(MyTMessage tMessage) {
            // Shows the no-talking view for the message only if that view is not already showing,
            // so a second tap does not replace its content.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(tMessage);
                noTalkingView.show();
            }
        }

        @Override
        public void showTitle(String guessState) {
            PlayHObPcMatchActivity_old.this.guessState = guessState;
        }

        @Override
        public void onClear() {
            // Blanks all nine text fields of the three question rows, clears the setup view's
            // beans and empties questionList, so the guess button then finds no questions.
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

        @Override
        public void showNotice(String match_id) {
            // Sends "guess_lock" for the given match id; the reply arrives at lockGuess.
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id"},
                    new String[]{match_id}), "guess_lock");
        }

        @Override
        public void showGuessList(ArrayList<CreationGuessBean> list) {

        }

        @Override
        public void showRoomInfo(String groupId, String roomToken, String roomId) {

        }

        @Override
        public void showUserInfo(String s, String jsonObject) {
            // Sends "guess_clear" with the match id and the question results JSON; the reply
            // arrives at clearGuess.
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id","question_detail_results"},
                    new String[]{s,jsonObject}), "guess_clear");
        }
    };

    /**
     * Creates the views with the application context and shows the game menu before attaching
     * click handlers, because the handlers reference gameView's child views.
     */
    private void initFloatViews() {
        gameView = new FloatingGameView(getApplicationContext(), R.layout.float_menu_game, floatListener);
        noTalkingView = new FloatNoTalkingView(getApplicationContext(),R.layout.float_out,floatListener);
        guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, floatListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play,floatListener);

        showGameFloat();
        setFloatClickListeners();
    }

    private void setFloatClickListeners() {
        gameView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close overlay is created on the first tap and reused afterwards.
                if (closeView == null) {
                    closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatListener);
                }
                if (!closeView.isShown()) closeView.show();
            }
        });

        gameView.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the microphone mute to the opposite of micMuted, then flips micMuted and
                // the icon; starting from false, the first tap mutes and shows the no-sound icon,
                // and the second tap unmutes.
                AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // 静麦
                audioMgr.setMicrophoneMute(!micMuted);
                if(!micMuted) {
                    micMuted=true;
                    LogUtil.debug("","");
                    gameView.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                } else {
                    LogUtil.debug("","");
                    micMuted=false;
                    gameView.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                }
            }
        });

        gameView.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the camera off only happens when the camera view is showing; opening it
                // can fail, in which case cameraOn stays false and a permission toast is shown.
                if(cameraOn ) {
                    if(cameraView!=null&&cameraView.isShown()){
                        cameraView.hide();
                        gameView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn=false;
                    }
                }
                else
                {
                    if(cameraView==null) {
                        cameraView=new FloatingCameraView(getApplicationContext());
                    }
                    if (cameraView.openCamera()) {
                        gameView.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn=true;
                    }else {
                        Toast.makeText(getApplicationContext(),"打开摄像头权限失败,请在系统设置打开摄像头权限",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        gameView.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A locked guess opens the result panel, filled with questionList when it has
                // items; "IN_TIME" opens the setup panel with the current questions; any other
                // state only toasts that no guess is running.
                if (!TextUtils.isEmpty(guessState) && guessState.equals("LOCK")){
                    if (questionList.size() > 0){
                        guessResultView.setDataLockGuessInfo(questionList);
                    }
                    if (!guessResultView.isShown()) guessResultView.showPanel();
                }else if (questionList != null && guessState.equals("IN_TIME")){
                    guessSetView.setCreatGuessInfo(questionList);
                    if (!guessSetView.isShown()) guessSetView.show();
                }else {
                    ToastUtils.show(PlayHObPcMatchActivity_old.this,"当前没有竞猜");
                    Log.i("","");
                }
            }
        });
    }

    private void showGameFloat() {
        if(!gameView.isShown()) {
            gameView.show();
        }
    }

    /** 摄像头开关*/
    private boolean cameraOn=false;
    /** 麦克风开关*/
    private boolean micMuted=false;

    /**
     * Called from onDestroy; the camera view is released even if it is not currently shown.
     */
    private void hideFloatViews() {
        if (gameView != null && gameView.isShown()) gameView.hide();
        if (closeView != null && closeView.isShown()) closeView.hide();
        if (cameraView != null){
            if(cameraView.isShown()){
                cameraView.hide();
            }
            cameraView.release();
        }
        if (noTalkingView != null && noTalkingView.isShown()) noTalkingView.dismiss();
        if (guessResultView != null && guessResultView.isShown()) guessResultView.hidePanel();
        if (guessSetView != null && guessSetView.isShown()) guessSetView.dismiss();
    }

    /**
     * Does nothing before gameView exists; otherwise the batch is both stored and displayed by the
     * menu.
     */
    private void showMessages(List<MyTMessage> listMsg) {
        if(gameView!=null) {
            gameView.addMessages(listMsg);
            gameView.showMessage(listMsg);
        }
    }

    /**
     * An empty or null count leaves the current value on screen.
     */
    private void showUserCount(String num) {
        if(gameView!=null) {
            if (!AppUiUtils.isEmptyOrNull(num)){
                gameView.setOnlineCount(num);
            }
        }
    }

    private void showMessage(MyTMessage tMessage) {
        ArrayList<MyTMessage> listTmg = new ArrayList<>();
        listTmg.add(tMessage);
        showMessages(listTmg);
    }

    /**
     * A null question list is replaced by an empty one, so later size() checks do not fail; the
     * guess id goes to both guess views and the status becomes guessState.
     */
    private void showGuessQuestions(ArrayList<Question_list> data,String guessId, String status) {
        questionList = data != null ? data : new ArrayList<>();
        guessResultView.guessId = guessId;
        guessSetView.guessId = guessId;
        guessState = status;
        guessSetView.setCreatGuessInfo(questionList);
    }

    private void showFightTeams(String a, String b) {
        // Marks guessing active, then puts the two team names in the banner and hides the
        // alternative messageDj view.
        isGuessing = true;
        if(gameView!=null) {
            gameView.messageA.setText(a);
            gameView.messageB.setText(b);
            gameView.messageLayout.setVisibility(View.VISIBLE);
            gameView.messageDj.setVisibility(View.GONE);
        }
    }

    private void hideFightTeams() {
        isGuessing = false;
        if(gameView!=null) {
            gameView.messageLayout.setVisibility(View.GONE);
            gameView.messageDj.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assumes the loading image's drawable is an AnimationDrawable; the cast fails otherwise.
     */
    private void showLoading() {
        if (mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) mLoadingView.getDrawable();
            anim.start();
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null){
            mLoadingView.setVisibility(View.GONE);
            AnimationDrawable anim = (AnimationDrawable) mLoadingView.getDrawable();
            anim.stop();
        }
    }

    /**
     * Stops recording, detaches this listener so no further events arrive, and stops playback
     * clearing the last frame.
     */
    private void stopPlayback() {
        hideLoadingView();
        if (livePlayer != null) {
            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        playStarted = false;
    }

    /**
     * Created on the activity's thread, so requestFightList runs on the UI thread; onDestroy
     * removes pending messages.
     */
    private Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 50001://比赛
                    requestFightList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lists the judge's fights; each row shows both teams with editable scores, a collapsible
     * score panel and a confirm button that submits the displayed scores.
     */
    class FightListAdapter extends BaseAdapter {

        ArrayList<FightListBean> fights = new ArrayList<>();
        private Context context;

        public FightListAdapter(Context context) {
            this.context = context;
            // Reads the outer fightList, not this adapter's fights, marking each position
            // collapsed.
            initExpandState();
        }

        public void setFights(ArrayList<FightListBean> fights) {
            // Keeps the caller's list reference rather than a copy; callers must call
            // notifyDataSetChanged afterwards.
            this.fights = fights;
        }

        public void initExpandState(){
            for (int a = 0; a < fightList.size(); a++) {
                expandState.put(a,false);//默认为不展开
            }
        }


        @Override
        public int getCount() {
            return fights.size();
        }

        @Override
        public Object getItem(int position) {
            return fights.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rebinds a row from its FightListBean: text and icons are reset from the bean on
            // every call, so unsubmitted score edits are lost when a row is redrawn.
            final FightListBean fightListBean = fights.get(position);
            ViewHolder holder = null;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_competition_item_ob, null);
                holder.scoreDetailLayout = (LinearLayout) convertView.findViewById(R.id.dafen_layout);
                holder.scoreContainer = (LinearLayout) convertView.findViewById(R.id.fenshu);
                holder.teamANameText = (TextView) convertView.findViewById(R.id.a_name);
                holder.teamBNameText = (TextView) convertView.findViewById(R.id.b_name);
                holder.teamAScoreText = (TextView) convertView.findViewById(R.id.a_fen);
                holder.teamBScoreText = (TextView) convertView.findViewById(R.id.b_fen);
                holder.teamBAddButton = (RelativeLayout) convertView.findViewById(R.id.b_jia);
                holder.teamBMinusButton = (RelativeLayout) convertView.findViewById(R.id.b_jian);
                holder.teamAAddButton = (RelativeLayout) convertView.findViewById(R.id.a_jia);
                holder.teamAMinusButton = (RelativeLayout) convertView.findViewById(R.id.a_jian);
                holder.teamAAddIcon = (ImageView) convertView.findViewById(R.id.a_jia_imag);
                holder.teamAMinusIcon = (ImageView) convertView.findViewById(R.id.a_jian_imag);
                holder.teamBAddIcon = (ImageView) convertView.findViewById(R.id.b_jia_imag);
                holder.teamBMinusIcon = (ImageView) convertView.findViewById(R.id.b_jian_imag);
                holder.confirmText = (TextView) convertView.findViewById(R.id.queding);
                holder.statusText = (TextView) convertView.findViewById(R.id.zt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are reattached on every bind so they capture the current position and bean
            // rather than those of a recycled row.
            final ViewHolder finalHolder = holder;
            holder.scoreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the score panel and records the new state in expandState, so the row
                    // keeps it after recycling.
                    if (finalHolder.scoreDetailLayout.getVisibility() == View.GONE){
                        finalHolder.scoreDetailLayout.setVisibility(View.VISIBLE);
                        expandState.put(position,true);
                        if (fights.size() == position-1) {
                            competition_list.setSelection(competition_list.getBottom());
                        }
                    }else {
                        finalHolder.scoreDetailLayout.setVisibility(View.GONE);
                        expandState.put(position,false);
                    }
                }
            });
            LogUtil.debug("","fightListBean.getRival_score_B()="+fightListBean.getRival_score_B());
            holder.teamANameText.setText("" + fightListBean.getTeam_name_A());
            holder.teamAScoreText.setText("" + fightListBean.getRival_score_A());
            holder.teamBNameText.setText("" + fightListBean.getTeam_name_B());
            holder.teamBScoreText.setText("" + fightListBean.getRival_score_B());
            // The status label is chosen by fight status -2, 2 or any other value.
            if((""+fightListBean.getFight_status()).equals("-2")) {
                holder.statusText.setText("");
            } else if((""+fightListBean.getFight_status()).equals("2")) {
                holder.statusText.setText("");
            } else {
                holder.statusText.setText("");
            }

            if (fightListBean.getFight_status() == 0){
                holder.confirmText.setText("");
            }else {
                holder.confirmText.setText("");
            }

            holder.teamAMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decreases team A's displayed score only while the fight status is 2 and the
                    // score is above zero, so it never goes below 0; "3" becomes "2", "0" stays
                    // "0".
                    if (Integer.parseInt(finalHolder.teamAScoreText.getText().toString()) > 0 && fightListBean.getFight_status() == 2) {
                        finalHolder.teamAScoreText.setText(String.valueOf(Integer.parseInt(finalHolder.teamAScoreText.getText().toString()) - 1));
                    }
                }
            });

            holder.teamAAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increases the displayed score by parsing the current text; only fights with
                    // status 2 accept edits.
                    if (fightListBean.getFight_status() == 2) {
                        finalHolder.teamAScoreText.setText(String.valueOf(Integer.parseInt(finalHolder.teamAScoreText.getText().toString()) + 1));
                    }
                }
            });

            holder.teamBAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fightListBean.getFight_status() == 2) {
                        finalHolder.teamBScoreText.setText(String.valueOf(Integer.parseInt(finalHolder.teamBScoreText.getText().toString()) + 1));
                    }
                }
            });

            holder.teamBMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Integer.parseInt(finalHolder.teamBScoreText.getText().toString()) > 0 && fightListBean.getFight_status() == 2) {
                        finalHolder.teamBScoreText.setText(String.valueOf(Integer.parseInt(finalHolder.teamBScoreText.getText().toString()) - 1));
                    }
                }
            });

            //确定按钮
            holder.confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading("");
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"rival_id_A","rival_id_B","user_token","score_A","score_B","fight_id"},
                            new String[]{fights.get(position).getRival_id_A()+"",fights.get(position).getRival_id_B()+"",
                                    userInfo.user_token, finalHolder.teamAScoreText.getText().toString(), finalHolder.teamBScoreText.getText().toString() ,fights.get(position).fight_id}), "activ_judge_fight_lis");
                }
            });

            // Status 2 gets the active plus and minus icons; every other status gets the inactive
            // ones, matching the click checks above.
            if (fightListBean.getFight_status() == 2) {
                holder.teamAAddIcon.setImageResource(R.mipmap.competition_yellow_jia_two);
                holder.teamAMinusIcon.setImageResource(R.mipmap.competition_yellow_jian_two);
                holder.teamBAddIcon.setImageResource(R.mipmap.competition_yellow_jia_two);
                holder.teamBMinusIcon.setImageResource(R.mipmap.competition_yellow_jian_two);
            } else {
                holder.teamAAddIcon.setImageResource(R.mipmap.competition_yellow_jia_no_two);
                holder.teamAMinusIcon.setImageResource(R.mipmap.competition_yellow_jian_no_two);
                holder.teamBAddIcon.setImageResource(R.mipmap.competition_yellow_jia_no_two);
                holder.teamBMinusIcon.setImageResource(R.mipmap.competition_yellow_jian_no_two);
            }

            // Restores the panel state for this position; positions with no entry stay collapsed.
            if (Boolean.TRUE.equals(expandState.get(position))){
                holder.scoreDetailLayout.setVisibility(View.VISIBLE);
            }else {
                holder.scoreDetailLayout.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Holds the row's child views so getView does not repeat findViewById on recycled rows.
         */
        class ViewHolder {
            LinearLayout scoreContainer;//比分展开收缩点击区域
            LinearLayout scoreDetailLayout;
            TextView teamANameText;
            TextView teamBNameText;
            TextView teamAScoreText;
            TextView teamBScoreText;
            TextView statusText;

            TextView confirmText;

            RelativeLayout teamAAddButton;
            RelativeLayout teamAMinusButton;
            RelativeLayout teamBAddButton;
            RelativeLayout teamBMinusButton;

            ImageView teamAAddIcon;
            ImageView teamAMinusIcon;
            ImageView teamBAddIcon;
            ImageView teamBMinusIcon;
        }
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
    protected int getLayoutId() {
        return R.layout.activity_play_pc_hoblive;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(serviceIntent!=null) {
            stopService(serviceIntent); // 停止 TCScreenRecordService
        }
        hideFloatViews();
        if(heartbeatTimer!=null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if(livePlayer!=null) {
            livePlayer.stopPlay(true); // true代表清除最后一帧画面
            livePlayer = null;
        }
        if(videoView!=null) {
            videoView.onDestroy();
            videoView = null;
        }
        P_config = null;
        // imManager is created in initData, so it is expected to be set by this point.
        imManager.removeGroupListener();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tultlun=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
        } else {
            tultlun = super.onKeyDown(keyCode, event);
        }

        return tultlun;
    }

}
