/*
 * Runs the waiting room of one match chat room. It reads a ChatRoomModel from the launching
 * intent, joins the room's IM group and voice room, and draws the observer seat, ten player seats
 * and the narrator through PersonageMatchWaitView. Group chat is relayed into a list. Server calls
 * go through the WaitingRoomSubscriber presenter, and their answers come back to showResult or
 * showErrorResponse, keyed by the request name string. Popups, dialogs, timers and upload
 * callbacks post integer codes to mainHandler, which carries out the follow-up step on its own
 * thread. Shared fields such as roomModel, seatInfo, teamSlots, teamPosition, onSeat and isOwner
 * tie these paths together, and initData must run first because nearly every method reads
 * roomModel.
 */
package com.draledex.game.page.match.personagematch;

import android.Manifest;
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

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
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
import com.draledex.game.page.match.WaitingRoomSubscriber;
import com.draledex.game.page.match.WaitingRoomView;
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
 * Serves as the WaitingRoomView of its presenter, as the text-send listener of its InputDialog and
 * as a live-player listener, so server answers, typed chat and player events all arrive as calls
 * on this one activity.
 */
public class WaitingPersonageActivity extends BaseMVPActivity implements WaitingRoomView,
        InputDialog.OnTextSendListener,
        ITXLivePlayListener {

    /**
     * Obtained in initData. The upload starts in onUploadSignReady and in handler case 300 both
     * hand it imagePath and uploadCallback.
     */
    private FileUploader fileUploader;
    /**
     * Local path of the picture to upload. It is set from the gallery result (request 200) or from
     * the crop result, and case 92014 clears it before a new pick starts.
     */
    private String imagePath;
    /**
     * Passed to checkPermissions by case 92014 before the gallery is opened.
     */
    final String[] readStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
    final String[] cameraPermission = {Manifest.permission.CAMERA};
    final String[] cameraAudioPermission = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Names the flow that is waiting on a permission grant. onPermissionGranted and
     * showPermissionDenied branch on it, and case 92014 sets it to "img".
     */
    private String permissionAction;

    /**
     * Rows of the report list. When a row is tapped, the string at that position is sent as the
     * content field of the inform request.
     */
    private static final String[] reportReasons = {"", "",
            "", "", ""};
    /**
     * Checked when request 100 returns. Its path becomes the source image for the square crop.
     */
    private Uri photoUri;
    /**
     * Crop output target inside the app's external cache directory. It is fixed in initData and
     * given to ClipImageActivity as the output path.
     */
    private String clipOutputPath;

    // 运行时权限检查
    private boolean needPermissionCheck;
    /**
     * Created lazily in checkPermissions, which also sets needPermissionCheck to true on that
     * first call. After a denial needPermissionCheck is false, which makes the next
     * checkPermissions call skip the check and re-arm it.
     */
    private PermissionChecker permissionChecker;

    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Chat list, fed by MessageAdapter from messages and switched between transcript modes by the
     * scroll listener set in initMatchViews.
     */
    @BindView(R.id.list)
    ListView lv_play_message;

    /**
     * The message this user is sending. sendCallback appends it to messages only after the group
     * send succeeds, so the user's own line appears once the IM service accepts it. initMatchViews
     * also reuses it for the room's entry notice.
     */
    private MyTMessage pendingMessage;
    /**
     * Room description taken from the "matchModel" intent extra. onSwitchoverFightRoom and
     * onLiveStatus overwrite some of its fields while the room stays open.
     */
    private ChatRoomModel roomModel;
    /**
     * Latest seat snapshot accepted by refreshSeats. sendSeatNotify, selectSeat, exitRoom and
     * several handler cases read its seats, observer and narrator from here.
     */
    private ChateSeatInfo seatInfo;
    /**
     * Created on the first tap of the setting icon and reused afterwards.
     */
    ChatSettingTwoDialog settingDialog;
    ChatGameNamePopup relevanceDialog;
    LiveNamePopup liveListDialog;
    /**
     * Shared slot reused by several flows. Each new simple dialog replaces the reference, so the
     * submitButton listeners wired in cases 92020 and 92023 attach to the dialog just created
     * there.
     */
    ChatSimpleDialog confirmDialog;
    ChatSimpleDialog takeoffDialog;
    ChatSimpleDialog seatNotifyDialog;

    /**
     * Backing list of MessageAdapter. Entries are appended by the group listener, by sendCallback
     * and by the entry notice, and the shown code removes none.
     */
    private List<MyTMessage> messages = new ArrayList<>();
    private String imId;
    private String liveUserIcon;
    @BindView(R.id.title_info)
    TextView title_info;
    /**
     * True when the logged-in user id equals roomModel.user_id. It is set in initMatchViews and
     * recomputed by refreshAfterLogin. It picks the voice role, the exit path, the visible
     * controls and the handling of command 2304.
     */
    private boolean isOwner = false;
    /**
     * Set just before a user_homepage_simple request so that showHomePage knows whose profile
     * arrives. selectSeat sets it for player seats, case 92007 sets it for the narrator, and it is
     * false for the observer seat and for chat-line taps. showHomePage offers the kick button when
     * the owner views a profile with this flag set.
     */
    private boolean isViewingNarrator = false;
    /**
     * Marks that the requested profile is the narrator's. showHomePage then kicks through the
     * 92028 confirmation instead of a seat kick, and skips the region and grade line.
     */
    private boolean isNarrator = false;
    /**
     * Current picture of the help overlay, advanced by clickhelp from 1 to 5.
     */
    private int helpStep = 1;

    @BindView(R.id.chat_help)
    ImageView chat_help;
    @BindView(R.id.btn_voice)
    ImageView btn_voice;
    @BindView(R.id.btn_mic)
    ImageView btn_mic;
    @BindView(R.id.btn_message)
    ImageView btn_message;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.cancel_list_btn)
    ImageView cancel_list_btn;

    @BindView(R.id.iv_share)
    ImageView iv_share;

    @BindView(R.id.iv_setting)
    ImageView iv_setting;
    // 登录提示框是否已弹出
    boolean loginDialogShown = false;
    /**
     * Same guard as loginDialogShown, but for the prompt of checkGuestLogin. Both dialog buttons
     * clear it so that a later check can prompt again.
     */
    boolean guestDialogShown = false;
    // 绑定手机号提示框是否已弹出
    boolean phoneDialogShown = false;
    /**
     * Container into which initMatchViews adds the PersonageMatchWaitView.
     */
    @BindView(R.id.member_layout)
    LinearLayout member_layout;
    /**
     * Built in initMatchViews with mainHandler and isOwner. It is then updated through updateSeat,
     * showLiver, hideLiver, showPrepare and the visibility setters.
     */
    PersonageMatchWaitView matchView;
    /**
     * True while this user holds a seat. It is set by a seat snapshot or a successful
     * chat_room_hold, and cleared by a quit, a kick event or a snapshot without this user. It
     * blocks seat changes in case 92001 and makes exitRoom warn first.
     */
    private boolean onSeat = false;
    /**
     * Recomputed on every accepted snapshot. It is cleared before the seat scan and set when one
     * of the ten player seats belongs to this user.
     */
    private boolean hasSeat = false;
    private String narrateCloudId;
    /**
     * Game launch data passed as the "gamedata" extra by launchSgame. It comes from onNotice or
     * from the snapshot's game_context, and the enter button's visibility follows it in both
     * places.
     */
    private String gameContext = "";
    /**
     * Serial of the last seat snapshot that was applied. The start value of -1 lets the first
     * snapshot with serial 0 or more through.
     */
    private int lastSerialId = -1;
    ChatSimpleDialog enterLiveDialog;
    /**
     * Slot recorded by joinMatchSeat for the "-1" and "-2" requests and reused by case 92021. It
     * starts at -1.
     */
    private int pendingSeatSlot = -1;
    /**
     * A value of 1 means the room charges an entry fee. It picks the non-refund warnings in
     * clicktakeoff and exitRoom, and is refreshed when the room switches fights.
     */
    private int isExpense = 0;
    /**
     * This user's game bindings whose region equals roomModel.region. They are filled from
     * user_game_relevance_homepage and offered in ChatGameNamePopup.
     */
    private ArrayList<InformationModel> relevanceList = new ArrayList<>();
    /**
     * Id of the chosen game binding, sent as game_relevance_id in chat_room_hold.
     */
    private String relevanceId = "";
    /**
     * Fee amount carried across AccountActivity (request 208), sent as expense_count when that
     * activity returns.
     */
    private String expenseCount = "";

    /**
     * IM group wrapper for imId. onDestroy removes its listener and then nulls it.
     */
    public GroupChatManager2 chatGroup;
    private MessageAdapter messageAdapter;
    /**
     * Pixel height of the status bar, left at 0 when the platform dimension is absent.
     */
    private int statusBarHeight = 0;
    /**
     * Mirrors whether the chat list is scrolled to its end. The scroll listener keeps it and the
     * transcript mode in step.
     */
    private boolean autoScroll = true;
    /**
     * Holds two entries, team then index, for the seat being requested. Case 92001 fills it from
     * msg.obj, and every chat_room_hold body sends both entries.
     */
    ArrayList<String> teamSlots = new ArrayList<>();
    /**
     * Holds two entries, team then index, for the seat this user holds. refreshSeats fills it, and
     * chat_room_quit and case 92005 send it.
     */
    ArrayList<String> teamPosition = new ArrayList<>();
    StartGamePopup startGamePopup;
    NarrateListPopup narrateListPopup;
    TeamLinkDialog seatDialog;
    MatchResultPopup fightResultPopup;
    MatchSelectPopup balanceDialog;
    /**
     * Created once in initMatchViews. showInputBar resizes it and shows it.
     */
    private InputDialog inputDialog;
    /**
     * Released in onDestroy when set.
     */
    private TXCloudVideoView videoView;
    private TXLivePlayer livePlayer = null;
    private int pendingAction = 1;
    /**
     * The mic starts closed and the speaker open. The button handlers flip these flags after
     * calling the engine.
     */
    private boolean micOn = false;
    private boolean speakerOn = true;
    /**
     * Price confirmation popup, rebuilt for each fee prompt (chat_room_hold_err and
     * vcoin_balance).
     */
    SeatPriceDialog ruleAgreeDialog;
    /**
     * Daemon timer that posts 94001 every 500 ms so the voice engine is polled on the handler
     * thread. It is cancelled in onDestroy.
     */
    Timer pollTimer;
    /**
     * Non-daemon timer of the start-game countdown. startCountdown creates a new one each time.
     */
    private Timer countdownTimer;
    private int countdownValue = 10;
    /**
     * Set by onFightResult and sent together with the result form in case 92015.
     */
    private String rivalId;
    private String fightId;
    /**
     * Index of the chosen row in the match switch list, or -1 for none. matchSelectedMap holds 1
     * for the chosen position and 0 for the others.
     */
    private int selectedMatchIndex = -1;
    private HashMap<Integer, Integer> matchSelectedMap = new HashMap<>();
    MatchListAdapter matchListAdapter;
    private ArrayList<AOFListModel> matchList = new ArrayList<>();
    private AruleModel ruleModel;
    private ExplainPopup explainPopup;
    /**
     * Participant list of one fight, shown in ParticipantPopup.
     */
    private AudListModel audienceList;
    private ParticipantPopup participantPopup;
    /**
     * Narrator picked in case 92029. Its price and user id feed the balance prompt and
     * narrate_order.
     */
    private NListModel selectedNarrate;
    /**
     * Live room picked for entry. joinLiveRoom reads its narrate_id.
     */
    private ChatToLiveModel selectedLive;
    private ArrayList<ChatToLiveModel> liveList = new ArrayList<>();
    /**
     * Last password typed in the password dialog, passed to joinLiveRoom.
     */
    private String password = "";
    private Dialog passwordDialog;

    /**
     * Ticket id taken from error -901, used when case 8004 opens TicketPayActivity.
     */
    private String ticketId = "";

    // 语音参数
    private static String sdkAppId = "";
    private static String sdkAppKey = "";
    /**
     * Static, so it is computed once per process from the clock in milliseconds and shared by
     * every instance of this activity. It is the voice user id given to SetAppInfo.
     */
    private static String sdkUserId = Long.toString(System.currentTimeMillis());
    /**
     * Engine singleton, set up in initVoiceEngine and driven by Poll through case 94001.
     */
    private GCloudVoiceEngine voiceEngine;
    /**
     * Live room returned by room_enter. It is kept until base_gift_list returns and decides which
     * watch activity opens.
     */
    private LiveModelW liveModel;

    /**
     * Send result for typed chat. On success the pending message is appended and the list
     * refreshed. On failure, code 10017 shows the muted notice, 80001 shows its own tip, and other
     * codes show the IM error text; nothing is appended in any failure case.
     */
    private GroupChatManager2.MessageCallback sendCallback = new GroupChatManager2.MessageCallback() {
        @Override
        public void onSuccess() {
            LogUtil.debug("", "send--->succ");
            messages.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int i, String s) {
            LogUtil.debug("", "code--->" + i + "--->msg:" + s);
            if (i == 80001) {
                showTip("");
            } else if (i == 10017) {
                showTip("您已被主播禁言");
            } else {
                showTip(s);
            }

        }
    };

    /**
     * IM events of this room. The listener is attached only after joinGroup succeeds, and
     * onDestroy detaches it.
     */
    private GroupChatManager2.GroupChatListener groupListener = new GroupChatManager2.GroupChatListener() {
        @Override
        public void onMessages(List<MyTMessage> list) {
            // An empty batch is ignored. The whole batch is appended, but only its first entry is
            // tested for the system entry event, and only the owner hears the sound. The
            // MediaPlayer is created once and then replayed.
            if (list.size() > 0) {
                MyTMessage mytimMessage = list.get(0);
                messages.addAll(list);
                messageAdapter.notifyDataSetChanged();
                // 系统入场提醒
                if (mytimMessage.name.equals("") && mytimMessage.type.equals("enter")) {
                    // 判断是否主播
                    if (isOwner) {
                        if (enterSound == null) {
                            enterSound = MediaPlayer.create(WaitingPersonageActivity.this, R.raw.obyinyue);
                        }
                        enterSound.start();
                    }
                }
            }
        }

        @Override
        public void onCommand(String action, String direction, int value) {
            // Only command value 2304 is handled. A non-owner gets the seat notice through case
            // 92006 500 ms later. The owner has the prepare view marked with direction, which case
            // 92005 on the sending side sets to the sender's team plus index or to "narrator".
            if (value == 2304) {
                if (!isOwner) {
                    mainHandler.sendEmptyMessageDelayed(92006, 500);
                } else {
                    matchView.showPrepare(direction);
                }
            }
        }

        @Override
        public void onNotice(String ruleContext) {
            // A non-empty rule context is kept in gameContext and handed 500 ms later to case
            // 92011, which opens the start-game popup and its countdown. An empty one hides the
            // enter button and clears gameContext.
            if (!AppUiUtils.isEmptyOrNull(ruleContext)) {
                gameContext = ruleContext;
                Message message = new Message();
                message.what = 92011;
                message.obj = ruleContext;
                mainHandler.sendMessageDelayed(message, 500);
                matchView.chatEnterBtn.setVisibility(View.VISIBLE);
            } else {
                matchView.chatEnterBtn.setVisibility(View.GONE);
                gameContext = "";
            }
        }

        @Override
        public void onRoomEvent(CustomChatMessage customChatMessage) {
            // A "kick" event also clears this user's seat state. Every event, kick or not, shows
            // its text in a dialog whose single button only dismisses it.
            if (customChatMessage.type.equals("kick")) {
                cancel_list_btn.setVisibility(View.GONE);
                onSeat = false;
            }
            CommonDialog confirmDialog1 = new CommonDialog(WaitingPersonageActivity.this, R.style.dialog_commonThree, false);
            confirmDialog1.applyWidth(confirmDialog1);
            confirmDialog1.setCancelable(true);
            confirmDialog1.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            confirmDialog1.setLargeTitle("");
            confirmDialog1.setMessageLeft(customChatMessage.text);

            confirmDialog1.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog1.show();
        }

        @Override
        public void onSwitchoverFightRoom(CustomChatMessage customChatMessage) {
            //确保在切换比赛的时候房间价格跟着变化
            isExpense = customChatMessage.is_expense;

            // The header, share button and status icon are recomputed from the switched fight with
            // the same rules as initMatchViews. The event carries no online count, so the count
            // shown is the one already stored in roomModel.
            title.setText(customChatMessage.activ_name);

            roomModel.region = customChatMessage.region;
            roomModel.activ_id = customChatMessage.activ_id;
            roomModel.activ_type = customChatMessage.activ_type;
            roomModel.image = customChatMessage.image;
            roomModel.title = customChatMessage.activ_name;
            roomModel.fight_id = customChatMessage.fight_id;
            roomModel.activ_status = customChatMessage.activ_status;

            // Sharing needs image, title and fight_id together. If any of them is null or empty,
            // both the share icon and the info button are hidden.
            if (AppUiUtils.isEmptyOrNull(roomModel.image) || AppUiUtils.isEmptyOrNull(roomModel.title) || AppUiUtils.isEmptyOrNull(roomModel.fight_id)) {
                iv_share.setVisibility(View.GONE);
                matchView.setChatInfoBtnVisible(false);
            } else {
                iv_share.setVisibility(View.VISIBLE);
                matchView.setChatInfoBtnVisible(true);
            }

            if (AppUiUtils.isEmptyOrNull(roomModel.region)) {
                title_info.setText("" + roomModel.online_count + "");
            } else {
                title_info.setText(roomModel.region + "" + roomModel.online_count + "");
            }

            updateActivStatus(roomModel.activ_status);
        }

        @Override
        public void onRandom() {
        }

        @Override
        public void onFightResult(String rival_id, String fight_id) {
            // The result popup opens 500 ms later. The rival and fight ids stored below are what
            // case 92015 submits with the result.
            mainHandler.sendEmptyMessageDelayed(92016, 500);
            rivalId = rival_id;
            fightId = fight_id;
        }

        @Override
        public void onUserList(CustomChatMessage customChatMessage) {
        }

        @Override
        public void onSeatInfo(ChateSeatInfo info) {
            // Snapshots from the IM channel pass the same serial check as the snapshot from the
            // intent.
            refreshSeats(info);
        }

        @Override
        public void onLiveStatus(String live_status) {
            // The live button is offered to non-owners while the status is "1". The status is also
            // written back into roomModel.
            if (live_status.equals("1") && !isOwner) {
                matchView.setLiveBtnVisibility(View.VISIBLE);
            } else {
                matchView.setLiveBtnVisibility(View.INVISIBLE);
            }

            roomModel.is_live = live_status;
        }

        @Override
        public void onKickNarrate(String message) {
            // Unlike the other simple dialogs that carry a code, this notice is built without
            // mainHandler.
            confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, null, 92012, message, "", "");
            confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        @Override
        public void onCloseRoom() {
        }
    };

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily made presenter as matchPresenter, so the base class and this
        // activity share one WaitingRoomSubscriber.
        return matchPresenter();
    }

    @OnClick(R.id.iv_setting)
    void clicksetting(View view) {
        // The dialog receives mainHandler. A second tap while it is showing does nothing.
        if (settingDialog == null) {
            settingDialog = new ChatSettingTwoDialog(this, mainHandler);
        }
        if (!settingDialog.isShowing()) {
            settingDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.chat_help)
    void clickhelp(View view) {
        // Each tap shows the next help picture. The fifth tap hides the overlay and leaves
        // helpStep at 5: four taps reach the last picture, and the fifth closes it.
        switch (helpStep) {
            case 1:
                chat_help.setImageResource(R.mipmap.ic_chat_help2);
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
                chat_help.setImageResource(R.mipmap.ic_chat_help2);
                chat_help.setVisibility(View.GONE);
                break;
        }

    }

    @OnClick(R.id.cancel_list_btn)
    void clicktakeoff(View view) {
        // The user must hold a seat with both team and index known; teamPosition is filled by
        // refreshSeats and emptied after a successful quit. In a fee room the quit waits for the
        // non-refund confirmation (92022); otherwise it is sent at once.
        if (teamPosition.isEmpty() || AppUiUtils.isEmptyOrNull(teamPosition.get(0)) || AppUiUtils.isEmptyOrNull(teamPosition.get(1))) {
            showTip("");
        } else {
            if (isExpense == 1) {
                takeoffDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92022, "因个人原因退出比赛，报名费不退!", "", "");
                takeoffDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                showLoading("");
                matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index"}, new String[]{roomModel.user_id, teamPosition.get(0), teamPosition.get(1)}), "chat_room_quit");
            }

        }
    }

    @OnClick(R.id.btn_message)
    void clickMsg(View view) {
        // The guest check runs first and short-circuits, so a guest sees the login prompt and
        // never the phone prompt.
        if (checkGuestLogin() && checkPhoneBound()) {
            showInputBar();
        }
    }

    @OnClick(R.id.btn_voice)
    void clickvoice(View view) {
        // Closing the speaker also hides the talking indicator, since no voice is heard
        // afterwards.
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

    @OnClick(R.id.btn_mic)
    void clickmic(View view) {
        // The mic button is shown to the owner by initMatchViews. It flips the mic and its icon
        // together.
        if (micOn) {
            btn_mic.setImageResource(R.mipmap.btn_mic_close);
            voiceEngine.CloseMic();
        } else {
            btn_mic.setImageResource(R.mipmap.btn_mic_open);
            voiceEngine.OpenMic();
        }
        micOn = !micOn;
    }

    @OnClick(R.id.iv_close)
    void clickClose(View view) {
        // The close icon and the back key both go through exitRoom, so seated users and owners
        // confirm before leaving.
        exitRoom();
    }

    @OnClick(R.id.iv_share)
    void clickShare(View view) {
        showShareDialog();
    }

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

    @Override
    protected void initData() {
        // Order matters here. roomModel must come from the intent before the IM id, views and
        // voice role are set. initMatchViews must run before initVoiceEngine, which reads isOwner,
        // and before refreshSeats, which draws into matchView. joinImGroup returns at once and
        // attaches the listener later.
        fileUploader = FileUploader.getInstance(this);
        clipOutputPath = new File(getExternalCacheDir(), "chosen.jpg").getPath();
        roomModel = (ChatRoomModel) getIntent().getSerializableExtra("matchModel");
        imId = roomModel.im_id;
        chatGroup = new GroupChatManager2(imId);

        isExpense = roomModel.is_expense;

        initStatusBarHeight();
        joinImGroup();
        initMatchViews();
        initVoiceEngine();
        refreshSeats(roomModel.info);
        loadChatHelpFlag();
    }

    private void initVoiceEngine() {
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        voiceEngine = GCloudVoiceEngine.getInstance();
        // The app id, key and per-process user id are set before Init, and engine callbacks are
        // routed to a VoiceNotify instance.
        voiceEngine.SetAppInfo(sdkAppId, sdkAppKey, sdkUserId);
        voiceEngine.Init();
        voiceEngine.SetMode(0);
        voiceEngine.SetNotify(new VoiceNotify());
        // 定时驱动语音引擎回调
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 94001;
                mainHandler.sendMessage(message);
            }
        };
        // Daemon timer, so it does not keep the process alive. It posts first after 500 ms and
        // then every 500 ms.
        pollTimer = new Timer(true);
        pollTimer.schedule(t, 500, 500);
        // The two join calls differ only in role: 1 for the owner, 0 for everyone else. The
        // trailing 5000 matches the value QuitRoom later receives.
        if (isOwner) {
            voiceEngine.JoinNationalRoom(roomModel.im_id, 1, 5000);
        } else {
            voiceEngine.JoinNationalRoom(roomModel.im_id, 0, 5000);
        }
    }

    private void initStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension. An id of 0 means it is absent and
        // leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.debug("", "status_bar_height---->" + statusBarHeight);
    }

    private boolean isSeatOccupied(ChateSeatInfo.SeatUserInfo seatUserInfo) {
        // A seat counts as taken when it exists and carries a non-empty user id. A null seat is
        // treated as free.
        return seatUserInfo != null && !AppUiUtils.isEmptyOrNull(seatUserInfo.user_id);
    }

    private void joinImGroup() {

        // The listener is attached only on success, so after a failed join the room shows a tip
        // and receives no chat or seat events.
        TimGroupManager.joinGroup(imId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                showTip("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + imId);
                chatGroup.addGroupListener(groupListener);
            }

        });

    }

    private void initMatchViews() {

        // 检查是否为房主
        MyUserInfo userInfo = getUserInfo();
        // The owner gets the settings and mic controls; everyone else gets the speaker toggle. A
        // null user or an empty id counts as not the owner.
        if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(roomModel.user_id)) {
            iv_setting.setVisibility(View.VISIBLE);
            isOwner = true;
            btn_mic.setVisibility(View.VISIBLE);
            btn_voice.setVisibility(View.GONE);
        } else {
            isOwner = false;
            iv_setting.setVisibility(View.GONE);
            btn_mic.setVisibility(View.GONE);
            btn_voice.setVisibility(View.VISIBLE);
        }

        matchView = new PersonageMatchWaitView(this, mainHandler, isOwner);
        member_layout.addView(matchView.getView());

        if (roomModel.is_live.equals("1") && !isOwner) {
            matchView.setLiveBtnVisibility(View.VISIBLE);
        } else {
            matchView.setLiveBtnVisibility(View.INVISIBLE);
        }

        // 初始化消息列表
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        // Starts in always-scroll mode so that new lines pull the list to the bottom.
        lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv_play_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Compares first visible index plus visible count with the total. With 20 items,
                // first 12 and 8 visible, 12 + 8 = 20, so auto-scroll stays on. After scrolling up
                // to first 5, 5 + 8 = 13, so new lines no longer move the list.
                if (i2 == (i + i1)) {
                    autoScroll = true;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    autoScroll = false;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });

        // 如果有入场通知，则显示
        if (!TextUtils.isEmpty(roomModel.message)) {
            // The entry notice is added locally as a "system_msg" line without going through IM.
            pendingMessage = new MyTMessage();
            pendingMessage.content = roomModel.message;
            pendingMessage.action = "system_msg";
            pendingMessage.name = "";
            messages.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
        }

        title.setText(roomModel.title);

        if (AppUiUtils.isEmptyOrNull(roomModel.image) || AppUiUtils.isEmptyOrNull(roomModel.title) || AppUiUtils.isEmptyOrNull(roomModel.fight_id)) {
            iv_share.setVisibility(View.GONE);
            matchView.setChatInfoBtnVisible(false);
        } else {
            iv_share.setVisibility(View.VISIBLE);
            matchView.setChatInfoBtnVisible(true);
        }

        // The header text joins the region, when present, with the online count.
        if (AppUiUtils.isEmptyOrNull(roomModel.region)) {
            title_info.setText("" + roomModel.online_count + "");
        } else {
            title_info.setText(roomModel.region + "" + roomModel.online_count + "");
        }

        updateActivStatus(roomModel.activ_status);

        // Made once and reused. This activity is its send listener, so typed text reaches
        // onTextSend.
        inputDialog = new InputDialog(this, R.style.InputDialog, "", false);
        inputDialog.setmOnTextSendListener(this);
    }

    private void refreshSeats(ChateSeatInfo info) {

        // The header, share button and status icon are redrawn on every call, even for a snapshot
        // whose serial is too old.
        if (AppUiUtils.isEmptyOrNull(roomModel.image) || AppUiUtils.isEmptyOrNull(roomModel.title) || AppUiUtils.isEmptyOrNull(roomModel.fight_id)) {
            iv_share.setVisibility(View.GONE);
            matchView.setChatInfoBtnVisible(false);
        } else {
            iv_share.setVisibility(View.VISIBLE);
            matchView.setChatInfoBtnVisible(true);
        }

        if (AppUiUtils.isEmptyOrNull(roomModel.region)) {
            title_info.setText("" + info.online_count + "");
        } else {
            title_info.setText(roomModel.region + "" + info.online_count + "");
        }

        updateActivStatus(roomModel.activ_status);

        // Stored before the serial check, so even a stale snapshot updates it.
        narrateCloudId = info.narrate.cloud_user_id;
        // Seats are redrawn only for a larger serial. After 7 is applied, a late 6 or a repeated 7
        // is skipped, while 8 is applied and stored.
        if (info.serial_id > lastSerialId) {
            lastSerialId = info.serial_id;

            seatInfo = info;
            MyUserInfo userInfo = getUserInfo();

            // 修改观众
            if (isSeatOccupied(info.OB) && info.OB_online.equals("1")) {
                // Seat 0 is the observer, drawn as present only when taken and OB_online is "1".
                // Player seats 1 to 5 are A1 to A5, and 6 to 10 are B1 to B5. Every call also
                // passes the narrator buyer id and the narrator.
                matchView.updateSeat(0, true, info.OB, info.buy_narrate_user_id, info.narrate);
            } else {
                matchView.updateSeat(0, false, info.OB, info.buy_narrate_user_id, info.narrate);
            }
            // 修改A1
            hasSeat = false;
            // When a player seat's user id matches this user, teamPosition is rewritten with that
            // seat's index. If the same id appeared on two seats, the one later in the scan would
            // win.
            if (isSeatOccupied(info.A1)) {
                matchView.updateSeat(1, true, info.A1, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.A1.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("1");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(1, false, info.A1, info.buy_narrate_user_id, info.narrate);
            }
            // 修改A2
            if (isSeatOccupied(info.A2)) {
                matchView.updateSeat(2, true, info.A2, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.A2.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("2");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(2, false, info.A2, info.buy_narrate_user_id, info.narrate);
            }
            // 修改A3
            if (isSeatOccupied(info.A3)) {
                matchView.updateSeat(3, true, info.A3, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.A3.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("3");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(3, false, info.A3, info.buy_narrate_user_id, info.narrate);
            }
            // 修改A4
            if (isSeatOccupied(info.A4)) {
                matchView.updateSeat(4, true, info.A4, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.A4.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("4");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(4, false, info.A4, info.buy_narrate_user_id, info.narrate);
            }
            // 修改A5
            if (isSeatOccupied(info.A5)) {
                matchView.updateSeat(5, true, info.A5, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.A5.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("5");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(5, false, info.A5, info.buy_narrate_user_id, info.narrate);
            }
            // 修改B1
            if (isSeatOccupied(info.B1)) {
                matchView.updateSeat(6, true, info.B1, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.B1.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("1");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(6, false, info.B1, info.buy_narrate_user_id, info.narrate);
            }
            // 修改B2
            if (isSeatOccupied(info.B2)) {
                matchView.updateSeat(7, true, info.B2, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.B2.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("2");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(7, false, info.B2, info.buy_narrate_user_id, info.narrate);
            }
            // 修改B3
            if (isSeatOccupied(info.B3)) {
                matchView.updateSeat(8, true, info.B3, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.B3.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("3");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(8, false, info.B3, info.buy_narrate_user_id, info.narrate);
            }
            // 修改B4
            if (isSeatOccupied(info.B4)) {
                matchView.updateSeat(9, true, info.B4, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.B4.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("4");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(9, false, info.B4, info.buy_narrate_user_id, info.narrate);
            }
            // 修改B5
            if (isSeatOccupied(info.B5)) {
                matchView.updateSeat(10, true, info.B5, info.buy_narrate_user_id, info.narrate);
                if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(info.B5.user_id)) {
                    teamPosition.clear();
                    teamPosition.add("");
                    teamPosition.add("5");
                    hasSeat = true;
                    cancel_list_btn.setVisibility(View.VISIBLE);
                }
            } else {
                matchView.updateSeat(10, false, info.B5, info.buy_narrate_user_id, info.narrate);
            }
            // onSeat follows the scan result. Off a seat, the cancel and enter buttons are hidden;
            // on a seat, the enter button depends on the snapshot's game_context.
            if (hasSeat) {
                onSeat = true;
                if (!TextUtils.isEmpty(info.game_context)) {
                    gameContext = info.game_context;
                    matchView.chatEnterBtn.setVisibility(View.VISIBLE);
                } else {
                    matchView.chatEnterBtn.setVisibility(View.GONE);
                }
            } else {
                onSeat = false;
                cancel_list_btn.setVisibility(View.GONE);
                matchView.chatEnterBtn.setVisibility(View.GONE);
            }
            // 修改解说
            if (isSeatOccupied(info.narrate)) {
                // The narrator row shows icon and nickname when the narrator seat has a user id,
                // and is hidden otherwise.
                matchView.showLiver(info.narrate.user_icon, info.narrate.user_nick);
            } else {
                matchView.hideLiver();
            }
        }
    }

    private void updateActivStatus(String status) {
        // APPLY and PROCEED show their own icons. A null, empty or any other status hides the
        // indicator.
        if (AppUiUtils.isEmptyOrNull(status)) {
            matchView.setChatInfoState(View.INVISIBLE, R.mipmap.chat_state_apply);
        } else {
            if (status.equals("APPLY")) {
                matchView.setChatInfoState(View.VISIBLE, R.mipmap.chat_state_apply);
            } else if (status.equals("PROCEED")) {
                matchView.setChatInfoState(View.VISIBLE, R.mipmap.chat_state_proceed);
            } else {
                matchView.setChatInfoState(View.INVISIBLE, R.mipmap.chat_state_apply);
            }
        }
    }

    private void showInputBar() {
        // Stretches the input dialog to the display width and requests the soft keyboard before
        // showing it.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = inputDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        inputDialog.getWindow().setAttributes(lp);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
    }

    protected WaitingRoomSubscriber matchPresenter() {
        // Creates the presenter on first use with this activity as its view. Later calls return
        // the same object.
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
    public void setData(List listData) {
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showResult(Object o, String requestCode) {
        // Loading is cleared before dispatching on the request name. Branches that chain another
        // request show it again.
        hideLoading();
        if (requestCode.equals("user_game_relevance_homepage")) {
            ArrayList<InformationModel> modelList = (ArrayList<InformationModel>) o;
            for (InformationModel in : modelList) {
                // Keeps only bindings whose region equals the room's. The list is appended to
                // here, so case 92001 empties it before asking again.
                if (in.getRegion().equals(roomModel.region)) {
                    relevanceList.add(in);
                }
            }

            // With no binding for this region, a dialog built with code 92003 appears; case 92003
            // opens BindingActivity with request 923.
            if (relevanceList.size() > 0) {
                relevanceDialog = new ChatGameNamePopup(this, mainHandler, relevanceList);
                relevanceDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92003, "", "", "");
                confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else if (requestCode.equals("chat_room_hold")) {
            String returnino = (String) o;
            // The hold answer is a "fail" or "success" string. On success the user is marked
            // seated before the next snapshot fills teamPosition.
            if (returnino.equals("fail")) {
                showTip("");
            } else if (returnino.equals("success")) {
                onSeat = true;
                cancel_list_btn.setVisibility(View.VISIBLE);
                showTip("");
            }
        } else if (requestCode.equals("chat_room_kick")) {
            String returnino = (String) o;
            if (returnino.equals("fail")) {
                showTip("");
            } else if (returnino.equals("success")) {

            }
        } else if (requestCode.equals("activ_empty_link")) {
            String str = (String) o;
            if (str.equals("fail")) {
                showTip("");
            } else if (str.equals("success")) {
                showTip("");
            }
        } else if (requestCode.equals("activ_copy_link")) {
            String str = (String) o;
            if (str.equals("fail")) {
                showTip("");
            } else if (str.equals("success")) {
                // After a link is stored, the prepare view is reset.
                showTip("");
                matchView.showPrepare("");
            }
        } else if (requestCode.equals("activ_begin_next")) {
            ResultModel rm = (ResultModel) o;
            if (rm.result.equals("fail")) {
                showTip(rm.message);
            } else if (rm.result.equals("success")) {

            }
        } else if (requestCode.equals("chat_room_quit")) {
            String returnino = (String) o;
            // On success the seat state and the cancel button are cleared here ahead of the next
            // snapshot.
            if (returnino.equals("fail")) {
            } else if (returnino.equals("success")) {
                onSeat = false;
                teamPosition.clear();
                cancel_list_btn.setVisibility(View.GONE);
            }
        } else if (requestCode.equals("chat_room_out")) {
            // Leaving and closing finish the activity only once the server answers.
            finish();
        } else if (requestCode.equals("chat_room_close")) {
            finish();
        } else if (requestCode.equals("follow_enhance")) {
            // The cached profile's isFollow and the visible follow buttons are both updated, so a
            // second tap sends the opposite request.
            showTip("");
            if (profileData != null) {
                profileData.isFollow = "1";
            }
            if (profilePopup != null && profilePopup.isShowing()) {
                profilePopup.followView.setText("");
            }
            if (homePopup != null && homePopup.isShowing()) {
                homePopup.followButton.setText("");
            }
        } else if (requestCode.equals("un_follow_enhance")) {
            showTip("取消关注成功");
            if (profileData != null) {
                profileData.isFollow = "0";
            }
            if (profilePopup != null && profilePopup.isShowing()) {
                profilePopup.followView.setText("");
            }
            if (homePopup != null && homePopup.isShowing()) {
                homePopup.followButton.setText("");
            }
        } else if (requestCode.equals("user_homepage_simple")) {
            // Profile answers arrive wrapped in BaseEntity. The HomePageSimple inside is shown
            // using the flags the caller set.
            BaseEntity bs = (BaseEntity) o;
            HomePageSimple rs = (HomePageSimple) bs.result_json;
            showHomePage(rs);
        } else if (requestCode.equals("submit_fight_result")) {
            String str = (String) o;
            if (str.equals("fail")) {
            } else if (str.equals("success")) {
                showTip("");
            }
        } else if (requestCode.equals("activ_rule")) {
            // Fills the rule popup. The award line gets a white span and then a main_yellow span
            // to its end. The price and notice blocks are hidden when their text is null or empty.
            ruleModel = (AruleModel) o;
            if (explainPopup == null) {
                explainPopup = new ExplainPopup(this);
            }
            explainPopup.introText.setText(ruleModel.getActiv_intro().replace("", "\n"));
            explainPopup.patternText.setText("" + ruleModel.getPattern() + "");
            String jackpot = "" + ruleModel.getAward_name();
            int firsrIndex = jackpot.indexOf("");
            int firstLength = "".length();

            SpannableStringBuilder style = new SpannableStringBuilder(jackpot);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), firsrIndex, firsrIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_yellow)), firsrIndex + firstLength, jackpot.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            explainPopup.titleText.setText(style);
            if (!AppUiUtils.isEmptyOrNull(ruleModel.getExpense_count())) {
                explainPopup.priceLayout.setVisibility(View.VISIBLE);
                explainPopup.priceText.setText(ruleModel.getExpense_count() + "");
            } else {
                explainPopup.priceLayout.setVisibility(View.GONE);
            }
            if (!AppUiUtils.isEmptyOrNull(ruleModel.getNotice_matters())) {
                explainPopup.priceLayout2.setVisibility(View.VISIBLE);
                explainPopup.intro2Text.setText(ruleModel.getNotice_matters().replace("", "\n"));
            } else {
                explainPopup.priceLayout2.setVisibility(View.GONE);
            }
            explainPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (requestCode.equals("activ_ob_fight_list")) {
            // The adapter and popup are made once, and the adapter is attached at creation. With
            // exactly one match the list is set to 155 dp high. setItems clears any earlier
            // selection.
            matchList = (ArrayList<AOFListModel>) o;
            if (matchList.size() > 0) {
                if (matchListAdapter == null) {
                    matchListAdapter = new MatchListAdapter();
                }

                if (balanceDialog == null) {
                    balanceDialog = new MatchSelectPopup(this, mainHandler);
                    balanceDialog.matchList.setAdapter(matchListAdapter);
                }
                if (matchList.size() == 1) {
                    balanceDialog.matchList.getLayoutParams().height = AppUiUtils.dpToPixels(this, 155.0F);
                }
                matchListAdapter.setItems(matchList);
                matchListAdapter.notifyDataSetChanged();
                balanceDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                showTip("暂无可切换的比赛");
            }
        } else if (requestCode.equals("activ_user_detail_list")) {
            audienceList = (AudListModel) o;
            if (participantPopup == null) {
                participantPopup = new ParticipantPopup(this);
                participantPopup.closeButton.setText("");
            }
            participantPopup.bindData(audienceList);
            participantPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (requestCode.equals("activ_ob_swithover_fight")) {
            showTip("");
        } else if (requestCode.equals("live_list")) {
            // liveList is replaced by the answer. A single room skips the chooser and asks for
            // confirmation directly with code 93003. Several rooms open LiveNamePopup, and case
            // 93004 picks from liveList by position.
            liveList.clear();
            liveList = (ArrayList<ChatToLiveModel>) o;
            if (liveList == null || liveList.size() == 0) {
                showTip("");
            } else {
                if (liveList.size() == 1) {
                    selectedLive = liveList.get(0);
                    if (enterLiveDialog == null) {
                        enterLiveDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 93003, "是否进入直播间", "", "");
                    }
                    if (!enterLiveDialog.isShowing()) {
                        enterLiveDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    liveListDialog = new LiveNamePopup(this, mainHandler, liveList);
                    liveListDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        } else if (requestCode.equals("room_enter")) {
            // Entering a live room takes two requests: room_enter returns the room, then
            // base_gift_list is fetched before the watch screen opens.
            liveModel = (LiveModelW) o;
            showLoading("");
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        } else if (requestCode.equals("base_gift_list")) {
            hideLoading();
            // Picks the watch activity. MATCH rooms use WatchMatchHActivity; otherwise scren_type
            // and then bt_status choose among the three other watch activities.
            liveModel.user_icon = liveUserIcon;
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
        } else if (requestCode.equals("chat_room_hold_err")) {
            hideLoading();
            ArrayList<String> data = (ArrayList<String>) o;
            // A fee is needed to take the seat. The popup gets the answer's data list and type
            // "0", unlike the narrator price prompt below, which passes "1".
            ruleAgreeDialog = new SeatPriceDialog(this, mainHandler, data, "0", "本场比赛需要支付报名费 ");
            ruleAgreeDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (requestCode.equals("ob_abolish_activ")) {
            hideLoading();
            showTip("成功取消比赛");
        } else if (requestCode.equals("narrate_list")) {
            hideLoading();
            ArrayList<NListModel> list = (ArrayList<NListModel>) o;
            // An empty list shows a notice instead of the popup.
            if (list.size() > 0) {
                if (narrateListPopup == null) {
                    narrateListPopup = new NarrateListPopup(this, mainHandler);
                }
                narrateListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                narrateListPopup.setItems(list);
            } else {
                confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92012, "暂无空闲的解说", "", "");
                confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else if (requestCode.equals("vcoin_balance")) {
            hideLoading();
            // The price prompt receives two entries, the coin balance and then the narrator's
            // price.
            AccountModel model = (AccountModel) o;
            ArrayList<String> data = new ArrayList<>();
            data.add(model.vcoin_balance);
            data.add(selectedNarrate.getPrice());
            ruleAgreeDialog = new SeatPriceDialog(this, mainHandler, data, "1", "" + selectedNarrate.getGrade() + "" + selectedNarrate.getUser_nick() + "");
            ruleAgreeDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity err) {
        // Error codes are compared as strings. Unmatched codes show the server message.
        hideLoading();
        if (err.getCode().equals("-53")) {
            LogUtil.debug("", "fragment--->房间已关闭！");
            showTip("");
        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("", "err.result_json--->" + err.result_json_not_resolve.toString());
            // Error -901 carries the ticket id in result_json_not_resolve. The popup gets
            // mainHandler, and case 8004 opens the payment screen with that id.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("", "ticket_id--->" + ticketId);
            new PlayMessagePopup(WaitingPersonageActivity.this, "buy_ticket", "", "", "",
                    "", mainHandler);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            // Errors -4 and -902 both open the password dialog, -4 with a tip first. A submit with
            // text calls joinLiveRoom with it. The dialog is dismissed before the empty check, so
            // an empty submit ends with a tip and no dialog.
            if (err.getCode().equals("-4")) {
                showTip("");
            }
            passwordDialog = DialogUtils.createPasswordDialog(this, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_pwd_cancel) {
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                    } else if (v.getId() == R.id.btn_pwd_submit) {
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        EditText et = (EditText) v.getTag();
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            showTip("");
                        } else {
                            password = et.getText().toString();
                            joinLiveRoom(password);
                        }
                    }
                }
            });
            passwordDialog.setCancelable(false);
        } else if (err.getCode().equals("-5101")) {
            // Error -5101 shows a tip and turns loading back on after the hideLoading above.
            showTip("");
            showLoading("");
        } else if (err.getCode().equals("default")) {
            confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92012, "参与本场比赛,就能选择心仪的解说", "", "");
            confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            showTip(err.getMessage());
        }
    }

    @Override
    public void showToast(String message) {
        showTip(message);
        hideLoading();
    }

    @Override
    public void onTextSend(String inputMessage) {
        // Empty text and text longer than 60 characters are refused with a tip: 60 characters pass
        // and 61 do not.
        if (TextUtils.isEmpty(inputMessage)) {
            showTip("");
        } else if (inputMessage.length() > 60) {
            showTip("请输不要超过60个字符");
        } else {
            try {
                LogUtil.debug("", "---msg:" + inputMessage);
                // The outgoing message is built from the stored user and kept in pendingMessage
                // for sendCallback. A NullPointerException, for example from a null user, is
                // caught and the text is dropped without a tip.
                MyUserInfo user = matchPresenter().getUserInfo(this);
                pendingMessage = new MyTMessage();
                pendingMessage.content = inputMessage;
                pendingMessage.action = "my_simple_msg";
                pendingMessage.identifier = user.cloud_user_id;
                pendingMessage.name = user.user_name;
                pendingMessage.user_id = user.user_id;
                if (!AppUiUtils.isEmptyOrNull(user.level_viewer)) {
                    pendingMessage.level = user.level_viewer;
                }
                chatGroup.sendGroupText(inputMessage, sendCallback);
            } catch (NullPointerException ex) {
            }
        }

    }

    @Override
    public void onRoomRefresh() {

    }

    @Override
    public void onPlayEvent(int event, Bundle param) {

    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * Returns true when a user with a token is stored. Otherwise it shows the login prompt, unless
     * one is already open, and returns false. Choosing login stops push and starts LoginActivity
     * with request 209.
     */
    public boolean checkLoginDialog() {
        boolean isLogin = false;
        MyUserInfo userInfo = matchPresenter().getUserInfo(this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            if (loginDialogShown) {

            } else {
                loginDialogShown = true;
                CommonDialog confirmDialog1 = new CommonDialog(this, R.style.dialog_commonTwo, false);
                confirmDialog1.applyWidth(confirmDialog1);
                confirmDialog1.setCancelable(false);
                confirmDialog1.setTitle("");
                confirmDialog1.setMessage("当前模式为游客模式,是否登录?");

                confirmDialog1.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginDialogShown = false;
                        dialog.dismiss();
                    }
                });

                confirmDialog1.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginDialogShown = false;
                        JPushInterface.stopPush(WaitingPersonageActivity.this);
                        LoginActivity.startLoginForResult(WaitingPersonageActivity.this, 209, false);
                        dialog.dismiss();
                    }
                });
                confirmDialog1.show();
            }
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Same check as checkLoginDialog with its own open-prompt flag, except that login is started
     * with the default request.
     */
    public boolean checkGuestLogin() {
        boolean isLogin = false;
        MyUserInfo myUserInfo = matchPresenter().getUserInfo(this);
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.user_token)) {
            if (guestDialogShown) {

            } else {
                guestDialogShown = true;
                CommonDialog confirmDialog1 = new CommonDialog(this, R.style.dialog_commonTwo, false);
                confirmDialog1.applyWidth(confirmDialog1);
                confirmDialog1.setCancelable(false);
                confirmDialog1.setTitle("");
                confirmDialog1.setMessage("当前模式为游客模式,是否登录?");

                confirmDialog1.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guestDialogShown = false;
                        dialog.dismiss();
                    }
                });

                confirmDialog1.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guestDialogShown = false;
                        JPushInterface.stopPush(WaitingPersonageActivity.this);
                        LoginActivity.startLoginForResultDefault(WaitingPersonageActivity.this, false);
                        dialog.dismiss();
                    }
                });
                confirmDialog1.show();
            }
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Returns true when the stored user has a phone number. Otherwise a prompt, one at a time,
     * offers RelevanceActivity. It reads user_phone directly, and the shown callers run
     * checkGuestLogin before it.
     */
    public boolean checkPhoneBound() {
        boolean isBound = false;

        MyUserInfo userInfo = matchPresenter().getUserInfo(this);

        if (AppUiUtils.isEmptyOrNull(userInfo.user_phone)) {
            if (!phoneDialogShown) {
                phoneDialogShown = true;
                CommonDialog confirmDialog1 = new CommonDialog(this, R.style.dialog_commonTwo, false);
                confirmDialog1.applyWidth(confirmDialog1);
                confirmDialog1.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
                confirmDialog1.setCancelable(false);
                confirmDialog1.setTitle("");
                confirmDialog1.setMessage("绑定手机号参与互动");

                confirmDialog1.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phoneDialogShown = false;
                        dialog.dismiss();
                    }
                });

                confirmDialog1.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phoneDialogShown = false;
                        dialog.dismiss();
                        RelevanceActivity.launch(WaitingPersonageActivity.this);
                    }
                });
                confirmDialog1.show();
            }
        } else {
            isBound = true;
        }

        return isBound;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 201 and 209 both rejoin IM and recompute ownership. Request 209, started by
        // checkLoginDialog during a seat request, also fetches game bindings so the seat flow can
        // continue.
        if (requestCode == 201) {
            LogUtil.debug("", "");
            reenterIm();
            refreshAfterLogin();
        } else if (requestCode == 209) {
            LogUtil.debug("", "----->reIM----Aboard");
            reenterIm();
            refreshAfterLogin();
            showLoading("");
            matchPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_homepage");
        } else if (resultCode == -101) {
            hideLoading();
            showTip("");
        } else if (requestCode == 100) {
            // The camera result (100) goes through a 1:1 crop into clipOutputPath, and the crop
            // result then uploads.
            if (resultCode == RESULT_OK && photoUri != null) {
                ClipImageActivity.builder()
                        .setAspectX(1)
                        .setAspectY(1)
                        .setSourcePath(photoUri.getPath())
                        .setOutputPath(clipOutputPath)
                        .startForResult(WaitingPersonageActivity.this, ClipRequestCode.REQUEST_CODE);
            } else {
                showTip("");
            }
        } else if (requestCode == 200) {
            // The gallery result (200) uploads the chosen file directly, through case 300 posted
            // after 300 ms while loading shows.
            if (resultCode == RESULT_OK && data != null) {
                imagePath = FileUtils.getPathFromUri(this, data.getData());
                showLoading("");
                mainHandler.sendEmptyMessageDelayed(300, 300);
            } else {
                showTip("");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                ClipImageActivity.ClipResult clipResult = ClipImageActivity.ClipResult.fromIntent(data);
                imagePath = clipResult.getOutputPath();
                if (imagePath != null) {
                    showLoading("");
                    mainHandler.sendEmptyMessageDelayed(300, 300);
                } else {
                    showTip("");
                }
            }
        } else if (requestCode == 923 && resultCode == 923) {
            if (data != null) {
                relevanceId = data.getStringExtra("game_relevance_id");
                showLoading("");
                matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id"}, new String[]{roomModel.user_id, teamSlots.get(0), teamSlots.get(1), relevanceId}), "chat_room_hold");
            }
        } else if (requestCode == 208) {
            showLoading("");
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id", "expense_count"}, new String[]{roomModel.user_id, teamSlots.get(0), teamSlots.get(1), relevanceId, expenseCount}), "chat_room_hold");
        }
    }

    public void refreshAfterLogin() {
        MyUserInfo userInfo = getUserInfo();
        // Ownership is re-evaluated after login. A new owner gets the speaker closed and the mic
        // controls, and matchView is told the result either way.
        if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.user_id) && userInfo.user_id.equals(roomModel.user_id)) {
            iv_setting.setVisibility(View.VISIBLE);
            voiceEngine.CloseSpeaker();
            matchView.setVoiceIndicatorVisibility(View.GONE);
            btn_mic.setVisibility(View.VISIBLE);
            btn_voice.setVisibility(View.GONE);
            isOwner = true;
        } else {
            isOwner = false;
            iv_setting.setVisibility(View.GONE);
        }
        matchView.setOwner(isOwner);
    }

    public void reenterIm() {
        // Notifies the server of the entry, reloads the group conversation and joins the IM group
        // again. The listener attached earlier is kept.
        sendRoomEnterOrLeave();
        chatGroup.reloadGroupConversation();
        TimGroupManager.joinGroup(imId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                showTip("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + imId);
            }
        });
    }

    private void sendRoomEnterOrLeave() {
        // Sends chat_room_enter with the room owner's id.
        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{roomModel.user_id}), "chat_room_enter");
    }

    private void joinMatchSeat(int slot, String s) {
        // The second argument selects the hold body. "-1" adds game_relevance_id, "-2" sends only
        // team and index, and any other value is a fee amount sent as expense_count with the
        // binding id, so "30" becomes expense_count "30". The slot is recorded only for "-1" and
        // "-2".
        showLoading("");
        if (s.equals("-1")) {
            pendingSeatSlot = slot;
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id"}, new String[]{roomModel.user_id, teamSlots.get(0), teamSlots.get(1), relevanceId}), "chat_room_hold");
        } else if (s.equals("-2")) {
            pendingSeatSlot = slot;
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index"}, new String[]{roomModel.user_id, teamSlots.get(0), teamSlots.get(1)}), "chat_room_hold");
        } else {
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index", "game_relevance_id", "expense_count"}, new String[]{roomModel.user_id, teamSlots.get(0), teamSlots.get(1), relevanceId, s}), "chat_room_hold");
        }
    }

    private void launchSgame() {
        // Opens the external game by explicit package and activity, passing gameContext as
        // gamedata. A start failure, such as the app not being installed, is caught and ignored.
        final String SGAME_PACKAGENAME = "com.tencent.tmgp.sgame";
        final String SGAME_CLASSNAME = "com.tencent.tmgp.sgame.SGameActivity";

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SGAME_PACKAGENAME, SGAME_CLASSNAME));
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("gamedata", gameContext);
        intent.putExtra("launchfrom", "sq_gamecenter");
        intent.putExtra("platform", "");

        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void sendSeatNotify() {
        // 发送上麦信息通知
        if (isSeatOccupied(seatInfo.A1)) {
            // Command 2304 goes to the cloud id of each taken player seat. On a receiving
            // non-owner, onCommand turns it into the seat notice of case 92006.
            chatGroup.sendCommand(2304, "", seatInfo.A1.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A2)) {
            chatGroup.sendCommand(2304, "", seatInfo.A2.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A3)) {
            chatGroup.sendCommand(2304, "", seatInfo.A3.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A4)) {
            chatGroup.sendCommand(2304, "", seatInfo.A4.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.A5)) {
            chatGroup.sendCommand(2304, "", seatInfo.A5.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B1)) {
            chatGroup.sendCommand(2304, "", seatInfo.B1.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B2)) {
            chatGroup.sendCommand(2304, "", seatInfo.B2.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B3)) {
            chatGroup.sendCommand(2304, "", seatInfo.B3.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B4)) {
            chatGroup.sendCommand(2304, "", seatInfo.B4.cloud_user_id);
        }
        if (isSeatOccupied(seatInfo.B5)) {
            chatGroup.sendCommand(2304, "", seatInfo.B5.cloud_user_id);
        }
        // The narrator is sent direction "narrator" when it has both ids and is not also the
        // observer.
        if (!TextUtils.isEmpty(seatInfo.narrate.user_id) && !TextUtils.isEmpty(seatInfo.narrate.cloud_user_id) && !seatInfo.OB.user_id.equals(seatInfo.narrate.user_id)) {
            chatGroup.sendCommand(2304, "narrator", seatInfo.narrate.cloud_user_id);
        }

        showTip("");
    }

    /**
     * Seat whose profile was requested last, and its key. When kicking, showHomePage sends the
     * key's first two characters as team and index.
     */
    ChateSeatInfo.SeatUserInfo selectedSeatUser;
    String selectedSeatKey;
    /**
     * Profile currently shown. The follow branches of showResult update its isFollow.
     */
    HomePageSimple profileData;
    ProfilePopup profilePopup;
    HomePopup homePopup;

    private void selectSeat(String s) {

        // Records the seat key and resets the flags, then asks for the seat user's profile unless
        // that user is this user.
        MyUserInfo userInfo = this.getUserInfo();
        selectedSeatKey = s;
        isViewingNarrator = true;
        isNarrator = false;

        if (s.equals("")) {
            selectedSeatUser = seatInfo.A1;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.A2;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.A3;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.A4;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.A5;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.B1;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.B2;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.B3;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.B4;
        } else if (s.equals("")) {
            selectedSeatUser = seatInfo.B5;
        } else if (s.equals("")) {
            // 显示观众个人信息
            selectedSeatUser = seatInfo.OB;
            isViewingNarrator = false;
        }

        if (userInfo == null || AppUiUtils.isEmptyOrNull(userInfo.user_id) || !userInfo.user_id.equals(selectedSeatUser.user_id)) {
            showLoading("");
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{selectedSeatUser.user_id}), "user_homepage_simple");
        } else {
            // For the user's own seat nothing is fetched and the flag is cleared.
            isViewingNarrator = false;
        }
    }

    private void joinLiveRoom(String pwd) {
        // Needs a narrate_id on the selected room. An empty password sends room_enter without a
        // password field.
        if (!TextUtils.isEmpty(selectedLive.narrate_id)) {
            showLoading("");
            if (TextUtils.isEmpty(pwd)) {
                matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{selectedLive.narrate_id}), "room_enter");
            } else {
                matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"}, new String[]{selectedLive.narrate_id, pwd}), "room_enter");
            }
        }
    }

    private void exitRoom() {
        // An owner confirms when hold_user_count is not "0", and an owner of an empty room leaves
        // at once through 92018. A seated user gets the fee-dependent warning built with 92018.
        // Anyone else quits voice and sends chat_room_out, and the activity finishes when the
        // server answers.
        if (isOwner && !seatInfo.hold_user_count.equals("0")) {
            CommonDialog confirmDialog = new CommonDialog(WaitingPersonageActivity.this, R.style.dialog_commonThree, false);
            confirmDialog.applyWidth(confirmDialog);
            confirmDialog.setCancelable(false);
            confirmDialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            confirmDialog.setLargeTitle("");
            confirmDialog.setMessage("", false);
            confirmDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mainHandler.sendEmptyMessage(92018);
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        } else if (isOwner) {
            mainHandler.sendEmptyMessage(92018);
        } else if (onSeat) {
            String content = isExpense == 1 ? "因个人原因退出比赛或房间，报名费不退!" : "将要退出该房间!";
            confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92018, content, "", "");
            confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            voiceEngine.CloseSpeaker();
            voiceEngine.QuitRoom(roomModel.im_id, 5000);
            hideLoading();
            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{roomModel.user_id}), "chat_room_out");
        }
    }

    private void showShareDialog() {
        // Each of the five buttons passes a different platform key to ShareHelper with the same
        // room image, id, type "CHAT_ROOM", title and fight id, then closes the popup.
        final SharePopup p = new SharePopup(this);
        p.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        p.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("Wechat", roomModel.image, roomModel.id, "CHAT_ROOM", roomModel.title, roomModel.fight_id);
                p.dismiss();
            }
        });

        p.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("WechatMoments", roomModel.image, roomModel.id, "CHAT_ROOM", roomModel.title, roomModel.fight_id);
                p.dismiss();
            }
        });

        p.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("SinaWeibo", roomModel.image, roomModel.id, "CHAT_ROOM", roomModel.title, roomModel.fight_id);
                p.dismiss();
            }
        });

        p.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QQ", roomModel.image, roomModel.id, "CHAT_ROOM", roomModel.title, roomModel.fight_id);
                p.dismiss();
            }
        });

        p.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QZone", roomModel.image, roomModel.id, "CHAT_ROOM", roomModel.title, roomModel.fight_id);
                p.dismiss();
            }
        });
    }

    private void showHomePage(final HomePageSimple homePage) {
        // Builds a new profile popup for each answer. For player seats, region and grade come from
        // selectedSeatUser rather than from the profile.
        profileData = homePage;
        profilePopup = new ProfilePopup(this);
        profilePopup.nameView.setText(profileData.user_nick);
        if (isOwner && isViewingNarrator) {
            profilePopup.shotOffView.setVisibility(View.VISIBLE);
        } else {
            profilePopup.shotOffView.setVisibility(View.INVISIBLE);
        }

        if (isViewingNarrator && !isNarrator) {
            if (!TextUtils.isEmpty(selectedSeatUser.region)) {
                profilePopup.levelView.setText(selectedSeatUser.region + "" + selectedSeatUser.grade);
            } else {
                profilePopup.levelView.setText("");
            }
        }

        profilePopup.signatureView.setText(profileData.user_log);
        // The report list sends inform with the reason at the tapped position and the profile's
        // user id.
        profilePopup.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReportPopup p = new ReportPopup(WaitingPersonageActivity.this);
                p.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportAdapter adapter = new ReportAdapter(reportReasons);
                p.reportList.setAdapter(adapter);
                p.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("");
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                new String[]{"content", "inform_user_id"},
                                new String[]{reportReasons[position], profileData.user_id}), "inform");
                        p.dismiss();
                    }
                });
            }
        });
        // The level badge is drawn when level_viewer is set, and the value is parsed as an int for
        // the rank background.
        if (!AppUiUtils.isEmptyOrNull(profileData.level_viewer)) {
            profilePopup.levelTextView.setText("" + homePage.level_viewer);
            final int level = Integer.parseInt(profileData.level_viewer);
            AppUiUtils.setRankBackground(profilePopup.levelTextView, level);
        }
        AppUtils.setImageFromUri(profilePopup.avatarView, profileData.user_icon);
        // An app_frame_id of "0" or empty means no frame, and the background image is cleared.
        if (!TextUtils.isEmpty(profileData.app_frame_id) && !profileData.app_frame_id.equals("0")) {
            final int bwId = Integer.valueOf(profileData.app_frame_id);
            profilePopup.backgroundView.setImageResource(AppUiUtils.getLevelIconId(this, bwId));
        } else {
            profilePopup.backgroundView.setImageDrawable(null);
        }
        // A user_sex of "1" picks the male icon; any other value picks the female icon.
        if (profileData.user_sex.equals("1")) {
            profilePopup.sexView.setImageResource(R.mipmap.follow_man);
        } else {
            profilePopup.sexView.setImageResource(R.mipmap.follow_woman);
        }

        // The home page and follow actions need a logged-in user; guests get the login prompt
        // instead.
        profilePopup.homepageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WaitingPersonageActivity.this.checkGuestLogin())
                    HomePageActivity.startPage(WaitingPersonageActivity.this, profileData.user_id, "live", "");
            }
        });
        if (profileData.isFollow.equals("0")) {
            profilePopup.followView.setText("");
        } else {
            profilePopup.followView.setText("");
        }
        profilePopup.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFollow is "1", un_follow_enhance is sent with type "0"; otherwise
                // follow_enhance is sent with type "1".
                if (WaitingPersonageActivity.this.checkGuestLogin())
                    if (profileData.isFollow.equals("1")) {
                        showLoading("");
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"0", homePage.user_id}), "un_follow_enhance");
                    } else {
                        showLoading("");
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", homePage.user_id}), "follow_enhance");
                    }
            }
        });
        profilePopup.shotOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilePopup.dismiss();
                // For the narrator the kick waits for confirmation through 92028. For a player
                // seat, chat_room_kick is sent at once with type "single" and the key's first two
                // characters.
                if (isNarrator) {
                    confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92028, "踢出当前解说", "", "");
                    confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    showLoading("");
                    matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "type", "team", "index"}, new String[]{roomModel.user_id, "single", "" + selectedSeatKey.charAt(0), "" + selectedSeatKey.charAt(1)}), "chat_room_kick");
                }
            }
        });
        profilePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
    }

    private void loadChatHelpFlag() {
        // The help overlay appears only while the stored flag is true. The flag is written with
        // commit, so it is saved before the method returns.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPrefs.getBoolean("chat_help", true)) {
            chat_help.setVisibility(View.VISIBLE);
            SharedPreferences.Editor e = mPrefs.edit();
            e.putBoolean("chat_help", false);
            e.commit();
        } else {
            chat_help.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the poll and countdown timers stops new posts. Messages already queued are
        // dropped by the isFinishing check in mainHandler.
        super.onDestroy();
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (chatGroup != null) {
            chatGroup.removeGroupListener();
        }
        chatGroup = null;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (enterSound != null) {
            enterSound.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the one requestPermissions uses. A denial sets needPermissionCheck
        // false, so the next checkPermissions call only re-arms it. For example: deny, tap again
        // with nothing happening, and tap a third time to be asked again.
        if (requestCode == 0 && allPermissionsGranted(grantResults)) {
            needPermissionCheck = true;
            onPermissionGranted();
        } else {
            needPermissionCheck = false;
            showPermissionDenied();
        }
    }

    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        // Any denied entry fails the check. An empty results array passes.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void openAppSettings() {
        // Opens this app's system settings page through a package: URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private void showPermissionDenied() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.help);
        // The message follows permissionAction; any other value leaves just the title. The
        // settings button opens app settings, and the quit button does nothing.
        if (permissionAction.equals("img")) {
            builder1.setMessage(R.string.string_help_text3);
        } else if (permissionAction.equals("camera")) {
            builder1.setMessage(R.string.string_help_text4);
        } else if (permissionAction.equals("create")) {
            builder1.setMessage(R.string.string_help_text5);
        }
        builder1.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder1.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder1.setCancelable(false);
        builder1.show();
    }

    @Override
    public void onUploadSignReady() {
        // Restarts the upload once a signature is ready after onAuthEmpty asked for one. The file
        // name is the user id (or the guest id when none is stored), an underscore and the current
        // milliseconds: user 42 at 1000 ms gives "42_1000.jpg".
        MyUserInfo user = matchPresenter().getUserInfo(this);
        String userId = user != null && !TextUtils.isEmpty(user.user_id) ?
                user.user_id : GuestInfoDao.getInstance(this).query().user_id;
        String fileName = userId + "_" + System.currentTimeMillis() + ".jpg";
        fileUploader.startUpload(fileName, imagePath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }

    @Override
    public void showUploadSignError(String msg) {
        hideLoading();
        showTip(msg);
    }

    /**
     * Created while the activity is built and bound to that thread's looper, so every case runs
     * there. Messages are ignored once the activity is finishing.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 8004:
                        TicketPayActivity.start(WaitingPersonageActivity.this, ticketId);
                        break;
                    case 90001:
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies msg.obj to the clipboard as plain text.
                        cmb.setPrimaryClip(ClipData.newPlainText("data", (String) msg.obj));
                        showTip("已复制到剪切板");
                        break;
                    case 90002:
                        showTip("剪切板无内容");
                        break;
                    case 90003:
                        showLoading("");
                        // Cases 90003 and 90005 send the same activ_copy_link request with the
                        // link taken from msg.obj; case 90006 clears the link.
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "link", "team"}, new String[]{roomModel.user_id, (String) msg.obj, ""}), "activ_copy_link");
                        break;
                    case 90004:
                        showTip("地址不能为空");
                        break;
                    case 90005:
                        showLoading("");
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "link", "team"}, new String[]{roomModel.user_id, (String) msg.obj, ""}), "activ_copy_link");
                        break;
                    case 90006:
                        showLoading("");
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{roomModel.user_id}), "activ_empty_link");
                        break;
                    case 92001:
                        // Seat request, with msg.obj carrying team and index. A guest is stopped
                        // by the login prompt, the narrator cannot take a seat, and a seated user
                        // must leave first. DYNAMIC rooms need a binding from the room's region:
                        // cached ones open the chooser, otherwise they are fetched. Other rooms
                        // hold directly.
                        teamSlots.clear();
                        teamSlots.addAll((List<String>) msg.obj);

                        if (checkLoginDialog()) {
                            // 检查有效性
                            MyUserInfo userInfo = WaitingPersonageActivity.this.getUserInfo();
                            if (userInfo.user_id.equals(seatInfo.narrate.user_id)) {
                                showTip("您是解说，不能占位！");
                            } else if (onSeat) {
                                showTip("需下车才能更换位置");
                            } else {
                                if (!AppUiUtils.isEmptyOrNull(roomModel.activ_type) && roomModel.activ_type.equals("DYNAMIC")) {
                                    if (relevanceList.size() > 0 && relevanceList.get(0).getRegion().equals(roomModel.region)) {
                                        relevanceDialog = new ChatGameNamePopup(WaitingPersonageActivity.this, mainHandler, relevanceList);
                                        relevanceDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                    } else {
                                        relevanceList.clear();
                                        showLoading("");
                                        matchPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_homepage");
                                    }
                                } else {
                                    joinMatchSeat(pendingSeatSlot, "-2");
                                }
                            }
                        }
                        break;
                    case 92002: {
                        // msg.obj is the index chosen in ChatGameNamePopup. Its binding id is
                        // stored before the hold request that carries it.
                        InformationModel model = relevanceList.get((int) msg.obj);
                        relevanceId = model.getId();
                        joinMatchSeat((int) msg.obj, "-1");
                        break;
                    }
                    case 92003: {
                        InformationModel m = new InformationModel();
                        // Starts BindingActivity for the room's region with request 923, and
                        // onActivityResult then holds the seat.
                        m.setRegion(roomModel.region);
                        BindingActivity.startForResult(WaitingPersonageActivity.this, 923, m);
                        break;
                    }
                    case 92004:
                        // Resets the prepare view and sends the seat notice to each seated player
                        // and, when eligible, to the narrator.
                        matchView.showPrepare("reset");
                        sendSeatNotify();
                        break;
                    case 92005: {
                        MyUserInfo info = matchPresenter().getUserInfo(WaitingPersonageActivity.this);
                        if (info != null && !TextUtils.isEmpty(info.user_id)) {
                            // Reports this user's readiness to the observer. The narrator sends
                            // "narrator", and a player sends its team plus index from
                            // teamPosition.
                            if (info.user_id.equals(seatInfo.narrate.user_id)) {
                                // 发送点击通知
                                chatGroup.sendCommand(2304, "narrator", seatInfo.OB.cloud_user_id);
                            } else {
                                // 发送点击通知
                                chatGroup.sendCommand(2304, teamPosition.get(0) + teamPosition.get(1), seatInfo.OB.cloud_user_id);
                            }

                        }
                        break;
                    }
                    case 92006:
                        // The seat notice is created once with code 92004 and is not reopened
                        // while it is showing.
                        if (seatNotifyDialog == null) {
                            seatNotifyDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92004, "", "", "");
                        }
                        if (!seatNotifyDialog.isShowing()) {
                            seatNotifyDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    case 92007: {
                        String pos = (String) msg.obj;
                        // "narrator" fetches the narrator's profile with both flags set. Any other
                        // value is a seat key for selectSeat.
                        if ("narrator".equals(pos)) {
                            isViewingNarrator = true;
                            isNarrator = true;
                            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{seatInfo.narrate.user_id}), "user_homepage_simple");
                        } else {
                            selectSeat(pos);
                        }
                        break;
                    }
                    case 92008:
                        // Team link dialog, made once and reused.
                        if (seatDialog == null) {
                            seatDialog = new TeamLinkDialog(WaitingPersonageActivity.this, mainHandler);
                        }
                        if (!seatDialog.isShowing()) {
                            seatDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    case 92009:
                        confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92009, "比赛是否已正常开始", "", "");
                        confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 92010:
                        // Sends activ_begin_next with an empty body. A "fail" answer shows the
                        // server message.
                        showLoading("");
                        matchPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_begin_next");
                        break;
                    case 92011:
                        // The popup is made once. The countdown starts only when the popup was not
                        // already showing, so a repeated notice does not start a second timer.
                        if (startGamePopup == null) {
                            startGamePopup = new StartGamePopup(WaitingPersonageActivity.this, mainHandler);
                        }
                        if (!startGamePopup.isShowing()) {
                            startGamePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            startCountdown();
                        }
                        break;
                    case 92013:
                        confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 92012, "", "", "");
                        confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 92014:
                        // Starts an image pick. The old path is cleared and the storage permission
                        // checked, and a grant leads to pickImage.
                        imagePath = "";
                        permissionAction = "img";
                        checkPermissions(readStoragePermission);
                        break;
                    case 92015: {
                        showLoading("");
                        // msg.obj holds two entries, the result and then the screenshot URL,
                        // submitted with fightId and rivalId.
                        ArrayList<String> fightList = (ArrayList<String>) msg.obj;
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"", "rival_id", "result", "image"}, new String[]{fightId, rivalId, fightList.get(0), fightList.get(1)}), "submit_fight_result");
                        break;
                    }
                    case 92016:
                        // The result popup is made once. Screenshot uploads reach it through case
                        // 100.
                        if (fightResultPopup == null) {
                            fightResultPopup = new MatchResultPopup(WaitingPersonageActivity.this, mainHandler);
                        }
                        if (!fightResultPopup.isShowing()) {
                            fightResultPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    case 92017:
                        // Asks for the activity rules. The answer builds the rule popup in
                        // showResult.
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{roomModel.user_id}), "activ_rule");
                        break;
                    case 92018:
                        // Leaves the room. The owner closes the mic, quits voice and closes the
                        // room; others close the speaker, quit voice and leave. The activity
                        // finishes when the answer arrives.
                        hideLoading();
                        if (isOwner) {
                            voiceEngine.CloseMic();
                            voiceEngine.QuitRoom(roomModel.im_id, 5000);
                            matchPresenter().request(AppUtils.buildEmptyJsonBody(), "chat_room_close");
                        } else {
                            voiceEngine.CloseSpeaker();
                            voiceEngine.QuitRoom(roomModel.im_id, 5000);
                            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"},
                                    new String[]{roomModel.user_id}), "chat_room_out");
                        }
                        break;
                    case 92019:
                        showLoading("");
                        matchPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_ob_fight_list");
                        break;
                    case 92020:
                        // Needs a selected row. The new confirmation's submit button is wired here
                        // to switch to the selected fight's id.
                        if (selectedMatchIndex == -1) {
                            showTip("请选择切换的对阵");
                        } else {
                            balanceDialog.dismiss();
                            confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, null, -1, "是否切换比赛", "", "");
                            confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            confirmDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading("");
                                    matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{""}, new String[]{matchList.get(selectedMatchIndex).getId()}), "activ_ob_swithover_fight");
                                    confirmDialog.dismiss();
                                }
                            });
                        }
                        break;
                    case 92021:
                        // The fee amount in msg.obj selects the expense_count form of
                        // joinMatchSeat.
                        joinMatchSeat(pendingSeatSlot, (String) msg.obj);
                        break;
                    case 92022:
                        showLoading("");
                        // Sends chat_room_quit for the seat in teamPosition after the non-refund
                        // warning.
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id", "team", "index"}, new String[]{roomModel.user_id, teamPosition.get(0), teamPosition.get(1)}), "chat_room_quit");
                        break;
                    case 92023:
                        // The owner's cancellation of the activity, sent only after confirmation.
                        confirmDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, null, -1, "是否取消本场比赛", "", "");
                        confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        confirmDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading("");
                                matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"activ_id"}, new String[]{roomModel.activ_id}), "ob_abolish_activ");
                                confirmDialog.dismiss();
                            }
                        });
                        break;
                    case 92025:
                        // End of the countdown: the popup closes and the game launches.
                        startGamePopup.dismiss();
                        launchSgame();
                        break;
                    case 92026:
                        // Updates the countdown text, and is skipped while no popup exists.
                        if (startGamePopup != null) {
                            String c = (String) msg.obj;
                            startGamePopup.timeView.setText("进入游戏倒计时: " + c + "");
                        }
                        break;
                    case 92027:
                        // The narrator list needs a logged-in user with a phone number.
                        if (checkGuestLogin() && checkPhoneBound()) {
                            showLoading("");
                            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{seatInfo.OB.user_id}), "narrate_list");
                        }
                        break;
                    case 92028:
                        // Kicks the narrator after the owner confirmed it in showHomePage.
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"chat_room_user_id"}, new String[]{seatInfo.OB.user_id}), "chat_room_kick_narrate");
                        break;
                    case 92029:
                        // Keeps the chosen narrator and fetches the coin balance for the price
                        // prompt.
                        selectedNarrate = (NListModel) msg.obj;
                        showLoading("");
                        matchPresenter().request(AppUtils.buildEmptyJsonBody(), "vcoin_balance");
                        narrateListPopup.dismiss();
                        break;
                    case 92030:
                        showLoading("");
                        // Orders the chosen narrator for the observer's room.
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"narrate_user_id", "chat_room_user_id"},
                                new String[]{selectedNarrate.getUser_id(), seatInfo.OB.user_id}), "narrate_order");
                        break;
                    case 92035:
                        // Stores the fee and opens AccountActivity with request 208; its return
                        // retries the hold.
                        expenseCount = (String) msg.obj;
                        AccountActivity.startForResult(WaitingPersonageActivity.this, 208);
                        break;
                    case 93001:
                        launchSgame();
                        break;
                    case 93002:
                        showLoading("");
                        // Lists the live rooms of this chat room's owner.
                        matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier_id"}, new String[]{roomModel.user_id}), "live_list");
                        break;
                    case 93003:
                        joinLiveRoom("");
                        break;
                    case 93004: {
                        // msg.obj is the position in liveList chosen in LiveNamePopup.
                        int position = (int) msg.obj;
                        selectedLive = liveList.get(position);
                        if (enterLiveDialog == null) {
                            enterLiveDialog = new ChatSimpleDialog(WaitingPersonageActivity.this, mainHandler, 93003, "是否进入直播间", "", "");
                        }
                        if (!enterLiveDialog.isShowing()) {
                            enterLiveDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                        break;
                    }
                    case 94001:
                        // Posted by pollTimer every 500 ms, so polling happens on the handler's
                        // thread.
                        voiceEngine.Poll();
                        break;
                    case 300: {
                        // Same upload start as onUploadSignReady, reached 300 ms after a pick or
                        // crop.
                        MyUserInfo user = matchPresenter().getUserInfo(WaitingPersonageActivity.this);
                        String userId = user != null && !TextUtils.isEmpty(user.user_id) ?
                                user.user_id : GuestInfoDao.getInstance(WaitingPersonageActivity.this).query().user_id;
                        String fileName = userId + "_" + System.currentTimeMillis() + ".jpg";
                        fileUploader.startUpload(fileName, imagePath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
                        break;
                    }
                    case 100: {
                        // Upload finished. The URL goes to the result popup if it is showing, and
                        // loading ends either way.
                        String url = msg.obj.toString();
                        if (fightResultPopup != null && fightResultPopup.isShowing()) {
                            fightResultPopup.setScreenshotPath(url);
                            AppUtils.setImageFromUri(fightResultPopup.screenshotView, url);
                        }
                        hideLoading();
                        break;
                    }

                }
            }
        }
    };

    /**
     * Upload events. onSucceed forwards the URL through case 100 so the popup is updated on the
     * handler thread. onAuthEmpty fetches a signature, after which onUploadSignReady starts the
     * upload again.
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String url) {
            System.out.println("==image_url-->" + url);
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = url;
            mainHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(long progress, long max) {

        }

        @Override
        public void onAuthEmpty() {
            matchPresenter().request(AppUtils.buildEmptyJsonBody(), "get_upload_sign");
        }

        @Override
        public void onFailed(String result) {
            hideLoading();
            showTip(result);
        }
    };

    public void pickImage() {
        // Gallery pick of any image type. The result arrives as request 200.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    private void checkPermissions(String[] permissions) {
        // The first call creates the checker and enables checking. Permissions not yet held are
        // requested; otherwise onPermissionGranted runs at once. After a denial, one call is
        // skipped.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
            needPermissionCheck = true;
        }
        if (needPermissionCheck) {
            if (permissionChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                onPermissionGranted();
            }
        } else {
            needPermissionCheck = true;
        }
    }

    private void requestPermissions(String... permissions) {
        // Request code 0 matches the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void onPermissionGranted() {
        // Only the "img" action has a follow-up, the gallery pick.
        if (permissionAction.equals("img")) {
            pickImage();
        }
    }

    /**
     * Entry sound, created on the first owner entry event and released in onDestroy.
     */
    private MediaPlayer enterSound = null;

    /**
     * Voice engine callbacks; most of them only log.
     */
    class VoiceNotify implements IGCloudVoiceNotify {
        public final String tag = "";

        @Override
        public void OnJoinRoom(int code, String roomname, int memberID) {
            LogUtil.debug("", "OnJoinRoom CallBack code=" + code + " roomname:" + roomname + " memberID:" + memberID);

            // Non-owners open the speaker once their join reports back, whatever the code.
            if (!isOwner) {
                voiceEngine.OpenSpeaker();
            }

        }

        @Override
        public void OnStatusUpdate(int status, String roomname, int memberID) {
            LogUtil.debug("", "OnStatusUpdate CallBack code=" + status + " roomname:" + roomname + " memberID:" + memberID);
        }

        @Override
        public void OnQuitRoom(int code, String roomname) {
            LogUtil.debug("", "OnQuitRoom CallBack code=" + code + " roomname:" + roomname);
        }

        @Override
        public void OnMemberVoice(int[] members, int count) {
            // members holds pairs of id and state, and the state of the first pair picks the
            // indicator. With members {7, 1, 9, 0} and count 2 the state is 1 and the indicator
            // shows. With count 0 the state stays 0 and it hides. States 1 and 2 both show it.
            String memberStr = "";
            int state = 0;
            for (int i = 0; i < count; ++i) {
                // 取第一个人的状态
                if (i == 0) {
                    state = members[i * 2 + 1];
                }

                memberStr += " memberid:" + members[i * 2 + 0];
                memberStr += " state:" + members[i * 2 + 1];

                LogUtil.debug("", memberStr);
            }
            if (state == 0) {
                matchView.setVoiceIndicatorVisibility(View.GONE);
            } else if (state == 1) {
                matchView.setVoiceIndicatorVisibility(View.VISIBLE);
            } else if (state == 2) {
                matchView.setVoiceIndicatorVisibility(View.VISIBLE);
            }
        }

        @Override
        public void OnMemberVoice(String members, int count, int status) {
            LogUtil.debug("", "OnMemberVoice CallBack i:" + count + "" + status);
        }

        @Override
        public void OnUploadFile(int status, String filePath, String fileID) {
            Log.i("", "OnUploadFile CallBack code=" + status + " filePath:" + filePath + " fileID:" + fileID);
        }

        @Override
        public void OnDownloadFile(int status, String filePath, String fileID) {
            Log.i("", "OnDownloadFile CallBack code=" + status + " filePath:" + filePath + " fileID:" + fileID);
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
        public void OnSpeechToText(int code, String fileID, String result) {
            Log.i("", "OnSpeechToText CallBack code=" + code + " fileID:" + fileID + " result:" + result);
        }

        @Override
        public void OnRecording(char[] pAudioData, int nDataLength) {
            Log.i("", "OnRecording CallBack  nDataLength:" + nDataLength);
        }

        @Override
        public void OnRoleChanged(int code, String channelName, int memberID, int bizCode) {

        }

        @Override
        public void OnStreamSpeechToText(int errorCode, int streamID, String recordFileID, String result) {

        }
    }

    /**
     * Chat rows in three forms: gift lines, lines with a sender and level badge, and system lines
     * without a badge.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int arg0) {
            return messages.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyTMessage message = messages.get(position);
            MessageViewHolder holder;
            // Row views are recycled through a holder stored in the view's tag.
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = LayoutInflater.from(WaitingPersonageActivity.this).inflate(R.layout.item_play_message_small, null);
                holder.messageText = (TextView) convertView.findViewById(R.id.tv_play_message);
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.levelText = (TextView) convertView.findViewById(R.id.lv_text);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                holder.giftImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            // Gift rows show the sender, gift name, count and gift image in the gift layout.
            if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.normalLayout.setVisibility(View.GONE);
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                } else {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                }
                holder.countText.setText("" + message.gift_count);
                AppUtils.setGiftImage(holder.giftImage, message.gift_image_id);
            } else {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(message.name)) {
                    // 没有昵称时用 identifier 作为发送者名字
                    String content = message.identifier + "" + message.content;
                    String name = message.identifier + "";
                    // content starts with the sender text, so indexOf returns 0. The first span
                    // colors the sender and the second colors the rest.
                    int firsrIndex = content.indexOf(name);
                    int firstLength = name.length();

                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    // The sender's own messages color the name with text_system; others use
                    // text_name2.
                    if (message.action.equals("my_simple_msg")) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), firsrIndex, firsrIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), firsrIndex, firsrIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), firsrIndex + firstLength, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(style);
                    holder.levelText.setText("" + message.level);
                    final int level = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level);
                } else if (message.name.equals("")) {
                    // System and activ lines get an image span from trumpet2 with bounds 50 by 48
                    // pixels, plus two color spans.
                    if (message.action.equals("system_msg") || message.action.equals("activ")) {
                        String content = "" + "" + message.content;
                        SpannableString style1 = new SpannableString(content);
                        Drawable drawable = getResources().getDrawable(R.mipmap.trumpet2);
                        drawable.setBounds(0, 0, 50, 48);
                        ImageSpan span = new ImageSpan(drawable);
                        style1.setSpan(span, 0, "".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int firsrIndex = content.indexOf("");
                        int firstLength = "".length();

                        style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), firsrIndex, firsrIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), firsrIndex + firstLength, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.messageText.setText(style1);
                        holder.levelLayout.setVisibility(View.GONE);
                    } else {
                        // Other nameless lines are plain text whose color depends on the action;
                        // welcome_msg lines are drawn transparent.
                        if (message.action.equals("welcome_msg")) {
                            holder.messageText.setTextColor(getResources().getColor(R.color.transparent));
                        } else {
                            if (message.action.equals("chat_room")) {
                                holder.messageText.setTextColor(getResources().getColor(R.color.my_text_color));
                            } else {
                                holder.messageText.setTextColor(getResources().getColor(R.color.text_system));
                            }
                        }
                        holder.messageText.setText(message.content);
                        holder.levelLayout.setVisibility(View.GONE);
                    }
                } else {
                    String content = message.name + "" + message.content;
                    String name = message.name + "";
                    int firsrIndex = content.indexOf(name);
                    int firstLength = name.length();

                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    if (message.action.equals("my_simple_msg")) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), firsrIndex, firsrIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), firsrIndex, firsrIndex + firstLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), firsrIndex + firstLength, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(style);
                    holder.levelText.setText("" + message.level);
                    final int level = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level);
                }
            }

            // Taps on simple_msg rows open the sender's profile by identifier, except for the
            // user's own lines. Both flags are cleared, so no kick button is offered.
            if (message.action.equals("simple_msg")) {
                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUserInfo userInfo = WaitingPersonageActivity.this.getUserInfo();
                        // 点击自己的消息时不弹出资料
                        if (userInfo != null && !AppUiUtils.isEmptyOrNull(userInfo.cloud_user_id) && userInfo.cloud_user_id.equals(messages.get(position).identifier)) {

                        } else {
                            isViewingNarrator = false;
                            isNarrator = false;
                            showLoading("");
                            matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{messages.get(position).identifier}), "user_homepage_simple");
                        }
                    }
                });
            }

            return convertView;
        }

        class MessageViewHolder {
            TextView messageText;
            TextView levelText;
            TextView nameText;
            TextView countText;
            SimpleDraweeView giftImage;
            LinearLayout normalLayout;
            LinearLayout levelLayout;
            LinearLayout giftLayout;
        }
    }

    /**
     * Match switch list. The selection lives in the outer selectedMatchIndex and matchSelectedMap,
     * so it survives row recycling.
     */
    private class MatchListAdapter extends BaseAdapter {
        ArrayList<AOFListModel> items = new ArrayList<>();

        private void setItems(ArrayList<AOFListModel> list) {
            // New items clear the selection and set every position to 0 in the map, so the map
            // lookups in getView find a value.
            this.items = list;
            selectedMatchIndex = -1;
            resetSelection();
        }

        private void resetSelection() {
            for (int i = 0; i < items.size(); i++) {
                matchSelectedMap.put(i, 0);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AOFListModel model = items.get(position);
            MatchViewHolder holder;
            if (convertView == null) {
                holder = new MatchViewHolder();
                convertView = LayoutInflater.from(WaitingPersonageActivity.this).inflate(R.layout.item_matchselectnew, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.itemdet_name);
                holder.roundText = (TextView) convertView.findViewById(R.id.itemdet_round);
                holder.teamAName = (TextView) convertView.findViewById(R.id.itemdet_aname);
                holder.teamBName = (TextView) convertView.findViewById(R.id.itemdet_bname);
                holder.stateText = (TextView) convertView.findViewById(R.id.itemdet_state);
                holder.listLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_list);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_layout);
                holder.feeLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_fee_layout);
                holder.narrateLayout = (LinearLayout) convertView.findViewById(R.id.itemdet_narratelayout);
                holder.narrateName = (TextView) convertView.findViewById(R.id.itemdet_narratename);
                holder.feeText = (TextView) convertView.findViewById(R.id.itemdet_fee);
                holder.prizeText = (TextView) convertView.findViewById(R.id.itemdet_prize);
                convertView.setTag(holder);
            } else {
                holder = (MatchViewHolder) convertView.getTag();
            }
            holder.nameText.setText(model.getActiv_name());
            // DYNAMIC matches show only the start time; others append the cycle.
            if (model.getActiv_type().equals("DYNAMIC")) {
                holder.roundText.setText(model.getStart_time());
            } else {
                holder.roundText.setText(model.getStart_time() + "" + model.getCycle() + "");
            }

            holder.teamAName.setText(model.getTeam_name_A());
            holder.teamBName.setText(model.getTeam_name_B());
            if (AppUiUtils.isEmptyOrNull(model.getExpense_count())) {
                holder.feeLayout.setVisibility(View.GONE);
            } else {
                holder.feeLayout.setVisibility(View.VISIBLE);
                holder.feeText.setText(model.getExpense_count() + "");
            }
            holder.prizeText.setText(model.getCrad_count() + "");

            // DYNAMIC hides the participant link, and STATIC shows it.
            if (model.getActiv_type().equals("DYNAMIC")) {
                holder.stateText.setText("");
                holder.listLayout.setVisibility(View.GONE);
            } else if (model.getActiv_type().equals("STATIC")) {
                holder.stateText.setText("");
                holder.listLayout.setVisibility(View.VISIBLE);
            }

            if (AppUiUtils.isEmptyOrNull(model.getNarrate_nick())) {
                holder.narrateLayout.setVisibility(View.GONE);
            } else {
                holder.narrateLayout.setVisibility(View.VISIBLE);
                holder.narrateName.setText(model.getNarrate_nick());
            }

            holder.listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the participants of this row's fight.
                    matchPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"}, new String[]{model.getFight_id()}), "activ_user_detail_list");
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chosen row clears the choice, and tapping another row moves it.
                    // With row 2 chosen, a tap on row 4 leaves the map as {2:0, 4:1} and the index
                    // at 4.
                    if (matchSelectedMap.get(position).equals(1)) {
                        selectedMatchIndex = -1;
                        matchSelectedMap.put(position, 0);
                    } else {
                        if (selectedMatchIndex != -1) {
                            matchSelectedMap.put(selectedMatchIndex, 0);
                        }
                        selectedMatchIndex = position;
                        matchSelectedMap.put(position, 1);
                    }

                    LogUtil.debug("", "matchSelectCode===" + selectedMatchIndex);
                    MatchListAdapter.this.notifyDataSetChanged();
                }
            });

            // The chosen row is tinted with transparent06w; the rest are transparent.
            if (matchSelectedMap.get(position).equals(1)) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.transparent06w));
            } else {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            return convertView;
        }

        class MatchViewHolder {
            TextView nameText;
            TextView roundText;
            TextView teamAName;
            TextView teamBName;
            TextView stateText;
            TextView narrateName;
            TextView feeText;
            TextView prizeText;
            LinearLayout listLayout;
            LinearLayout itemLayout;
            LinearLayout narrateLayout;
            LinearLayout feeLayout;
        }
    }

    /**
     * Report reasons list bound to the given array.
     */
    private class ReportAdapter extends BaseAdapter {
        String[] reasons;

        public ReportAdapter(String[] list) {
            this.reasons = list;
        }

        @Override
        public int getCount() {
            return reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WaitingPersonageActivity.this).inflate(R.layout.report_item, null);
                holder = new ReportViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }
            holder.text.setText(reasons[position]);
            return convertView;
        }

        class ReportViewHolder {
            TextView text;
        }
    }

    private void startCountdown() {
        // Starts at 11 because the first tick runs at once and decrements first. Ticks show 10, 9,
        // down to 0, then -1, at which point the timer cancels itself and posts 92025, about 11
        // seconds after the start.
        countdownValue = 11;
        countdownTimer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread and reaches the views only through mainHandler.
                countdownValue--;
                Message message = new Message();
                message.what = 92026;
                message.obj = "" + countdownValue;
                mainHandler.sendMessage(message);
                if (countdownValue < 0) {
                    countdownTimer.cancel();
                    mainHandler.sendEmptyMessage(92025);
                }
            }
        };
        countdownTimer.schedule(t, 0, 1000);
    }
}
