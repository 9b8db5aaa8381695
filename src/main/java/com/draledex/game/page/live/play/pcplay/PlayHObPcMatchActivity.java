/*
 * Runs a landscape screen for the narrating host of a live match. It plays the room's stream in a
 * small player and shows a floating control panel with chat, mute, camera, guess and status
 * buttons. It also lists the host's fights so that another one can be switched to. initData reads
 * the LiveModelP passed by start, schedules the fight-list request, joins the IM group, starts a
 * room heartbeat, asks for guess info and prepares the player. Server calls go through the
 * presenter as tagged requests, and results come back through the PlayHObMatchView callbacks,
 * chiefly updateActivityData, while IM events arrive through groupListener and panel actions
 * through liveTopView. guessState and questionList are shared by the IM, server and panel paths,
 * and they decide which guess panel opens.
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
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.FullExpandedList;
import com.draledex.game.widget.chat.ChatSimpleDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: OB的详情页面
 */

public class PlayHObPcMatchActivity extends BaseMVPActivity implements PlayHObMatchView, ITXLivePlayListener {

    /**
     * Created in initData for the room's IM id; it sends chat text and, once the group join
     * succeeds, delivers group events to groupListener.
     */
    GroupChatManager groupChatManager; // chat control
    private int appId; // app id
    /**
     * True while the stream is meant to be playing; click_start and PLAY_BEGIN set it, click_start
     * and stopPlayback clear it, and click_start reads it to choose between starting and stopping.
     */
    private boolean playing = false;
    /**
     * Guards startHeartbeat so that a second call does not create a second timer; it is cleared as
     * soon as the first timer is scheduled.
     */
    private boolean needHeartbeat = true; // flag
    private LiveModelP liveModel; // live
    /**
     * Messages to display once sendText reports success; onForbidden fills it and sendCallback
     * shows it.
     */
    private ArrayList<MyTMessage> messageList;
    private Intent serviceIntent;
    private MyUserInfo userInfo;
    private MyTMessage selfMessage;
    /**
     * The chat message picked in the floating panel through liveTopView.onMessage; onForbidden
     * sends its name as chat text.
     */
    private MyTMessage userMessage;
    /**
     * Task run by timer; rebuilt only by the first startHeartbeat call.
     */
    private HeartbeatTask heartbeatTask; // timer
    private ChatSimpleDialog chatDialog;
    private LinkDialog linkDialog;
    public ArrayList<CreationGuessBean> creationBeans = new ArrayList<>();
    @BindView(R.id.loadingImageView)
    ImageView mLoadingView;
    @BindView(R.id.recycle_video)
    RelativeLayout recycle_video;
    @BindView(R.id.start_video)
    ImageView start_video;
    private TXLivePlayConfig playConfig;
    @BindView(R.id.competition_list)
    ListView competition_list;
    /**
     * Latest fight list from the activ_fight_list_live result; the same list object is handed to
     * the adapter, not a copy.
     */
    private ArrayList<AflLiveModel> competitionModels = new ArrayList<>(); // data
    private CompetitionAdapter competitionAdapter;
    /* inner class use */
    private HashMap<Integer, Integer> expandStates = new HashMap<>();
    /**
     * Daemon timer that runs HeartbeatTask; onDestroy cancels it and sets it to null.
     */
    private Timer timer;
    /**
     * Created once in initPlayer and reused across start and stop toggles; onDestroy stops it and
     * sets it to null.
     */
    private TXLivePlayer livePlayer = null;
    private TXCloudVideoView videoView;
    /**
     * Passed to startPlay, so play_url is played as an FLV live stream.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;//直播标示
    /**
     * Tracks whether this screen muted the microphone, so the sound button can flip it and
     * onDestroy can unmute on exit.
     */
    private boolean micMuted = false;  //用户点击状态
    /**
     * True while the floating camera preview opened by the play button is showing.
     */
    private boolean cameraOn = false;  //用户点击状态
    public Boolean flag = false;
    /**
     * Guess phase read by the guess button: "LOCK" opens the result panel, "IN_TIME" opens the
     * setup panel, and any other value shows a no-guess toast. IM guess events, lockGuess,
     * updateGuessInfo and liveTopView.showTitle write it.
     */
    private String guessState = "";
    /**
     * Questions of the current guess; updateGuessInfo replaces the list (a null becomes an empty
     * list) and liveTopView.onClear empties it in place.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();
    FloatingGameView floatingGameView;
    private FloatCloseView closeView;
    private FloatingCameraView cameraView;
    private FloatGuessResultView_new guessResultView;
    private FloatNoTalkingView noTalkingView;
    private FloatGuessSetView guessSetView;

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so the base class and this class share one lazily created
        // PlayHObMatchPresenter.
        return getPresenter();
    }

    /**
     * start with the necessary info for viewing a live stream.
     */
    public static void start(Context context, LiveModelP stream, String resolution, String appid) {
        // initData reads two of these extras back. "stream" is read with getSerializableExtra, so
        // the model must travel as a Serializable. "appid" goes through Integer.parseInt, so it
        // must be a numeric string or initData throws NumberFormatException.
        Intent videoPlayIntent = new Intent(context, PlayHObPcMatchActivity.class);
        videoPlayIntent.putExtra("stream", stream);
        videoPlayIntent.putExtra("resolution", resolution);
        videoPlayIntent.putExtra("appid", appid);
        context.startActivity(videoPlayIntent);
    }

    /**
     * The button with id close_btn opens the share popup; it does not close the screen.
     */
    @OnClick(R.id.close_btn)
    void clickShare(View view) {
        showSharePopup();
    }

    /*
    * 比赛列表
    * */
    class CompetitionAdapter extends BaseAdapter {

        /**
         * Rows of the fight list, each holding two teams and their participants; setModels
         * replaces the whole list.
         */
        ArrayList<AflLiveModel> models = new ArrayList<>(); //Livemodel
        /**
         * Caches a row's child views on the convertView tag, so recycled rows skip findViewById.
         */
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

        private Context context;

        public CompetitionAdapter(Context context) {
            this.context = context;
        }

        /**
         * Rebuilds expandStates with one entry per model, each 0 (collapsed), so expansion from a
         * previous list does not carry onto new rows. For example, three models give {0=0, 1=0,
         * 2=0}. getView unboxes the entry for its position, so every shown position needs an entry
         * here.
         */
        private void resetExpandStates() {
            if (expandStates.size() > 0) {
                expandStates.clear();
            }
            for (int i = 0; i < models.size(); i++) {
                expandStates.put(i, 0);
            }
        }

        //get models data
        public void setModels(ArrayList<AflLiveModel> models) {
            // Stores the caller's list itself and resets expansion; the caller still has to call
            // notifyDataSetChanged, as updateActivityData does.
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
            CompetitionHolder holder = null;
            // Only a fresh row is inflated and has its views looked up; a recycled row takes its
            // holder back from the tag.
            if (convertView == null) {
                holder = new CompetitionHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_competition_item_ob_new, null);
                holder.activName = (TextView) convertView.findViewById(R.id.activ_name);

                holder.aName = (TextView) convertView.findViewById(R.id.aname);
                holder.bName = (TextView) convertView.findViewById(R.id.bname);

                holder.troopsAName = (TextView) convertView.findViewById(R.id.troops_aname);
                holder.troopsBName = (TextView) convertView.findViewById(R.id.troops_bname);

                holder.zoomLayout = (LinearLayout) convertView.findViewById(R.id.zoom_layout);
                holder.troopsLayout = (LinearLayout) convertView.findViewById(R.id.troops_layout);
                holder.competitionLayout = (LinearLayout) convertView.findViewById(R.id.competition_layout);

                holder.zoomImage = (ImageView) convertView.findViewById(R.id.zoom_image);

                holder.participantAList = (FullExpandedList) convertView.findViewById(R.id.participant_alist);
                holder.participantBList = (FullExpandedList) convertView.findViewById(R.id.participant_blist);
                convertView.setTag(holder);
            } else {
                holder = (CompetitionHolder) convertView.getTag();
            }
            // All texts are set on every bind, because a recycled row still shows the previous
            // model's values. Both team names appear twice, once in the header and once in the
            // troops section.
            holder.activName.setText(model.getActiv_name());

            holder.aName.setText(model.getTeam_name_A());
            holder.bName.setText(model.getTeam_name_B());
            holder.troopsAName.setText(model.getTeam_name_A());
            holder.troopsBName.setText(model.getTeam_name_B());

            // Both participant lists get new adapters on every bind, so a recycled row shows the
            // current model's teams.
            ParticipantAdapter aAdapter = new ParticipantAdapter(PlayHObPcMatchActivity.this);
            holder.participantAList.setAdapter(aAdapter);
            aAdapter.setParticipants(model.getDetail_list_A());

            ParticipantAdapter bAdapter = new ParticipantAdapter(PlayHObPcMatchActivity.this);
            holder.participantBList.setAdapter(bAdapter);
            bAdapter.setParticipants(model.getDetail_list_B());

            // Toggles this position between 0 and 1 and redraws the list, which lets the block
            // below show or hide the troops section. For example, tapping row 2 while it is
            // collapsed stores {2=1}, and the next bind shows troopsLayout with the pull-up icon.
            holder.zoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandStates.get(position) == 0) {
                        expandStates.put(position, 1);
                    } else if (expandStates.get(position) == 1) {
                        expandStates.put(position, 0);
                    }
                    CompetitionAdapter.this.notifyDataSetChanged();
                }
            });

            // State 0 hides the team detail and shows a pull-down icon, while state 1 shows the
            // detail and a pull-up icon. The visibility is set on every bind because a recycled
            // view keeps whatever visibility it had last.
            if (expandStates.get(position) == 0) {
                holder.troopsLayout.setVisibility(View.GONE);
                holder.zoomImage.setImageResource(R.mipmap.bg_pullbelow);
            } else if (expandStates.get(position) == 1) {
                holder.troopsLayout.setVisibility(View.VISIBLE);
                holder.zoomImage.setImageResource(R.mipmap.bg_pulltop);
            }

            // Tapping the row body asks for confirmation, then shows loading and sends
            // activ_narrate_switchover_fight with this row's fight_id. updateActivityData hides
            // the loading indicator when it handles that tag.
            holder.competitionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in the chatDialog field so that the submit listener below can dismiss
                    // the same dialog.
                    chatDialog = new ChatSimpleDialog(PlayHObPcMatchActivity.this, null, -1, "是否切换比赛", "", "");
                    chatDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    chatDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading("");
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                    new String[]{"fight_id"}, new String[]{model.getFight_id()}),
                                    "activ_narrate_switchover_fight");
                            chatDialog.dismiss();
                        }
                    });
                }
            });

            return convertView;
        }
    }

    /**
     * Binds one team's participants into a FullExpandedList, with the game user name and the
     * nickname on each row.
     */
    private class ParticipantAdapter extends BaseAdapter {
        private ArrayList<AudListBean> participants = new ArrayList<>();

        class ParticipantHolder {
            TextView nameView;
            TextView nickView;
        }

        private Context context;

        public ParticipantAdapter(Context c) {
            this.context = c;
        }

        /**
         * Keeps the passed list as it is; getCount reads its size, so a null list fails at the
         * first layout pass.
         */
        private void setParticipants(ArrayList<AudListBean> models) {
            this.participants = models;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ParticipantHolder holder;
            if (convertView == null) {
                holder = new ParticipantHolder();
                convertView = LayoutInflater.from(PlayHObPcMatchActivity.this).inflate(R.layout.item_articipant, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.par_name);
                holder.nickView = (TextView) convertView.findViewById(R.id.par_nick);
                convertView.setTag(holder);
            } else {
                holder = (ParticipantHolder) convertView.getTag();
            }
            // Each row reads its participant by position from the current list.
            holder.nameView.setText(participants.get(position).getGame_user_name());

            holder.nickView.setText(participants.get(position).getUser_nick());

            return convertView;
        }
    }


    /**
     * global
     */
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> msgs) {
            // Empty batches are ignored; other batches go to the floating panel's chat through
            // showMessages.
            if (msgs.size() > 0) {
                System.out.println("" + msgs.get(0).content);
                showMessages(msgs);
            }
        }

        @Override
        public void onGiftSent(CustomMessage m) {
        }

        @Override
        public void onBattleEvent(String id, String event) {
        }

        @Override
        public void onPermissionChanged(String event, String action) {
        }

        @Override
        public void onMemberEvent(String event, String userId) {
            // A "member_eath_other" member event is shown as a text chat line whose content is the
            // user id.
            if (event.equals("member_eath_other")) {
                MyTMessage message = new MyTMessage();
                message.content = userId;
                message.action = "text";
                showMessage(message);
            }
        }

        @Override
        public void onBattleResult(final String id, String event, String type) {
        }

        @Override
        public void onGuessMessage(CustomMessage customMessage) {
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg m) {
            // Turns a global gift broadcast into one "quanSend_gift" chat entry. The player nick
            // goes into name, the user nick into user_nick and the gift name into user_name, and
            // the image, count and type are copied across.
            ArrayList<MyTMessage> list = new ArrayList<>();
            MyTMessage message = new MyTMessage();
            message.name = m.content_value.player_nick;
            message.user_nick = m.content_value.user_nick;
            message.gift_image_id = m.content_value.gift_image_id;
            message.gift_count = m.content_value.gift_count;
            message.user_name = m.content_value.gift_name;
            message.action = "quanSend_gift";
            message.gift_type = m.content_value.gift_type;
            list.clear();
            list.add(message);
            showMessages(list);
        }

        @Override
        public void onUserActionCommand(String action, String reason, int hours) {
        }

        /**
         * active user list
         */
        @Override
        public void onUserListUpdated(CustomMessage m) {
            // The online count shown is the size of the message's user list, passed as a string.
            updateOnlineCount(m.user_list.size() + "");
        }

        /**
         * guess
         */
        @Override
        public void onGuess(CustomMessage customMessage) {
            // "lock" only switches guessState, so the next tap on the guess button opens the
            // result panel. "info" replaces the questions, match id and state through
            // updateGuessInfo.
            if (customMessage.type.equals("lock")) {
                guessState = "LOCK";
                Log.i("", "LOCK================== " + customMessage.type);
            } else if (customMessage.type.equals("info")) {
                updateGuessInfo((ArrayList<Question_list>) customMessage.info.getQuestion_list(), customMessage.info.getMatch_id() + "",
                        customMessage.info.getStatus());
                Log.i("", "info================== " + customMessage.info.getMatch_id());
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
            // A room switch updates fight_id, which the share buttons send later. A web switch
            // fetches the host's fight list again with the same request as requestFightList.
            if (customMessage.type.equals("switchover_fight_room")) {
                liveModel.fight_id = customMessage.fight_id;
            }
            if (customMessage.type.equals("switchover_fight_web")) {
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "identifier_id"}, new String[]{"NARRATE", liveModel.user_id}), "activ_fight_list_live");
            }
        }
    };
    /**
     * send text
     */
    public GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            // Shows the list that onForbidden prepared.
            showMessages(messageList);
        }

        @Override
        public void onSendError(int code, String error) {

        }

    };

    /**
     * UI Handler
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages here are handled on the main thread. initData posts 50001 with a delay; the
            // other cases show toasts or copy text.
            switch (msg.what) {
                case 50001: { // fightlist
                    requestFightList();
                    break;
                }
                case 90002: {
                    showToast("剪切板无内容");
                    break;
                }
                case 90003: {
                    // msg.obj must be the String to copy; it is put on the clipboard as plain text
                    // labelled "data".
                    ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("data", (String) msg.obj);
                    cbm.setPrimaryClip(cd);
                    showToast("已复制到剪切板");
                    break;
                }
                case 90004: {
                    showToast("地址不能为空");
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        landscape = true;
        // initData calls floatingGameView.setState, so the floating views must be built here
        // before that call.
        initFloatViews();
        serviceIntent = new Intent();
        // The screen record service is started with an empty name extra, and onDestroy stops it
        // with the same intent.
        serviceIntent.setClassName(this, TCScreenRecordService.class.getName());
        serviceIntent.putExtra("name", "");
        startService(serviceIntent);
    }

    @Override
    protected void initData() {
        userInfo = PlayHObPcMatchActivity.this.getUserInfo();
        Intent intent = getIntent();
        liveModel = (LiveModelP) intent.getSerializableExtra("stream");
        appId = Integer.parseInt(intent.getStringExtra("appid"));
        // chat
        groupChatManager = new GroupChatManager(liveModel.im_id);
        // fight list
        uiHandler.sendEmptyMessageDelayed(50001, 1000);
        // The fight list goes out one second later through uiHandler case 50001, while the group
        // join, heartbeat and guess request start at once. initPlayer only prepares the player;
        // playback waits for the start button.
        joinImGroup(); // join chat
        startHeartbeat();
        requestGuessInfo();
        initPlayer();
        // Shows the stream's live status on the floating panel.
        floatingGameView.setState(liveModel.on_live_status);
    }

    private void initPlayer() {
        playConfig = new TXLivePlayConfig();
        // Cache time adapts between 1 and 5 seconds; startPlayback sets the same config again.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        // The player is created only once, so a repeated call keeps the existing instance.
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
        }
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);  // 使用平铺模式
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        // Width is 6/11 of displayHeight, and the height keeps 16:9 from that width, both with
        // integer division. For example, a displayHeight of 1080 gives 1080/11=98 and 98*6=588
        // wide, then 588/16=36 and 36*9=324 high.
        videoView.getLayoutParams().width = AppConfig.displayHeight / 11 * 6;
        videoView.getLayoutParams().height = AppConfig.displayHeight / 11 * 6 / 16 * 9;
        videoView.disableLog(true);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Play begin hides the spinner and marks playing. A network disconnect or end of stream
        // stops playback. Loading shows the spinner, and the first key frame hides it.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            playing = true;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlayback();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoadingView();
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
    public void onNetStatus(Bundle live_bundle) {

    }

    protected void requestFightList() {
        // An IM switchover_fight_web event sends this same request too; updateActivityData handles
        // its result under the activ_fight_list_live tag.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "identifier_id"}, new String[]{"NARRATE", liveModel.user_id}), "activ_fight_list_live");
    }

    @Override
    public void onLoadFailed() {

    }


    @Override
    public void showError(String msg) {
        // Clears any loading indicator left by a pending request before the message is shown.
        hideLoading();
        showToast(msg);
    }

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
    public void onFreeOver() {

    }

    @Override
    public void showLotteryResult(Object o) {

    }

    @Override
    public void onForbidden() {
        // Sends a chat line whose text is the name of the message picked in liveTopView.onMessage,
        // so userMessage must already be set, as that callback does before its forbid request. The
        // local copy of the line carries this user's ids, name and viewer level when one is
        // present.
        selfMessage = new MyTMessage();
        String msgText = userMessage.name + "";
        selfMessage.content = msgText;
        selfMessage.identifier = userInfo.cloud_user_id;
        selfMessage.name = userInfo.user_name;
        selfMessage.user_id = userInfo.user_id;
        selfMessage.action = "";
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            selfMessage.level = userInfo.level_viewer;
        }
        groupChatManager.sendText(msgText, sendCallback);
        // messageList is rebuilt with the local line so that sendCallback can display it.
        messageList = new ArrayList<>();
        messageList.add(selfMessage);
        Log.i("", "");
    }

    @Override
    public void onGuessCreated(Object bean) {
        ToastUtils.show(PlayHObPcMatchActivity.this, "");
        // Asks for guess info again so the panels pick up the new guess.
        requestGuessInfo();
    }

    @Override
    public void showGuessInfo(Object bean) {
        // bean must be a Result_json; its questions, match id and status replace the local guess
        // state.
        Result_json result_json = (Result_json) bean;
        updateGuessInfo((ArrayList<Question_list>) result_json.getQuestion_list(), result_json.getMatch_id() + "", result_json.getStatus());
    }

    @Override
    public void showJudgeFightList(Object bean) {
        hideLoading();
    }

    @Override
    public void showJudgeFight(Object bean) {
        hideLoading();
    }

    @Override
    public void showJudgeFightResult(String data, String type) {
        // Type "1" asks again for this room's judge fight list and leaves the loading indicator
        // for showJudgeFightList to hide; any other type hides it at once. Both cases show the
        // returned text.
        if (type.equals("1")) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "activ_judge_fight_list");
            ToastUtils.show(context, data);
        } else {
            hideLoading();
            ToastUtils.show(context, data);
        }
    }

    @Override
    public void lockGuess(Object bean) {
        ToastUtils.show(PlayHObPcMatchActivity.this, "");
        // Matches the IM "lock" path, so the guess button then opens the result panel.
        guessState = "LOCK";
    }

    @Override
    public void clearGuess(Object bean) {
        ToastUtils.show(PlayHObPcMatchActivity.this, "");
    }

    @Override
    public void updateActivityData(String tag, Object data) {
        // The fight-list result creates the adapter on first use and then replaces its rows, which
        // also resets every row to collapsed.
        if (tag.equals("activ_fight_list_live")) {
            // data must be an ArrayList of AflLiveModel.
            competitionModels = (ArrayList<AflLiveModel>) data;
            if (competitionAdapter == null) {
                competitionAdapter = new CompetitionAdapter(this);
                competition_list.setAdapter(competitionAdapter);
            }
            competitionAdapter.setModels(competitionModels);
            competitionAdapter.notifyDataSetChanged();
        } else if (tag.equals("activ_narrate_switchover_fight")) {
            hideLoading();
            showToast("");
        } else if (tag.equals("narrate_switchover_status")) {
            // The status-switch result hides loading and pushes liveModel.on_live_status to the
            // floating panel.
            hideLoading();
            if (liveModel.on_live_status.equals("")) {
                liveModel.on_live_status = "";
                floatingGameView.setState(liveModel.on_live_status);
            } else {
                liveModel.on_live_status = "";
                floatingGameView.setState(liveModel.on_live_status);
            }
            showToast("");
        }
    }

    public void requestGuessInfo() {
        // Sends the room owner's user id as room_user_id; initData calls this and so does
        // onGuessCreated.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info");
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

    /**
     * 保持服务器心跳
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the main thread, and sends room_heart for
            // this room on each cycle.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_heart");
        }
    }

    /**
     * keep heartbeat
     */
    private void startHeartbeat() {
        // The first beat goes out after 1 second and then one follows every 10 seconds;
        // Timer(true) makes the timer thread a daemon.
        if (needHeartbeat) {
            timer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            timer.schedule(heartbeatTask, 1000, 10000);
            needHeartbeat = false;
        }
    }

    /**
     * join im group
     */
    private void joinImGroup() {
        // groupListener is registered only after a successful join, so IM events do not reach this
        // screen before then. A failed join shows a toast and is not retried; onDestroy removes
        // the listener.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String error) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                groupChatManager.addGroupListener(groupListener);
            }
        });
    }

    protected PlayHObMatchPresenter getPresenter() {
        // Creates the presenter on first use and stores it in the inherited presenter field, so
        // every request in this class goes through one instance.
        if (presenter == null) {
            presenter = new PlayHObMatchPresenter(this);
        }
        return (PlayHObMatchPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_pc_hoblive;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: record service, floating views, microphone, heartbeat
        // timer, player and video view, then the IM listener and any pending handler messages.
        // Clearing the handler last keeps a delayed 50001 from asking for the fight list after
        // destroy.
        super.onDestroy();
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        releaseFloatViews();
        // Undoes only a mute that this screen set.
        if (micMuted) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }

        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        playConfig = null;
        groupChatManager.removeGroupListener();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back returns false without calling super, so the superclass's back handling does not run
        // for that key; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = false;
            System.out.println("按下了back键   onKeyDown()");
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    private void initFloatViews() {
        // All four panels are built with the application context and share liveTopView as their
        // callback; the close and camera views are created only on their first tap.
        floatingGameView = new FloatingGameView(PlayHObPcMatchActivity.this.getApplicationContext(), R.layout.float_menu_game, liveTopView);
        noTalkingView = new FloatNoTalkingView(PlayHObPcMatchActivity.this.getApplicationContext(), R.layout.float_out, liveTopView);
        guessResultView = new FloatGuessResultView_new(PlayHObPcMatchActivity.this.getApplicationContext(), R.layout.popwindow_result_guess_play_new, liveTopView);
        guessSetView = new FloatGuessSetView(PlayHObPcMatchActivity.this.getApplicationContext(), R.layout.popwindow_setting_guess_play, liveTopView);
        //开始悬浮窗
        showFloatingGame();
        //监听
        setFloatListeners();
    }

    private void setFloatListeners() {
        // The close button shows the close view, creating it once and reusing it.
        floatingGameView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeView == null) {
                    closeView = new FloatCloseView(PlayHObPcMatchActivity.this.getApplicationContext(), R.layout.float_close_live, liveTopView);
                }
                if (!closeView.isShown()) {
                    closeView.show();
                }
            }
        });

        floatingGameView.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute call uses the old flag, and then the flag is flipped. With micMuted
                // false, the microphone is muted, the flag becomes true and the no-sound icon
                // appears; a second tap reverses all three.
                AudioManager audioManager = (AudioManager) PlayHObPcMatchActivity.this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMicrophoneMute(!micMuted);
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
                // When the camera is on, the preview is hidden only if it exists and is showing;
                // otherwise nothing changes and cameraOn stays true. When it is off, the view is
                // created once and cameraOn is set only if openCamera succeeds; a failure shows a
                // permission toast instead.
                if (cameraOn) {
                    if (cameraView != null && cameraView.isShown()) {
                        cameraView.hide();
                        floatingGameView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
                        cameraOn = false;
                    }
                } else {
                    if (cameraView == null) {
                        cameraView = new FloatingCameraView(PlayHObPcMatchActivity.this.getApplicationContext());
                    }
                    boolean ret = cameraView.openCamera();
                    if (!ret) {
                        Toast.makeText(PlayHObPcMatchActivity.this.getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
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
                // LOCK shows the result panel, filled with the current questions when there are
                // any. IN_TIME loads the questions into the setup panel. Any other state shows a
                // toast saying no guess is running.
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
                        ToastUtils.show(PlayHObPcMatchActivity.this, "当前没有竞猜");
                        Log.i("", "");
                    }
                }
            }
        });
        floatingGameView.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows loading and sends narrate_switchover_status; updateActivityData hides
                // loading and updates the panel state when it handles that tag.
                showLoading("");
                if (liveModel.on_live_status.equals("")) {
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                            new String[]{"type"}, new String[]{""}), "narrate_switchover_status");
                } else {
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                            new String[]{"type"}, new String[]{""}), "narrate_switchover_status");
                }

            }
        });
    }

    private void showFloatingGame() {
        // Shows the panel only if it is not already showing.
        if (!floatingGameView.isShown()) {
            floatingGameView.show();
        }
    }

    private void releaseFloatViews() {
        // Each view is hidden only if it exists and is showing; the camera view is released even
        // when it is already hidden.
        if (floatingGameView != null) {
            if (floatingGameView.isShown()) {
                floatingGameView.hide();
            }
        }
        if (closeView != null) {
            if (closeView.isShown()) {
                closeView.hide();
            }
        }

        if (cameraView != null) {
            if (cameraView.isShown()) {
                cameraView.hide();
            }
            cameraView.release();
        }
            if(noTalkingView != null){
                if (noTalkingView.isShown()) {
                    noTalkingView.dismiss();
                }
            }
            if(guessResultView != null){
                if (guessResultView.isShown()) {
                    guessResultView.hidePanel();
                }
            }
            if(guessSetView != null){
                if (guessSetView.isShown()) {
                    guessSetView.dismiss();
                }
            }
    }

    private void showMessages(List<MyTMessage> msgs) {
        // Adds the batch to the panel's message store and displays it; nothing happens before the
        // panel is built.
        if (floatingGameView != null) {
            floatingGameView.addMessages(msgs);
            floatingGameView.showMessage(msgs);
        }
    }

    private void updateOnlineCount(String countStr) {
        // Null or empty counts are skipped, which leaves the last count on screen.
        if (floatingGameView != null && !AppUiUtils.isEmptyOrNull(countStr)) {
            floatingGameView.setOnlineCount(countStr);
        }
    }

    private void showMessage(MyTMessage msg) {
        // Wraps one message in a list so that single events use the batch path.
        ArrayList<MyTMessage> list = new ArrayList<>();
        list.add(msg);
        showMessages(list);
    }

    private void updateGuessInfo(ArrayList<Question_list> list, String matchId, String status) {
        // A null list becomes an empty one, so the guess button's size check cannot meet a null.
        // Both guess panels get the match id, and the setup panel is refilled whatever the new
        // state is.
        questionList = list != null ? list : new ArrayList<>();
        guessResultView.guessId = matchId;
        guessSetView.guessId = matchId;
        guessState = status;
        guessSetView.setCreatGuessInfo(questionList);
    }

    /**
     * Callbacks from the floating panels. Most of them turn panel actions into presenter requests
     * tagged room_close, forbid, guess_lock or guess_clear; the rest change local guess state or
     * show the no-talking view.
     */
    private LiveTopView liveTopView = new LiveTopView() {
        @Override
        public void onRefresh() {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_id"},
                    new String[]{liveModel.room_id}), "room_close");
        }

        @Override
        public void onMessage(MyTMessage me) {
            // The message is kept so onForbidden can use its name; the forbid request carries the
            // message's identifier with type "1" and forbid_time "3600".
            userMessage = me;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"forbid_identifier", "type", "forbid_time"},
                    new String[]{me.identifier, "1", "3600"}), "forbid");
        }

        @Override
        public void onGift(MyTMessage msg) {
            // Shows the no-talking view for the given message unless it is already open.
            if (!noTalkingView.isShown()) {
                noTalkingView.setMsg(msg);
                noTalkingView.show();
            }
        }

        @Override
        public void showTitle(String state) {
            guessState = state;
        }

        @Override
        public void onClear() {
            // Empties the setup panel's three question rows and its beans, then clears
            // questionList in place, so any other holder of that list object also sees it empty.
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
            // Drops the answers the result panel has collected.
            guessResultView.answerMap.clear();
        }

        @Override
        public void showNotice(String matchId) {
            // Sends guess_lock for the given match id; lockGuess is where guessState becomes LOCK.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"match_id"},
                    new String[]{matchId}), "guess_lock");
        }

        @Override
        public void showGuessList(ArrayList<CreationGuessBean> guesses) {

        }

        @Override
        public void showRoomInfo(String likes, String viewers, String gifts) {

        }

        @Override
        public void showUserInfo(String matchId, String detail) {
            // Sends guess_clear with the match id and the question results detail, whatever the
            // callback's name suggests.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"match_id", "question_detail_results"},
                    new String[]{matchId, detail}), "guess_clear");
        }
    };


    @OnClick(R.id.tldz)
    void click_tldz(View view) {
        // The link dialog is created once and is given uiHandler, whose cases 90002 to 90004 show
        // toasts and copy text to the clipboard. Each time it opens, its input is filled with
        // push_url again.
        if (linkDialog == null) {
            linkDialog = new LinkDialog(this, uiHandler);
        }
        linkDialog.linkInput.setHint("复制推流地址");
        linkDialog.linkInput.setText(liveModel.push_url);
        linkDialog.cancelButton.setText("");
        linkDialog.submitButton.setText("");
        linkDialog.titleView.setText("");
        if (!linkDialog.isShowing()) {
            linkDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @OnClick(R.id.start_btn)
    void click_start(View view) {
        // When not playing, this shows the video area, starts the stream and switches to the stop
        // icon. When playing, it stops, hides the area and the spinner, and switches to the start
        // icon. playing is set here at once, before PLAY_BEGIN confirms playback.
        if (!playing) {
            recycle_video.setVisibility(View.VISIBLE);
            startPlayback();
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
     * 显示加载中...
     */
    private void showLoadingView() {
        // The image must hold an AnimationDrawable or the cast throws ClassCastException; the null
        // check covers calls made before the view is bound.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    /**
     * 隐藏加载提示
     */
    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    public boolean startPlayback() {
        String playUrl = liveModel.play_url;

        // View, listener and config are attached again each time because stopPlayback detaches the
        // listener; the startPlay result code is only logged, and the method returns true in every
        // case.
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);

        livePlayer.setConfig(playConfig);

        livePlayer.setAutoPlay(true);
        int result = livePlayer.startPlay(playUrl, playType);
        LogUtil.debug("", "result:" + result + "---url:" + playUrl);
        showLoadingView();

        return true;
    }

    private void stopPlayback() {
        // The listener is detached before stopPlay so that no further play events reach
        // onPlayEvent. playing is cleared even when the player is already null.
        hideLoadingView();
        if (livePlayer != null) {
            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        playing = false;
    }

    private void showSharePopup() {
        // Each share button sends its platform name together with the room image, the room id, the
        // "ROOM" kind, the user's name and the current fight_id, then dismisses the popup.
        final SharePopup sharePopup = new SharePopup(this);

        sharePopup.showAtLocation(PlayHObPcMatchActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("Wechat", liveModel.image, liveModel.room_id, "ROOM", PlayHObPcMatchActivity.this.getUserInfo().user_name, liveModel.fight_id);
                sharePopup.dismiss();
            }
        });

        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("WechatMoments", liveModel.image, liveModel.room_id, "ROOM", PlayHObPcMatchActivity.this.getUserInfo().user_name, liveModel.fight_id);
                sharePopup.dismiss();
            }
        });

        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("SinaWeibo", liveModel.image, liveModel.room_id, "ROOM", PlayHObPcMatchActivity.this.getUserInfo().user_name, liveModel.fight_id);
                sharePopup.dismiss();
            }
        });

        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QQ", liveModel.image, liveModel.room_id, "ROOM", PlayHObPcMatchActivity.this.getUserInfo().user_name, liveModel.fight_id);
                sharePopup.dismiss();
            }
        });

        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QZone", liveModel.image, liveModel.room_id, "ROOM", PlayHObPcMatchActivity.this.getUserInfo().user_name, liveModel.fight_id);
                sharePopup.dismiss();
            }
        });
    }

}
