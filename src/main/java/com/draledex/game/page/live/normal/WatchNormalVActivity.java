/*
 * Plays a live room's video stream on a screen that switches between a normal layout and a
 * full-screen player, with a chat tab and a commentary tab beneath it, scrolling danmaku over the
 * video, gift and guessing popups, and a host profile popup. initData reads the LiveModelW passed
 * in by start and then sets up, in order, the pager, title, text input, danmaku view, player and
 * layout, and finally asks for guess info. Network calls go through LiveRoomPresenter with a
 * string tag, and the answers come back through the LiveRoomView callbacks such as showResultFor,
 * showResult, showGuessInfo and dispatchRequest. Popups report user actions by posting numbered
 * messages to uiHandler, which turns them into requests or screen changes. The fullScreen flag
 * decides the player size and which buttons show, and the back key, the close buttons and the
 * manage button all read or flip it.
 */
package com.draledex.game.page.live.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Window;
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
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;
import com.draledex.game.widget.tabstrip.ViewPageFragmentAdapter;
import com.draledex.game.beans.AccountModel;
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
import com.draledex.game.page.live.normal.narratefragment.NarrateFragmentNew;
import com.draledex.game.page.live.normal.pagerinfo.MsgNormalVFragment;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.InputDialog;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.gift.FrameAnimator;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.draledex.game.widget.gift.GiftPopup;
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
import com.draledex.game.widget.popup.UserInfoPanelHolder;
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
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * The activity owns the player, the danmaku view and the popups. It is also the play listener for
 * TXLivePlayer, the send listener for InputDialog and the listener that NarrateFragmentNew calls
 * back when the follow state changes.
 */
public class WatchNormalVActivity extends BaseMVPActivity implements LiveRoomView, NarrateFragmentNew.NarrateListener,InputDialog.OnTextSendListener,ITXLivePlayListener {
    /**
     * Report reasons shown by ReportAdapter. The chosen entry is sent as written as the "content"
     * field of the inform request, so its position in this array decides what is sent.
     */
    private static final String[] reportItems = {"","","","",""};
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected ViewPageFragmentAdapter pagerAdapter;
    @BindView(R.id.tv_message)
    public TextView tv_message;
    public FrameAnimator giftEffect;
    @BindView(R.id.gift_layout1)
    public GiftFrameLayout giftFrameLayout1;

    @BindView(R.id.gift_layout2)
    public GiftFrameLayout giftFrameLayout2;

    @BindView(R.id.iv_gif)
    public SimpleDraweeView iv_gif;

    @BindView(R.id.super_gift)
    public SimpleDraweeView super_gift;

    @BindView(R.id.big_gift)
    public GifImageView big_gift;

    public pl.droidsonroids.gif.GifDrawable bigGiftDrawable;
    private TXLivePlayer livePlayer = null;
    /**
     * Stream type handed to startPlay. setupPlayer starts playback by itself only when this is the
     * FLV live type.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
    /**
     * Set from startPlay's return value in setupPlayer and cleared by stopPlay.
     */
    private boolean playStarted;
    private TXCloudVideoView videoView;
    private ImageView loadingImage;
    /**
     * Built once in setupPlayer and applied again on every startPlay, so a restart after stopPlay
     * keeps the same cache settings.
     */
    private TXLivePlayConfig playConfig ;
    private RelativeLayout playerLayout;
    public EditText messageInput;
    @BindView(R.id.bottom_layout)LinearLayout bottom_layout;
    @BindView(R.id.test_guess_layout)LinearLayout test_guess_layout;
    RelativeLayout loadingLayout;
    /**
     * Records whether the bottom message field is empty. inputWatcher keeps it up to date.
     */
    public boolean inputEmpty = true;
    /**
     * Toggle for the top and bottom bars: 0 means shown and 1 means hidden. Each tap on the video
     * area flips it.
     */
    public int uiHidden = 0;
    @BindView(R.id.top_layout)LinearLayout top_layout;
    @BindView(R.id.gift_btn)ImageView gift_btn;
    @BindView(R.id.gift_btn_h)ImageView gift_btn_h;
    @BindView(R.id.ob_info_btn)ImageView ob_info_btn;
    @BindView(R.id.et_input_btn)TextView et_input_btn;
    @BindView(R.id.change_btn)ImageView change_btn;
    @BindView(R.id.confrim_btn)Button confrim_btn;
    @BindView(R.id.test_guess)ImageView test_guess;
    @BindView(R.id.daimaku_btn)
    ImageView iv_play_dm;
    @BindView(R.id.match_title)TextView match_title;
    @BindView(R.id.bottom_scroll)LinearLayout bottom_scroll;
    @BindView(R.id.watchvhall_imag1)ImageView watchvhall_imag1;
    @BindView(R.id.watchvhall_gain)TextView watchvhall_gain;
    /**
     * Tracks whether the danmaku layer is visible, so the danmaku button can flip the layer and
     * its icon together.
     */
    private Boolean danmakuOn = true;
    @BindView(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    /**
     * Match id from the latest guess info. It is empty until showGuessInfo runs, and guess clicks
     * are reported only once it is set.
     */
    private String matchId = "";
    /**
     * Question list handed to the guess popup. showGuessInfo and handleCreateMessage replace it.
     */
    private ArrayList<Question_list> questions = new ArrayList<>();
    /**
     * True while guessing is open. In full screen, updateLayoutForMode shows the guess button only
     * when this is true.
     */
    private Boolean guessEnabled = false;
    private BaseDanmakuParser danmakuParser;
    private DanmakuContext danmakuContext;
    private InputDialog chatInputDialog;
    private UserInfoPanelHolder userInfoPanel;
    private GuessPopupWindow2 guessDialog;
    private GuessResultPopup guessResultDialog;
    private GiftPopup giftDialog;
    /**
     * Gift list stored by showBaseGiftList.
     */
    private ArrayList<BaseGift> giftList = new ArrayList<>();
    @BindView(R.id.linearLayoutSubClass) public FrameLayout mLinearLayoutSubClass;
    /**
     * Layout mode: true means the player fills the screen and the info area is hidden.
     */
    public boolean fullScreen = false;

    /**
     * Shows the bottom input bar only while the first (chat) tab is selected, so the commentary
     * tab gets the full height.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                bottom_scroll.setVisibility(View.VISIBLE);
            } else {
                bottom_scroll.setVisibility(View.GONE);

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Swaps the send button and the gift button depending on whether the message field holds text.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows the gift button and hides send. For example, when confrim_btn
            // clears the field after sending, the gift button comes back.
            if (TextUtils.isEmpty(s.toString())) {
                confrim_btn.setVisibility(View.GONE);
                gift_btn.setVisibility(View.VISIBLE);
                inputEmpty = true;
            } else {
                confrim_btn.setVisibility(View.VISIBLE);
                gift_btn.setVisibility(View.GONE);
                inputEmpty = false;
            }
        }
    };

    /**
     * Returns the presenter from getPresenter, so the base class and this activity share one
     * lazily built LiveRoomPresenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    LiveModelW liveModel;
    HomePageSimple homePage;
    HomePopup homePageDialog;

    /**
     * Entry point for other screens. The model travels as a Serializable extra under "live", which
     * initData reads back.
     */
    public static void start(Context context, LiveModelW liveModel) {
        Intent intent = new Intent(context, WatchNormalVActivity.class);
        intent.putExtra("live", liveModel);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {

    }

    /**
     * In full screen the player is paused and then resumed each time the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("","onresume---isFullScreen:" +  fullScreen);
        if (fullScreen) {
            LogUtil.debug("","-----player resume" );
            livePlayer.pause();
            livePlayer.resume();
        }

    }

    /**
     * Closes the gift popup when the activity leaves the foreground, so it is not left open over a
     * paused screen.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if (giftDialog!=null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }
    @Override
    protected void initData() {
        // liveModel must be read first, because every setup step below reads its fields and
        // setupPager passes it into both fragments.
        liveModel = (LiveModelW) getIntent().getSerializableExtra("live");
        setupPager();
        setupTitle();
        setupInput();
        setupDanmaku();
        // setupPlayer runs before updateLayoutForMode, which sizes the playerLayout that
        // setupPlayer looks up.
        setupPlayer();
        updateLayoutForMode();
        // The answer arrives in showGuessInfo when guessing is open, or in showGuessPending
        // otherwise.
        requestGuessInfo();
    }

    /**
     * Asks for the guess state for the room host. It is sent again after each successful bet so
     * the questions refresh.
     */
    public void requestGuessInfo() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                new String[]{liveModel.user_id}), "guess_info");
    }

    private void setupTitle() {
        match_title.setText(liveModel.title);
        // The big gift animation is a square as wide as the screen, for example 1080 by 1080
        // pixels on a display 1080 pixels wide.
        big_gift.getLayoutParams().width = AppConfig.screenWidth;
        big_gift.getLayoutParams().height = AppConfig.screenWidth;
    }

    private void setupPlayer() {
        playConfig = new TXLivePlayConfig();
        // The cache time adapts between 1 and 5 seconds rather than staying fixed.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5f);
        playConfig.setMinAutoAdjustCacheTime(1f);

        // The player is created only once, and later calls reuse it.
        if (livePlayer == null){
            livePlayer = new TXLivePlayer(this);
        }
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        loadingLayout = (RelativeLayout) findViewById(R.id.watchvhall_regain);
        playerLayout = (RelativeLayout) findViewById(R.id.palyer_layout);

        videoView.disableLog(true);
        // playStarted is reset just before the check, so the check comes down to the playType
        // test. With the default FLV type, playback starts on every setupPlayer call.
        playStarted = false;
        if (!playStarted && playType == TXLivePlayer.PLAY_TYPE_LIVE_FLV) {
            LogUtil.debug("","---->play:"  );

            playStarted = startPlay();
        }

        // The reload button hides the reload layout and restarts playback from scratch. It is used
        // after onPlayEvent has shown that layout.
        findViewById(R.id.watchvhall_gain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingVisibility(View.GONE);
                startPlay();
            }
        });
    }

    private void setupInput() {
        // Dialog for chat input in full screen, where the bottom field is hidden. Its text comes
        // back through onTextSend.
        chatInputDialog = new InputDialog(this, R.style.InputDialog, "0", false);
        chatInputDialog.setmOnTextSendListener(this);
        messageInput = (EditText)findViewById(R.id.et_input_message);
        messageInput.addTextChangedListener(inputWatcher);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
        messageInput.setCursorVisible(false);
        // The Done key hides the cursor and the soft keyboard. The listener returns true for every
        // editor action, so none reaches the default handling.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    messageInput.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            WatchNormalVActivity.this.getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });
        // Touches reach the field only for logged-in users with a bound phone. Otherwise the touch
        // is consumed and the failing check shows its prompt dialog.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Because of short-circuit evaluation, checkPhoneBound runs only when checkLogin
                // passes, so a guest sees only the login prompt.
                if(checkLogin() && checkPhoneBound()) {
                    messageInput.setCursorVisible(true);
                    return false;
                }

                return true;
            }
        });

        // Clears the field's own background so only the surrounding bar shows.
        messageInput.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.CLEAR);

        // The keyboard listener is attached to the decor view, so it runs on every layout pass of
        // the window, including when the soft keyboard opens or closes.
        View decor = getWindow().getDecorView();
        View bottom = findViewById(R.id.bottom_scroll);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(
                createKeyboardListener(decor, bottom));

        // Sends the bottom field's text to the chat fragment after trimming it and checking its
        // length. Text over 60 characters is refused with a toast and left in the field.
        confrim_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()){
                    String text = messageInput.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        showToast("");
                    } else {
                        // For example, 61 characters after trimming show the toast and return
                        // before the field is cleared, so the user can shorten the text.
                        if(text.length() > 60) {
                            showToast("\u8bf7\u8f93\u4e0d\u8981\u8d85\u8fc760\u4e2a\u5b57\u7b26");
                            return;
                        }
                        // Clearing the field before sending fires inputWatcher, which brings the
                        // gift button back.
                        messageInput.setText("");
                        // Takes the chat fragment as the first fragment the manager lists, which
                        // matches the order in which addPages adds the tabs.
                        try {
                            ((MsgNormalVFragment) getSupportFragmentManager().getFragments().get(0)).sendMessage(text);
                        } catch (NullPointerException n) {

                        }
                        messageInput.setCursorVisible(false);
                    }
                }
            }
        });

        // The gift popup is built once per activity and then reused. Each time it opens, the coin
        // balance is requested, and showResult writes it into the popup while the popup is
        // showing.
        gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    if (giftDialog == null) {
                        giftDialog = new GiftPopup(WatchNormalVActivity.this, liveModel.room_id+"", uiHandler, "intime");
                    }
                    getPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                    giftDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // Same action for the gift button that is shown in full screen.
        gift_btn_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    if (giftDialog == null) {
                        giftDialog = new GiftPopup(WatchNormalVActivity.this, liveModel.room_id+"", uiHandler, "intime");
                    }
                    getPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                    giftDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
    }

    // Pads the bottom bar by the height the soft keyboard takes from the window
    private ViewTreeObserver.OnGlobalLayoutListener createKeyboardListener(View decor, View bottom) {

        // Diff is the screen height minus the bottom of the visible window frame. For example, a
        // height of 1920 with the frame ending at 1100 gives a padding of 820, and a frame ending
        // at 1920 gives 0.
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decor.getWindowVisibleDisplayFrame(r);
                int Diff = decor.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom;
                if (Diff != 0) {
                    // Padding is set only when it changes, which avoids starting a new layout pass
                    // on every callback.
                    if (bottom.getPaddingBottom() != Diff) {
                        bottom.setPadding(0, 0, 0, Diff);
                    }
                } else {
                    // Padding falling back to zero means the keyboard has closed, so the cursor is
                    // hidden as well.
                    if (bottom.getPaddingBottom() != 0) {
                        bottom.setPadding(0, 0, 0, 0);
                        messageInput.setCursorVisible(false);
                    }
                }

            }
        };
    }

    private void setupPager() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Adapter for two tabs. setupPagerLimit then keeps both fragments alive off screen, so the
        // chat and commentary fragments this class casts stay in the fragment manager.
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),tabStrip, viewPager,2);
        setupPagerLimit();
        addPages(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageListener);
    }

    public void hideUi() {
        top_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);

    }

    public void showUi() {
        top_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
    }
    /**
     * Each tap on the video area flips uiHidden and hides or shows the top and bottom bars to
     * match.
     */
    @OnClick(R.id.liveView)
    void click_hide_ui(View view) {
        if(uiHidden == 0) {
            hideUi();
            uiHidden = 1;

        }else {
            showUi();
            uiHidden = 0;
        }

    }
    /**
     * Loading shows until showResultFor receives the "user_homepage_simple" result and opens the
     * profile popup, or until dispatchRequest hides it on an error.
     */
    @OnClick(R.id.ob_info_btn)
    void click_ob_info(View view) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"},
                new String[]{liveModel.user_id}), "user_homepage_simple");

    }

    /**
     * Opening the guess popup needs a login. A click report is sent only once a match id is known.
     */
    @OnClick(R.id.test_guess)
    void click_test_guess(View view) {
        if(checkLogin()){
            if (!TextUtils.isEmpty(matchId)) {
                ReportManager.getInstance(this).reportGuessClick(matchId);
            }
            // The popup is built on first open with the current questions and the balance fields
            // carried in liveModel. Later question changes reach it through setQuestions.
            if (guessDialog == null) {
                guessDialog = new GuessPopupWindow2(this, uiHandler);
                guessDialog.applyPanelSize();
                guessDialog.setQuestions(questions);
                guessDialog.setGuessIdAndBalance(liveModel.account_amount, liveModel.account_note);

            }
            // Refreshes the balance. showResult writes account_note into the guess popup while it
            // is showing.
            getPresenter().request(AppUtils.buildEmptyJsonBody(),LiveNormalPresenter.vcoinBalanceKey);
            guessDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void setupPagerLimit() {
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Binds the view and the listener, then starts the stream from liveModel.play_url. The
     * player's return code is only logged, and the method returns true whatever that code is.
     */
    public boolean startPlay() {
        String play_url = liveModel.play_url;
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);
        livePlayer.setConfig(playConfig);
        livePlayer.setAutoPlay(true);
        int result = livePlayer.startPlay(play_url, playType);
        LogUtil.debug("","result:" + result
        + "---url:" + play_url);
        // The loading spinner stays until onPlayEvent sees the play-begin or first-frame event.
        showLoading();

        return true;
    }

    /**
     * Stops recording and playback, and removes this activity as the listener so no more play
     * events arrive after a disconnect or the end of the stream.
     */
    private void stopPlay() {
        hideLoadingView();
        if (livePlayer != null) {
            livePlayer.stopRecord();
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        playStarted = false;
    }
    /**
     * Play-begin and the first I-frame hide the spinner, loading shows it, and a disconnect or the
     * end of the stream stops the player.
     */
    @Override
    public  void onPlayEvent(int event, Bundle param){
        if(event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
            hideLoadingView();
        }else if(event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END){
            stopPlay();
        }else if(event == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
            showLoading();
        }else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoadingView();
        }

        // Any negative event code shows the reload layout, whose button calls startPlay again.
        // Play-begin hides that layout.
        if(event < 0) {
            setLoadingVisibility(View.VISIBLE);
        }else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            setLoadingVisibility(View.GONE);
        }
    }

    public void setLoadingVisibility(int visibility) {
        loadingLayout.setVisibility(visibility);
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Only logs the video width and height from the status bundle.
        LogUtil.debug("",status.getInt("VIDEO_WIDTH") + "" + status.getInt("VIDEO_HEIGHT"));
    }

    /**
     * Tab order decides fragment order: index 0 is the chat fragment and index 1 is the commentary
     * fragment, and the casts throughout this class depend on that order.
     */
    protected void addPages(ViewPageFragmentAdapter adapter) {
        String[] titles={"",""};
        adapter.addTab(titles[0],"msg", MsgNormalVFragment.class, buildFragmentArgs("msg"));
        adapter.addTab(titles[1],"confirmed", NarrateFragmentNew.class, buildFragmentArgs("confirmed"));
    }
    /**
     * Both tabs get the same liveModel. For the commentary tab, type is first set to "LIVE" on the
     * activity's own liveModel object, so that field keeps the value for the rest of the activity.
     */
    private Bundle buildFragmentArgs(String type) {
        Bundle args = new Bundle();
        if (type.equals("msg")) {
            args.putSerializable("livemodel", liveModel);
        } else if (type.equals("confirmed")) {
            liveModel.type = "LIVE";
            args.putSerializable("livemodel", liveModel);

        }
        return args;
    }


    /**
     * Sizes the player and the reload widgets for the current mode and swaps which control buttons
     * show.
     */
    private void updateLayoutForMode() {

        if(fullScreen) {
            // In full screen the player takes the whole screen and the reload images use their
            // larger sizes.
            playerLayout.getLayoutParams().width = AppConfig.screenWidth;
            playerLayout.getLayoutParams().height = AppConfig.screenHeight;
            watchvhall_gain.getLayoutParams().width= 468;
            watchvhall_gain.getLayoutParams().height = 130;
            watchvhall_imag1.getLayoutParams().width = 295;
            watchvhall_imag1.getLayoutParams().height = 301;
            bottom_scroll.setVisibility(View.GONE);
            et_input_btn.setVisibility(View.VISIBLE);
            ob_info_btn.setVisibility(View.VISIBLE);
            gift_btn_h.setVisibility(View.VISIBLE);
            change_btn.setVisibility(View.GONE);
            test_guess_layout.setVisibility(View.VISIBLE);
            // The guess button appears only if guess info said guessing is open. Its enclosing
            // layout shows either way.
            if (guessEnabled){
                test_guess.setVisibility(View.VISIBLE);
            }
        }else {
            playerLayout.getLayoutParams().width = AppConfig.screenWidth ;
            // In the normal layout the height is a 16:9 box based on the width. For example, 1080
            // * 9 / 16 = 9720 / 16 = 607 after integer division.
            playerLayout.getLayoutParams().height = AppConfig.screenWidth * 9/16;
            watchvhall_gain.getLayoutParams().width= 351;
            watchvhall_gain.getLayoutParams().height = 97;
            watchvhall_imag1.getLayoutParams().width = 236;
            watchvhall_imag1.getLayoutParams().height = 241;
            bottom_scroll.setVisibility(View.VISIBLE);
            et_input_btn.setVisibility(View.GONE);
            ob_info_btn.setVisibility(View.GONE);
            gift_btn_h.setVisibility(View.GONE);
            change_btn.setVisibility(View.VISIBLE);
            // Guessing is reachable only in full screen, so both the button and its layout are
            // hidden here.
            test_guess.setVisibility(View.GONE);
            test_guess_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the frame animation of the loading image. The null check covers calls made before
     * setupPlayer has looked the image up.
     */
    private void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingImage.getDrawable()).start();
        }
    }

    private void hideLoadingView() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
        }
    }

    /**
     * Releases the danmaku view, stops the player and destroys the video view, setting each to
     * null so later callbacks find them gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_v_watch;
    }
    /**
     * Receives the numbered messages that popups post. Messages that arrive while the activity is
     * finishing are only logged.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                System.out.println("finish-------");
            } else {

            switch (msg.what) {
                // Messages 998 and 999 end the current gift effect and ask the chat fragment to
                // play the next queued gift. 999 also stops the big GIF drawable.
                case 998:
                    super_gift.setVisibility(View.GONE);
                    ((MsgNormalVFragment) getSupportFragmentManager().getFragments().get(0)).playNextGift();
                    break;

                case 999:
                    bigGiftDrawable.stop();
                    big_gift.setVisibility(View.GONE);
                    ((MsgNormalVFragment) getSupportFragmentManager().getFragments().get(0)).playNextGift();
                    break;

                // Message 1001 carries the gift parameter map from the gift popup. The room id is
                // added to it, the gift id and count are stored on the presenter, and the map is
                // sent as the send_gift_enhance request.
                case 1001:
                    showLoading("");
                    HashMap giftMap = (HashMap) msg.obj;
                    giftMap.put("room_id", liveModel.room_id);
                    getPresenter().setGiftParams((String) giftMap.get("gift_id"), (String) giftMap.get("gift_count"));
                    getPresenter().request(AppUtils.buildJsonBody(giftMap), "send_gift_enhance");
                    break;

                // Messages 8010 and 8011 show a message popup with the action key open_vip or
                // open_guard. Each popup receives uiHandler so it can post its own messages back
                // here.
                case 8010:
                    PlayMessagePopup vipPopup = new PlayMessagePopup(WatchNormalVActivity.this, "open_vip", "", "", "", "\u60a8\u8fd8\u4e0d\u662f\u793c\u7269\u4f1a\u5458\uff0c\u65e0\u6cd5\u8d60\u9001\u8be5\u793c\u7269\u3002", uiHandler);
                    vipPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    break;

                case 8011:
                    PlayMessagePopup guardPopup = new PlayMessagePopup(WatchNormalVActivity.this, "open_guard", "", "", "", "\u60a8\u8fd8\u4e0d\u662f\u4e3b\u64ad\u7684\u5b88\u62a4\uff0c\u65e0\u6cd5\u8d60\u9001\u8be5\u793c\u7269\u3002", uiHandler);
                    guardPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;

                // Message 8012 opens the web mall for this host and room.
                case 8012:
                    WebMallActivity.start(WatchNormalVActivity.this, liveModel.user_id, liveModel.room_id, "");
                    break;

                // Message 8013 opens member payment and reports a VIP detail view with the
                // member_gift source.
                case 8013:
                    MemberPayActivity.start(WatchNormalVActivity.this, "member_gift", "1", liveModel.user_id);
                    ReportManager.getInstance(WatchNormalVActivity.this).reportVipDetail("2", "member_gift");
                    break;

                // Message 8014 sends a bet with the option and amount held by the guess popup.
                // guessDialog is created only in click_test_guess, so this message is expected
                // from that popup.
                case 8014:
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount"},
                            new String[]{guessDialog.getSelectedOptionId(), guessDialog.getBetAmount()}), "guess_bet");

                    break;

                // Message 8016 opens a betting line from the popup's parameter map. Success comes
                // back in showGuessHold.
                case 8016:
                    Map<String, String> mapBetParams = guessDialog.getKpParams();
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount", "rate"},
                            new String[]{mapBetParams.get("kpdetailId"), mapBetParams.get("zAmount"), mapBetParams.get("zrate")}), "guess_hold");

                    break;

                // Message 8017 opens the top-up screen with request code 9180. When it returns
                // 9181, onActivityResult reads the new balance back.
                case 8017:
                    GuessPayActivity.startForResult(WatchNormalVActivity.this, 9180);
                    break;

                default:
                    break;

            }}
        }
    };

    /**
     * List adapter for the report reasons. It reuses recycled rows through a holder stored in the
     * row's tag, so each row's text view is looked up only once.
     */
    private class ReportAdapter extends BaseAdapter {
        String[] items;

        public ReportAdapter (String[] items) {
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
            ReportHolder holder;
            // A row is inflated only when there is none to recycle; otherwise the holder stored in
            // its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(WatchNormalVActivity.this).inflate(R.layout.report_item, null);
                holder = new ReportHolder();
                holder.text = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(holder);
            } else {
                holder = (ReportHolder)convertView.getTag();
            }

            holder.text.setText(items[position]);

            return convertView;
        }

        class ReportHolder {
            TextView text;
        }
    }


    /**
     * Toggles between full screen and the normal layout, hiding the info area when entering full
     * screen.
     */
    @OnClick(R.id.watchvhall_close)
    void clickManage(View view) {
        if (fullScreen) {
            fullScreen = false;
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
            updateLayoutForMode();
        }else {
            fullScreen = true;
            findViewById(R.id.info_layout).setVisibility(View.GONE);
            updateLayoutForMode();

        }
    }

    /**
     * Hides or shows the danmaku layer without clearing it, and swaps the button icon to match.
     */
    @OnClick(R.id.daimaku_btn)
    void click_danmaku(View view) {
        if(danmakuOn) {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_small_daimaku_off));
            mDanmakuView.hide();
            danmakuOn = false;
        }else {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_small_daimaku_on));
            mDanmakuView.show();
            danmakuOn = true;
        }

    }

    @OnClick(R.id.watchvhall_share)
    void click_share(View view) {
        showShareDialog();

    }
    /**
     * Full-screen chat input hides the bottom bar and opens the input dialog at the display's full
     * width with the keyboard up. showBottomLayout is the callback that shows the bar again.
     */
    @OnClick(R.id.et_input_btn)
    void click_input(View view) {
        if(checkLogin() && checkPhoneBound()) {
            bottom_layout.setVisibility(View.GONE);
            Display display = getWindowManager().getDefaultDisplay();
            Window dialogWindow = chatInputDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (display.getWidth());
            dialogWindow.setAttributes(lp);

            chatInputDialog.setCancelable(true);
            chatInputDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            chatInputDialog.show();

        }
    }
    /**
     * In full screen the close button returns to the normal layout; otherwise it leaves the room.
     */
    @OnClick(R.id.watchvhall_close2)
    void click_close(View view) {
        if (fullScreen) {
            fullScreen = false;
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
            updateLayoutForMode();
        }else {
            exitRoom();
        }
    }
    /**
     * Creates the LiveRoomPresenter on first use and stores it in the base class field, so
     * createPresenter and every request share one instance.
     */
    protected LiveRoomPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this);
        }
        return (LiveRoomPresenter) presenter;
    }


    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List d) {

    }

    @Override
    public void setData(List d) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Stops login prompts from stacking up. It is set while the dialog is open and cleared by
     * either of its buttons.
     */
    boolean loginPrompted = false;
    /**
     * Returns true only when user info exists and has a non-empty token. Otherwise it returns
     * false every time, and shows the login dialog only if one is not already open.
     */
    public boolean checkLogin(){
        MyUserInfo userInfo = getPresenter().getUserInfo(WatchNormalVActivity.this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            if (!loginPrompted) {
                loginPrompted = true;
                CommonDialog loginDialog = new CommonDialog(WatchNormalVActivity.this, R.style.dialog_commonTwo,false);
                loginDialog.applyWidth(loginDialog);
                loginDialog.setCancelable(false);
                loginDialog.setTitle("");
                loginDialog.setMessage("\u5f53\u524d\u6a21\u5f0f\u4e3a\u6e38\u5ba2\u6a21\u5f0f,\u662f\u5426\u767b\u5f55?");
                loginDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginPrompted = false;
                        dialog.dismiss();
                    }
                });
                // The positive button clears the flag, so a later check can prompt again, and then
                // opens the login screen.
                loginDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginPrompted  = false;
                        LoginActivity.startLogin(WatchNormalVActivity.this, false);
                        dialog.dismiss();
                    }
                });
                loginDialog.show();
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * The same one-dialog-at-a-time guard, here for the phone binding prompt.
     */
    boolean phonePrompted = false;
    /**
     * Returns true when the user has a phone number. Otherwise it prompts once to bind one and
     * returns false. Callers shown here run checkLogin first.
     */
    public boolean checkPhoneBound() {
        MyUserInfo userInfo = getPresenter().getUserInfo(WatchNormalVActivity.this);
        if (AppUiUtils.isEmptyOrNull(userInfo.user_phone)) {
            if (!phonePrompted) {
                phonePrompted = true;
                final CommonDialog commonDialog = new CommonDialog(WatchNormalVActivity.this, R.style.dialog_commonTwo, false);
                commonDialog.applyWidth(commonDialog);

                commonDialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
                commonDialog.setCancelable(false);
                commonDialog.setTitle("");
                commonDialog.setMessage("\u7ed1\u5b9a\u624b\u673a\u53f7\u53c2\u4e0e\u76f4\u64ad\u4e92\u52a8");
                commonDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phonePrompted = false;
                        dialog.dismiss();
                    }
                });
                commonDialog.setPositiveButton("",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phonePrompted = false;
                        dialog.dismiss();
                        RelevanceActivity.launch(WatchNormalVActivity.this);
                    }
                });
                commonDialog.show();
            }
            return false;
        } else {
            return true;
        }
    }
    /**
     * Back leaves full screen first. Only a second back press from the normal layout exits the
     * room.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen) {
            fullScreen = false;
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
            updateLayoutForMode();
        }else {
            exitRoom();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("","----->requestCode:" + requestCode);
        // Each request code is paired with one result code: 9182/9183 refreshes the guard state,
        // 9180/9181 updates the guess balance, and 9184/9185 from the host profile syncs follow
        // and guard.
        if (requestCode == 9182 && resultCode == 9183) {
            updateGuardState();
        } else if (requestCode == 9180 && resultCode == 9181) {
            if (guessDialog != null) guessDialog.setBalance(data.getStringExtra("account_note"));
        } else if (requestCode == 9184 && resultCode == 9185) {
            // A follow value of "1" or "0" updates the state; any other value leaves it unchanged.
            if (data.getStringExtra("follow").equals("1")) {
                updateFollowState("1");
            } else if (data.getStringExtra("follow").equals("0")) {
                updateFollowState("0");
            }

            if (data.getStringExtra("guard").equals("1")) {
                updateGuardState();
            }
        }
        // Code 201 is checked without looking at the result code, and it rejoins the chat room.
        if (requestCode == 201) {
            LogUtil.debug("","");
            joinChatRoom();
        }


    }

    /**
     * Stores the new follow flag on liveModel and on the cached profile, then updates each place
     * that shows it: the profile popup, the user info panel and the commentary fragment.
     */
    public void updateFollowState(String room_user_followed) {
        liveModel.room_user_followed =  room_user_followed;
        if (homePage != null) homePage.isFollow = room_user_followed;
        if (homePageDialog != null && homePageDialog.isShowing()) {
            if ("0".equals(room_user_followed)) {
                homePageDialog.followButton.setText("");
                // The follower count is kept as a string and adjusted by one, so "12" becomes "11"
                // on unfollow or "13" on follow. This happens only while the profile popup is
                // showing.
                homePage.follow_count = (Integer.parseInt(homePage.follow_count) - 1) + "";
                homePageDialog.fansFollowText.setText("" + homePage.follow_count);
            } else if ("1".equals(room_user_followed)) {
                homePageDialog.followButton.setText("");
                homePage.follow_count = (Integer.parseInt(homePage.follow_count) + 1) + "";
                homePageDialog.fansFollowText.setText("" + homePage.follow_count);
            }

        }

        // The panel's text colour switches between yellow for not followed and gray for followed.
        if (userInfoPanel != null) {
            if ("0".equals(room_user_followed)) {
                userInfoPanel.followText.setText("");
                userInfoPanel.followText.setTextColor(getResources().getColor(R.color.main_yellow));
            } else if ("1".equals(room_user_followed)) {
                userInfoPanel.followText.setText("");
                userInfoPanel.followText.setTextColor(getResources().getColor(R.color.my_gray));
            }
        }

        ((NarrateFragmentNew)getSupportFragmentManager().getFragments().get(1)).setFollowState(room_user_followed);
    }

    /**
     * Marks the host as guarded. liveModel.isGuard is set only when the panel exists, while the
     * commentary fragment is told in every case.
     */
    public void updateGuardState() {
        if (userInfoPanel != null) {
            userInfoPanel.guardText.setText("");
            userInfoPanel.guardText.setTextColor(getResources().getColor(R.color.my_gray));
            liveModel.isGuard = "1";
        }

        ((NarrateFragmentNew)getSupportFragmentManager().getFragments().get(1)).markGuarded();

    }


    /**
     * Reports the room entry, reloads the chat fragment's group conversation, and then joins the
     * IM group. A failed join only shows a toast.
     */
    public void joinChatRoom() {
        reportRoomEnter();
        ((MsgNormalVFragment)getSupportFragmentManager().getFragments().get(0)).imManager.reloadGroupConversation();

        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("","join_im_succ:" + liveModel.im_id);
            }
        });
    }

    private void reportRoomEnter() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                new String[]{liveModel.user_id}), "room_enter");
    }

    /**
     * Handles successful tagged requests: follow and unfollow update the state, and the profile
     * result opens the popup. Loading is hidden first for every tag.
     */
    @Override
    public void showResultFor(Object result, String tag) {
        hideLoading();

         if (tag.equals("follow_enhance")) {
            showToast("");
             updateFollowState("1");
        } else if (tag.equals("un_follow_enhance")) {
            showToast("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
             updateFollowState("0");
        } else if (tag.equals("user_homepage_simple")) {
            showHomePage((HomePageSimple) ((BaseEntity) result).result_json);
         }

    }

    @Override
    public void dispatchRequest(ApiException e, String tag) {
        // A gift send that fails with code "-14" also shows a dialog whose positive button leads
        // to the account screen. The error message is shown as a toast for every tag.
        if ((tag.equals("send_gift_enhance") || tag.equals("send_gift_match")) && e.getCode().equals("-14")) {
            CommonDialog goRechargeDialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            goRechargeDialog.applyWidth(goRechargeDialog);
            goRechargeDialog.setCancelable(false);
            goRechargeDialog.setTitle("");
            goRechargeDialog.setMessage("\u60a8\u7684\u8d26\u6237\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c\u3002");
            goRechargeDialog.setNegativeButton("", null);
            goRechargeDialog.setYellowPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                   AccountActivity.start(WatchNormalVActivity.this);
                }
            });
            goRechargeDialog.show();
        }
        showToast(e.getMessage());
        hideLoading();
    }

    /**
     * Receives the account balance requested before the gift or guess popup opened, and writes it
     * into whichever of them is showing.
     */
    @Override
    public void showResult(Object result) {
        AccountModel accountModel = (AccountModel) result;
        if (giftDialog!=null && giftDialog.isShowing()) {
            giftDialog.setPrice(accountModel.vcoin_balance);
        }

        if (guessDialog!=null && guessDialog.isShowing()) {
            guessDialog.setBalance(accountModel.account_note);
        }

    }

    @Override
    public void showNotice(String notice) {
        hideLoading();
        if (!TextUtils.isEmpty(notice)) {
            showToast(notice);
        }

    }

    /**
     * When guessing is open, shows the button, keeps the match id for click reports and replaces
     * the questions, pushing them into the popup if it already exists.
     */
    @Override
    public void showGuessInfo(Object result) {
        test_guess.setVisibility(View.VISIBLE);
        guessEnabled = true;
        Result_json guess = (Result_json) result;
        matchId  = guess.getMatch_id()+"";
        questions = (ArrayList<Question_list>) guess.getQuestion_list();
        if (guessDialog !=null) {
            guessDialog.setQuestions(questions);
        }
    }

    /**
     * When guessing is not open, hides the button and clears the flag so full screen will not show
     * it.
     */
    @Override
    public void showGuessPending(String notice) {
        test_guess.setVisibility(View.GONE);
        guessEnabled = false;
    }

    /**
     * After a bet, the balance is updated and guess info is fetched again to refresh the
     * questions.
     */
    @Override
    public void showGuessBet(Object result) {
        GuessBet finish = (GuessBet)result;
        ToastUtils.show(this, "\u62bc\u6ce8\u6210\u529f\uff01\uff01\uff01");
        guessDialog.setBalance(finish.getAccount_note() + "");
        requestGuessInfo();
    }

    /**
     * After a betting line opens, the balance from the result goes into the guess popup.
     */
    @Override
    public void showGuessHold(Object result) {
        GuessHold finish = (GuessHold)result;
        ToastUtils.show(this, "\u5f00\u76d8\u6210\u529f\uff01\uff01\uff01");
        guessDialog.setBalance(finish.getAccount_note() + "");
    }

    @Override
    public void showBaseGiftList(Object result) {
        giftList = (ArrayList<BaseGift>) result;
    }

    @Override
    public void showBetMessage(String message) {
        showToast(message);
    }

    @Override
    public void showFightJudgeList(Object result) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Fills a new profile popup from the result and wires its report, home and follow buttons.
     * homePage stays cached so updateFollowState can adjust its counts.
     */
    public void showHomePage(HomePageSimple result) {
        homePage = result;
        homePageDialog = new HomePopup(WatchNormalVActivity.this);
        homePageDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL,0,0);
        homePageDialog.nameText.setText(homePage.user_nick);
        homePageDialog.signatureText.setText(homePage.user_log);
        homePageDialog.fansFollowText.setText(homePage.follow_count + "");
        homePageDialog.fansText.setText(homePage.fans_count + "");
        // An empty frame id or "0" means no frame icon; any other value is parsed into the level
        // number that picks the icon.
        if (!TextUtils.isEmpty(homePage.app_frame_id) && !homePage.app_frame_id.equals("0")) {
            int levelId = Integer.valueOf(homePage.app_frame_id);
            homePageDialog.headBgIcon.setImageResource(AppUiUtils.getLevelIconId(WatchNormalVActivity.this,levelId));
        }

        // Report opens a popup listing reportItems. Picking one sends that text together with the
        // profile's user id as an inform request, then closes the list.
        homePageDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReportPopup reportPopup = new ReportPopup(WatchNormalVActivity.this);
                reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
                ReportAdapter adapter =  new ReportAdapter(reportItems);
                reportPopup.reportList.setAdapter(adapter);
                reportPopup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"content", "inform_user_id"},
                                new String[]{reportItems[position], homePage.user_id}), "inform");

                        reportPopup.dismiss();
                    }
                });
            }
        });

        // The level text is parsed as an int to choose the rank background.
        if (!AppUiUtils.isEmptyOrNull(homePage.level_viewer)) {
            homePageDialog.levelText.setText(result.level_viewer+"");
            int level= Integer.parseInt(homePage.level_viewer);
            AppUiUtils.setRankBackground(homePageDialog.levelText, level);
        }

        AppUtils.setImageFromUri(homePageDialog.headIcon, homePage.user_icon);
        // Sex "1" gets the male icon; any other value gets the female icon.
        if (homePage.user_sex.equals("1")) {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }

        // The host's own profile opens for a result with code 9184, so follow and guard changes
        // made there come back through onActivityResult. Other users' profiles open without a
        // result.
        homePageDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    if (WatchNormalVActivity.this.homePage.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPageForResult(WatchNormalVActivity.this, WatchNormalVActivity.this.homePage.user_id,"live",  liveModel.room_id, 9184);
                    } else {
                        HomePageActivity.startPage(WatchNormalVActivity.this, WatchNormalVActivity.this.homePage.user_id,"live", "");

                    }

                }
            }
        });

        // isFollow "0" picks one button label and any other value picks the other.
        if (homePage.isFollow.equals("0")) {
            homePageDialog.followButton.setText("");
        } else {
            homePageDialog.followButton.setText("");
        }

        // Follow toggles on the cached flag. If followed, it sends an unfollow with type 0;
        // otherwise it sends a follow with type 1, adding room_id only when the profile is the
        // room host. Results arrive in showResultFor.
        homePageDialog.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    if (WatchNormalVActivity.this.homePage.isFollow.equals("1")) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"},
                            new String[]{"0", result.user_id}), "un_follow_enhance");
                    } else {
                        if (WatchNormalVActivity.this.homePage.user_id.equals(liveModel.user_id)) {
                            showLoading("");
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"},
                                    new String[]{"1", result.user_id,liveModel.room_id}), "follow_enhance");
                        } else {
                            showLoading("");
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"},
                                    new String[]{"1", result.user_id}), "follow_enhance");
                        }
                    }
                }

            }
        });


    }

    /**
     * Applies the same empty and 60-character checks as the send button, here to text from the
     * full-screen input dialog.
     */
    @Override
    public void onTextSend(String input) {
            if(TextUtils.isEmpty(input)) {
                showToast("");
            } else {
                if(input.length() > 60) {
                    showToast("\u8bf7\u8f93\u4e0d\u8981\u8d85\u8fc760\u4e2a\u5b57\u7b26");
                    return;
                }
                try {
                    ((MsgNormalVFragment) getSupportFragmentManager().getFragments().get(0)).sendMessage(input);
                } catch (NullPointerException n) {

                }
            }
    }

    /**
     * Shows the bottom bar again after click_input hid it while the input dialog was open.
     */
    @Override
    public void showBottomLayout() {
        bottom_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(NarrateDataModel dataModel) {

    }

    /**
     * The commentary fragment reports follow changes here so the rest of the screen stays in step.
     */
    @Override
    public void onFollowChanged(String tag) {
        updateFollowState(tag);
    }

    /**
     * Each share button passes its own platform key with the room image, room id, room kind and
     * host nickname, then closes the popup.
     */
    private void showShareDialog() {
        final SharePopup sharePopup = new SharePopup(WatchNormalVActivity.this);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,0);

        sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("Wechat", liveModel.image, liveModel.room_id, "GENERAL_ROOM", liveModel.user_nick, "");
                sharePopup.dismiss();

            }
        });
        sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("WechatMoments", liveModel.image, liveModel.room_id, "GENERAL_ROOM", liveModel.user_nick, "");
                sharePopup.dismiss();
            }
        });
        sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("SinaWeibo", liveModel.image, liveModel.room_id, "GENERAL_ROOM", liveModel.user_nick, "");
                sharePopup.dismiss();
            }
        });

        sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QQ", liveModel.image, liveModel.room_id, "GENERAL_ROOM", liveModel.user_nick, "");
                sharePopup.dismiss();
            }
        });

        sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFightResult("QZone", liveModel.image, liveModel.room_id, "GENERAL_ROOM", liveModel.user_nick, "");
                sharePopup.dismiss();
            }
        });


    }

    /**
     * Sends room_close and finishes at once, without waiting for the answer.
     */
    public void exitRoom() {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"},
                new String[]{liveModel.room_id}), "room_close");
        finish();
    }

    /**
     * Lets fragments and popups post messages to uiHandler.
     */
    @Override
    public Handler getHandler() {
        return uiHandler;
    }



    /**
     * On a "clear" message, shows the result popup (built once and then reused) and writes the new
     * balance into the guess popup if it exists.
     */
    public void handleClearMessage(CustomMessage msg) {
        if (msg.type.equals("clear")) {
            if (guessResultDialog == null) {
                guessResultDialog = new GuessResultPopup(this);

            }
            guessResultDialog.setMessage(msg.text);
            // The popup is shown only if it is not already open, so a second message just updates
            // its text.
            if (!guessResultDialog.isShowing())guessResultDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            if (guessDialog!=null)
            guessDialog.setBalance(msg.account_note);
        }
    }

    /**
     * A "create" message opens guessing. The questions in the message replace the current ones
     * whatever the message type is.
     */
    public void handleCreateMessage(CustomMessage msg) {
        if (msg.type.equals("create")) {
            test_guess.setVisibility(View.VISIBLE);
            guessEnabled = true;
        }
        questions = (ArrayList<Question_list>) msg.info.getQuestion_list();
        if (guessDialog!=null){
            guessDialog.setQuestions(questions);
        }
    }

    /**
     * Configures the danmaku context, builds a parser from a bundled raw file and prepares the
     * view. The view starts drawing only in the prepared callback.
     */
    private void setupDanmaku() {

        // Scrolling danmaku show at most 5 lines
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

        // Prevent overlapping for scrolling and top danmaku
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();

        // Uses stroked text with width 3, no merging of duplicate items, scroll speed and text
        // size both scaled by 1.2, and cacheProxy called before spanned items are drawn.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheProxy)
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {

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
                    // start runs only once the parser has prepared, so drawing never begins before
                    // the data is loaded.
                    mDanmakuView.start();
                }
            });
            // A click on the danmaku layer is consumed when at least one item was hit; clicks on
            // the view itself pass through.
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    final BaseDanmaku latest = danmakus.last();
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
            // Turns the drawing cache on; the frame counter stays hidden.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }
    /**
     * Hooks into span caching. For any item whose text is Spanned, a worker thread loads an icon
     * once, stores it in mDrawable, and swaps the item's text for an icon span.
     */
    private BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {

        // Shared across calls. The first successful load fills it, and later items reuse it
        // without fetching again.
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {

                new Thread() {

                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        // Read once into a local, so a load by another thread partway through does
                        // not change the drawable this run uses.
                        Drawable drawable = mDrawable;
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
                                // The stream is closed whether the load succeeded or failed. A
                                // failure leaves drawable null and the item unchanged.
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null) {
                            // The icon is drawn at 100 by 100 pixels.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = createIconSpan(drawable);
                            danmaku.text = spannable;
                            if (mDanmakuView != null) {
                                // invalidateDanmaku redraws the item with its new text. The null
                                // check covers the view having been released in onDestroy while
                                // the thread was running.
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
     * Builds text whose placeholder word is fully covered by an ImageSpan, so the icon is drawn in
     * place of those characters, then spans a background colour over the whole text.
     */
    private SpannableStringBuilder createIconSpan(Drawable drawable) {
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        ImageSpan span = new ImageSpan(drawable);
        // The image span covers all 6 characters of the placeholder. Inclusive-exclusive means
        // text appended at the end is not absorbed into the image.
        spannable.setSpan(span, 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append("");
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("")), 0
                , spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Adds one right-to-left scrolling item timed 1200 ms after the view's current time. It does
     * nothing if the factory returns null or the view has been released.
     */
    public void addDanmaku(boolean islive, String text, int color) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        // Text size scales with density: 16 * (3.0 - 0.6) = 38.4 at a density of 3.0, and 16 *
        // (2.0 - 0.6) = 22.4 at 2.0.
        danmaku.textSize = 16 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = color;
        // Shadow and border are transparent, so only the stroke style set in setupDanmaku outlines
        // the text.
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * A null stream gives a parser that produces an empty list. Otherwise the library's Bili
     * loader reads the stream and its data goes to a BiliDanmukuParser.
     */
    private BaseDanmakuParser createDanmakuParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return createEmpty();
                }
                protected Danmakus createEmpty() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        // A malformed file only prints the error; the parser is still built from whatever data the
        // loader holds.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }
}
