/*
 * Runs the pre-match waiting room: it joins an instant-messaging group for chat and room events,
 * joins a real-time voice room that is polled every 500 ms, and redraws eleven seats from server
 * seat snapshots. Many taps, popup callbacks, timer ticks and group events are turned into
 * numbered messages for the single uiHandler, which does the follow-up work on the main thread.
 * Server calls go through the presenter's request(body, tag), and replies return to showResult or
 * showErrorResponse under the same tag. Fields such as seatInfo, teamPosition, relevanceNames,
 * gameRelevanceId and selectedLive carry state from a tap, through the dialog it opens, to the
 * request that finally fires. initData must run before any click or handler path, because those
 * paths read chatRoom, matchView and voiceEngine.
 */
package com.draledex.game.page.match;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BasePresenter;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.AOFListModel;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.AruleModel;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.beans.ChatToLiveModel;
import com.draledex.game.beans.CustomChatMessage;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.InformationModel;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.NListModel;
import com.draledex.game.beans.ResultModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.im.GroupChatManager2;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.main.match.ChateSeatInfo;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.relevance.binding.BindingActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.InputDialog;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.ExplainPopup;
import com.draledex.game.widget.popup.HomePopup;
import com.draledex.game.widget.popup.ParticipantPopup;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;
import com.draledex.game.widget.chat.ChatGameNamePopup;
import com.draledex.game.widget.chat.ChatSettingDialog;
import com.draledex.game.widget.chat.ChatSettingTwoDialog;
import com.draledex.game.widget.chat.ChatSimpleDialog;
import com.draledex.game.widget.chat.LiveNamePopup;
import com.draledex.game.widget.chat.MatchResultPopup;
import com.draledex.game.widget.chat.MatchSelectPopup;
import com.draledex.game.widget.chat.NarrateListPopup;
import com.draledex.game.widget.chat.ProfilePopup;
import com.draledex.game.widget.chat.SeatPriceDialog;
import com.draledex.game.widget.chat.StartGamePopup;
import com.draledex.game.widget.chat.TeamLinkDialog;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待开始对战
 */
public class WaitingRoomActivity extends BaseMVPActivity implements WaitingRoomView, InputDialog.OnTextSendListener, ITXLivePlayListener {
    /**
     * Report reasons for ReportListAdapter. The tapped row's position indexes this same array when
     * the inform request is built, so the displayed order and the submitted content always match.
     */
    private static final String[] reportItems = {"", "", "", "", ""};
    /**
     * Visible only when the logged-in user id equals chatRoom.user_id (set in initMatchView and
     * again in refreshMicAndVoice). Tapping it opens the team settings popup that suits the room
     * type.
     */
    @BindView(R.id.iv_setting)
    ImageView iv_setting; // 球队按钮
    @BindView(R.id.member_layout)
    LinearLayout member_layout;
    /**
     * Chat list backed by messageList through MessageListAdapter. Its transcript mode is switched
     * by the scroll listener in initMatchView.
     */
    @BindView(R.id.list)
    ListView lv_play_message;// 聊天内容
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_info)
    TextView title_info;
    @BindView(R.id.btn_message)
    ImageView btn_message;
    @BindView(R.id.btn_voice)
    ImageView btn_voice;
    @BindView(R.id.chat_help)
    ImageView chat_help;
    @BindView(R.id.btn_mic)
    ImageView btn_mic;
    /**
     * Shown when a seat snapshot places the local user in a seat, or after a successful
     * chat_room_hold reply. Hidden on a successful quit, on a kick command, or when a snapshot no
     * longer contains the user.
     */
    @BindView(R.id.cancel_list_btn)
    ImageView cancel_list_btn; // 取消座位按钮
    @BindView(R.id.iv_share)
    ImageView iv_share; // 分享按钮
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.layout_animator)
    LinearLayout layout_animator;
    /**
     * Gate used by checkPermissions. It is true after the checker is first built or after a grant
     * arrives. It is false after a denial, so the next checkPermissions call only re-arms the gate
     * and the call after that asks the system again.
     */
    private boolean permissionRequested;

    /**
     * Rows shown in the chat list. Entries are appended by the opening room message, by
     * sendCallback after a successful send, and by groupListener for incoming group messages.
     */
    private List<MyTMessage> messageList = new ArrayList<>();
    /**
     * True when the logged-in user id equals chatRoom.user_id. It picks the voice role (1 or 0)
     * when joining the voice room, the exit path in exitRoom and handler case 92018, and which of
     * the mic and speaker buttons is visible.
     */
    private boolean isNarrator = false; // 自己是否是房主
    /**
     * True when a seat or narrate profile card is requested. Together with isNarrator it makes the
     * kick button on the profile card visible. It is cleared for the observer seat, for the user's
     * own seat and for chat-message profiles.
     */
    boolean needLoadHomePage = false;
    /**
     * Set only when the card is opened for the narrate seat (handler case 92007 with "narrator").
     * The kick button then asks to confirm kicking the narrator (92028) instead of sending a
     * single-seat kick.
     */
    private boolean isMyHomePage = false;
    /**
     * Current guide image, from 1 to 5. clickhelp advances it, and step 5 hides the overlay
     * without advancing further.
     */
    private int helpStep = 1;
    /**
     * Whether the local user holds a seat. It blocks taking another seat in handler case 92001 and
     * makes exitRoom show a warning before leaving.
     */
    private boolean inChatRoomSeat = false; // 是否已占位
    /**
     * Recomputed on every accepted snapshot. It starts false and becomes true when any of the ten
     * team seats holds the local user's id.
     */
    private boolean hasSeat = false; // 座位信息中是否有自己的位置
    /**
     * Parameter handed to the external game as the "gamedata" extra. It is filled by onLink and by
     * snapshots that carry a non-empty game_context, and cleared when onLink receives an empty
     * context.
     */
    private String gameContext = ""; // 开始游戏参数
    /**
     * Serial of the last applied seat snapshot. Starting at -1 lets the first snapshot with serial
     * 0 or more through. If serials 5 and then 4 arrive, the second one is ignored.
     */
    private int lastSerialId = -1;
    /**
     * Stored by sendSeatOperation for the "-1" and "-2" modes, and read back by handler cases
     * 92001 and 92021.
     */
    private int pendingSeatIndex = -1;
    /**
     * A value of 1 means quitting warns that the entry fee is not refunded. It is set from
     * chatRoom.is_expense at start and overwritten when the fight is switched.
     */
    private int isExpense = 0; // 是否需要报名费
    /**
     * Game accounts whose region matches chatRoom.region. Handler case 92002 indexes this list
     * with the position the account popup returns.
     */
    private ArrayList<InformationModel> relevanceList = new ArrayList<>();
    /**
     * Id of the game account chosen in the account popup or returned by the binding screen. It is
     * sent as game_relevance_id with hold requests.
     */
    private String gameRelevanceId = "";
    /**
     * Fee amount carried from handler case 92035 to the account screen result (request 208). It is
     * then sent as expense_count.
     */
    private String expenseCount = ""; // 支付数额
    /**
     * Message waiting to be shown. onTextSend fills it and sendCallback appends it only when the
     * send succeeds. initMatchView also uses it to add the room's opening system message.
     */
    private MyTMessage pendingMessage;
    private int statusBarHeight = 0;
    /**
     * Mirrors the list's transcript mode. It is true while the last row is visible.
     */
    private boolean autoScroll = true;
    /**
     * Team and index of the seat the user tapped, copied from handler message 92001. Element 0 is
     * sent as team and element 1 as index in every chat_room_hold request.
     */
    ArrayList<String> relevanceNames = new ArrayList<>(); // 所选座位的队伍与位置
    /**
     * Team and index of the local user's own seat, rebuilt by updateSeatsUi. It is read by the
     * quit request (clicktakeoff and 92022) and by handler case 92005. A successful quit clears
     * it.
     */
    ArrayList<String> teamPosition = new ArrayList<>(); // 队伍位置
    private TXLivePlayer livePlayer = null;
    private int tempAudioState = 1;
    /**
     * Mic state toggled by clickmic. It starts off, so the first tap opens the mic.
     */
    private boolean micOn = false;
    /**
     * Speaker state toggled by clickvoice. It starts on, so the first tap closes the speaker.
     */
    private boolean speakerOn = true;
    /**
     * Ticks left in the game-entry countdown. startCountdown resets it to 11 before each run.
     */
    private int countdownValue = 10;
    /**
     * Row index chosen in the fight switch list, or -1 for none. FightListAdapter.setItems resets
     * it, and handler case 92020 refuses to switch while it is -1.
     */
    private int selectedFightIndex = -1;
    /**
     * Row position mapped to 0 or 1, where 1 marks the highlighted row. The fight adapter keeps at
     * most one entry at 1.
     */
    private HashMap<Integer, Integer> selectionStates = new HashMap<>();
    /**
     * Last fight list received. Handler case 92020 indexes it with selectedFightIndex to build the
     * switch request.
     */
    private ArrayList<AOFListModel> fightList = new ArrayList<>();
    /**
     * Live rooms from the live_list reply. Handler case 93004 indexes it with the position the
     * popup returns.
     */
    private ArrayList<ChatToLiveModel> liveList = new ArrayList<>();
    /**
     * Password from the password dialog, passed to enterLiveRoom on a retry.
     */
    private String roomPassword = "";
    /**
     * Ticket id taken from a -901 error. Handler case 8004 opens the ticket payment screen with
     * it.
     */
    private String ticketId = "";
    /**
     * Sound player for the enter alert. It is created on first use, reused afterwards, and
     * released in onDestroy.
     */
    private MediaPlayer player = null;
    /**
     * Permission sets for checkPermissions. Only the storage set is requested in the shown code,
     * by handler case 92014.
     */
    final String[] permissionStorage = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
    final String[] permissionCamera = {android.Manifest.permission.CAMERA};
    final String[] permissionCameraAudio = {android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO};
    /**
     * Chooses the follow-up after a grant ("img" opens the picker) and the help text after a
     * denial.
     */
    private String permissionType;
    /**
     * Uploader used by onUploadSignReady and handler case 300.
     */
    private FileUploader imageUploader;
    /**
     * Chat input dialog, built once in initMatchView. showInputDialog stretches it to the display
     * width each time it opens.
     */
    private InputDialog inputDialog;
    private String imId;
    /**
     * Adapter over messageList. Callers must call notifyDataSetChanged after appending so the list
     * redraws.
     */
    private MessageListAdapter messageAdapter;
    private ChatRoomModel chatRoom;
    /**
     * Last seat snapshot accepted by updateSeatsUi. Seat taps, exits, commands and profile lookups
     * all read this instead of the incoming message.
     */
    private ChateSeatInfo seatInfo;
    /**
     * Group chat client for imId. onDestroy detaches its listener and nulls it.
     */
    public GroupChatManager2 chatClient;
    /**
     * Updated from every snapshot before the serial check, so even a stale snapshot overwrites it.
     */
    private String narrateCloudId;// 解说cloudid
    /**
     * Seat grid view. It is built in initMatchView with uiHandler, so its own taps come back as
     * handler messages.
     */
    private MatchSeatView matchView;
    /**
     * Voice engine singleton, set in initVoiceEngine. The click handlers, the notify callbacks and
     * the exit paths all use it.
     */
    private GCloudVoiceEngine voiceEngine;
    private TXCloudVideoView videoView;
    private LiveModelW liveModel;
    private String avatarUrl;
    /**
     * Password dialog kept so its buttons can dismiss it, and so onDestroy can dismiss it if it is
     * still open.
     */
    private Dialog errorDialog;
    private AruleModel ruleModel;
    private ExplainPopup ruleDialog;
    /**
     * Narrator picked from the idle-narrator popup. The vcoin_balance reply uses its price, and
     * handler case 92030 uses its user id.
     */
    private NListModel selectedNarrate;
    private AudListModel audienceList;
    /**
     * Live room chosen directly (one result) or from the list popup. enterLiveRoom reads its
     * narrate_id.
     */
    private ChatToLiveModel selectedLive;
    /**
     * Participant popup, created once and refilled with each activ_user_detail_list reply.
     */
    private ParticipantPopup userDetailDialog;
    /******************** 弹框界面 ********************/
    HomePageSimple homePageInfo;
    /**
     * Profile card rebuilt on every profile reply. Follow replies update its button only while it
     * is showing.
     */
    ProfilePopup userCardDialog;
    HomePopup userInfoDialog;
    /**
     * Fee or narrator price popup, rebuilt for the chat_room_hold_err and vcoin_balance replies.
     */
    SeatPriceDialog giftDialog;
    /**
     * Created on the first 92011 message and reused. Case 92026 writes the countdown text into it,
     * and case 92025 dismisses it.
     */
    StartGamePopup matchDialog; // 倒计时窗口
    NarrateListPopup narrateDialog; // 解说列表窗口
    /**
     * Daemon timer that posts 94001 every 500 ms so the voice engine is polled on the main thread.
     * It is cancelled in onDestroy.
     */
    Timer refreshTimer;
    /******************** 弹框界面 ********************/
    private ChateSeatInfo.SeatUserInfo currentSeatUser;
    /**
     * Local image path to upload. It is set from the gallery or crop result and cleared before a
     * new pick. The current profile seat record (currentSeatUser) is chosen by showSeatUserInfo.
     */
    private String uploadPath;
    /**
     * Tag of the seat whose profile is open. Its first and second characters become team and index
     * in the single-seat kick request.
     */
    private String selectedSeatTag;
    // 比赛结果
    private String rivalId;
    /**
     * Set by onFightResult together with rivalId. Handler case 92015 sends both with the submitted
     * result.
     */
    private String fightResultTeam;
    /**
     * Camera output location for request 100. When present, that result is handed to the crop
     * screen.
     */
    private Uri cropUri;
    /**
     * Fixed crop output file in the external cache dir, reused for every crop.
     */
    private String cropFilePath;

    private static String gcloudAppId = "";
    private static String gcloudAppKey = "";
    /**
     * Evaluated once when the class loads, so every room opened in the same process uses the same
     * voice user id.
     */
    private static String gcloudUserId = Long.toString(System.currentTimeMillis());

    /**
     * Returns the same lazily created presenter that getMatchPresenter hands out.
     */
    @Override
    protected BasePresenter createPresenter() {
        return getMatchPresenter();
    }

    /**
     * The room model travels as a serializable extra under "matchModel". initData reads it back
     * and fails on a null model, so every caller must supply one.
     */
    public static void start(Context context, ChatRoomModel model) {
        Intent starter = new Intent(context, WaitingRoomActivity.class);
        starter.putExtra("matchModel", model);
        context.startActivity(starter);
    }

    /**
     * A DYNAMIC room opens ChatSettingTwoDialog, and any other type opens ChatSettingDialog. Each
     * popup is created once, reused, and not shown a second time while it is already open.
     */
    @OnClick(R.id.iv_setting)
    void clicksetting(View view) {
        if (!AppUiUtils.isEmptyOrNull(chatRoom.activ_type) && chatRoom.activ_type.equals("DYNAMIC")) {
            if (dynamicSelectDialog == null) {
                dynamicSelectDialog = new ChatSettingTwoDialog(this, uiHandler);
            }
            if (!dynamicSelectDialog.isShowing()) {
                dynamicSelectDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            if (teamSelectDialog == null) {
                teamSelectDialog = new ChatSettingDialog(this, uiHandler);
            }
            if (!teamSelectDialog.isShowing()) {
                teamSelectDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }

    }

    /**
     * Lets the user hide the slide-in banner before the 5 s auto-hide from onRandom.
     */
    @OnClick(R.id.layout_animator)
    void clicklayout_animator(View view) {
        layout_animator.setVisibility(View.INVISIBLE);
    }

    /**
     * Walks the guide images: steps 1 to 4 each show the next image and advance helpStep. Step 5
     * hides the overlay and leaves helpStep at 5.
     */
    @OnClick(R.id.chat_help)
    void clickhelp(View view) {
        switch (helpStep) {
            case 1:
                chat_help.setImageResource(R.mipmap.ic_chat_help2);// 下一步
                helpStep++;
                break;
            case 2:
                chat_help.setImageResource(R.mipmap.ic_chat_help3);
                helpStep++;
                break;
            case 3:
                chat_help.setImageResource(R.mipmap.ic_chat_help4);
                helpStep++;
                break;
            case 4:
                chat_help.setImageResource(R.mipmap.ic_chat_help5);
                helpStep++;
                break;
            case 5:
                chat_help.setImageResource(R.mipmap.ic_chat_help2);// 完成
                chat_help.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Requires an own seat with both team and index known. With a fee (isExpense 1), it first
     * shows a warning popup tied to code 92022, and the handler's 92022 case sends the same
     * chat_room_quit request. Without a fee, it sends the request at once.
     */
    @OnClick(R.id.cancel_list_btn)
    void clicktakeoff(View view) {
        if (!teamPosition.isEmpty() && !AppUiUtils.isEmptyOrNull(teamPosition.get(0)) && !AppUiUtils.isEmptyOrNull(teamPosition.get(1))) {
            if (isExpense == 1) {
                takeoffDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 92022, "因个人原因退出比赛，报名费不退!", "", "");
                takeoffDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                showLoading("");
                getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index"}, new String[]{chatRoom.user_id, teamPosition.get(0), teamPosition.get(1)}), "chat_room_quit");
            }
        } else {
            showToast("");
        }
    }

    /**
     * Login is checked before the phone number, so a guest sees the login prompt. The &&
     * short-circuit keeps ensurePhoneBound from reading the user's phone when login failed.
     */
    @OnClick(R.id.btn_message)
    void clickMsg(View view) {
        if (ensureLoginForAction() && ensurePhoneBound()) {
            showInputDialog();
        }
    }

    /**
     * Flips the speaker and its icon. Closing it also hides the speaking indicator, because
     * OnMemberVoice updates would otherwise leave it showing.
     */
    @OnClick(R.id.btn_voice)
    void clickvoice(View view) {
        if (speakerOn) {
            btn_voice.setImageResource(R.mipmap.btn_voice_close);
            voiceEngine.CloseSpeaker();
            matchView.setVoiceIndicatorVisibility(View.GONE);
        } else {
            btn_voice.setImageResource(R.mipmap.btn_voice_open);
            voiceEngine.OpenSpeaker();
        }
        speakerOn = !speakerOn;
    }

    /**
     * Flips the mic and its icon. The mic button is shown only to the room owner (see
     * initMatchView).
     */
    @OnClick(R.id.btn_mic)
    void clickmic(View view) {
        if (micOn) {
            btn_mic.setImageResource(R.mipmap.btn_mic_close);
            voiceEngine.CloseMic();
        } else {
            btn_mic.setImageResource(R.mipmap.btn_mic_open);
            voiceEngine.OpenMic();
        }
        micOn = !micOn;
    }

    /**
     * The close button and the back key both go through exitRoom, so the room is left through the
     * server call, not only by finishing the activity.
     */
    @OnClick(R.id.iv_close)
    void clickClose(View view) {
        exitRoom();
    }

    @OnClick(R.id.iv_share)
    void clickShare(View view) {
        showShareDialog();
    }

    /**
     * Not calling super keeps the activity open until a chat_room_out or chat_room_close reply
     * calls finish().
     */
    @Override
    public void onBackPressed() {
        exitRoom();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The order matters here. chatRoom must be read first. initMatchView sets isNarrator, which
     * initVoiceEngine needs for the voice role, and builds matchView, which updateSeatsUi draws
     * into. joinImGroup only attaches the group listener after its join succeeds.
     */
    @Override
    protected void initData() {
        imageUploader = FileUploader.getInstance(this);
        // Crop output goes to the external cache dir under one fixed name.
        cropFilePath = new File(getExternalCacheDir(), "chosen.jpg").getPath();
        chatRoom = (ChatRoomModel) getIntent().getSerializableExtra("matchModel");
        imId = chatRoom.im_id;
        chatClient = new GroupChatManager2(imId);
        isExpense = chatRoom.is_expense;
        initStatusBarHeight();
        joinImGroup();
        initMatchView();
        initVoiceEngine();
        updateSeatsUi(chatRoom.info);
        showChatHelpOnce();
    }

    /**
     * Sets up and initialises the engine, sets mode 0 and the notify, then starts the poll timer
     * before joining. The engine delivers callbacks through Poll, which handler case 94001 calls
     * on the main thread. The room is the IM group id, and the join times out after 5000 ms.
     */
    private void initVoiceEngine() {
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);

        voiceEngine = GCloudVoiceEngine.getInstance();
        voiceEngine.SetAppInfo(gcloudAppId, gcloudAppKey, gcloudUserId);
        voiceEngine.Init();

        voiceEngine.SetMode(0);
        voiceEngine.SetNotify(new GCloudVoiceNotify());
        // The timer thread only posts a message and never touches the engine itself.
        TimerTask task2 = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 94001;
                uiHandler.sendMessage(message);
            }
        };

        refreshTimer = new Timer(true);
        // The first tick runs 500 ms after scheduling, then one tick every 500 ms until onDestroy
        // cancels the timer.
        refreshTimer.schedule(task2, 500, 500);// 延时500ms后执行，每500ms轮询一次
        if (isNarrator) {
            voiceEngine.JoinNationalRoom(chatRoom.im_id, 1, 5000); // 主播1 观众0
        } else {
            voiceEngine.JoinNationalRoom(chatRoom.im_id, 0, 5000); // 主播1 观众0
        }

    }

    /**
     * Voice engine callbacks, delivered during Poll on the main thread. Most of them only log.
     * OnJoinRoom and the array form of OnMemberVoice change UI or audio state.
     */
    class GCloudVoiceNotify implements IGCloudVoiceNotify {
        public final String roomName = "";

        /**
         * Audience members get their speaker opened once the join completes. The owner's audio is
         * left to the mic button.
         */
        @Override
        public void OnJoinRoom(int code, String roomname, int memberID) {
            LogUtil.debug("", "OnJoinRoom CallBack code=" + code + " roomname:" + roomname + " memberID:" + memberID);
            if (!isNarrator) {
                voiceEngine.OpenSpeaker();
            }
        }

        @Override
        public void OnStatusUpdate(int code, String status, int memberID) {
            LogUtil.debug("", "OnStatusUpdate CallBack code=" + code + " roomname:" + status + " memberID:" + memberID);
        }

        @Override
        public void OnQuitRoom(int code, String roomname) {
            LogUtil.debug("", "OnQuitRoom CallBack code=" + code + " roomname:" + roomname);
        }

        /**
         * members is a flat array of pairs: the member id at 2*i and its state at 2*i+1. Only the
         * first pair's state drives the indicator. With members {7,1,9,0} and count 2, state is 1,
         * so the indicator is shown. With count 0, state stays 0 and the indicator is hidden. res
         * grows on each pass, so every log line repeats the earlier pairs.
         */
        @Override
        public void OnMemberVoice(int[] members, int count) {
            String res = "";
            int state = 0;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    state = members[i * 2 + 1];
                }
                res += " memberid:" + members[i * 2];
                res += " state:" + members[i * 2 + 1];
                LogUtil.debug("", res);
            }
            // 0为实时断开麦克风，1为实时连上麦克风，2为 N 毫秒内连过麦克风
            if (state == 0) { // 没有说话
                matchView.setVoiceIndicatorVisibility(View.GONE);
            } else if (state == 1) { // 实时说话
                matchView.setVoiceIndicatorVisibility(View.VISIBLE);
            } else if (state == 2) { // N 毫秒内连过麦克风
                matchView.setVoiceIndicatorVisibility(View.VISIBLE);
            }

        }

        @Override
        public void OnMemberVoice(String arg1, int arg2, int arg3) {
            LogUtil.debug("", "OnMemberVoice CallBack i:" + arg2 + "" + arg3);
        }

        @Override
        public void OnUploadFile(int code, String filePath, String fileID) {
            Log.i("", "OnUploadFile CallBack code=" + code + " filePath:" + filePath + " fileID:" + fileID);
        }

        @Override
        public void OnDownloadFile(int code, String filePath, String fileID) {
            Log.i("", "OnDownloadFile CallBack code=" + code + " filePath:" + filePath + " fileID:" + fileID);
        }

        @Override
        public void OnPlayRecordedFile(int code, String filePath) {
            Log.i("", "OnPlayRecordedFile CallBack code=" + code + " filePath:" + filePath);
        }

        @Override
        public void OnApplyMessageKey(int code) {
            Log.i("", "OnApplyMessageKey CallBack code=" + code);
        }

        @Override
        public void OnSpeechToText(int code, String fileID,
                                   String result) {
            Log.i("", "OnSpeechToText CallBack code=" + code + " fileID:" + fileID + " result:" + result);
        }

        @Override
        public void OnStreamSpeechToText(int code, int serial, String text, String msg) {

        }

        @Override
        public void OnRecording(char[] pAudioData, int nDataLength) {
            Log.i("", "OnRecording CallBack  nDataLength:" + nDataLength);
        }

        @Override
        public void OnRoleChanged(int s32Result, String roomName, int role, int memberID) {

        }
    }

    /**
     * 状态栏高度
     */
    private void initStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.debug("", "status_bar_height---->" + statusBarHeight);
    }

    /**
     * A seat counts as taken only when it has a record with a non-empty user_id. A null seat or a
     * blank id means the seat is free.
     */
    private boolean isSeatOccupied(ChateSeatInfo.SeatUserInfo obj) {
        return obj != null && !AppUiUtils.isEmptyOrNull(obj.user_id);
    }

    /**
     * 加入IM群
     */
    private void joinImGroup() {
        // The group listener is attached only on success. If the join fails, no chat, seat or
        // command events reach this screen until rejoinImGroup runs.
        TimGroupManager.joinGroup(imId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + imId);
                chatClient.addGroupListener(groupListener);
            }
        });
    }

    /**
     * 界面初始化
     */
    private void initMatchView() {
        // Decides the owner role and its controls, builds the seat view, wires the chat list,
        // seeds the opening system message and fills the header. It must run before
        // initVoiceEngine and updateSeatsUi.
        MyUserInfo info = getUserInfo();
        if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(chatRoom.user_id)) {
            iv_setting.setVisibility(View.VISIBLE);
            isNarrator = true; //是主播
            btn_mic.setVisibility(View.VISIBLE);
            btn_voice.setVisibility(View.GONE);
        } else {
            isNarrator = false;
            iv_setting.setVisibility(View.GONE);
            btn_mic.setVisibility(View.GONE);
            btn_voice.setVisibility(View.VISIBLE);
        }
        // The view receives uiHandler, so seat and button taps inside it come back as handler
        // messages such as 92001 and 92007.
        matchView = new MatchSeatView(this, uiHandler, isNarrator);
        member_layout.addView(matchView.getView());
        // The live-room button shows only for non-owners while is_live is "1". onLiveStatus later
        // updates both the button and is_live.
        if (chatRoom.is_live.equals("1") && !isNarrator) { // 正在直播中
            matchView.setLiveButtonVisibility(View.VISIBLE);
        } else {
            matchView.setLiveButtonVisibility(View.INVISIBLE);
        }

        messageAdapter = new MessageListAdapter();
        lv_play_message.setAdapter(messageAdapter);
        lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Auto-scrolls only while the last row is visible. With 20 rows, a first visible row of 12
        // and 8 rows visible, 12+8 = 20, so new messages keep scrolling into view. With the first
        // visible row at 10, 18 != 20, so scrolling is turned off while the user reads older rows.
        lv_play_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    autoScroll = true;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    autoScroll = false;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });

        // The room's opening text becomes a "system_msg" row, which the adapter renders with the
        // trumpet icon.
        if (!TextUtils.isEmpty(chatRoom.message)) {
            pendingMessage = new MyTMessage();
            pendingMessage.content = chatRoom.message;
            pendingMessage.action = "system_msg";
            pendingMessage.name = "";
            messageList.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
        }
        title.setText(chatRoom.title);
        // Sharing is offered only when image, title and fight_id are all present. ShareHelper
        // needs all three, and updateSeatsUi and onSwitchoverFightRoom repeat the same check.
        if (!AppUiUtils.isEmptyOrNull(chatRoom.image) && !AppUiUtils.isEmptyOrNull(chatRoom.title) && !AppUiUtils.isEmptyOrNull(chatRoom.fight_id)) {
            iv_share.setVisibility(View.VISIBLE);
            matchView.setChatInfoVisible(true);

        } else {
            iv_share.setVisibility(View.GONE);
            matchView.setChatInfoVisible(false);
        }
        if (AppUiUtils.isEmptyOrNull(chatRoom.region)) {
            title_info.setText("" + chatRoom.online_count + "");
        } else {
            title_info.setText(chatRoom.region + "" + chatRoom.online_count + "");
        }


        updateActivityStatus(chatRoom.activ_status);
        // 初始化输入对话框
        inputDialog = new InputDialog(this, R.style.InputDialog, "", false);
        // This screen receives the typed text through onTextSend.
        inputDialog.setmOnTextSendListener(this);
    }

    /**
     * 更新活动状态
     */
    private void updateActivityStatus(String status) {
        if (AppUiUtils.isEmptyOrNull(status)) {
            matchView.setChatInfoState(View.INVISIBLE, R.mipmap.chat_state_apply);
        } else if (status.equals("APPLY")) {
            matchView.setChatInfoState(View.VISIBLE, R.mipmap.chat_state_apply);
        } else if (status.equals("PROCEED")) {
            matchView.setChatInfoState(View.VISIBLE, R.mipmap.chat_state_proceed);
        } else {
            matchView.setChatInfoState(View.INVISIBLE, R.mipmap.chat_state_apply);
        }
    }

    /**
     * 设置座位信息
     * <p>
     * 座位编号：0为旁观席，1-5为A队座位，6-10为B队座位。
     * 只处理序号比上一次更新的座位信息。
     * </p>
     */
    private void updateSeatsUi(ChateSeatInfo seatInfo) {
        /**
         * 随机按钮的显示和比赛标签
         */
        if (!AppUiUtils.isEmptyOrNull(seatInfo.random_status) && !AppUiUtils.isEmptyOrNull(chatRoom.activ_type) && chatRoom.activ_type.equals("STATIC")) {
            // A STATIC room with any random_status passes (true, true). A DYNAMIC room passes
            // (true, false) only when random_status is "1". Every other case passes (false,
            // false).
            matchView.setTeamLabels(true, true);

        } else if (!AppUiUtils.isEmptyOrNull(seatInfo.random_status) && !AppUiUtils.isEmptyOrNull(chatRoom.activ_type) && chatRoom.activ_type.equals("DYNAMIC") && seatInfo.random_status.equals("1")) {
            matchView.setTeamLabels(true, false);
        } else {
            matchView.setTeamLabels(false, false);
        }
        // 更新分享背景
        if (!AppUiUtils.isEmptyOrNull(chatRoom.image) && !AppUiUtils.isEmptyOrNull(chatRoom.title) && !AppUiUtils.isEmptyOrNull(chatRoom.fight_id)) {
            iv_share.setVisibility(View.VISIBLE);
            matchView.setChatInfoVisible(true);

        } else {
            iv_share.setVisibility(View.GONE);
            matchView.setChatInfoVisible(false);
        }
        // 在线人数
        if (AppUiUtils.isEmptyOrNull(chatRoom.region)) {
            title_info.setText("" + seatInfo.online_count + "");
        } else {
            title_info.setText(chatRoom.region + "" + seatInfo.online_count + "");
        }
        /**
         * 聊天室状态面板
         */
        updateActivityStatus(chatRoom.activ_status);
        /**
         * 开始处理座位信息
         */
        narrateCloudId = seatInfo.narrate.cloud_user_id;
        // Only a newer serial replaces the stored snapshot and redraws the seats. The share,
        // header and status updates above, and narrateCloudId, run for every snapshot, including
        // stale ones. For example, with lastSerialId 7, a snapshot with serial 7 repeats the
        // header update but leaves the seats unchanged.
        if (seatInfo.serial_id > lastSerialId) {// 保证新数据比旧数据新
            lastSerialId = seatInfo.serial_id;// 存储最新的序号
            // Storing the accepted snapshot is what getMySeatRole, exitRoom, seat taps and the
            // seat commands read later.
            this.seatInfo = seatInfo;

            MyUserInfo info = getUserInfo();
            //保存旁观信息
            if (isSeatOccupied(seatInfo.OB) && seatInfo.OB_online.equals("1")) {
                // Seat 0 (observer) counts as taken only when its record is occupied and OB_online
                // is "1".
                matchView.setSeat(0, true, seatInfo.OB, seatInfo.buy_narrate_user_id, seatInfo.narrate); // 0是旁观者
            } else {
                matchView.setSeat(0, false, seatInfo.OB, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }

            // hasSeat restarts false. Each team seat that holds the local user's id rewrites
            // teamPosition as a team value and an index from 1 to 5, and shows the quit button.
            // Seats 1 to 5 map to A1–A5 and seats 6 to 10 map to B1–B5.
            hasSeat = false;
            if (isSeatOccupied(seatInfo.A1)) {
                matchView.setSeat(1, true, seatInfo.A1, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.A1.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("1");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(1, false, seatInfo.A1, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.A2)) {
                matchView.setSeat(2, true, seatInfo.A2, seatInfo.buy_narrate_user_id, seatInfo.narrate);// 1是A队一号座位，依此类推
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.A2.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("2");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(2, false, seatInfo.A2, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.A3)) {
                matchView.setSeat(3, true, seatInfo.A3, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.A3.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("3");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(3, false, seatInfo.A3, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.A4)) {
                matchView.setSeat(4, true, seatInfo.A4, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.A4.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("4");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(4, false, seatInfo.A4, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.A5)) {
                matchView.setSeat(5, true, seatInfo.A5, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.A5.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("5");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(5, false, seatInfo.A5, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.B1)) {
                matchView.setSeat(6, true, seatInfo.B1, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.B1.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("1");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(6, false, seatInfo.B1, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.B2)) {
                matchView.setSeat(7, true, seatInfo.B2, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.B2.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("2");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(7, false, seatInfo.B2, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.B3)) {
                matchView.setSeat(8, true, seatInfo.B3, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.B3.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("3");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(8, false, seatInfo.B3, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.B4)) {
                matchView.setSeat(9, true, seatInfo.B4, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.B4.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("4");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(9, false, seatInfo.B4, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            if (isSeatOccupied(seatInfo.B5)) {
                matchView.setSeat(10, true, seatInfo.B5, seatInfo.buy_narrate_user_id, seatInfo.narrate);
                if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(seatInfo.B5.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("5");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.setSeat(10, false, seatInfo.B5, seatInfo.buy_narrate_user_id, seatInfo.narrate);
            }
            // With a seat, gameContext is replaced only by a non-empty snapshot context, and the
            // enter button follows it. Without a seat, both buttons are hidden and inChatRoomSeat
            // is cleared.
            if (hasSeat) {
                inChatRoomSeat = true;
                if (!TextUtils.isEmpty(seatInfo.game_context)) {
                    gameContext = seatInfo.game_context;
                    matchView.chatEnterBtn.setVisibility(View.VISIBLE);
                } else {
                    matchView.chatEnterBtn.setVisibility(View.GONE);
                }
            } else {
                inChatRoomSeat = false;
                cancel_list_btn.setVisibility(View.GONE);
                matchView.chatEnterBtn.setVisibility(View.GONE);
            }
            // The narrator banner follows the narrate record. An empty record resets it.
            if (isSeatOccupied(seatInfo.narrate)) {
                matchView.showLiver(seatInfo.narrate.user_icon, seatInfo.narrate.user_nick);
            } else {
                matchView.resetLiver();
            }
        }
    }

    /**
     * 输入对话框
     */
    private void showInputDialog() {
        // Sets the dialog width to the full display width and asks for the soft keyboard before
        // showing, so the input sits full width above the keyboard.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        inputDialog.getWindow().setAttributes(p);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
    }

    /**
     * Creates the presenter on first use and caches it in the base class field. Every request in
     * this screen goes through this method.
     */
    protected WaitingRoomSubscriber getMatchPresenter() {
        if (presenter == null) {
            presenter = new WaitingRoomSubscriber(this);
        }
        return (WaitingRoomSubscriber) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wait_msg;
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

    /**
     * Every reply is routed by the tag of its request. hideLoading runs first, so each branch
     * starts with the spinner off unless it starts a follow-up request.
     */
    @Override
    public void showResult(Object model, String tag) {
        hideLoading();
        // Accounts from other regions are filtered out. The list is not cleared here; handler case
        // 92001 clears it before asking again. No match opens a popup tied to 92003, which leads
        // to the binding screen.
        if (tag.equals("user_game_relevance_homepage")) { // 游戏信息
            ArrayList<InformationModel> resultList = (ArrayList<InformationModel>) model;
            for (InformationModel item : resultList) {
                if (item.getRegion().equals(chatRoom.region)) {
                    relevanceList.add(item);
                }
            }
            if (relevanceList.size() > 0) {
                relevanceDialog = new ChatGameNamePopup(this, uiHandler, relevanceList);
                relevanceDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                tipDialog = new ChatSimpleDialog(this, uiHandler, 92003, "", "", "");
                tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else if (tag.equals("chat_room_hold")) { //占位
            String value = (String) model;
            if (value.equals("fail")) {
                showToast("");
            } else if (value.equals("success")) {
                inChatRoomSeat = true;
                cancel_list_btn.setVisibility(View.VISIBLE);
                showToast("");
            }
        } else if (tag.equals("chat_room_kick")) { //踢人
            String value = (String) model;
            if (value.equals("fail")) {
                showToast("");
            } else if (value.equals("success")) {
            }
        } else if (tag.equals("activ_empty_link")) {
            String value = (String) model;
            if (value.equals("fail")) {
                showToast("");
            } else if (value.equals("success")) {
                showToast("");
            }
        } else if (tag.equals("activ_copy_link")) {
            String value = (String) model;
            if (value.equals("fail")) {
                showToast("");
            } else if (value.equals("success")) {
                showToast("");
                matchView.setReadyVisibility("");
            }
        } else if (tag.equals("activ_begin_next")) { //开启下一局
            ResultModel value = (ResultModel) model;
            if (value.result.equals("fail")) {
                showToast(value.message);
            } else if (value.result.equals("success")) {
            }
        } else if (tag.equals("chat_room_quit")) { // 下车
            String value = (String) model;
            if (value.equals("fail")) {
            } else if (value.equals("success")) {
                inChatRoomSeat = false;
                teamPosition.clear();
                cancel_list_btn.setVisibility(View.GONE);
            }
        } else if (tag.equals("chat_room_out")) { // 关闭页面
            finish();
        } else if (tag.equals("chat_room_close")) { // 关闭页面
            finish();
        } else if (tag.equals("follow_enhance")) {
            showToast("");
            if (homePageInfo != null) {
                homePageInfo.isFollow = "1";
            }
            if (userCardDialog != null && userCardDialog.isShowing()) {
                userCardDialog.followView.setText("");
            }
            if (userInfoDialog != null && userInfoDialog.isShowing()) {
                userInfoDialog.followButton.setText("");
            }
        } else if (tag.equals("un_follow_enhance")) {
            showToast("取消关注成功");
            if (homePageInfo != null) {
                homePageInfo.isFollow = "0";
            }
            if (userCardDialog != null && userCardDialog.isShowing()) {
                userCardDialog.followView.setText("");
            }
            if (userInfoDialog != null && userInfoDialog.isShowing()) {
                userInfoDialog.followButton.setText("");
            }
        } else if (tag.equals("user_homepage_simple")) {
            // The profile arrives wrapped in a BaseEntity, and its result_json holds the
            // HomePageSimple.
            BaseEntity baseEntity = (BaseEntity) model;
            HomePageSimple info = (HomePageSimple) baseEntity.result_json;
            showHomePageDialog(info);
        } else if (tag.equals("submit_fight_result")) {
            String value = (String) model;
            if (value.equals("fail")) {
            } else if (value.equals("success")) {
                showToast("");
            }
        } else if (tag.equals("activ_rule")) { // 规则
            // Fills the rule popup, which is created once and reused. The award title is coloured
            // in two ranges: white from start to end, and main yellow from end to the end of the
            // string. The fee row and notes row are hidden when their values are empty.
            ruleModel = (AruleModel) model;
            String str;

            if (ruleDialog == null) {
                ruleDialog = new ExplainPopup(this);
            }
            ruleDialog.introText.setText(ruleModel.getActiv_intro().replace("", "\n"));  // 说明
            ruleDialog.patternText.setText("" + ruleModel.getPattern() + "");  // 对阵方式
            str = "" + ruleModel.getAward_name(); // 奖品
            int start = str.indexOf("");
            int length = "".length();
            int end = start + length;
            SpannableStringBuilder spannable = new SpannableStringBuilder(str);// 创建一个SpannableString对象
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_yellow)), end, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ruleDialog.titleText.setText(spannable);
            if (!AppUiUtils.isEmptyOrNull(ruleModel.getExpense_count())) {
                ruleDialog.priceLayout.setVisibility(View.VISIBLE);
                ruleDialog.priceText.setText(ruleModel.getExpense_count() + "");
            } else {
                ruleDialog.priceLayout.setVisibility(View.GONE);
            }
            // 注意事项
            if (!AppUiUtils.isEmptyOrNull(ruleModel.getNotice_matters())) {
                ruleDialog.priceLayout2.setVisibility(View.VISIBLE);
                ruleDialog.intro2Text.setText(ruleModel.getNotice_matters().replace("", "\n"));
            } else {
                ruleDialog.priceLayout2.setVisibility(View.GONE);
            }
            ruleDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (tag.equals("activ_ob_fight_list")) { // 查询对阵列表
            // The adapter and popup are created once, and the adapter is attached when the popup
            // is built. A single-row list gets a 155 dp list height. setItems clears any previous
            // selection before the popup shows.
            fightList = (ArrayList<AOFListModel>) model;
            if (fightList.size() > 0) {
                if (fightListAdapter == null) {
                    fightListAdapter = new FightListAdapter();
                }
                if (fightSwitchDialog == null) {
                    fightSwitchDialog = new MatchSelectPopup(this, uiHandler);
                    fightSwitchDialog.matchList.setAdapter(fightListAdapter);
                }
                if (fightList.size() == 1) {
                    fightSwitchDialog.matchList.getLayoutParams().height = AppUiUtils.dpToPixels(this, 155);
                }
                fightListAdapter.setItems(fightList);
                fightListAdapter.notifyDataSetChanged();
                fightSwitchDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                showToast("暂无可切换的比赛");
            }

        } else if (tag.equals("activ_user_detail_list")) { // 参赛人员列表
            // The participant popup is created once, then refilled with each reply.
            audienceList = (AudListModel) model;
            if (userDetailDialog == null) {
                userDetailDialog = new ParticipantPopup(this);
                userDetailDialog.closeButton.setText("");
            }
            userDetailDialog.bindData(audienceList);
            userDetailDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (tag.equals("activ_ob_swithover_fight")) { //切换比赛
            showToast("");
        } else if (tag.equals("live_list")) {
            // With no rooms it shows a toast. With exactly one room, that room is selected and a
            // confirm popup tied to 93003 opens. With several rooms, a name list opens, and its
            // pick comes back as 93004.
            liveList.clear();
            liveList = (ArrayList<ChatToLiveModel>)model;
            if(liveList == null || liveList.size() == 0){
                showToast("");
            }else if (liveList.size() == 1){
                selectedLive = liveList.get(0);
                if(liveConfirmDialog == null){
                    liveConfirmDialog = new ChatSimpleDialog(this, uiHandler, 93003, "是否进入直播间", "", "");
                }
                if(!liveConfirmDialog.isShowing()){
                    liveConfirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }else {
                liveListDialog = new LiveNamePopup(this, uiHandler, liveList);
                liveListDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else if (tag.equals("room_enter")) {
            // Entering a live room takes two steps: this reply stores the room, then
            // base_gift_list is requested. That reply chooses the watch screen.
            liveModel = (LiveModelW) model;
            showLoading("");
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");  // 操作界面数据
        } else if (tag.equals("base_gift_list")) {
            hideLoading();
            liveModel.user_icon = avatarUrl;
            // A MATCH room opens the match screen. Otherwise scren_type picks the vertical screen,
            // and a horizontal room opens the versus screen only when bt_status is "TO_PEOPLE".
            if (liveModel.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(this, liveModel);
            } else {
                if (liveModel.scren_type.equals("")) {
                    WatchNormalVActivity.start(this, liveModel);
                } else {
                    if (liveModel.bt_status.equals("TO_PEOPLE")) {
                        WatchHVsLiveActivity.start(this, liveModel);
                    } else {
                        WatchNormalHActivity.start(this, liveModel);
                    }
                }
            }
        } else if (tag.equals("chat_room_hold_err")) {  //查询押金
            // The hold was refused with fee data, so the popup opens in mode "0" with the values
            // from the server.
            hideLoading();
            ArrayList<String> values = (ArrayList<String>) model;
            giftDialog = new SeatPriceDialog(this, uiHandler, values, "0", "本场比赛需要支付报名费 ");
            giftDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (tag.equals("ob_abolish_activ")) {  //取消比赛
            hideLoading();
            showToast("成功取消比赛");
        } else if (tag.equals("narrate_list")) { //空闲解说列表
            hideLoading();
            // An empty list shows a popup tied to 92012. Otherwise the shared narrator popup shows
            // and gets the list; a pick in it comes back as 92029.
            ArrayList<NListModel> nList = (ArrayList<NListModel>) model;
            if (nList.size() > 0) {
                if (narrateDialog == null) {
                    narrateDialog = new NarrateListPopup(this, uiHandler);
                }
                narrateDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                narrateDialog.setItems(nList);
            } else {
                tipDialog = new ChatSimpleDialog(this, uiHandler, 92012, "暂无空闲的解说", "", "");
                tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else if (tag.equals("vcoin_balance")) {
            hideLoading();
            // Mode "1" of the price popup is given two values: the account balance first, then the
            // chosen narrator's price.
            AccountModel accountModel = (AccountModel) model;
            ArrayList<String> values = new ArrayList<>();
            values.add(accountModel.vcoin_balance);
            values.add(selectedNarrate.getPrice());
            giftDialog = new SeatPriceDialog(this, uiHandler, values, "1", "" + selectedNarrate.getGrade() + "" + selectedNarrate.getUser_nick() + "");
            giftDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (tag.equals("chat_room_random")) { //随机比赛
            hideLoading();

            showToast("随机比赛完成");
        }
    }

    /**
     * Error replies are routed by code. The loading spinner is hidden first. Unknown codes show
     * the server's message.
     */
    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        hideLoading();
        if (err.getCode().equals("-53")) {
            LogUtil.debug("", "fragment--->房间已关闭！");
            showToast("");
        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("", "err.result_json--->" + err.result_json_not_resolve.toString());
            // 购买电子票
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("", "ticket_id--->" + ticketId);
            // The popup gets uiHandler. Handler case 8004 opens the ticket payment screen with the
            // ticketId stored above.
            new PlayMessagePopup(this, "buy_ticket", "", "", "", "", uiHandler);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) { // 密码
            if (err.getCode().equals("-4")) {
                showToast("");
            }
            errorDialog = DialogUtils.createPasswordDialog(this, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_pwd_cancel) {
                        if (errorDialog != null)
                            errorDialog.dismiss();
                    } else if (v.getId() == R.id.btn_pwd_submit) {
                        if (errorDialog != null)
                            errorDialog.dismiss();
                        EditText pwd = (EditText) v.getTag();
                        if (TextUtils.isEmpty(pwd.getText().toString())) {
                            showToast("");
                        } else {
                            // 密码输入完成，重新请求房间信息
                            roomPassword = pwd.getText().toString();
                            enterLiveRoom(roomPassword);
                        }
                    }
                }
            });
            // The dialog can only be closed with its own buttons, so every exit goes through the
            // handler above.
            errorDialog.setCancelable(false);
        } else if (err.getCode().equals("-5101")) {
            // showToast hides the spinner, and the next line turns it back on.
            showToast("");
            showLoading("");
        } else if (err.getCode().equals("default")) { //参与比赛
            tipDialog = new ChatSimpleDialog(this, uiHandler, 92012, "参与本场比赛,就能选择心仪的解说", "", "");
            tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            showToast(err.getMessage());
        }


    }

    /**
     * Every toast also hides the spinner, so any path that ends in a toast also ends the loading
     * state.
     */
    @Override
    public void showToast(String str) {
        super.showToast(str);
        hideLoading();
    }

    /**
     * Empty text and text over 60 characters are rejected with a toast (61 characters fails).
     * Otherwise the message is prepared in pendingMessage and sent to the group. It appears in the
     * list only after sendCallback reports success.
     */
    @Override
    public void onTextSend(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast("");
            return;
        }
        if (msg.length() > 60) {
            showToast("请输不要超过60个字符");
            return;
        }
        // If user info is missing, the NullPointerException is swallowed and nothing is sent or
        // shown.
        try {
            LogUtil.debug("", "---msg:" + msg);
            MyUserInfo info = getMatchPresenter().getUserInfo(this);
            pendingMessage = new MyTMessage();
            pendingMessage.content = msg;
            pendingMessage.action = "my_simple_msg"; //本地标识
            pendingMessage.identifier = info.cloud_user_id;
            pendingMessage.name = info.user_name;
            pendingMessage.user_id = info.user_id;
            if (!AppUiUtils.isEmptyOrNull(info.level_viewer)) {
                pendingMessage.level = info.level_viewer;
            }
            chatClient.sendGroupText(msg, sendCallback);
        } catch (NullPointerException ex) {

        }

    }

    @Override
    public void showBottomLayout() {
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    /**
     * Success appends pendingMessage, the one built in onTextSend. Errors 80001 and 10017 get
     * fixed toasts, and any other error shows the text returned by the client.
     */
    private GroupChatManager2.MessageCallback sendCallback = new GroupChatManager2.MessageCallback() {
        @Override
        public void onSuccess() {
            LogUtil.debug("", "send--->succ");
            messageList.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int i, String s) {
            LogUtil.debug("", "code--->" + i + "--->" + "msg:" + s);
            if (i == 80001) {
                showToast("");
            } else if (i == 10017) {
                showToast("您已被主播禁言");
            } else {
                showToast(s);
            }
        }
    };

    /**
     * Group events from the chat client. They are delivered only after joinImGroup succeeded, and
     * detached in onDestroy.
     */
    private GroupChatManager2.GroupChatListener groupListener = new GroupChatManager2.GroupChatListener() {
        @Override
        public void onMessages(List<MyTMessage> msgs) {
            // A batch is appended in one go. Only its first message is checked for the enter
            // alert, which plays only for the owner. The player is created once and reused.
            if (msgs.size() > 0) {
                MyTMessage myTMessage = msgs.get(0);
                messageList.addAll(msgs);
                messageAdapter.notifyDataSetChanged();
                if (myTMessage.name.equals("") && myTMessage.type.equals("enter") && isNarrator) {
                    if (player == null) {
                        player = MediaPlayer.create(WaitingRoomActivity.this, R.raw.obyinyue);
                    }
                    player.start();
                }
            }
        }

        // A kick command resets the local seat state. Every command, including a kick, then shows
        // its text in a dismissible notice.
        @Override
        public void onChatRoomCommand(CustomChatMessage msg) {
            if (msg.type.equals("kick")) {
                cancel_list_btn.setVisibility(View.GONE);
                inChatRoomSeat = false;
            }
            CommonDialog noticeDialog = new CommonDialog(WaitingRoomActivity.this, R.style.dialog_commonThree, false);
            noticeDialog.applyWidth(noticeDialog);
            noticeDialog.setCancelable(true);
            noticeDialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            noticeDialog.setLargeTitle("");
            noticeDialog.setMessageLeft(msg.text);
            noticeDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            noticeDialog.show();
        }

        // The room switches to another fight in place. The fee flag, title and chatRoom fields are
        // replaced, then the share button, header and status badge are recomputed. The online
        // count still comes from chatRoom.
        @Override
        public void onSwitchoverFightRoom(CustomChatMessage msg) {
            isExpense = msg.is_expense;
            title.setText(msg.activ_name);
            chatRoom.region = msg.region;
            chatRoom.activ_id = msg.activ_id;
            chatRoom.activ_type = msg.activ_type;
            chatRoom.image = msg.image;
            chatRoom.title = msg.activ_name;
            chatRoom.fight_id = msg.fight_id;
            chatRoom.activ_status = msg.activ_status;
            // 更新分享背景
            if (!AppUiUtils.isEmptyOrNull(chatRoom.image) && !AppUiUtils.isEmptyOrNull(chatRoom.title) && !AppUiUtils.isEmptyOrNull(chatRoom.fight_id)) {
                iv_share.setVisibility(View.VISIBLE);

                matchView.setChatInfoVisible(true);

            } else {
                iv_share.setVisibility(View.GONE);

                matchView.setChatInfoVisible(false);
            }

            if (AppUiUtils.isEmptyOrNull(chatRoom.region)) {
                title_info.setText("" + chatRoom.online_count + "");
            } else {
                title_info.setText(chatRoom.region + "" + chatRoom.online_count + "");
            }

            updateActivityStatus(chatRoom.activ_status);
        }

        @Override
        public void onUserAction(String type, String str, int code) {
            // Only command 2304 is handled. An audience member sees the restart popup 500 ms later
            // (92006), and the owner's seat view gets the sender's text as a ready marker.
            if (code == 2304) {
                if (!isNarrator) {
                    uiHandler.sendEmptyMessageDelayed(92006, 500);
                } else {
                    matchView.setReadyVisibility(str);
                }
            }
        }

        // A non-empty context is stored for launchGame, and the countdown popup (92011) is
        // scheduled 500 ms later. An empty context clears gameContext and hides the enter button.
        @Override
        public void onLink(String context) {
            if (!AppUiUtils.isEmptyOrNull(context)) {
                gameContext = context;
                Message msg = new Message();
                msg.what = 92011;
                msg.obj = context;
                uiHandler.sendMessageDelayed(msg, 500);
                matchView.chatEnterBtn.setVisibility(View.VISIBLE);
            } else {
                matchView.chatEnterBtn.setVisibility(View.GONE);
                gameContext = "";
            }
        }

        @Override
        public void onCloseRoom() {
        }

        @Override
        public void onUserList(CustomChatMessage msg) {

        }

        // Snapshots pushed through the group use the same serial check as the initial snapshot
        // from initData.
        @Override
        public void onSeatInfo(ChateSeatInfo msg) {
            // 更新座位状态
            updateSeatsUi(msg);
        }

        // The live button is shown only for non-owners when the status is "1", and
        // chatRoom.is_live is kept in step.
        @Override
        public void onLiveStatus(String status) {
            if (status.equals("1") && !isNarrator) {
                matchView.setLiveButtonVisibility(View.VISIBLE);
            } else {
                matchView.setLiveButtonVisibility(View.INVISIBLE);
            }
            chatRoom.is_live = status;
        }

        @Override
        public void onKickNarrate(String str) {
            // The popup gets no handler, so its button only closes it.
            tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, null, 92012, str, "", "");
            tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        // Slides the banner in from its own width to 0 over 1000 ms. The banner becomes visible as
        // the animation starts, and handler case 92037 hides it 5000 ms after the animation ends.
        @Override
        public void onRandom() {
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(layout_animator, "translationX", layout_animator.getWidth(), 0);
            translationAnimator.setDuration(1000);
            translationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    layout_animator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    uiHandler.sendEmptyMessageDelayed(92037, 5000);
                }
            });
            translationAnimator.start();
        }

        @Override
        public void onFightResult(String rival_id, String team) {
            // 弹出结果上传界面
            uiHandler.sendEmptyMessageDelayed(92016, 500);
            // The fields are set in the same main-thread pass that posts 92016. They are therefore
            // in place before the result popup can lead to case 92015, which sends them.
            rivalId = rival_id;
            fightResultTeam = team;
        }
    };


    /**
     * Each flag stops its prompt from being stacked on repeated taps. The flag is cleared when
     * either button of that prompt closes it.
     */
    private boolean isLoginDialogShown = false;
    private boolean isGuestDialogShown = false;
    private boolean isPhoneDialogShown = false;

    /**
     * Returns true only for a user with a token. For a guest it returns false and, if not already
     * open, shows a login prompt. That login uses request 209, so onActivityResult rejoins the
     * group and reloads the game accounts.
     */
    public boolean ensureLoginForChat() {
        boolean result = true;
        MyUserInfo info = getMatchPresenter().getUserInfo(this);
        if (info == null || TextUtils.isEmpty(info.user_token)) {
            if (isLoginDialogShown) {
                result = false;
            } else {
                isLoginDialogShown = true;
                CommonDialog gDailog = new CommonDialog(this, R.style.dialog_commonTwo, false);
                gDailog.applyWidth(gDailog);
                gDailog.setCancelable(false);
                gDailog.setTitle("");
                gDailog.setMessage("当前模式为游客模式,是否登录?");
                gDailog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isLoginDialogShown = false;
                        dialog.dismiss();
                    }
                });
                gDailog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isLoginDialogShown = false;
                        LoginActivity.startLoginForResult(WaitingRoomActivity.this, 209, false);
                        dialog.dismiss();
                    }
                });
                gDailog.show();
            }
            result = false;
        }
        return result;
    }

    /**
     * Same guest check as ensureLoginForChat, but login is started without a result code, so
     * nothing is refreshed here afterwards.
     */
    public boolean ensureLoginForAction() {
        boolean result = true;
        MyUserInfo info = getMatchPresenter().getUserInfo(this);
        if (info == null || TextUtils.isEmpty(info.user_token)) {
            if (isGuestDialogShown) {
                result = false;
            } else {
                isGuestDialogShown = true;
                CommonDialog gDailog = new CommonDialog(this, R.style.dialog_commonTwo, false);
                gDailog.applyWidth(gDailog);
                gDailog.setCancelable(false);
                gDailog.setTitle("");
                gDailog.setMessage("当前模式为游客模式,是否登录?");
                gDailog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isGuestDialogShown = false;
                        dialog.dismiss();
                    }
                });
                gDailog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isGuestDialogShown = false;
                        LoginActivity.startLogin(WaitingRoomActivity.this, false);
                        dialog.dismiss();
                    }
                });
                gDailog.show();
            }
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when user_phone is present. Otherwise it shows a prompt, once at a time,
     * that can open the phone binding screen. It reads info without a null check, so callers run
     * ensureLoginForAction first.
     */
    public boolean ensurePhoneBound() {
        boolean result = false;
        MyUserInfo info = getMatchPresenter().getUserInfo(this);
        if (AppUiUtils.isEmptyOrNull(info.user_phone)) {
            if (isPhoneDialogShown) {
                result = false;
            } else {
                isPhoneDialogShown = true;
                CommonDialog gDailog = new CommonDialog(this, R.style.dialog_commonTwo, false);
                gDailog.applyWidth(gDailog);
                gDailog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
                gDailog.setCancelable(false);
                gDailog.setTitle("");
                gDailog.setMessage("绑定手机号参与互动");
                gDailog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isPhoneDialogShown = false;
                        dialog.dismiss();
                    }
                });
                gDailog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isPhoneDialogShown = false;
                        dialog.dismiss();
                        RelevanceActivity.launch(WaitingRoomActivity.this);
                    }
                });
                gDailog.show();
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Requests 201 and 209 refresh the IM group and role after login, and 209 also reloads the
     * game accounts. resultCode -101 is checked only after those two. Requests 100, 200 and the
     * crop code feed the image upload. Requests 923 and 208 finish a pending seat hold with
     * relevanceNames.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201) { // 登录
            LogUtil.debug("", "");
            rejoinImGroup();
            refreshMicAndVoice();
        } else if (requestCode == 209) { // 登录
            LogUtil.debug("", "----->reIM----Aboard");
            rejoinImGroup();
            refreshMicAndVoice();
            showLoading("");
            getMatchPresenter().request(AppUtils.buildEmptyJsonBody(),
                    "user_game_relevance_homepage");
        } else if (resultCode == -101) {
            hideLoading();
            showToast("");
        } else if (requestCode == 100) {
            // The camera image is cropped to a 1:1 ratio into cropFilePath. The crop result then
            // comes back under ClipRequestCode.REQUEST_CODE.
            if (resultCode == RESULT_OK && cropUri != null) {
                ClipImageActivity.builder()
                        .setAspectX(1).setAspectY(1)
                        .setSourcePath(cropUri.getPath())
                        .setOutputPath(cropFilePath)
                        .startForResult(WaitingRoomActivity.this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("");
            }
        } else if (requestCode == 200) { // 系统图片库
            // The gallery path is resolved, then case 300 starts the upload 300 ms later.
            if (resultCode == RESULT_OK && data != null) {
                uploadPath = FileUtils.getPathFromUri(WaitingRoomActivity.this, data.getData());
                showLoading("");
                uiHandler.sendEmptyMessageDelayed(300, 300);
            } else {
                showToast("");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                uploadPath = ClipImageActivity.ClipResult.fromIntent(data).getOutputPath();
                if (uploadPath != null) {
                    showLoading("");
                    uiHandler.sendEmptyMessageDelayed(300, 300);
                } else {
                    showToast("");
                }
            }
        } else if (requestCode == 923 && resultCode == 923 && data != null) {// 绑定游戏账号后占位
            // The binding screen returns the new account id. It is used right away to hold the
            // seat stored in relevanceNames.
            gameRelevanceId = data.getStringExtra("game_relevance_id");
            // 请求占位
            showLoading("");
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id"}, new String[]{chatRoom.user_id, relevanceNames.get(0), relevanceNames.get(1), gameRelevanceId}), "chat_room_hold");
        } else if (requestCode == 208) {
            showLoading("");
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id", "expense_count"}, new String[]{chatRoom.user_id, relevanceNames.get(0), relevanceNames.get(1), gameRelevanceId, expenseCount}), "chat_room_hold");
        }
    }

    /**
     * Recomputes the owner role after a login. An owner gets the speaker closed, the indicator
     * hidden and the mic button shown. The seat view is told the new role.
     */
    public void refreshMicAndVoice() {
        MyUserInfo info = getUserInfo();
        if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(chatRoom.user_id)) {
            iv_setting.setVisibility(View.VISIBLE);
            voiceEngine.CloseSpeaker();
            matchView.setVoiceIndicatorVisibility(View.GONE);
            btn_mic.setVisibility(View.VISIBLE);
            btn_voice.setVisibility(View.GONE);
            isNarrator = true; //是主播
        } else {
            isNarrator = false;
            iv_setting.setVisibility(View.GONE);
        }
        matchView.setWatching(isNarrator);
    }


    /**
     * Re-enters the room on the server, reloads the group conversation and joins the group again.
     * The listener is not re-added here; joinImGroup adds it.
     */
    public void rejoinImGroup() {
        enterChatRoom();
        chatClient.reloadGroupConversation();
        TimGroupManager.joinGroup(imId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + imId);
            }
        });
    }

    /**
     * 进入聊天室
     */
    private void enterChatRoom() {
        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{chatRoom.user_id}), "chat_room_enter");
    }

    /**
     * 座位操作
     */
    private void sendSeatOperation(int index, String expense_count) {
        showLoading("");
        if (expense_count.equals("-1")) {
            pendingSeatIndex = index;
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id"}, new String[]{chatRoom.user_id, relevanceNames.get(0), relevanceNames.get(1), gameRelevanceId}), "chat_room_hold");
        } else if (expense_count.equals("-2")) {
            pendingSeatIndex = index;
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index"}, new String[]{chatRoom.user_id, relevanceNames.get(0), relevanceNames.get(1)}), "chat_room_hold");
        } else { // 带报名费占位
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id", "expense_count"}, new String[]{chatRoom.user_id, relevanceNames.get(0), relevanceNames.get(1), gameRelevanceId, expense_count}), "chat_room_hold");
        }
    }

    /**
     * 自己所在队伍：1为A队，2为B队，3为未入座
     */
    private int getMySeatRole() {
        MyUserInfo info = getUserInfo();
        if ((isSeatOccupied(seatInfo.A1) && seatInfo.A1.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.A2) && seatInfo.A2.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.A3) && seatInfo.A3.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.A4) && seatInfo.A4.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.A5) && seatInfo.A5.user_id.equals(info.user_id))) {
            return 1;

        } else if ((isSeatOccupied(seatInfo.B1) && seatInfo.B1.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.B2) && seatInfo.B2.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.B3) && seatInfo.B3.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.B4) && seatInfo.B4.user_id.equals(info.user_id)) ||
                (isSeatOccupied(seatInfo.B5) && seatInfo.B5.user_id.equals(info.user_id))) {
            return 2;

        } else {
            return 3;
        }
    }

    /**
     * 启动游戏
     */
    private void launchGame() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.tmgp.sgame",
                "com.tencent.tmgp.sgame.SGameActivity"));

        intent.setAction("android.intent.action.MAIN");
        intent.putExtra("gamedata", gameContext); // 房间信息
        intent.putExtra("launchfrom", "sq_gamecenter");
        intent.putExtra("platform", "");
        try {
            startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * 通知各个座位启动游戏
     */
    private void sendPrivateMessageToSeats() {
        if (isSeatOccupied(seatInfo.A1)) {
            chatClient.sendCommand(2304, "", seatInfo.A1.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A2)) {
            chatClient.sendCommand(2304, "", seatInfo.A2.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A3)) {
            chatClient.sendCommand(2304, "", seatInfo.A3.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A4)) {
            chatClient.sendCommand(2304, "", seatInfo.A4.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A5)) {
            chatClient.sendCommand(2304, "", seatInfo.A5.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B1)) {
            chatClient.sendCommand(2304, "", seatInfo.B1.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B2)) {
            chatClient.sendCommand(2304, "", seatInfo.B2.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B3)) {
            chatClient.sendCommand(2304, "", seatInfo.B3.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B4)) {
            chatClient.sendCommand(2304, "", seatInfo.B4.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B5)) {
            chatClient.sendCommand(2304, "", seatInfo.B5.cloud_user_id);
        }
        if (!TextUtils.isEmpty(seatInfo.narrate.user_id) && !TextUtils.isEmpty(seatInfo.narrate.cloud_user_id) && !seatInfo.OB.user_id.equals(seatInfo.narrate.user_id)) {
            chatClient.sendCommand(2304, "narrator", seatInfo.narrate.cloud_user_id);
        }
        showToast("");
    }

    /**
     * 显示用户基本信息
     */
    private void showSeatUserInfo(String tag) {
        MyUserInfo info = getUserInfo();
        selectedSeatTag = tag;
        needLoadHomePage = true;
        isMyHomePage = false;
        if (tag.equals("")) {
            currentSeatUser = seatInfo.A1;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.A2;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.A3;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.A4;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.A5;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.B1;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.B2;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.B3;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.B4;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.B5;
        } else if (tag.equals("")) {
            currentSeatUser = seatInfo.OB;
            needLoadHomePage = false;
        }
        if (info != null && !AppUiUtils.isEmptyOrNull(info.user_id) && info.user_id.equals(currentSeatUser.user_id)) {
            needLoadHomePage = false;
        } else {
            showLoading("");
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{currentSeatUser.user_id}), "user_homepage_simple");
        }
    }

    /**
     * 进入直播间
     */
    private void enterLiveRoom(String password) {
        if (!TextUtils.isEmpty(selectedLive.narrate_id)) {
            showLoading("");
            if (TextUtils.isEmpty(password)) {
                getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{selectedLive.narrate_id}), "room_enter");
            } else {
                getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{selectedLive.narrate_id, password}), "room_enter");
            }
        }
    }

    /**
     * 退出聊天房间
     */
    private void exitRoom() {
        if (isNarrator && !seatInfo.hold_user_count.equals("0")) { // 座位上有人
            final CommonDialog gDailog = new CommonDialog(this, R.style.dialog_commonThree, false);
            gDailog.applyWidth(gDailog);
            gDailog.setCancelable(false);
            gDailog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            gDailog.setLargeTitle("");
            gDailog.setMessage("", false);

            gDailog.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            gDailog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uiHandler.sendEmptyMessage(92018);
                    dialog.dismiss();
                }
            });
            gDailog.show();
        } else if (isNarrator) {
            uiHandler.sendEmptyMessage(92018);
        } else if (inChatRoomSeat) { // 已占位
            String tipContent = isExpense == 1 ? "因个人原因退出比赛或房间，报名费不退!" : "将要退出该房间!";
            tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 92018, tipContent, "", "");
            tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            voiceEngine.CloseSpeaker();
            voiceEngine.QuitRoom(chatRoom.im_id, 5000); // 退群
            hideLoading();
            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{chatRoom.user_id}), "chat_room_out");
        }
    }

    /**
     * Each button shares the room's image, id, title and fight id to one target, then closes the
     * popup.
     */
    private void showShareDialog() {
        SharePopup dialog = new SharePopup(this);

        dialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        dialog.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("Wechat", chatRoom.image, chatRoom.id, "CHAT_ROOM", chatRoom.title, chatRoom.fight_id);
                dialog.dismiss();
            }
        });
        dialog.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("WechatMoments", chatRoom.image, chatRoom.id, "CHAT_ROOM", chatRoom.title, chatRoom.fight_id);
                dialog.dismiss();
            }
        });
        dialog.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("SinaWeibo", chatRoom.image, chatRoom.id, "CHAT_ROOM", chatRoom.title, chatRoom.fight_id);
                dialog.dismiss();
            }
        });
        dialog.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QQ", chatRoom.image, chatRoom.id, "CHAT_ROOM", chatRoom.title, chatRoom.fight_id);
                dialog.dismiss();
            }
        });
        dialog.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QZone", chatRoom.image, chatRoom.id, "CHAT_ROOM", chatRoom.title, chatRoom.fight_id);
                dialog.dismiss();
            }
        });
    }

    /**
     * 解说球员基本信息
     */
    private void showHomePageDialog(final HomePageSimple info) {
        homePageInfo = info; // 存储信息
        userCardDialog = new ProfilePopup(this);
        userCardDialog.nameView.setText(homePageInfo.user_nick);
        if (isNarrator && needLoadHomePage) {
            userCardDialog.shotOffView.setVisibility(View.VISIBLE);
        } else {
            userCardDialog.shotOffView.setVisibility(View.INVISIBLE);
        }
        if (needLoadHomePage && !isMyHomePage) {
            if (!TextUtils.isEmpty(currentSeatUser.region)) {
                userCardDialog.levelView.setText(currentSeatUser.region + "" + currentSeatUser.grade);
            } else {
                userCardDialog.levelView.setText("");
            }
        }
        userCardDialog.signatureView.setText(homePageInfo.user_log);
        // 举报
        userCardDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReportPopup dialog = new ReportPopup(WaitingRoomActivity.this);
                dialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportListAdapter reportAdapter = new ReportListAdapter(reportItems);
                dialog.reportList.setAdapter(reportAdapter);
                dialog.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("");
                        // Sends the reason at the tapped position with the profile's user id, then
                        // closes the report popup.
                        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content", "inform_user_id"}, new String[]{reportItems[position], homePageInfo.user_id}), "inform");
                        dialog.dismiss();
                    }
                });

            }
        });

        if (!AppUiUtils.isEmptyOrNull(homePageInfo.level_viewer)) {
            userCardDialog.levelTextView.setText("" + info.level_viewer);
            // level_viewer must be a decimal integer string here, since Integer.parseInt throws on
            // any other text.
            int level = Integer.parseInt(homePageInfo.level_viewer);
            AppUiUtils.setRankBackground(userCardDialog.levelTextView, level);
        }
        AppUtils.setImageFromUri(userCardDialog.avatarView, homePageInfo.user_icon);
        // A frame id that is empty or "0" clears the frame image. Any other value must be numeric
        // to pick its icon.
        if (!TextUtils.isEmpty(homePageInfo.app_frame_id)&&!homePageInfo.app_frame_id.equals("0")) {
            int index = Integer.valueOf(homePageInfo.app_frame_id);
            userCardDialog.backgroundView.setImageResource(AppUiUtils.getLevelIconId(this, index));// 框
        } else {
            userCardDialog.backgroundView.setImageDrawable(null);// 框
        }
        if (homePageInfo.user_sex.equals("1")) {
            userCardDialog.sexView.setImageResource(R.mipmap.follow_man);
        } else {
            userCardDialog.sexView.setImageResource(R.mipmap.follow_woman);
        }
        userCardDialog.homepageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ensureLoginForAction()) {
                    HomePageActivity.startPage(WaitingRoomActivity.this, homePageInfo.user_id, "live", "");
                }
            }
        });
        // The label depends on the cached isFollow value. The tap handler reads the same flag, so
        // label and request stay paired.
        if (homePageInfo.isFollow.equals("0")) {
            userCardDialog.followView.setText("");
        } else {
            userCardDialog.followView.setText("");
        }
        userCardDialog.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is required before any follow change. isFollow "1" sends an unfollow (type
                // "0"), and any other value sends a follow (type "1").
                if (ensureLoginForAction()) {
                    if (homePageInfo.isFollow.equals("1")) {
                        showLoading("");
                        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"0", info.user_id}), "un_follow_enhance");
                    } else {
                        showLoading("");
                        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", info.user_id}), "follow_enhance");
                    }
                }
            }
        });
        // The card closes first. For the narrate seat a confirm popup tied to 92028 opens.
        // Otherwise a single-seat kick is sent, using selectedSeatTag's first character as team
        // and its second as index.
        userCardDialog.shotOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userCardDialog.dismiss();
                if (isMyHomePage) {
                    tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 92028, "踢出当前解说", "", "");
                    tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "type", "team", "index"}, new String[]{chatRoom.user_id, "single", "" + selectedSeatTag.charAt(0), "" + selectedSeatTag.charAt(1)}), "chat_room_kick"); // 踢人
                }
            }
        });
        userCardDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Shows the help overlay only on the first run. The "chat_help" flag is written synchronously
     * with commit so later rooms skip the guide.
     */
    private void showChatHelpOnce() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstRun = settings.getBoolean("chat_help", true);
        if (isFirstRun) {
            chat_help.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("chat_help", false);
            editor.commit();
        } else {
            chat_help.setVisibility(View.GONE);
        }
    }

    private FightListAdapter fightListAdapter;
    ChatSettingDialog teamSelectDialog; // 队伍操作
    ChatSettingTwoDialog dynamicSelectDialog; // 队伍操作（动态）
    ChatSimpleDialog tipDialog;
    ChatSimpleDialog takeoffDialog; // 退出比赛提示
    ChatSimpleDialog liveConfirmDialog; // 是否进入直播间
    ChatSimpleDialog restartDialog;
    TeamLinkDialog reportDialog;
    MatchResultPopup resultDialog;
    MatchSelectPopup fightSwitchDialog; // 比赛对阵切换窗口
    LiveNamePopup liveListDialog;
    ChatGameNamePopup relevanceDialog;
    Timer countdownTimer; // 进入游戏倒计时
    /**
     * Called once the upload signature is ready. The file name is a fixed prefix, the user id (or
     * the guest id when not logged in), an underscore, the current millisecond time and ".jpg".
     */
    @Override
    public void onUploadSignReady() {
        MyUserInfo info = getMatchPresenter().getUserInfo(this);
        String fileName = "" + (info != null && !TextUtils.isEmpty(info.user_id) ? info.user_id : GuestInfoDao.getInstance(this).query().user_id) + "_" + System.currentTimeMillis() + ".jpg";
        imageUploader.upload(fileName, uploadPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }

    /**
     * Clears the spinner and shows the signature error.
     */
    @Override
    public void showUploadSignError(String message) {
        hideLoading();
        showToast(message);
    }

    /**
     * 上传图片回调
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(final String imageUrl) {
            System.out.println("==image_url-->" + imageUrl);
            Message message = Message.obtain();
            message.what = 100;
            message.obj = imageUrl;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onAuthEmpty() {
            getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "get_upload_sign");
        }

        @Override
        public void onFailed(String error) {
            hideLoading();
            showToast(error);
        }
    };

    /**
     * Opens any app that returns an image. The result comes back as request 200.
     */
    public void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    private PermissionChecker permissionHelper;

    /**
     * The first call creates the checker and arms the gate, so it asks or proceeds at once. After
     * a denial the gate is false: the next call only re-arms it, and the call after that asks
     * again.
     */
    private void checkPermissions(String[] permissions) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionRequested = true;
        }
        if (permissionRequested) {
            if (permissionHelper.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                onPermissionGranted();
            }
        } else {
            permissionRequested = true;
        }
    }

    /**
     * Request code 0 is the one onRequestPermissionsResult checks.
     */
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, 0);

    }

    /**
     * Only the "img" type leads to an action, which is opening the picker.
     */
    private void onPermissionGranted() {
        if (permissionType.equals("img")) {
            openImagePicker();
        }
    }

    /**
     * A grant for request 0 re-arms the gate and continues. Any other result disarms it and
     * explains how to enable the permission in settings. An empty grantResults array counts as
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && allPermissionsGranted(grantResults)) {
            permissionRequested = true;
            onPermissionGranted();
        } else {
            permissionRequested = false;
            showPermissionDenied();
        }
    }

    /**
     * Any single PERMISSION_DENIED fails the whole set.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The help text depends on permissionType. The positive button opens this app's system
     * settings page, and the dialog can only be closed with a button.
     */
    private void showPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        if (permissionType.equals("img")) {
            builder.setMessage(R.string.string_help_text3);
        } else if (permissionType.equals("camera")) {
            builder.setMessage(R.string.string_help_text4);
        } else if (permissionType.equals("create")) {
            builder.setMessage(R.string.string_help_text5);
        }

        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * Stops the poll and countdown timers, the live player, the video view, the sound player and
     * the group listener. The voice room itself is left only in the exit paths, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true); // true 代表清除最后一帧画面
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (chatClient != null) {
            chatClient.removeGroupListener();
        }
        chatClient = null;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Starts at 11, and the first tick runs at once, so the ticks post 10, 9, … 0, then -1 one
     * second apart. The -1 tick cancels the timer and posts 92025, about 11 s after the start,
     * which launches the game.
     */
    private void startCountdown() {
        countdownValue = 11;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownValue--;
                Message message = new Message();
                message.what = 92026;
                message.obj = "" + countdownValue;
                uiHandler.sendMessage(message);
                if (countdownValue < 0) {
                    countdownTimer.cancel();
                    uiHandler.sendEmptyMessage(92025);
                }
            }
        }, 0, 1000);

    }

    /**
     * Main-thread dispatcher for the numbered messages. It ignores everything once the activity is
     * finishing, so late timer ticks and delayed posts don't touch closed dialogs.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                //上传图片完成
                case 100:
                    // Shows the uploaded image in the result popup only while it is open, and ends
                    // the loading state either way.
                    String url = msg.obj.toString();
                    if (resultDialog != null && resultDialog.isShowing()) {
                        resultDialog.setScreenshotPath(url);
                        AppUtils.setImageFromUri(resultDialog.addImage, url);
                    }
                    hideLoading();
                    break;
                // Same upload as onUploadSignReady, for the path stored in uploadPath. It is
                // posted with a 300 ms delay after a pick or crop.
                case 300:
                    MyUserInfo info = getMatchPresenter().getUserInfo(WaitingRoomActivity.this);
                    String fileName = "" + (info != null && !TextUtils.isEmpty(info.user_id) ? info.user_id : GuestInfoDao.getInstance(WaitingRoomActivity.this).query().user_id) + "_" + System.currentTimeMillis() + ".jpg";
                    imageUploader.upload(fileName, uploadPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
                    break;
                case 8004:// 跳转购票页面
                    TicketPayActivity.start(WaitingRoomActivity.this, ticketId);
                    break;
                // Copies the text passed in msg.obj to the clipboard as plain text.
                case 90001:// 可以复制
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("data", (String) msg.obj);
                    cmb.setPrimaryClip(clipData);
                    showToast("已复制到剪切板");
                    break;
                case 90002: // content为空
                    showToast("剪切板无内容");
                    break;
                // 90003 and 90005 both publish the link in msg.obj, and the reply is handled under
                // activ_copy_link.
                case 90003: // 填写地址并发布
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "link", "team"}, new String[]{chatRoom.user_id, (String) msg.obj, ""}), "activ_copy_link");
                    break;
                case 90004: // content为空
                    showToast("地址不能为空");
                    break;
                case 90005:
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "link", "team"}, new String[]{chatRoom.user_id, (String) msg.obj, ""}), "activ_copy_link");
                    break;
                // Clears the published link, and the reply is handled under activ_empty_link.
                case 90006: // 取消填写地址
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{chatRoom.user_id}), "activ_empty_link");
                    break;
                // A seat tap. relevanceNames is replaced with the tapped team and index first. A
                // guest, the narrator, or a user already seated is stopped. A DYNAMIC room needs a
                // game account: the cached list is reused if its first entry matches the room
                // region, otherwise it is cleared and fetched. Any other room holds the seat
                // without an account ("-2").
                case 92001: // 点击座位占位
                    relevanceNames.clear();
                    relevanceNames.addAll((List<String>) msg.obj);
                    if (ensureLoginForChat()) {
                        if (getUserInfo().user_id.equals(seatInfo.narrate.user_id)) {
                            showToast("您是解说，不能占位！");
                        } else {
                            if (inChatRoomSeat) {
                                showToast("需下车才能更换位置");
                                return;
                            }
                            if (!AppUiUtils.isEmptyOrNull(chatRoom.activ_type) && chatRoom.activ_type.equals("DYNAMIC")) {
                                if (relevanceList.size() > 0 && relevanceList.get(0).getRegion().equals(chatRoom.region)) {
                                    relevanceDialog = new ChatGameNamePopup(WaitingRoomActivity.this, uiHandler, relevanceList);
                                    relevanceDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                } else {
                                    relevanceList.clear();
                                    showLoading("");
                                    getMatchPresenter().request(AppUtils.buildEmptyJsonBody(),
                                            "user_game_relevance_homepage");
                                }
                            } else {
                                sendSeatOperation(pendingSeatIndex, "-2");
                            }
                        }
                    }


                    break;
                // msg.obj is the picked row of relevanceList. Its id is stored before the "-1"
                // hold reads gameRelevanceId.
                case 92002: // 选择游戏账号后占位
                    gameRelevanceId = relevanceList.get((int) msg.obj).getId();
                    sendSeatOperation((int) msg.obj, "-1");
                    break;
                case 92003: // 跳转绑定游戏账号
                    InformationModel relevanceModel = new InformationModel();
                    relevanceModel.setRegion(chatRoom.region);
                    BindingActivity.startForResult(WaitingRoomActivity.this, 923, relevanceModel);
                    break;
                // 准备完成（自己）
                case 92004:
                    matchView.setReadyVisibility("reset");
                    sendPrivateMessageToSeats(); // 通知各座位启动游戏
                    break;
                // Sends command 2304 to the observer seat. The narrator sends "narrator", and
                // anyone else sends their team followed by their seat index from teamPosition.
                case 92005:
                    MyUserInfo info2 = getMatchPresenter().getUserInfo(WaitingRoomActivity.this);
                    if (info2 != null && !TextUtils.isEmpty(info2.user_id)) {
                        if (info2.user_id.equals(seatInfo.narrate.user_id)) {
                            chatClient.sendCommand(2304, "narrator", seatInfo.OB.cloud_user_id);
                        } else {
                            chatClient.sendCommand(2304, teamPosition.get(0) + teamPosition.get(1), seatInfo.OB.cloud_user_id);
                        }
                    }
                    break;
                // The restart popup is created once. Its confirm is tied to 92004, which resets
                // the ready marker and sends the seat commands.
                case 92006:
                    if (restartDialog == null) {
                        restartDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 92004, "", "", "");
                    }
                    if (!restartDialog.isShowing()) {
                        restartDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    break;
                // "narrator" loads the narrate seat's profile with the kick-narrator flags set.
                // Any other tag goes through showSeatUserInfo.
                case 92007: // 用户信息
                    if ("narrator".equals((String) msg.obj)) {
                        needLoadHomePage = true;
                        isMyHomePage = true;
                        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{seatInfo.narrate.user_id}), "user_homepage_simple");
                    } else {
                        showSeatUserInfo((String) msg.obj);
                    }
                    break;
                // The team link popup is created once and not shown twice.
                case 92008:
                    if (reportDialog == null) {
                        reportDialog = new TeamLinkDialog(WaitingRoomActivity.this, uiHandler);
                    }
                    if (!reportDialog.isShowing()) {
                        reportDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    break;
                // The popup is tied back to 92009 itself.
                case 92009: // 比赛是否已正常开始
                    tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 92009, "比赛是否已正常开始", "", "");
                    tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                case 92010: // 开启下一局
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_begin_next");
                    break;
                // In a DYNAMIC room the popup states the position that matches the user's team (A,
                // B or none). The countdown starts only when the popup was not already showing, so
                // repeated link events don't start a second timer.
                case 92011: // 弹出进入游戏倒计时
                    if (matchDialog == null) {
                        matchDialog = new StartGamePopup(WaitingRoomActivity.this, uiHandler);
                    }
                    if (!AppUiUtils.isEmptyOrNull(chatRoom.activ_type) && chatRoom.activ_type.equals("DYNAMIC")) {
                        if (getMySeatRole() == 1) {
                            matchDialog.positionView.setVisibility(View.VISIBLE);
                            matchDialog.positionView.setText("您的比赛位置已随机为游戏中的上方");
                        } else if (getMySeatRole() == 2) {
                            matchDialog.positionView.setVisibility(View.VISIBLE);
                            matchDialog.positionView.setText("您的比赛位置已随机为游戏中的下方");
                        } else {
                            matchDialog.positionView.setVisibility(View.GONE);
                        }
                    } else {
                        matchDialog.positionView.setVisibility(View.GONE);
                    }
                    if (!matchDialog.isShowing()) {
                        matchDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        startCountdown();
                    }
                    break;
                case 92013:
                    tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 92012, "", "", "");
                    tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                // 图片选择
                case 92014:
                    // Clears the old path, then checks the storage permission. A grant opens the
                    // picker.
                    uploadPath = "";
                    permissionType = "img";
                    checkPermissions(permissionStorage);
                    break;
                // 比赛结果上传
                case 92015:
                    // msg.obj carries the result first and the image URL second. They are sent
                    // with the team and rival stored by onFightResult.
                    showLoading("");
                    ArrayList<String> result = (ArrayList<String>) msg.obj;
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"", "rival_id", "result", "image"}, new String[]{fightResultTeam, rivalId, result.get(0), result.get(1)}), "submit_fight_result");
                    break;
                // The result popup is created once and not shown twice.
                case 92016: // 弹出比赛结果上传
                    if (resultDialog == null) {
                        resultDialog = new MatchResultPopup(WaitingRoomActivity.this, uiHandler);
                    }
                    if (!resultDialog.isShowing()) {
                        resultDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    break;
                // Requests the rules. The reply fills the rule popup in showResult.
                case 92017: // 规则
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{chatRoom.user_id}), "activ_rule");
                    break;
                // The owner closes the mic, leaves voice and closes the room. Anyone else closes
                // the speaker, leaves voice and sends chat_room_out. Either reply finishes the
                // activity.
                case 92018: // 退出房间
                    hideLoading();
                    if (isNarrator) {
                        voiceEngine.CloseMic();
                        voiceEngine.QuitRoom(chatRoom.im_id, 5000);
                        getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "chat_room_close");
                    } else { // 观众退出
                        voiceEngine.CloseSpeaker();
                        voiceEngine.QuitRoom(chatRoom.im_id, 5000); // 退群
                        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{chatRoom.user_id}), "chat_room_out");
                    }
                    break;
                case 92019: //切换对阵
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_ob_fight_list");
                    break;
                // Needs a chosen row. The confirm popup has no handler, so its own submit listener
                // sends the switch request for the chosen fight's id.
                case 92020: //确认切换对阵
                    if (selectedFightIndex == -1) {
                        showToast("请选择切换的对阵");
                    } else {
                        fightSwitchDialog.dismiss();
                        tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, null, -1, "是否切换比赛", "", "");
                        tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        tipDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading("");
                                getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{""}, new String[]{fightList.get(selectedFightIndex).getId()}), "activ_ob_swithover_fight");
                                tipDialog.dismiss();
                            }
                        });
                    }
                    break;
                // The popup's fee amount arrives in msg.obj, and sendSeatOperation treats it as
                // the fee.
                case 92021: // 带报名费占位
                    sendSeatOperation(pendingSeatIndex, (String) msg.obj);
                    break;
                // Confirmed quit after the fee warning from clicktakeoff. It reads the own-seat
                // team and index.
                case 92022: // 队员退出比赛
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index"}, new String[]{chatRoom.user_id, teamPosition.get(0), teamPosition.get(1)}), "chat_room_quit");
                    break;
                // Confirm popup whose submit sends an abolish request for the current activ_id.
                case 92023: // 取消比赛
                    tipDialog = new ChatSimpleDialog(WaitingRoomActivity.this, null, -1, "是否取消本场比赛", "", "");
                    tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    tipDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading("");
                            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"activ_id"}, new String[]{chatRoom.activ_id}), "ob_abolish_activ");
                            tipDialog.dismiss();
                        }
                    });
                    break;
                // Countdown finished: closes the popup and starts the game with gameContext.
                case 92025: // 倒计时结束，启动游戏
                    matchDialog.dismiss();
                    launchGame();
                    break;
                // Each tick rewrites the popup text. The last tick shows -1 just before 92025
                // closes the popup.
                case 92026: // 更新开始游戏界面的时间
                    if (matchDialog != null) {
                        String str = (String) msg.obj;
                        matchDialog.timeView.setText("进入游戏倒计时: " + str + "");
                    }
                    break;
                // Needs login and a bound phone. The idle-narrator list is requested for the
                // observer seat's user.
                case 92027: // 查询空闲解说
                    if (ensureLoginForAction() && ensurePhoneBound()) {
                        showLoading("");
                        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{seatInfo.OB.user_id}), "narrate_list");
                    }
                    break;
                // Confirmed from the narrator profile card. It removes the narrator for the
                // observer seat's user.
                case 92028: // 踢出解说
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{seatInfo.OB.user_id}), "chat_room_kick_narrate");
                    break;
                // Stores the picked narrator and asks for the balance. The vcoin_balance reply
                // opens the price popup, and its confirm arrives as 92030.
                case 92029:
                    // 请求购买解说
                    selectedNarrate = (NListModel) msg.obj;
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "vcoin_balance");
                    narrateDialog.dismiss();
                    break;
                case 92030: // 确定购买
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"narrate_user_id", "chat_room_user_id"}, new String[]{selectedNarrate.getUser_id(), seatInfo.OB.user_id}), "narrate_order");
                    break;
                // Keeps the fee amount, then opens the account screen as request 208. That result
                // sends the fee hold.
                case 92035: // 需要支付报名费
                    expenseCount = (String) msg.obj;
                    AccountActivity.startForResult(WaitingRoomActivity.this, 208);
                    break;
                case 92036: // 随机比赛
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "chat_room_random");
                    break;
                case 92037: // 动画消失
                    layout_animator.setVisibility(View.INVISIBLE);
                    break;
                case 93001:
                    launchGame();
                    break;
                // Lists the live rooms for the room owner's id. The live_list reply picks the next
                // step.
                case 93002:
                    showLoading("");
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier_id"}, new String[]{chatRoom.user_id}), "live_list");
                    break;
                case 93003: // 进入直播间
                    enterLiveRoom("");
                    break;
                // msg.obj is the picked row of liveList. The confirm popup is created once and
                // tied to 93003.
                case 93004: // 直播间列表回调
                    selectedLive = liveList.get((int) msg.obj);
                    if(liveConfirmDialog == null){
                        liveConfirmDialog = new ChatSimpleDialog(WaitingRoomActivity.this, uiHandler, 93003, "是否进入直播间", "", "");
                    }
                    if(!liveConfirmDialog.isShowing()){
                        liveConfirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }

                    break;

                // Driven by refreshTimer every 500 ms. Poll is what delivers the GCloudVoiceNotify
                // callbacks.
                case 94001:
                    voiceEngine.Poll();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Plain text rows over the array passed in. Row views are reused through a holder stored in
     * the view tag.
     */
    private class ReportListAdapter extends BaseAdapter {
        String[] reportItems;

        public ReportListAdapter(String[] items) {
            this.reportItems = items;
        }

        @Override
        public int getCount() {
            return reportItems.length;
        }

        @Override
        public Object getItem(int position) {
            return reportItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WaitingRoomActivity.this).inflate(R.layout.report_item, null);
                holder = new ReportViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }
            holder.textView.setText(reportItems[position]);
            return convertView;
        }

        class ReportViewHolder {
            TextView textView;
        }
    }

    /**
     * 比赛切换列表数据适配器
     */
    private class FightListAdapter extends BaseAdapter {
        ArrayList<AOFListModel> items = new ArrayList<>();

        /**
         * Replacing the list clears the selection and resets one highlight state per row. Every
         * row position then has an entry before getView reads it.
         */
        private void setItems(ArrayList<AOFListModel> list) {
            items = list;
            selectedFightIndex = -1;
            initSelectionStates();
        }

        private void initSelectionStates() {
            for (int i = 0; i < items.size(); i++) {
                selectionStates.put(i, 0);
            }
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a row from its AOFListModel. A DYNAMIC fight shows only its start time and hides
         * the participant button. The fee and narrator rows hide when their values are empty. The
         * participant button requests the detail list for that fight.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FightViewHolder holder;
            final AOFListModel fight = items.get(position);
            if (convertView == null) {
                holder = new FightViewHolder();
                convertView = LayoutInflater.from(WaitingRoomActivity.this).inflate(R.layout.item_matchselectnew, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.itemdet_name);
                holder.roundView = (TextView) convertView.findViewById(R.id.itemdet_round);
                holder.teamAView = (TextView) convertView.findViewById(R.id.itemdet_aname);
                holder.teamBView = (TextView) convertView.findViewById(R.id.itemdet_bname);
                holder.stateView = (TextView) convertView.findViewById(R.id.itemdet_state);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_list);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_layout);
                holder.feeLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_fee_layout);
                holder.narrateLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_narratelayout);
                holder.narrateNameView = (TextView) convertView.findViewById(R.id.itemdet_narratename);
                holder.feeView = (TextView) convertView.findViewById(R.id.itemdet_fee);
                holder.prizeView = (TextView) convertView.findViewById(R.id.itemdet_prize);
                convertView.setTag(holder);
            } else {
                holder = (FightViewHolder) convertView.getTag();
            }
            holder.nameView.setText(fight.getActiv_name());
            if (fight.getActiv_type().equals("DYNAMIC")) {
                holder.roundView.setText(fight.getStart_time());
            } else {
                holder.roundView.setText(fight.getStart_time() + "" + fight.getCycle() + "");
            }
            holder.teamAView.setText(fight.getTeam_name_A());
            holder.teamBView.setText(fight.getTeam_name_B());
            if (AppUiUtils.isEmptyOrNull(fight.getExpense_count())) {
                holder.feeLayout.setVisibility(View.GONE);
            } else {
                holder.feeLayout.setVisibility(View.VISIBLE);
                holder.feeView.setText(fight.getExpense_count() + "");
            }
            holder.prizeView.setText(fight.getCrad_count() + "");
            if (fight.getActiv_type().equals("DYNAMIC")) {
                holder.stateView.setText("");
                holder.detailLayout.setVisibility(View.GONE);
            } else if (fight.getActiv_type().equals("STATIC")) {
                holder.stateView.setText("");
                holder.detailLayout.setVisibility(View.VISIBLE);
            }
            if (AppUiUtils.isEmptyOrNull(fight.getNarrate_nick())) {
                holder.narrateLayout.setVisibility(View.GONE);
            } else {
                holder.narrateLayout.setVisibility(View.VISIBLE);
                holder.narrateNameView.setText(fight.getNarrate_nick());
            }
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"}, new String[]{fight.getFight_id()}), "activ_user_detail_list");
                }
            });
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears the selection. Tapping another row clears
                    // the previous highlight and selects the new one. For example, with row 2
                    // selected, tapping row 4 sets state 2 to 0, state 4 to 1 and the index to 4.
                    // Tapping row 4 again sets it back to -1.
                    int match = selectionStates.get(position);
                    if (match == 1) {
                        selectedFightIndex = -1;
                        selectionStates.put(position, 0);
                    } else {
                        if (selectedFightIndex != -1) {
                            selectionStates.put(selectedFightIndex, 0);
                        }
                        selectedFightIndex = position;
                        selectionStates.put(position, 1);
                    }
                    LogUtil.debug("", "matchSelectCode===" + selectedFightIndex);
                    notifyDataSetChanged();
                }
            });
            // The highlight follows selectionStates, which is rebuilt whenever
            // notifyDataSetChanged redraws the rows.
            if (selectionStates.get(position).equals(1)) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.transparent06w));
            } else {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            return convertView;
        }

        class FightViewHolder {
            TextView nameView;
            TextView roundView;
            TextView teamAView;
            TextView teamBView;
            TextView stateView;
            TextView narrateNameView;
            TextView feeView;
            TextView prizeView;
            LinearLayout detailLayout;
            LinearLayout rowLayout;
            LinearLayout narrateLayout;
            LinearLayout feeLayout;
        }

    }

    /**
     * 消息列表数据适配器
     */
    class MessageListAdapter extends BaseAdapter {

        /**
         * The count and the rows read messageList directly, so appends must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Picks one of three layouts. Gift actions show the gift row. Other messages show the
         * level row with a coloured name, system notices with an icon, or plain colored text. Only
         * "simple_msg" rows get a tap that opens the sender's profile.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            final MyTMessage message = messageList.get(position);
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = LayoutInflater.from(WaitingRoomActivity.this).inflate(R.layout.item_play_message_small, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_play_message);
                holder.giftInfoLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.levelView = (TextView) convertView.findViewById(R.id.lv_text);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_play_name);
                holder.giftImageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            // Both gift types build the same name line, and the gift image is looked up by
            // gift_image_id.
            if (!TextUtils.isEmpty(message.action) && (message.action.equals("sendgift"))) { //礼物
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.levelLayout.setVisibility(View.GONE);
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) { //大礼物
                    holder.nameView.setText(message.user_nick + "" + message.gift_name);
                } else {
                    holder.nameView.setText(message.user_nick + "" + message.gift_name);
                }
                holder.countView.setText(message.gift_count + "");
                AppUtils.setGiftImage(holder.giftImageView, message.gift_image_id);
            } else {
                holder.levelLayout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                // With no name the identifier is used as the name. The name range gets the "own
                // message" color for local sends and the name color otherwise, and the rest gets
                // the message color. level must be a decimal integer string for parseInt.
                if (TextUtils.isEmpty(message.name)) { // 无昵称，显示identifier
                    String name = message.identifier + "";
                    String source = message.identifier + "" + message.content;
                    int start = source.indexOf(name);
                    int length = name.length();
                    int end = start + length;
                    SpannableStringBuilder spannable = new SpannableStringBuilder(source);// 创建一个SpannableString对象
                    if (message.action.equals("my_simple_msg")) {
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), end, source.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentView.setText(spannable);

                    holder.levelView.setText("" + message.level);
                    int lv = Integer.parseInt(message.level);
                    holder.giftInfoLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelView, lv);
                } else if (message.name.equals("")) {
                    // A system or activity notice puts a 50×48 pixel trumpet ImageSpan at the head
                    // of the text. Other actions only change the text color: welcome text uses the
                    // transparent color, chat_room its own color, and anything else the system
                    // color.
                    if (message.action.equals("system_msg") || message.action.equals("activ")) {
                        int id = R.mipmap.trumpet2;
                        String tag = "" + "";
                        String source = tag + message.content;
                        SpannableString spannable = new SpannableString(source);
                        Drawable drawable = getResources().getDrawable(id);
                        drawable.setBounds(0, 0, 50, 48);
                        spannable.setSpan(new ImageSpan(drawable), 0, "".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 替换
                        int start = source.indexOf(tag);
                        int length = tag.length();
                        int end = start + length;
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), end, source.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentView.setText(spannable);
                        holder.giftInfoLayout.setVisibility(View.GONE);
                    } else {
                        if (message.action.equals("welcome_msg")) {
                            holder.contentView.setTextColor(getResources().getColor(R.color.transparent));
                        } else if (message.action.equals("chat_room")) {
                            holder.contentView.setTextColor(getResources().getColor(R.color.my_text_color));
                        } else {
                            holder.contentView.setTextColor(getResources().getColor(R.color.text_system));
                        }
                        holder.contentView.setText(message.content);
                        holder.giftInfoLayout.setVisibility(View.GONE);
                    }
                } else { // 聊天消息
                    // A named chat line is colored the same way as the identifier branch. Its
                    // level also feeds the rank background.
                    String name = message.name + "";
                    String source = message.name + "" + message.content;
                    int start = source.indexOf(name);
                    int length = name.length();
                    int end = start + length;
                    SpannableStringBuilder spannable = new SpannableStringBuilder(source);// 创建一个SpannableString对象
                    if (message.action.equals("my_simple_msg")) {
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), end, source.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentView.setText(spannable);

                    holder.levelView.setText("" + message.level);
                    int lv = Integer.parseInt(message.level);
                    holder.giftInfoLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelView, lv);

                }
            }

            // Tapping someone else's message loads their profile by identifier with both profile
            // flags cleared, so the card shows no kick button. The user's own messages do nothing.
            if (message.action.equals("simple_msg")) {
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击自己的消息无反应，点击他人消息显示其卡片
                        MyUserInfo info = getUserInfo();
                        if (info == null || AppUiUtils.isEmptyOrNull(info.cloud_user_id) || !info.cloud_user_id.equals(messageList.get(position).identifier)) {
                            needLoadHomePage = false;
                            isMyHomePage = false;
                            showLoading("");
                            getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{messageList.get(position).identifier}), "user_homepage_simple");
                        }
                    }
                });
            }
            return convertView;
        }


        class MessageViewHolder {
            TextView contentView;
            TextView levelView;
            TextView nameView;
            TextView countView;
            SimpleDraweeView giftImageView;
            LinearLayout giftLayout;
            LinearLayout levelLayout;
            LinearLayout giftInfoLayout;

        }

    }

}
