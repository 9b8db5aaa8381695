/*
 * Runs the broadcaster side of a landscape competition live room. It captures the screen and
 * pushes it as a live stream, joins an IM group chat, sends a periodic room heartbeat, and lets
 * the host score fights and manage guesses through floating overlay views. initData reads the
 * stream model from the intent, schedules the push to start one second later, joins the IM group,
 * starts the heartbeat and asks for guess info. Presenter replies come back through the
 * PlayHObMatchView callbacks, which refresh the fight list adapter and the guess state held in
 * questionList and guessStatus. The overlays report taps through floatViewListener, which turns
 * them into presenter requests, and onDestroy tears all of this down.
 */
package com.draledex.game.page.live.play.competition;

import android.content.Context;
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
 * Function: 竞猜主播端
 */

public class NewPlayHObMatchActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePushListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_hoblive;
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    /**
     * Built in initData from liveModel.im_id. It sends chat text and holds the group listener,
     * which joinImGroup registers only after the join succeeds and onDestroy removes.
     */
    GroupChatManager messageManager;


    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Overlay windows. closeView and cameraView are created lazily on first tap; the other
     * overlays are built in initFloatViews.
     */
    private FloatCloseView closeView;
    private FloatingCameraView cameraView;
    private FloatNoTalkingView noTalkingView;
    private FloatGuessResultView_new guessResultView;
    private FloatGuessSetView guessSetView;
    /**
     * Bound by ButterKnife; shows the fights through FightListAdapter, which is created on the
     * first fight list response.
     */
    @BindView(R.id.competition_list)
    ListView competition_list;
    FloatingGameView gameView;

    /**
     * Daemon timer that runs HeartbeatTask; onDestroy cancels it and sets it to null.
     */
    private Timer timer;
    private HeartbeatTask heartbeatTask;
    private TXLivePushConfig pushConfig;
    /**
     * The chat message last passed to onMessage for a forbid request; onForbidden later reads its
     * name.
     */
    private MyTMessage sourceMessage;
    private MyTMessage message;
    @BindView(R.id.text_title)
    TextView text_title;
    /**
     * Built in onForbidden and shown by sendCallback once the chat send succeeds.
     */
    private ArrayList<MyTMessage> messageList;
    private FightListAdapter fightListAdapter;
    /**
     * Latest list from showJudgeFightList. FightListAdapter also reads it at construction to size
     * its expanded-state map.
     */
    private ArrayList<FightListBean> fightList;

    private MyUserInfo userInfo;
    /**
     * Parsed from the "appid" string extra; a missing or non-numeric extra makes Integer.parseInt
     * throw while initData runs.
     */
    private int appId;
    private LiveModelP liveModel;
    private TXLivePusher pusher;

    /**
     * Delegates to getPresenter so the base class and this activity share the same lazily built
     * presenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Guards startHeartbeat so the timer is scheduled at most once; it turns false after the first
     * schedule.
     */
    private boolean timerPending = true;

    @Override
    protected void initViews() {
        // Sets the inherited landscape flag before the overlays are built.
        landscape = true;
        initFloatViews();
    }

    @Override
    protected void initData() {
        // liveModel must be read first, because the chat manager, the IM join, the heartbeat and
        // the guess request all read its fields.
        userInfo = getUserInfo();
        liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
        appId = Integer.parseInt(getIntent().getStringExtra("appid"));
        messageManager = new GroupChatManager(liveModel.im_id);

        // Message 50001 reaches uiHandler after 1000 ms and starts the pusher, so pushing begins
        // one second after the other setup steps.
        uiHandler.sendEmptyMessageDelayed(50001, 1000);
        joinImGroup();
        startHeartbeat();
        requestGuessInfo();
    }

    /**
     * Builds a new push config on each call but reuses an existing pusher. The "resolution" extra
     * picks the quality: "gao" uses quality 3 with resolution 5, "biao" uses quality 2 with
     * resolution 4, and anything else uses resolution 0 with auto bitrate off and a fixed bitrate
     * of 1000. A switch on a String needs the extra to be non-null.
     */
    protected void startPusher() {
        pushConfig = new TXLivePushConfig();
        if (pusher == null) {
            pusher = new TXLivePusher(this);
        }
        String resolution = getIntent().getStringExtra("resolution");
        switch (resolution) {
            case "gao":
                //超清画质
                pusher.setVideoQuality(3, false, false);
                pushConfig.setVideoResolution(5);
                pushConfig.setHardwareAcceleration(0);
                break;
            case "biao":
                //高清画质
                pusher.setVideoQuality(2, false, false);
                pushConfig.setVideoResolution(4);
                pushConfig.setHardwareAcceleration(0);
                break;
            default:
                //标清画质
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(1000);
                break;
        }

        // Configures pause-image pushing, then supplies the splash bitmap, decoded as ARGB_8888,
        // as the frame to send while pushing is paused.
        pushConfig.setPauseImg(300, 10);
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_splash_start, options);
        pushConfig.setPauseImg(bitmap);

        // The config must be set before pushing starts. The listener routes push events to
        // onPushEvent and onNetStatus, and screen capture starts before the stream goes to
        // push_url.
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);
        pusher.startScreenCapture();
        pusher.startPusher(liveModel.push_url);

        // Requests the judge's fight list once the push has started; the reply arrives in
        // showJudgeFightList.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "activ_judge_fight_list");
    }

    /**
     * Created during field initialisation, so it runs on the activity's main looper. Only message
     * 50001 is handled. onDestroy removes pending messages so a push cannot start after the
     * activity is gone.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 50001:
                    startPusher();
                    break;
            }
        }
    };

    /**
     * Stops screen capture, detaches the listener and then stops the push. It does nothing if the
     * pusher was never built, for example when the activity is destroyed within the first second.
     */
    private void stopPusher() {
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
    public void showError(String error) {

    }

    /**
     * Brings this activity to the front before finishing it, so the finish happens with the
     * broadcast screen on top.
     */
    @Override
    public void onRoomClosed() {
        AppUiUtils.bringToFront(NewPlayHObMatchActivity.this);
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
     * Presenter callback after a forbid request. It sends a chat text built from
     * sourceMessage.name and prepares a local copy carrying the host's cloud id, name, user id and
     * viewer level. The level is copied only when it is non-empty.
     */
    @Override
    public void onForbidden() {
        message = new MyTMessage();
        String content = sourceMessage.name + "";
        message.content = content;
        message.identifier = userInfo.cloud_user_id;
        message.name = userInfo.user_name;
        message.user_id = userInfo.user_id;
        message.action = "";
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            message.level = userInfo.level_viewer;
        }
        messageManager.sendText(content, sendCallback);
        messageList = new ArrayList<>();
        messageList.add(message);

        Log.i("", "");
    }

    /**
     * On success it shows messageList in the game overlay; send errors are ignored.
     */
    public GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            showMessages(messageList);
        }

        @Override
        public void onSendError(int code, String reason) {

        }
    };

    /**
     * Reloads guess info so questionList and guessStatus match the newly created guess.
     */
    @Override
    public void onGuessCreated(Object result) {
        ToastUtils.show(this, "");
        requestGuessInfo();
    }

    /**
     * Expects a Result_json. The match id becomes a string by concatenation before it goes to
     * updateGuessInfo.
     */
    @Override
    public void showGuessInfo(Object result) {
        Result_json resultJson = (Result_json) result;
        updateGuessInfo((ArrayList<Question_list>) resultJson.getQuestion_list(), resultJson.getMatch_id() + "", resultJson.getStatus());
    }

    /**
     * Hides the loading indicator started by the confirm button. If the list is not empty, the
     * title joins the first fight's intro and stage name.
     */
    @Override
    public void showJudgeFightList(Object result) {
        hideLoading();
        LogUtil.debug("", "getFIGHT_LIST");
        fightList = (ArrayList<FightListBean>) result;
        if (!fightList.isEmpty()) {
            text_title.setText(fightList.get(0).getActiv_intro() + "" + fightList.get(0).getStage_name());
        }

        // Stops at the first fight with status 2 and shows its team names. Each earlier fight
        // hides the banner. For statuses [0, 2, 1], the banner is hidden and then shows the second
        // fight's teams; with no status-2 fight it stays hidden. An empty list leaves the banner
        // as it was.
        for (int i = 0; i < fightList.size(); i++) {
            LogUtil.debug("", "getFIGHT_LIST=====" + fightList.get(i).getFight_status());
            if (fightList.get(i).getFight_status() == 2) {
                showTitleTeams(fightList.get(i).getTeam_name_A(), fightList.get(i).getTeam_name_B());
                break;
            } else {
                hideGuessBanner();
            }
        }
        // The adapter is created once and reused; later responses only swap its list and notify.
        if (fightListAdapter == null) {
            fightListAdapter = new FightListAdapter(this);
            competition_list.setAdapter(fightListAdapter);
        }
        fightListAdapter.setFights(fightList);
        LogUtil.debug("", "fightList=" + fightList.size());
        fightListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the result_json text, then reloads the fight list so the rows show the scores the
     * server now holds.
     */
    @Override
    public void showJudgeFight(Object result) {
        LogUtil.debug("", "getFIGHT_LIS成功");

        BaseEntity<String> baseEntity = new BaseEntity<>();
        baseEntity = (BaseEntity<String>) result;
        ToastUtils.show(context, "getFIGHT_LIS__________________________" + baseEntity.result_json);
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "activ_judge_fight_list");
    }

    /**
     * On status "1" it reloads the list, and showJudgeFightList later hides the loading indicator;
     * on any other status it hides the indicator here. status must be non-null.
     */
    @Override
    public void showJudgeFightResult(String msg, String status) {
        if (status.equals("1")) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "activ_judge_fight_list");
            ToastUtils.show(context, msg);
        } else {
            hideLoading();
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void lockGuess(Object result) {
        ToastUtils.show(this, "");
        // "LOCK" makes the guess button open the result panel instead of the setup panel.
        guessStatus = "LOCK";
    }

    @Override
    public void clearGuess(Object result) {
        ToastUtils.show(this, "");
    }

    @Override
    public void updateActivityData(String type, Object result) {

    }

    /**
     * Keyed by the room owner's user_id; the reply arrives in showGuessInfo.
     */
    public void requestGuessInfo() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info");
    }

    /**
     * The first heartbeat fires after 1 s and then every 10 s. The task runs on the timer thread,
     * not the UI thread.
     */
    private void startHeartbeat() {
        if (timerPending) {
            timer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            timer.schedule(heartbeatTask, 1000, 10000);
            timerPending = false;
        }
    }

    /**
     * The group listener is added only in onSuccess, so no chat events arrive unless the join
     * succeeds; a failed join only shows a toast.
     */
    private void joinImGroup() {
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

    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> customMessages) {
            // Empty batches are skipped, so get(0) is only reached when at least one message
            // exists.
            if (customMessages.size() > 0) {
                System.out.println(customMessages.get(0).content + "");
                showMessages(customMessages);
            }
        }

        @Override
        public void onGuessMessage(CustomMessage message) {
        }

        @Override
        public void onMemberEvent(String type, String user_list) {
            // Only the "member_eath_other" event is shown, as a text line whose content is the raw
            // user_list string.
            if (type.equals("member_eath_other")) {
                MyTMessage message = new MyTMessage();
                message.content = user_list;
                message.action = "text";
                showMessage(message);
            }
        }

        @Override
        public void onUserListUpdated(CustomMessage message) {
            // The count is the size of user_list; three entries show "3".
            showUserCount(message.user_list.size() + "");
        }

        @Override
        public void onGuess(CustomMessage message) {
            // "lock" only changes the status flag, and "info" replaces the question list, match id
            // and status; other types are ignored.
            if (message.type.equals("lock")) {
                guessStatus = "LOCK";
                Log.i("", "LOCK================== " + message.type);

            } else if (message.type.equals("info")) {
                updateGuessInfo((ArrayList<Question_list>) message.info.getQuestion_list(), "" + message.info.getMatch_id(), message.info.getStatus());
                Log.i("", "info================== " + message.info.getMatch_id());
            }
        }

        @Override
        public void onGiftSent(CustomMessage message) {
        }

        @Override
        public void onActivity(CustomMessage message) {
        }

        @Override
        public void onBattleEvent(String first, String user_list) {
        }

        @Override
        public void onRoomClosed() {
        }

        @Override
        public void onUserActionCommand(String cmd, String user_name, int level) {
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg message) {
            // Maps the broadcast gift fields into a chat message: player_nick goes into name and
            // gift_name into user_name. The action tag "quanSend_gift" marks it for the game
            // overlay.
            List<MyTMessage> list = new ArrayList<>();
            MyTMessage myTMessage = new MyTMessage();
            myTMessage.name = message.content_value.player_nick;
            myTMessage.user_nick = message.content_value.user_nick;
            myTMessage.gift_image_id = message.content_value.gift_image_id;
            myTMessage.gift_count = message.content_value.gift_count;
            myTMessage.user_name = message.content_value.gift_name;
            myTMessage.action = "quanSend_gift";
            myTMessage.gift_type = message.content_value.gift_type;
            list.clear();
            list.add(myTMessage);
            showMessages(list);
        }

        @Override
        public void onSwitchover(CustomMessage message) {
            // Stores the new fight_id on the shared liveModel.
            liveModel.fight_id = message.fight_id;
        }

        @Override
        public void onBattleResult(String leftName, String rightName, String topName) {
        }

        @Override
        public void onPermissionChanged(String identifier, String action) {
        }
    };

    /**
     * Lazily creates the presenter. The cast relies on the inherited presenter field only ever
     * holding a PlayHObMatchPresenter.
     */
    protected PlayHObMatchPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    /**
     * Track the states toggled by the sound and camera buttons in bindFloatClicks, so each tap can
     * flip them.
     */
    private boolean microphoneMuted = false;
    private boolean cameraOn = false;

    /**
     * True while the team banner is showing and false after hideGuessBanner.
     */
    public Boolean guessShown = false;

    /**
     * Compared against "LOCK" and "IN_TIME". It is set from server status, lock events and the
     * overlay's showTitle callback.
     */
    private String guessStatus = "";

    /**
     * Replaced in updateGuessInfo and cleared by onClear; it is passed to both guess overlays.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();

    public ArrayList<CreationGuessBean> creationGuessList = new ArrayList<>();

    /**
     * Receives callbacks from every overlay and turns them into presenter requests or resets of
     * local guess state.
     */
    private LiveTopView floatViewListener = new LiveTopView() {
        @Override
        public void onRefresh() {
            // Asks the server to close the room; onRoomClosed then finishes the activity.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
        }

        @Override
        public void onMessage(MyTMessage message) {
            // sourceMessage is stored before the request so onForbidden can read it. The forbid
            // uses type "1" and a time of 60 * 60 = 3600, sent as a string.
            sourceMessage = message;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"forbid_identifier", "type", "forbid_time"}, new String[]{message.identifier, "1", 60 * 60 + ""}), "forbid");
        }

        @Override
        public void onGift(MyTMessage message) {
            // Opens the no-talking overlay for this message unless it is already visible.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(message);
                noTalkingView.show();
            }
        }

        @Override
        public void showTitle(String status) {
            guessStatus = status;
        }

        @Override
        public void onClear() {
            // Empties the text of all three question rows, the setup view's beans and
            // questionList, so the next guess starts blank.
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
        public void showGuessList(ArrayList<CreationGuessBean> guessList) {

        }

        @Override
        public void showUserInfo(String guess_id, String result) {
            // Sends the chosen results for the given match id as "guess_clear".
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id", "question_detail_results"}, new String[]{guess_id, result}), "guess_clear");
        }

        @Override
        public void showNotice(String id) {
            // Sends a "guess_lock" for the match id; lockGuess then sets the LOCK status.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"match_id"}, new String[]{id}), "guess_lock");
        }

        @Override
        public void showRoomInfo(String status, String remain_time, String type) {
        }
    };

    /**
     * Shows one row per fight. Expanded rows are remembered in itemExpanded by position, so the
     * state survives when a row view is recycled.
     */
    class FightListAdapter extends BaseAdapter {
        ArrayList<FightListBean> fights = new ArrayList<>();
        private Context context;

        public FightListAdapter(Context context) {
            this.context = context;
            initScores();
        }

        /**
         * Stores the caller's list reference; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setFights(ArrayList<FightListBean> fights) {
            this.fights = fights;
        }

        public void initScores() {
            // Marks each position collapsed, based on the outer fightList size when the adapter is
            // built.
            for (int i = 0; i < fightList.size(); i++) {
                itemExpanded.put(i, false);
            }
        }

        @Override
        public int getCount() {
            return fights.size();
        }

        @Override
        public Object getItem(int i) {
            return fights.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final FightViewHolder holder;
            final FightListBean bean = fights.get(position);
            // Inflates a new row only when there is no recycled view; otherwise it reuses the
            // holder stored in the view's tag.
            if (view == null) {
                holder = new FightViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.popwindow_competition_item_ob, null);
                holder.detailLayout = (LinearLayout) view.findViewById(R.id.dafen_layout);
                holder.scoreLayout = (LinearLayout) view.findViewById(R.id.fenshu);
                holder.teamANameText = (TextView) view.findViewById(R.id.a_name);
                holder.teamBNameText = (TextView) view.findViewById(R.id.b_name);
                holder.scoreAText = (TextView) view.findViewById(R.id.a_fen);
                holder.scoreBText = (TextView) view.findViewById(R.id.b_fen);
                holder.bPlusButton = (RelativeLayout) view.findViewById(R.id.b_jia);
                holder.bMinusButton = (RelativeLayout) view.findViewById(R.id.b_jian);
                holder.aPlusButton = (RelativeLayout) view.findViewById(R.id.a_jia);
                holder.aMinusButton = (RelativeLayout) view.findViewById(R.id.a_jian);
                holder.aPlusImage = (ImageView) view.findViewById(R.id.a_jia_imag);
                holder.aMinusImage = (ImageView) view.findViewById(R.id.a_jian_imag);
                holder.bPlusImage = (ImageView) view.findViewById(R.id.b_jia_imag);
                holder.bMinusImage = (ImageView) view.findViewById(R.id.b_jian_imag);
                holder.confirmText = (TextView) view.findViewById(R.id.queding);
                holder.statusText = (TextView) view.findViewById(R.id.zt);
                view.setTag(holder);
            } else {
                holder = (FightViewHolder) view.getTag();
            }

            final FightViewHolder finalHolder = holder;
            // Listeners are reattached on every bind, because a recycled view still holds closures
            // for the position it showed before.
            holder.scoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the score-editing area and records the new state for this position.
                    if (finalHolder.detailLayout.getVisibility() == View.GONE) {
                        finalHolder.detailLayout.setVisibility(View.VISIBLE);
                        itemExpanded.put(position, true);

                        if (fights.size() == position - 1) {
                            competition_list.setSelection(competition_list.getBottom());
                        }
                    } else {
                        finalHolder.detailLayout.setVisibility(View.GONE);
                        itemExpanded.put(position, false);
                    }
                }
            });
            LogUtil.debug("", "fightListBean.getRival_score_B()=" + bean.getRival_score_B());
            holder.teamANameText.setText("" + bean.getTeam_name_A());
            holder.scoreAText.setText("" + bean.getRival_score_A());
            holder.teamBNameText.setText("" + bean.getTeam_name_B());
            holder.scoreBText.setText("" + bean.getRival_score_B());
            // Compares the status as a string and picks a label for -2, 2 or any other value.
            if (("" + bean.getFight_status()).equals("-2")) {
                holder.statusText.setText("");
            } else if (("" + bean.getFight_status()).equals("2")) {
                holder.statusText.setText("");
            } else {
                holder.statusText.setText("");
            }
            // Status 0 gets its own label on the confirm button.
            if (bean.getFight_status() == 0) {
                holder.confirmText.setText("");
            } else {
                holder.confirmText.setText("");
            }
            holder.aMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scores change only in the text view until confirm is pressed. Decrement only
                    // works while the fight has status 2 and the score is above 0: "3" becomes
                    // "2", and "0" stays "0".
                    if (Integer.parseInt(finalHolder.scoreAText.getText().toString()) > 0 && bean.getFight_status() == 2) {
                        finalHolder.scoreAText.setText(String.valueOf(Integer.parseInt(finalHolder.scoreAText.getText().toString()) - 1));
                    }
                }
            });
            holder.aPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Increment only works while the fight has status 2.
                    if (bean.getFight_status() == 2) {
                        finalHolder.scoreAText.setText(String.valueOf(Integer.parseInt(finalHolder.scoreAText.getText().toString()) + 1));
                    }
                }
            });
            holder.bPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getFight_status() == 2) {
                        finalHolder.scoreBText.setText(String.valueOf(Integer.parseInt(finalHolder.scoreBText.getText().toString()) + 1));
                    }
                }
            });
            holder.bMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(finalHolder.scoreBText.getText().toString()) > 0 && bean.getFight_status() == 2) {
                        finalHolder.scoreBText.setText(String.valueOf(Integer.parseInt(finalHolder.scoreBText.getText().toString()) - 1));
                    }
                }
            });
            holder.confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submits both rival ids, the user token, the two scores as currently shown
                    // and the fight id. The loading indicator stays up until one of the result
                    // callbacks hides it.
                    showLoading("");
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"rival_id_A", "rival_id_B", "user_token", "score_A", "score_B", "fight_id"}
                            , new String[]{"" + fights.get(position).getRival_id_A(), "" + fights.get(position).getRival_id_B()
                            , userInfo.user_token, finalHolder.scoreAText.getText().toString(), finalHolder.scoreBText.getText().toString(), fights.get(position).fight_id}), "activ_judge_fight_lis");
                }
            });
            // Active plus and minus icons for status 2 and disabled icons otherwise, matching the
            // status checks in the click handlers.
            if (bean.getFight_status() == 2) {
                holder.aPlusImage.setImageResource(R.mipmap.competition_yellow_jia_two);
                holder.aMinusImage.setImageResource(R.mipmap.competition_yellow_jian_two);
                holder.bPlusImage.setImageResource(R.mipmap.competition_yellow_jia_two);
                holder.bMinusImage.setImageResource(R.mipmap.competition_yellow_jian_two);
            } else {
                holder.aPlusImage.setImageResource(R.mipmap.competition_yellow_jia_no_two);
                holder.aMinusImage.setImageResource(R.mipmap.competition_yellow_jian_no_two);
                holder.bPlusImage.setImageResource(R.mipmap.competition_yellow_jia_no_two);
                holder.bMinusImage.setImageResource(R.mipmap.competition_yellow_jian_no_two);
            }
            // Boolean.TRUE.equals treats a missing key (null) as collapsed.
            if (Boolean.TRUE.equals(itemExpanded.get(position))) {
                holder.detailLayout.setVisibility(View.VISIBLE);
            } else {
                holder.detailLayout.setVisibility(View.GONE);
            }
            return view;
        }

        class FightViewHolder {

            LinearLayout scoreLayout;
            LinearLayout detailLayout;
            TextView teamANameText;
            TextView scoreAText;
            TextView teamBNameText;
            TextView scoreBText;
            TextView confirmText;
            TextView statusText;
            RelativeLayout aPlusButton;
            RelativeLayout aMinusButton;
            RelativeLayout bPlusButton;
            RelativeLayout bMinusButton;
            ImageView aPlusImage;
            ImageView aMinusImage;
            ImageView bPlusImage;
            ImageView bMinusImage;
        }
    }

    /**
     * Sends "room_heart" for this room from the timer's background thread.
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_heart");
        }
    }

    /**
     * Maps row position to expanded state; it is shared by the adapter's getView and click
     * handlers.
     */
    ArrayMap<Integer, Boolean> itemExpanded = new ArrayMap<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Overlays are hidden first, then the heartbeat timer stops, the chat listener is removed,
        // any pending push start is dropped and the push stops.
        hideFloatViews();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        messageManager.removeGroupListener();
        uiHandler.removeCallbacksAndMessages(null);
        stopPusher();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key without calling the superclass, so back does not close the
        // broadcast; the room is closed through the floating close view instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Overlays use the application context and share floatViewListener. The game overlay is shown
     * before its buttons get their click handlers.
     */
    private void initFloatViews() {
        gameView = new FloatingGameView(getApplicationContext(), R.layout.float_menu_game, floatViewListener);
        noTalkingView = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, floatViewListener);
        guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, floatViewListener);
        guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, floatViewListener);

        showGameFloat();
        bindFloatClicks();
    }

    private void bindFloatClicks() {
        gameView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close overlay is created on the first tap and reused afterwards.
                if (closeView == null) {
                    closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, floatViewListener);
                }

                if (!closeView.isShown()) {
                    closeView.show();
                }
            }
        });

        gameView.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //静音
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Sets the microphone mute to the opposite of the flag, then flips the flag and
                // swaps the icon. The first tap mutes.
                audioManager.setMicrophoneMute(!microphoneMuted);
                if (microphoneMuted == true) {
                    LogUtil.debug("", "");
                    microphoneMuted = false;
                    gameView.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
                } else {
                    microphoneMuted = true;
                    LogUtil.debug("", "");
                    gameView.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
                }
            }
        });

        gameView.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the camera is on, it is turned off only if the overlay exists and is
                // visible. When it is off, it is turned on only if openCamera succeeds; on failure
                // a toast asks for camera permission and the state stays unchanged.
                if (cameraOn) {
                    if (cameraView != null) {
                        if (cameraView.isShown()) {
                            cameraView.hide();
                            gameView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                            cameraOn = false;
                        }
                    }
                } else {
                    if (cameraView == null) {
                        cameraView = new FloatingCameraView(getApplicationContext());
                    }
                    if (!cameraView.openCamera()) {
                        Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
                    } else {
                        gameView.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
                        cameraOn = true;
                    }
                }
            }
        });

        gameView.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "LOCK" opens the result panel, loading it with questions when any exist.
                // "IN_TIME" opens the setup panel. Any other status shows a toast saying there is
                // no current guess.
                if (!TextUtils.isEmpty(guessStatus) && guessStatus.equals("LOCK")) {
                    if (questionList.size() > 0) {
                        guessResultView.setDataLockGuessInfo(questionList);
                    }

                    if (!guessResultView.isShown()) {
                        guessResultView.showPanel();
                    }
                } else if (questionList != null && guessStatus.equals("IN_TIME")) {
                    guessSetView.setCreatGuessInfo(questionList);
                    if (!guessSetView.isShown()) {
                        guessSetView.show();
                    }
                } else {
                    ToastUtils.show(NewPlayHObMatchActivity.this, "当前没有竞猜");
                    Log.i("", "");
                }
            }
        });
    }


    private void showGameFloat() {
        if (!gameView.isShown()) {
            gameView.show();
        }
    }

    /**
     * Each overlay is null-checked because the close and camera overlays may never have been
     * created. The camera is released even when it is already hidden.
     */
    private void hideFloatViews() {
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
            noTalkingView.dismiss();
        }
        if (guessResultView != null && guessResultView.isShown()) {
            guessResultView.hidePanel();
        }
        if (guessSetView != null && guessSetView.isShown()) {
            guessSetView.dismiss();
        }
    }

    /**
     * Adds the messages to the game overlay's list and then displays them; nothing happens before
     * the overlay exists.
     */
    private void showMessages(List<MyTMessage> messages) {
        if (gameView != null) {
            gameView.addMessages(messages);
            gameView.showMessage(messages);
        }
    }

    private void showUserCount(String userCount) {
        // An empty or null count string is ignored.
        if (gameView != null && !AppUiUtils.isEmptyOrNull(userCount)) {
            gameView.setOnlineCount(userCount);
        }
    }

    private void showMessage(MyTMessage message) {
        ArrayList<MyTMessage> messages = new ArrayList<>();
        messages.add(message);
        showMessages(messages);
    }

    private void updateGuessInfo(ArrayList<Question_list> lists, String matchId, String status) {
        // A null list becomes an empty list. Both guess overlays get the same match id, and the
        // setup view is refreshed with the new questions.
        this.questionList = lists != null ? lists : new ArrayList<>();
        this.guessResultView.guessId = matchId;
        this.guessSetView.guessId = matchId;
        this.guessStatus = status;
        this.guessSetView.setCreatGuessInfo(this.questionList);
    }

    /**
     * Shows the two team names in the overlay banner and hides the messageDj view; hideGuessBanner
     * reverses both.
     */
    private void showTitleTeams(String teamA, String teamB) {
        guessShown = true;
        if (gameView != null) {
            gameView.messageA.setText(teamA);
            gameView.messageB.setText(teamB);
            gameView.messageLayout.setVisibility(View.VISIBLE);
            gameView.messageDj.setVisibility(View.GONE);
        }
    }

    private void hideGuessBanner() {
        guessShown = false;
        if (gameView != null) {
            gameView.messageLayout.setVisibility(View.GONE);
            gameView.messageDj.setVisibility(View.VISIBLE);
        }
    }
}
