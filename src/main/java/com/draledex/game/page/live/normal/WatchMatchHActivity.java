/*
 * Plays a live match stream in a TXLivePlayer and lays the room's UI on top of it: three pager
 * tabs, a chat bar, danmaku, and popups for gifts, guesses, fight lists, user cards and sharing.
 * initData reads the LiveModelW from the intent, builds tabs, input, danmaku, player and layout in
 * that order, then asks the presenter for guess info and the match gift list. Every server call
 * goes through getPresenter().request with a tag string, and answers return through the
 * LiveRoomView callbacks (showResultFor, showGuessInfo, showResult, dispatchRequest and others),
 * which update the popups and the shared team and rival fields. Orientation changes flip
 * isFullScreen, resize the player and close open popups. uiHandler carries popup actions and
 * OrientationManager notices back onto the activity's thread.
 */
package com.draledex.game.page.live.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.Activ_current_fightModel;
import com.draledex.game.beans.AflLiveModel;
import com.draledex.game.beans.AudListBean;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.NarrateDataModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.live.normal.competitionfragment.CompetitionFragment;
import com.draledex.game.page.live.normal.narratefragment.NarrateFragmentNew;
import com.draledex.game.page.live.normal.pagerinfo.MsgFragment;
import com.draledex.game.page.live.play.competition.FightListBean;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.OrientationManager;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.InputDialog;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.draledex.game.widget.gift.GiftPickerPopup;
import com.draledex.game.widget.gift.GiftPopup;
import com.draledex.game.widget.gift.GiftPopupWindow;
import com.draledex.game.widget.gift.HorizontalGiftPopup;
import com.draledex.game.widget.guess.GuessBet;
import com.draledex.game.widget.guess.GuessHold;
import com.draledex.game.widget.guess.GuessPopupWindow2;
import com.draledex.game.widget.guess.GuessResultPopup;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.draledex.game.widget.popup.CompetitionNewPopup;
import com.draledex.game.widget.popup.FightListPopup;
import com.draledex.game.widget.popup.HomePopup;
import com.draledex.game.widget.popup.NarratePopup;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.draledex.game.widget.popup.SharePopup;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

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
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;

public class WatchMatchHActivity extends BaseMVPActivity implements LiveRoomView, NarrateFragmentNew.NarrateListener,
    InputDialog.OnTextSendListener, ITXLivePlayListener
{
    /**
     * Rows of the report list in showUserCard; the index the user taps picks the entry sent as the
     * "content" of the "inform" request.
     */
    private static final String[] reportReasons = { "", "", "", "", "" };

    /**
     * Hands the base class the same lazily built LiveRoomPresenter that getPresenter returns, so
     * both sides share one instance.
     */
    @Override
    protected BaseRequest createPresenter()
    {
        return getPresenter();
    }

    /**
     * initData reads the "live" extra back with getSerializableExtra and uses it at once in
     * several places, so the model passed here must not be null.
     */
    public static void start(Context context, LiveModelW liveModel)
    {
        Intent intent = new Intent(context, WatchMatchHActivity.class);
        intent.putExtra("live", liveModel);
        context.startActivity(intent);
    }

    private TXCloudVideoView videoView;

    private ImageView loadingView;

    /**
     * Created on first initPlayer call and reused if already present; onDestroy stops it and sets
     * it to null.
     */
    private TXLivePlayer livePlayer = null;
    /**
     * Passed to every startPlay call; initPlayer only starts playback automatically when this is
     * the FLV live type.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
    private TXLivePlayConfig playConfig;
    /**
     * Cleared by stopPlayer and by initPlayer before the first start, then set from startPlay's
     * result.
     */
    private boolean isPlayStarted;

    @BindView(R.id.watchvhall_gain)
    TextView watchvhall_gain;
    @BindView(R.id.watchvhall_imag1)
    ImageView watchvhall_imag1;

    /**
     * Retry overlay: shown for negative play events and hidden again when playback begins or when
     * its button starts a new attempt.
     */
    RelativeLayout watchRegainLayout;

    private RelativeLayout playerLayout;

    @BindView(R.id.iv_gif)
    public SimpleDraweeView iv_gif;

    @BindView(R.id.gift_layout1)
    public GiftFrameLayout giftFrameLayout1;
    @BindView(R.id.gift_layout2)
    public GiftFrameLayout giftFrameLayout2;

    /**
     * Found in initInputViews but not used again in the code shown here.
     */
    private RelativeLayout sendArea;

    @BindView(R.id.bottom_scroll)
    LinearLayout bottom_scroll;

    @BindView(R.id.confrim_btn)
    Button confrim_btn;
    @BindView(R.id.gift_btn)
    ImageView gift_btn;
    @BindView(R.id.gift_btn_h)
    ImageView gift_btn_h;
    @BindView(R.id.change_btn)
    ImageView change_btn;
    @BindView(R.id.daimaku_btn)
    ImageView iv_play_dm;
    @BindView(R.id.tv_message)
    public TextView tv_message;

    public EditText inputEditText;
    private LinearLayout inputDialogView;

    /**
     * Kept in step with the inline EditText by inputWatcher: true while the field holds no
     * characters at all.
     */
    public boolean inputEmpty = true;

    // 直播信息
    LiveModelW liveModel;
    HomePageSimple homePage;

    @BindView(R.id.et_input_btn)
    TextView et_input_btn;

    @BindView(R.id.ob_info_btn)
    ImageView ob_info_btn;

    @BindView(R.id.lock_kcreen)
    ImageView lock_kcreen;

    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @BindView(R.id.guess_layout)
    LinearLayout guess_layout;

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected ViewPageFragmentAdapter pagerAdapter;

    /**
     * 0 while the top, bottom and guess layouts are visible, 1 while hidden; click_hide_ui toggles
     * it and opening the narrate or guess popup forces it to 1 so the next tap on the danmaku
     * surface shows the UI again.
     */
    public int uiHidden = 0;

    @BindView(R.id.test_fight)
    ImageView test_fight;
    @BindView(R.id.test_guess)
    ImageView test_guess;

    /**
     * Mirrors whether mDanmakuView is shown; click_danmaku flips it together with the button icon.
     */
    private Boolean danmakuVisible = true;
    /**
     * True while rotation is disabled through OrientationManager; reset both by the lock button
     * and by the MSG_UNLOCKED message.
     */
    private Boolean screenLocked = false;

    /**
     * Lets the lock icon hint appear only once per locked rotation: MSG_LOCKED_TURN clears it
     * after showing the hint and MSG_TURN_BACK sets it again.
     */
    private Boolean lockHintEnabled = true;

    @BindView(R.id.linearLayoutSubClass)
    public FrameLayout mLinearLayoutSubClass;
    @BindView(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    private BaseDanmakuParser danmakuParser;
    private DanmakuContext danmakuContext;

    /**
     * Team names and rival ids of the current fight. They are filled from the
     * "activ_current_fight" answer or from fight status messages and cleared to empty when a fight
     * is over; the names label the match gift popups and the rival ids go out with
     * "send_gift_match".
     */
    private String teamNameA = "";
    private String teamNameB = "";
    private String rivalIdA = "";
    private String rivalIdB = "";

    @BindView(R.id.match_title)
    TextView match_title;

    /**
     * Four gift popups, one for each pairing of match or non-match room with the two gift buttons;
     * each is created on its first show and reused afterwards.
     */
    private GiftPopupWindow matchGiftDialog;
    private GiftPickerPopup matchGiftDialogLandscape;
    private HorizontalGiftPopup giftDialog;
    private GiftPopup giftDialogLandscape;

    private InputDialog inputDialog;

    private NarratePopup narratePopup;

    /**
     * Replaced by the "activ_current_fight" answer in showResultFor.
     */
    private Activ_current_fightModel currentFight = new Activ_current_fightModel();
    private ArrayList<FightListBean> fightList = new ArrayList<>();
    /**
     * Replaced by each "activ_fight_list_live" or "activ_fight_list_live_update" answer; only the
     * first entry is ever shown.
     */
    private ArrayList<AflLiveModel> aflLiveList = new ArrayList<>();
    private FightListPopup fightListDialog;

    private Boolean pendingFlag = false;

    private FightListAdapter fightListAdapter;

    private CompetitionNewPopup competitionDialog;
    /**
     * Participant lists of side A and side B in competitionDialog; each adapter is attached to its
     * list once, on the first answer that has at least one entry.
     */
    private ParticipantAdapter detailAdapterA;
    private ParticipantAdapter detailAdapterB;

    private GuessPopupWindow2 guessDialog;

    private GuessResultPopup guessClearDialog;

    /**
     * Taken from the guess info answer; click_test_guess reports a guess click only once this is
     * non-empty.
     */
    private String matchId = "";
    private ArrayList<Question_list> questionList = new ArrayList<>();

    /**
     * True while a guess is open; updateLayoutForOrientation shows the guess button in landscape
     * only when this is set.
     */
    private Boolean hasGuess = false;

    private ArrayList<BaseGift> giftList = new ArrayList<>();

    /**
     * Remembered so that returning to portrait shows bottom_scroll again only if the chat tab
     * (index 1) was selected.
     */
    private int bottomTabIndex = 0;

    public boolean isFullScreen = false;

    /**
     * Index 1 is the MsgFragment tab, the second one added in setupFragments, so the chat input
     * bar is shown only while that tab is on screen.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int i, float v, int i1)
        {

        }

        @Override
        public void onPageSelected(int i)
        {
            // Stored before the visibility change so updateLayoutForOrientation can restore the
            // same state after a rotation.
            bottomTabIndex = i;

            if (i == 1)
            {
                bottom_scroll.setVisibility(View.VISIBLE);
            }
            else
            {
                bottom_scroll.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i)
        {

        }
    };

    /**
     * Left empty: all view setup runs from initData.
     */
    @Override
    protected void initViews()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Orientation tracking runs only between onResume and onPause, and initData hands it
        // uiHandler for its messages.
        OrientationManager.getInstance(this).start(this);

        LogUtil.debug("", "onresume---isFullScreen:"+isFullScreen);

        // In full screen the player gets a pause followed at once by a resume; in portrait it is
        // left as it is. livePlayer is already set by initData before the first onResume.
        if(isFullScreen) {

            LogUtil.debug("", "-----player resume" );
            livePlayer.pause();
            livePlayer.resume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        OrientationManager.getInstance(this).stop();
    }

    /**
     * The order matters: liveModel must be read before initTabs, because createFragmentArgs puts
     * it into the fragment bundles, and updateLayoutForOrientation must follow initPlayer, because
     * initPlayer finds playerLayout, which it resizes.
     */
    @Override
    protected void initData()
    {
        liveModel = (LiveModelW) getIntent().getSerializableExtra("live");

        initTabs();
        setMatchTitle();
        initInputViews();
        initDanmaku();
        initPlayer();
        updateLayoutForOrientation();

        requestRoomInfo();

        OrientationManager.getInstance(this).setHandler(uiHandler);
    }

    /**
     * Two tagged requests keyed by the anchor's user_id: "guess_info" for the open guess and
     * "base_gift_list_match" for the match gift list. showGuessBet calls this again after a
     * successful bet so the guess data is fetched fresh.
     */
    public void requestRoomInfo()
    {
        getPresenter().request(AppUtils
            .buildJsonBodyFromArrays(new String[] { "room_user_id" }, new String[] { liveModel.user_id }),
            "guess_info");

        getPresenter().request(
            AppUtils.buildJsonBodyFromArrays(new String[] { "room_user_id", "live_type" },
                new String[] { liveModel.user_id, "MATCH" }), "base_gift_list_match");
    }

    private void setMatchTitle()
    {
        match_title.setText(liveModel.title);
    }

    /**
     * Cache time adjusts itself between 1 and 5 seconds. The config is also applied again inside
     * startPlay, so a retry uses the same bounds.
     */
    private void initPlayer()
    {
        playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5f);
        playConfig.setMinAutoAdjustCacheTime(1f);

        if (livePlayer == null)
        {
            livePlayer = new TXLivePlayer(this);
        }
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);

        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        loadingView = (ImageView) findViewById(R.id.loadingImageView);

        watchRegainLayout = (RelativeLayout) findViewById(R.id.watchvhall_regain);

        playerLayout = (RelativeLayout) findViewById(R.id.palyer_layout);

        videoView.disableLog(true);

        // Reset before the check below, so with the fixed FLV play type playback always starts
        // here, and isPlayStarted ends up true because startPlay always returns true.
        isPlayStarted = false;

        if (!isPlayStarted && playType == TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        {
            LogUtil.debug("", "---->play:");
            isPlayStarted = startPlay();
        }

        // The retry button hides the overlay first and then starts the same play_url again;
        // startPlay rebinds the listener that stopPlayer removed.
        findViewById(R.id.watchvhall_gain).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setRegainVisibility(View.GONE);
                startPlay();
            }
        });
    }

    /**
     * Sets up both text paths: the landscape InputDialog, whose sent text arrives in onTextSend,
     * and the inline EditText of the portrait bottom bar, sent by confrim_btn. Both end in
     * MsgFragment.sendMessage.
     */
    private void initInputViews()
    {
        inputDialog = new InputDialog(this, R.style.InputDialog, "0", false);

        inputDialog.setmOnTextSendListener(this);

        sendArea = (RelativeLayout) findViewById(R.id.send_area);
        inputDialogView = (LinearLayout) findViewById(R.id.rl_inputdlg_view);

        inputEditText = (EditText) findViewById(R.id.et_input_message);

        inputEditText.addTextChangedListener(inputWatcher);

        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setCursorVisible(false);
        // Returning true consumes every editor action. Only DONE also hides the cursor and the
        // soft keyboard.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    inputEditText.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        // Returning true consumes the touch so the field never gets focus or a keyboard.
        // checkPhoneBound runs only after checkLogin has passed, so a guest sees the login dialog
        // and never the phone dialog.
        inputEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (checkLogin() && checkPhoneBound())
                {
                    inputEditText.setCursorVisible(true);
                    return false;
                }
                else
                {
                    return true;
                }
            }
        });

        // 设置背景为透明色
        inputEditText.getBackground().setColorFilter(
            getResources().getColor(R.color.transparent),
            PorterDuff.Mode.CLEAR);

        // The listener below measures the visible window frame on every layout pass and uses it to
        // keep the chat bar above the keyboard.
        final View decorView = getWindow().getDecorView();

        final View bottomScroll = findViewById(R.id.bottom_scroll);

        decorView.getViewTreeObserver()
            .addOnGlobalLayoutListener(createGlobalLayoutListener(decorView, bottomScroll));

        // Sending from the inline field needs a login but, unlike click_input, does not check for
        // a bound phone.
        confrim_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!checkLogin())
                {
                    return;
                }

                // Trimmed before checking, so text of only spaces counts as empty here even though
                // inputWatcher already showed the send button for it.
                String text_send = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text_send))
                {
                    showToast("");
                    return;
                }

                // Length is counted in chars after trimming: 60 passes, 61 is refused and the text
                // stays in the field.
                if (text_send.length() > 60)
                {
                    showToast("请输不要超过60个字符");
                    return;
                }

                {
                    // The field is cleared before the send is tried, and a NullPointerException
                    // during the fragment lookup or send is swallowed, so the text is gone either
                    // way.
                    inputEditText.setText("");
                    try
                    {
                        ((MsgFragment) getSupportFragmentManager().getFragments().get(1))
                            .sendMessage(text_send);
                    }
                    catch (NullPointerException e)
                    {

                    }
                    inputEditText.setCursorVisible(false);
                }
            }
        });

        // In full screen this button opens the showGiftDialog popups and in portrait the
        // showGiftDialogLandscape ones; gift_btn_h, visible only in full screen, always uses
        // showGiftDialog.
        gift_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin())
                {
                    if(isFullScreen) {
                        showGiftDialog();
                    }
                    else{
                        showGiftDialogLandscape();
                    }
                }
            }
        });

        gift_btn_h.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin())
                {
                    showGiftDialog();
                }
            }
        });
    }

    /**
     * Builds the listener that lifts the bottom bar by the keyboard's height and returns it to the
     * bottom when the keyboard closes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(
        final View decorView, final View bottomScroll)
    {
        return new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect rect = new Rect();
                // 获取当前页面窗口的显示范围
                decorView.getWindowVisibleDisplayFrame(rect);
                // Keyboard height is the screen height minus the bottom of the visible frame: with
                // 1920 px of screen and a visible frame ending at 1200 px, the bar gets 720 px of
                // bottom padding.
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                int keyboardHeight = screenHeight - rect.bottom;
                if (keyboardHeight != 0)
                {
                    // Padding is changed only when it differs, so the repeated layout passes that
                    // fire this listener do not apply the same value again.
                    if (bottomScroll.getPaddingBottom() != keyboardHeight)
                    {
                        bottomScroll.setPadding(0, 0, 0, keyboardHeight);
                    }
                }
                else
                {
                    // This branch acts only on the change back to zero padding, which is also when
                    // the cursor is hidden after the keyboard closes.
                    if (bottomScroll.getPaddingBottom() != 0)
                    {
                        bottomScroll.setPadding(0, 0, 0, 0);
                        inputEditText.setCursorVisible(false);
                    }
                }
            }
        };
    }

    // 加载试图
    private void initTabs()
    {
        // The tab strip is forced to the full display width taken from AppConfig, whatever width
        // the layout file gives it.
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabStrip
            .getLayoutParams();
        params.width = AppConfig.displayWidth;
        tabStrip.setLayoutParams(params);

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager,
            3);
        // Called before the tabs are added; with three pages and a limit of two, all three
        // fragments stay alive, so the index lookups into getFragments() made elsewhere have their
        // fragments attached.
        setPageLimit();
        setupFragments(pagerAdapter);

        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Hides the three overlay layouts without changing uiHidden; every caller sets that flag
     * itself.
     */
    public void hideUi()
    {
        top_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
        guess_layout.setVisibility(View.GONE);
    }

    public void showUi()
    {
        top_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
        guess_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_small_v_watch;
    }

    /**
     * Taps on the danmaku surface switch the overlays between shown and hidden and keep uiHidden
     * in step.
     */
    @OnClick(R.id.sv_danmaku)
    void click_hide_ui(View view)
    {
        if (uiHidden == 0)
        {
            hideUi();
            uiHidden = 1;
        }
        else
        {
            showUi();
            uiHidden = 0;
        }
    }

    /**
     * The narrate popup is built once, but its data and the three click listeners are set again on
     * every open so they use the current liveModel.
     */
    @OnClick(R.id.ob_info_btn)
    void click_ob_info(View view)
    {
        if (narratePopup == null)
        {
            narratePopup = new NarratePopup(this);
        }

        narratePopup.bindData(liveModel);

        narratePopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, 0, 0);

        narratePopup.followText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin())
                {
                    // room_user_followed of "1" sends "un_follow_enhance" with type "0"; any other
                    // value sends "follow_enhance" with type "1" and the room id. The answer
                    // reaches showResultFor, which calls setFollowed.
                    if (liveModel.room_user_followed.equals("1"))
                    {
                        showLoading("");
                        getPresenter().request(AppUtils
                            .buildJsonBodyFromArrays(new String[] { "type", "userId" },
                                new String[] { "0", liveModel.user_id }), "un_follow_enhance");
                    }
                    else
                    {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                            new String[] { "type", "userId", "room_id" },
                            new String[] { "1", liveModel.user_id, liveModel.room_id }),
                            "follow_enhance");
                    }
                }
            }
        });

        narratePopup.guardText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin())
                {
                    // Request code 9182 is paired in onActivityResult with result code 9183, which
                    // calls markGuard.
                    WebMallActivity.startForResult(WatchMatchHActivity.this, liveModel.user_id,
                        liveModel.room_id, "", 9182);
                }
            }
        });

        narratePopup.iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (liveModel != null)
                {
                    // Request code 9184 is paired with result 9185, whose "follow" and "guard"
                    // extras are applied back in onActivityResult.
                    HomePageActivity.startPageForResult(WatchMatchHActivity.this, liveModel.user_id,
                        "live", liveModel.room_id, 9184);
                }
            }
        });

        // The overlays are hidden while the popup is up, and uiHidden becomes 1 so the next tap on
        // the danmaku surface brings them back.
        hideUi();
        uiHidden = 1;
    }

    /**
     * Opens the guess popup for logged-in users; the popup posts its bet (8014), hold (8016) and
     * recharge (8017) actions back to uiHandler.
     */
    @OnClick(R.id.test_guess)
    void click_test_guess(View view)
    {
        if (checkLogin())
        {
            if (!TextUtils.isEmpty(matchId))
            {
                ReportManager.getInstance(this).reportGuessClick(matchId);
            }

            // Built once with the questions and account values known at that moment; later
            // question lists reach it through setQuestions in showGuessInfo and onGuessCreated.
            if (guessDialog == null)
            {
                guessDialog = new GuessPopupWindow2(this, uiHandler);
                guessDialog = new GuessPopupWindow2(this, uiHandler);
                guessDialog.setQuestions(questionList);
                guessDialog.setGuessIdAndBalance(liveModel.account_amount, liveModel.account_note);
            }

            // The balance is asked for on every open; the answer lands in showResult, which
            // updates the popup only while it is showing.
            getPresenter().request(AppUtils.buildEmptyJsonBody(),
                LiveRoomPresenter.vcoinBalanceKey);

            guessDialog.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT,
                0, 0);

            hideUi();
            uiHidden = 1;
        }
    }

    /**
     * Asks for the room's fight list; showResultFor builds and shows competitionDialog from the
     * "activ_fight_list_live" answer.
     */
    @OnClick(R.id.test_fight)
    void click_test_fight(View view)
    {
        getPresenter().request(
            AppUtils.buildJsonBodyFromArrays(new String[] { "type", "identifier_id" },
                new String[] { "GENERAL", liveModel.user_id }), "activ_fight_list_live");
    }

    /**
     * 设置预加载的页面
     */
    private void setPageLimit()
    {
        // Two offscreen pages on either side of the current one keep all three tabs in memory.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Binds the video view and this listener on every call because stopPlayer removes the
     * listener, so a retry after a stop gets events again. The SDK's return code is only logged,
     * and the method returns true in every case.
     */
    public boolean startPlay()
    {
        String flvUrl = liveModel.play_url;
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);

        livePlayer.setConfig(playConfig);

        livePlayer.setAutoPlay(true);

        int result = livePlayer.startPlay(flvUrl, playType);

        LogUtil.debug("", "result:" + result + "---url:" + flvUrl);

        // The spinner runs until onPlayEvent sees playback begin or the first I-frame.
        showLoading();

        return true;
    }

    /**
     * The listener is removed before stopPlay so no more events reach onPlayEvent from this
     * session; stopPlay(true) also clears the last shown frame.
     */
    private void stopPlayer()
    {
        hideLoadingView();

        if (livePlayer != null)
        {
            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }

        isPlayStarted = false;
    }

    /**
     * Works in two passes. The first chain drives the spinner and stops the player on disconnect
     * or end of stream. The second shows the retry overlay for any event code below zero, the
     * SDK's error range, so a disconnect both stops playback and offers retry, while a normal end
     * of stream only stops it.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle)
    {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN)
        {
            hideLoadingView();
        }
        else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END)
        {
            stopPlayer();
        }
        else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING)
        {
            showLoading();
        }
        else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME)
        {
            hideLoadingView();
        }

        if (event < 0)
        {
            setRegainVisibility(View.VISIBLE);
        }
        else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN)
        {
            hideLoadingView();
            setRegainVisibility(View.GONE);
        }
    }

    public void setRegainVisibility(int visibility)
    {
        watchRegainLayout.setVisibility(visibility);
    }

    /**
     * The width and height are joined with no separator, so 1280 and 720 log as "1280720".
     */
    @Override
    public void onNetStatus(Bundle statusBundle)
    {
        LogUtil.debug("", statusBundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + ""
            + statusBundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT));
    }

    /**
     * The tabs are added in a fixed order, competition, chat, narration, giving the indexes 0, 1
     * and 2 that pageChangeListener and the getFragments().get(1) and get(2) lookups rely on.
     */
    protected void setupFragments(ViewPageFragmentAdapter adapter)
    {
        String[] titleForThirdServer = { "", "", "" };

        String titleCompetition = titleForThirdServer[0];
        String titleMsg = titleForThirdServer[1];
        String titleDetail = titleForThirdServer[2];
        adapter.addTab(titleCompetition, "confirmed", CompetitionFragment.class,
            createFragmentArgs("confirmed"));// 赛程
        adapter.addTab(titleMsg, "msg", MsgFragment.class, createFragmentArgs("msg"));// 互动
        adapter.addTab(titleDetail, "confirmed", NarrateFragmentNew.class, createFragmentArgs("confirmed"));// 解说
    }

    /**
     * For "confirmed" this sets type to "LIVE" on the activity's own liveModel, not on a copy, so
     * after setupFragments the activity's model carries that type too. Any other type gets an
     * empty bundle.
     */
    private Bundle createFragmentArgs(String type)
    {
        Bundle bundle = new Bundle();
        if (type.equals("msg"))
        {
            bundle.putSerializable("livemodel", liveModel);
        }
        else if (type.equals("confirmed"))
        {
            liveModel.type = "LIVE";
            bundle.putSerializable("livemodel", liveModel);
        }

        return bundle;
    }

    /**
     * 模式切换时调整布局
     */
    private void updateLayoutForOrientation()
    {
        // Landscape swaps the stored display sizes, so the player fills the rotated screen, and
        // the retry overlay's button and image get their larger fixed pixel sizes.
        if (isFullScreen)
        {
            playerLayout.getLayoutParams().width = AppConfig.displayHeight;
            playerLayout.getLayoutParams().height = AppConfig.displayWidth;
            watchvhall_gain.getLayoutParams().width = 468;
            watchvhall_gain.getLayoutParams().height = 130;
            watchvhall_imag1.getLayoutParams().width = 295;
            watchvhall_imag1.getLayoutParams().height = 301;
            bottom_scroll.setVisibility(View.GONE);
            et_input_btn.setVisibility(View.VISIBLE);
            ob_info_btn.setVisibility(View.VISIBLE);
            gift_btn_h.setVisibility(View.VISIBLE);
            change_btn.setVisibility(View.GONE);

            test_fight.setVisibility(View.VISIBLE);

            // The guess button appears only if a guess is open; otherwise it keeps its previous
            // visibility.
            if(hasGuess) {
                test_guess.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            playerLayout.getLayoutParams().width = AppConfig.displayWidth;
            // Portrait keeps a 16:9 player: a 1080 px wide display gives 1080 * 9 / 16 = 607 px of
            // height after integer division.
            playerLayout.getLayoutParams().height = AppConfig.displayWidth * 9 / 16;
            watchvhall_gain.getLayoutParams().width = 351;
            watchvhall_gain.getLayoutParams().height = 97;
            watchvhall_imag1.getLayoutParams().width = 236;
            watchvhall_imag1.getLayoutParams().height = 241;
            // bottom_scroll is hidden in landscape, so on return it is shown only when the chat
            // tab is selected; on other tabs it stays hidden.
            if (bottomTabIndex == 1)
            {
                bottom_scroll.setVisibility(View.VISIBLE);
            }
            et_input_btn.setVisibility(View.GONE);
            ob_info_btn.setVisibility(View.GONE);
            gift_btn_h.setVisibility(View.GONE);
            change_btn.setVisibility(View.VISIBLE);

            test_fight.setVisibility(View.GONE);
            test_guess.setVisibility(View.GONE);
        }
    }

    /**
     * Receives popup actions and OrientationManager notices on the main thread. Every message is
     * dropped once the activity is finishing, so no popup or new screen opens from a closing room.
     */
    private Handler uiHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (isFinishing())
            {
                System.out.println("finish-------");
                return;
            }
            switch (msg.what)
            {
                case 8010:
                    // Shown when the gift popup reports that the user lacks the membership needed
                    // for that gift; the popup itself gets uiHandler to post its follow-up
                    // actions.
                    PlayMessagePopup vipPopup = new PlayMessagePopup(
                        WatchMatchHActivity.this, "open_vip", "", "", "",
                        "您还不是礼物会员，无法赠送该礼物。", uiHandler);
                    vipPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    break;
                case 8011:
                    PlayMessagePopup guardPopup = new PlayMessagePopup(
                        WatchMatchHActivity.this, "open_guard", "", "", "",
                        "您还不是主播的守护，无法赠送该礼物。", uiHandler);
                    guardPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    break;
                case 8012:
                    WebMallActivity.start(WatchMatchHActivity.this, liveModel.user_id,
                        liveModel.room_id, "");
                    break;
                // Opens the member purchase page for the room's anchor and reports the visit with
                // source "member_gift".
                case 8013: // 直接打开开会员
                    MemberPayActivity.start(WatchMatchHActivity.this, "member_gift",
                        "1", liveModel.user_id);
                    ReportManager.getInstance(WatchMatchHActivity.this).reportVipDetail("2",
                        "member_gift");
                    break;
                case 8014: // 猜中猜赛果-押注
                    // Reads the chosen option and the amount straight from guessDialog, which
                    // therefore must already exist when this message arrives.
                    getPresenter().request(AppUtils
                        .buildJsonBodyFromArrays(new String[] { "detail_id", "amount" },
                            new String[] { guessDialog.getSelectedOptionId(),
                                guessDialog.getBetAmount() }), "guess_bet");
                    break;
                case 8016: // 猜中猜赛果-开盘
                    // The hold parameters come as a map from the guess popup under the keys
                    // "kpdetailId", "zAmount" and "zrate".
                    Map<String, String> mapStirng = guessDialog.getKpParams();
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[] { "detail_id", "amount", "rate" }, new String[]
                            { mapStirng.get("kpdetailId"), mapStirng.get("zAmount"),
                                mapStirng.get("zrate") }), "guess_hold");
                    break;
                case 8017: // 直接打开猜中猜充值页面
                    // Request code 9180 is paired with result 9181, whose "account_note" extra
                    // updates the guess popup's balance.
                    GuessPayActivity.startForResult(WatchMatchHActivity.this, 9180);
                    break;
                // Gift send from the match gift popups: msg.obj must be a HashMap carrying
                // "gift_id", "gift_count" and "supported".
                case 1001:

                    showLoading("");

                    HashMap<String, String> dataGift = (HashMap<String, String>) msg.obj;

                    String rivalId = "";
                    // The "supported" entry chooses which rival id goes with the gift, rivalIdA in
                    // one branch and rivalIdB in the other; both come from the current fight state
                    // and are empty when no fight is running.
                    if (dataGift.get("supported").equals(""))
                    {
                        rivalId = rivalIdA;
                    }
                    else
                    {
                        rivalId = rivalIdB;
                    }

                    getPresenter().request(
                        AppUtils.buildJsonBodyFromArrays(
                            new String[] { "room_id", "gift_id", "gift_count", "rival_id" },
                            new String[]
                                { liveModel.room_id, dataGift.get("gift_id"),
                                    dataGift.get("gift_count"), rivalId }),
                        "send_gift_match");

                    break;
                // Posted two seconds after the lock icon appears, both here and in
                // onConfigurationChanged, so the icon shows only briefly.
                case 8018:
                    lock_kcreen.setVisibility(View.GONE);
                    break;
                case OrientationManager.MSG_LOCKED_TURN:

                    // With the rotation locked, the first turn of the device shows the lock icon
                    // for two seconds; later turns show nothing until MSG_TURN_BACK sets
                    // lockHintEnabled again.
                    if (lockHintEnabled)
                    {
                        lock_kcreen.setVisibility(View.VISIBLE);

                        Message msgHide = new Message();
                        msgHide.what = 8018;
                        uiHandler.sendMessageDelayed(msgHide, 2000);

                        lockHintEnabled = false;
                    }

                    break;
                case OrientationManager.MSG_TURN_BACK:
                    lockHintEnabled = true;
                    break;
                case OrientationManager.MSG_UNLOCKED:
                    lock_kcreen.setImageResource(R.mipmap.ic_lockscreen_no);
                    screenLocked = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Separate from the base class's showLoading(String): this one shows the video spinner over
     * the player and starts its frame animation, and it does nothing before initPlayer has found
     * the view.
     */
    private void showLoading()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            // The cast expects the loading image's drawable to be an AnimationDrawable;
            // hideLoadingView makes the same cast to stop it.
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
            animationDrawable.start();
        }
    }

    private void hideLoadingView()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
            animationDrawable.stop();
        }
    }

    /**
     * Row adapter for the fight list popup; setFights must be called before the list asks for a
     * count, since fights starts out null.
     */
    class FightListAdapter extends BaseAdapter
    {

        ArrayList<FightListBean> fights;
        private Context context;

        public void setFights(ArrayList<FightListBean> fights)
        {
            this.fights = fights;
        }

        @Override
        public int getCount()
        {
            return fights.size();
        }

        @Override
        public Object getItem(int position)
        {
            return fights.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FightViewHolder vh;
            // The item is read before the view is inflated or reused, so each row always shows the
            // entry at its own position.
            FightListBean data = fights.get(position);

            if (convertView == null)
            {
                vh = new FightViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_competition_item_ob, null);
                vh.ratingLayout = (LinearLayout) convertView.findViewById(R.id.dafen_layout);
                vh.scoreLayout = (LinearLayout) convertView.findViewById(R.id.fenshu);
                vh.nameA = (TextView) convertView.findViewById(R.id.a_name);
                vh.nameB = (TextView) convertView.findViewById(R.id.b_name);
                vh.scoreA = (TextView) convertView.findViewById(R.id.a_fen);
                vh.scoreB = (TextView) convertView.findViewById(R.id.b_fen);
                vh.plusB = (RelativeLayout) convertView.findViewById(R.id.b_jia);
                vh.minusB = (RelativeLayout) convertView.findViewById(R.id.b_jian);
                vh.plusA = (RelativeLayout) convertView.findViewById(R.id.a_jia);
                vh.minusA = (RelativeLayout) convertView.findViewById(R.id.a_jian);
                vh.plusImageA = (ImageView) convertView.findViewById(R.id.a_jia_imag);
                vh.minusImageA = (ImageView) convertView.findViewById(R.id.a_jian_imag);
                vh.plusImageB = (ImageView) convertView.findViewById(R.id.b_jia_imag);
                vh.minusImageB = (ImageView) convertView.findViewById(R.id.b_jian_imag);
                vh.confirmButton = (TextView) convertView.findViewById(R.id.queding);
                vh.statusText = (TextView) convertView.findViewById(R.id.zt);
                convertView.setTag(vh);
            }
            else
            {
                vh = (FightViewHolder) convertView.getTag();
            }
            // The rating part of the row is always hidden here; only names, scores and the status
            // text are filled in.
            vh.ratingLayout.setVisibility(View.GONE);
            vh.nameA.setText("" + data.getTeam_name_A());
            vh.scoreA.setText("" + data.getRival_score_A());
            vh.nameB.setText("" + data.getTeam_name_B());
            vh.scoreB.setText("" + data.getRival_score_B());

            // The status is turned into a string first, so a null status becomes "null" and takes
            // the last branch; "-2", "2" and every other value each get their own text.
            if (("" + data.getFight_status()).equals("-2"))
            {
                vh.statusText.setText("");
            }
            else if (("" + data.getFight_status()).equals("2"))
            {
                vh.statusText.setText("");
            }
            else
            {
                vh.statusText.setText("");
            }

            return convertView;
        }

        class FightViewHolder
        {
            LinearLayout scoreLayout;
            LinearLayout ratingLayout;
            TextView nameA;
            TextView scoreA;
            TextView nameB;
            TextView scoreB;
            TextView confirmButton;
            TextView statusText;
            RelativeLayout plusA;
            RelativeLayout minusA;
            RelativeLayout plusB;
            RelativeLayout minusB;
            ImageView plusImageA;
            ImageView minusImageA;
            ImageView plusImageB;
            ImageView minusImageB;
        }
    }

    /**
     * Closes whichever of these six popups is open; both branches of onConfigurationChanged call
     * it so none of them stays open across a rotation.
     */
    private void dismissDialogs()
    {
        if (guessDialog != null && guessDialog.isShowing())
        {
            guessDialog.dismiss();
        }

        if (fightListDialog != null && fightListDialog.isShowing())
        {
            fightListDialog.dismiss();
        }

        if (narratePopup != null && narratePopup.isShowing())
        {
            narratePopup.dismiss();
        }

        if (matchGiftDialog != null && matchGiftDialog.isShowing())
        {
            matchGiftDialog.dismiss();
        }

        if (matchGiftDialogLandscape != null && matchGiftDialogLandscape.isShowing())
        {
            matchGiftDialogLandscape.dismiss();
        }

        if (competitionDialog != null && competitionDialog.isShowing())
        {
            competitionDialog.dismiss();
        }
    }

    /**
     * Releases the danmaku view, player and video view and sets their fields to null; addDanmaku
     * and the danmaku drawing thread check mDanmakuView for null, so late calls after this do
     * nothing to the view.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mDanmakuView != null)
        {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (livePlayer != null)
        {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }
        if (videoView != null)
        {
            videoView.onDestroy();   //销毁显示画面
            videoView = null;
        }
        playConfig = null;
    }

    /**
     * Asks OrientationManager to rotate; the layout work then happens in onConfigurationChanged.
     */
    @OnClick(R.id.change_btn)
    void clickManage(View view)
    {
        OrientationManager.getInstance(this).toggleOrientation();
    }

    /**
     * Switches the icon and the view's visibility together and flips danmakuVisible; danmaku keep
     * arriving while hidden.
     */
    @OnClick(R.id.daimaku_btn)
    void click_danmaku(View view)
    {
        if (danmakuVisible)
        {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_small_daimaku_off));
            mDanmakuView.hide();
            danmakuVisible = false;
        }
        else
        {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_small_daimaku_on));
            mDanmakuView.show();
            danmakuVisible = true;
        }
    }

    /**
     * Reads the orientation from the current resources, not from newConfig; both branches set
     * isFullScreen before updateLayoutForOrientation, which depends on it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        int ori = getResources().getConfiguration().orientation;

        if (ori == Configuration.ORIENTATION_PORTRAIT)
        {
            isFullScreen = false;

            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);

            updateLayoutForOrientation();

            lock_kcreen.setVisibility(View.GONE);

            // 竖屏时销毁掉弹出页面
            dismissDialogs();
        }
        else if (ori == Configuration.ORIENTATION_LANDSCAPE)
        {
            isFullScreen = true;

            findViewById(R.id.info_layout).setVisibility(View.GONE);

            updateLayoutForOrientation();

            // In landscape the lock icon is shown, and an 8018 message two seconds later hides it
            // again.
            lock_kcreen.setVisibility(View.VISIBLE);

            Message msgHide = new Message();
            msgHide.what = 8018;
            uiHandler.sendMessageDelayed(msgHide, 2000);

            // 横屏时销毁掉弹出页面
            dismissDialogs();
        }
    }

    /**
     * Swaps the send and gift buttons as the field changes: any character, even a space, shows
     * send; an empty field shows the gift button.
     */
    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3)
        {
        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        @Override
        public void afterTextChanged(Editable editable)
        {
            if (TextUtils.isEmpty(editable.toString()))
            {
                confrim_btn.setVisibility(View.GONE);
                gift_btn.setVisibility(View.VISIBLE);
                inputEmpty = true;
            }
            else
            {
                confrim_btn.setVisibility(View.VISIBLE);
                gift_btn.setVisibility(View.GONE);
                inputEmpty = false;
            }
        }
    };

    /**
     * Flips the rotation lock in OrientationManager and swaps the icon to match; an MSG_UNLOCKED
     * notice from OrientationManager also resets the icon and the flag.
     */
    @OnClick(R.id.lock_kcreen)
    void click_lock_kcreen(View view)
    {
        if (screenLocked)
        {
            OrientationManager.getInstance(this).setRotationEnabled(true);
            lock_kcreen.setImageResource(R.mipmap.ic_lockscreen_no);
            screenLocked = false;
        }
        else
        {
            OrientationManager.getInstance(this).setRotationEnabled(false);
            screenLocked = true;
            lock_kcreen.setImageResource(R.mipmap.ic_lockscreen);
        }
    }

    /**
     * Opens the share popup built in showShareDialog.
     */
    @OnClick(2131755342)
    void click_share(View view)
    {
        showShareDialog();
    }

    /**
     * Landscape text entry: after the login and phone checks, hides the bottom bar and opens
     * InputDialog at full screen width with the keyboard already up. Text sent from the dialog
     * reaches onTextSend, and showBottomLayout brings the bar back.
     */
    @OnClick(R.id.et_input_btn)
    void click_input(View view){

        if (!checkLogin() || !checkPhoneBound())
        {
            return;
        }

        bottom_layout.setVisibility(View.GONE);

        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = display.getWidth(); // 宽度设置为屏幕宽度
        inputDialog.getWindow().setAttributes(p); // 设置生效

        inputDialog.setCancelable(true);

        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        inputDialog.show();
    }

    /**
     * In full screen the close button first rotates back to portrait; only a press in portrait
     * closes the room, the same rule onBackPressed follows.
     */
    @OnClick(R.id.close)
    void click_close(View view)
    {
        if(isFullScreen) {
            OrientationManager.getInstance(this).toggleOrientation();
        }
        else{
            closeRoom();
        }
    }

    /**
     * Builds the LiveRoomPresenter on first use and stores it in the base class's presenter field,
     * so createPresenter and every request share it.
     */
    protected LiveRoomPresenter getPresenter()
    {
        if (presenter == null)
        {
            presenter = new LiveRoomPresenter(this);
        }
        return (LiveRoomPresenter) presenter;
    }

    /**
     * List paging callbacks of the view interface; this screen has no list of its own to fill, so
     * they are left empty.
     */
    @Override
    public void setNoMore()
    {

    }

    @Override
    public void appendData(List data)
    {

    }

    @Override
    public void setData(List data)
    {

    }

    @Override
    public void onLoadFailed()
    {

    }

    /**
     * Returns false right away for a guest, meaning no user info or an empty token; the dialog it
     * may show works on its own afterwards. loginDialogShowing stops repeated taps from stacking
     * dialogs and is cleared by either button.
     */
    public boolean checkLogin()
    {
        MyUserInfo userInfo = getPresenter().getUserInfo(this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token))
        {
            if (!loginDialogShowing)
            {
                loginDialogShowing = true;
                CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("当前模式为游客模式,是否登录?");
                dialog.setNegativeButton("", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        loginDialogShowing = false;
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        loginDialogShowing = false;
                        // The login screen opens for a result; onActivityResult calls joinImGroup
                        // when the request code is 201.
                        LoginActivity.startLoginForResultDefault(WatchMatchHActivity.this, false);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            return false;
        }

        return true;
    }

    /**
     * Reads user info from the presenter without a null check of its own, so callers run
     * checkLogin first, as the touch listener and click_input do.
     */
    public boolean checkPhoneBound()
    {
        if (AppUiUtils.isEmptyOrNull(getPresenter().getUserInfo(this).user_phone))
        {
            // Same guard as in checkLogin: at most one bind-phone dialog at a time, cleared by
            // either button.
            if (!phoneDialogShowing)
            {
                phoneDialogShowing = true;
                CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setPositiveTextColor(
                    getResources().getColor(R.color.main_yellow));
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("绑定手机号参与直播互动");
                dialog.setNegativeButton("", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        phoneDialogShowing = false;
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        phoneDialogShowing = false;
                        dialog.dismiss();
                        RelevanceActivity.launch(WatchMatchHActivity.this);
                    }
                });

                dialog.show();
            }

            return false;
        }

        return true;
    }

    boolean loginDialogShowing = false;

    boolean phoneDialogShowing = false;

    /**
     * Back in full screen rotates to portrait instead of leaving; back in portrait closes the
     * room.
     */
    @Override
    public void onBackPressed()
    {
        if(isFullScreen) {
            OrientationManager.getInstance(this).toggleOrientation();
        }
        else{
            closeRoom();
        }
    }

    @Override
    public void onDataLoaded(NarrateDataModel data)
    {

    }

    /**
     * Follow changes made inside the narration tab are applied through setFollowed to every other
     * place that shows follow state.
     */
    @Override
    public void onFollowChanged(String status)
    {
        setFollowed(status);
    }

    /**
     * Request and result codes are checked in pairs: 9182 with 9183 marks the guard, 9180 with
     * 9181 updates the guess balance, and 9184 with 9185 applies the returned follow and guard
     * extras. Request code 201 rejoins the IM group whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.debug("", "----->requestCode:" + requestCode);

        if (requestCode == 9182 && resultCode == 9183)
        {
            markGuard();
        }
        else if (requestCode == 9180 && resultCode == 9181)
        {
            if (guessDialog != null)
            {
                guessDialog.setBalance(data.getStringExtra("account_note"));
            }
        }
        else if (requestCode == 9184 && resultCode == 9185)
        {
            // The "follow" extra is compared with "1" and "0"; any other value leaves the follow
            // state as it is.
            if (data.getStringExtra("follow").equals("1"))
            {
                setFollowed("1");
            }
            else if (data.getStringExtra("follow").equals("0"))
            {
                setFollowed("0");
            }

            if (data.getStringExtra("guard").equals("1"))
            {
                markGuard();
            }
        }

        if (requestCode == 201)
        {
            LogUtil.debug("", "");
            joinImGroup();
        }
    }

    /**
     * Writes the follow state into liveModel, homePage, the open user card, the narrate popup and
     * the narration fragment, so every place that shows it agrees; "0" and "1" set their own
     * labels and colors.
     */
    public void setFollowed(String status)
    {
        liveModel.room_user_followed = status;
        if (homePage != null)
        {
            homePage.isFollow = status;
        }

        if (userInfoDialog != null && userInfoDialog.isShowing())
        {
            if (status.equals("0"))
            {
                userInfoDialog.followButton.setText("");
            }
            else if (status.equals("1"))
            {
                userInfoDialog.followButton.setText("");
            }
        }

        if (narratePopup != null)
        {
            if (status.equals("0"))
            {
                narratePopup.followText.setText("");
                narratePopup.followText.setTextColor(getResources().getColor(R.color.main_yellow));
            }
            else if (status.equals("1"))
            {
                narratePopup.followText.setText("");
                narratePopup.followText.setTextColor(getResources().getColor(R.color.my_gray));
            }
        }

        ((NarrateFragmentNew) getSupportFragmentManager().getFragments().get(2))
            .setFollowState(status);
    }

    /**
     * liveModel.isGuard is set only when the narrate popup exists; the narration fragment is
     * marked guarded in every case.
     */
    public void markGuard()
    {
        if (narratePopup != null)
        {
            narratePopup.guardText.setText("");
            narratePopup.guardText.setTextColor(getResources().getColor(R.color.my_gray));
            liveModel.isGuard = "1";
        }

        ((NarrateFragmentNew) getSupportFragmentManager().getFragments().get(2)).markGuarded();
    }

    /**
     * Sends "room_enter", then makes the chat fragment reload its conversation, then joins the IM
     * group named by liveModel.im_id. A failure to join shows only a toast.
     */
    public void joinImGroup()
    {
        sendRoomEnter();

        ((MsgFragment) getSupportFragmentManager().getFragments().get(1)).groupManager.reloadGroupConversation();

        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack()
        {
            @Override
            public void onError(int i, String s)
            {
                showToast("");
            }

            @Override
            public void onSuccess()
            {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
            }
        });
    }

    private void sendRoomEnter()
    {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[] { "room_user_id" },
            new String[] { liveModel.user_id }), "room_enter");
    }

    /**
     * Single entry point for tagged answers; the loading dialog is hidden first, whichever tag
     * arrived.
     */
    @Override
    public void showResultFor(Object data, String tag)
    {
        hideLoading();
        if (tag.equals("follow_enhance"))
        {
            showToast("");
            setFollowed("1");
        }
        else if (tag.equals("un_follow_enhance"))
        {
            showToast("取消关注成功");
            setFollowed("0");
        }
        else if (tag.equals("activ_current_fight"))
        {
            currentFight = (Activ_current_fightModel) data;

            // A non-empty team A name means a fight is on, so all four team and rival fields are
            // taken from it; otherwise all four are cleared together, so gift sends carry no stale
            // rival.
            if (!AppUiUtils.isEmptyOrNull(currentFight.getTeam_name_A()))
            {
                teamNameA = currentFight.getTeam_name_A();
                teamNameB = currentFight.getTeam_name_B();

                rivalIdA = currentFight.getRival_id_A();
                rivalIdB = currentFight.getRival_id_B();
            }
            else
            {
                teamNameA = "";
                teamNameB = "";

                rivalIdA = "";
                rivalIdB = "";
            }

            LogUtil.debug("", "data=" + data);
            LogUtil.debug("", "data=" + currentFight.getTeam_name_A());

            // Each current-fight answer is followed by a request for the judge fight list, which
            // showFightJudgeList receives.
            getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[] { "room_id" },
                    new String[] { liveModel.room_id }), "activ_judge_fight_list");
        }
        else if (tag.equals("activ_fight_list_live"))
        {
            aflLiveList = (ArrayList<AflLiveModel>) data;

            // Built on the first answer and reused; the popup is shown even when the list is
            // empty, with whatever it showed before.
            if (competitionDialog == null)
            {
                competitionDialog = new CompetitionNewPopup(this);
            }

            // Only the first fight in the list is shown, in the header and in both participant
            // lists.
            if (aflLiveList.size() > 0)
            {
                competitionDialog.activityName.setText(aflLiveList.get(0).getActiv_name());
                competitionDialog.teamAName.setText(aflLiveList.get(0).getTeam_name_A());
                competitionDialog.teamBName.setText(aflLiveList.get(0).getTeam_name_B());
                competitionDialog.participantA.setText(aflLiveList.get(0).getTeam_name_A());
                competitionDialog.participantB.setText(aflLiveList.get(0).getTeam_name_B());

                if (detailAdapterA == null)
                {
                    detailAdapterA = new ParticipantAdapter(this);
                    competitionDialog.listA.setAdapter(detailAdapterA);
                }

                detailAdapterA.setParticipants(aflLiveList.get(0).getDetail_list_A());

                detailAdapterA.notifyDataSetChanged();

                if (detailAdapterB == null)
                {
                    detailAdapterB = new ParticipantAdapter(this);
                    competitionDialog.listB.setAdapter(detailAdapterB);
                }

                detailAdapterB.setParticipants(aflLiveList.get(0).getDetail_list_B());

                detailAdapterB.notifyDataSetChanged();
            }

            competitionDialog.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        }
        else if (tag.equals("activ_fight_list_live_update"))
        {
            aflLiveList = (ArrayList<AflLiveModel>) data;

            if (competitionDialog != null && aflLiveList.size() > 0)
            {
                competitionDialog.activityName.setText(aflLiveList.get(0).getActiv_name());
                competitionDialog.teamAName.setText(aflLiveList.get(0).getTeam_name_A());
                competitionDialog.teamBName.setText(aflLiveList.get(0).getTeam_name_B());
                competitionDialog.participantA.setText(aflLiveList.get(0).getTeam_name_A());
                competitionDialog.participantB.setText(aflLiveList.get(0).getTeam_name_B());

                if (detailAdapterA == null)
                {
                    detailAdapterA = new ParticipantAdapter(this);
                    competitionDialog.listA.setAdapter(detailAdapterA);
                }

                detailAdapterA.setParticipants(aflLiveList.get(0).getDetail_list_A());

                detailAdapterA.notifyDataSetChanged();

                if (detailAdapterB == null)
                {
                    detailAdapterB = new ParticipantAdapter(this);
                    competitionDialog.listB.setAdapter(detailAdapterB);
                }

                detailAdapterB.setParticipants(aflLiveList.get(0).getDetail_list_B());

                detailAdapterB.notifyDataSetChanged();
            }
        }
    }

    /**
     * A "-14" code on either gift send opens a recharge dialog whose positive button goes to the
     * account page; the error's message is toasted and loading hidden for every error, this one
     * included.
     */
    @Override
    public void dispatchRequest(ApiException e, String tag)
    {
        if ((tag.equals("send_gift_enhance") || tag.equals("send_gift_match"))
            && e.getCode().equals("-14"))
        {
            CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("您的账户余额不足，请充值。");
            dialog.setNegativeButton("", null);
            dialog.setYellowPositiveButton("", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();

                    AccountActivity.start(WatchMatchHActivity.this);
                }
            });
            dialog.show();
        }

        showToast(e.getMessage());
        hideLoading();
    }

    /**
     * Balance answer: the vcoin balance goes to each gift popup that is showing, and account_note
     * goes to the guess popup if it is showing.
     */
    @Override
    public void showResult(Object data)
    {
        AccountModel account = (AccountModel) data;

        if (giftDialog != null && giftDialog.isShowing())
        {
            giftDialog.setPrice(account.vcoin_balance);
        }

        if (giftDialogLandscape != null && giftDialogLandscape.isShowing())
        {
            giftDialogLandscape.setPrice(account.vcoin_balance);
        }

        if (matchGiftDialogLandscape != null && matchGiftDialogLandscape.isShowing())
        {
            matchGiftDialogLandscape.setPriceText(account.vcoin_balance);
        }

        if (matchGiftDialog != null && matchGiftDialog.isShowing())
        {
            matchGiftDialog.setPriceText(account.vcoin_balance);
        }

        if (guessDialog != null && guessDialog.isShowing())
        {
            guessDialog.setBalance(account.account_note);
        }
    }

    @Override
    public void showNotice(String msg)
    {
        hideLoading();
        if (!TextUtils.isEmpty(msg))
        {
            showToast(msg);
        }
    }

    /**
     * Marks a guess as open, shows its button only in full screen, and keeps matchId and
     * questionList for the guess popup built later or already open.
     */
    @Override
    public void showGuessInfo(Object data)
    {
        if(isFullScreen) {
            test_guess.setVisibility(View.VISIBLE);
        }

        hasGuess = true;

        Result_json guessModel = (Result_json) data;
        matchId = "" + guessModel.getMatch_id();
        questionList = (ArrayList<Question_list>) guessModel.getQuestion_list();

        if (guessDialog != null)
        {
            guessDialog.setQuestions(questionList);
        }
    }

    /**
     * Hides the guess button and clears hasGuess, so the landscape layout stops showing the
     * button.
     */
    @Override
    public void showGuessPending(String data)
    {
        test_guess.setVisibility(View.GONE);
        hasGuess = false;
    }

    /**
     * guessDialog must exist here, since the bet was placed from it; the room info is then fetched
     * again.
     */
    @Override
    public void showGuessBet(Object data)
    {
        GuessBet guessBet = (GuessBet) data;
        ToastUtils.show(this, "押注成功！！！");
        guessDialog.setBalance("" + guessBet.getAccount_note());
        requestRoomInfo();
    }

    @Override
    public void showGuessHold(Object data)
    {
        GuessHold guessHold = (GuessHold) data;
        ToastUtils.show(this, "开盘成功！！！");
        guessDialog.setBalance("" + guessHold.getAccount_note());
    }

    /**
     * The match gift popups receive giftList when they are first built, so a list that arrives
     * after that is not passed to an existing popup here.
     */
    @Override
    public void showBaseGiftList(Object data)
    {
        giftList = (ArrayList<BaseGift>) data;
    }

    @Override
    public void showBetMessage(String msg)
    {
        showToast(msg);
    }

    @Override
    public void showMessage(String message)
    {

    }

    /**
     * The adapter is refreshed only when the fight list popup exists; otherwise the list is just
     * kept in fightList.
     */
    @Override
    public void showFightJudgeList(Object data)
    {
        fightList = (ArrayList<FightListBean>) data;

        if (fightListDialog != null)
        {
            fightListAdapter.setFights(fightList);
            fightListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by showUserCard; setFollowed updates its follow button while it is showing.
     */
    HomePopup userInfoDialog;

    /**
     * Shows one text row for each report reason, reusing rows through the holder pattern.
     */
    private class ReportAdapter extends BaseAdapter
    {
        String[] reasons;

        public ReportAdapter(String[] reasons)
        {
            this.reasons = reasons;
        }

        @Override
        public int getCount()
        {
            return reasons.length;
        }

        @Override
        public Object getItem(int position)
        {
            return reasons[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ReportHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(WatchMatchHActivity.this).inflate(R.layout.report_item, null);
                holder = new ReportHolder();
                holder.reportText = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ReportHolder) convertView.getTag();
            }

            holder.reportText.setText(reasons[position]);

            return convertView;
        }

        class ReportHolder
        {
            TextView reportText;
        }
    }

    /**
     * Builds a new user card on every call and keeps the data in homePage so later follow changes
     * can update it.
     */
    public void showUserCard(final HomePageSimple data)
    {
        homePage = data;
        userInfoDialog = new HomePopup(this);

        userInfoDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);

        userInfoDialog.nameText.setText(
            homePage.user_nick);
        userInfoDialog.signatureText.setText(
            homePage.user_log);
        userInfoDialog.fansFollowText.setText(
            homePage.follow_count + "");
        userInfoDialog.fansText.setText(
            homePage.fans_count + "");

        // The frame id is parsed only when it is non-empty and not "0", so Integer.valueOf never
        // sees those two values.
        if (!TextUtils.isEmpty(homePage.app_frame_id) && !homePage.app_frame_id.equals("0"))
        {
            int levelFrameId = Integer.valueOf(homePage.app_frame_id);
            userInfoDialog.headBgIcon.setImageResource(AppUiUtils.getLevelIconId(this, levelFrameId));
        }

        userInfoDialog.reportLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new report popup is built on each tap; choosing a reason sends "inform" with
                // that reason and the card owner's id, then closes the popup.
                final ReportPopup dialog2 = new ReportPopup(WatchMatchHActivity.this);
                dialog2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ReportAdapter reportAdapter = new ReportAdapter(reportReasons);
                dialog2.reportList.setAdapter(reportAdapter);
                dialog2.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id)
                    {
                        showLoading("");
                        getPresenter().request(AppUtils
                                .buildJsonBodyFromArrays(new String[] { "content", "inform_user_id" },
                                    new String[] { reportReasons[position], homePage.user_id }),
                            "inform");

                        dialog2.dismiss();
                    }
                });
            }
        });

        if (!AppUiUtils.isEmptyOrNull(homePage.level_viewer))
        {
            userInfoDialog.levelText.setText(homePage.level_viewer + "");

            // level_viewer must be a plain integer string here, since Integer.parseInt throws on
            // anything else.
            int level = Integer.parseInt(homePage.level_viewer);

            AppUiUtils.setRankBackground(userInfoDialog.levelText, level);
        }

        AppUtils.setImageFromUri(userInfoDialog.headIcon, homePage.user_icon);

        // "1" picks the male icon; every other value, empty included, picks the female icon.
        if (homePage.user_sex.equals("1"))
        {
            userInfoDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        }
        else
        {
            userInfoDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }

        userInfoDialog.homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin())
                {
                    //保留关注状态于activityresult
                    if(homePage.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPageForResult(WatchMatchHActivity.this, homePage.user_id,
                            "live", liveModel.room_id, 9184);
                    }
                    else{
                        HomePageActivity.startPage(WatchMatchHActivity.this, homePage.user_id,
                            "live", "");
                    }
                }
            }
        });

        if (homePage.isFollow.equals("0"))
        {
            userInfoDialog.followButton.setText("");
        }
        else
        {
            userInfoDialog.followButton.setText("");
        }

        userInfoDialog.followButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkLogin())
                {
                    // Unfollow sends type "0"; follow sends type "1" and adds the room id only
                    // when the card belongs to the room's anchor.
                    if (homePage.isFollow.equals("1"))
                    {
                        showLoading("");
                        getPresenter().request(AppUtils
                            .buildJsonBodyFromArrays(new String[] { "type", "userId" },
                                new String[] { "0", data.user_id }), "un_follow_enhance");
                    }
                    else
                    {
                        if(homePage.user_id.equals(liveModel.user_id)) {
                            showLoading("");
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                new String[] { "type", "userId", "room_id" },
                                new String[] { "1", data.user_id, liveModel.room_id }),
                                "follow_enhance");
                        }
                        else {
                            showLoading("");
                            getPresenter().request(AppUtils
                                .buildJsonBodyFromArrays(new String[] { "type", "userId" },
                                    new String[] { "1", data.user_id }), "follow_enhance");
                        }
                    }
                }
            }
        });
    }

    /**
     * Same checks as the inline send button: empty text is refused and more than 60 chars is
     * rejected; a NullPointerException during the fragment lookup or send is swallowed.
     */
    @Override
    public void onTextSend(String msg)
    {
        if (TextUtils.isEmpty(msg))
        {
            showToast("");
        }
        else if (msg.length() > 60)
        {
            showToast("请输不要超过60个字符");
        }
        else
        {
            try
            {
                ((MsgFragment) getSupportFragmentManager().getFragments().get(1))
                    .sendMessage(msg);
            }
            catch (NullPointerException e)
            {

            }
        }
    }

    /**
     * Brings back the bottom bar that click_input hid when the input dialog opened.
     */
    @Override
    public void showBottomLayout()
    {
        bottom_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the five buttons shares the same room image, room id, anchor nickname and fight id
     * under its own platform key, then closes the popup.
     */
    private void showShareDialog()
    {
        final SharePopup shareDialog = new SharePopup(this);
        // 将分享窗口显示在底部
        shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        shareDialog.wxFriendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareHelper.shareFightResult("Wechat", liveModel.image, liveModel.room_id,
                    "GENERAL_ROOM", liveModel.user_nick, liveModel.fight_id);
                shareDialog.dismiss();
            }
        });

        shareDialog.wxTimelineBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareHelper.shareFightResult("WechatMoments", liveModel.image, liveModel.room_id,
                    "GENERAL_ROOM", liveModel.user_nick, liveModel.fight_id);
                shareDialog.dismiss();
            }
        });

        shareDialog.weiboBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareHelper.shareFightResult("SinaWeibo", liveModel.image, liveModel.room_id,
                    "GENERAL_ROOM", liveModel.user_nick, liveModel.fight_id);
                shareDialog.dismiss();
            }
        });

        shareDialog.qqBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareHelper.shareFightResult("QQ", liveModel.image, liveModel.room_id,
                    "GENERAL_ROOM", liveModel.user_nick, liveModel.fight_id);
                shareDialog.dismiss();
            }
        });

        shareDialog.zoneBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareHelper.shareFightResult("QZone", liveModel.image, liveModel.room_id,
                    "GENERAL_ROOM", liveModel.user_nick, liveModel.fight_id);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * The close request is sent and the activity finishes at once, without waiting for the answer.
     */
    public void closeRoom()
    {
        showLoading("");

        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[] { "room_id" },
            new String[] { liveModel.room_id }), "room_close");

        finish();
    }

    /**
     * Match rooms use the team popup built with giftList, and the team labels are set on every
     * open so they follow the current fight; other rooms use the plain gift popup. Both ask for a
     * fresh balance, which showResult applies while the popup shows.
     */
    private void showGiftDialog()
    {
        if (checkLogin())
        {
            if (liveModel.live_type.equals("MATCH"))
            {
                if (matchGiftDialog == null)
                {
                    matchGiftDialog = new GiftPopupWindow(
                        this, liveModel.room_id + "", uiHandler, "intime", giftList);
                }

                getPresenter().request(AppUtils.buildEmptyJsonBody(),
                    LiveRoomPresenter.vcoinBalanceKey);

                matchGiftDialog.blueTeamText.setText(teamNameA);
                matchGiftDialog.redTeamText.setText(teamNameB);

                matchGiftDialog.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else
            {
                if (giftDialog == null)
                {
                    giftDialog = new HorizontalGiftPopup(
                        this, liveModel.room_id + "", uiHandler, "intime");
                }

                getPresenter().request(AppUtils.buildEmptyJsonBody(),
                    LiveRoomPresenter.vcoinBalanceKey);

                giftDialog.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Same split as showGiftDialog, using the other pair of popups; it is opened from gift_btn
     * while not in full screen.
     */
    private void showGiftDialogLandscape()
    {
        if (checkLogin())
        {
            if (liveModel.live_type.equals("MATCH"))
            {
                if (matchGiftDialogLandscape == null)
                {
                    matchGiftDialogLandscape = new GiftPickerPopup(
                        this, liveModel.room_id + "", uiHandler, "intime", giftList);
                }

                getPresenter().request(AppUtils.buildEmptyJsonBody(),
                    LiveRoomPresenter.vcoinBalanceKey);

                matchGiftDialogLandscape.blueTeamText.setText(teamNameA);
                matchGiftDialogLandscape.redTeamText.setText(teamNameB);

                matchGiftDialogLandscape.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else
            {
                if (giftDialogLandscape == null)
                {
                    giftDialogLandscape = new GiftPopup(
                        this, liveModel.room_id + "", uiHandler, "intime");
                }

                getPresenter().request(AppUtils.buildEmptyJsonBody(),
                    LiveRoomPresenter.vcoinBalanceKey);

                giftDialogLandscape.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Stores the new fight id, which showShareDialog sends with every share, and asks for the
     * fight list again to refresh competitionDialog if it exists.
     */
    public void onFightStarted(CustomMessage data)
    {
        liveModel.fight_id = data.fight_id;

        getPresenter().request(
            AppUtils.buildJsonBodyFromArrays(new String[] { "type", "identifier_id" },
                new String[] { "GENERAL", liveModel.user_id }), "activ_fight_list_live_update");
    }

    /**
     * "over" clears all four team and rival fields; any other type copies them from the message.
     * The match gift popups that exist get the new names at once.
     */
    public void onFightStatusChanged(CustomMessage data)
    {
        if (data.type.equals("over"))
        {
            teamNameA = "";
            teamNameB = "";

            rivalIdA = "";
            rivalIdB = "";
        }
        else if (data.type.equals("begin"))
        {
            teamNameA = data.team_name_A;
            teamNameB = data.team_name_B;

            rivalIdA = data.rival_id_A;
            rivalIdB = data.rival_id_B;

            LogUtil.debug("", "team_name_B=" + teamNameB);
        }
        else
        {
            teamNameA = data.team_name_A;
            teamNameB = data.team_name_B;

            rivalIdA = data.rival_id_A;
            rivalIdB = data.rival_id_B;
        }

        if (matchGiftDialog != null)
        {
            matchGiftDialog.blueTeamText.setText(teamNameA);
            matchGiftDialog.redTeamText.setText(teamNameB);
        }

        if (matchGiftDialogLandscape != null)
        {
            matchGiftDialogLandscape.blueTeamText.setText(teamNameA);
            matchGiftDialogLandscape.redTeamText.setText(teamNameB);
        }
    }

    /**
     * Acts only on "clear" messages: shows the result text in a reused popup, without opening it
     * twice, and sets the guess popup's balance.
     */
    public void onGuessCleared(CustomMessage data)
    {
        if (data.type.equals("clear"))
        {
            if (guessClearDialog == null)
            {
                guessClearDialog = new GuessResultPopup(this);
            }

            guessClearDialog.setMessage(data.text);

            if (!guessClearDialog.isShowing())
            {
                guessClearDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }

            if (guessDialog != null)
            {
                guessDialog.setBalance(data.account_note);
            }
        }
    }

    /**
     * Only "create" marks a guess as open, but the question list is replaced for every message
     * type, so data.info must be present in each one.
     */
    public void onGuessCreated(CustomMessage data)
    {
        if (data.type.equals("create"))
        {
            if(isFullScreen) {
                test_guess.setVisibility(View.VISIBLE);
            }
            hasGuess = true;
        }

        questionList = (ArrayList<Question_list>) data.info.getQuestion_list();

        if (guessDialog != null)
        {
            guessDialog.setQuestions(questionList);
        }
    }

    /**
     * Sets up danmaku drawing rules, loads the initial comments from a raw resource, and starts
     * the view once the parser is prepared.
     */
    private void initDanmaku()
    {
        // 滚动弹幕最大显示5行
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Key 1 is the right-to-left scroll type, BaseDanmaku.TYPE_SCROLL_RL, which addDanmaku
        // also uses, so live comments are capped at five lines.
        maxLinesPair.put(1, 5);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
            .setScaleTextSize(1.2f).setCacheStuffer(new SpannedCacheStuffer(), danmakuProxy)
            .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null)
        {
            // 加载数据
            danmakuParser = createDanmakuParser(this.getResources().openRawResource(R.raw.comments2));
            mDanmakuView.setCallback(new DrawHandler.Callback()
            {

                @Override
                public void updateTimer(DanmakuTimer timer)
                {
                }

                @Override
                public void drawingFinished()
                {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku)
                {
                }

                @Override
                public void prepared()
                {
                    // 弹幕准备好后就开始显示
                    mDanmakuView.start();
                }

            });

            // A tap that hits at least one danmaku is consumed; a tap on empty space returns false
            // and is not consumed by this listener.
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener()
            {

                @Override
                public boolean onViewClick(IDanmakuView view)
                {
                    return false;
                }

                @Override
                public boolean onDanmakuClick(IDanmakus danmakus)
                {
                    final BaseDanmaku latest = danmakus.last();
                    if (null != latest)
                    {
                        return true;
                    }
                    return false;
                }
            });
            mDanmakuView.prepare(danmakuParser, danmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream gives a parser that yields an empty danmaku set. Otherwise the loader reads
     * the stream, and a data error is only logged before the parser is built from whatever the
     * loader holds.
     */
    private BaseDanmakuParser createDanmakuParser(InputStream stream)
    {
        if (stream == null)
        {
            return new BaseDanmakuParser()
            {

                @Override
                protected IDanmakus parse()
                {
                    return createEmptyDanmakus();
                }

                protected Danmakus createEmptyDanmakus()
                {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try
        {
            loader.load(stream);
        }
        catch (IllegalDataException e)
        {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * For danmaku whose text is a Spanned, a background thread swaps the text for an image span,
     * then asks the view to redraw that danmaku.
     */
    private BaseCacheStuffer.Proxy danmakuProxy = new BaseCacheStuffer.Proxy()
    {

        // Caches the first downloaded image so later danmaku reuse it instead of downloading
        // again.
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread)
        {
            if (danmaku.text instanceof Spanned)
            { // 根据你的条件检查是否需要需要更新弹幕
                new Thread()
                {

                    @Override
                    public void run()
                    {
                        InputStream inputStream = null;
                        Drawable drawable = mDrawable;
                        if (drawable == null)
                        {
                            try
                            {
                                URLConnection urlConnection = new URL("http://www.bilibili.com/favicon.ico").openConnection();
                                inputStream = urlConnection.getInputStream();
                                // A failed download leaves drawable null, so that danmaku keeps
                                // its text and the next one tries again.
                                drawable = BitmapDrawable.createFromStream(inputStream, "bitmap");
                                mDrawable = drawable;
                            }
                            catch (MalformedURLException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null)
                        {
                            // The image is drawn at 100 x 100 px.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = createBitmapSpan(drawable);
                            danmaku.text = spannable;
                            // The view may have been released by onDestroy while the download ran,
                            // so it is checked before the redraw.
                            if (mDanmakuView != null)
                            {
                                mDanmakuView.invalidateDanmaku(danmaku, false);
                            }
                        }
                    }
                }.start();
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku)
        {
        }

    };

    /**
     * The six-character placeholder "bitmap" is fully covered by the image span, so only the image
     * is drawn in its place.
     */
    private SpannableStringBuilder createBitmapSpan(Drawable drawable)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("bitmap");
        ImageSpan span = new ImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("");
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("")), 0,
            spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Adds a live comment timed 1200 ms after the view's current time. Nothing is added when the
     * factory returns null or after onDestroy has released the view.
     */
    public void addDanmaku(boolean islive, String mtext, int mtextColor)
    {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null)
        {
        }
        else
        {
            danmaku.text = mtext;
            danmaku.padding = 5;
            danmaku.priority = 0; // 1:一定会显示, 一般用于本机发送的弹幕
            danmaku.isLive = islive;
            danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
            // The size scales with screen density: at density 3.0 the text is 16 * (3.0 - 0.6) =
            // 38.4 px.
            danmaku.textSize = 16 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = mtextColor;
            danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
            danmaku.borderColor = 0;
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Rows for one side's participant list in competitionDialog; the list starts empty, so the
     * count is 0 until setParticipants is called.
     */
    private class ParticipantAdapter extends BaseAdapter
    {
        private Context context;

        private ArrayList<AudListBean> participants = new ArrayList<>();

        public ParticipantAdapter(Context context) { this.context = context; }

        /**
         * Replaces the list reference rather than copying it; callers call notifyDataSetChanged
         * right after.
         */
        private void setParticipants(ArrayList<AudListBean> participants)
        {
            this.participants = participants;
        }

        @Override
        public int getCount()
        {
            return participants.size();
        }

        @Override
        public Object getItem(int position)
        {
            return participants.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ParticipantHolder vh;
            if (convertView == null)
            {
                vh = new ParticipantHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_articipant, null);
                vh.nameView = (TextView) convertView.findViewById(R.id.par_name);
                vh.nickView = (TextView) convertView.findViewById(R.id.par_nick);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ParticipantHolder) convertView.getTag();
            }
            vh.nameView.setText(participants.get(position).getGame_user_name());
            vh.nickView.setText(participants.get(position).getUser_nick());

            return convertView;
        }

        class ParticipantHolder
        {
            TextView nameView;
            TextView nickView;
        }
    }
}
