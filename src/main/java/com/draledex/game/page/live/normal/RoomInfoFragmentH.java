/*
 * Runs the overlay for a landscape live room. It shows the host header, chat, danmaku, gift
 * animations, battle and guess popups, and it joins the room's IM group so it can react to the
 * group's events. Group events reach groupListener, which feeds several queues: chat rows,
 * danmaku, the two slide-in gift layouts, full-screen GIF or frame animations, and a scrolling
 * global gift banner. User actions and popups either call the presenter directly or post numbered
 * messages to the shared handler. Presenter results come back through the LiveNormalView
 * callbacks, keyed by action string. afterViewCreated builds the IM manager, joins the group,
 * initialises views and asks for guess info, in that order. The host activity calls
 * releaseResources to stop danmaku drawing and detach the group listener.
 */
package com.draledex.game.page.live.normal;

import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.Activ_current_fightModel;
import com.draledex.game.beans.BattleModel;
import com.draledex.game.beans.BigAnim;
import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.login.LoginChecker;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.InputTextDialog;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.gift.FrameAnimator;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.draledex.game.widget.gift.HorizontalGiftPopup;
import com.draledex.game.widget.guess.GuessBet;
import com.draledex.game.widget.guess.GuessHold;
import com.draledex.game.widget.guess.GuessPopupWindow2;
import com.draledex.game.widget.guess.GuessResultPopup;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.draledex.game.widget.popup.HomePopup;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.imsdk.TIMCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RoomInfoFragmentH extends BaseFragment implements LiveNormalView, InputTextDialog.OnTextSendListener {
    /**
     * Set to null by releaseResources, which is why addDanmaku and the danmaku stuffer check it
     * before use.
     */
    @BindView(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    @BindView(R.id.ll_play_bottom)
    RelativeLayout ll_play_bottom;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.content_guard_imag)
    LinearLayout content_guard_imag;
    @BindView(R.id.lv_play_message)
    ListView lv_play_message;
    @BindView(R.id.gift_layout1)
    GiftFrameLayout giftFrameLayout1;
    @BindView(R.id.gift_layout2)
    GiftFrameLayout giftFrameLayout2;
    @BindView(R.id.rv_user_avatar)
    RecyclerView rv_user_avatar;
    @BindView(R.id.fish_gift)
    GifImageView fish_gift;
    @BindView(R.id.iv_head_icon)
    SimpleDraweeView iv_head_icon;
    @BindView(R.id.iv_head_gz)
    TextView iv_head_gz;
    @BindView(R.id.tv_host_name)
    TextView tv_host_name;
    @BindView(R.id.tv_member_counts)
    TextView tv_member_counts;
    @BindView(R.id.iv_play_dm)
    ImageView iv_play_dm;
    @BindView(R.id.super_gift)
    SimpleDraweeView super_gift;
    @BindView(R.id.big_gift)
    GifImageView big_gift;
    @BindView(R.id.fish2_gift)
    GifImageView fish2_gift;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.iv_gif)
    SimpleDraweeView iv_gif;
    @BindView(R.id.watchvhall_regain)
    RelativeLayout watchvhall_regain;
    @BindView(R.id.test_guess)
    ImageView test_guess;
    @BindView(R.id.over_result_bg)
    ImageView battle_result;
    @BindView(R.id.iv_play_battle)
    ImageView iv_play_battle;
    @BindView(R.id.linearLayoutSubClass)
    FrameLayout mLinearLayoutSubClass;
    @BindView(R.id.watchvhall_gain)
    TextView watchvhall_gain;
    @BindView(R.id.ll_play_message)
    LinearLayout message_layout;
    /**
     * Created lazily on the first tap of the guess button, so it is null until then. Group
     * callbacks and result callbacks check it before pushing questions or balance into it.
     */
    public GuessPopupWindow2 guessDialog;

    /**
     * Used only by handler case 8001 to check whether the join flow is ready, or to prepare it
     * first.
     */
    private LoginChecker appChecker = new LoginChecker();
    /**
     * Holds the room state for everything else in the class. Group events change its battle,
     * permission and follow fields, and a room_enter result replaces the whole object.
     */
    private LiveModelW liveModel;
    private BaseDanmakuParser danmakuParser;
    private DanmakuContext danmakuContext;
    private InputTextDialog inputDialog;
    private MessageAdapter messageAdapter;
    /**
     * Backing list for MessageAdapter. Incoming group batches and the user's own message (on send
     * success) are appended here.
     */
    private List<MyTMessage> messageList = new ArrayList<>();
    private UserAvatarAdapter userAvatarAdapter = null;
    /**
     * Replaced in full on each user-list event and read by UserAvatarAdapter by position.
     */
    private List<CustomMessage.MUserInfo> avatarUsers = new ArrayList<>();
    /**
     * The head entry is the animation on screen. It is removed only by handler cases 999 and 998,
     * or when its GIF fails to load. A size of 1 right after an add therefore means nothing was
     * playing and playback must be started.
     */
    private List<BigAnim> bigAnimQueue = new ArrayList<>();
    /**
     * Holds gift messages that arrive while both slide-in layouts are busy. Finished layouts take
     * entries from the end of this list.
     */
    private List<CustomMessage> giftQueue = new ArrayList<>();
    GifDrawable bigGifDrawable;
    private HorizontalGiftPopup giftDialog;
    /**
     * Single slot for the message being sent through IM. imCallback appends it on success, so a
     * second send before the first callback replaces it.
     */
    private MyTMessage pendingMessage;
    HomePopup homePageDialog;
    private FrameAnimator superGiftAnim;
    HomePageSimple homePageInfo;
    /**
     * True while the battle connecting animation runs. It makes addBigAnim drop new animations and
     * makes cases 999 and 998 ignore end messages. showInitiateResult clears it again.
     */
    private boolean animationsPaused = false;
    public boolean battleEnabled = true;
    /**
     * Drives the once-per-second tick in case 7001. Case 8004, case 8008 and a zero count with a
     * visible popup stop it by setting it false.
     */
    private boolean countdownActive = false;
    /**
     * Seconds left in the punishment choice. Case 666 resets it to 60 and case 7001 decrements it.
     * showOthersInfo shows its popup only while it is above zero.
     */
    private int countdownSeconds = 60;
    private BattleModel battleModel;
    private Activ_current_fightModel activeFightModel = new Activ_current_fightModel();
    /**
     * Uses the same head-is-playing rule as bigAnimQueue. showGiftBanner always displays entry 0
     * and removes it when its animation ends.
     */
    private List<CustomGlobalMsg> globalMsgQueue = new ArrayList<>();
    /**
     * A boxed Boolean, so each == true comparison unboxes it. It is only ever assigned true or
     * false, never null.
     */
    private Boolean danmakuEnabled = true;
    /**
     * 0 means the overlay controls are shown and 1 means they are hidden. Every path that opens a
     * popup over the video sets it to 1, so the next tap on the danmaku area restores the
     * controls.
     */
    public int guessState = 0;
    private ArrayList<Question_list> questionList = new ArrayList<>();
    /**
     * Filled from the guess-info result. Guess-button taps are reported only once it is non-empty.
     */
    private String matchId ;
    private GuessResultPopup tipDialog;

    /**
     * Report reasons shown by ReportAdapter. The chosen entry's text itself, not its index, is
     * sent as the report content.
     */
    private static final String[] reportItems = new String[]{
            "",
            "",
            "",
            "",
            ""
    };
    GroupChatManager imManager;
    PlayMessagePopup punishDialog;
    PlayMessagePopup punishMeasureDialog;

    /**
     * Cache-stuffer proxy for danmaku whose text is a Spanned. It swaps in an image span loaded on
     * a worker thread. cachedDrawable is shared by all danmaku, so only the first successful load
     * goes to the network.
     */
    private BaseCacheStuffer.Proxy danmakuStuffer = new BaseCacheStuffer.Proxy() {
        private Drawable cachedDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
                // One new thread per spanned danmaku. Two danmaku prepared before the cache is
                // filled can each start a download.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream in = null;
                        Drawable drawable = cachedDrawable;
                        try {
                            if (drawable == null) {
                                // The fixed icon address is fetched only while cachedDrawable is
                                // still null.
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                in = url.openConnection().getInputStream();
                                drawable = BitmapDrawable.createFromStream(in, "bitmap");
                                cachedDrawable = drawable;
                            }
                            if (drawable != null) {
                                // ImageSpan sizes itself from the drawable bounds, so the bounds
                                // must be set before createSpannable. Here the image draws at 100
                                // by 100 pixels.
                                drawable.setBounds(0, 0, 100, 100);
                                SpannableStringBuilder spannable = createSpannable(drawable);
                                danmaku.text = spannable;
                                if (mDanmakuView != null) {
                                    // invalidateDanmaku makes the view re-measure and redraw this
                                    // danmaku with the new spanned text. The view may have been
                                    // released while the download ran, hence the null check.
                                    mDanmakuView.invalidateDanmaku(danmaku, false);
                                }
                                // Returning skips nothing that matters, because the finally block
                                // still runs. On a cache hit, in stays null and closeQuietly is
                                // handed null.
                                return;
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            IOUtils.closeQuietly(in);
                        }
                    }
                }.start();
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // TODO 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
        }
    };

    /**
     * Registered on the IM manager only after the group join succeeds, so no event is handled
     * before that point. releaseResources removes it.
     */
    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onGiftSent(CustomMessage msg) {
            // Every gift first goes to the slide-in layouts. The chain below also queues
            // full-screen animations for certain gift ids, using the asset base names that
            // playNextBigAnim loads.
            enqueueGiftMessage(msg);
            // Integer.valueOf on gift_count throws NumberFormatException if the count is not
            // numeric. A count of 3 queues three animations of the same asset. gift_haidao is
            // routed to the frame animator, not to a GIF.
            if (msg.gift_id.equals("62")) {
                addBigAnim("gift_bieshu", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("64")) {
                addBigAnim("gift_fangyingji", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("59")) {
                addBigAnim("", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("60")) {
                addBigAnim("gift_huangguan", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("63")) {
                addBigAnim("gift_paoche", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("61")) {
                addBigAnim("gift_qiubite", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("57")) {
                addBigAnim("gift_youting", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("58")) {
                addBigAnim("", Integer.valueOf(msg.gift_count), msg.effect_msg);
            } else if (msg.gift_id.equals("66")) {
                addBigAnim("gift_haidao", Integer.valueOf(msg.gift_count), msg.effect_msg);
            }
        }

        @Override
        public void onUserListUpdated(CustomMessage msg) {
            // Clear followed by addAll replaces the shown users with exactly the event's list
            // before the adapter is notified.
            avatarUsers.clear();
            avatarUsers.addAll(msg.user_list);
            userAvatarAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMemberEvent(String action, String timestamp) {
        }

        @Override
        public void onBattleEvent(String action, String time) {
            // The second parameter carries the battle's together id for a create event. The
            // free-list request is sent only on API 21 and above, which is also when the battle
            // button is visible, and only while the user has not turned battles off through case
            // 8003.
            if (action.equals("create")) {
                liveModel.bt_together_id = time;
                if (battleEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_list_enhance");
                    }
                }
            }
        }

        //进入条件变更
        @Override
        public void onPermissionChanged(String action, String time) {
            // The event key is matched exactly as spelled here. The time parameter holds the new
            // entry condition, which is passed to the input dialog and kept on liveModel.
            if (action.equals("member_eath_other")) {
                System.out.println("member_eath_other--->" + time);
                inputDialog.setVipVisible(time);
                liveModel.member_each_other = time;
            }
        }

        @Override
        public void onBattleResult(String action, String result, String init_user_id) {
            // When a battle ends, a watch_top broadcast with res_code 752 is sent and the activity
            // is brought forward. The result overlay is then shown for 3 seconds. Only result "1"
            // with both init_user_id and bt_initiate equal to "1" leads to case 666 and the
            // punishment popup; every other shown result goes to case 665, which just hides the
            // overlay. The battle flags are reset either way.
            if (action.equals("over")) {
                Intent i = new Intent();
                i.setAction("watch_top");
                i.putExtra("res_code", 752);
                activity.sendBroadcast(i);
                AppUiUtils.bringToFront(getActivity());
                //显示结果
                handler.sendEmptyMessageDelayed(667, 1500);
                if (result.equals("1")) {
                    battle_result.setVisibility(View.VISIBLE);
                    if (init_user_id.equals("1") && liveModel.bt_initiate.equals("1")) {
                        handler.sendEmptyMessageDelayed(666, 3000);
                    } else {
                        handler.sendEmptyMessageDelayed(665, 3000);
                    }
                } else if (result.equals("0")) {
                    battle_result.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(665, 3000);
                }
                liveModel.bt = "0";
                liveModel.bt_initiate = "0";
            }
        }

        @Override
        public void onGuessMessage(CustomMessage msg) {
            // A clear event shows the settlement text in one lazily created popup, which is reused
            // and shown only if not already visible. The balance is refreshed if the guess popup
            // exists.
            if (msg.type.equals("clear")) {
                if (tipDialog == null) {
                    tipDialog = new GuessResultPopup(getActivity());
                }
                tipDialog.setMessage(msg.text);
                if (!tipDialog.isShowing()) {
                    tipDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                if(guessDialog != null){
                    guessDialog.setBalance(msg.account_note);
                }
            }
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg msg) {
            // A size of 1 after adding means no banner is animating. Otherwise the running
            // banner's end listener will reach this entry.
            globalMsgQueue.add(msg);
            if (globalMsgQueue.size() == 1) {
                showGiftBanner();
            }
        }

        @Override
        public void onGuess(CustomMessage msg) {
            // Only a create event reveals the guess button, but any guess event replaces the
            // question list and pushes it into an open popup.
            if (msg.type.equals("create")) {
                test_guess.setVisibility(View.VISIBLE);
            }
            questionList = (ArrayList<Question_list>) msg.info.getQuestion_list();
            if(guessDialog != null){
                guessDialog.setQuestions(questionList);
            }
        }

        @Override
        public void onActivity(CustomMessage msg) {
        }

        @Override
        public void onMessagesReceived(List<MyTMessage> messages) {
            // Only the first message of the batch is checked. If its sender is the local IM user
            // the whole batch is skipped, since the user's own text is appended by imCallback.
            // Example: a batch of three from others gives one danmaku (from the first message) and
            // three new chat rows.
            if (messages.size() > 0 && !messages.get(0).identifier.equals(liveModel.cloud_user_id)) {
                MyTMessage message = messages.get(0);
                if (message.action.equals("simple_msg")) {
                    addDanmaku(true, message.content, Color.WHITE);
                } else if (message.action.equals("sendgift")) {
                    addDanmaku(true, message.content, 0xFFFCEE78);
                }
                messageList.addAll(messages);
                messageAdapter.notifyDataSetChanged();
                // Always-scroll transcript mode with stack-from-bottom keeps the newest row
                // visible after each append.
                lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                lv_play_message.setStackFromBottom(true);
            }
        }

        @Override
        public void onUserActionCommand(String action, String user, int type) {
        }

        @Override
        public void onRoomClosed() {
            // The isFinishing check keeps a repeated close event from starting the end screen
            // twice.
            if (!getActivity().isFinishing()) {
                LiveOverActivity.start(getContext(), liveModel.user_nick, liveModel.user_icon);
                getActivity().finish();
            }
        }

        @Override
        public void onSwitchover(CustomMessage msg) {
        }
    };


    /**
     * liveModel must not be null; it is read from afterViewCreated onward. No copy is made, so
     * changes made here are visible to whoever passed it in.
     */
    public RoomInfoFragmentH(LiveModelW liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    protected BaseRequest createPresenter() {
        // Goes through the lazy getter, so the base class and this class share one presenter
        // instance.
        return getLivePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_h_room_info;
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
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The manager must exist before joinImGroup, because the join success callback registers
        // groupListener on it.
        imManager = new GroupChatManager(liveModel.im_id);
        joinImGroup();
        initViews();
        requestGuessInfo();
    }

    private void joinImGroup() {
        // On success the group listener is attached. If this viewer is already in a battle as
        // initiator (bt and bt_initiate both "1"), case 8006 runs 2 seconds later and starts the
        // connecting animation.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(groupListener);
                if (liveModel.bt.equals("1") && liveModel.bt_initiate.equals("1")) {
                    showToast("即将进行对战连线。。。");
                    handler.sendEmptyMessageDelayed(8006, 2000);
                }
            }
        });
    }

    private void initViews() {
        // Danmaku is set up first because addDanmaku, which group messages can trigger, depends on
        // danmakuContext and danmakuParser.
        initDanmaku();
        AppUtils.setImageFromUri(iv_head_icon, liveModel.user_icon);
        tv_host_name.setText(liveModel.user_nick);
        tv_member_counts.setText(liveModel.view_count + "");
        if (liveModel.room_user_followed.equals("1")) {
            iv_head_gz.setVisibility(View.GONE);
        }
        //全屏礼物
        big_gift.getLayoutParams().width = AppConfig.displayWidth;
        // The full-screen gift view is made a square with the display width as both sides.
        big_gift.getLayoutParams().height = AppConfig.displayWidth;
        // The input dialog is given message_layout and the current entry condition.
        // onPermissionChanged later updates that condition through setVipVisible.
        inputDialog = new InputTextDialog(activity, R.style.InputDialog, message_layout, liveModel.member_each_other,false);
        inputDialog.setmOnTextSendListener(this);
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        //使listview不抢焦点
        lv_play_message.setFocusable(false);

        userAvatarAdapter = new UserAvatarAdapter();
        rv_user_avatar.setAdapter(userAvatarAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_user_avatar.setLayoutManager(linearLayoutManager);
        // The battle button is visible only on API 21 and above, the same gate used in
        // onBattleEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_play_battle.setVisibility(View.VISIBLE);
        } else {
            iv_play_battle.setVisibility(View.GONE);
        }
        iv_play_battle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the button turns battles back on, restoring the icon that case 8003
                // replaced. It then asks for the current free list, which showResultFor shows in a
                // popup.
                battleEnabled = true;
                iv_play_battle.setImageResource(R.mipmap.ic_yue);
                showLoading("");
                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_list_enhance");
            }
        });

        // While the controls are shown the danmaku layer stays hidden. hideControls and
        // showControls swap the two layers, but only while danmaku is switched on.
        if (danmakuEnabled == true) {
            mDanmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the header, bottom bar, guard entry and chat list, and shows danmaku in their place if
     * enabled. Callers also set guessState to 1 so the tap toggle stays in step.
     */
    public void hideControls() {
        ll_play_bottom.setVisibility(View.GONE);
        ll_top.setVisibility(View.GONE);
        content_guard_imag.setVisibility(View.GONE);
        lv_play_message.setVisibility(View.GONE);

        if (danmakuEnabled == true) {
            mDanmakuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses hideControls. The danmaku view is hidden only when enabled; when disabled it was
     * already hidden through click_danmaku.
     */
    public void showControls() {
        ll_play_bottom.setVisibility(View.VISIBLE);
        ll_top.setVisibility(View.VISIBLE);
        content_guard_imag.setVisibility(View.VISIBLE);
        lv_play_message.setVisibility(View.VISIBLE);

        if (danmakuEnabled == true) {
            mDanmakuView.setVisibility(View.GONE);
        }
    }

    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Right-to-left scrolling danmaku are limited to 5 rows at once.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);// 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Overlap prevention is turned on for both scrolling and top-fixed danmaku.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // Settings: stroke outline of width 3, no merging of duplicates, scroll speed ×1.2, text
        // scale ×1.2. The SpannedCacheStuffer with danmakuStuffer lets spanned text carry images.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuStuffer) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // The parser is built only when the view is bound, so danmakuParser stays null without
            // a view. addDanmaku returns before touching it in that case.
            danmakuParser = parseDanmaku(getResources().openRawResource(R.raw.comments2));
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Drawing starts only after the view reports prepared. That is why setCallback
                    // comes before the prepare call below.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    // A click is consumed only when it hit at least one danmaku. Otherwise the tap
                    // passes on to click_hide_ui.
                    if (danmakus.last() != null) {
                        return true;
                    } else {
                        return false;
                    }

                }

                @Override
                public boolean onViewClick(IDanmakuView view) {
                    return false;
                }
            });
            mDanmakuView.prepare(danmakuParser, danmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Builds a parser for the danmaku view. A null stream gives a parser that yields an empty
     * collection. Otherwise the stream is read with the library's Bili loader, and an
     * IllegalDataException is only printed, so a parser is still returned from whatever data the
     * loader holds.
     */
    private BaseDanmakuParser parseDanmaku(InputStream stream) {
        BaseDanmakuParser parser;
        if (stream == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return emptyDanmakus();
                }

                protected Danmakus emptyDanmakus() {
                    return new Danmakus();
                }
            };
        } else {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

            try {
                loader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            IDataSource<?> dataSource = loader.getDataSource();
            parser.load(dataSource);
        }
        return parser;
    }

    /**
     * Puts an ImageSpan over the six placeholder characters, so the drawable is drawn in their
     * place. A background colour span then covers the whole text.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        SpannableStringBuilder spannable = null;
        String text = "bitmap";
        ImageSpan span = new ImageSpan(drawable);
        spannable = new SpannableStringBuilder(text);
        spannable.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append("");
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("")), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Queues one right-to-left danmaku 1200 ms ahead of the view's clock, so it enters shortly
     * after the call. It returns quietly if the factory gives nothing or the view has been
     * released. Text size is 16 × (density − 0.6); at density 3.0 that is 16 × 2.4 = 38.4 px.
     */
    public void addDanmaku(boolean islive, String danmakuContentText, int color) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmakuContentText;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 16 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = color;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * room_close is sent and message 5000 is posted with no delay. The activity therefore finishes
     * on the next main-loop pass, without waiting for the request's result.
     */
    public void closeRoom(){
        showLoading("");
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
        handler.sendEmptyMessageDelayed(5000, 0);
    }

    @OnClick(R.id.content_guard_imag)
    void click_guard(View view) {
        // Opens the mall page for this room only for logged-in users. checkLoggedIn shows the
        // login prompt otherwise.
        if (checkLoggedIn()) {
            WebMallActivity.start(getActivity(), liveModel.user_id, liveModel.room_id, "");
        }
    }

    @OnClick(R.id.content_share_image)
    void click_share(View view) {
        showShareDialog();
    }

    @OnClick(R.id.watchvhall_regain)
    void reagain(View view) {
        // Hides the regain button and tells the host to restart playback. The host is assumed to
        // be a WatchHLiveActivity; the cast throws otherwise.
        setRegainVisibility(View.GONE);
        ((WatchHLiveActivity)getActivity()).startPlay();
    }

    @OnClick(R.id.test_guess)
    void click_guess(View view) {
        // The click is reported only once matchId is known. The popup is built on the first tap
        // with the current questions and the account amounts from liveModel. Later taps only
        // reopen it, and each opening hides the controls.
        if (checkLoggedIn()) {
            if(!TextUtils.isEmpty(matchId)){
                ReportManager.getInstance(getContext()).reportGuessClick(matchId);
            }
            if (guessDialog == null) {
                guessDialog = new GuessPopupWindow2(activity,handler);
                guessDialog.setQuestions(questionList);
                guessDialog.setGuessIdAndBalance(liveModel.account_amount, liveModel.account_note);
            }
            if (!guessDialog.isShowing()) {
                guessDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
                hideControls();
                guessState=1;
            }
        }
    }

    /**
     * Asks for the current guess round for this host. Results come back through the presenter
     * callbacks, and showResult reveals the guess button.
     */
    public void requestGuessInfo() {
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info"); //竞猜的情况
    }

    @OnClick(R.id.sv_danmaku)
    void click_hide_ui(View view) {
        // A tap on the danmaku area toggles between the controls and the danmaku layer, keeping
        // guessState in step.
        if (guessState == 0) {
            hideControls();
            guessState = 1;
        } else {
            showControls();
            guessState = 0;
        }
    }

    @OnClick(R.id.iv_play_dm)
    void click_danmaku(View view) {
        // Switches danmaku drawing on or off and swaps the button icon to match. Switching off
        // also keeps showControls and hideControls from touching the danmaku view.
        if (danmakuEnabled == true) {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_h_dmoff));
            mDanmakuView.hide();
            danmakuEnabled = false;
        } else {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_h_dm));
            mDanmakuView.show();
            danmakuEnabled = true;
        }
    }

    @OnClick(R.id.content_bottom_message)
    void click_input(View view) {
        // && short-circuits, so the phone check and its dialog appear only once the user is logged
        // in.
        if (checkLoggedIn() && checkPhoneBound()) {
            showInputDialog();
        }
    }

    @OnClick(R.id.iv_close)
    void click_close(View view) {
        closeRoom();
    }

    @OnClick(R.id.iv_head_icon)
    void click_info(View view){
        // The profile comes back as the user_homepage_simple action and is shown by showHomePage.
        showLoading("");
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{liveModel.user_id}), "user_homepage_simple");
    }

    @OnClick(R.id.iv_head_gz)
    void click_(View view){
        // Follows the host with type "1", passing the room id. The follow_enhance branch of
        // showResultFor then hides this follow button.
        if (checkLoggedIn()) {
            showLoading("");
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", liveModel.user_id, liveModel.room_id}), "follow_enhance");
        }
    }

    @OnClick(R.id.iv_download)
    void click_download(View view){
        // This is only the server call. The file download itself starts in the user_game_download
        // branch of showResultFor once it succeeds.
        showLoading("");
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"am_game_id", "app_system", "source", "holder_id"}, new String[]{liveModel.game_id, "android", "live", liveModel.room_id}), "user_game_download");
    }

    @OnClick(R.id.iv_gift)
    void click_gift(View view) {
        // The gift popup is created once and reused. It posts message 1001 with the chosen gift
        // back to the handler. A balance request goes out on every opening so the popup shows a
        // current figure through showNotice.
        if (checkLoggedIn()) {
            if (giftDialog == null) {
                giftDialog = new HorizontalGiftPopup(getActivity(), liveModel.room_id + "", handler,"intime");
            }
            getLivePresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
            giftDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            hideControls();
            guessState=1;
        }
    }

    @Override
    public void onPause() {
        // Dismisses an open gift popup when the fragment pauses, so it does not remain after the
        // host goes to the background.
        super.onPause();
        if(giftDialog != null && giftDialog.isShowing()){
            giftDialog.dismiss();
        }

    }


    /**
     * Stretches the input dialog to the full display width and asks for the soft keyboard, then
     * hides the controls behind it.
     */
    private void showInputDialog() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = inputDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        inputDialog.getWindow().setAttributes(params);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//输入模式
        inputDialog.show();
        hideControls();
        guessState = 1;
    }

    /**
     * Shows the head of globalMsgQueue as a banner that crosses the screen. The two nickname
     * ranges are coloured text_name and the rest white. Their start is found with indexOf, which
     * finds the first occurrence of the sender's nickname.
     */
    public void showGiftBanner() {
        AppUtils.setGiftImage(iv_gif, globalMsgQueue.get(0).content_value.gift_image_id);
        String s = globalMsgQueue.get(0).content_value.user_nick + "" + globalMsgQueue.get(0).content_value.player_nick + globalMsgQueue.get(0).content_value.gift_name + "" + globalMsgQueue.get(0).content_value.gift_count;
        String identifier1 = globalMsgQueue.get(0).content_value.user_nick;
        String identifier2 = globalMsgQueue.get(0).content_value.player_nick;
        int identifier1_index = s.indexOf(identifier1);
        int name_1_index = identifier1_index + identifier1.length();

        int identifier2_index = name_1_index + "".length();
        int name_2_index = identifier2_index + identifier2.length();

        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), identifier1_index, name_1_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), name_1_index, identifier2_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), identifier2_index, name_2_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), name_2_index, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        System.out.println("style.toString():" + style.toString());
        // lent is the banner text width in pixels. d_value is displayHeight minus a 45 dp
        // allowance minus that width. Example: displayHeight 1080, allowance 135 px, text 1000 px
        // gives d_value −55, so the first branch runs.
        float lent = tv_message.getPaint().measureText(style.toString());
        float his_size = AppUiUtils.dpToPixels(activity, 45.0f);
        float d_value = AppConfig.displayHeight - his_size - lent;

        System.out.println("lent:" + lent);
        System.out.println("d_value:" + d_value);


        if (d_value < 0) {
            // Subtracting a negative d_value widens the view: with displayWidth 1920 and d_value
            // −55 the width becomes 1920 + 55 + 2 = 1977 px. Otherwise the width is the text width
            // plus the allowance.
            int bannerWidth = (int) (AppConfig.displayWidth - d_value + 2);
            tv_message.getLayoutParams().width = bannerWidth;
            tv_message.setWidth(bannerWidth);
        } else {
            tv_message.setWidth((int) (lent + his_size));
        }

        tv_message.setText(style);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mLinearLayoutSubClass, "translationX", new float[]{AppConfig.displayHeight, -AppConfig.displayHeight}));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a banner ends the head entry is removed and the next one starts, so each
                // queued banner plays once, in arrival order.
                mLinearLayoutSubClass.setVisibility(View.GONE);
                globalMsgQueue.remove(0);
                if (globalMsgQueue.size() > 0) {
                    showGiftBanner();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mLinearLayoutSubClass.setVisibility(View.VISIBLE);
        set.setDuration(10000).start();
    }

    /**
     * The first idle layout is tried, then the second. Only when both are animating is the message
     * parked in giftQueue.
     */
    private void enqueueGiftMessage(CustomMessage msg) {
        System.out.println("");
        if (!giftFrameLayout1.isAnimating()) {
            playGiftInLayout(giftFrameLayout1, msg);
        } else if (!giftFrameLayout2.isAnimating()) {
            playGiftInLayout(giftFrameLayout2, msg);
        } else {
            giftQueue.add(msg);
        }
    }

    @Override
    public void showResultFor(Object model, String action) {
        hideLoading();
        // The free-list popup shows the number of players who have joined. Punish type "1" adds a
        // line about the host reward. The popup talks back through the handler (cases 8001, 8003
        // and others).
        if (action.equals("bt_free_list_enhance")) {
            battleModel = (BattleModel) model;
            String t = "目前加入约战人数 " + battleModel.join_persion_count;
            if (battleModel.punish_type.equals("0")) {
                t = t + "";
            } else if (battleModel.punish_type.equals("1")) {
                t = t + "\r\n奖励类型 惩罚主播";
            }
            PlayMessagePopup d = new PlayMessagePopup(activity, "battle_in_room", "", "", "", t, handler);
            d.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (action.equals("user_game_download")) {
            // Starts the game download, saves a record of it with the room's image and title, and
            // confirms with a toast. Any exception from either step only shows a toast.
            try {
                org.wlf.filedownloader.FileDownloader.start(liveModel.game_download_url_andioid);
                DownLoadModel mode = new DownLoadModel();
                mode.icon = liveModel.image;
                mode.name = liveModel.title;
                mode.url = liveModel.game_download_url_andioid;
                DownloadDao.getInstance(getContext()).save(mode);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("");
            }
        } else if (action.equals("follow_enhance")) {
            showToast("");
            // The host follow button and flag change unless a profile popup for some other user is
            // open. homePageInfo is set whenever homePageDialog exists, so the user_id read is
            // reached only when both are present.
            if (homePageDialog == null || !homePageDialog.isShowing() || homePageInfo.user_id.equals(liveModel.user_id)) {
                iv_head_gz.setVisibility(View.GONE);
                liveModel.room_user_followed = "1";
            }
            if (homePageInfo != null) {
                homePageInfo.isFollow = "1";
            }
            if (homePageDialog != null && homePageDialog.isShowing()) {
                homePageDialog.followButton.setText("");
            }
        } else if (action.equals("un_follow_enhance")) {
            // The same condition as for a follow, but it shows the follow button again and stores
            // "0".
            showToast("取消关注成功");
            if (homePageDialog == null || !homePageDialog.isShowing() || homePageInfo.user_id.equals(liveModel.user_id)) {
                iv_head_gz.setVisibility(View.VISIBLE);
                liveModel.room_user_followed = "0";
            }
            if (homePageInfo != null) {
                homePageInfo.isFollow = "0";
            }
            if (homePageDialog != null && homePageDialog.isShowing()) {
                homePageDialog.followButton.setText("");
            }
        } else if(action.equals( "user_homepage_simple")){
            // The entity's result_json is taken to be a HomePageSimple; the cast throws otherwise.
            showHomePage((HomePageSimple)((BaseEntity)model).result_json);
        } else if(action.equals("room_enter")){
            // A room_enter result, requested by reconnectIm, replaces liveModel, and the host's
            // base gift list is then requested.
            liveModel = (LiveModelW) model;
            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");
        }
    }

    @Override
    public void dispatchRequest(ApiException e, String action) {
        // A send-gift failure with code "-14" opens a recharge dialog leading to AccountActivity.
        // A toast of the error message appears for every failure, including this one.
        if (action.equals("send_gift_enhance")) {
            if(e.getCode().equals("-14")){
                CommonDialog dialog = new CommonDialog(getContext(), R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("您的账户余额不足，请充值。");
                dialog.setNegativeButton("", null);
                dialog.setYellowPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AccountActivity.start(getContext());
                    }
                });
                dialog.show();
            }
        }
        showToast(e.getMessage());
        hideLoading();
    }

    @Override
    public void showNotice(String object) {
        // The presenter's balance text reaches the gift popup only while it is showing; otherwise
        // it is dropped.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setPrice(object);
        }
    }

    @Override
    public void showMessage(String s) {
        hideLoading();
        if (!TextUtils.isEmpty(s)) {
            showToast(s);
        }
    }

    @Override
    public void showInitiateResult(boolean success, String tipText) {
        // Both outcomes hide the connecting animation and end the pause set by showConnectingAnim,
        // so gift animations queue again. Only a failure shows the tip text.
        if (success) {
            super_gift.setVisibility(View.GONE);
            animationsPaused = false;
            handler.sendEmptyMessageDelayed(996, 1000);
        } else {
            super_gift.setVisibility(View.GONE);
            animationsPaused = false;
            showToast(tipText);
        }
    }

    @Override
    public void showOthersInfo(OthersInfo object) {
        // The punishment-measure popup is shown only while the choice countdown has time left. It
        // is created once, and each call refreshes the next price, measure name and seconds
        // remaining.
        hideLoading();
        if (countdownSeconds > 0) {
            String name = AppUiUtils.getPunishMeasureName(object.punish_measure_id);
            if (punishMeasureDialog == null) {
                punishMeasureDialog = new PlayMessagePopup(activity, "punish_measure", "", "", "", "当前惩罚种类为 " + name +"", handler);
            }
            if (!punishMeasureDialog.isShowing()) {
                punishMeasureDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            punishMeasureDialog.showPunishMeasure(object.punish_measure_next_vcoin, name, countdownSeconds);
        }
    }

    @Override
    public void showResult(Object object) {
        // A round is available: the guess button is shown, the match id is kept for click reports,
        // and the questions are refreshed in the popup if it exists.
        test_guess.setVisibility(View.VISIBLE);
        Result_json json = (Result_json) object;
        matchId = json.getMatch_id()+"";
        questionList = (ArrayList<Question_list>) ((Result_json) object).getQuestion_list();
        if(guessDialog != null){
            guessDialog.setQuestions(questionList);
        }

    }

    @Override
    public void showGuessPending(String object) {
        test_guess.setVisibility(View.GONE);
    }

    @Override
    public void showGuessInfo(Object object) {
        // After a successful bet the new balance is shown in the popup and guess info is fetched
        // again so the questions reflect the bet.
        GuessBet bet= (GuessBet)object;
        ToastUtils.show(activity, "押注成功！！！");
        guessDialog.setBalance(bet.getAccount_note()+"");
        requestGuessInfo();
    }

    @Override
    public void showGuessBet(Object object) {
        // Opening a round updates the popup balance but does not fetch guess info again.
        GuessHold h= (GuessHold)object;
        ToastUtils.show(activity, "开盘成功！！！");
        guessDialog.setBalance(h.getAccount_note()+"");
    }

    @Override
    public void showBaseGiftList(Object object) {
    }

    @Override
    public void showBetResult(String object) {
        ToastUtils.show(activity, object);
    }

    @Override
    public void showHoldResult(String object) {
        ToastUtils.show(activity, object);
    }

    @Override
    public void showFightJudgeList(Object model) {
    }

    /**
     * Creates the presenter on first use and keeps it in the base class field. Every request in
     * this class goes through this one instance.
     */
    protected LiveNormalPresenter getLivePresenter() {
        if (presenter == null) {
            presenter = new LiveNormalPresenter(this);
        }
        return (LiveNormalPresenter) presenter;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops danmaku drawing and removes the group listener. Because mDanmakuView is set to null
     * afterward, later addDanmaku calls return early.
     */
    public void releaseResources(){
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (imManager != null) {
            imManager.removeGroupListener();
        }
        imManager = null;
    }


    public void setBattleInitiate(String s) {
        // Lets the host activity mark whether this viewer started the battle. onBattleResult reads
        // the flag when choosing between cases 666 and 665.
        liveModel.bt_initiate = s;
    }


    /**
     * Empty input and input longer than 60 characters are rejected with a toast; length counts
     * UTF-16 units, so 61 characters are refused. With emjinotogether the text goes to the server
     * as a member_each_other message. Otherwise it is sent through IM, and a local copy is kept
     * for imCallback to append.
     */
    @Override
    public void onTextSend(String msg, boolean emjinotogether, boolean tb) {
        if (TextUtils.isEmpty(msg)) {
            showToast("");
        } else if (msg.length() > 60) {
            showToast("请输不要超过60个字符");
        } else {
            if (emjinotogether) {
                showLoading("");
                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"message", "type", "room_id"}, new String[]{msg, "member_each_other", liveModel.room_id}), "send_message_enhance");
                inputDialog.dismiss();
            } else {
                MyUserInfo user = getLivePresenter().getUserInfo(getContext());
                pendingMessage = new MyTMessage();
                pendingMessage.content = msg;
                pendingMessage.action = "simple_msg";
                pendingMessage.identifier = user.cloud_user_id;
                pendingMessage.name = user.user_name;
                pendingMessage.user_id = user.user_id;
                // The level is copied only when present. MessageAdapter parses it as an integer
                // when it draws the row.
                if (!AppUiUtils.isEmptyOrNull(user.level_viewer)) {
                    pendingMessage.level = user.level_viewer;
                }
                imManager.sendText(msg, imCallback);
            }
        }
    }

    /**
     * Success appends the pending copy, since the group listener skips batches whose first sender
     * is this user. Failure shows a toast and nothing is appended.
     */
    private GroupChatManager.SendCallback imCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            messageList.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
            lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            lv_play_message.setStackFromBottom(true);
        }

        @Override
        public void onSendError(int i, String s) {
            System.out.println(""+i);
            // Two IM error codes get their own toast. Any other code shows the SDK's message text.
            if(i == 80001){
                showToast("");
            } else if(i == 10017){
                showToast("您已被主播禁言");
            } else{
                showToast(s);
            }
        }
    };


    /**
     * Adds count copies of one animation, or nothing while paused. Only the first add can find the
     * queue empty and start playback. Example: count 3 on an idle queue gives three entries and
     * one playNextBigAnim call, and the rest play in turn through cases 999 and 998.
     */
    public void addBigAnim(String str, int count, String content) {
        if (!animationsPaused) {
            BigAnim banim = new BigAnim();
            banim.name = str;
            banim.content = content;
            bigAnimQueue.add(banim);
            if (bigAnimQueue.size() == 1) {
                playNextBigAnim();
            }
            for (int i = 1; i < count; i++) {
                BigAnim mm = new BigAnim();
                mm.name = str;
                mm.content = content;
                bigAnimQueue.add(mm);
                if (bigAnimQueue.size() == 1) {
                    playNextBigAnim();
                }
            }
        }
    }

    /**
     * Plays the head entry. gift_haidao uses the frame animator, which ends through case 998. Any
     * other name loads "<name>.gif" from assets and schedules case 999 at the GIF duration plus
     * 500 ms; a 2000 ms GIF is hidden after 2500 ms. A load failure drops that entry and tries the
     * next one.
     */
    public void playNextBigAnim() {
        if (bigAnimQueue.get(0).name.equals("gift_haidao")) {
            showSuperGift("gift_haidao");
        } else {
            try {
                System.out.println("mBigAnimList.get(0).name:---->" + bigAnimQueue.get(0).name);
                bigGifDrawable = new GifDrawable(getActivity().getAssets(), bigAnimQueue.get(0).name + ".gif");
            } catch (IOException e) {
                e.printStackTrace();
                bigAnimQueue.remove(0);
                if (bigAnimQueue.size() > 0) {
                    playNextBigAnim();
                }
                return;
            }
            int gifDuration = bigGifDrawable.getDuration();
            System.out.println("" + gifDuration);
            big_gift.setVisibility(View.VISIBLE);
            big_gift.setImageDrawable(bigGifDrawable);
            handler.sendEmptyMessageDelayed(999, gifDuration + 500);
        }

    }

    /**
     * Builds a new profile popup on every call and fills it from model. homePageInfo and
     * homePageDialog are also kept for the follow branches of showResultFor.
     */
    private void showHomePage(final HomePageSimple model) {
        homePageInfo = model;
        homePageDialog = new HomePopup(getActivity());
        homePageDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);

        homePageDialog.nameText.setText(homePageInfo.user_nick);
        homePageDialog.signatureText.setText(homePageInfo.user_log);
        homePageDialog.fansFollowText.setText("" + homePageInfo.follow_count);
        homePageDialog.fansText.setText(homePageInfo.fans_count + "");
        //举报按钮
        homePageDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report popup lists reportItems. Picking a row reports the profile's user
                // with that row's text, then closes the popup.
                final ReportPopup pw = new ReportPopup(getActivity());
                pw.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportAdapter adapter = new ReportAdapter(reportItems);
                pw.reportList.setAdapter(adapter);
                pw.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("");
                        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content","inform_user_id"}, new String[]{reportItems[position], homePageInfo.user_id}), "inform");
                        pw.dismiss();
                    }
                });

            }
        });
        // The level badge is filled only when a level exists. The level is parsed with
        // Integer.parseInt, so a non-numeric value throws.
        if (!AppUiUtils.isEmptyOrNull(homePageInfo.level_viewer)) {
            homePageDialog.levelText.setText(homePageInfo.level_viewer + "");
            int level = Integer.parseInt(homePageInfo.level_viewer);
            AppUiUtils.setRankBackground(homePageDialog.levelText, level);

        }

        AppUtils.setImageFromUri(homePageDialog.headIcon, homePageInfo.user_icon);
        if (homePageInfo.user_sex.equals("1")) {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }

        homePageDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLoggedIn()) {
                    // The room id goes to the home page only when the profile belongs to this
                    // room's host.
                    if (homePageInfo.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPage(getContext(), homePageInfo.user_id, "live",liveModel.room_id);
                    } else {
                        HomePageActivity.startPage(getContext(), homePageInfo.user_id, "live", "");
                    }
                }
            }
        });

        if (homePageInfo.isFollow.equals("0")) {
            homePageDialog.followButton.setText("");
        } else {
            homePageDialog.followButton.setText("");
        }
        homePageDialog.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkLoggedIn()){
                    // isFollow "1" means unfollow. Otherwise a follow is sent, carrying the room
                    // id only for the host so the result can update the host follow button too.
                    if (homePageInfo.isFollow.equals("1")) {
                        showLoading("");
                        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"0", model.user_id}), "un_follow_enhance");
                    } else {
                        if (homePageInfo.user_id.equals(liveModel.user_id)) {
                            showLoading("");
                            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", model.user_id, liveModel.room_id}), "follow_enhance");
                        } else {
                            showLoading("");
                            getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", model.user_id}), "follow_enhance");
                        }
                    }
                }
            }
        });
    }

    public Handler getHandler(){
        return handler;
    }

    /**
     * Main-thread message bus shared by this fragment and the popups it passes the handler to.
     * Messages that arrive after the activity is gone or finishing are dropped before any case
     * runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                System.out.println("finish-------");
                return;
            }
            switch (msg.what) {
                case 1001: {
                    showLoading("");
                    // The gift popup supplies the map. room_id is added here, and the gift id and
                    // count are kept on the presenter before the send request.
                    HashMap<String, String> m = (HashMap<String, String>) msg.obj;
                    m.put("room_id", liveModel.room_id);
                    getLivePresenter().setGiftParams(m.get("gift_id"), m.get("gift_count"));
                    getLivePresenter().request(AppUtils.buildJsonBodyFromMap(m), "send_gift_enhance");
                    break;
                }
                // Sent with no delay by closeRoom. It hides the loading state and finishes the
                // activity.
                case 5000:
                    hideLoading();
                    getActivity().finish();
                    break;
                // End of a GIF animation: stop it, hide it, drop the head entry and start the
                // next. While paused the message is ignored, since showConnectingAnim has already
                // cleared the queue.
                case 999:
                    if (!animationsPaused) {
                        bigGifDrawable.stop();
                        big_gift.setVisibility(View.GONE);
                        bigAnimQueue.remove(0);
                        if (bigAnimQueue.size() > 0) {
                            playNextBigAnim();
                        }
                    }
                    break;
                // The frame animation finished (via showSuperGift). It follows the same steps as
                // 999, minus the GIF stop.
                case 998:
                    if (!animationsPaused) {
                        super_gift.setVisibility(View.GONE);
                        bigAnimQueue.remove(0);
                        if (bigAnimQueue.size() > 0) {
                            playNextBigAnim();
                        }
                    }
                    break;
                case 665:
                    battle_result.setVisibility(View.GONE);
                    break;
                // Hides the result overlay and opens the punishment choice popup. The 60 second
                // countdown starts, with the first tick one second later.
                case 666:
                    battle_result.setVisibility(View.GONE);
                    punishDialog = new PlayMessagePopup(activity, "punishment", "", "", "", "惩罚主播吗？( 60s ) 内做出选择", handler);
                    punishDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    countdownActive = true;
                    countdownSeconds = 60;
                    handler.sendEmptyMessageDelayed(7001, 1000);
                    break;
                // Each tick shows the seconds left on whichever punishment popup is open, then
                // posts itself again. From 60 this shows 60 down to 1. At 0 it presses the open
                // popup's recharge button for the user and stops. If no popup is open at 0,
                // nothing is pressed and no further tick is posted.
                case 7001:
                    if (countdownActive) {
                        if (countdownSeconds > 0) {
                            if (punishDialog != null && punishDialog.isShowing()) {
                                punishDialog.setPunishChoiceCountdown(countdownSeconds);
                            } else if (punishMeasureDialog != null && punishMeasureDialog.isShowing()) {
                                punishMeasureDialog.updatePunishCountdown(countdownSeconds);
                            }
                            countdownSeconds--;
                            handler.sendEmptyMessageDelayed(7001, 1000);
                        } else {
                            if (punishDialog != null && punishDialog.isShowing()) {
                                punishDialog.rechargeButton.performClick();
                                countdownActive = false;
                            } else if (punishMeasureDialog != null && punishMeasureDialog.isShowing()) {
                                punishMeasureDialog.rechargeButton.performClick();
                                countdownActive = false;
                            }
                        }
                    }
                    break;
                // Joining a battle needs a login and the game's package installed. Then it either
                // sends the join request or, if appChecker is not ready yet, calls prepare
                // instead.
                case 8001:
                    if (checkLoggedIn()) {
                        //判断是否安装了游戏
                        if (!isPackageInstalled(liveModel.package_name)) {
                            showToast("你还没有该游戏，请点击右下角下载按钮!");
                        } else {
                            if (appChecker.isReady(activity)) {
                                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_join_enhance");
                            } else {
                                appChecker.prepare(activity);
                            }
                        }
                    }
                    break;
                // Turns battles off and swaps the icon. onBattleEvent stops requesting free lists
                // until the battle button is tapped again.
                case 8003:
                    battleEnabled = false;
                    iv_play_battle.setImageResource(R.mipmap.ic_yueno);
                    break;
                // 8004 and 8008 both end the countdown and send the punish decision for the
                // current battle, with "0" for 8004 and "1" for 8008.
                case 8004:     //不惩罚:
                    showLoading("");
                    countdownActive = false;
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "punish"}, new String[]{liveModel.bt_together_id, "0"}), "bt_free_punish_enhance");
                    break;
                // Requests the punishment measure for the current battle, as case 8009 does. Only
                // this case shows the loading state.
                case 8005:
                    showLoading("");
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_punish_measure_enhance");
                    break;
                // Scheduled by joinImGroup for a battle initiator. The animation's end then sends
                // message 997 after 1.5 seconds to start the battle.
                case 8006:
                    showConnectingAnim();
                    break;
                case 997:
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_initiate_enhance");
                    break;
                case 8008:
                    countdownActive = false;
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "punish"}, new String[]{liveModel.bt_together_id, "1"}), "bt_free_punish_enhance");
                    break;
                case 8009:
                    showLoading("");
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_punish_measure_enhance");
                    break;
                // 8010 and 8011 open popups telling the user a gift needs gift membership or
                // guardian status. 8012 and 8013 open the matching purchase pages.
                case 8010:
                    new PlayMessagePopup(getContext(),"open_vip", "", "","", "您还不是礼物会员，无法赠送该礼物。",handler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    break;
                case 8011:
                    new PlayMessagePopup(getContext(),"open_guard", "", "","", "您还不是主播的守护，无法赠送该礼物。",handler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    break;
                case 8012:
                    WebMallActivity.start(getActivity(), liveModel.user_id, liveModel.room_id, "");
                    break;
                case 8013:
                    MemberPayActivity.start(getActivity(),"member_gift","1",liveModel.user_id);
                    ReportManager.getInstance(getContext()).reportVipDetail("2", "member_gift");
                    break;
                // Bet with the option and amount currently chosen in the guess popup. The result
                // arrives in showGuessInfo.
                case 8014:     //押注
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount"}, new String[]{guessDialog.getSelectedOptionId(), guessDialog.getBetAmount()}), "guess_bet");
                    break;
                // Opening a round reads its detail id, amount and rate from the popup's map under
                // the keys shown.
                case 8016: {     //开盘
                    Map<String, String> m = guessDialog.getKpParams();
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount", "rate"}, new String[]{m.get("kpdetailId"), m.get("zAmount"), m.get("zrate")}), "guess_hold");
                    break;
                }
                case 8017:     //账户信息
                    // Opens the guess account page for a result. The host activity handles request
                    // code 9180.
                    GuessPayActivity.startForResult(getActivity(), 9180);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Shows the frame animation named by name. When it ends the view is hidden and case 998
     * follows 500 ms later to move the big-animation queue on.
     */
    public void showSuperGift(String name) {
        super_gift.setVisibility(View.VISIBLE);
        superGiftAnim = new FrameAnimator(super_gift, name, "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                super_gift.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(998, 500);
            }
        });
    }

    /**
     * Fills one slide-in layout and plays it for gift_count. A tap on it opens the sender's
     * profile. An empty frame id falls back to 0 for the level frame icon.
     */
    private void playGiftInLayout(final GiftFrameLayout layout, final CustomMessage model) {
        layout.setModel(model);
        AppUtils.setImageFromUri(layout.giftImage, model.gift_icon);
        AppUtils.setImageFromUri(layout.userHeader, model.user_icon);
        layout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("");
                getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{model.user_id}), "user_homepage_simple");
            }
        });
        int app_frame_id = TextUtils.isEmpty(model.app_frame_id) ? 0 : Integer.parseInt(model.app_frame_id);
        layout.headerBg.setImageResource(AppUiUtils.getLevelIconId(activity, app_frame_id));

        layout.createAnimation(Integer.valueOf(model.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                //消息循环 处理
                synchronized (giftQueue) {
                    // When a layout finishes, the most recently queued gift is handed to
                    // enqueueGiftMessage and removed, so waiting gifts play newest first.
                    // enqueueGiftMessage then picks whichever layout is idle.
                    if (giftQueue.size() > 0) {
                        enqueueGiftMessage(giftQueue.get(giftQueue.size() - 1));
                        giftQueue.remove(giftQueue.size() - 1);
                    }
                }

            }
        });
    }

    /**
     * Lists every installed package and checks whether the name is among them. A null list counts
     * as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        System.out.println("packageName---->" + packagename);
        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }

        return pName.contains(packagename);
    }

    /**
     * Pauses gift animations, stops the current frame or GIF animation, and drops every queued big
     * animation before playing the connecting animation. The pause stays until showInitiateResult
     * clears it.
     */
    private void showConnectingAnim() {
        animationsPaused = true;
        if (superGiftAnim != null) {
            superGiftAnim.stop();
        }
        if (bigGifDrawable != null) {
            bigGifDrawable.stop();
        }
        big_gift.setVisibility(View.GONE);
        bigAnimQueue.clear();
        super_gift.setVisibility(View.VISIBLE);
        superGiftAnim = new FrameAnimator(super_gift, "connecting", "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                handler.sendEmptyMessageDelayed(997, 1500);
            }
        });
    }

    private void showShareDialog() {
        final SharePopup sharePopup = new SharePopup(getActivity());
        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each share button passes its platform name with the room's image, host id and
                // title to ShareHelper, then closes the popup.
                ShareHelper.shareGame("Wechat", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareGame("WechatMoments", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareGame("SinaWeibo", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareGame("QQ", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareGame("QZone", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
    }

    private class UserAvatarAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The avatar listener reads getAdapterPosition at click time, so the list can change
            // after the holder was bound.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_play_paihang, parent, false);
            final AvatarViewHolder holder = new AvatarViewHolder(view);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading("");
                    getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{avatarUsers.get(holder.getAdapterPosition()).user_id}), "user_homepage_simple");
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null app_frame_id hides the frame icon. Any other value must parse as an integer
            // for the level frame lookup.
            AppUtils.setImageFromUri(((AvatarViewHolder) holder).avatar, avatarUsers.get(position).user_icon);

            if (avatarUsers.get(position).app_frame_id != null) {
                ((AvatarViewHolder) holder).frameIcon.setVisibility(View.VISIBLE);
                int app_frame_id = Integer.parseInt(avatarUsers.get(position).app_frame_id);
                ((AvatarViewHolder) holder).frameIcon.setImageResource(AppUiUtils.getLevelIconId(activity, app_frame_id));
            } else {
                ((AvatarViewHolder) holder).frameIcon.setVisibility(View.GONE);
            }

            System.out.println("=====" + avatarUsers.get(position).guard_friends_relatives);
            // Guard users get an icon chosen by guard_type. Any type not listed falls to the
            // default icon.
            if (avatarUsers.get(position).guard_friends_relatives.equals("1")) {
                (((AvatarViewHolder) holder).vipIcon).setVisibility(View.VISIBLE);
                switch (avatarUsers.get(position).guard_type) {
                    case "guard_package_1":
                        ((AvatarViewHolder) holder).vipIcon.setImageResource(R.mipmap.ic_s_z);
                        break;
                    case "guard_package_2":
                        ((AvatarViewHolder) holder).vipIcon.setImageResource(R.mipmap.ic_s_h);
                        break;
                    case "guard_package_3":
                        ((AvatarViewHolder) holder).vipIcon.setImageResource(R.mipmap.ic_s_s);
                        break;
                    case "guard_package_4":
                        ((AvatarViewHolder) holder).vipIcon.setImageResource(R.mipmap.ic_s_g);
                        break;
                    default:
                        ((AvatarViewHolder) holder).vipIcon.setImageResource(R.mipmap.ic_new_shou);
                        break;
                }
            } else {
                ((AvatarViewHolder) holder).vipIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return avatarUsers.size();
        }

        private class AvatarViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatar;
            ImageView frameIcon;
            ImageView vipIcon;

            public AvatarViewHolder(View itemView) {
                super(itemView);
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_play_paihang);
                frameIcon = (ImageView) itemView.findViewById(R.id.iv_play_paihang_bg);
                vipIcon = (ImageView) itemView.findViewById(R.id.iv_s_vip);
            }
        }
    }

    /**
     * Returns false at once when no user is stored or the token is empty, and shows a login
     * prompt. A login started from that prompt does not resume the action that called this check.
     */
    private boolean checkLoggedIn() {
        boolean isLoggedIn = false;
        MyUserInfo user = getLivePresenter().getUserInfo(getContext());
        if (user == null || TextUtils.isEmpty(user.user_token)) {
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startLoginForResultDefault(getActivity(), false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            isLoggedIn = true;
        }
        return isLoggedIn;
    }

    /**
     * Assumes getUserInfo returns a user, since callers run checkLoggedIn first. An empty phone
     * number leads to the binding page and returns false.
     */
    public boolean checkPhoneBound() {
        boolean phoneBound = false;
        MyUserInfo user = getLivePresenter().getUserInfo(getContext());
        if (AppUiUtils.isEmptyOrNull(user.user_phone)) {
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("绑定手机号参与直播互动");
            dialog.setNegativeButton("", null);
            dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    RelevanceActivity.launch(getActivity());
                }
            });
            dialog.show();
        } else {
            phoneBound = true;
        }
        return phoneBound;

    }

    /**
     * Enters the room again, which refreshes liveModel through the room_enter branch. It then
     * reloads the group conversation and rejoins the group. Unlike joinImGroup, it does not call
     * addGroupListener.
     */
    public void reconnectIm(){
        enterRoom();
        imManager.reloadGroupConversation();
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
            }
        });

    }

    public void setRegainVisibility(int visibility){
        watchvhall_regain.setVisibility(visibility);
    }

    private void enterRoom() {
        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "room_enter");

    }

    /**
     * Pushes a new balance into the guess popup if it has been created.
     */
    public void updateGuessText(String gold){
        if(guessDialog != null){
            guessDialog.setBalance(gold);
        }
    }
    //举报列表
    private class ReportAdapter extends BaseAdapter {
        /**
         * Uses the array passed in directly, with no copy.
         */
        String[] items;

        public ReportAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated with a null parent and reused through the tag holder, so each
                // row is inflated only once.
                convertView = LayoutInflater.from(activity).inflate(R.layout.report_item, null);
                holder = new ReportViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.report_text);

                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }
            holder.text.setText(items[position]);
            return convertView;
        }

        class ReportViewHolder {
            TextView text;
        }
    }
    //消息列表适配器
    class MessageAdapter extends BaseAdapter {
        /**
         * Row count and items come straight from messageList. The list must be appended on the
         * main thread before notifyDataSetChanged.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Gift rows show the gift layout, and other rows show the text layout. Text rows with
            // an empty name use the IM identifier as the display name. The name branch colours
            // "name:" as text_name and the content white.
            final MyTMessage message = messageList.get(position);
            MessageViewHolder holder = null;
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_play_message, null);
                holder.messageText = (TextView) convertView.findViewById(R.id.tv_play_message);
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                //礼物
                holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.levelText = (TextView) convertView.findViewById(R.id.lv_text);
                //礼物
                holder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                holder.giftImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                // Text rows are limited to four fifths of the display width; a 1080 px display
                // gives 864 px.
                holder.layout.getLayoutParams().width = AppConfig.displayWidth * 4 / 5;
                holder.messageText.getPaint().setFakeBoldText(true);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.GONE);
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                } else {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                }
                holder.countText.setText(message.gift_count + "");
                AppUtils.setGiftImage(holder.giftImage, message.gift_image_id);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(message.name)) {
                    String s = message.identifier + ":" + message.content;
                    String identifier = message.identifier + ":";
                    int identifier_index = s.indexOf(identifier);
                    int name_index = identifier_index + identifier.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), identifier_index, name_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), name_index, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(style);
                    holder.levelText.setText(message.level + "");
                    // The level is parsed with Integer.parseInt, so an empty or non-numeric level
                    // throws here.
                    final int level = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level);
                } else if (message.name.equals("")) {
                    // This branch shows plain content in the system colour with no level badge.
                    holder.messageText.setTextColor(getResources().getColor((R.color.text_system)));
                    holder.messageText.setText(message.content);
                    holder.levelLayout.setVisibility(View.GONE);
                } else {
                    String s = message.name + ":" + message.content;
                    String identifier = message.name + ":";
                    int identifier_index = s.indexOf(identifier);
                    int name_index = identifier_index + identifier.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), identifier_index, name_index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), name_index, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(style);
                    holder.levelText.setText(message.level + "");
                    final int level = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level);
                }
            }

            // Only plain chat rows get a listener that opens the sender's profile, looked up by IM
            // identifier. The row's position is captured when the row is bound.
            if (message.action.equals("simple_msg")) {
                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading("");
                        getLivePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{messageList.get(position).identifier}), "user_homepage_simple");
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's views so recycled rows skip findViewById. Both the gift and text layouts
         * live in every row and one is hidden.
         */
        class MessageViewHolder {
            TextView messageText;
            TextView levelText;
            TextView nameText;
            TextView countText;
            SimpleDraweeView giftImage;
            LinearLayout layout;
            LinearLayout levelLayout;
            LinearLayout giftLayout;
        }
    }

}
