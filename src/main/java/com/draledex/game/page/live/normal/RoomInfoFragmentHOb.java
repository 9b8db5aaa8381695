/*
 * Drives the overlay of a live match room that sits over the video player. It joins the room's IM
 * group and turns group events into chat rows, scrolling danmaku, gift banners, full-screen gift
 * animations and a scrolling global banner. It sends the viewer's chat, gifts, follows and guess
 * bets through the presenter; each request carries a string tag, and the result comes back by that
 * tag into showResultFor, dispatchRequest or another LiveNormalView callback. Popups and adapters
 * post integer codes to uiHandler, which acts on them only while the host activity is alive.
 * Queued animations run one at a time and are drained from each animation's end callback.
 */
package com.draledex.game.page.live.normal;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.AbsListView;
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
import com.draledex.game.beans.BaseGift;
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
import com.draledex.game.page.live.play.competition.FightListBean;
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
import com.draledex.game.widget.gift.GiftPopupWindow;
import com.draledex.game.widget.gift.HorizontalGiftPopup;
import com.draledex.game.widget.guess.GuessBet;
import com.draledex.game.widget.guess.GuessHold;
import com.draledex.game.widget.guess.GuessPopupWindow2;
import com.draledex.game.widget.guess.GuessResultPopup;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.draledex.game.widget.popup.CompetitionPopup;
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
import java.net.URLConnection;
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

/**
 * 直播间
 */

public class RoomInfoFragmentHOb extends BaseFragment

        implements LiveNormalView, InputTextDialog.OnTextSendListener {
    /**
     * Reasons listed in the report popup. The tapped row's position indexes this same array to get
     * the text sent as the report content, so the order here is the position-to-reason mapping.
     */
    private static final String[] REPORT_OPTIONS = {
            "",
            "",
            "",
            "",
            "",
    };
    @BindView(R.id.iv_head_icon)
    SimpleDraweeView iv_head_icon;
    @BindView(R.id.tv_host_name)
    TextView tv_host_name;
    @BindView(R.id.iv_head_gz)
    TextView iv_head_gz;
    @BindView(R.id.rv_user_avatar)
    RecyclerView rv_user_avatar;
    @BindView(R.id.iv_play_battle)
    ImageView iv_play_battle;
    @BindView(R.id.iv_play_dm)
    ImageView iv_play_dm;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.ll_play_bottom)
    RelativeLayout ll_play_bottom;
    /**
     * Passed into InputTextDialog when it is built in initViews.
     */
    @BindView(R.id.ll_play_message)
    LinearLayout message_layout;
    @BindView(R.id.lv_play_message)
    ListView lv_play_message;
    @BindView(R.id.tv_member_counts)
    TextView tv_member_counts;
    /**
     * Container for the global gift banner; showGlobalMsgAnim makes it visible, slides it across
     * the screen, then hides it again at the end of the animation.
     */
    @BindView(R.id.linearLayoutSubClass)
    FrameLayout mLinearLayoutSubClass;
    /**
     * Surface for the frame-by-frame animation started by showSuperGift; it is visible only while
     * that animation plays.
     */
    @BindView(R.id.super_gift)
    SimpleDraweeView super_gift;
    /**
     * Sized to a square of display width in initViews; playBigAnim puts each asset GIF here, and
     * handler code 999 hides it again.
     */
    @BindView(R.id.big_gift)
    GifImageView big_gift;//大礼物
    /**
     * Shown through setRegainVisibility; tapping it calls reagain.
     */
    @BindView(R.id.watchvhall_regain)
    RelativeLayout watchvhall_regain;//重连布局
    @BindView(R.id.watchvhall_gain)
    TextView watchvhall_gain;//重连按钮
    /**
     * Set to null by releaseResources, after which addDanmaku returns early.
     */
    @BindView(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    @BindView(R.id.fish2_gift)
    GifImageView fish2_gift;//大礼物一
    @BindView(R.id.fish_gift)
    GifImageView fish_gift;//大礼物二
    /**
     * First of two gift banner slots; showGiftMessage uses whichever slot is idle and queues the
     * message when both are animating.
     */
    @BindView(R.id.gift_layout1)
    GiftFrameLayout giftFrameLayout1;
    @BindView(R.id.gift_layout2)
    GiftFrameLayout giftFrameLayout2;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.iv_gif)
    SimpleDraweeView iv_gif;
    @BindView(R.id.over_result_bg)
    ImageView battle_result;
    @BindView(R.id.test_guess)
    ImageView test_guess;
    @BindView(R.id.test_fight)
    ImageView test_fight;
    @BindView(R.id.content_guard_imag)
    LinearLayout content_guard_imag;
    /**
     * GIF now playing in big_gift, kept so handler code 999 can stop it once its duration has
     * passed.
     */
    GifDrawable bigGifDrawable;
    private InputTextDialog inputDialog;
    private GiftPopupWindow giftDialog;
    HomePopup userInfoDialog;
    private MessageAdapter messageAdapter;
    private HorizontalGiftPopup giftFrameDialog;
    /**
     * Outgoing chat message built in onTextSend; sendCallback appends it to the chat only when the
     * IM send succeeds. It holds only the latest message, so a second send before the first
     * callback replaces it.
     */
    private MyTMessage pendingMessage;
    private FightListAdapter fightAdapter;

    /**
     * Profile last shown by showHomePageInfo. Follow and unfollow results update its isFollow so
     * that the popup's follow button sends the right request next time.
     */
    HomePageSimple homePageInfo;
    private LoginChecker chatManager = new LoginChecker();
    /**
     * Backing list for MessageAdapter; it grows with each received batch and each successful send,
     * and nothing in this class removes entries.
     */
    private List<MyTMessage> messageList = new ArrayList<>();

    private UserAvatarAdapter avatarAdapter = null;

    /**
     * Audience shown in the avatar strip; onUserListUpdated replaces its contents as a whole.
     */
    private List<CustomMessage.MUserInfo> userList = new ArrayList<>();

    /**
     * Queue of full-screen gift animations. The head entry is the one playing; it is removed by
     * handler code 999 or 998, or when its GIF fails to load, before the next entry starts.
     */
    private List<BigAnim> bigAnimList = new ArrayList<>();
    /**
     * Gift banners waiting because both GiftFrameLayouts were busy; showGiftFrame drains it when a
     * banner animation ends.
     */
    private List<CustomMessage> pendingGiftMessages = new ArrayList<>();
    /**
     * enqueueBigAnim ignores new animations while this is true; showInitiateResult sets it back to
     * false.
     */
    private boolean superGiftPlaying = false;
    public boolean canSendMessage = true;
    private boolean isShowingDialog = false;
    private LiveModelW liveModel;
    private int countdownSeconds = 60;

    private Activ_current_fightModel currentFight = new Activ_current_fightModel();
    private List<CustomGlobalMsg> globalMsgQueue = new ArrayList<>();
    private FrameAnimator superGiftAnim;
    /**
     * Danmaku toggle state. hideControls and showControls change the danmaku view's visibility
     * only while this is true.
     */
    private Boolean danmakuOn = true;


    /**
     * Set to 1 when controls are hidden by a popup or the back toggle and 0 when shown;
     * click_hide_ui reads it to pick the direction.
     */
    public int uiHidden = 0;
    public int pendingCount = 0;
    /**
     * Gift catalogue from showBaseGiftList; it is handed to GiftPopupWindow only when that popup
     * is first created.
     */
    private ArrayList<BaseGift> baseGifts = new ArrayList<>();
    /**
     * Bout list for the competition popup; created empty in initViews and replaced by
     * showFightJudgeList.
     */
    private ArrayList<FightListBean> fightList;
    /**
     * Names of the two sides of the current match. They are filled from activ_current_fight or
     * onActivity, cleared when no match runs, and copied into the gift popup's team labels.
     */
    private String teamNameA = "";
    private String teamNameB = "";
    /**
     * Rival ids matching the team names; handler code 1001 sends one of them as rival_id with a
     * match gift.
     */
    private String rivalIdA = "";
    private String rivalIdB = "";
    private ArrayList<Question_list> questionList = new ArrayList<>();
    /**
     * Set by showResult; click_guess reports a guess click only when this is non-empty.
     */
    private String matchId;

    private BaseDanmakuParser danmakuParser;
    private DanmakuContext danmakuContext;
    /**
     * Created lazily by click_guess. Handler codes 8014 and 8016 read their bet and hold inputs
     * from it, so those codes are expected only once it exists.
     */
    public GuessPopupWindow2 guessDialog;
    private CompetitionPopup fightDialog;
    GroupChatManager imManager;
    /**
     * Cache-stuffer proxy for the danmaku view. For any danmaku whose text is Spanned it loads an
     * icon once on a background thread and replaces the text with an image span.
     */
    private BaseCacheStuffer.Proxy danmakuStuffer = new BaseCacheStuffer.Proxy() {

        // Icon from the first successful download; later spanned danmakus reuse it instead of
        // fetching again.
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            // Only Spanned text is replaced. Plain strings set by addDanmaku pass through
            // untouched, so this proxy does nothing for live chat danmaku.
            if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要替换图片
                new Thread() {

                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        Drawable drawable = mDrawable;
                        // The network is used only when nothing is cached. A failed download
                        // leaves mDrawable null, so the next spanned danmaku tries again.
                        if (drawable == null) {
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                URLConnection urlConnection = url.openConnection();
                                inputStream = urlConnection.getInputStream();
                                drawable = BitmapDrawable.createFromStream(inputStream, "bitmap");
                                mDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the stream whether decoding succeeded or threw;
                                // closeQuietly also accepts the null left by a failed connection.
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null) {
                            // Fixed 100x100 pixel bounds; ImageSpan draws the drawable at these
                            // bounds, so they set the icon's size in the danmaku.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = createImageSpanText(drawable);
                            danmaku.text = spannable;
                            if (mDanmakuView != null) {
                                // The danmaku's cached drawing was built from the old text, so the
                                // view is told the content changed. The null check covers
                                // releaseResources running while this thread was downloading.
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
     * Delegates to getPresenter so the base class and this fragment share one lazily created
     * presenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * The model given here is kept in liveModel; a later room_enter result replaces it.
     */
    public RoomInfoFragmentHOb(LiveModelW liveModel) {
        this.liveModel = liveModel;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hob_room_info;
    }

    /**
     * Order matters: imManager must exist before joinImGroup, whose success callback adds the
     * listener to it. initViews must run before the requests so that the views and adapters exist
     * when the results arrive. The activ_current_fight result then chains the
     * activ_judge_fight_list request.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        imManager = new GroupChatManager(liveModel.im_id);
        joinImGroup();
        initViews();
        requestGuessInfo();
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "live_type",}, new String[]{liveModel.user_id, "MATCH"}), "base_gift_list_match");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id",}, new String[]{liveModel.room_id}), "activ_current_fight");
    }

    /**
     * The group listener is registered only after a successful join. On failure a toast is shown
     * and no IM events reach this fragment.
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
                imManager.addGroupListener(groupListener);
            }
        });
    }

    /**
     * Binds the host's header from liveModel and builds the input dialog, the chat and avatar
     * adapters and the danmaku view. It also creates the empty fight list that test_fight reads.
     */
    private void initViews() {
        test_fight.setVisibility(View.VISIBLE);
        initDanmaku();
        AppUtils.setImageFromUri(iv_head_icon, liveModel.user_icon);
        tv_host_name.setText(liveModel.user_nick);
        tv_member_counts.setText(liveModel.view_count + "");
        // Hides the follow button when the viewer already follows the host; otherwise the layout's
        // own visibility stays.
        if (liveModel.room_user_followed.equals("1")) {
            iv_head_gz.setVisibility(View.GONE);

        }
        // Width and height both use displayWidth, so big gift GIFs render in a square; for
        // example, 1080 gives 1080x1080.
        big_gift.getLayoutParams().width = AppConfig.displayWidth;
        big_gift.getLayoutParams().height = AppConfig.displayWidth;

        // This fragment receives the typed text through onTextSend; member_each_other is passed
        // into the dialog as its initial setting.
        inputDialog = new InputTextDialog(activity, R.style.InputDialog, message_layout, liveModel.member_each_other, false);
        inputDialog.setmOnTextSendListener(this);
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        lv_play_message.setFocusable(false);
        avatarAdapter = new UserAvatarAdapter();
        rv_user_avatar.setAdapter(avatarAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_user_avatar.setLayoutManager(layoutManager);
        iv_play_battle.setVisibility(View.GONE);
        fightList = new ArrayList<>();
        // The danmaku view starts hidden while the controls are visible. hideControls reveals it,
        // so danmaku and controls take turns on screen.
        if (danmakuOn) {
            mDanmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the reconnect layer, then asks the host to restart playback; the cast assumes the host
     * is WatchHObLiveActivity.
     */
    @OnClick(R.id.watchvhall_regain)
    void reagain(View view) {
        setRegainVisibility(View.GONE);
        ((WatchHObLiveActivity) getActivity()).startPlay();
    }

    /**
     * Also called after a successful bet in showGuessInfo, so the questions refresh after each
     * bet.
     */
    public void requestGuessInfo() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id",}, new String[]{liveModel.user_id}), "guess_info");
    }

    /**
     * Creates the competition popup and its adapter on first use and sets the adapter before the
     * first show. The title comes from the first bout's intro and stage when the list is
     * non-empty; the current fightList is pushed in before each show.
     */
    @OnClick(R.id.test_fight)
    void test_fight(View view) {
        if (fightDialog == null) {
            fightDialog = new CompetitionPopup(activity);
        }
        if (fightList.size() > 0) {
            fightDialog.title.setText(fightList.get(0).getActiv_intro() + "" + fightList.get(0).getStage_name());
        }
        if (fightAdapter == null) {
            fightAdapter = new FightListAdapter(activity);
            fightDialog.list.setAdapter(fightAdapter);
        }
        fightAdapter.setItems(fightList);
        LogUtil.debug("", "fightList=" + fightList.size());
        fightAdapter.notifyDataSetChanged();
        fightDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        hideControls();
        uiHidden = 1;
    }

    /**
     * Hides the four control groups and, when danmaku is on, shows the danmaku view in their
     * place. Callers set uiHidden themselves.
     */
    public void hideControls() {
        ll_play_bottom.setVisibility(View.GONE);
        ll_top.setVisibility(View.GONE);
        content_guard_imag.setVisibility(View.GONE);
        lv_play_message.setVisibility(View.GONE);
        if (danmakuOn) {
            mDanmakuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of hideControls: restores the controls and hides the danmaku view when danmaku is
     * on.
     */
    public void showControls() {
        ll_play_bottom.setVisibility(View.VISIBLE);
        ll_top.setVisibility(View.VISIBLE);
        content_guard_imag.setVisibility(View.VISIBLE);
        lv_play_message.setVisibility(View.VISIBLE);
        if (danmakuOn) {
            mDanmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the danmaku view: at most 5 scrolling lines, stroked text of width 3, no duplicate
     * merging, speed and text size each scaled by 1.2, and the spanned stuffer with danmakuStuffer
     * as its proxy. Playback starts from the prepared() callback, not directly.
     */
    private void initDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext
                .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuStuffer) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            // Seeds the parser from a bundled raw resource; createDanmakuParser turns a null
            // stream into an empty parser.
            danmakuParser = createDanmakuParser(getResources().openRawResource(R.raw.comments2));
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
                    // Playback begins only once the view reports it is prepared, after prepare()
                    // below.
                    mDanmakuView.start();
                }
            });
            // A click is consumed (true) when the clicked set has a last danmaku; otherwise false
            // lets the click pass on.
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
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
            // Hands the parser and context to the view; the prepared() callback above then starts
            // playback.
            mDanmakuView.prepare(danmakuParser, danmakuContext);
            mDanmakuView.showFPS(false);
            // Enables drawing-cache rendering for danmaku.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream yields a parser that returns an empty Danmakus. Otherwise the stream goes
     * through the library's bili-format loader; an IllegalDataException is only printed, and the
     * parser is still built from whatever data source the loader holds.
     */
    private BaseDanmakuParser createDanmakuParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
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

    /**
     * Builds a "bitmap" placeholder whose six characters are covered by an ImageSpan, so the
     * drawable renders in place of the text. A background color span then covers the whole
     * builder.
     */
    private SpannableStringBuilder createImageSpanText(Drawable drawable) {
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        ImageSpan span = new ImageSpan(drawable); // ImageSpan.ALIGN_BOTTOM 底部对齐
        spannable.setSpan(span, 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append("");
        //设置背景
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("")), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * 添加一条弹幕
     */
    public void addDanmaku(boolean islive, String content, int color) {
        // The danmaku is created from the context's factory first; when either it or the view is
        // null, nothing is added.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = islive;
        // Scheduled 1200 ms after the view's current time, so the new danmaku enters just ahead of
        // the playhead.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        // Size is 16 × (density − 0.6). For example, density 3.0 gives 16 × 2.4 = 38.4, and
        // density 2.0 gives 22.4.
        danmaku.textSize = (16) * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = color;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 通知服务器关闭房间
     */
    public void closeRoom() {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                new String[]{liveModel.room_id}), "room_close");
        uiHandler.sendEmptyMessageDelayed(5000, 0);
    }

    /**
     * 守护团
     */
    @OnClick(R.id.content_guard_imag)
    void click_guard(View view) {
        if (checkLogin()) {
            WebMallActivity.start(getActivity(), liveModel.user_id, liveModel.room_id, "");
        }
    }

    /**
     * 分享
     */
    @OnClick(R.id.iv_play_share)
    void click_share(View view) {
        LogUtil.debug("", "share--->" + liveModel.user_nick);
        showShareDialog();
    }

    /**
     * 竞猜
     */
    @OnClick(R.id.test_guess)
    void click_guess(View view) {
        if (checkLogin()) {
            if (!TextUtils.isEmpty(matchId)) {
                ReportManager.getInstance(getContext()).reportGuessClick(matchId);
            }
            if (guessDialog == null) {
                guessDialog = new GuessPopupWindow2(activity, uiHandler);
                guessDialog = new GuessPopupWindow2(activity, uiHandler);
                guessDialog.setQuestions(questionList);
                guessDialog.setGuessIdAndBalance(liveModel.account_amount, liveModel.account_note);
            }
            guessDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
            hideControls();
            uiHidden = 1;
        }
    }

    /**
     * 隐藏UI
     */
    @OnClick(R.id.ll_play_back)
    void click_hide_ui(View view) {
        if (uiHidden == 0) {
            hideControls();
            uiHidden = 1;
        } else {
            showControls();
            uiHidden = 0;
        }
    }

    /**
     * 弹幕
     */
    @OnClick(R.id.iv_play_dm)
    void click_danmaku(View view) {
        if (danmakuOn) {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_h_dmoff));
            mDanmakuView.hide();
            danmakuOn = false;
        } else {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_h_dm));
            mDanmakuView.show();
            danmakuOn = true;
        }
    }

    /**
     * 评论输入
     */
    @OnClick(R.id.ll_play_comment)
    void click_input(View view) {
        if (checkLogin() && checkPhoneBound()) {
            showInputDialog();
        }
    }

    /**
     * 关闭窗口
     */
    @OnClick(R.id.iv_play_close)
    void click_close(View view) {
        closeRoom();
    }

    /**
     * 详情
     */
    @OnClick(R.id.ll_h_message)
    void click_info(View view) {
        // Loads the host's profile; the reply reaches showResultFor under user_homepage_simple and
        // opens the profile popup.
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{liveModel.user_id}), "user_homepage_simple");
    }

    /**
     * 关注
     */
    @OnClick(R.id.vip_gift_imag)
    void click_(View view) {
        if (checkLogin()) {
            showLoading("");
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", liveModel.user_id, liveModel.room_id}), "follow_enhance");
        }
    }

    /**
     * 下载游戏
     */
    @OnClick(R.id.iv_play_down)
    void click_download(View view) {
        // Asks the server to log a download for this room's game; the actual download starts in
        // showResultFor when the reply arrives.
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"am_game_id", "app_system", "source", "holder_id"},
                new String[]{liveModel.game_id, "android", "live", liveModel.room_id}), "user_game_download");
    }

    /**
     * 送礼物
     */
    @OnClick(R.id.iv_play_gift)
    void click_gift(View view) {
        if (checkLogin()) {
            if (liveModel.live_type.equals("MATCH")) {
                if (giftDialog == null) {
                    giftDialog = new GiftPopupWindow(getActivity(), liveModel.room_id + "", uiHandler, "intime", baseGifts);
                }
                getPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                giftDialog.blueTeamText.setText(teamNameA);
                giftDialog.redTeamText.setText(teamNameB);
                giftDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                hideControls();
                uiHidden = 1;
            } else {
                if (giftFrameDialog == null) {
                    giftFrameDialog = new HorizontalGiftPopup(getActivity(), liveModel.room_id + "", uiHandler, "intime");
                }
                getPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                giftFrameDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Dismisses whichever gift popup is showing so none stays attached to the window while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (giftFrameDialog != null && giftFrameDialog.isShowing()) {
            giftFrameDialog.dismiss();
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * Stretches the input dialog to the full display width and opens the soft keyboard with it;
     * the controls are hidden while typing.
     */
    private void showInputDialog() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = inputDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        inputDialog.getWindow().setAttributes(params);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
        hideControls();
        uiHidden = 1;
    }

    /**
     * 显示全局消息动画
     */
    public void showGlobalMsgAnim() {
        AppUtils.setGiftImage(iv_gif, globalMsgQueue.get(0).content_value.gift_image_id);
        // Text order is sender nickname, player nickname, gift name, then count; the span offsets
        // below depend on this order.
        final String str_send = globalMsgQueue.get(0).content_value.user_nick + "" + globalMsgQueue.get(0).content_value.player_nick + globalMsgQueue.get(0).content_value.gift_name + "" + globalMsgQueue.get(0).content_value.gift_count;
        String nick1 = globalMsgQueue.get(0).content_value.user_nick;
        String nick2 = globalMsgQueue.get(0).content_value.player_nick;
        // indexOf finds the first occurrence, so the sender's nickname must not already appear
        // earlier in the string. For example, sender "Ann" at the start gives the range 0..3.
        int start_1 = str_send.indexOf(nick1);
        int end_1 = start_1 + nick1.length();
        // start_2 skips the literal placed between the two nicknames in str_send, so this literal
        // must match that one exactly.
        int start_2 = end_1 + "".length();
        int end_2 = start_2 + nick2.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str_send);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), start_1, end_1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), end_1, start_2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), start_2, end_2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), end_2, str_send.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        System.out.println("style.toString():" + style.toString());
        float lent = tv_message.getPaint().measureText(style.toString());//获取line的宽度
        float m = AppUiUtils.dpToPixels(activity, 45);
        // d_value = displayHeight − 45dp − text width. For example, 1920 − 135 (45dp at density 3)
        // − 2000 = −215, which is negative, so the text is wider than the space.
        float d_value = (AppConfig.displayHeight - m - lent);//d_value的正负决定了，字是否超出屏幕
        System.out.println("lent:" + lent);
        System.out.println("d_value:" + d_value);

        if (d_value < 0) {
            // An overflowing line widens the view to displayWidth − d_value + 2; with −215 on a
            // 1080 display that is 1297 pixels. Both the layout params and setWidth are updated.
            tv_message.getLayoutParams().width = (int) (AppConfig.displayWidth - d_value + 2);
            tv_message.setWidth((int) (AppConfig.displayWidth - d_value + 2));
        } else {
            // When the text fits, the width is the text width plus the 45dp margin.
            tv_message.setWidth((int) (lent + m));//未超出屏幕时按文字宽度显示
        }
        tv_message.setText(style);

        AnimatorSet set = new AnimatorSet();
        // Slides from +displayHeight to −displayHeight, so the banner enters from one edge and
        // leaves past the other.
        set.playTogether(
                ObjectAnimator.ofFloat(mLinearLayoutSubClass, "translationX", AppConfig.displayHeight, -AppConfig.displayHeight)
        );
        //监听动画的不同状态
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLinearLayoutSubClass.setVisibility(View.GONE);
                globalMsgQueue.remove(0);
                if (globalMsgQueue.size() > 0) {
                    showGlobalMsgAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Made visible just before the animation starts, since the previous run's end callback hid
        // it.
        mLinearLayoutSubClass.setVisibility(View.VISIBLE);
        set.setDuration(10 * 1000).start();
    }

    /**
     * Uses the first idle banner slot; when both are animating, the message waits in
     * pendingGiftMessages until a banner ends.
     */
    private void showGiftMessage(CustomMessage message) {
        System.out.println("");
        if (!giftFrameLayout1.isAnimating()) {
            showGiftFrame(giftFrameLayout1, message);
        } else if (!giftFrameLayout2.isAnimating()) {
            showGiftFrame(giftFrameLayout2, message);
        } else {
            pendingGiftMessages.add(message);
        }
    }

    @Override
    public void showResultFor(Object result, String tag) {
        hideLoading();
        if (tag.equals("bt_free_list_enhance")) {
        } else if (tag.equals("user_game_download")) {
            // Starts the download of the game's Android URL, then saves a record with icon, title
            // and URL to DownloadDao. Any exception along the way only shows a toast.
            try {
                org.wlf.filedownloader.FileDownloader.start(liveModel.game_download_url_andioid);
                DownLoadModel dlm = new DownLoadModel();
                dlm.icon = liveModel.image;
                dlm.name = liveModel.title;
                dlm.url = liveModel.game_download_url_andioid;
                DownloadDao.getInstance(getContext()).save(dlm);
                showToast("\u5df2\u6dfb\u52a0\u81f3\u4e0b\u8f7d\u4efb\u52a1");
            } catch (Exception e) {
                showToast("");

            }
        } else if (tag.equals("follow_enhance")) {
            showToast("");
            // The header button and liveModel.room_user_followed change only when no profile popup
            // is open or the open profile is the host's. This keeps following another user from
            // marking the host as followed.
            if (userInfoDialog == null || !userInfoDialog.isShowing() || homePageInfo.user_id.equals(liveModel.user_id)) {
                iv_head_gz.setVisibility(View.GONE);
                liveModel.room_user_followed = "1";
            }
            if (homePageInfo != null) {
                homePageInfo.isFollow = "1";
            }
            if (userInfoDialog != null && userInfoDialog.isShowing()) {
                userInfoDialog.followButton.setText("");
            }
        } else if (tag.equals("un_follow_enhance")) {
            showToast("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
            // Mirror of the follow branch: the header follow button reappears and the followed
            // flag goes back to "0".
            if (userInfoDialog == null || !userInfoDialog.isShowing() || homePageInfo.user_id.equals(liveModel.user_id)) {
                iv_head_gz.setVisibility(View.VISIBLE);
                liveModel.room_user_followed = "0";
            }
            if (homePageInfo != null) {
                homePageInfo.isFollow = "0";
            }
            if (userInfoDialog != null && userInfoDialog.isShowing()) {
                userInfoDialog.followButton.setText("");
            }
        } else if (tag.equals("user_homepage_simple")) {
            showHomePageInfo((HomePageSimple) ((BaseEntity) result).result_json);
        } else if (tag.equals("activ_current_fight")) {
            // When side A has a name, both sides' names and rival ids are copied; otherwise all
            // four are cleared. Either way the bout list is requested next.
            currentFight = (Activ_current_fightModel) result;
            if (!AppUiUtils.isEmptyOrNull(currentFight.getTeam_name_A())) {
                teamNameA = currentFight.getTeam_name_A();
                teamNameB = currentFight.getTeam_name_B();
                rivalIdA = currentFight.getRival_id_A();
                rivalIdB = currentFight.getRival_id_B();
            } else {
                teamNameA = "";
                teamNameB = "";
                rivalIdA = "";
                rivalIdB = "";
            }
            LogUtil.debug("", "data=" + result);
            LogUtil.debug("", "data=" + currentFight.getTeam_name_A());

            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id",}, new String[]{liveModel.room_id}), "activ_judge_fight_list");
        } else if (tag.equals("room_enter")) {
            // A rejoin replaces the whole room model, then reloads the gift list under the
            // base_gift_list tag.
            liveModel = (LiveModelW) result;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id",}, new String[]{liveModel.user_id}), "base_gift_list");
        }
    }

    @Override
    public void dispatchRequest(ApiException e, String tag) {
        if (tag.equals("send_gift_enhance")) {
            if (e.getCode().equals("-14")) {
                CommonDialog dialog = new CommonDialog(getContext(), R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("\u60a8\u7684\u8d26\u6237\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c\u3002");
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
    public void showNotice(String price) {
        if (giftFrameDialog != null && giftFrameDialog.isShowing()) {
            giftFrameDialog.setPrice(price);
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setPriceText(price);
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void showInitiateResult(boolean result, String message) {
        if (result) {
            super_gift.setVisibility(View.GONE);
            superGiftPlaying = false;
            uiHandler.sendEmptyMessageDelayed(996, 1000);
        } else {
            super_gift.setVisibility(View.GONE);
            superGiftPlaying = false;
            showToast(message);
        }
    }

    @Override
    public void showOthersInfo(OthersInfo info) {

    }

    @Override
    public void showResult(Object result) {
        test_guess.setVisibility(View.VISIBLE);
        Result_json data = (Result_json) result;
        matchId = "" + data.getMatch_id();
        questionList = (ArrayList<Question_list>) data.getQuestion_list();
        if (guessDialog != null) {
            guessDialog.setQuestions(questionList);
        }
    }

    @Override
    public void showGuessPending(String message) {
        test_guess.setVisibility(View.GONE);
    }

    @Override
    public void showGuessInfo(Object result) {
        GuessBet data = (GuessBet) result;
        ToastUtils.show(activity, "\u62bc\u6ce8\u6210\u529f\uff01\uff01\uff01");
        guessDialog.setBalance(data.getAccount_note() + "");
        requestGuessInfo();
    }

    @Override
    public void showGuessBet(Object result) {
        GuessHold data = (GuessHold) result;
        ToastUtils.show(activity, "\u5f00\u76d8\u6210\u529f\uff01\uff01\uff01");
        guessDialog.setBalance(data.getAccount_note() + "");
    }

    @Override
    public void showBaseGiftList(Object result) {
        baseGifts = (ArrayList<BaseGift>) result;
    }

    @Override
    public void showBetResult(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void showHoldResult(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void showFightJudgeList(Object result) {
        fightList = (ArrayList<FightListBean>) result;
        if (fightDialog != null) {
            fightAdapter.setItems(fightList);
            fightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows for the competition popup, one per bout: the two team names and scores and a status
     * text. The scoring controls are bound but always hidden here.
     */
    class FightListAdapter extends BaseAdapter {
        ArrayList<FightListBean> items = new ArrayList<>();
        private Context context;

        public FightListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself, not a copy, so later changes to fightList show after
         * notifyDataSetChanged.
         */
        public void setItems(ArrayList<FightListBean> items) {
            this.items = items;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: views are looked up once per inflated row and stored in
            // its tag.
            FightListHolder holder = null;
            final FightListBean item = items.get(position);
            if (convertView == null) {
                holder = new FightListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_competition_item_ob, null);
                holder.dafenLayout = (LinearLayout) convertView.findViewById(R.id.dafen_layout);
                holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.fenshu);
                holder.teamNameA = (TextView) convertView.findViewById(R.id.a_name);
                holder.teamNameB = (TextView) convertView.findViewById(R.id.b_name);
                holder.scoreA = (TextView) convertView.findViewById(R.id.a_fen);
                holder.scoreB = (TextView) convertView.findViewById(R.id.b_fen);
                holder.bPlusLayout = (RelativeLayout) convertView.findViewById(R.id.b_jia);
                holder.bMinusLayout = (RelativeLayout) convertView.findViewById(R.id.b_jian);
                holder.aPlusLayout = (RelativeLayout) convertView.findViewById(R.id.a_jia);
                holder.aMinusLayout = (RelativeLayout) convertView.findViewById(R.id.a_jian);
                holder.aPlusImage = (ImageView) convertView.findViewById(R.id.a_jia_imag);
                holder.aMinusImage = (ImageView) convertView.findViewById(R.id.a_jian_imag);
                holder.bPlusImage = (ImageView) convertView.findViewById(R.id.b_jia_imag);
                holder.bMinusImage = (ImageView) convertView.findViewById(R.id.b_jian_imag);
                holder.confirmButton = (TextView) convertView.findViewById(R.id.queding);
                holder.statusText = (TextView) convertView.findViewById(R.id.zt);
                convertView.setTag(holder);
            } else {
                holder = (FightListHolder) convertView.getTag();
            }

            // The scoring row is hidden for every bout, so the plus/minus controls are never shown
            // from this adapter.
            holder.dafenLayout.setVisibility(View.GONE);
            holder.teamNameA.setText(item.getTeam_name_A() + "");
            holder.scoreA.setText(item.getRival_score_A() + "");
            holder.teamNameB.setText(item.getTeam_name_B() + "");
            holder.scoreB.setText(item.getRival_score_B() + "");


            // The status is compared as a string after concatenation, so numeric and string
            // getters give the same branch; values other than the two listed fall to the last
            // branch.
            if ((item.getFight_status() + "").equals("-2")) {
                holder.statusText.setText("");
            } else if ((item.getFight_status() + "").equals("2")) {
                holder.statusText.setText("");
            } else {
                holder.statusText.setText("");
            }
            return convertView;
        }

        class FightListHolder {
            LinearLayout dafenLayout;
            LinearLayout scoreLayout;
            TextView teamNameA;
            TextView scoreA;
            TextView teamNameB;
            TextView scoreB;
            TextView confirmButton;
            TextView statusText;
            RelativeLayout aPlusLayout;
            RelativeLayout bPlusLayout;
            ImageView aPlusImage;
            ImageView aMinusImage;
            RelativeLayout aMinusLayout;
            ImageView bPlusImage;
            ImageView bMinusImage;
            RelativeLayout bMinusLayout;
        }
    }

    /**
     * Creates the presenter on first use. Both createPresenter and direct calls go through here,
     * so there is a single instance.
     */
    protected LiveNormalPresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new LiveNormalPresenter(this);
        }
        return (LiveNormalPresenter) this.presenter;
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List result) {

    }

    @Override
    public void setData(List result) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Only the base lifecycle runs here; danmaku and IM cleanup happen in releaseResources, which
     * the host must call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the danmaku view and nulls it so later danmaku calls return early, then detaches
     * the group listener. imManager is nulled even if it already was.
     */
    public void releaseResources() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (imManager != null) {
            imManager.removeGroupListener();
        }
        imManager = null;
    }

    private GroupChatManager.GroupChatListener groupListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> messages) {
            // Only the first message of a batch is checked. A batch whose first message is the
            // viewer's own is dropped whole, because the viewer's sends are already appended in
            // sendCallback. Chat danmaku are white and gift danmaku are 0xfffcee78.
            if (messages.size() > 0 && !messages.get(0).identifier.equals(liveModel.cloud_user_id)) {
                if (messages.get(0).action.equals("simple_msg")) {
                    addDanmaku(true, messages.get(0).content, 0xffffffff);
                } else if (messages.get(0).action.equals("sendgift")) {
                    addDanmaku(true, messages.get(0).content, 0xfffcee78);
                }
                messageList.addAll(messages);
                messageAdapter.notifyDataSetChanged();
                // Always-scroll transcript mode with stack-from-bottom keeps the newest row in
                // view as messages arrive.
                lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                lv_play_message.setStackFromBottom(true);
            }
        }

        @Override
        public void onGiftSent(CustomMessage message) {
            showGiftMessage(message);
            if (message.gift_id.equals("62")) {
                enqueueBigAnim("gift_bieshu", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("64")) {
                enqueueBigAnim("gift_fangyingji", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("59")) {
                enqueueBigAnim("", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("60")) {
                enqueueBigAnim("gift_huangguan", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("63")) {
                enqueueBigAnim("gift_paoche", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("61")) {
                enqueueBigAnim("gift_qiubite", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("57")) {
                enqueueBigAnim("gift_youting", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("58")) {
                enqueueBigAnim("", Integer.valueOf(message.gift_count), message.effect_msg);
            } else if (message.gift_id.equals("66")) {
                enqueueBigAnim("gift_haidao", Integer.valueOf(message.gift_count), message.effect_msg);
            }
        }

        @Override
        public void onBattleEvent(String battleId, String battleMessage) {

        }

        @Override
        public void onPermissionChanged(String type, String value) {
            if (type.equals("member_eath_other")) {
                System.out.println("member_eath_other--->" + value);
                inputDialog.setVipVisible(value);
                liveModel.member_each_other = value;
            }
        }

        @Override
        public void onMemberEvent(String type, String num) {
        }

        @Override
        public void onBattleResult(String livid_id, String team, String message) {

        }

        @Override
        public void onGuessMessage(CustomMessage message) {
            if (message.type.equals("clear")) {
                if (guessResultDialog == null) {
                    guessResultDialog = new GuessResultPopup(getActivity());
                }
                guessResultDialog.setMessage(message.text);
                if (!guessResultDialog.isShowing()) {
                    guessResultDialog.showAtLocation((getActivity()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                if (guessDialog != null) {
                    guessDialog.setBalance(message.account_note);
                }
            }
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg customGlobalMsg) {
            globalMsgQueue.add(customGlobalMsg);
            if (globalMsgQueue.size() == 1) {
                showGlobalMsgAnim();
            }
        }


        @Override
        public void onUserActionCommand(String userId, String userName, int type) {

        }

        @Override
        public void onUserListUpdated(CustomMessage userIds) {
            userList.clear();
            userList.addAll(userIds.user_list);
            avatarAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGuess(CustomMessage message) {
            if (message.type.equals("create")) {
                test_guess.setVisibility(View.VISIBLE);
            }
            questionList = (ArrayList<Question_list>) message.info.getQuestion_list();
            if (guessDialog != null) {
                guessDialog.setQuestions(questionList);
            }
        }

        @Override
        public void onActivity(CustomMessage message) {
            if (message.type.equals("over")) {
                teamNameA = "";
                teamNameB = "";
                rivalIdA = "";
                rivalIdB = "";
            } else if (message.type.equals("begin")) {
                teamNameA = message.team_name_A;
                teamNameB = message.team_name_B;
                rivalIdA = message.rival_id_A;
                rivalIdB = message.rival_id_B;
                LogUtil.debug("", "team_name_B=" + teamNameB);
            } else {
                teamNameA = message.team_name_A;
                teamNameB = message.team_name_B;
                rivalIdA = message.rival_id_A;
                rivalIdB = message.rival_id_B;
            }
            if (giftDialog != null) {
                giftDialog.blueTeamText.setText(teamNameA);
                giftDialog.redTeamText.setText(teamNameB);
            }
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id",}, new String[]{liveModel.room_id}), "activ_judge_fight_list");

        }

        @Override
        public void onRoomClosed() {
            if (!getActivity().isFinishing()) {
                LiveOverActivity.start(getContext(), liveModel.user_nick, liveModel.user_icon);
                getActivity().finish();
            }
        }

        @Override
        public void onSwitchover(CustomMessage message) {

        }
    };
    /**
     * Result popup reused across guess settlements by onGuessMessage.
     */
    private GuessResultPopup guessResultDialog;

    @Override
    public void onTextSend(final String msg, boolean simple, boolean isVIP) {

        if (TextUtils.isEmpty(msg)) {
            showToast("");
            return;
        } else if (msg.length() > 60) {
            showToast("\u8bf7\u8f93\u4e0d\u8981\u8d85\u8fc760\u4e2a\u5b57\u7b26");
            return;
        }
        if (simple) {
            showLoading("");
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"message", "type", "room_id"}, new String[]{msg, "member_each_other", liveModel.room_id}), "send_message_enhance");
            inputDialog.dismiss();
        } else {
            final MyUserInfo info = getPresenter().getUserInfo(getContext());
            pendingMessage = new MyTMessage();
            pendingMessage.content = msg;
            pendingMessage.action = "simple_msg";
            pendingMessage.identifier = info.cloud_user_id;
            pendingMessage.name = info.user_name;
            pendingMessage.user_id = info.user_id;
            // The level is copied only when it is set, since MessageAdapter parses it with
            // Integer.parseInt.
            if (!AppUiUtils.isEmptyOrNull(info.level_viewer)) {
                pendingMessage.level = info.level_viewer;
            }
            imManager.sendText(msg, sendCallback);
        }
    }

    /**
     * Success appends the pending message and scrolls to it; the viewer's own echo is skipped in
     * onMessagesReceived. Errors show a toast chosen by IM error code.
     */
    private GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            messageList.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
            lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            lv_play_message.setStackFromBottom(true);
        }

        @Override
        public void onSendError(int code, String msg) {
            System.out.println("" + code);
            if (code == 80001) {
                showToast("");
            } else if (code == 10017) {//被禁言
                showToast("\u60a8\u5df2\u88ab\u4e3b\u64ad\u7981\u8a00");
            } else {
                showToast(msg);
            }

        }
    };

    /**
     * While superGiftPlaying is false, adds one entry plus one more for each count above 1. For
     * example, count 3 adds three entries and count 0 still adds one. Playback starts when the
     * first add leaves the queue at length one.
     */
    public void enqueueBigAnim(String name, int count, String content) {
        if (!superGiftPlaying) {
            BigAnim bigAnim = new BigAnim();
            bigAnim.name = name;
            bigAnim.content = content;
            bigAnimList.add(bigAnim);
            if (bigAnimList.size() == 1) {
                playBigAnim();
            }
            for (int i = 1; i < count; i++) {
                BigAnim bigAnim1 = new BigAnim();
                bigAnim1.name = name;
                bigAnim1.content = content;
                bigAnimList.add(bigAnim1);
                if (bigAnimList.size() == 1) {
                    playBigAnim();
                }
            }
        }

    }

    /**
     * Plays the head of bigAnimList. gift_haidao goes to the frame animator; any other name loads
     * name + ".gif" from assets. A load failure drops that entry and moves on to the next. On
     * success, code 999 is posted after the GIF's duration plus 500 ms: a 2400 ms GIF ends at 2900
     * ms.
     */
    public void playBigAnim() {
        if (bigAnimList.get(0).name.equals("gift_haidao")) {
            showSuperGift("gift_haidao");
        } else {
            try {
                System.out.println("mBigAnimList.get(0).name:---->" + bigAnimList.get(0).name);
                bigGifDrawable = new GifDrawable(getActivity().getAssets(), bigAnimList.get(0).name + ".gif");

            } catch (IOException e) {
                e.printStackTrace();
                bigAnimList.remove(0);
                if (bigAnimList.size() > 0) {
                    playBigAnim();
                }
                return;
            }
            int i = bigGifDrawable.getDuration();
            System.out.println("" + i);
            big_gift.setVisibility(View.VISIBLE);
            big_gift.setImageDrawable(bigGifDrawable);
            uiHandler.sendEmptyMessageDelayed(999, i + 500);
        }

    }

    /**
     * Renders messageList rows, either as a gift row with icon and count or as a text row with a
     * colored name prefix and a level badge.
     */
    class MessageAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final MyTMessage message = (MyTMessage) messageList.get(position);
            MessageHolder holder;
            if (convertView == null) {
                holder = new MessageHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_play_message, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_play_message);
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.levelText = (TextView) convertView.findViewById(R.id.lv_text);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                holder.giftIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                // Caps the text area at four fifths of display width: 1080 gives 864.
                holder.messageLayout.getLayoutParams().width = AppConfig.displayWidth * 4 / 5;
                holder.contentText.getPaint().setFakeBoldText(true);
                convertView.setTag(holder);
            } else {
                holder = (MessageHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.messageLayout.setVisibility(View.GONE);
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                } else {
                    holder.nameText.setText(message.user_nick + "" + message.gift_name);
                }
                holder.countText.setText(message.gift_count + "");
                AppUtils.setGiftImage(holder.giftIcon, message.gift_image_id);
            } else {
                holder.messageLayout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                // With no name, the sender identifier is used as the visible name. The level badge
                // comes from Integer.parseInt(message.level), which throws on null or non-numeric
                // text.
                if (TextUtils.isEmpty(message.name)) {
                    String str = message.identifier + ":" + message.content;
                    String nick = message.identifier + ":";
                    // str starts with nick, so start is 0. For example, identifier "u1" and
                    // content "hi" give "u1:hi", with 0..3 in the name color and 3..5 white.
                    final int start = str.indexOf(nick);
                    int end = start + nick.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), end, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(style);
                    holder.levelText.setText(message.level + "");
                    int i = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, i);
                } else if (message.name.equals("")) {   //如果是系统消息
                    holder.contentText.setTextColor(getResources().getColor(R.color.text_system));
                    holder.contentText.setText(message.content);
                    holder.levelLayout.setVisibility(View.GONE);
                } else {
                    String str = message.name + ":" + message.content;
                    String nick = message.name + ":";
                    final int start = str.indexOf(nick);
                    int end = start + nick.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), end, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(style);
                    holder.levelText.setText(message.level + "");
                    int i = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, i);
                }
            }
            // The click listener looks up messageList at click time by the position captured when
            // the row was bound, and loads that sender's profile by identifier.
            if (message.action.equals("simple_msg")) {
                holder.contentText.setOnClickListener(new View.OnClickListener() {//点击获取用户详情
                    @Override
                    public void onClick(View v) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier",}, new String[]{((MyTMessage) messageList.get(position)).identifier}), "user_homepage_simple");
                    }
                });
            }
            return convertView;
        }

        class MessageHolder {
            TextView contentText;
            LinearLayout levelLayout;
            TextView levelText;
            LinearLayout messageLayout;
            LinearLayout giftLayout;
            TextView nameText;
            TextView countText;
            SimpleDraweeView giftIcon;
        }
    }

    /**
     * Horizontal strip of audience avatars with an optional level frame and guard badge; tapping
     * an avatar opens that user's profile.
     */
    private class UserAvatarAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_play_paihang, parent, false);
            final UserAvatarHolder holder = new UserAvatarHolder(itemView);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading("");
                    // getAdapterPosition is read at click time, so the tapped user stays correct
                    // after the list changes.
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id",}, new String[]{((CustomMessage.MUserInfo) userList.get(holder.getAdapterPosition())).user_id}), "user_homepage_simple");
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserAvatarHolder h = (UserAvatarHolder) holder;
            AppUtils.setImageFromUri(h.avatarView, ((CustomMessage.MUserInfo) userList.get(position)).user_icon);
            // A non-null app_frame_id is parsed to an int and turned into a level frame icon; a
            // null one hides the frame.
            if (((CustomMessage.MUserInfo) userList.get(position)).app_frame_id != null) {
                h.frameView.setVisibility(View.VISIBLE);
                int i = Integer.parseInt(((CustomMessage.MUserInfo) userList.get(position)).app_frame_id);
                h.frameView.setImageResource(AppUiUtils.getLevelIconId(activity, i));
            } else {
                h.frameView.setVisibility(View.GONE);
            }
            System.out.println("=====" + ((CustomMessage.MUserInfo) userList.get(position)).guard_friends_relatives);
            // Only users with the guard flag "1" get a badge; the four known packages have their
            // own icons and anything else gets the default.
            if (((CustomMessage.MUserInfo) userList.get(position)).guard_friends_relatives.equals("1")) {
                h.guardView.setVisibility(View.VISIBLE);
                switch (((CustomMessage.MUserInfo) userList.get(position)).guard_type) {
                    case "guard_package_1":
                        h.guardView.setImageResource(R.mipmap.ic_s_z);
                        break;
                    case "guard_package_2":
                        h.guardView.setImageResource(R.mipmap.ic_s_h);
                        break;
                    case "guard_package_3":
                        h.guardView.setImageResource(R.mipmap.ic_s_s);
                        break;
                    case "guard_package_4":
                        h.guardView.setImageResource(R.mipmap.ic_s_g);
                        break;
                    default:
                        h.guardView.setImageResource(R.mipmap.ic_new_shou);
                        break;
                }
            } else {
                h.guardView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }

        private class UserAvatarHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatarView;
            ImageView frameView;
            ImageView guardView;

            public UserAvatarHolder(View itemView) {
                super(itemView);
                avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_play_paihang);
                frameView = (ImageView) itemView.findViewById(R.id.iv_play_paihang_bg);
                guardView = (ImageView) itemView.findViewById(R.id.iv_s_vip);
            }
        }
    }

    /**
     * Builds a new profile popup each call and fills it from the model. It wires up report,
     * homepage and follow actions, all of which read homePageInfo when tapped.
     */
    private void showHomePageInfo(HomePageSimple model) {
        homePageInfo = model;
        userInfoDialog = new HomePopup(getActivity());
        userInfoDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        userInfoDialog.nameText.setText(homePageInfo.user_nick);
        userInfoDialog.signatureText.setText(homePageInfo.user_log);
        userInfoDialog.fansFollowText.setText(homePageInfo.follow_count + "");
        userInfoDialog.fansText.setText(homePageInfo.fans_count + "");
        userInfoDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReportPopup reportDialog = new ReportPopup(getActivity());
                reportDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportAdapter adapter = new ReportAdapter(REPORT_OPTIONS);
                reportDialog.reportList.setAdapter(adapter);
                reportDialog.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("");
                        // Sends the tapped reason, by position into REPORT_OPTIONS, together with
                        // the profile's user id.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content", "inform_user_id"}, new String[]{REPORT_OPTIONS[position], homePageInfo.user_id}), "inform");
                        reportDialog.dismiss();
                    }
                });
            }
        });
        // The level is parsed only when present, since Integer.parseInt would throw on an empty
        // value.
        if (!AppUiUtils.isEmptyOrNull(homePageInfo.level_viewer)) {
            userInfoDialog.levelText.setText(model.level_viewer + "");
            int i = Integer.parseInt(homePageInfo.level_viewer);
            AppUiUtils.setRankBackground(userInfoDialog.levelText, i);
        }
        AppUtils.setImageFromUri(userInfoDialog.headIcon, homePageInfo.user_icon);
        if (homePageInfo.user_sex.equals("1")) {
            userInfoDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            userInfoDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }
        userInfoDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // The room id is passed to the homepage only when the profile is the host's.
                    if (homePageInfo.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPage(getContext(), homePageInfo.user_id, "live", liveModel.room_id);
                    } else {
                        HomePageActivity.startPage(getContext(), homePageInfo.user_id, "live", "");
                    }
                }
            }
        });
        if (homePageInfo.isFollow.equals("0")) {
            userInfoDialog.followButton.setText("");
        } else {
            userInfoDialog.followButton.setText("");
        }
        userInfoDialog.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // Already followed: unfollow with type "0". The host: follow with type "1" and
                    // the room id. Anyone else: follow without a room.
                    if (homePageInfo.isFollow.equals("1")) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId",}, new String[]{"0", model.user_id}), "un_follow_enhance");
                    } else if (homePageInfo.user_id.equals(liveModel.user_id)) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", model.user_id, liveModel.room_id}), "follow_enhance");
                    } else {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId",}, new String[]{"1", model.user_id}), "follow_enhance");
                    }
                }
            }
        });
    }


    /**
     * Plain list adapter over the report reasons array, with one text view per row.
     */
    private class ReportAdapter extends BaseAdapter {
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
            ReportHolder holder = null;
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

    /**
     * Lets the host activity post the same codes that popups use.
     */
    public Handler getHandler() {
        return uiHandler;
    }

    /**
     * Runs popup codes only while the activity exists and is not finishing. Otherwise the message
     * is logged and dropped, so no popup or activity opens on a dying screen.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                    case 5000:
                        hideLoading();
                        getActivity().finish();
                        break;
                    // Shows a message popup with the action key "open_guard"; the popup gets
                    // uiHandler so it can post its own follow-up code.
                    case 8011:
                        PlayMessagePopup messagePopup = new PlayMessagePopup(getContext(), "open_guard", "", "", "", "\u60a8\u8fd8\u4e0d\u662f\u4e3b\u64ad\u7684\u5b88\u62a4\uff0c\u65e0\u6cd5\u8d60\u9001\u8be5\u793c\u7269\u3002", uiHandler);
                        messagePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 8010:
                        PlayMessagePopup messagePopup1 = new PlayMessagePopup(getContext(), "open_vip", "", "", "", "\u60a8\u8fd8\u4e0d\u662f\u793c\u7269\u4f1a\u5458\uff0c\u65e0\u6cd5\u8d60\u9001\u8be5\u793c\u7269\u3002", uiHandler);
                        messagePopup1.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 8012:
                        WebMallActivity.start(getActivity(), liveModel.user_id, liveModel.room_id, "");
                        break;
                    case 8013:
                        MemberPayActivity.start(getActivity(), "member_gift", "1", liveModel.user_id);
                        ReportManager.getInstance(getContext()).reportVipDetail("2", "member_gift");
                        break;
                    case 8014:
                        // Places a bet with the option and amount chosen in the guess popup; the
                        // result arrives in showGuessInfo.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount"},
                                new String[]{guessDialog.getSelectedOptionId(), guessDialog.getBetAmount(),}), "guess_bet");
                        break;
                    case 8016: {
                        // Reads the hold's option, amount and rate from the popup's parameter map
                        // under these keys and sends them as guess_hold.
                        Map<String, String> paramsHold = guessDialog.getKpParams();
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount", "rate"},
                                new String[]{paramsHold.get("kpdetailId"), paramsHold.get("zAmount"), paramsHold.get("zrate")}), "guess_hold");
                    }
                    break;
                    case 8017:
                        // Opens the guess top-up screen for a result under request code 9180.
                        GuessPayActivity.startForResult(getActivity(), 9180);
                        break;
                    case 999:
                        // End of a GIF animation: stop it, hide the view, pop the head and start
                        // the next queued one.
                        bigGifDrawable.stop();
                        big_gift.setVisibility(View.GONE);
                        bigAnimList.remove(0);
                        if (bigAnimList.size() > 0) {
                            playBigAnim();
                        }
                        break;
                    case 998:
                        // End of a frame animation from showSuperGift: hide the view, pop the head
                        // and continue the queue.
                        super_gift.setVisibility(View.GONE);
                        bigAnimList.remove(0);
                        if (bigAnimList.size() > 0) {
                            playBigAnim();
                        }
                        break;
                    case 1001:
                        // msg.obj must be a HashMap holding supported, gift_id and gift_count. The
                        // supported entry decides whether rivalIdA or rivalIdB goes with the gift
                        // as rival_id.
                        showLoading("");
                        HashMap<String, String> giftInfo1 = (HashMap<String, String>) msg.obj;
                        String rivalId1 = "";
                        if (giftInfo1.get("supported").equals("")) {
                            rivalId1 = rivalIdA;
                        } else {
                            rivalId1 = rivalIdB;
                        }
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id", "gift_id", "gift_count", "rival_id"},
                                new String[]{liveModel.room_id, giftInfo1.get("gift_id"), giftInfo1.get("gift_count"), rivalId1}), "send_gift_match");
                        break;
                    default:
                        break;
                }
            } else {
                System.out.println("finish-------");
            }
        }
    };

    /**
     * Shows the frame animation; its end callback hides the view and posts code 998 after 500 ms,
     * which advances bigAnimList.
     */
    public void showSuperGift(String fileName) {
        super_gift.setVisibility(View.VISIBLE);
        superGiftAnim = new FrameAnimator(super_gift, fileName, "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                super_gift.setVisibility(View.GONE);
                uiHandler.sendEmptyMessageDelayed(998, 500);
            }
        });
    }


    /**
     * Fills a banner slot from the gift message and runs its animation for gift_count. When it
     * ends, the most recently queued pending gift is taken, so waiting banners play newest first.
     */
    private void showGiftFrame(GiftFrameLayout frameLayout, CustomMessage msg) {
        frameLayout.setModel(msg);
        AppUtils.setImageFromUri(frameLayout.giftImage, msg.gift_icon);
        AppUtils.setImageFromUri(frameLayout.userHeader, msg.user_icon);
        final CustomMessage message = msg;
        frameLayout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                // Opens the sender's profile when the banner is tapped.
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{message.user_id}), "user_homepage_simple");
            }
        });
        // An empty frame id maps to level 0; "5" maps to 5.
        int i = TextUtils.isEmpty(msg.app_frame_id) ? 0 : Integer.parseInt(msg.app_frame_id);
        frameLayout.headerBg.setImageResource(AppUiUtils.getLevelIconId(activity, i));
        frameLayout.createAnimation(Integer.valueOf(msg.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                // Lock on the queue so the read and removal of the same last entry happen as one
                // step.
                synchronized (pendingGiftMessages) {
                    if (pendingGiftMessages.size() > 0) {
                        showGiftMessage(pendingGiftMessages.get(pendingGiftMessages.size() - 1));
                        pendingGiftMessages.remove(pendingGiftMessages.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Each button shares the same room, image and host nickname to a different platform key, then
     * closes the sheet.
     */
    private void showShareDialog() {
        LogUtil.debug("", "share--->" + liveModel.user_nick);
        final SharePopup shareDialog = new SharePopup(getActivity());
        shareDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shareDialog.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("Wechat", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick);
                shareDialog.dismiss();
            }
        });

        shareDialog.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("WechatMoments", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick);
                shareDialog.dismiss();
            }
        });

        shareDialog.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("SinaWeibo", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick);
                shareDialog.dismiss();
            }
        });

        shareDialog.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("", "share--->" + liveModel.user_nick);
                ShareHelper.shareRoomCombine("QQ", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick);
                shareDialog.dismiss();
            }
        });

        shareDialog.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareRoomCombine("QZone", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * 判断登录
     */
    private boolean checkLogin() {
        MyUserInfo info = getPresenter().getUserInfo(getContext());
        if (info == null || TextUtils.isEmpty(info.user_token)) {
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("\u5f53\u524d\u6a21\u5f0f\u4e3a\u6e38\u5ba2\u6a21\u5f0f,\u662f\u5426\u767b\u5f55?");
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
            return false;
        } else {
            return true;
        }
    }

    /**
     * No phone on the account opens a dialog leading to RelevanceActivity and returns false. The
     * info is read without a null check, so call it after checkLogin.
     */
    public boolean checkPhoneBound() {
        MyUserInfo info = getPresenter().getUserInfo(getContext());
        if (AppUiUtils.isEmptyOrNull(info.user_phone)) {
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("\u7ed1\u5b9a\u624b\u673a\u53f7\u53c2\u4e0e\u76f4\u64ad\u4e92\u52a8");
            dialog.setNegativeButton("", null);
            dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    RelevanceActivity.launch(getActivity());
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Shows or hides the reconnect layer.
     */
    public void setRegainVisibility(int visibility) {
        watchvhall_regain.setVisibility(visibility);
    }

    /**
     * Re-requests room_enter, which replaces liveModel and the gift list, reloads the group
     * conversation and joins again. Unlike joinImGroup, success here only logs and adds no
     * listener.
     */
    public void rejoinRoom() {
        requestRoomEnter();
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

    /**
     * Reply is handled in showResultFor under room_enter.
     */
    private void requestRoomEnter() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id",}, new String[]{liveModel.user_id}), "room_enter");
    }

    /**
     * Pushes a new balance into the guess popup when it exists.
     */
    public void updateGuessMessage(String balance) {
        if (guessDialog != null) {
            guessDialog.setBalance(balance);
        }
    }
}
