/*
 * Builds the overlay for a live room: it joins the room's IM group and turns incoming group events
 * into chat rows, scrolling danmaku, a global gift banner, two gift-combo lanes and full-screen
 * gift animations. The viewer's own actions (chat, gifts, follows, guesses, battle requests) go
 * out through LiveNormalPresenter, and the replies come back through the LiveNormalView callbacks,
 * keyed by the request name. One Handler puts the timed steps in order: advancing the animation
 * queues, the battle connect sequence, the 60-second punishment countdown and the actions that
 * popups post. Guess data travels by app broadcasts: the class sends "pop" intents and
 * WatchReceiver listens for "watch" intents. afterViewCreated must run before anything else,
 * because it creates the GroupChatManager that later callbacks use; releaseResources tears down
 * the danmaku view and the IM listener.
 */
package com.draledex.game.page.live.normal;

import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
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
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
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
import com.draledex.game.widget.guess.GuessPopupWindow;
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

public class RoomInfoFragmentHVs extends BaseFragment implements LiveNormalView, InputTextDialog.OnTextSendListener {
    @BindView(R.id.tv_host_name) TextView tv_host_name;
    @BindView(R.id.tv_member_counts) TextView tv_member_counts;
    @BindView(R.id.iv_head_icon) SimpleDraweeView iv_head_icon;
    @BindView(R.id.iv_head_gz) TextView iv_head_gz;
    @BindView(R.id.lv_play_message) ListView lv_play_message;
    @BindView(R.id.iv_gif) SimpleDraweeView iv_gif;
    @BindView(R.id.tv_message) TextView tv_message;
    @BindView(R.id.ll_top) LinearLayout ll_top;
    @BindView(R.id.ll_play_bottom) RelativeLayout ll_play_bottom;
    @BindView(R.id.rv_user_avatar) RecyclerView rv_user_avatar;
    @BindView(R.id.iv_play_dm) ImageView iv_play_dm;
    @BindView(R.id.test_guess) ImageView test_guess;
    @BindView(R.id.iv_play_battle) ImageView iv_play_battle;
    @BindView(R.id.big_gift) GifImageView big_gift;
    @BindView(R.id.super_gift) SimpleDraweeView super_gift;
    @BindView(R.id.over_result_bg) ImageView battle_result;
    @BindView(R.id.fish2_gift) GifImageView fish2_gift;
    @BindView(R.id.fish_gift) GifImageView fish_gift;
    @BindView(R.id.watchvhall_regain) RelativeLayout watchvhall_regain;
    @BindView(R.id.gift_layout1) GiftFrameLayout giftFrameLayout1;
    @BindView(R.id.gift_layout2) GiftFrameLayout giftFrameLayout2;
    @BindView(R.id.ll_play_message) LinearLayout message_layout;
    @BindView(R.id.watchvhall_gain) TextView watchvhall_gain;
    @BindView(R.id.content_guard_imag) LinearLayout content_guard_imag;
    @BindView(R.id.sv_danmaku) IDanmakuView mDanmakuView;
    @BindView(R.id.linearLayoutSubClass) FrameLayout mLinearLayoutSubClass;
    /**
     * Consulted only in handler case 8001, where a game package is present but isAppInstalled
     * reports false; in that case it prompts an install instead of sending the join request.
     */
    private LoginChecker appInstallHelper = new LoginChecker();
    private BattleModel battleModel;
    HomePopup homePageDialog;
    PlayMessagePopup punishDialog;
    PlayMessagePopup measureDialog;
    private WatchReceiver receiver;
    /**
     * Chat rows backing MessageAdapter; the IM listener and sendCallback only ever append to it,
     * so the list grows for the life of the fragment.
     */
    private List<MyTMessage> messages = new ArrayList<>();
    private AvatarAdapter avatarAdapter = null;
    /**
     * Viewer avatars for the horizontal strip; onUserListUpdated replaces the whole list on each
     * update rather than merging it.
     */
    private List<CustomMessage.MUserInfo> userList = new ArrayList<>();
    private GuessResultPopup guessPopup;
    private MessageAdapter messageAdapter;
    /**
     * FIFO queue of full-screen gift animations. The head is the animation currently playing and
     * stays in the list until handler case 998 or 999 removes it, so a size of 1 right after an
     * add means nothing was playing.
     */
    private List<BigAnim> bigAnimQueue = new ArrayList<>();
    /**
     * Combo gifts waiting for a free GiftFrameLayout lane; it is only filled when both lanes are
     * animating, and it is drained from the end, so the most recently queued gift plays next.
     */
    private List<CustomMessage> pendingGifts = new ArrayList<>();
    GifDrawable gifDrawable;
    private FrameAnimator superGiftAnim;
    /**
     * While true, queueBigGift drops new big animations and cases 998/999 stop advancing the
     * queue; startConnectingAnim sets it and showInitiateResult clears it.
     */
    private boolean stopped = false;
    private HorizontalGiftPopup giftDialog;
    private InputTextDialog inputDialog;
    public GuessPopupWindow guessDialog;
    public GroupChatManager imManager;
    private BaseDanmakuParser danmakuParser;
    /**
     * Cleared by handler case 8003; onBattleEvent checks it before requesting the battle list, so
     * once cleared, later "create" events no longer open the battle popup.
     */
    public boolean battleInviteEnabled = true;
    /**
     * Gates the 7001 countdown loop: set by case 666 and cleared by 8004, 8008 or an automatic
     * click at zero, and any of these stops the next tick from rescheduling.
     */
    private boolean punishing = false;
    /**
     * Seconds left in the punishment choice. It is reset to 60 by case 666 and decremented once
     * per 7001 tick; showOthersInfo only opens the measure dialog while it is above zero.
     */
    private int countdown = 60;
    /**
     * The outgoing chat row built in onTextSend; sendCallback appends it only after the IM send
     * succeeds, so it must be assigned before sendText is called.
     */
    private MyTMessage selfMessage;
    private Activ_current_fightModel currentFight = new Activ_current_fightModel();
    private DanmakuContext danmakuContext;
    /**
     * FIFO queue for the scrolling global-gift banner; the head is the banner on screen and is
     * removed when its animation ends.
     */
    private List<CustomGlobalMsg> globalMsgs = new ArrayList<>();
    private String matchId;
    /**
     * Starts true, and the show/hide chat methods only touch mDanmakuView while it is true, so
     * turning danmaku off with the toggle also stops them from re-showing it.
     */
    private Boolean danmakuVisible = true;
    /**
     * 0 while chat UI is visible and 1 after any popup or the hide toggle hides it; click_hide_ui
     * uses it to decide which way to switch.
     */
    public int uiHidden = 0;
    /**
     * res_code values shared with the other side of the "pop"/"watch" broadcasts; WatchReceiver
     * switches on the same constants, so changing one value means changing the receiver of the
     * "pop" broadcast as well.
     */
    private final int guessListCode = 9132;
    /**
     * Report reasons shown by ReportAdapter; the tapped row's string is sent as the "content" of
     * the inform request, so the order of rows is the order of this array.
     */
    private static final String[] reportItems = {
            "", "", "", "", ""};
    private final int popNoteCode = 914;
    private final int guessHoldCode = 9141;
    /**
     * Wall-clock millisecond time of the last battle invite sent, used for the 10-second throttle
     * in the battle button listener; 0 lets the first tap through.
     */
    private long lastInviteTime = 0;
    private LiveModelW liveModel;

    HomePageSimple homePageInfo;

    /**
     * Keeps the room model that every request body and view binding reads; a room_enter reply
     * replaces it later.
     */
    public RoomInfoFragmentHVs(LiveModelW liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * The GroupChatManager is created before joinImGroup because the join success callback
     * registers the group listener on it. The receiver is registered after the views exist because
     * its cases send requests whose results update those views. From API 33 on, the registration
     * passes RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it. onDestroy
     * unregisters it.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        imManager = new GroupChatManager(liveModel.im_id);
        joinImGroup();
        initViews();
        receiver = new WatchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("watch");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        loadGuessInfo();
        broadcastPopNote(popNoteCode, liveModel.account_note);
    }

    private void joinImGroup() {
        // Joining is asynchronous: the group listener is attached only in onSuccess, so no chat or
        // gift events are handled until the join completes.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(groupChatListener);
                // When the room model says a battle is active and this viewer initiated it,
                // handler case 8006 fires two seconds later and starts the connecting animation,
                // then the initiate request.
                if (liveModel.bt.equals("1")&&liveModel.bt_initiate.equals("1")){
                    showToast("即将进行对战连线。。。");
                    handler.sendEmptyMessageDelayed(8006,2000);
                }
            }
        });
    }

    /**
     * Binds header data, creates the chat input dialog, sets up both adapters and the avatar
     * strip, and wires the battle button. initDanmaku runs first so that danmakuContext and
     * danmakuParser exist before any IM message can call addDanmaku.
     */
    private void initViews() {
        initDanmaku();
        AppUtils.setImageFromUri(iv_head_icon, liveModel.user_icon);
        tv_host_name.setText(liveModel.user_nick);
        tv_member_counts.setText(liveModel.view_count + "");
        if (liveModel.room_user_followed.equals("1")) {
            iv_head_gz.setVisibility(View.GONE);
        }
        big_gift.getLayoutParams().width = AppConfig.displayWidth;
        big_gift.getLayoutParams().height = AppConfig.displayWidth;
        inputDialog = new InputTextDialog(activity, R.style.InputDialog, message_layout,liveModel.member_each_other,false);
        inputDialog.setmOnTextSendListener(this);
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        lv_play_message.setFocusable(false);
        avatarAdapter = new AvatarAdapter();
        rv_user_avatar.setAdapter(avatarAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_user_avatar.setLayoutManager(layoutManager);

        // The battle button is shown only on API 21 (Lollipop) and above; onBattleEvent uses the
        // same version check before requesting the battle list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_play_battle.setVisibility(View.VISIBLE);
        } else {
            iv_play_battle.setVisibility(View.GONE);
        }

        iv_play_battle.setImageResource(R.mipmap.btn_vs);
        iv_play_battle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invites are throttled to one per strictly more than 10 seconds. For example,
                // after an invite at t=0 a tap at t=9.5s is refused with a toast, and a tap at
                // t=10.001s sends command 2049 with the viewer's user name and the host's cloud
                // id.
                if(checkLoggedIn()){
                    if (System.currentTimeMillis() - lastInviteTime > 10 * 1000) {
                        showToast("对战申请已发送");
                        imManager.sendCommand(2049, getPresenter().getUserInfo(getActivity()).user_name, liveModel.cloud_user_id);
                        lastInviteTime = System.currentTimeMillis();
                    } else {
                        showToast("操作过于频繁");
                    }
                }
            }
        });
        // Danmaku start hidden while the chat UI is visible; hideChatUi reveals them, so they show
        // only when the chat overlay is out of the way.
        if(danmakuVisible){
            mDanmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the chat overlay and shows the danmaku in its place (if danmaku are enabled). Callers
     * set uiHidden to 1 themselves; this method does not change it.
     */
    public void hideChatUi() {
        ll_play_bottom.setVisibility(View.GONE);
        ll_top.setVisibility(View.GONE);
        content_guard_imag.setVisibility(View.GONE);
        lv_play_message.setVisibility(View.GONE);
        if(danmakuVisible){
            mDanmakuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the reverse of hideChatUi: the overlay comes back and the danmaku are hidden. uiHidden
     * is left for the caller to update.
     */
    public void showChatUi() {
        ll_play_bottom.setVisibility(View.VISIBLE);
        ll_top.setVisibility(View.VISIBLE);
        content_guard_imag.setVisibility(View.VISIBLE);
        lv_play_message.setVisibility(View.VISIBLE);
        if(danmakuVisible){
            mDanmakuView.setVisibility(View.GONE);
        }
    }
    /**
     * Cache-stuffer proxy that swaps the text of any Spanned danmaku for an image span. The first
     * call fetches a small icon over the network on a new thread and caches it in mDrawable; later
     * calls reuse it, although two early calls can both download.
     */
    private BaseCacheStuffer.Proxy danmakuStuffer=new BaseCacheStuffer.Proxy(){
        private Drawable mDrawable;
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        Drawable drawable = mDrawable;
                        // On a MalformedURLException or IOException the drawable stays null, the
                        // danmaku keeps its original text, and the next Spanned danmaku tries the
                        // download again.
                        if (drawable == null) {
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                is = url.openConnection().getInputStream();
                                drawable = BitmapDrawable.createFromStream(is, "bitmap");
                                mDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(is);
                            }
                        }
                        if (drawable != null) {
                            // The image is drawn at 100x100 px. Because the text is replaced on a
                            // worker thread, invalidateDanmaku is needed so the view re-measures
                            // and redraws this entry; the null check covers a view released in the
                            // meantime.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = buildImageSpanText(drawable);
                            danmaku.text = spannable;
                            if (mDanmakuView != null) {
                                mDanmakuView.invalidateDanmaku(danmaku, false);
                            }
                        }
                    }
                }.start();
            }
        }
        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };
    /**
     * Configures the danmaku engine: scrolling right-to-left comments are capped at 5 lines,
     * overlap prevention is on for scroll and top-fixed types, stroke style width 3, speed and
     * text scale 1.2, and danmakuStuffer handles span drawing. The view starts playback from the
     * prepared callback, so nothing draws until prepare has finished loading the parser.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuStuffer) // 设置缓存绘制填充器
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair); // 设置防弹幕重叠

        // Everything below needs the bound view; if the binding is missing, danmakuParser stays
        // null, and a later addDanmaku that reaches the text-size line would then fail on it.
        if (mDanmakuView != null) {
            danmakuParser = createDanmakuParser(this.getResources().openRawResource(R.raw.comments2));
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
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    // Returning true consumes the click whenever the tapped set has a last
                    // element; no action is taken on the danmaku itself.
                    BaseDanmaku latest = danmakus.last();
                    if (null != latest) {
                        return true;
                    }
                    return false;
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
     * Returns a parser for the Bilibili XML format over the stream, or an empty parser when the
     * stream is null so prepare still succeeds. A load failure (IllegalDataException) is only
     * printed, and the parser is then built from whatever data source the loader has.
     */
    private BaseDanmakuParser createDanmakuParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }
    /*
     * 构造图文混排的SpannableStringBuilder
     */
    private SpannableStringBuilder buildImageSpanText(Drawable drawable) {
        // The placeholder text "bitmap" exists only to carry the ImageSpan, which draws the
        // drawable across all 6 characters; a background color span then covers the whole builder.
        SpannableStringBuilder ssb = new SpannableStringBuilder("bitmap");
        ssb.setSpan(new ImageSpan(drawable), 0, "bitmap".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append("");
        ssb.setSpan(new BackgroundColorSpan(Color.parseColor("")), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }
    /**
     * Adds one live scrolling comment 1.2 s ahead of the view's clock. Text size scales with
     * density: at density 3.0 it is 16 × (3.0 − 0.6) = 38.4 px. It returns without doing anything
     * once releaseResources has nulled the view or the factory yields no danmaku.
     */
    public void addDanmaku(boolean islive,String message,int color) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = message;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 16 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = color;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }
    /**
     * Sends room_close and posts case 5000 with no delay, so the activity finishes on the next
     * handler turn without waiting for the close reply.
     */
    public void closeRoom() {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
        handler.sendEmptyMessageDelayed(5000, 0);
    }

    @OnClick(R.id.iv_play_bt)
    void click_guard(View view){
        if(checkLoggedIn()){
            WebMallActivity.start(getActivity(),liveModel.user_id,liveModel.room_id, "");
        }
    }

    @OnClick(R.id.iv_play_share)
    void click_share(View view){
        showShareDialog();
    }

    /**
     * Hides the retry overlay and asks the hosting activity to restart playback; the cast requires
     * the fragment to be attached to WatchHLiveActivity.
     */
    @OnClick(R.id.watchvhall_regain)
    void reagain(View view){
        setRegainVisibility(View.GONE);
        ((WatchHLiveActivity)getActivity()).startPlay();
    }

    /**
     * The guess popup is created once, and loadGuessInfo is re-requested on that first creation so
     * it gets fresh data; later taps just reopen it on the right edge and hide the chat UI.
     */
    @OnClick(R.id.test_guess)
    void click_guess(View view) {
        if(checkLoggedIn()){
            if(!TextUtils.isEmpty(matchId)){
                ReportManager.getInstance(getContext()).reportGuessClick(matchId);
            }
            if (guessDialog == null) {
                guessDialog = new GuessPopupWindow(activity, liveModel.account_amount, liveModel.account_note);
                loadGuessInfo();
            }
            if (!guessDialog.isShowing()) {
                guessDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
                hideChatUi();
                uiHidden = 1;
            }
        }
    }

    /**
     * The guess_info reply arrives through showResult (questions open) or showGuessPending
     * (nothing open), which toggle the guess button's visibility.
     */
    public void loadGuessInfo(){
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "guess_info");
    }

    @OnClick(R.id.iv_play_hide)
    void click_hide_ui(View view) {
        if (uiHidden == 0) {
            hideChatUi();
            uiHidden = 1;
        } else {
            showChatUi();
            uiHidden = 0;
        }
    }

    /**
     * Toggles the danmaku layer and its icon; hide/show keep the engine running, so comments added
     * while hidden still advance on the timer.
     */
    @OnClick(R.id.iv_play_dm)
    void click_danmaku(View view) {
        if(danmakuVisible){
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_h_dmoff));
            mDanmakuView.hide();
            danmakuVisible = false;
        }else{
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_h_dm));
            mDanmakuView.show();
            danmakuVisible = true;
        }
    }

    @OnClick(R.id.tv_play_tip)
    void click_input(View view) {
        if(checkLoggedIn()){
            showInputDialog();
        }
    }

    @OnClick(R.id.iv_play_close)
    void click_close(View view) {
        closeRoom();
    }

    @OnClick(R.id.head_icon)
    void click_info(View view) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{liveModel.user_id}), "user_homepage_simple");
    }

    @OnClick(R.id.tv_gz)
    void click_(View view) {
        if(checkLoggedIn() ){
            showLoading("");
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", liveModel.user_id, liveModel.room_id}),
                    "follow_enhance");
        }
    }

    /**
     * The download itself starts only when the user_game_download reply succeeds in showResultFor;
     * this request just records the source and room as the holder.
     */
    @OnClick(R.id.iv_play_download)
    void click_download(View view) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"am_game_id", "app_system", "source", "holder_id"},
                new String[]{liveModel.game_id, "android", "live", liveModel.room_id}), "user_game_download");
    }

    /**
     * Creates the gift popup once, handing it the Handler so it can post case 1001 (send gift) and
     * the 8010–8013 prompts. Each open also requests the coin balance.
     */
    @OnClick(R.id.iv_play_gift)
    void click_gift(View view) {
        if(checkLoggedIn()){
            if (giftDialog == null) {
                giftDialog = new HorizontalGiftPopup(getActivity(), "" + liveModel.room_id, handler, "intime");
            }
            getPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
            giftDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            hideChatUi();
            uiHidden = 1;
        }
    }

    /**
     * Dismisses the gift popup when the fragment pauses, so it is not left attached to a window
     * that may go away.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(giftDialog!=null && giftDialog.isShowing() ){
            giftDialog.dismiss();
        }
    }

    /**
     * Stretches the input dialog to the full display width and raises the soft keyboard with it;
     * the chat UI is hidden so the keyboard and dialog do not overlap it.
     */
    private void showInputDialog() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes();
        p.width = display.getWidth();
        inputDialog.getWindow().setAttributes(p);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
        hideChatUi();
        uiHidden = 1;
    }

    /**
     * Shows the head of globalMsgs as a colored banner that slides across in 10 s, then removes
     * that head and recurses while more remain, so messages play one at a time in arrival order.
     * globalMsgs must be non-empty; onGiftReceived calls this only when the queue goes from empty
     * to one.
     */
    public void showGiftBanner() {
        AppUtils.setGiftImage(iv_gif, globalMsgs.get(0).content_value.gift_image_id);
        String bannerText = globalMsgs.get(0).content_value.user_nick + "" + globalMsgs.get(0).content_value.player_nick + globalMsgs.get(0).content_value.gift_name + "" + globalMsgs.get(0).content_value.gift_count;
        String senderNick = globalMsgs.get(0).content_value.user_nick;
        String receiverNick = globalMsgs.get(0).content_value.player_nick;
        // Colors are set by offsets: the sender's nick gets the name color, the separator after it
        // white, the receiver's nick the name color, and the rest white. indexOf finds the
        // sender's nick at its first occurrence, which is the start of the text.
        int senderStart = bannerText.indexOf(senderNick);
        int senderLength = senderNick.length();
        int receiverLength = receiverNick.length();
        int separatorLength = "".length();
        SpannableStringBuilder style = new SpannableStringBuilder(bannerText);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), senderStart, senderStart + senderLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), senderStart + senderLength, senderStart + senderLength + separatorLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), senderStart + senderLength + separatorLength, senderStart + senderLength + separatorLength + receiverLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), senderStart + senderLength + separatorLength + receiverLength, bannerText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        System.out.println("style.toString():" + style.toString());
        // Width is fitted to the text. Example: displayHeight 1920, 45 dp = 135 px at density 3,
        // text 2000 px gives d_value = −215, so the width becomes displayWidth + 215 + 2. With
        // text 1000 px, d_value is positive and the width is 1000 + 135 = 1135.
        Paint paint = this.tv_message.getPaint();
        float lent = paint.measureText(style.toString());
        float width_layout = AppUiUtils.dpToPixels(this.activity, 45f);
        float d_value = AppConfig.displayHeight - width_layout - lent;
        System.out.println("lent:" + lent);
        System.out.println("d_value:" + d_value);
        if (d_value < 0) {
            tv_message.getLayoutParams().width = (int) (AppConfig.displayWidth - d_value + 2f);
            tv_message.setWidth((int) (AppConfig.displayWidth - d_value + 2f));
        } else {
            tv_message.setWidth((int) (lent + width_layout));
        }
        tv_message.setText(style);
        AnimatorSet set1 = new AnimatorSet();
        // The slide runs from +displayHeight to −displayHeight in translationX, so the layer
        // enters from one side and leaves fully past the other.
        ObjectAnimator x = ObjectAnimator.ofFloat(mLinearLayoutSubClass, "translationX", AppConfig.displayHeight, -AppConfig.displayHeight);
        set1.playTogether(x);
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLinearLayoutSubClass.setVisibility(View.GONE);
                globalMsgs.remove(0);
                if (globalMsgs.size() > 0) {
                    showGiftBanner();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mLinearLayoutSubClass.setVisibility(View.VISIBLE);
        set1.setDuration(10000).start();
    }

    /**
     * Two combo lanes: a gift goes to the first idle lane and waits in pendingGifts when both are
     * busy. Each lane's animation end (set up in playGiftFrame) pulls the next waiting gift.
     */
    private void enqueueGift(CustomMessage baseCheckRoom) {
        System.out.println("");
        if (!giftFrameLayout1.isAnimating()) {
            playGiftFrame(giftFrameLayout1, baseCheckRoom);
        } else if (!giftFrameLayout2.isAnimating()) {
            playGiftFrame(giftFrameLayout2, baseCheckRoom);
        } else {
            pendingGifts.add(baseCheckRoom);
        }
    }

    /**
     * Routes presenter replies by request name. Unknown names are ignored apart from the loading
     * indicator being hidden first.
     */
    @Override
    public void showResultFor(Object result, String for_what) {
        hideLoading();
        if (for_what.equals("bt_free_list_enhance")) {
            battleModel = (BattleModel) result;
            String battleState = "目前加入约战人数 " + battleModel.join_persion_count + "";
            // punish_type "1" adds the punish-host line to the popup text; any other value leaves
            // only the participant count.
            if (battleModel.punish_type.equals("0")) {
                battleState += "";
            } else if (battleModel.punish_type.equals("1")) {
                battleState += "\r\n奖励类型 惩罚主播";
            }
            PlayMessagePopup punishDialog = new PlayMessagePopup(activity, "battle_in_room", "", "", "", battleState, handler);
            punishDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (for_what.equals("user_game_download")) {
            // Starts the file download from the room's Android game link and saves a DownLoadModel
            // so the download list can show the icon and title; any exception ends in a toast
            // instead of the success message.
            try {
                org.wlf.filedownloader.FileDownloader.start(liveModel.game_download_url_andioid);
                DownLoadModel model = new DownLoadModel();
                model.icon = liveModel.image;
                model.name = liveModel.title;
                model.url = liveModel.game_download_url_andioid;
                DownloadDao.getInstance(getContext()).save(model);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("");
            }
        } else if (for_what.equals("follow_enhance")) {
            showToast("");
            // The header follow button is updated unless the profile popup is open for someone
            // other than the host. homePageInfo is read only when the popup is showing, and the
            // popup is created only after homePageInfo is set, so it is non-null there.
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
        } else if (for_what.equals("un_follow_enhance")) {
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
        } else if (for_what.equals("user_homepage_simple")) {
            BaseEntity response = (BaseEntity) result;
            HomePageSimple homePageSimple = (HomePageSimple) response.result_json;
            showHomePage(homePageSimple);
        } else if (for_what.equals("room_enter")) {
            // A room_enter reply (sent by rejoinRoom) replaces the whole room model, so every
            // later request uses the new ids; the gift list is re-fetched for the room owner.
            liveModel = (LiveModelW) result;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "base_gift_list");

        }
    }

    /**
     * Every failed request gets a toast with the error message. In addition, a send_gift_enhance
     * failure with code "-14" opens a balance prompt whose positive button goes to the account
     * page.
     */
    @Override
    public void dispatchRequest(ApiException e, String for_what) {
        if (for_what.equals("send_gift_enhance") && e.getCode().equals("-14")) {
            CommonDialog dialog = new CommonDialog(getContext(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("您的账户余额不足，请充值。");
            dialog.setNegativeButton("", (DialogInterface.OnClickListener) null);
            dialog.setYellowPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AccountActivity.start(getContext());
                }
            });
            dialog.show();
        }
        showToast(e.getMessage());
        hideLoading();
    }

    /**
     * Only reaches the gift popup while it is open; a value that arrives while it is closed is
     * dropped.
     */
    @Override
    public void showNotice(String s) {
        if(giftDialog!=null && giftDialog.isShowing()){
            giftDialog.setPrice(s);
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * Both outcomes hide the connecting frame and clear stopped so the big-gift queue accepts new
     * entries again; on success message 996 is scheduled one second later.
     */
    @Override
    public void showInitiateResult(boolean success, String message) {
        if (success) {
            super_gift.setVisibility(View.GONE);
            stopped = false;
            handler.sendEmptyMessageDelayed(996, 1000);
        } else {
            super_gift.setVisibility(View.GONE);
            stopped = false;
            showToast(message);
        }
    }

    /**
     * Shows or refreshes the punishment-measure dialog with the next price and the current
     * countdown. It is skipped once the countdown has reached zero, so a late reply cannot reopen
     * the dialog.
     */
    @Override
    public void showOthersInfo(OthersInfo result) {
        hideLoading();
        if (countdown > 0) {
            String measureName = AppUiUtils.getPunishMeasureName(result.punish_measure_id);
            if (measureDialog == null) {
                measureDialog = new PlayMessagePopup(activity, "punish_measure", "", "", "", "当前惩罚种类为 " + measureName + "", handler);
            }
            if (!measureDialog.isShowing()) {
                measureDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            measureDialog.showPunishMeasure(result.punish_measure_next_vcoin, measureName, countdown);
        }
    }
    /**
     * A guess_info reply with open questions shows the guess button, keeps the match id for click
     * reporting, and broadcasts the question list to the guess popup side with guessListCode.
     */
    @Override
    public void showResult(Object result) {
        test_guess.setVisibility(View.VISIBLE);
        Result_json re=(Result_json)result;
        matchId=re.getMatch_id()+"";
        broadcastGuessList(guessListCode,(ArrayList<Question_list>) re.getQuestion_list());
    }

    @Override
    public void showGuessPending(String msg) {
        test_guess.setVisibility(View.GONE);
    }

    /**
     * After a successful bet, the new note and the total bet amount are broadcast with popNoteCode
     * so the guess UI can refresh.
     */
    @Override
    public void showGuessInfo(Object bet) {
        GuessBet g= (GuessBet) bet;
        ToastUtils.showToast(activity,"押注成功！！！");
        broadcastPopWithMoney(popNoteCode,g.getAccount_note()+"",g.getBet_amount_total()+"");
    }

    @Override
    public void showGuessBet(Object seal) {
        GuessHold g= (GuessHold) seal;
        ToastUtils.showToast(activity,"开盘成功！！！");
        broadcastPopNote(popNoteCode,g.getAccount_note()+"");
    }

    @Override
    public void showBaseGiftList(Object event) {

    }

    @Override
    public void showBetResult(String error) {
        ToastUtils.showToast(activity, error);
    }

    @Override
    public void showHoldResult(String error) {
        ToastUtils.showToast(activity, error);
    }

    @Override
    public void showFightJudgeList(Object result) {

    }

    /**
     * Each broadcast helper sends a "pop" intent keyed by res_code; this fragment's WatchReceiver
     * listens for "watch", so these go to another receiver.
     */
    public void broadcastPopWithMoney(int code,String user_note,String amount_total) {
        Intent intent = new Intent();
        intent.setAction("pop");
        intent.putExtra("res_code", code);
        intent.putExtra("account_note", user_note);
        intent.putExtra("money", amount_total);
        activity.sendBroadcast(intent);
    }
    public void broadcastPopNote(int code,String user_note) {
        Intent intent = new Intent();
        intent.setAction("pop");
        intent.putExtra("res_code", code);
        intent.putExtra("account_note", user_note);
        activity.sendBroadcast(intent);
    }
    /**
     * The list is attached as a Serializable extra; Question_list must therefore be serializable,
     * or putExtra with an ArrayList of it will fail when the intent is sent.
     */
    public void broadcastGuessList(int code,ArrayList<Question_list> list) {
        Intent intent = new Intent();
        intent.setAction("pop");
        intent.putExtra("res_code", code);
        intent.putExtra("guess_creat", list);
        activity.sendBroadcast(intent);
    }

    /**
     * Lazily creates the presenter on first use, so click handlers and callbacks can call it
     * before or after createPresenter; both paths return the same instance.
     */
    protected LiveNormalPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveNormalPresenter(this);
        }
        return (LiveNormalPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_h_room_info;
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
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
     * Unregisters the receiver registered in afterViewCreated; the null check covers a fragment
     * destroyed before its view was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Separate from onDestroy and called by the host: it releases the danmaku engine and detaches
     * the IM listener. After it runs, addDanmaku returns early, and anything that uses imManager
     * must not be called.
     */
    public void releaseResources() {
        if(mDanmakuView!=null){
            mDanmakuView.release();
            mDanmakuView=null;
        }
        if(imManager!=null){
            imManager.removeGroupListener();
        }
        imManager = null;
    }

    /**
     * Messages up to 60 characters are accepted; 61 is rejected. With the danmaku flag set, the
     * text goes to the server as send_message_enhance and the dialog closes. Otherwise it is sent
     * as IM text, and the self row is appended only when sendCallback reports success.
     */
    @Override
    public void onTextSend(String msg, boolean tanmuEnable,boolean vipFlag) {
        if (TextUtils.isEmpty(msg)) {
            showToast("");
        } else {
            if (msg.length() > 60) {
                showToast("请输不要超过60个字符");
            } else {
                if(tanmuEnable){
                    showLoading("");
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"message", "type", "room_id"}, new String[]{msg, "member_each_other", liveModel.room_id}), "send_message_enhance");
                    inputDialog.dismiss();
                }else {
                    MyUserInfo info = getPresenter().getUserInfo(getContext());
                    selfMessage = new MyTMessage();
                    selfMessage.content = msg;
                    selfMessage.action = "simple_msg";
                    selfMessage.identifier = info.cloud_user_id;
                    selfMessage.name = info.user_name;
                    selfMessage.user_id = info.user_id;
                    // The level is copied only when present. Otherwise selfMessage.level stays at
                    // its default, and MessageAdapter parses it with Integer.parseInt, which
                    // requires a numeric string.
                    if (!AppUiUtils.isEmptyOrNull(info.level_viewer)) {
                        selfMessage.level = info.level_viewer;
                    }
                    imManager.sendText(msg, sendCallback);
                }
            }
        }
    }

    /**
     * Queues the animation repeat times, with at least one copy even when repeat is 0 or negative.
     * Example: repeat 3 on an empty queue adds one copy (size 1, playback starts) and then two
     * more (sizes 2 and 3, no restart). New entries are dropped while stopped is true.
     */
    public void queueBigGift(String anim_name, int repeat, String name) {
        if (!stopped) {
            BigAnim anim;
            anim = new BigAnim();
            anim.name = anim_name;
            anim.content = name;
            bigAnimQueue.add(anim);
            if (bigAnimQueue.size() == 1) {
                playNextBigAnim();
            }
            for (int i = 1; i < repeat; i++) {
                anim = new BigAnim();
                anim.name = anim_name;
                anim.content = name;
                bigAnimQueue.add(anim);
                if (bigAnimQueue.size() == 1) {
                    playNextBigAnim();
                }
            }
        }
    }

    /**
     * Plays the queue head without removing it. "gift_haidao" uses the frame animator, which posts
     * case 998 when done; any other name loads "<name>.gif" from assets and posts case 999 after
     * the GIF duration plus 500 ms. Requires a non-empty queue.
     */
    public void playNextBigAnim() {
        if (bigAnimQueue.get(0).name.equals("gift_haidao")) {
            showSuperGift("gift_haidao");
        } else {
            try {
                System.out.println("mBigAnimList.get(0).name:---->" + bigAnimQueue.get(0).name);
                gifDrawable = new GifDrawable(getActivity().getAssets(), bigAnimQueue.get(0).name + ".gif");
            } catch (IOException e) {
                e.printStackTrace();
                bigAnimQueue.remove(0);
                if (bigAnimQueue.size() > 0) {
                    playNextBigAnim();
                }
                return;
            }
            int duration = gifDrawable.getDuration();
            System.out.println("" + duration);
            big_gift.setVisibility(View.VISIBLE);
            big_gift.setImageDrawable(gifDrawable);
            //播放结束后通知隐藏大动画
            handler.sendEmptyMessageDelayed(999, duration + 500);
        }
    }

    /**
     * Stores the profile in homePageInfo and builds a fresh popup each time; the follow button and
     * the follow-reply handling in showResultFor both read and update homePageInfo.isFollow.
     */
    private void showHomePage(HomePageSimple homePage) {
        homePageInfo = homePage;
        homePageDialog = new HomePopup(getActivity());
        homePageDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        homePageDialog.nameText.setText(homePageInfo.user_nick);
        homePageDialog.signatureText.setText(homePageInfo.user_log);
        homePageDialog.fansFollowText.setText(homePageInfo.follow_count + "");
        homePageDialog.fansText.setText(homePageInfo.fans_count + "");
        homePageDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReportPopup reportPopup = new ReportPopup(getActivity());
                reportPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportAdapter reportAdapter = new ReportAdapter(reportItems);
                reportPopup.reportList.setAdapter(reportAdapter);
                reportPopup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content", "inform_user_id"}, new String[]{reportItems[position], homePageInfo.user_id}), "inform");
                        reportPopup.dismiss();
                    }
                });
            }
        });
        // The level badge is set only when level_viewer is present, and it must then be numeric
        // for Integer.parseInt.
        if (!AppUiUtils.isEmptyOrNull(homePageInfo.level_viewer)) {
            homePageDialog.levelText.setText(homePage.level_viewer + "");
            int level = Integer.parseInt(homePageInfo.level_viewer);
            AppUiUtils.setRankBackground(homePageDialog.levelText, level);
        }
        AppUtils.setImageFromUri(homePageDialog.headIcon, homePageInfo.user_icon);
        // Only user_sex "1" gets the male icon; every other value, including an empty one, gets
        // the female icon.
        if (homePageInfo.user_sex.equals("1")) {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }
        homePageDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLoggedIn()){
                    // The room id is passed to the profile page only when the profile belongs to
                    // the host of this room.
                    if (homePageInfo.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPage(getContext(), homePageInfo.user_id, "live",liveModel.room_id);
                    } else {
                        HomePageActivity.startPage(getContext(), homePageInfo.user_id, "live","");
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
            public void onClick(View v) {
               if(checkLoggedIn()){
                   // isFollow "1" sends an unfollow; any other value sends a follow, which carries
                   // room_id only when the profile is the host's. The reply updates isFollow, so a
                   // second tap toggles back.
                   if (homePageInfo.isFollow.equals("1")) {
                       showLoading("");
                       getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"0", homePage.user_id}), "un_follow_enhance");
                   } else {
                       if (homePageInfo.user_id.equals(liveModel.user_id)) {
                           showLoading("");
                           getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", homePage.user_id, liveModel.room_id}), "follow_enhance");
                       } else {
                           showLoading("");
                           getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{"1", homePage.user_id}), "follow_enhance");
                       }
                   }
               }
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }
    /**
     * Serializes all timed and popup-driven steps on the looper of the thread that built the
     * fragment. Messages that arrive after the activity is gone or finishing are dropped, so
     * delayed steps cannot touch a dead UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                System.out.println("finish-------");
                return;
            }
            switch (msg.what) {
                case 5000:
                    hideLoading();
                    getActivity().finish();
                    break;
                case 997:
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_initiate_enhance");
                    break;
                // Ends the frame-animated big gift and advances the queue; if startConnectingAnim
                // ran in between, stopped keeps this from touching the cleared queue.
                case 998:
                    if (!stopped) {
                        super_gift.setVisibility(View.GONE);
                        bigAnimQueue.remove(0);
                        if (bigAnimQueue.size() > 0) {
                            playNextBigAnim();
                        }
                    }
                    break;
                // Ends a GIF big gift. stopped is checked first because startConnectingAnim clears
                // the queue; remove(0) on the empty list would otherwise throw.
                case 999:
                    if (!stopped) {
                        gifDrawable.stop();
                        big_gift.setVisibility(View.GONE);
                        bigAnimQueue.remove(0);
                        if (bigAnimQueue.size() > 0) {
                            playNextBigAnim();
                        }
                    }
                    break;
                case 1001:
                    showLoading("");
                    // msg.obj is the gift map from the gift popup; it must carry string "gift_id"
                    // and "gift_count" entries. room_id is added here, and the presenter keeps the
                    // gift fields.
                    HashMap map= (HashMap) msg.obj;
                    map.put("room_id",liveModel.room_id);
                    getPresenter().setGiftParams((String) map.get("gift_id"), (String) map.get("gift_count"));
                    getPresenter().request(AppUtils.buildJsonBodyFromMap(map), "send_gift_enhance");
                    break;
                case 8001:
                    if(checkLoggedIn()){
                        //判断是否安装过appilaction
                        if(isPackageInstalled(liveModel.package_name)){
                            // The join request is sent only when the game package is present and
                            // the helper's check passes; a missing game asks the user to use the
                            // download button.
                            if (!appInstallHelper.isAppInstalled(activity)) {
                                appInstallHelper.promptInstall(activity);
                            } else{
                                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_join_enhance");
                            }
                        }else {
                            showToast("你还没有该游戏，请点击右下角下载按钮!");
                        }
                    }
                    break;
                case 8003:
                    battleInviteEnabled = false;
                    iv_play_battle.setImageResource(R.mipmap.ic_yueno);
                    break;
                // 8004 and 8008 send the punish choice ("0" or "1") and clear punishing, which
                // makes the next 7001 tick stop the countdown.
                case 8004:
                    showLoading("");
                    punishing = false;
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "punish"}, new String[]{liveModel.bt_together_id, "0"}), "bt_free_punish_enhance");
                    break;
                case 8005:
                    showLoading("");
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_punish_measure_enhance");
                    break;
                case 8006:
                    startConnectingAnim();
                    break;
                case 8008:
                    punishing = false;
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "punish"}, new String[]{liveModel.bt_together_id, "1"}), "bt_free_punish_enhance");
                    break;

                // One tick per second while punishing is true: it updates whichever punishment
                // dialog is showing, then decrements the countdown. From 60 the ticks show 60 down
                // to 1, and on the tick where the value is 0 (about 61 s after case 666) the
                // showing dialog's recharge button is clicked automatically.
                case 7001:
                    if (punishing) {
                        if (countdown > 0) {
                            if (punishDialog != null && punishDialog.isShowing()) {
                                punishDialog.setPunishChoiceCountdown(countdown);
                            } else if (measureDialog != null && measureDialog.isShowing()) {
                                measureDialog.updatePunishCountdown(countdown);
                            }
                            countdown--;
                            handler.sendEmptyMessageDelayed(7001, 1000);
                        } else {
                            if (punishDialog != null && punishDialog.isShowing()) {
                                punishDialog.rechargeButton.performClick();
                                punishing = false;
                            } else if (measureDialog != null && measureDialog.isShowing()) {
                                measureDialog.rechargeButton.performClick();
                                punishing = false;
                            }
                        }
                    }
                    break;
                // Case 666 replaces the battle result image with the punish-or-not dialog and
                // starts a fresh 60 s countdown; case 665 just hides the result.
                case 666:
                    battle_result.setVisibility(View.GONE);
                    punishDialog = new PlayMessagePopup(activity, "punishment", "", "", "", "惩罚主播吗？( 60s ) 内做出选择", handler);
                    punishDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    punishing = true;
                    countdown = 60;
                    handler.sendEmptyMessageDelayed(7001, 1000);
                    break;
                case 665:
                    battle_result.setVisibility(View.GONE);
                    break;
                case 8009:
                    showLoading("");
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_punish_measure_enhance");
                    break;
                case 8010:
                    PlayMessagePopup openVip = new PlayMessagePopup(getContext(), "open_vip", "", "", "", "您还不是礼物会员，无法赠送该礼物。", handler);
                    openVip.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                case 8011:
                    PlayMessagePopup openguard = new PlayMessagePopup(getContext(), "open_guard", "", "", "", "您还不是主播的守护，无法赠送该礼物。", handler);
                    openguard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                case 8012:
                    WebMallActivity.start(getActivity(),liveModel.user_id,liveModel.room_id,"");
                    break;
                case 8013:
                    MemberPayActivity.start(getActivity(),"member_gift","1",liveModel.user_id);
                    ReportManager.getInstance(getContext()).reportVipDetail("2","member_gift");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The FrameAnimator plays as soon as it is built; on its end the view is hidden and case 998
     * follows 500 ms later to advance the big-gift queue.
     */
    public void showSuperGift(String anim_name) {
        super_gift.setVisibility(View.VISIBLE);
        superGiftAnim = new FrameAnimator(super_gift, anim_name, "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                super_gift.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(998, 500);
            }
        });
    }

    /**
     * Fills a lane with the gift, sender and frame, then starts the combo animation sized by
     * gift_count, which must be a decimal integer. A tap on the sender block opens that sender's
     * profile.
     */
    private void playGiftFrame(GiftFrameLayout layout, CustomMessage customMessage) {
        layout.setModel(customMessage);
        AppUtils.setImageFromUri(layout.giftImage, customMessage.gift_icon);
        AppUtils.setImageFromUri(layout.userHeader, customMessage.user_icon);
        layout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{customMessage.user_id}), "user_homepage_simple");
            }
        });
        // An empty app_frame_id is mapped to frame 0 rather than parsed.
        int header_id = TextUtils.isEmpty(customMessage.app_frame_id) ? 0 : Integer.parseInt(customMessage.app_frame_id);
        layout.headerBg.setImageResource(AppUiUtils.getLevelIconId(this.activity, header_id));
        layout.createAnimation(Integer.valueOf(customMessage.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                // When a lane finishes, the most recently queued pending gift is taken;
                // enqueueGift is called before the removal, so with both lanes busy again it is
                // re-added before the old copy is removed.
                synchronized (pendingGifts) {
                    if (pendingGifts.size() > 0) {
                        enqueueGift(pendingGifts.get(pendingGifts.size() - 1));
                        pendingGifts.remove(pendingGifts.size() - 1);
                    }
                }
            }
        });
    }
    /**
     * Collects the names of all installed packages and tests membership; a null list from the
     * package manager counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        System.out.println("packageName---->"+packagename);
        List<PackageInfo> pinfo = activity.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i=0;i<pinfo.size();i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }
    /**
     * Adapter for the viewer avatar strip backed by userList. Each row shows the avatar, an
     * optional level frame and a guard badge, and a tap requests that viewer's profile.
     */
    private class AvatarAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_play_paihang, viewGroup, false);
            final AvatarHolder holder = new AvatarHolder(view);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading("");
                    // getAdapterPosition is read at click time, so the tap resolves the row's
                    // current index even after notifyDataSetChanged has reused the holder.
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{userList.get(holder.getAdapterPosition()).user_id}), "user_homepage_simple");
                }
            });
            return holder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppUtils.setImageFromUri(((AvatarHolder) viewHolder).avatarView, userList.get(i).user_icon);
            // A non-null app_frame_id must be numeric. A null one hides the frame, so recycled
            // rows do not keep an old frame.
            if (userList.get(i).app_frame_id != null) {
                ((AvatarHolder) viewHolder).frameView.setVisibility(View.VISIBLE);
                int header_id = Integer.parseInt(userList.get(i).app_frame_id);
                ((AvatarHolder) viewHolder).frameView.setImageResource(AppUiUtils.getLevelIconId(activity, header_id));
            } else {
                ((AvatarHolder) viewHolder).frameView.setVisibility(View.GONE);
            }
            System.out.println("====="+userList.get(i).guard_friends_relatives);
            // guard_friends_relatives must be non-null. "1" shows a badge picked by guard_type,
            // with a generic badge for unknown types; any other value hides the badge.
            if (userList.get(i).guard_friends_relatives.equals("1")) {
                ((AvatarHolder) viewHolder).vipView.setVisibility(View.VISIBLE);
                switch (userList.get(i).guard_type) {
                    case "guard_package_1":
                        ((AvatarHolder) viewHolder).vipView.setImageResource(R.mipmap.ic_s_z);
                        break;
                    case "guard_package_2":
                        ((AvatarHolder) viewHolder).vipView.setImageResource(R.mipmap.ic_s_h);
                        break;
                    case "guard_package_3":
                        ((AvatarHolder) viewHolder).vipView.setImageResource(R.mipmap.ic_s_s);
                        break;
                    case "guard_package_4":
                        ((AvatarHolder) viewHolder).vipView.setImageResource(R.mipmap.ic_s_g);
                        break;
                    default:
                        ((AvatarHolder) viewHolder).vipView.setImageResource(R.mipmap.ic_new_shou);
                        break;
                }
            } else {
                ((AvatarHolder) viewHolder).vipView.setVisibility(View.GONE);
            }
        }
        @Override
        public int getItemCount() {
            return userList.size();
        }
        private class AvatarHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatarView;
            ImageView frameView;
            ImageView vipView;
            public AvatarHolder(View itemView) {
                super(itemView);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_play_paihang);
                frameView = (ImageView) itemView.findViewById(R.id.iv_play_paihang_bg);
                vipView = (ImageView) itemView.findViewById(R.id.iv_s_vip);
            }
        }
    }
    /**
     * ListView adapter over messages, using a view-holder tag. A row is either a text line (name
     * prefix in the name color, then the message in white, plus a level badge) or a gift line
     * (nick, gift name, count and image).
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }
        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            MessageAdapter.MessageHolder holder;
            MyTMessage message = messages.get(position);
            if (convertView == null) {
                holder = new MessageAdapter.MessageHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_play_message, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_play_message);
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.levelText = (TextView) convertView.findViewById(R.id.lv_text);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                // Text rows are capped at four fifths of the display width; this is set once, when
                // a row view is first inflated.
                holder.contentLayout.getLayoutParams().width = (AppConfig.displayWidth * 4) / 5;
                holder.contentText.getPaint().setFakeBoldText(true);
                convertView.setTag(holder);
            } else {
                holder = (MessageAdapter.MessageHolder) convertView.getTag();
            }
            // Any action other than "sendgift", including a missing one, is treated as text. With
            // no name, the identifier is used as the prefix: identifier "u1" and content "hi" give
            // "u1:hi", name color on 0–3 and white on 3–5.
            if (TextUtils.isEmpty(message.action) || (!message.action.equals("sendgift"))) {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(message.name)) {
                    String line = message.identifier + ":" + message.content;
                    String prefix = message.identifier + ":";
                    int prefixStart = line.indexOf(prefix);
                    int prefixLength = prefix.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(line);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), prefixStart, prefixStart + prefixLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), prefixStart + prefixLength, line.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(style);
                    holder.levelText.setText(message.level + "");
                    // Integer.parseInt needs a numeric level string; a null or empty level throws
                    // here.
                    int level = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level);
                } else if (message.name.equals("")) {
                    holder.contentText.setTextColor(getResources().getColor(R.color.text_system));
                    holder.contentText.setText(message.content);
                    holder.levelLayout.setVisibility(View.GONE);
                } else {
                    String line = message.name + ":" + message.content;
                    String prefix = message.name + ":";
                    int prefixStart = line.indexOf(prefix);
                    int prefixLength = prefix.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(line);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), prefixStart, prefixStart + prefixLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), prefixStart + prefixLength, line.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(style);
                    holder.levelText.setText(message.level + "");
                    int level = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level);
                }
            } else {
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                } else {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                }
                holder.countText.setText(message.gift_count + "");
                AppUtils.setGiftImage(holder.avatarView, message.gift_image_id);
            }
            // Only simple_msg rows get a profile-tap listener, which looks the user up by the
            // row's IM identifier; message.action must be non-null here.
            if(message.action.equals("simple_msg")){
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{messages.get(position).identifier}), "user_homepage_simple");
                    }
                });
            }
            return convertView;
        }

        class MessageHolder{
            TextView contentText;
            TextView nameText;
            TextView levelText;
            TextView countText;
            SimpleDraweeView avatarView;
            LinearLayout contentLayout;
            LinearLayout levelLayout;
            LinearLayout giftLayout;
        }
    }
    /**
     * Receives the "watch" broadcasts from the guess UI and turns them into requests. The same
     * res_code values select different actions than in the outgoing "pop" broadcasts; for example,
     * popNoteCode here places a bet with the detail id and amount extras.
     */
    class WatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("watch")){
                switch (intent.getIntExtra("res_code",-1)){
                    case guessListCode:
                        loadGuessInfo();
                        break;
                    case popNoteCode:
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id","amount"},new String[]{intent.getStringExtra("detail_id"),intent.getStringExtra("amount")}),"guess_bet");
                        break;
                    case guessHoldCode:
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id","amount","rate"},new String[]{intent.getStringExtra("detail_id"),intent.getStringExtra("amount"),intent.getStringExtra("rate")}),"guess_hold");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stops big-gift playback for the battle connect sequence: it sets stopped, stops both
     * animators, clears the queue and plays the "connecting" frames. When those end, case 997
     * fires 1.5 s later and sends the initiate request, and the result reaches showInitiateResult.
     */
    private void startConnectingAnim() {
        stopped = true;
        if (superGiftAnim != null) {
            superGiftAnim.stop();
        }
        if (gifDrawable != null) {
            gifDrawable.stop();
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

    /**
     * Each button shares the room with a different platform key using the same image, host id and
     * title, then closes the popup.
     */
    private void showShareDialog() {
        final SharePopup sharePopup = new SharePopup(getActivity());
        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("Wechat", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("WechatMoments", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("SinaWeibo", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("QQ", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("QZone", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);
                sharePopup.dismiss();
            }
        });
    }
    /**
     * Logged in means stored user info with a non-empty token. Otherwise a guest prompt is shown
     * and false is returned, so callers just skip the action, and the positive button opens login.
     */
    public boolean checkLoggedIn() {
        MyUserInfo info=getPresenter().getUserInfo(getContext());
        if (info == null || TextUtils.isEmpty(info.user_token)) {
            final CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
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
            dialog.setPositiveButton( "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startLogin(getActivity(),false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }else{
            return true;
        }
    }

    /**
     * 重新加入房间并加入IM组
     */
    public void rejoinRoom(){
        // Re-requests room_enter (its reply replaces liveModel), reloads the group conversation
        // and joins the IM group again. The existing listener is kept, not added a second time, so
        // events arrive once.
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

    public void setRegainVisibility(int visibility) {
        watchvhall_regain.setVisibility(visibility);
    }

    private void enterRoom() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}), "room_enter");
    }

    /**
     * Receives all parsed IM group events. Each callback updates the UI directly and assumes the
     * fragment is attached, because getActivity and the bound views are used without checks.
     */
    private GroupChatManager.GroupChatListener groupChatListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> messages2) {
            // Only the first message's sender is compared with the host's cloud id, and only that
            // message becomes a danmaku (white for chat, yellow for gifts); every message in the
            // batch is added to the chat list.
            if(messages2.size()>0){
                if(!messages2.get(0).identifier.equals(liveModel.cloud_user_id)){
                    MyTMessage mMessage = messages2.get(0);
                    if(mMessage.action.equals("simple_msg")){
                        addDanmaku(true,mMessage.content,Color.WHITE);
                    }else if(mMessage.action.equals("sendgift")){
                        addDanmaku(true,mMessage.content,0xFFFCEE78);
                    }
                    messages.addAll(messages2);
                    messageAdapter.notifyDataSetChanged();
                    // Always-scroll transcript mode together with stack-from-bottom keeps the
                    // newest row in view after each append.
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    lv_play_message.setStackFromBottom(true);
                }
            }
        }

        @Override
        public void onGiftSent(CustomMessage baseCheckRoom) {
            // Every gift goes to the combo lanes; a matching gift_id also queues a big animation,
            // gift_count times, using the asset name chosen for that id. gift_count must be an
            // integer string.
            enqueueGift(baseCheckRoom);
            if (baseCheckRoom.gift_id.equals("62")) {
                queueBigGift("gift_bieshu", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("64")) {
                queueBigGift("gift_fangyingji", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("59")) {
                queueBigGift("", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("60")) {
                queueBigGift("gift_huangguan", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("63")) {
                queueBigGift("gift_paoche", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("61")) {
                queueBigGift("gift_qiubite", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("57")) {
                queueBigGift("gift_youting", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("58")) {
                queueBigGift("", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            } else if (baseCheckRoom.gift_id.equals("66")) {
                queueBigGift("gift_haidao", Integer.valueOf(baseCheckRoom.gift_count), baseCheckRoom.effect_msg);
            }
        }

        @Override
        public void onMemberEvent(String action, String together_id) {
        }

        @Override
        public void onBattleEvent(String action, String together_id) {
            // Only "create" is handled: it stores the new together id, which the battle requests
            // in the handler read, and asks for the battle list if invites are still enabled.
            if (action.equals("create")) {
                liveModel.bt_together_id = together_id;
                //主播开启约战
                if(battleInviteEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}), "bt_free_list_enhance");
                }
            }
        }

        @Override
        public void onPermissionChanged(String action, String together_id) {
            // The together_id argument here carries the new permission value; it updates the input
            // dialog's VIP option and the room model.
            if(action.equals("member_eath_other")){
                System.out.println("member_eath_other--->"+together_id);
                inputDialog.setVipVisible(together_id);
                liveModel.member_each_other=together_id;
            }
        }

        // On "over": it broadcasts "watch_top" with code 752, brings the activity to the front and
        // shows the result image; three seconds later either case 666 (punishment choice, only
        // when cheat is "1" and this viewer initiated) or case 665 (hide) runs. Both battle flags
        // are then cleared.
        @Override
        public void onBattleResult(String action, String min_amount, String cheat) {
            if (action.equals("over")) {
                Intent intent=new Intent();
                intent.setAction("watch_top");
                intent.putExtra("res_code",752);
                activity.sendBroadcast(intent);

                AppUiUtils.bringToFront(getActivity());
                handler.sendEmptyMessageDelayed(667, 1500);
                if (min_amount.equals("1")) {
                    battle_result.setVisibility(View.VISIBLE);
                    if (cheat.equals("1") && liveModel.bt_initiate.equals("1")) {
                        handler.sendEmptyMessageDelayed(666, 3000);
                    } else {
                        handler.sendEmptyMessageDelayed(665, 3000);
                    }
                } else if (min_amount.equals("0")) {
                    battle_result.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(665, 3000);
                }
                liveModel.bt = "0";
                liveModel.bt_initiate = "0";
            }
        }

        @Override
        public void onActivity(CustomMessage CustomMessage) {

        }

        @Override
        public void onRoomClosed() {
            // Opens the live-over page with the host's nick and icon and finishes the activity,
            // unless the activity is already finishing.
            if(!getActivity().isFinishing()){
                LiveOverActivity.start(getContext(), liveModel.user_nick, liveModel.user_icon);
                getActivity().finish();
            }
        }

        @Override
        public void onSwitchover(CustomMessage CustomMessage) {
        }

        @Override
        public void onUserListUpdated(CustomMessage baseCheckRoom) {
            userList.clear();
            userList.addAll(baseCheckRoom.user_list);
            avatarAdapter.notifyDataSetChanged();
        }
        /**竞猜消息*/
        @Override
        public void onGuess(CustomMessage guess) {
            // Both branches broadcast the question list; only "create" also makes the guess button
            // visible.
            if(guess.type.equals("create")){
                test_guess.setVisibility(View.VISIBLE);
                broadcastGuessList(guessListCode,(ArrayList<Question_list>) guess.info.getQuestion_list());
            }else {
                broadcastGuessList(guessListCode,(ArrayList<Question_list>) guess.info.getQuestion_list());
            }
        }

        /**全局礼物*/
        @Override
        public void onGiftReceived(CustomGlobalMsg baweiGift) {
            // Enqueues the banner and starts it only when the queue was empty; otherwise the
            // running banner's end handler reaches it in turn.
            globalMsgs.add(baweiGift);
            if (globalMsgs.size() == 1) {
                showGiftBanner();
            }
        }

        @Override
        public void onUserActionCommand(String user_name, String user_id, int type) {
            GroupChatManager log = imManager;
            // Type 2052 carries a status in user_id and each status maps to a toast; "over" also
            // stops pushing and brings the activity forward, which needs the host activity to be
            // WatchHVsLiveActivity.
            if (type == 2052) {//请求连线回调
                if (user_id.equals("")) {
                    showToast("约战玩家已满");
                } else if (user_id.equals("")) {
                    showToast("已连入，不能重复申请");
                } else if (user_id.equals("")) {
                    showToast("对方拒绝约战请求");
                } else if (user_id.equals("")) {
                    showToast("对战模式已被主播禁用");
                } else if (user_id.equals("others")) {
                    showToast("正在处理其他玩家请求，请稍候再试");
                } else if (user_id.equals("over")) {
                    showToast("主播结束比赛");
                    ((WatchHVsLiveActivity)getActivity()).stopPush();
                    AppUiUtils.bringToFront(getActivity());
                }
            } else {
                GroupChatManager log1 = imManager;
                // Type 2051 carries "<prefix>#<address>" in user_id; the text after the first '#'
                // is passed to startPush. For "a#b" this gives "b", and with no '#', indexOf
                // returns −1 and the whole string is passed.
                if (type == 2051) {//同意连线，开始推流
                    if (user_id.startsWith("")) {
                        showToast("对方同意约战请求");
                        int index = user_id.indexOf("#");
                        LogUtil.debug("", "addr----->" + user_id.substring(index + 1));
                        ((WatchHVsLiveActivity)getActivity()).startPush(user_id.substring(index + 1),true);
                    } else if (user_id.startsWith("")) {
                        showToast("对方同意约战请求");
                        int index = user_id.indexOf("#");
                        LogUtil.debug("", "addr----->" + user_id.substring(index + 1));
                        ((WatchHVsLiveActivity)getActivity()).startPush(user_id.substring(index + 1),false);
                    }
                }
            }
        }

        @Override
        public void onGuessMessage(CustomMessage bean) {
            // Only "clear" messages are handled: the result popup (created once) shows the text
            // and the new note is broadcast with popNoteCode.
            if(bean.type.equals("clear")){
                if(guessPopup==null){
                    guessPopup = new GuessResultPopup(getActivity());
                }
                guessPopup.setMessage(bean.text);
                if (!guessPopup.isShowing()) {
                    guessPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                broadcastPopNote(popNoteCode,bean.account_note);
            }
        }
    };

    /**im的回调*/
    private GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        // Callbacks for sendText from onTextSend: success appends selfMessage to the chat, error
        // 10017 shows the muted notice, and any other error shows the IM error text.
        @Override
        public void onSendSuccess() {
            messages.add(selfMessage);
            messageAdapter.notifyDataSetChanged();
            lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            lv_play_message.setStackFromBottom(true);
        }

        @Override
        public void onSendError(int errorCode, String errorInfo) {
            System.out.println(""+errorCode);
            if(errorCode == 80001){
                showToast("");
            }else if(errorCode == 10017){
                showToast("您已被主播禁言");
            }else{
                showToast(errorInfo);
            }
        }
    };

    /**举报选项的adapter*/
    private class ReportAdapter extends BaseAdapter {
        /**
         * Holds the array it was given, without copying it, so positions here match reportItems
         * positions in the inform request.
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
            // Inflates report_item once per recycled view and caches its TextView in the tag; each
            // bind only resets the text.
            ReportHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.report_item, null);
                holder = new ReportHolder();
                holder.reportText = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(holder);
            } else {
                holder = (ReportHolder) convertView.getTag();
            }
            holder.reportText.setText(items[position]);
            return convertView;
        }


        class ReportHolder {
            TextView reportText;
        }
    }
}
