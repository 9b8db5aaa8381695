/*
 * Runs a live-stream viewing room: it plays the stream URL from the "live" intent extra through a
 * TXLivePlayer, overlays scrolling danmaku, and hosts a message tab and a narrate tab whose
 * fragments are reached by index 0 and 1. Every server call goes through the shared
 * LiveRoomPresenter as a request with a string tag, and replies come back through the LiveRoomView
 * callbacks (showResultFor, showResult, showGuessInfo, dispatchRequest and others), which update
 * popups and views. Gift, guess and prompt popups, and OrientationManager, talk back through the
 * single messageHandler by integer message codes. initData must run first because every other
 * method reads liveModel, and the fullScreen flag set in onConfigurationChanged decides the
 * layout, the gift popup type and what close and back do.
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
import android.text.Spannable;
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
import com.draledex.game.page.live.normal.pagerinfo.MsgNormalHFragment;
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
import com.draledex.game.widget.gift.FrameAnimator;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.draledex.game.widget.gift.GiftPopup;
import com.draledex.game.widget.gift.HorizontalGiftPopup;
import com.draledex.game.widget.guess.GuessBet;
import com.draledex.game.widget.guess.GuessHold;
import com.draledex.game.widget.guess.GuessPopupWindow2;
import com.draledex.game.widget.guess.GuessResultPopup;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WatchNormalHActivity extends BaseMVPActivity implements LiveRoomView, NarrateFragmentNew.NarrateListener,
        InputDialog.OnTextSendListener, ITXLivePlayListener {
    /**
     * Rows of the report list shown by ReportAdapter; the text at the tapped position is sent as
     * the "content" field of the inform request, so list row and request value share one index.
     */
    private static final String[] REPORT_ITEMS = {"", "",
            "", "", ""};
    private RelativeLayout playerLayout;
    private TXLivePlayer livePlayer = null;
    /**
     * Set from startPlay's return in initPlayer and cleared by stopPlay.
     */
    private boolean playStarted;
    /**
     * Passed to livePlayer.startPlay as the play type; initPlayer starts playback only while it
     * equals 1.
     */
    private int playType = 1;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig playConfig;
    private ImageView loadingImage;
    private BaseDanmakuParser danmakuParser;
    private DanmakuContext danmakuContext;
    /**
     * Portrait input field; inputWatcher swaps the confirm and gift buttons as its text becomes
     * empty or non-empty.
     */
    public EditText messageInput;
    /**
     * Full-width input dialog opened from et_input_btn in landscape; its text arrives in
     * onTextSend.
     */
    private InputDialog inputDialog;
    /**
     * The popups below are created on first use and reused; dismissDialogs and onPause close the
     * ones that are showing.
     */
    private NarratePopup followCardDialog;
    private GuessPopupWindow2 guessBetDialog;
    private GuessResultPopup guessResultDialog;
    private GiftPopup giftDialog;
    private HorizontalGiftPopup giftDialogHorizontal;
    @BindView(R.id.confrim_btn)
    Button confrim_btn;
    @BindView(R.id.gift_btn)
    ImageView gift_btn;
    @BindView(R.id.gift_btn_h)
    ImageView gift_btn_h;
    @BindView(R.id.iv_gif)
    public SimpleDraweeView iv_gif;
    @BindView(R.id.tv_message)
    public TextView tv_message;
    @BindView(R.id.gift_layout1)
    public GiftFrameLayout giftFrameLayout1;
    @BindView(R.id.gift_layout2)
    public GiftFrameLayout giftFrameLayout2;
    @BindView(R.id.sv_danmaku)
    IDanmakuView mDanmakuView;
    @BindView(R.id.daimaku_btn)
    ImageView iv_play_dm;
    @BindView(R.id.lock_kcreen)
    ImageView lock_kcreen;
    @BindView(R.id.match_title)
    TextView match_title;
    @BindView(R.id.linearLayoutSubClass)
    public FrameLayout mLinearLayoutSubClass;
    @BindView(R.id.watchvhall_gain)
    TextView watchvhall_gain;
    @BindView(R.id.watchvhall_imag1)
    ImageView watchvhall_imag1;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    @BindView(R.id.guess_layout)
    LinearLayout guess_layout;
    @BindView(R.id.bottom_scroll)
    LinearLayout bottom_scroll;
    @BindView(R.id.test_fight)
    ImageView test_fight;
    @BindView(R.id.test_guess)
    ImageView test_guess;
    @BindView(R.id.et_input_btn)
    TextView et_input_btn;
    @BindView(R.id.ob_info_btn)
    ImageView ob_info_btn;
    @BindView(R.id.change_btn)
    ImageView change_btn;
    /**
     * Retry overlay: onPlayEvent shows it for negative event codes, and its button restarts
     * playback.
     */
    RelativeLayout regainLayout;
    //    特效
    public FrameAnimator giftAnimator;
    @BindView(R.id.super_gift)
    public SimpleDraweeView super_gift;
    @BindView(R.id.big_gift)
    public GifImageView big_gift;
    /**
     * messageHandler case 999 calls stop() on it with no null check, so it has to be set before
     * that message is posted.
     */
    public GifDrawable bigGiftDrawable;
    LiveModelW liveModel;
    HomePageSimple homePageInfo;
    HomePopup homePageDialog;
    /**
     * Mirrors whether messageInput is empty; kept up to date by inputWatcher.
     */
    public boolean inputEmpty = true;
    /**
     * 0 while the top, bottom and guess bars are visible, 1 after click_hide_ui has hidden them.
     */
    public int hideUiState = 0;
    private Boolean danmakuOn = true;
    /**
     * Flipped by click_lock_kcreen and reset to false by OrientationManager.MSG_UNLOCKED in
     * messageHandler.
     */
    private Boolean screenLocked = false;
    /**
     * Lets MSG_LOCKED_TURN flash the lock button once; it stays false until MSG_TURN_BACK sets it
     * back to true.
     */
    private Boolean lockCanShow = true;
    /**
     * Empty until showGuessInfo fills it; click_test_guess reports a guess click only when it is
     * non-empty.
     */
    private String matchId = "";
    /**
     * Replaced as a whole by showGuessInfo and handleCreateMessage, and passed to guessBetDialog
     * when that popup exists.
     */
    private ArrayList<Question_list> questions = new ArrayList<Question_list>();
    /**
     * Remembers that a guess is open, so updateLayoutForOrientation can show test_guess again
     * after a switch to landscape.
     */
    private Boolean hasGuess = false;
    private ArrayList<BaseGift> gifts = new ArrayList<BaseGift>();
    /**
     * True in landscape. It decides whether close and back open the manage menu or leave the room,
     * which gift popup opens, and which sizes updateLayoutForOrientation applies.
     */
    public boolean fullScreen = false;

    @Override
    protected BaseRequest createPresenter() {
        // getRoomPresenter creates the presenter lazily and stores it in the shared field, so this
        // method and every later request use the same instance.
        return getRoomPresenter();
    }

    @OnClick(R.id.close)
    void click_close(View v) {
        // In landscape, close opens OrientationManager's manage menu instead of leaving. In
        // portrait, closeRoom sends room_close and finishes.
        if (fullScreen) {
            OrientationManager.getInstance(this).showManageMenu();
        } else {
            closeRoom();
        }
    }

    @OnClick(R.id.match_info_text)
    void clickManage(View v) {
        OrientationManager.getInstance(this).showManageMenu();
    }

    @OnClick(R.id.et_input_btn)
    void click_input(View v) {
        // The && short-circuits, so the phone-binding prompt can appear only for a user who
        // already passed the login check.
        if (checkLogin() && checkPhoneBound()) {
            // Hidden while the dialog is up; showBottomLayout makes it visible again.
            bottom_layout.setVisibility(View.GONE);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = inputDialog.getWindow()
                    .getAttributes();
            // Sets the dialog window to the full display width so the input spans the screen.
            p.width = display.getWidth();
            inputDialog.getWindow().setAttributes(p);
            inputDialog.setCancelable(true);
            // SOFT_INPUT_STATE_VISIBLE opens the keyboard together with the dialog.
            inputDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            inputDialog.show();
        }
    }

    @OnClick(R.id.share)
    void click_share(View v) {
        showShareDialog();
    }

    @OnClick(R.id.lock_kcreen)
    void click_lock_kcreen(View v) {
        // Each tap flips screenLocked and swaps the icon between the locked and unlocked images.
        if (screenLocked) {
            OrientationManager.getInstance(this).setScreenLock(true);
            lock_kcreen.setImageResource(R.mipmap.ic_lockscreen_no);
            screenLocked = false;
        } else {
            OrientationManager.getInstance(this).setScreenLock(false);
            screenLocked = true;
            lock_kcreen.setImageResource(R.mipmap.ic_lockscreen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches set fullScreen before calling updateLayoutForOrientation, because that
        // method branches on the flag. Both end with dismissDialogs so no popup stays open across
        // the switch.
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen = false;
            findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
            updateLayoutForOrientation();
            lock_kcreen.setVisibility(View.GONE);
            dismissDialogs();

        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
            findViewById(R.id.info_layout).setVisibility(View.GONE);
            updateLayoutForOrientation();
            lock_kcreen.setVisibility(View.VISIBLE);
            // Message 8018 hides the lock button, so in landscape it stays visible for 2000 ms
            // after each rotation.
            Message tmpMsg = new Message();
            tmpMsg.what = 8018;
            messageHandler.sendMessageDelayed(tmpMsg, 2000);
            dismissDialogs();
        }
    }

    /**
     * Closes only the guess, follow-card and two gift popups; guessResultDialog and homePageDialog
     * are left as they are.
     */
    private void dismissDialogs() {
        if (guessBetDialog != null && guessBetDialog.isShowing()) {
            guessBetDialog.dismiss();
        }
        if (followCardDialog != null && followCardDialog.isShowing()) {
            followCardDialog.dismiss();
        }
        if (giftDialogHorizontal != null && giftDialogHorizontal.isShowing()) {
            giftDialogHorizontal.dismiss();
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }

    }

    @OnClick(R.id.daimaku_btn)
    void click_danmaku(View v) {
        // hide() and show() only change visibility. addDanmaku keeps adding items while comments
        // are hidden.
        if (danmakuOn) {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_small_daimaku_off));
            mDanmakuView.hide();
            danmakuOn = false;
        } else {
            iv_play_dm.setImageDrawable(getResources().getDrawable(R.mipmap.ic_small_daimaku_on));
            mDanmakuView.show();
            danmakuOn = true;
        }
    }

    @OnClick(R.id.ob_info_btn)
    void click_ob_info(View v) {
        // The loading indicator stays up until showResultFor handles "user_homepage_simple" by
        // opening the streamer's card, or until dispatchRequest reports an error.
        showLoading("");
        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"user_id"},
                new String[]{liveModel.user_id}),
                "user_homepage_simple");
    }

    @OnClick(R.id.test_guess)
    void click_test_guess(View v) {
        // On the first tap the popup is built with the current questions and balance; later data
        // reaches it through setQuestions and setBalance.
        if (checkLogin()) {
            if (!TextUtils.isEmpty(matchId)) {
                ReportManager.getInstance(this).reportGuessClick(matchId);
            }
            if (guessBetDialog == null) {
                guessBetDialog = new GuessPopupWindow2(this, messageHandler);
                guessBetDialog = new GuessPopupWindow2(this, messageHandler);
                guessBetDialog.setQuestions(questions);
                guessBetDialog.setGuessIdAndBalance(liveModel.account_amount, liveModel.account_note);
            }
            // The balance reply arrives later in showResult, which updates only popups that are
            // showing. The popup is shown right after this request, so it is open when the reply
            // lands.
            getRoomPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
            guessBetDialog.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Left empty; setup happens in initData.
     */
    @Override
    protected void initViews() {


    }

    @Override
    protected void initData() {

        // Filled by the static start method under the "live" key. Every init step below
        // dereferences liveModel, so the activity needs this extra.
        liveModel = (LiveModelW) getIntent().getSerializableExtra("live");
        // The order matters. initTabs builds fragment arguments from liveModel.
        // updateLayoutForOrientation sizes playerLayout, which initPlayer looks up, so it must
        // come after initPlayer.
        initTabs();
        initTitle();
        initInput();
        initDanmaku();
        initPlayer();
        updateLayoutForOrientation();
        // Asks the server about an open guess for this streamer; the reply is handled by the guess
        // callbacks such as showGuessInfo.
        requestGuessInfo();
        ob_info_btn.setImageResource(R.mipmap.ic_common_info);
        // Lets OrientationManager post MSG_LOCKED_TURN, MSG_TURN_BACK and MSG_UNLOCKED into
        // messageHandler.
        OrientationManager.getInstance(this).setHandler(messageHandler);

    }

    /**
     * Called once from initData and again after each successful bet in showGuessBet, so the
     * question list reflects the latest state.
     */
    public void requestGuessInfo() {
        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"room_user_id"},
                        new String[]{liveModel.user_id}),
                "guess_info");
    }

    private void initTitle() {
        match_title.setText(liveModel.title);
        // Makes the big gift view a square as wide as the display.
        big_gift.getLayoutParams().width = AppConfig.displayWidth;
        big_gift.getLayoutParams().height = AppConfig.displayWidth;
    }

    private void initPlayer() {
        // livePlayer for live
        playConfig = new TXLivePlayConfig();
        // The player cache time adjusts itself between 1 and 5 seconds.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5);
        playConfig.setMinAutoAdjustCacheTime(1);
        // An existing player is reused and only gets its configuration applied again.
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
        }

        //加载动画、重试按钮、直播窗口
        livePlayer.setConfig(playConfig);
        livePlayer.setRenderMode(0);//设置画面填充模式
        playerView = (TXCloudVideoView) this.findViewById(R.id.video_view);
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        //  重试按钮
        regainLayout = (RelativeLayout) findViewById(R.id.watchvhall_regain);
        playerLayout = (RelativeLayout) findViewById(R.id.palyer_layout);
        playerView.disableLog(true);
        // playStarted is cleared just before the check, so playback starts here whenever playType
        // is 1.
        playStarted = false;
        //播放类型
        if (!playStarted) {
            if (playType == 1) {
                LogUtil.debug("", "---->play:");
                playStarted = startPlay();
            }
        }

        // 点击重试逻辑

        findViewById(R.id.watchvhall_gain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Hides the overlay and calls startPlay again. startPlay re-attaches the view and
                // the listener that stopPlay removed.
                setRegainVisibility(View.GONE);
                startPlay();
            }
        });
    }

    private void initInput() {
        // Text sent from this dialog arrives in onTextSend, because the activity registers itself
        // as the listener.
        inputDialog = new InputDialog(this,
                R.style.InputDialog, "0", false);
        inputDialog.setmOnTextSendListener(this);
        messageInput = (EditText) this.findViewById(R.id.et_input_message);
        messageInput.addTextChangedListener(inputWatcher);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The cursor stays hidden until the touch listener shows it for a user who passed both
        // checks.
        messageInput.setCursorVisible(false);
        /**
         * 监听软件盘，完成键
         */
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // On IME_ACTION_DONE, hides the cursor and the keyboard. Returning true consumes
                // every editor action, not only DONE.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    messageInput.setCursorVisible(false);
                    // 点了完成之后要隐藏软键盘
                    ((InputMethodManager) WatchNormalHActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(WatchNormalHActivity.this
                                            .getCurrentFocus().getApplicationWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        // 设置输入框ontouchlistener，让触摸时光标闪烁
        messageInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so guests and users without a bound phone
                // can't focus the field. Returning false lets EditText handle the touch normally.
                if (checkLogin() && checkPhoneBound()) {
                    messageInput.setCursorVisible(true);
                    return false;
                } else {
                    return true;
                }
            }
        });
        // A color filter in PorterDuff CLEAR mode erases the field's background drawable.
        messageInput.getBackground().setColorFilter(
                getResources().getColor(R.color.transparent),
                PorterDuff.Mode.CLEAR);
        // 监听软键盘高度
        final View decorView = getWindow().getDecorView();
        final View mRootView = findViewById(R.id.bottom_scroll);
        // Keyboard height is the screen height minus the bottom of the visible frame. For example,
        // screen 1920 and visible bottom 1200 pad bottom_scroll by 720 so the input bar sits above
        // the keyboard; a difference of 0 removes the padding and hides the cursor.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Reused on every layout pass instead of allocating a new Rect.
                    Rect r = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = decorView.getContext()
                                .getResources().getDisplayMetrics().heightPixels;
                        int heightDiff = screenHeight - r.bottom;
                        if (heightDiff == 0) {
                            // setPadding requests another layout, which calls this listener again;
                            // comparing first stops it from setting the same padding over and
                            // over.
                            if (mRootView.getPaddingBottom() != 0) {
                                mRootView.setPadding(0, 0, 0, 0);
                                messageInput.setCursorVisible(false);
                            }

                        } else {
                            if (mRootView.getPaddingBottom() != heightDiff) {
                                mRootView.setPadding(0, 0, 0, heightDiff);
                            }

                        }
                    }
                });

        // Requires login, then rejects empty text and text over 60 characters. Otherwise it clears
        // the field and passes the text to the message fragment.
        confrim_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkLogin()) {
                    // The length limit applies after trimming, so 62 characters with a space at
                    // each end pass as 60.
                    String msg = messageInput.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        showToast("");
                    } else if (msg.length() > 60) {
                        showToast("请输不要超过60个字符");
                    } else {
                        // Clearing the field fires inputWatcher, which hides the confirm button
                        // and shows the gift button again.
                        messageInput.setText("");
                        try {
                            // Index 0 is MsgNormalHFragment because addPages adds the message tab
                            // first.
                            MsgNormalHFragment f = ((MsgNormalHFragment) getSupportFragmentManager()
                                    .getFragments().get(0));
                            f.sendMessage(msg);
                        } catch (NullPointerException e) {
                        }
                        messageInput.setCursorVisible(false);
                    }
                }
            }
        });
        // The popup type follows the current orientation. Each one is built once with the room id,
        // messageHandler and "intime" and then reused, and the balance request refreshes its price
        // through showResult.
        gift_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkLogin()) {
                    if (fullScreen) {
                        if (giftDialogHorizontal == null) {
                            giftDialogHorizontal = new HorizontalGiftPopup(
                                    WatchNormalHActivity.this, "" + liveModel.room_id,
                                    messageHandler, "intime");
                        }
                        getRoomPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                        giftDialogHorizontal.showAtLocation(getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        if (giftDialog == null) {
                            giftDialog = new GiftPopup(
                                    WatchNormalHActivity.this, "" + liveModel.room_id,
                                    messageHandler, "intime");
                        }
                        getRoomPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                        giftDialog.showAtLocation(getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
        // This button is shown only in landscape by updateLayoutForOrientation, so it always opens
        // the horizontal gift popup.
        gift_btn_h.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkLogin()) {

                    if (giftDialogHorizontal == null) {
                        giftDialogHorizontal = new HorizontalGiftPopup(
                                WatchNormalHActivity.this, "" + liveModel.room_id,
                                messageHandler, "intime");
                    }
                    getRoomPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);
                    giftDialogHorizontal.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

    }

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected ViewPageFragmentAdapter pagerAdapter;

    private void initTabs() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);

        // Stretches the tab strip to the full display width.
        RelativeLayout.LayoutParams lp_t = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
        lp_t.width = AppConfig.displayWidth;
        tabStrip.setLayoutParams(lp_t);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter links the strip and the pager; addPages then fills it with the two tabs.
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
                tabStrip, viewPager, 2);
        setPageLimit();
        addPages(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The bottom input bar belongs to the message tab at position 0 and is hidden on the
            // narrate tab.
            if (position == 0) {
                bottom_scroll.setVisibility(View.VISIBLE);
            } else {
                bottom_scroll.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @SuppressLint({"NewApi", "ResourceAsColor"})
        @Override
        public void afterTextChanged(Editable s) {
            // Checks the raw text, so a field holding only spaces still shows the confirm button;
            // the confirm handler then trims it to empty.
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
     * hideUi and showUi change the same three bars; click_hide_ui records which one ran last in
     * hideUiState.
     */
    public void hideUi() {
        top_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
        guess_layout.setVisibility(View.GONE);
    }

    public void showUi() {
        top_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
        guess_layout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.linearLayoutSubClass)
    void click_hide_ui(View v) {
        // Tapping the video area switches between hiding and showing the bars.
        if (hideUiState == 0) {
            hideUi();
            hideUiState = 1;
        } else {
            showUi();
            hideUiState = 0;
        }
    }

    private void setPageLimit() {
        // With two tabs, a limit of 2 keeps both pages' fragments attached while the other one is
        // on screen.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Stops a second login prompt from stacking on top of an open one; both dialog buttons clear
     * it.
     */
    boolean loginDialogShown = false;

    /**
     * Returns true for a logged-in user. Otherwise it returns false and shows the login prompt
     * only if none is open already, so repeated taps produce one dialog.
     */
    public boolean checkLogin() {
        MyUserInfo userInfo = getRoomPresenter().getUserInfo(this);
        boolean result = true;
        // A user counts as logged in only when user info exists and its token is non-empty.
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            if (loginDialogShown) {
                result = false;
            } else {
                loginDialogShown = true;
                CommonDialog dialog6 = new CommonDialog(WatchNormalHActivity.this, R.style.dialog_commonTwo, false);
                dialog6.applyWidth(dialog6);
                dialog6.setCancelable(false);
                dialog6.setTitle("");
                dialog6.setMessage("当前模式为游客模式,是否登录?");
                dialog6.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog6.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginDialogShown = false;
                        // Opens LoginActivity for a result; the second argument is passed as
                        // given.
                        LoginActivity.startLoginForResultDefault(WatchNormalHActivity.this, false);
                        dialog.dismiss();

                    }
                });

                dialog6.show();
                result = false;
            }
        }
        return result;
    }

    boolean relevanceDialogShown = false;

    /**
     * Returns false when the user has no phone number and shows the binding prompt, again at most
     * one at a time. The callers shown here run it only after checkLogin has passed.
     */
    public boolean checkPhoneBound() {
        MyUserInfo userInfo = getRoomPresenter().getUserInfo(this);
        boolean boundPhone = true;
        if (AppUiUtils.isEmptyOrNull(userInfo.user_phone)) {
            boundPhone = false;
            if (!relevanceDialogShown) {
                relevanceDialogShown = true;
                CommonDialog dialog7 = new CommonDialog(this, R.style.dialog_commonTwo, false);
                dialog7.applyWidth(dialog7);
                dialog7.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
                dialog7.setCancelable(false);
                dialog7.setTitle("");
                dialog7.setMessage("绑定手机号参与直播互动");
                dialog7.setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        relevanceDialogShown = false;
                        dialog.dismiss();
                    }
                });
                dialog7.setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        relevanceDialogShown = false;
                        dialog.dismiss();
                        // Dismisses the prompt first, then opens RelevanceActivity.
                        RelevanceActivity.launch(WatchNormalHActivity.this);
                    }
                });
                dialog7.show();
            }
        }
        return boundPhone;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button: the manage menu in landscape, leaving the room in
        // portrait.
        if (fullScreen) {
            OrientationManager.getInstance(this).showManageMenu();
        } else {
            closeRoom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("", "----->requestCode:" + requestCode);
        // Matches request and result code pairs. 9184 comes from the home-page card's
        // startPageForResult, and 9180 comes from GuessPayActivity opened by handler case 8017.
        if (requestCode == 9182
                && resultCode == 9183) {
            updateGuardState();
        } else if (requestCode == 9180 && resultCode == 9181) {
            if (guessBetDialog != null) {
                // The guess popup's balance is replaced with the "account_note" extra from the
                // payment screen.
                guessBetDialog.setBalance(data.getStringExtra("account_note"));
            }
        } else if (requestCode == 9184 && resultCode == 9185) {
            // "1" and "0" are forwarded to updateFollowState; any other value leaves the follow
            // state as it is.
            if (data.getStringExtra("follow").equals("1")) {
                updateFollowState("1");
            } else if (data.getStringExtra("follow").equals("0")) {
                updateFollowState("0");
            }
            if (data.getStringExtra("guard").equals("1")) {
                updateGuardState();
            }
        }
        // Checked apart from the chain above and without looking at resultCode; request code 201
        // runs joinIm.
        if (requestCode == 201) {
            LogUtil.debug("", "");
            joinIm();
        }

    }

    /**
     * Pushes a follow state of "1" or "0" to every place that shows it: liveModel, the cached
     * homePageInfo, the open home-page popup, the follow card and the narrate fragment.
     */
    public void updateFollowState(String state) {
        liveModel.room_user_followed = state;
        if (homePageInfo != null) {
            homePageInfo.isFollow = state;
        }
        if (homePageDialog != null && homePageDialog.isShowing()) {
            if (state.equals("0")) {
                homePageDialog.followButton.setText("");
                // The follower count is stored as a string and recomputed, for example "12"
                // becomes "11" on unfollow. It must parse as an integer.
                homePageInfo.follow_count = "" + (Integer.parseInt(homePageInfo.follow_count) - 1);
                homePageDialog.fansFollowText.setText(homePageInfo.follow_count + "");
            } else if (state.equals("1")) {
                homePageDialog.followButton.setText("");
                homePageInfo.follow_count = "" + (Integer.parseInt(homePageInfo.follow_count) + 1);
                homePageDialog.fansFollowText.setText(homePageInfo.follow_count + "");
            }
        }
        // 点击个人头像弹出框中
        if (followCardDialog != null) {
            if (state.equals("0")) {
                followCardDialog.followText.setText("");
                followCardDialog.followText.setTextColor(getResources().getColor(R.color.main_yellow));
            } else if (state.equals("1")) {
                followCardDialog.followText.setText("");
                followCardDialog.followText.setTextColor(getResources().getColor(R.color.my_gray));
            }
        }
        // Index 1 is NarrateFragmentNew because addPages adds it second.
        NarrateFragmentNew narrateFragment = ((NarrateFragmentNew) getSupportFragmentManager()
                .getFragments().get(1));
        narrateFragment.setFollowState(state);

    }

    /**
     * liveModel.isGuard is set only while followCardDialog exists; the narrate fragment is told to
     * mark the guard state in every case.
     */
    public void updateGuardState() {
        if (followCardDialog != null) {
            // 个人弹出头像页中，守护显示逻辑
            followCardDialog.guardText.setText("");
            followCardDialog.guardText.setTextColor(getResources().getColor(R.color.my_gray));
            liveModel.isGuard = "1";
        }
        NarrateFragmentNew narrateFragment = ((NarrateFragmentNew) getSupportFragmentManager()
                .getFragments().get(1));
        narrateFragment.markGuarded();
    }

    /**
     * Sends room_enter, reloads the message fragment's group conversation, then joins the IM group
     * named by liveModel.im_id. A failure shows a toast; success is only logged.
     */
    public void joinIm() {
        enterRoom();
        ((MsgNormalHFragment) getSupportFragmentManager().getFragments()
                .get(0)).imManager.reloadGroupConversation();
        // 加入互动群
        TimGroupManager.joinGroup(liveModel.im_id, "",
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        showToast("");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.debug("", "join_im_succ:"
                                + liveModel.im_id);
                    }
                });

    }

    private void enterRoom() {
        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                new String[]{liveModel.user_id}), "room_enter");
    }

    /**
     * Hides loading for every tag. Follow and unfollow replies update the follow state, and the
     * home-page reply opens the card. Other tags, such as inform, only end the loading state.
     */
    @Override
    public void showResultFor(Object result, String tag) {
        hideLoading();
        if (tag.equals("follow_enhance")) {
            showToast("");
            updateFollowState("1");
        } else if (tag.equals("un_follow_enhance")) {
            showToast("取消关注成功");
            updateFollowState("0");
        } else if (tag.equals("user_homepage_simple")) {
            showHomePageCard((HomePageSimple) ((BaseEntity) result).result_json);
        }
    }

    @Override
    public void dispatchRequest(ApiException e, String tag) {

        if (tag.equals("send_gift_enhance") || tag.equals("send_gift_match")) {
            if (e.getCode().equals("-14")) {
                CommonDialog dialog = new CommonDialog(this,
                        R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("您的账户余额不足，请充值。");
                dialog.setNegativeButton("", (DialogInterface.OnClickListener) null);
                dialog.setYellowPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        AccountActivity.start(WatchNormalHActivity.this);
                    }
                });
                dialog.show();
            }
        }
        showToast(e.getMessage());
        hideLoading();

    }

    /**
     * Receives the AccountModel from the balance request. Gift popups take vcoin_balance and the
     * guess popup takes account_note, but only the popups that are showing are updated.
     */
    @Override
    public void showResult(Object result) {
        AccountModel ac = (AccountModel) result;
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setPrice(ac.vcoin_balance);
        }
        if (giftDialogHorizontal != null && giftDialogHorizontal.isShowing()) {
            giftDialogHorizontal.setPrice(ac.vcoin_balance);
        }
        if (guessBetDialog != null && guessBetDialog.isShowing()) {
            guessBetDialog.setBalance(ac.account_note);
        }

    }

    /**
     * Empty notices only end the loading state, without a toast.
     */
    @Override
    public void showNotice(String result) {
        hideLoading();
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
        }

    }

    @Override
    public void showMessage(String result) {

    }

    /**
     * In portrait the guess button stays hidden; hasGuess lets updateLayoutForOrientation show it
     * after a switch to landscape.
     */
    @Override
    public void showGuessInfo(Object result) {
        if (fullScreen) {
            test_guess.setVisibility(View.VISIBLE);
        }
        hasGuess = true;
        Result_json r = (Result_json) result;
        // Concatenating with "" turns the match id into a string whatever its type.
        matchId = r.getMatch_id() + "";
        questions = (ArrayList<Question_list>) r.getQuestion_list();
        if (guessBetDialog != null) {
            guessBetDialog.setQuestions(questions);
        }
    }

    /**
     * The pending reply hides the guess button and clears hasGuess, so later landscape layouts
     * keep it hidden.
     */
    @Override
    public void showGuessPending(String result) {
        test_guess.setVisibility(View.GONE);
        hasGuess = false;
    }

    /**
     * Updates the guess popup's balance from the bet reply, then asks for the guess info again so
     * the questions are refreshed.
     */
    @Override
    public void showGuessBet(Object result) {
        GuessBet ac = (GuessBet) result;
        ToastUtils.show(this, "押注成功！！！");
        guessBetDialog.setBalance(ac.getAccount_note() + "");
        requestGuessInfo();
    }

    @Override
    public void showGuessHold(Object result) {
        GuessHold ac = (GuessHold) result;
        ToastUtils.show(this, "开盘成功！！！");
        guessBetDialog.setBalance(ac.getAccount_note() + "");
    }

    @Override
    public void showFightJudgeList(Object result) {
    }

    @Override
    public void showBaseGiftList(Object result) {
        gifts = (ArrayList<BaseGift>) result;
    }

    /**
     * Builds a new HomePopup on each call and keeps the profile in homePageInfo, so
     * updateFollowState can later adjust the count shown in this popup.
     */
    public void showHomePageCard(final HomePageSimple homePage) {
        homePageInfo = homePage;
        homePageDialog = new HomePopup(WatchNormalHActivity.this);
        homePageDialog.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER_VERTICAL, 0, 0);
        homePageDialog.nameText.setText(homePageInfo.user_nick);
        homePageDialog.signatureText.setText(homePageInfo.user_log);
        homePageDialog.fansFollowText.setText(homePageInfo.follow_count + "");
        homePageDialog.fansText.setText(homePageInfo.fans_count + "");
        // A frame id that is empty or "0" keeps the default head background; any other id is
        // mapped to an icon by AppUiUtils.getLevelIconId.
        if (!TextUtils.isEmpty(homePageInfo.app_frame_id) && !homePageInfo.app_frame_id.equals("0")) {
            int id = Integer.valueOf(homePageInfo.app_frame_id);
            int lid = AppUiUtils.getLevelIconId(WatchNormalHActivity.this, id);
            homePageDialog.headBgIcon.setImageResource(lid);
        }
        homePageDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final ReportPopup reportPopup = new ReportPopup(WatchNormalHActivity.this);
                reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // Tapping a row sends an inform request with that row's REPORT_ITEMS text and the
                // profile's user id, then closes the report popup.
                ReportAdapter reportAdapter = new ReportAdapter(REPORT_ITEMS);
                reportPopup.reportList.setAdapter(reportAdapter);
                reportPopup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        showLoading("");
                        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                new String[]{"content", "inform_user_id"},
                                new String[]{REPORT_ITEMS[position], homePageInfo.user_id}),
                                "inform");
                        reportPopup.dismiss();
                    }
                });
            }
        });
        // The level text is set and then colored by AppUiUtils.setRankBackground using the parsed
        // level number.
        if (!AppUiUtils.isEmptyOrNull(homePageInfo.level_viewer)) {
            homePageDialog.levelText.setText(homePage.level_viewer + "");
            int level_viewer = Integer.parseInt(homePageInfo.level_viewer);
            AppUiUtils.setRankBackground(homePageDialog.levelText, level_viewer);
        }
        AppUtils.setImageFromUri(homePageDialog.headIcon, homePageInfo.user_icon);

        // Only "1" selects the male icon; every other value shows the female icon.
        if (homePageInfo.user_sex.equals("1")) {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }
        homePageDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (checkLogin()) {
                    // For the streamer the page opens for a result with code 9184, so follow and
                    // guard changes made there come back through onActivityResult. Other users get
                    // a plain start.
                    if (homePageInfo.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPageForResult(WatchNormalHActivity.this, homePageInfo.user_id,
                                "live", liveModel.room_id, 9184);
                    } else {
                        HomePageActivity.startPage(WatchNormalHActivity.this, homePageInfo.user_id, "live", "");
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
            public void onClick(View v) {
                if (checkLogin()) {
                    // isFollow "1" sends unfollow; otherwise it sends follow, and the streamer's
                    // follow also carries room_id. The reply reaches showResultFor, which calls
                    // updateFollowState.
                    if (homePageInfo.isFollow.equals("1")) {
                        showLoading("");
                        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                new String[]{"type", "userId"},
                                new String[]{"0", homePage.user_id}),
                                "un_follow_enhance");
                    } else {
                        if (homePageInfo.user_id.equals(liveModel.user_id)) {
                            showLoading("");
                            getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                    new String[]{"type", "userId", "room_id"},
                                    new String[]{"1", homePage.user_id, liveModel.room_id}),
                                    "follow_enhance");
                        } else {
                            showLoading("");
                            getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                    new String[]{"type", "userId"},
                                    new String[]{"1", homePage.user_id}),
                                    "follow_enhance");
                        }
                    }
                }
            }
        });
    }

    /**
     * Casts the shared presenter field, so the presenter has to be a LiveRoomPresenter;
     * createPresenter returns this same instance.
     */
    protected LiveRoomPresenter getRoomPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this);
        }
        return (LiveRoomPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_h_watch;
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

    @Override
    public void onLoadFailed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits OrientationManager callbacks to the
        // time the activity is resumed.
        OrientationManager.getInstance(this).register(this);
        LogUtil.debug("", "onresume---isFullScreen:" + fullScreen);
        if (fullScreen) {
            // 切换全屏，刷新加载画面
            LogUtil.debug("", "-----player resume");
            // livePlayer is dereferenced without a null check, so it must already exist when a
            // fullscreen resume happens.
            livePlayer.pause();
            livePlayer.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationManager.getInstance(this).unregister();
        // Only the gift popups are closed on pause; the guess and follow popups stay open.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (giftDialogHorizontal != null && giftDialogHorizontal.isShowing()) {
            giftDialogHorizontal.dismiss();
        }

    }

    private void updateLayoutForOrientation() {
        if (fullScreen) {
            // In landscape the player takes displayHeight as width and displayWidth as height. The
            // retry controls use fixed pixel sizes per orientation.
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
            // The guess button comes back only when a guess is open (hasGuess).
            if (hasGuess) {
                test_guess.setVisibility(View.VISIBLE);
            }
        } else {
            playerLayout.getLayoutParams().width = AppConfig.displayWidth;
            // 16:9 from the width. For example, width 1080 gives 1080 * 9 / 16 = 607, since the
            // integer division drops the .5.
            playerLayout.getLayoutParams().height = AppConfig.displayWidth * 9 / 16;

            watchvhall_gain.getLayoutParams().width = 351;
            watchvhall_gain.getLayoutParams().height = 97;

            watchvhall_imag1.getLayoutParams().width = 236;
            watchvhall_imag1.getLayoutParams().height = 241;

            bottom_scroll.setVisibility(View.VISIBLE);
            et_input_btn.setVisibility(View.GONE);
            ob_info_btn.setVisibility(View.GONE);
            gift_btn_h.setVisibility(View.GONE);
            change_btn.setVisibility(View.VISIBLE);
            // Portrait hides both the fight and guess buttons whatever hasGuess holds.
            test_fight.setVisibility(View.GONE);
            test_guess.setVisibility(View.GONE);
        }

    }

    public void setRegainVisibility(int visibility) {
        regainLayout.setVisibility(visibility);

    }

    @Override
    public void showBetMessage(String message) {
        showToast(message);
    }

    /**
     * 播放逻辑
     */
    public boolean startPlay() {
        // Each call attaches the view, listener and config again before starting, so it works
        // after stopPlay has cleared the listener. The SDK's return code is only logged, and the
        // method returns true in every case.
        String play_url = liveModel.play_url;

        livePlayer.setPlayerView(playerView);
        livePlayer.setPlayListener(this);
        livePlayer.setConfig(playConfig);
        livePlayer.setAutoPlay(true);
        int result = livePlayer.startPlay(play_url, playType);


        LogUtil.debug("", "result:" + result + "---url:" + play_url);


        // Calls the private no-argument showLoading, which runs the player's loading animation,
        // not the base class's showLoading(String).
        showLoading();

        return true;
    }

    /**
     * Clearing the listener before stopping means no further onPlayEvent calls arrive until
     * startPlay sets the listener again.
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

    @Override
    public void onPlayEvent(int event, Bundle param) {


        // The first chain drives the loading animation. A disconnect or the end of play stops
        // playback, and loading or buffering shows the animation again.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 断开连接，停止播放
            stopPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoadingView();
        }

        // Error events in TXLiveConstants have negative codes, so a network disconnect both stops
        // playback above and shows the retry overlay here.
        if (event < 0) {
            setRegainVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoadingView();
            setRegainVisibility(View.GONE);
        }


    }

    @Override
    public void onNetStatus(Bundle status) {

        // Only logs the video width and height reported in each status bundle.
        LogUtil.debug("", "" + status.getInt("VIDEO_WIDTH") + ""
                + status.getInt("VIDEO_HEIGHT"));
    }

    /**
     * The order sets the fragment indices that other methods rely on: 0 is MsgNormalHFragment and
     * 1 is NarrateFragmentNew.
     */
    protected void addPages(ViewPageFragmentAdapter adapter) {
        String[] titles = new String[]{"", ""};
        adapter.addTab(titles[0], "msg", MsgNormalHFragment.class, createFragmentArgs("msg"));
        adapter.addTab(titles[1], "confirmed", NarrateFragmentNew.class, createFragmentArgs("confirmed"));
    }

    private Bundle createFragmentArgs(String key) {
        Bundle bundle = new Bundle();
        if (key.equals("msg")) {
            bundle.putSerializable("livemodel", liveModel);
        } else if (key.equals("confirmed")) {
            // Sets type on the activity's own liveModel, so the field stays "LIVE" for the rest of
            // the activity.
            liveModel.type = "LIVE";
            bundle.putSerializable("livemodel", liveModel);
        }
        return bundle;
    }


    /**
     * 播放 loading 动画
     */

    private void showLoading() {
        // The cast needs loadingImage's drawable to be an AnimationDrawable; a null image view is
        // skipped.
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
     * Static launcher; the model goes under "live", the key initData reads.
     */
    public static void start(Context cxt, LiveModelW model) {
        Intent intent = new Intent(cxt, WatchNormalHActivity.class);
        intent.putExtra("live", model);
        cxt.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the danmaku view, stops the player and destroys the video view, nulling each
        // one so later null checks skip them.
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }

        playConfig = null;

    }

    /**
     * Sends room_close and finishes at once, without waiting for the reply.
     */
    public void closeRoom() {
        showLoading("");
        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"room_id"},
                        new String[]{liveModel.room_id}),
                "room_close");
        finish();
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, every message is ignored and only a line is printed.
            if (WatchNormalHActivity.this.isFinishing()) {
                System.out.println("finish-------");
            } else {
                switch (msg.what) {
                    // 998 and 999 end the super gift and the GIF big gift animations. Both then
                    // ask the message fragment to dequeue the next big animation.
                    case 998:
                        //超级大动画结束
                        super_gift.setVisibility(View.GONE);
                        MsgNormalHFragment f3 = ((MsgNormalHFragment) getSupportFragmentManager()
                                .getFragments().get(0));
                        f3.dequeueBigAnim();
                        break;
                    case 999:
                        bigGiftDrawable.stop();
                        big_gift.setVisibility(View.GONE);
                        MsgNormalHFragment f4 = ((MsgNormalHFragment) getSupportFragmentManager()
                                .getFragments().get(0));
                        f4.dequeueBigAnim();
                        break;
                    case 1001:
                        showLoading("");
                        // msg.obj must be a HashMap holding "gift_id" and "gift_count". room_id is
                        // added, the id and count are stored on the presenter, and the whole map
                        // becomes the send_gift_enhance body.
                        HashMap m = (HashMap) msg.obj;
                        m.put("room_id", liveModel.room_id);
                        getRoomPresenter().setGiftParams(
                                (String) m.get("gift_id"),
                                (String) m.get("gift_count"));
                        getRoomPresenter().request(AppUtils.buildJsonBodyFromMap(m), "send_gift_enhance");
                        break;
                    case 8017:
                        GuessPayActivity.startForResult(WatchNormalHActivity.this, 9180);
                        break;
                    case 8014:
                        // Sends a bet with the option id and amount read from guessBetDialog, so
                        // that popup must exist when 8014 arrives.
                        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                new String[]{"detail_id", "amount"},
                                new String[]{guessBetDialog.getSelectedOptionId(), guessBetDialog.getBetAmount()}),
                                "guess_bet");
                        break;
                    case 8016:
                        // Sends a hold request with the "kpdetailId", "zAmount" and "zrate"
                        // entries from the popup's parameter map.
                        Map<String, String> map = guessBetDialog.getKpParams();
                        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(
                                new String[]{"detail_id", "amount", "rate"},
                                new String[]{map.get("kpdetailId"), map.get("zAmount"), map.get("zrate")}),
                                "guess_hold");
                        break;
                    case 8010:
                        // 8010 and 8011 show prompt popups that are given messageHandler, so their
                        // buttons can post further codes back here.
                        new PlayMessagePopup(WatchNormalHActivity.this, "open_vip", "", "", "",
                                "您还不是礼物会员，无法赠送该礼物。",
                                messageHandler).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 8011:
                        new PlayMessagePopup(WatchNormalHActivity.this, "open_guard", "", "", "",
                                "您还不是主播的守护，无法赠送该礼物。",
                                messageHandler).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case 8012:
                        WebMallActivity.start(WatchNormalHActivity.this, liveModel.user_id, liveModel.room_id, "");
                        break;
                    case 8013:
                        MemberPayActivity.start(WatchNormalHActivity.this, "member_gift", "1", liveModel.user_id);
                        // Opens the member payment page and reports the visit through
                        // ReportManager.
                        ReportManager.getInstance(WatchNormalHActivity.this).reportVipDetail("2", "member_gift");
                        break;
                    case 8018:
                        lock_kcreen.setVisibility(View.GONE);
                        break;
                    case OrientationManager.MSG_LOCKED_TURN:
                        // Shows the lock button and posts 8018 to hide it after 2000 ms.
                        // lockCanShow then blocks repeat flashes until MSG_TURN_BACK.
                        if (lockCanShow) {
                            lock_kcreen.setVisibility(View.VISIBLE);
                            Message tmpMsg = new Message();
                            tmpMsg.what = 8018;
                            messageHandler.sendMessageDelayed(tmpMsg, 2000);
                            lockCanShow = false;
                        }
                        break;
                    case OrientationManager.MSG_TURN_BACK:
                        lockCanShow = true;
                        break;

                    case OrientationManager.MSG_UNLOCKED:
                        lock_kcreen.setImageResource(R.mipmap.ic_lockscreen_no);
                        screenLocked = false;
                        break;
                }
            }
        }
    };

    /**
     * 弹幕
     **/
    private BaseCacheStuffer.Proxy danmakuProxy = new BaseCacheStuffer.Proxy() {

        private Drawable iconDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {

                new Thread() {
                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        Drawable drawable = null;
                        drawable = iconDrawable;
                        // The icon is fetched only while no cached copy exists. A failed fetch is
                        // printed and leaves drawable null, so that danmaku keeps its original
                        // text.
                        if (drawable == null) {
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                inputStream = url.openConnection().getInputStream();
                                drawable = BitmapDrawable.createFromStream(inputStream, "bitmap");
                                iconDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null) {
                            // The icon is drawn at 100 x 100, and invalidateDanmaku asks the view
                            // to redraw this item with its new text.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = createIconSpan(drawable);
                            danmaku.text = spannable;
                            if (mDanmakuView != null) {
                                mDanmakuView.invalidateDanmaku(danmaku, false);
                            }
                            return;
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
     * Builds the DanmakuContext, then prepares the view with a parser over the comments2 raw
     * resource. The prepared callback starts drawing.
     */
    private void initDanmaku() {

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Overlap settings are given for right-to-left scrolling and fixed-top danmaku.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // Scroll speed and text size are both scaled by 1.2; duplicate merging is turned off.
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuProxy) // 缓存绘制填充器
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
        // Without a danmaku view, danmakuParser stays null. addDanmaku returns early in that case,
        // before it uses the parser.
        if (mDanmakuView != null) {
            danmakuParser = createParser(this.getResources().openRawResource(R.raw.comments2));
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
                    // A click is consumed only when it hit at least one danmaku.
                    return danmakus.last() != null;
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
     * 弹幕初始化数据
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        // A null stream yields a parser that returns an empty Danmakus collection.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        // A load failure is only printed; the parser is still created from the loader's data
        // source.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * Builds the six-character text "bitmap" and covers all of it with the image span, so the
     * drawable replaces the word when drawn.
     */
    private SpannableStringBuilder createIconSpan(Drawable drawable) {
        String prefix = "bitmap";
        String suffix = "";
        SpannableStringBuilder spannable = new SpannableStringBuilder(prefix + suffix);
        ImageSpan span = new ImageSpan(drawable);
        spannable.setSpan(span, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("")), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Creates a right-to-left scrolling danmaku and returns without adding anything when the
     * factory returns null or the view is gone.
     */
    public void addDanmaku(boolean islive, String content, int color) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        // Scheduled 1200 ms after the view's current time, so it appears about 1.2 s later.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        // Scales with screen density: 3.0 gives 16 * 2.4 = 38.4 and 2.0 gives 22.4.
        danmaku.textSize = 16 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = color;
        danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        danmaku.borderColor = 0x000;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * Applies the same empty and 60-character checks as the confirm button, but without trimming,
     * then hands the text to the fragment at index 0.
     */
    @Override
    public void onTextSend(String message) {
        if (TextUtils.isEmpty(message)) {
            showToast("");
        } else if (message.length() > 60) {
            showToast("请输不要超过60个字符");
        } else {
            try {
                MsgNormalHFragment f = ((MsgNormalHFragment) getSupportFragmentManager()
                        .getFragments().get(0));
                f.sendMessage(message);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Restores the bottom bar that click_input hid.
     */
    @Override
    public void showBottomLayout() {
        bottom_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Exposes messageHandler, so other parts can post the same message codes the popups use.
     */
    @Override
    public Handler getHandler() {
        return messageHandler;
    }

    public void handleClearMessage(CustomMessage msg) {

        // Acts only on "clear": reuses the result popup, replaces its text, shows it if hidden,
        // and updates the guess balance from account_note.
        if (msg.type.equals("clear")) {
            if (guessResultDialog == null) {
                guessResultDialog = new GuessResultPopup(this);
            }
            guessResultDialog.setMessage(msg.text);
            if (!guessResultDialog.isShowing()) {
                guessResultDialog.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
            }
            // 竞猜结束时 更新余额
            if (guessBetDialog != null) {
                guessBetDialog.setBalance(msg.account_note);
            }
        }
    }

    public void handleCreateMessage(CustomMessage msg) {

        // Only "create" marks a guess as open. The question list is taken from msg.info whatever
        // the type, so msg.info must be set.
        if (msg.type.equals("create")) {

            if (fullScreen) {
                test_guess.setVisibility(View.VISIBLE);
            }
            hasGuess = true;
        }
        questions = (ArrayList<Question_list>) msg.info.getQuestion_list();
        if (guessBetDialog != null) {
            guessBetDialog.setQuestions(questions);
        }

    }

    @Override
    public void onDataLoaded(NarrateDataModel model) {
    }

    /**
     * Follow changes reported by the narrate fragment go through the same updateFollowState path
     * as server replies.
     */
    @Override
    public void onFollowChanged(String state) {
        updateFollowState(state);
    }

    /**
     * Holds the report labels; getView reuses a recycled row and its ReportViewHolder instead of
     * inflating a new one.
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
            ReportViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WatchNormalHActivity.this).inflate(R.layout.report_item, null);
                holder = new ReportViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(holder);
            } else {
                holder = (ReportViewHolder) convertView.getTag();
            }
            holder.label.setText(items[position]);
            return convertView;
        }

        class ReportViewHolder {
            TextView label;
        }

    }

    /**
     * Each button passes its own platform key to ShareHelper.shareFightResult, together with the
     * room image, room id, "ROOM" and the streamer's nickname, then closes the popup.
     */
    private void showShareDialog() {
        final SharePopup dialog;
        dialog = new SharePopup(this);
        dialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        dialog.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.shareFightResult("Wechat", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick, "");
                dialog.dismiss();
            }
        });
        dialog.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.shareFightResult("WechatMoments", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick, "");
                dialog.dismiss();
            }
        });
        dialog.weiboBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.shareFightResult("SinaWeibo", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick, "");
                dialog.dismiss();
            }
        });
        dialog.qqBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.shareFightResult("QQ", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick, "");
                dialog.dismiss();
            }
        });
        dialog.zoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.shareFightResult("QZone", liveModel.image, liveModel.room_id, "ROOM", liveModel.user_nick, "");
                dialog.dismiss();
            }
        });
    }


}
