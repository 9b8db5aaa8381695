/*
 * Drives the overlay on a live room screen: the host header, chat list, gift banners, big gift
 * animations, battle controls and guess panel. Data reaches it by two paths. The group chat
 * listener pushes messages, gifts and room events. Presenter requests answer through
 * showResultFor, dispatchRequest and the other LiveNormalView callbacks, which switch on a tag
 * string. One Handler runs all timed and popup-driven work, such as the big gift queue, the
 * punishment countdown, battle requests and leaving the room. afterViewCreated must run first,
 * because it creates imManager, both listeners and the adapters that every later callback uses.
 */
package com.draledex.game.page.live.normal;

import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.imsdk.TIMCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements LiveNormalView so the presenter can hand results back, and
 * InputTextDialog.OnTextSendListener so the input dialog returns typed text through onTextSend.
 */
public class RoomInfoFragment extends BaseFragment implements LiveNormalView, InputTextDialog.OnTextSendListener
{
    /**
     * Top bar with the host header; hideUi and showUi toggle it together with the bottom bar,
     * guard row and message list.
     */
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    //头像
    @BindView(R.id.iv_head_icon)
    SimpleDraweeView iv_head_icon;
    //名字
    @BindView(R.id.tv_host_name)
    TextView tv_host_name;
    //关注
    @BindView(R.id.iv_head_gz)
    TextView iv_head_gz;
    //人数
    @BindView(R.id.tv_member_counts)
    TextView tv_member_counts;
    //弹幕消息的父布局
    @BindView(R.id.ll_play_bottom)
    RelativeLayout ll_play_bottom;
    //弹幕消息
    @BindView(R.id.tv_message)
    TextView tv_message;
    //列表形式展示消息
    @BindView(R.id.lv_play_message)
    ListView lv_play_message;
    /**
     * Passed to InputTextDialog in initViews; it is not laid out by this class.
     */
    @BindView(R.id.ll_play_message)
    LinearLayout message_layout;
    //平台守护
    @BindView(R.id.content_guard_imag)
    LinearLayout content_guard_imag;

    //全站礼物消息的滚动条
    @BindView(R.id.linearLayoutSubClass)
    FrameLayout mLinearLayoutSubClass;
    /**
     * First of two gift banner slots; enqueueGift always tries this one before giftFrameLayout2.
     */
    @BindView(R.id.gift_layout1)
    GiftFrameLayout giftFrameLayout1;
    /**
     * Second banner slot, used only while the first is animating; when both are busy, gifts wait
     * in pendingGifts.
     */
    @BindView(R.id.gift_layout2)
    GiftFrameLayout giftFrameLayout2;
    /**
     * Gift image inside the scrolling global banner; showTopGift sets it from the head of
     * globalMsgs.
     */
    @BindView(R.id.iv_gif)
    SimpleDraweeView iv_gif;
    //超级礼物
    @BindView(R.id.super_gift)
    SimpleDraweeView super_gift;
    //普通礼物
    @BindView(R.id.big_gift)
    GifImageView big_gift;
    //对战结果
    @BindView(R.id.over_result_bg)
    ImageView battle_result;
    /**
     * Battle button; initViews shows it only on Lollipop and later, and the handler swaps its icon
     * when battles are turned off.
     */
    @BindView(R.id.iv_play_battle)
    ImageView iv_play_battle;
    //头像列表
    @BindView(R.id.rv_user_avatar)
    RecyclerView rv_user_avatar;

    /**
     * Guess entry button; showResult and a "create" guess event show it, and showGuessPending
     * hides it.
     */
    @BindView(R.id.test_guess)
    ImageView test_guess;

    @BindView(R.id.watchvhall_gain)
    TextView watchvhall_gain;
    /**
     * Replay overlay; the host activity toggles it through setRegainVisible, and tapping it hides
     * it and restarts playback.
     */
    @BindView(R.id.watchvhall_regain)
    RelativeLayout watchvhall_regain;

    /**
     * Created in afterViewCreated with the room's IM id and set to null by releaseIm, so callers
     * after releaseIm must not use it.
     */
    GroupChatManager imManager;

    /**
     * Built in initIMListener and added to imManager only after the group join succeeds in joinIm.
     */
    private GroupChatManager.GroupChatListener imListener;
    /**
     * Receives the result of sending this viewer's own text through imManager.sendText.
     */
    private GroupChatManager.SendCallback imSendListener;


    /**
     * Room data from the constructor. The room_enter reply replaces it as a whole, and battle
     * flags, the together id, member_each_other and room_user_followed are changed in place by
     * events and replies.
     */
    private LiveModelW liveModel;

    /**
     * Used only by handler case 8001, which checks that the viewer is logged in before joining a
     * battle.
     */
    private LoginChecker loginHelper = new LoginChecker();

    /**
     * Backing list of the chat ListView; rows are only appended, from incoming IM batches or after
     * this viewer's send succeeds.
     */
    private List<MyTMessage> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;

    private AvatarAdapter avatarAdapter = null;
    /**
     * Ranked viewers shown in the avatar strip; each user list event clears it and fills it again.
     */
    private List<CustomMessage.MUserInfo> rankUsers = new ArrayList<>();

    private GiftPopup giftDialog;

    HomePageSimple homePageSimple;
    /**
     * Message built in onTextSend and added to the chat only in onSendSuccess, so a failed send
     * never appears; a second send before the first callback replaces it.
     */
    private MyTMessage pendingMessage;

    /**
     * Latest frame animator for either the super gift or the connecting animation; showConnecting
     * stops it before starting its own.
     */
    private FrameAnimator superGiftAnim;


    /**
     * Overflow queue for gift banners while both slots animate; each slot that finishes takes the
     * newest entry from the end of the list.
     */
    private List<CustomMessage> pendingGifts = new ArrayList<>();
    private InputTextDialog inputDialog;

    HomePopup homePageDialog;

    /**
     * Big gift queue whose head is the animation on screen; bigAnimRepeats runs parallel to it, so
     * both lists must be added to and removed from together.
     */
    private List<BigAnim> bigAnimQueue = new ArrayList<>();
    /**
     * Remaining play count for the entry at the same index in bigAnimQueue; finishBigGift
     * decrements the head and removes both heads when it reaches zero.
     */
    private List<Integer> bigAnimRepeats = new ArrayList<>();
    /**
     * Drawable of the big gif now playing; handler case 999 and showConnecting stop it.
     */
    GifDrawable bigGifDrawable;

    /**
     * Cleared by handler case 8003 and set again by the battle button; while false, a battle
     * "create" event does not request the battle list.
     */
    public boolean battleEnabled = true;
    private BattleModel battleModel;
    /**
     * True from showConnecting until showInitiateResult. While set, enqueueBigGift drops new gifts
     * and handler cases 998 and 999 do nothing.
     */
    private boolean connecting = false;
    /**
     * Keeps the 7001 countdown ticking; 666 sets it and 8004, 8008 or the automatic click at zero
     * clears it.
     */
    private boolean punishmentActive = false;
    /**
     * Seconds left to choose a punishment; 666 resets it to 60, 7001 counts it down, and
     * showOthersInfo shows the measure only while it is above zero.
     */
    private int countdown = 60;
    PlayMessagePopup punishDialog;
    PlayMessagePopup measureDialog;
    /**
     * First-in-first-out queue for the scrolling global banner; the head is on screen, and
     * showTopGift removes it when its scroll ends.
     */
    private List<CustomGlobalMsg> globalMsgs = new ArrayList<>();

    /**
     * 0 while the overlay is visible and 1 while hidden; each caller of hideUi or showUi sets it
     * to match.
     */
    public int uiHidden = 0;

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter so the lazy creation of the presenter happens in one place.
        return getPresenter();
    }


    /**
     * Takes the room model directly, so the fragment has no no-argument constructor.
     */
    public RoomInfoFragment(LiveModelW liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    protected void afterViewCreated() {
        // Order matters: imManager must exist and imListener must be built before joinIm's success
        // callback registers it, and initViews creates the adapters that incoming messages notify.
        super.afterViewCreated();
        imManager = new GroupChatManager(liveModel.im_id);
        initIMListener();
        joinIm();
        initViews();
        requestGuessInfo();
    }

    /**
     * Asks for the guess data of the room owner; showGuessInfo calls it again after a successful
     * bet to refresh the questions.
     */
    public void requestGuessInfo(){
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}),
                "guess_info"
        );
    }

    private void joinIm() {
        // Joins with an empty second argument; on error only a toast is shown and the listener is
        // never added, so no chat or gift events arrive.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                // The listener is added only after the join succeeds, so events before that point
                // are not delivered to this fragment.
                imManager.addGroupListener(imListener);
                // When the room is in a battle and this side started it, post 8006 after 2 s; the
                // handler then calls showConnecting.
                if (liveModel.bt.equals("1") && liveModel.bt_initiate.equals("1")) {
                    showToast("即将进行对战连线。。。");
                    handler.sendEmptyMessageDelayed(8006, 2000);
                }
            }
        });
    }

    /**
     * Fills the header from liveModel and wires the input dialog, chat list, avatar strip and
     * battle button; all bound views must exist, so it runs after binding.
     */
    private void initViews() {


        AppUtils.setImageFromUri(iv_head_icon, liveModel.user_icon);
        tv_host_name.setText(liveModel.user_nick);
        tv_member_counts.setText(liveModel.view_count+"");
        // Hides the follow button when the viewer already follows the host; the follow and
        // unfollow replies toggle it later.
        if (liveModel.room_user_followed.equals("1")) {
            iv_head_gz.setVisibility(View.GONE);
        }
        // Makes the big gif view a square as wide as the display, for example 1080 by 1080 on a
        // 1080-pixel-wide screen.
        big_gift.getLayoutParams().width = AppConfig.displayWidth;
        big_gift.getLayoutParams().height = AppConfig.displayWidth;

        //发送弹幕布局
        inputDialog = new InputTextDialog(activity, R.style.InputDialog, message_layout,liveModel.member_each_other, false);
        inputDialog.setmOnTextSendListener(this);


        //消息列表
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        // Keeps the chat list from taking focus from other controls on the overlay.
        lv_play_message.setFocusable(false);

        //头像列表
        avatarAdapter = new AvatarAdapter();
        rv_user_avatar.setAdapter(avatarAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal layout so the ranked avatars scroll sideways in one row.
        rv_user_avatar.setLayoutManager(layoutManager);


        // Battle controls need Lollipop or later; onBattleEvent applies the same version check
        // before requesting the battle list.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            iv_play_battle.setVisibility(View.VISIBLE);
        } else {
            iv_play_battle.setVisibility(View.GONE);
        }

        iv_play_battle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap turns battles back on even after handler case 8003 turned them off, then
                // requests the battle list, which showResultFor shows in a popup.
                battleEnabled = true;
                iv_play_battle.setImageResource(R.mipmap.ic_yue);
                showLoading("");
                getPresenter().request(
                        AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}),
                        "bt_free_list_enhance");
            }
        });
    }

    /**
     * Hides the four overlay parts; callers also set uiHidden to 1 so the visibility toggle stays
     * in step.
     */
    public void hideUi() {
        ll_play_bottom.setVisibility(View.GONE);
        ll_top.setVisibility(View.GONE);
        content_guard_imag.setVisibility(View.GONE);
        lv_play_message.setVisibility(View.GONE);
    }

    public void showUi() {
        ll_play_bottom.setVisibility(View.VISIBLE);
        ll_top.setVisibility(View.VISIBLE);
        content_guard_imag.setVisibility(View.VISIBLE);
        lv_play_message.setVisibility(View.VISIBLE);
    }


    /**
     * Sends the room_close request and posts message 5000 with no delay, so the handler hides
     * loading and finishes the activity on its next pass without waiting for the reply.
     */
    public void closeRoom() {
        showLoading("");
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"room_id"}, new String[]{liveModel.room_id}),
                "room_close"
        );
        handler.sendEmptyMessageDelayed(5000, 0);
    }

    /**
     * 分享
     */
    @OnClick(R.id.tv_play_zhanshi)
    void click_share(View v) {
        showShareDialog();
    }

    /**
     * 隐藏或显示界面
     */
    @OnClick(R.id.ll_play_visit)
    void click_hide_ui(View v) {
        // Toggles on uiHidden rather than on view visibility, so every hideUi caller must set it
        // to 1, as the gift, guess and input paths do.
        if (uiHidden == 0) {
            hideUi();
            uiHidden = 1;
        } else {
            showUi();
            uiHidden = 0;
        }

    }

    /**
     * 发送消息
     */
    @OnClick({R.id.ll_play_shuruhua})
    void click_input(View v) {
        // Login is checked before phone binding; checkPhoneBound reads user info without a null
        // check and relies on checkLogin having handled that case.
        if (!checkLogin()) {
            return;
        }
        if (!checkPhoneBound()) {
            return;
        }
        showInputDialog();
    }


    /**
     * 关闭
     */
    @OnClick(R.id.iv_colse)
    void click_close(View v) {
        closeRoom();

    }

    /**
     * 重新观看
     */
    @OnClick(R.id.watchvhall_regain)
    void reagain(View v) {
        // Casts the host activity to WatchVLiveActivity, so this handler works only when the
        // fragment sits in that activity.
        setRegainVisible(View.GONE);
        ((WatchVLiveActivity)getActivity()).startPlay();
    }

    /**
     * 主播信息
     */
    @OnClick(R.id.iv_head_icon)
    void click_info(View v) {
        showLoading("");
        // The reply arrives in showResultFor under "user_homepage_simple" and opens the profile
        // popup through showHomePage.
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{liveModel.user_id}),
                "user_homepage_simple"
        );

    }

    /**
     * 关注
     */
    @OnClick(R.id.iv_head_gz)
    void click_(View v) {
        if (!checkLogin()) {
            return;
        }
        showLoading("");
        // Type "1" with the room id follows the host; showResultFor then hides the follow button
        // and marks the room as followed.
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(
                        new String[]{"type", "userId", "room_id"},
                        new String[]{"1", liveModel.user_id, liveModel.room_id}),
                "follow_enhance");
    }

    /**
     * 下载
     */
    @OnClick({R.id.tv_download})
    void click_download(View v) {
        showLoading("");
        // The reply tag "user_game_download" makes showResultFor start the file download and
        // record it in DownloadDao.
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(
                        new String[]{"am_game_id", "app_system", "source", "holder_id"},
                        new String[]{liveModel.game_id, "android", "live", liveModel.room_id}),
                "user_game_download");
    }


    /**
     * 礼物
     */
    @OnClick(R.id.iv_gift)
    void click_gift(View v) {
        if (!checkLogin()) {
            return;
        }
        //基础礼物
        if (giftDialog == null) {
            // Created once per fragment and reused; it gets the handler so it can post messages
            // back into handleMessage.
            giftDialog = new GiftPopup(getActivity(), "" + liveModel.room_id, handler, "intime");
        }
        // Refreshes the coin balance each time the popup opens; showNotice writes the value into
        // the popup only while it is showing.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), LiveNormalPresenter.vcoinBalanceKey);

        giftDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Opening the gift popup hides the overlay and marks it hidden, so the next tap on the
        // toggle shows it again.
        hideUi();
        uiHidden=1;
    }

    //守护
    @OnClick(R.id.iv_open_guard)
    void click_guard(View view) {
        if (!checkLogin()) {
            return;
        }
        WebMallActivity.start(getActivity(), liveModel.user_id, liveModel.room_id, "");
    }



    /**
     * 猜竞猜
     */
    private String matchId;
    /**
     * Opens the guess panel; a click is reported only once showResult has set matchId.
     */
    @OnClick(R.id.test_guess)
    void click_guess(View v) {
        if (!checkLogin()) {
            return;
        }
        if (!TextUtils.isEmpty(matchId)) {
            ReportManager.getInstance(getContext()).reportGuessClick(matchId);
        }
        // The panel is built once with the questions known at that time; later updates reach it
        // through setQuestions from showResult and onGuess.
        if (guessPanel == null) {
            guessPanel = new GuessPopupWindow2(activity, handler);
            guessPanel.applyPanelSize();
            guessPanel.setQuestions(questionList);
            guessPanel.setGuessIdAndBalance(liveModel.account_amount,liveModel.account_note);
        }
        // Does nothing if the panel is already showing, which avoids a second showAtLocation on
        // the same window.
        if (!guessPanel.isShowing()) {
            guessPanel.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,
                    0, 0);
            hideUi();
            uiHidden=1;
        }
    }

    /**
     * Public because handler cases 8014 and 8016 and showGuessInfo read and update it; those cases
     * assume the panel has already been created.
     */
    public GuessPopupWindow2 guessPanel;

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the gift popup when the fragment pauses so it does not stay attached to a
        // window that may go away.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }



    /**
     * 显示输入窗口
     */
    private void showInputDialog() {
        // Stretches the input dialog to the full display width before showing it, with the soft
        // keyboard requested visible.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = inputDialog.getWindow().getAttributes();
        params.width = defaultDisplay.getWidth();
        inputDialog.getWindow().setAttributes(params);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
        uiHidden=1;
        hideUi();
    }



    /**
     * Builds both IM callbacks. The group listener turns room events into UI changes, gift queue
     * entries and presenter requests, and the send callback completes this viewer's own text
     * sends.
     */
    private void initIMListener() {
        imListener = new GroupChatManager.GroupChatListener() {
            @Override
            public void onMessagesReceived(List<MyTMessage> messages) {
                // Drops the whole batch when its first message comes from the identifier in
                // liveModel.cloud_user_id; later messages in the batch are not checked.
                if (messages.size() > 0) {
                    if (!messages.get(0).identifier.equals(liveModel.cloud_user_id)) {
                        RoomInfoFragment.this.messages.addAll(messages);
                        messageAdapter.notifyDataSetChanged();
                        // Always-scroll transcript mode with stacking from the bottom keeps the
                        // newest message in view after each append.
                        lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lv_play_message.setStackFromBottom(true);
                    }
                }
            }

            @Override
            public void onGiftSent(CustomMessage msg) {
                // Every gift goes to a banner slot first; only the ids listed below also queue a
                // full-screen animation, each with its asset name.
                enqueueGift(msg);

                // A missing or non-numeric count becomes 1, so a big gift always plays at least
                // once.
                int giftCount = parseGiftCount(msg.gift_count);
                if (msg.gift_id.equals("62")) {
                    enqueueBigGift("gift_bieshu", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("64")) {
                    enqueueBigGift("gift_fangyingji", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("59")) {
                    enqueueBigGift("", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("60")) {
                    enqueueBigGift("gift_huangguan", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("63")) {
                    enqueueBigGift("gift_paoche", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("61")) {
                    enqueueBigGift("gift_qiubite", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("57")) {
                    enqueueBigGift("gift_youting", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("58")) {
                    enqueueBigGift("", giftCount, msg.effect_msg);
                } else if (msg.gift_id.equals("66")) {
                    // This name is routed by showNextBigGift to the frame animator instead of a
                    // gif asset.
                    enqueueBigGift("gift_haidao", giftCount, msg.effect_msg);
                }


            }



            @Override
            public void onBattleEvent(String type, String togetherId) {
                // Stores the new together id for later battle requests, and asks for the battle
                // list only while battles are enabled on Lollipop or later.
                if (type.equals("create")) {
                    liveModel.bt_together_id = togetherId;
                    if (battleEnabled && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        getPresenter().request(
                                AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}),
                                "bt_free_list_enhance"
                        );
                    }
                }
            }

            @Override
            public void onPermissionChanged(String type,String memberEachOther) {
                // The type string is matched exactly as written; a match updates both the input
                // dialog's VIP option and the stored permission.
                if (type.equals("member_eath_other")) {
                    System.out.println("member_eath_other--->" + memberEachOther);
                    inputDialog.setVipVisible(memberEachOther);
                    liveModel.member_each_other = memberEachOther;
                }

            }

            @Override
            public void onMemberEvent(String eventType, String value) {

            }

            @Override
            public void onBattleResult(String result, String resultStr, String punishType) {
                // Only "over" is handled. It broadcasts action "watch_top" with a res_code extra,
                // brings the activity to the front and schedules the result image to be cleared.
                if (result.equals("over")) {
                    Intent intent = new Intent();
                    intent.setAction("watch_top");
                    intent.putExtra("res_code",752);
                    activity.sendBroadcast(intent);
                    AppUiUtils.bringToFront(getActivity());
                    handler.sendEmptyMessageDelayed(667, 1500);
                    if (resultStr.equals("1")) {
                        battle_result.setVisibility(View.VISIBLE);
                        // A winning result opens the punishment choice through 666 after 3 s only
                        // when the punish type is "1" and this side started the battle; every
                        // other case just hides the result image through 665.
                        if (punishType.equals("1") && liveModel.bt_initiate.equals("1")) {
                            handler.sendEmptyMessageDelayed(666, 3000);
                        } else {
                            handler.sendEmptyMessageDelayed(665, 3000);
                        }
                    } else if (resultStr.equals("0")) {
                        battle_result.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(665, 3000);
                    }
                    // Resets the battle flags so a later joinIm success does not start the
                    // connecting animation again.
                    liveModel.bt = "0";
                    liveModel.bt_initiate = "0";
                }
            }

            @Override
            public void onGuessMessage(CustomMessage msg) {
                // On "clear", shows the result text in one reused popup and pushes the new balance
                // into the guess panel if it exists.
                if (msg.type.equals("clear")) {
                    if (tipPopup == null) {
                        tipPopup = new GuessResultPopup(getActivity());
                    }
                    tipPopup.setMessage(msg.text);
                    if (!tipPopup.isShowing()){
                        tipPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,
                                0, 0);
                    }
                    if(guessPanel != null){
                        guessPanel.setBalance(msg.account_note);
                    }
                }
            }

            @Override
            public void onGiftReceived(CustomGlobalMsg msg) {
                // The banner runs only from an empty queue; when a message is already playing,
                // showTopGift picks the new one up when the current scroll ends.
                globalMsgs.add(msg);
                if (globalMsgs.size() == 1) {
                    showTopGift();
                }
            }

            @Override
            public void onUserActionCommand(String userId,String userName,int type) {

            }
            @Override
            public void onUserListUpdated(CustomMessage msg) {
                // Replaces the ranked list in full, then redraws the whole avatar strip.
                rankUsers.clear();
                rankUsers.addAll(msg.user_list);
                avatarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGuess(CustomMessage msg) {
                // Any guess event replaces the question list, but only "create" shows the guess
                // button; the cast assumes the info returns an ArrayList.
                if (msg.type.equals("create")) {
                    test_guess.setVisibility(View.VISIBLE);
                }
                questionList = (ArrayList<Question_list>) msg.info.getQuestion_list();
                if (guessPanel != null){
                    guessPanel.setQuestions(questionList);
                }
            }

            @Override
            public void onActivity(CustomMessage msg) {
            }

            @Override
            public void onRoomClosed() {
                // Skips the end screen when the activity is already finishing, so a close that
                // follows closeRoom does not open it twice.
                if (!getActivity().isFinishing()) {
                    LiveOverActivity.start(getContext(), liveModel.user_nick, liveModel.user_icon);
                    getActivity().finish();
                }
            }

            @Override
            public void onSwitchover(CustomMessage msg) {
            }
        };

        imSendListener = new GroupChatManager.SendCallback() {
            @Override
            public void onSendSuccess() {
                // Adds the message kept by onTextSend, so this viewer's own text appears only
                // after the IM send is confirmed.
                messages.add(pendingMessage);
                messageAdapter.notifyDataSetChanged();
                lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                lv_play_message.setStackFromBottom(true);
            }

            @Override
            public void onSendError(int code, String desc) {
                System.out.println("" + code);
                // Error 10017 gets the muted text; codes other than the two listed show the
                // description from the IM layer.
                if (code == 80001) {
                    showToast("");
                } else if (code == 10017) {
                    showToast("您已被主播禁言");
                } else {
                    showToast(desc);
                }
            }
        };
    }


    /**
     * Shows the head of globalMsgs in the scrolling banner: it builds colored text, sizes the text
     * view, slides the banner across 10 s, then removes the head and calls itself for the next
     * message.
     */
    private void showTopGift() {

        AppUtils.setGiftImage(iv_gif, globalMsgs.get(0).content_value.gift_image_id);

        String content = globalMsgs.get(0).content_value.user_nick + "" +
                globalMsgs.get(0).content_value.player_nick + globalMsgs.get(0).content_value.gift_name + "" + globalMsgs.get(0).content_value.gift_count;
        String key1 = globalMsgs.get(0).content_value.user_nick;
        String key2 = globalMsgs.get(0).content_value.player_nick;
        // The span offsets follow the order in which content was joined: from the sender nick's
        // first match, through s, then the player nick; everything after that is white. indexOf
        // takes the first match.
        int indexOfUserName = content.indexOf(key1);
        int indexOfUserName1 = key1.length() + indexOfUserName;
        String s = "";
        int indexOfHostPlayerName = indexOfUserName1 + s.length();
        int ayHostName = indexOfHostPlayerName + key2.length();
        int indexOfcontent = ayHostName;
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), indexOfUserName,
                indexOfUserName1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), indexOfUserName1,
                indexOfHostPlayerName, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                indexOfHostPlayerName, ayHostName, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), indexOfcontent,
                content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        System.out.println("style.toString():" + style.toString());
        // Holds what AppUiUtils.dpToPixels returns for 45, used as a fixed margin beside the text.
        float width_dp = AppUiUtils.dpToPixels(activity, 45);
        float len = tv_message.getPaint().measureText(style.toString());
        // Spare room in pixels. For example, with a display of 1080, a margin of 135 and text of
        // 1200, d_value is -255 and the width becomes 1080 + 255 + 2 = 1337; with text of 600 it
        // is 345, so the width is 600 + 135 = 735.
        float d_value = AppConfig.displayWidth - width_dp - len;
        System.out.println("lent:" + len);
        System.out.println("d_value:" + d_value);
        if (d_value < 0) {
            tv_message.getLayoutParams().width = (int) (AppConfig.displayWidth - d_value + 2);
            tv_message.setWidth((int) (AppConfig.displayWidth - d_value + 2));
        } else {
            tv_message.setWidth((int) (len + width_dp));
        }
        tv_message.setText(style);
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the banner from one display width right of its place to one width left, so it
        // enters from the right edge and leaves fully past the left.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mLinearLayoutSubClass, "translationX", AppConfig.displayWidth, -AppConfig.displayWidth);
        animatorSet.playTogether(oa1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the banner and drops the finished head before checking for more, so a
                // non-empty queue always has its head on screen.
                mLinearLayoutSubClass.setVisibility(View.GONE);

                globalMsgs.remove(0);
                if (globalMsgs.size() > 0) {
                    showTopGift();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mLinearLayoutSubClass.setVisibility(View.VISIBLE);
        animatorSet.setDuration(10000).start();
    }


    /**
     * Puts a gift in the first idle banner slot, trying slot 1 before slot 2, or queues it; a
     * slot's animation end calls this again to drain the queue.
     */
    private void enqueueGift(CustomMessage msg) {
        System.out.println("");
        if (!giftFrameLayout1.isAnimating()) {
            playGiftFrame(giftFrameLayout1, msg);
        } else {
            if (!giftFrameLayout2.isAnimating()) {
                playGiftFrame(giftFrameLayout2, msg);
            } else {
                pendingGifts.add(msg);
            }
        }
    }

    /**
     * 请求成功后的处理
     *
     * @param data The requested info.
     * @param tag
     */
    @Override
    public void showResultFor(Object data, String tag) {
        // Loading is hidden before any tag is handled, so every reply closes the spinner even when
        // its tag is not matched here.
        hideLoading();
        if (tag.equals("bt_free_list_enhance")) {
            // Builds the popup text from the join count, adding a line only for punish type "1";
            // the popup receives the handler so its buttons can post battle messages.
            battleModel = (BattleModel) data;
            String message = "目前加入约战人数 " + battleModel.join_persion_count + "";
            if (battleModel.punish_type.equals("0")) {
                message += "";
            } else if (battleModel.punish_type.equals("1")) {
                message += "\r\n奖励类型 惩罚主播";
            }
            PlayMessagePopup playMessagePopup = new PlayMessagePopup(activity, "battle_in_room", "", "", "", message, handler);
            playMessagePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER
                    | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (tag.equals("user_game_download")) {
            try {
                // Starts the download from the room's URL and then records icon, name and URL in
                // DownloadDao; any exception from either step shows only a toast.
                org.wlf.filedownloader.FileDownloader.start(liveModel.game_download_url_andioid);
                DownLoadModel downLoadModel = new DownLoadModel();
                downLoadModel.icon = liveModel.image;
                downLoadModel.name = liveModel.title;
                downLoadModel.url = liveModel.game_download_url_andioid;
                DownloadDao.getInstance(getContext()).save(downLoadModel);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("");
            }
        } else if (tag.equals("follow_enhance")) {
            showToast("");
            // The header follow button changes only when no profile popup is showing or the popup
            // shows the host, so following another viewer from a popup leaves the host's button
            // alone.
            if (homePageDialog == null || !homePageDialog.isShowing() || homePageSimple.user_id.equals(liveModel.user_id)) {
                iv_head_gz.setVisibility(View.GONE);
                liveModel.room_user_followed = "1";
            }
            // Keeps the popup's follow state in step, so the next tap on its follow button sends
            // the opposite request.
            if (homePageSimple != null) {
                homePageSimple.isFollow = "1";
            }
            if (homePageDialog != null && homePageDialog.isShowing()) {
                homePageDialog.followButton.setText("");
            }

        } else if (tag.equals("un_follow_enhance")) {
            showToast("取消关注成功");
            if (homePageDialog == null || !homePageDialog.isShowing() || homePageSimple.user_id.equals(liveModel.user_id)) {
                iv_head_gz.setVisibility(View.VISIBLE);
                liveModel.room_user_followed = "0";
            }
            if (homePageSimple != null) {
                homePageSimple.isFollow = "0";
            }
            if (homePageDialog != null && homePageDialog.isShowing()) {
                homePageDialog.followButton.setText("");
            }

        } else if (tag.equals("user_homepage_simple")) {
            // Unchecked cast; the presenter is expected to deliver a BaseEntity wrapping
            // HomePageSimple for this tag.
            BaseEntity<HomePageSimple> simpleBaseEntity = (BaseEntity<HomePageSimple>) data;
            showHomePage(simpleBaseEntity.result_json);
        } else if (tag.equals("room_enter")) {
            // Replaces the whole room model with the re-entered room, then requests the base gift
            // list; showBaseGiftList does nothing with the result.
            liveModel = (LiveModelW) data;
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}),
                    "base_gift_list"
            );
        }
    }
    /**
     * 请求失败时的处理，余额不足时弹出充值框
     * @param e      The request error
     * @param reqTag
     */
    @Override
    public void dispatchRequest(ApiException e, String reqTag) {
        // Only a gift send failing with code "-14" opens the recharge dialog; every failure,
        // including that one, also shows the error message as a toast.
        if(reqTag.equals("send_gift_enhance")){
            if (e.getCode().equals("-14")) {
                final CommonDialog dialog = new CommonDialog(getContext(), R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("您的账户余额不足，请充值。");
                dialog.setNegativeButton("", null);
                dialog.setYellowPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Dismisses the dialog first, then opens the account page for recharging.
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
    public void showNotice(String cb_balance) {
        // The balance is written only while the gift popup is visible; otherwise the value is
        // dropped until the next balance request.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setPrice(cb_balance);
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        // An empty message only hides the loading spinner and shows no toast.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }

    }

    @Override
    public void showInitiateResult(boolean connected, String message) {
        // Either outcome hides the connecting animation and clears connecting, so big gifts can
        // queue again; gifts dropped while connecting are not restored.
        if (connected) {
            super_gift.setVisibility(View.GONE);
            connecting = false;
            handler.sendEmptyMessageDelayed(996, 1000);
        } else {
            super_gift.setVisibility(View.GONE);
            connecting = false;
            showToast(message);
        }
    }

    @Override
    public void showOthersInfo(OthersInfo othersInfo) {
        hideLoading();
        // Shows the measure only while the punishment countdown is still running.
        if (countdown > 0) {
            String measure = AppUiUtils.getPunishMeasureName(othersInfo.punish_measure_id);
            // Created once, so its opening text keeps the first measure name; later calls refresh
            // it through showPunishMeasure with the next coin cost, the measure and the seconds
            // left.
            if (measureDialog == null) {
                measureDialog = new PlayMessagePopup(activity, "punish_measure", "", "", "", "当前惩罚种类为 " + measure + "", handler);
            }
            if (!measureDialog.isShowing()) {
                measureDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            measureDialog.showPunishMeasure(othersInfo.punish_measure_next_vcoin, measure, countdown);
        }


    }
    /**
     * Current guess questions; showResult and onGuess replace it, and a newly built guess panel
     * starts from it.
     */
    private ArrayList<Question_list> questionList = new ArrayList<>();
    /**
     * 竞猜列表
     * @param data
     */
    @Override
    public void showResult(Object data) {
        test_guess.setVisibility(View.VISIBLE);
        Result_json result_json = (Result_json)data;
        // Appending an empty string turns the match id into text, so a click report can use it
        // after this call.
        matchId = result_json.getMatch_id()+"";
        questionList = (ArrayList<Question_list>) result_json.getQuestion_list();
        if(guessPanel != null){
            guessPanel.setQuestions(questionList);
        }

    }

    @Override
    public void showGuessPending(String msg) {
        // A pending guess hides the entry button until showResult or a "create" event shows it
        // again.
        test_guess.setVisibility(View.GONE);
    }

    @Override
    public void showGuessInfo(Object data) {
        // Called after a bet succeeds; the panel must already exist because the bet was placed
        // from it. Guess info is then requested again to refresh the questions.
        GuessBet guessBet = (GuessBet)data;
        ToastUtils.showToast(activity,"押注成功！！！");
        guessPanel.setBalance(guessBet.getAccount_note()+"");
        requestGuessInfo();
    }

    @Override
    public void showGuessBet(Object data) {
        // Called after opening a bet succeeds; it updates the panel's balance from the reply.
        GuessHold guessHold = (GuessHold)data;
        ToastUtils.showToast(activity,"开盘成功！！！");
        guessPanel.setBalance(guessHold.getAccount_note()+"");
    }

    @Override
    public void showBaseGiftList(Object data) {
    }

    @Override
    public void showBetResult(String data) {
        ToastUtils.showToast(activity,data);

    }

    @Override
    public void showHoldResult(String data) {
        ToastUtils.showToast(activity,data);
    }

    @Override
    public void showFightJudgeList(Object data) {

    }


    /**
     * Creates the presenter on first use, bound to this view, and casts the shared base field to
     * LiveNormalPresenter on every call.
     */
    protected LiveNormalPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveNormalPresenter(this);
        }
        return (LiveNormalPresenter) presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_info;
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
     * Removes the group listener and then drops the manager; reconnectIm needs imManager, so it
     * must not run after this call.
     */
    public void releaseIm() {
        if (imManager != null) {
            imManager.removeGroupListener();
        }
        imManager = null;
    }


    /**
     * Lets the host activity change whether this side started the battle, which decides the
     * punishment path in onBattleResult and the connect step in joinIm.
     */
    public void setBtInitiate(String btInitiate) {
        liveModel.bt_initiate = btInitiate;
    }


    /**
     * 发送信息
     *
     * @param inputText
     * @param isAll
     * @param isFilter
     */
    @Override
    public void onTextSend(String inputText, boolean isAll, boolean isFilter) {
        // Empty text stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(inputText)) {
            showToast("");
            return;
        }
        // Texts longer than 60 characters are rejected: 61 characters shows the warning, while
        // exactly 60 is sent.
        if (inputText.length() > 60) {
            showToast("请输不要超过60个字符");
        } else {
            // When isAll is set the text goes through the server as a send_message_enhance
            // request; otherwise it goes through the IM group directly.
            if (isAll) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"message", "type", "room_id"},
                        new String[]{inputText, "member_each_other", liveModel.room_id}),
                        "send_message_enhance"
                );
            } else {
                // Fills the pending message with this viewer's identity so the chat row renders
                // like incoming messages once onSendSuccess adds it.
                MyUserInfo myUserInfo = getPresenter().getUserInfo(activity);
                pendingMessage = new MyTMessage();
                pendingMessage.content = inputText;
                pendingMessage.identifier = myUserInfo.cloud_user_id;
                pendingMessage.action = "simple_msg";
                pendingMessage.name = myUserInfo.user_name;
                pendingMessage.user_id = myUserInfo.user_id;
                // The level is copied only when present; MessageAdapter parses message.level as an
                // integer when it draws a named row.
                if (!AppUiUtils.isEmptyOrNull(myUserInfo.level_viewer))
                    pendingMessage.level = myUserInfo.level_viewer;
                imManager.sendText(inputText, imSendListener);
            }
        }

    }

    /**
     * 飘普通礼物
     * @param gift_name
     * @param count
     * @param effect_msg
     */
    public void enqueueBigGift(String gift_name, int count,String effect_msg) {
        if (connecting) return;
        BigAnim bigAnim = new BigAnim();
        bigAnim.name = gift_name;
        bigAnim.content = effect_msg;
        bigAnimQueue.add(bigAnim);
        bigAnimRepeats.add(Math.max(count, 1));
        if (bigAnimQueue.size() == 1) {
            showNextBigGift();
        }

    }

    /**
     * Called after one play of the head ends. For example, a head with 3 plays goes 3, 2, 1 and is
     * then removed from both lists, so the next entry moves to the head.
     */
    private void finishBigGift() {
        int remaining = bigAnimRepeats.get(0) - 1;
        if (remaining > 0) {
            bigAnimRepeats.set(0, remaining);
        } else {
            bigAnimQueue.remove(0);
            bigAnimRepeats.remove(0);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null and non-numeric text, so both cases
     * fall back to a count of 1.
     */
    private int parseGiftCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * 显示下一个普通礼物
     */
    public void showNextBigGift() {
        if (bigAnimQueue.get(0).name.equals("gift_haidao")) {
            showSuperGift("gift_haidao");
        } else {
            try {
                System.out.println("mBigAnimList.get(0).name:---->" + bigAnimQueue.get(0).name);
                bigGifDrawable = new GifDrawable(getActivity().getAssets(), bigAnimQueue.get(0).name + ".gif");
            } catch (IOException e) {
                // A missing or unreadable asset drops the head with all its remaining plays and
                // tries the next entry, so one bad name does not block the queue.
                e.printStackTrace();
                bigAnimQueue.remove(0);
                bigAnimRepeats.remove(0);
                if (bigAnimQueue.size() > 0) {
                    showNextBigGift();
                }
                return;
            }
            int duration = bigGifDrawable.getDuration();
            System.out.println("" + duration);
            big_gift.setVisibility(View.VISIBLE);
            big_gift.setImageDrawable(bigGifDrawable);
            // Waits the gif's length plus 500 ms; for example, a 2000 ms gif posts 999 after 2500
            // ms, and that case hides the gif and moves the queue on.
            handler.sendEmptyMessageDelayed(999, duration + 500);
        }

    }


    /**
     * 用户信息
     */
    private void showHomePage(HomePageSimple data) {
        homePageSimple = data;
        homePageDialog = new HomePopup(getActivity());
        homePageDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        homePageDialog.nameText.setText(homePageSimple.user_nick);
        homePageDialog.signatureText.setText(homePageSimple.user_log);
        homePageDialog.fansFollowText.setText("" + homePageSimple.follow_count);
        homePageDialog.fansText.setText("" + homePageSimple.fans_count);
        homePageDialog.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReportPopup dialog = new ReportPopup(getActivity());
                dialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                // Each report popup gets its own adapter over the fixed reason list.
                ReportAdapter adapter = new ReportAdapter(reportReasons);
                dialog.reportList.setAdapter(adapter);

                dialog.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        showLoading("");
                        // Sends the reason at the tapped index together with the profile's user
                        // id, then closes the report popup straight away.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{
                                        "content", "inform_user_id"},
                                new String[]{reportReasons[i], homePageSimple.user_id}),
                                "inform"
                        );

                        dialog.dismiss();
                    }
                });
            }
        });

        // The level is shown only when present and is parsed as an integer to choose its rank
        // background.
        if (!AppUiUtils.isEmptyOrNull(homePageSimple.level_viewer)) {
            homePageDialog.levelText.setText("" + homePageSimple.level_viewer);
            int level_viewer = Integer.parseInt(homePageSimple.level_viewer);
            AppUiUtils.setRankBackground(homePageDialog.levelText, level_viewer);
        }

        AppUtils.setImageFromUri(homePageDialog.headIcon, data.user_icon);


        // Sex "1" gets the man icon; any other value, empty included, gets the woman icon.
        if (homePageSimple.user_sex.equals("1")) {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_man);
        } else {
            homePageDialog.sexIcon.setImageResource(R.mipmap.follow_woman);
        }
        homePageDialog.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    // The room id goes to the home page only when the profile belongs to the host;
                    // other users get an empty room id.
                    if (homePageSimple.user_id.equals(liveModel.user_id)) {
                        HomePageActivity.startPage(getContext(), homePageSimple.user_id, "live", liveModel.room_id);
                    } else {
                        HomePageActivity.startPage(getContext(), homePageSimple.user_id, "live", "");
                    }
                }
            }
        });
        if (homePageSimple.isFollow.equals("0")) {
            homePageDialog.followButton.setText("");
        } else {
            homePageDialog.followButton.setText("");
        }


        homePageDialog.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    // The stored isFollow picks the request: "1" unfollows, and anything else
                    // follows. Only a follow of the host includes the room id; showResultFor then
                    // updates both the popup and the header.
                    if (homePageSimple.isFollow.equals("1")) {
                        showLoading("");
                        getPresenter().request(
                                AppUtils.buildJsonBodyFromArrays(
                                        new String[]{"type", "userId"},
                                        new String[]{"0", homePageSimple.user_id}),
                                "un_follow_enhance");
                    } else {
                        if (homePageSimple.user_id.equals(liveModel.user_id)) {
                            showLoading("");
                            getPresenter().request(
                                    AppUtils.buildJsonBodyFromArrays(
                                            new String[]{"type", "userId", "room_id"},
                                            new String[]{"1", homePageSimple.user_id, liveModel.room_id}),
                                    "follow_enhance");

                        } else {
                            showLoading("");
                            getPresenter().request(
                                    AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"},
                                            new String[]{"1", homePageSimple.user_id}),
                                    "follow_enhance");
                        }
                    }
                }
            }
        });
    }

    /**
     * Exposes the handler so the host activity and popups can post the same message codes handled
     * below.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds the
     * fragment; every popup given this handler posts into the switch below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the activity is gone or finishing, so delayed posts such as
            // 999 or 7001 never touch views of a closed screen.
            if (getActivity() == null || getActivity().isFinishing()) {
                System.out.println("finish-------");
                return;
            }

            switch (msg.what) {

                // Joining a battle needs a logged-in account, the game's package installed on the
                // device and the login helper's own check, in that order; any failure stops before
                // the join request.
                case 8001:
                    if (checkLogin()) {
                        if (!isPackageInstalled(liveModel.package_name)) {
                            showToast("你还没有该游戏，请点击右下角下载按钮!");
                            return;
                        }
                        if (!loginHelper.isLoggedIn(activity)) {
                            loginHelper.promptLogin(activity);
                            return;
                        }

                        getPresenter().request(
                                AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}),
                                "bt_free_join_enhance"
                        );
                    }
                    break;

                // Turns battles off and changes the icon; onBattleEvent then stops requesting the
                // battle list until the button is tapped again.
                case 8003:
                    battleEnabled = false;
                    iv_play_battle.setImageResource(R.mipmap.ic_yueno);
                    break;
                // Declines the punishment by sending punish "0" and stops the countdown; case 8008
                // sends punish "1" the same way.
                case 8004:
                    showLoading("");
                    punishmentActive = false;
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "punish"}, new String[]{liveModel.bt_together_id, "0"}),
                            "bt_free_punish_enhance");
                    break;
                case 8005:
                    showLoading("");
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}),
                            "bt_free_punish_measure_enhance");
                    break;
                // Posted from joinIm two seconds after a successful join when this side started a
                // battle.
                case 8006:
                    showConnecting();
                    break;
                case 8008:
                    punishmentActive = false;
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"together_id", "punish"},
                                    new String[]{liveModel.bt_together_id, "1"}),
                            "bt_free_punish_enhance");
                    break;

                case 8009:
                    showLoading("");
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}),
                            "bt_free_punish_measure_enhance");
                    break;


                // Cases 8010 and 8011 show a message popup that gets the handler, so its button
                // can post a follow-up message such as 8012 or 8013.
                case 8010:
                    new PlayMessagePopup(getContext(), "open_vip", "", "", "", "您还不是礼物会员，无法赠送该礼物。", handler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case 8011:
                    new PlayMessagePopup(getContext(), "open_guard", "", "", "", "您还不是主播的守护，无法赠送该礼物。", handler).showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case 8012:

                    WebMallActivity.start(getActivity(), liveModel.user_id, liveModel.room_id, "");

                    break;

                // Opens the member payment page and records the view with ReportManager.
                case 8013:
                    MemberPayActivity.start(getActivity(), "member_gift", "1",liveModel.user_id);
                    ReportManager.getInstance(getContext()).reportVipDetail("2", "member_gift");
                    break;

                // Posted 1.5 s after the connecting animation ends; it sends the battle start
                // request for the stored together id.
                case 997:
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"together_id"}, new String[]{liveModel.bt_together_id}),
                            "bt_free_initiate_enhance"
                    );
                    break;
                // Replaces the result image with the punishment choice popup and starts a 60
                // second countdown whose first tick arrives one second later.
                case 666:
                    battle_result.setVisibility(View.GONE);
                    punishDialog = new PlayMessagePopup(activity, "punishment", "", "", "", "惩罚主播吗？( 60s ) 内做出选择", handler);
                    punishDialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    punishmentActive = true;
                    countdown = 60;
                    handler.sendEmptyMessageDelayed(7001, 1000);
                    break;
                case 665:
                    battle_result.setVisibility(View.GONE);
                    break;

                // Each tick shows the current count and then decrements it. Starting from 60, the
                // tick that shows 1 leaves 0, and the next tick, about 61 s after 666, clicks the
                // visible dialog's button. The punishment dialog is preferred over the measure
                // dialog.
                case 7001:
                    if (punishmentActive) {
                        if (countdown > 0) {
                            if (punishDialog != null && punishDialog.isShowing()) {
                                punishDialog.setPunishChoiceCountdown(countdown);
                            } else if (measureDialog != null && measureDialog.isShowing()) {
                                measureDialog.updatePunishCountdown(countdown);
                            }
                            countdown--;
                            handler.sendEmptyMessageDelayed(7001, 1000);
                        } else {
                            // 倒计时结束时自动点击弹框按钮
                            if (punishDialog != null && punishDialog.isShowing()) {
                                punishDialog.rechargeButton.performClick();
                                punishmentActive = false;
                            } else if (measureDialog != null && measureDialog.isShowing()) {
                                measureDialog.rechargeButton.performClick();
                                punishmentActive = false;
                            }
                        }
                    }

                    break;
                // Posted by closeRoom; it hides loading and finishes the activity.
                case 5000: {
                    hideLoading();
                    getActivity().finish();
                }
                break;
                // End of the frame animated super gift, posted 500 ms after its last frame; it
                // hides the view and moves the big gift queue on, as 999 does for gifs.
                case 998:
                    if (!connecting) {
                        super_gift.setVisibility(View.GONE);
                        finishBigGift();
                        if (bigAnimQueue.size() > 0) {
                            showNextBigGift();
                        }
                    }
                    break;

                case 999:
                    if (!connecting) {

                        bigGifDrawable.stop();
                        big_gift.setVisibility(View.GONE);
                        finishBigGift();
                        if (bigAnimQueue.size() > 0) {
                            showNextBigGift();
                        }
                    }
                    break;
                // msg.obj must be a HashMap that holds gift_id and gift_count; room_id is added,
                // and the gift is stored in the presenter before the send so a later reply can use
                // it.
                case 1001:
                    showLoading("");

                    HashMap data = (HashMap) msg.obj;
                    data.put("room_id", liveModel.room_id);
                    getPresenter().setGiftParams((String) data.get("gift_id"), (String) data.get("gift_count"));
                    getPresenter().request(AppUtils.buildJsonBodyFromMap(data), "send_gift_enhance");
                    break;

                // Places a bet with the option and amount currently chosen in the guess panel; the
                // panel must exist.
                case 8014:
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount"},
                                    new String[]{guessPanel.getSelectedOptionId(),
                                            guessPanel.getBetAmount()}),
                            "guess_bet");
                    break;
                // Opens a bet using the map from the panel, read by the keys kpdetailId, zAmount
                // and zrate.
                case 8016:
                    Map<String, String> params = guessPanel.getKpParams();
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"detail_id", "amount", "rate"},
                                    new String[]{params.get("kpdetailId"), params.get("zAmount"), params.get("zrate")}),
                            "guess_hold");
                    break;
                // Opens the guess payment page for a result, identified by a request code.
                case 8017:
                    GuessPayActivity.startForResult(getActivity(), 9180);
                    break;




            }
        }
    };

    /**
     * Shows the super gift view and starts a frame animator on it; the end callback hides the view
     * and posts 998 after 500 ms to continue the big gift queue.
     */
    public void showSuperGift(String type) {
        super_gift.setVisibility(View.VISIBLE);
        superGiftAnim = new FrameAnimator(super_gift, type, "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                super_gift.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(998, 500);
            }
        });
    }


    /**
     * Fills a banner slot from the gift message, starts its count animation and makes the sender's
     * area open their profile. The frame id is parsed as an integer, with empty text counting as
     * 0.
     */
    private void playGiftFrame(GiftFrameLayout layout, final CustomMessage msg) {
        layout.setModel(msg);

        AppUtils.setImageFromUri(layout.giftImage, msg.gift_icon);

        AppUtils.setImageFromUri(layout.userHeader, msg.user_icon);

        layout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("");
                getPresenter().request(
                        AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{msg.user_id}),
                        "user_homepage_simple"
                );
            }
        });

        int app_frame_id = TextUtils.isEmpty(msg.app_frame_id) ? 0 : Integer.parseInt(msg.app_frame_id);
        layout.headerBg.setImageResource(AppUiUtils.getLevelIconId(activity, app_frame_id));
        layout.createAnimation(parseGiftCount(msg.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                // Takes the newest waiting gift, not the oldest: with pending [A, B, C], C plays
                // next and B follows when a slot frees again.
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
     * Renders the chat rows from messages, reusing rows through a tag holder; gift rows and text
     * rows share one layout and swap which part is visible.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final MyTMessage message = messages.get(position);

            MessageViewHolder holder;
            if (view == null) {
                holder = new MessageViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_play_message,
                        null);


                holder.contentText = (TextView) view
                        .findViewById(R.id.tv_play_message);
                holder.levelLayout = (LinearLayout) view.findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) view.findViewById(R.id.layout1);
                holder.levelText = (TextView) view.findViewById(R.id.lv_text);

                holder.countText = (TextView) view.findViewById(R.id.tv_play_count);
                holder.nameText = (TextView) view.findViewById(R.id.tv_play_name);
                holder.giftImage = (SimpleDraweeView) view.findViewById(R.id.iv_liv);

                holder.normalLayout = (LinearLayout) view.findViewById(R.id.layout);
                // Text rows are four fifths of the display wide, for example 864 pixels on a
                // 1080-pixel-wide display.
                holder.normalLayout.getLayoutParams().width = AppConfig.displayWidth * 4 / 5;

                holder.contentText.getPaint().setFakeBoldText(true);
                view.setTag(holder);
            } else {
                holder = (MessageViewHolder) view.getTag();
            }
            // Only the action "sendgift" shows the gift part; rows with any other action, or none,
            // show the text part.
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

                // Without a display name the sender's identifier is the prefix. For example,
                // identifier u1 with content hi gives "u1:hi", with [0,3) in the name color and
                // [3,5) in white.
                if (TextUtils.isEmpty(message.name)) {
                    String content = message.identifier + ":" + message.content;
                    String key1 = message.identifier + ":";
                    int indexOfUserName = content.indexOf(key1);
                    int indexOfUserName1 = key1.length() + indexOfUserName;
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), indexOfUserName,
                            indexOfUserName1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), indexOfUserName1,
                            content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(style);
                    holder.levelText.setText("" + message.level);
                    // The level must be numeric here; this row type parses it without a fallback.
                    int level_viewer = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, level_viewer);
                } else {
                    if (message.name.equals("")) {
                        holder.contentText.setTextColor(getResources().getColor(R.color.text_system));
                        holder.contentText.setText(message.content);
                        holder.levelLayout.setVisibility(View.GONE);
                    } else {
                        String content = message.name + ":" + message.content;
                        String key1 = message.name + ":";
                        int indexOfUserName = content.indexOf(key1);
                        int indexOfUserName1 = key1.length() + indexOfUserName;
                        SpannableStringBuilder style = new SpannableStringBuilder(content);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), indexOfUserName,
                                indexOfUserName1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), indexOfUserName1,
                                content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(style);
                        holder.levelText.setText("" + message.level);
                        int level_viewer = Integer.parseInt(message.level);
                        holder.levelLayout.setVisibility(View.VISIBLE);
                        AppUiUtils.setRankBackground(holder.levelText, level_viewer);
                    }
                }
            }

            // Unlike the check above, this reads action without an empty check; "simple_msg" rows
            // open the sender's profile, looked up by identifier.
            if (message.action.equals("simple_msg")) {
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading("");
                        getPresenter().request(
                                AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{messages.get(position).identifier}),
                                "user_homepage_simple");
                    }
                });
            }

            return view;
        }
        class MessageViewHolder {
            TextView contentText;
            TextView nameText;
            TextView countText;
            SimpleDraweeView giftImage;
            TextView levelText;
            LinearLayout normalLayout;
            LinearLayout levelLayout;
            LinearLayout giftLayout;

        }
    }



    /**
     * Feeds the horizontal ranking strip from rankUsers; each avatar tap requests that user's
     * profile.
     */
    private class AvatarAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_play_paihang, parent, false);
            final AvatarViewHolder holder = new AvatarViewHolder(view);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading("");
                    getPresenter().request(
                            AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"},
                                    new String[]{rankUsers.get(holder.getAdapterPosition()).user_id}),
                            "user_homepage_simple");
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppUtils.setImageFromUri(((AvatarViewHolder) holder).avatar, rankUsers.get(position).user_icon);


            // A frame is shown only when the user has a frame id, which must then be numeric;
            // otherwise the frame view is hidden so recycled holders do not keep an old frame.
            if (rankUsers.get(position).app_frame_id != null) {
                ((AvatarViewHolder) holder).frameBg.setVisibility(View.VISIBLE);
                int app_frame_id = Integer.parseInt(rankUsers.get(position).app_frame_id);
                ((AvatarViewHolder) holder).frameBg.setImageResource(AppUiUtils.getLevelIconId(activity, app_frame_id));
            } else {
                ((AvatarViewHolder) holder).frameBg.setVisibility(View.GONE);
            }


            System.out.println("=====" + rankUsers.get(position).guard_friends_relatives);
            // A guard flag of "1" shows a badge chosen by guard_type; any type not listed gets the
            // default badge. The flag is compared without a null check.
            if (rankUsers.get(position).guard_friends_relatives.equals("1")) {
                ((AvatarViewHolder) holder).vipBadge.setVisibility(View.VISIBLE);
                switch (rankUsers.get(position).guard_type) {
                    case "guard_package_1":
                        ((AvatarViewHolder) holder).vipBadge.setImageResource(R.mipmap.ic_s_z);
                        break;
                    case "guard_package_2":
                        ((AvatarViewHolder) holder).vipBadge.setImageResource(R.mipmap.ic_s_h);
                        break;
                    case "guard_package_3":
                        ((AvatarViewHolder) holder).vipBadge.setImageResource(R.mipmap.ic_s_s);
                        break;
                    case "guard_package_4":
                        ((AvatarViewHolder) holder).vipBadge.setImageResource(R.mipmap.ic_s_g);
                        break;
                    default:
                        ((AvatarViewHolder) holder).vipBadge.setImageResource(R.mipmap.ic_new_shou);
                        break;
                }

            } else {
                ((AvatarViewHolder) holder).vipBadge.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return rankUsers.size();
        }

        private class AvatarViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatar;
            ImageView frameBg;
            ImageView vipBadge;

            public AvatarViewHolder(View itemView) {
                super(itemView);
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_play_paihang);
                frameBg = (ImageView) itemView.findViewById(R.id.iv_play_paihang_bg);
                vipBadge = (ImageView) itemView.findViewById(R.id.iv_s_vip);
            }
        }
    }

    /**
     * Re-enters the room, whose reply replaces liveModel, reloads the group conversation and joins
     * the group again; the listener is not added again, so it relies on the one joinIm registered.
     */
    public void reconnectIm() {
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

    private void enterRoom() {
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{liveModel.user_id}),
                "room_enter"
        );
    }


    /**
     * Counts the user as logged in only when user info exists and has a non-empty token. Otherwise
     * it shows a dialog that can open login and returns false right away, without waiting for the
     * choice.
     */
    private boolean checkLogin(){
        boolean isLogin = false;
        MyUserInfo myUserInfo = getPresenter().getUserInfo(getContext());
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.user_token)) {
            final CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LoginActivity.startLoginForResultDefault(getActivity(), false);
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }else{
            isLogin = true;
        }
        return isLogin;

    }



    private GuessResultPopup tipPopup;
    /**
     * Each share button passes its platform key with the room's image, host id and title, then
     * closes the popup.
     */
    private void showShareDialog() {
        final SharePopup dialog = new SharePopup(getActivity());
        dialog.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);



        dialog.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("Wechat", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);

                dialog.dismiss();
            }
        });

        dialog.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("WechatMoments", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);

                dialog.dismiss();
            }
        });

        dialog.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("SinaWeibo", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);

                dialog.dismiss();
            }
        });

        dialog.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("QQ", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);

                dialog.dismiss();
            }
        });

        dialog.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGame("QZone", liveModel.image, liveModel.user_id, "ROOM", liveModel.title);

                dialog.dismiss();
            }
        });
    }


    /**
     * Fetches every installed package and looks for an exact name match; a null list from the
     * package manager counts as not installed.
     */
    private boolean isPackageInstalled(String pagename) {
        System.out.println("packageName---->" + pagename);
        boolean flag = false;
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packlist = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packlist != null) {
            for (int i = 0; i < packlist.size(); i++) {
                String packageName = packlist.get(i).packageName;
                pName.add(packageName);
            }
        }
        if (pName.contains(pagename)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 停止礼物动画并播放连线动画
     */
    private void showConnecting() {
        connecting = true;
        if (superGiftAnim != null) {
            superGiftAnim.stop();
        }
        if (bigGifDrawable != null) {
            bigGifDrawable.stop();
        }
        big_gift.setVisibility(View.GONE);
        bigAnimQueue.clear();
        bigAnimRepeats.clear();
        super_gift.setVisibility(View.VISIBLE);
        superGiftAnim = new FrameAnimator(super_gift, "connecting", "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                handler.sendEmptyMessageDelayed(997, 1500);
            }
        });

    }

    public boolean checkPhoneBound() {
        boolean isBound = false;
        MyUserInfo myUserInfo = getPresenter().getUserInfo(getContext());
        // Assumes user info is not null, which click_input ensures by calling checkLogin first. An
        // empty phone shows a dialog that can open the binding page, and the method returns false.
        if(AppUiUtils.isEmptyOrNull(myUserInfo.user_phone)){
            final CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("绑定手机号参与直播互动");
            dialog.setNegativeButton("",null);
            dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    RelevanceActivity.launch(getActivity());
                }
            });
            dialog.show();
        }else{
            isBound = true;
        }
        return isBound;
    }



    /**
     * Lists the report reasons; the tapped index is sent as the report content.
     */
    private class ReportAdapter extends BaseAdapter {

        String[] items;

        public ReportAdapter(String[] items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ReportViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.report_item, null);
                holder = new ReportViewHolder();
                holder.label = (TextView) view.findViewById(R.id.report_text);
                view.setTag(holder);
            } else {
                holder = (ReportViewHolder) view.getTag();
            }
            holder.label.setText(items[position]);
            return view;
        }

        class ReportViewHolder {
            TextView label;
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public void setRegainVisible(int visible) {
        watchvhall_regain.setVisibility(visible);
    }

    /**
     * Five reasons shown in the report list; the tapped index picks which string is sent.
     */
    private static final String[] reportReasons = {"", "", "", "", ""};

    /**
     * Lets the host activity push a new balance into the guess panel; before the panel exists the
     * value is ignored.
     */
    public void setGuessBalance(String balance){
        if(guessPanel !=null ){
            guessPanel.setBalance(balance);
        }
    }
}
