/*
 * Drives the chat pane of a live-room viewer: it joins the room's IM group, lists chat and gift
 * messages, and queues gift effects. Incoming events arrive through chatListener, which appends
 * chat rows, forwards danmaku and guess events to WatchNormalVActivity, and feeds three queues:
 * small gift banners (two on-screen slots plus pendingGiftMessages), full-screen effects
 * (bigAnimQueue with bigAnimRepeats kept index-aligned), and scrolling global banners
 * (globalMessages). Each queue starts playing only when its first item arrives, and moves on when
 * the running animation ends. Arguments must carry a LiveModelW under "livemodel", and the host
 * must be WatchNormalVActivity, because most methods cast getActivity() to it.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.BigAnim;
import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.live.normal.LiveNormalPresenter;
import com.draledex.game.page.live.normal.LiveNormalView;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.gift.FrameAnimator;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.imsdk.TIMCallBack;

import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MsgNormalVFragment extends BaseFragment implements LiveNormalView {

    /**
     * Created in afterViewCreated from liveModel.im_id; stays null if the fragment has no
     * arguments, which is why onDestroy checks it.
     */
    public GroupChatManager imManager;
    private LiveModelW liveModel;
    /**
     * The message last built by initMessageList or sendMessage; sendCallback appends this same
     * object on success, so it must be set before imManager.sendText is called.
     */
    private MyTMessage currentMessage;
    private MessageAdapter messageAdapter;
    @BindView(R.id.list)
    ListView lv_play_message;
    /**
     * Backing list for MessageAdapter; every change here must be followed by notifyDataSetChanged
     * so the ListView stays in step.
     */
    private List<MyTMessage> messages = new ArrayList<>();//消息列表

    /**
     * Small gift banners waiting because both gift frame layouts are busy; drained one at a time
     * from bindGiftLayout's animation-end listener.
     */
    private List<CustomMessage> pendingGiftMessages = new ArrayList<>();
    private List<CustomGlobalMsg> globalMessages = new ArrayList<>();
    /**
     * Full-screen effects in play order; index 0 is the one on screen. bigAnimRepeats holds the
     * remaining play count for the entry at the same index, so the two lists are always added to
     * and removed from together.
     */
    private List<BigAnim> bigAnimQueue = new ArrayList<>();
    private List<Integer> bigAnimRepeats = new ArrayList<>();
    /**
     * Tracks whether the list is scrolled to the bottom; set by the scroll listener in
     * initMessageList alongside the transcript mode.
     */
    private boolean autoScroll = true;//列表自动向下滚动

    //消息回调
    private GroupChatManager.GroupChatListener chatListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> list) {
            // A batch is handled only when it is non-empty and its first message's identifier
            // differs from liveModel.cloud_user_id; the check looks at the first element only, yet
            // the whole batch is appended.
            if(list.size()>0&&!list.get(0).identifier.equals(liveModel.cloud_user_id)){
                //如果第一条是别人发的消息
                MyTMessage message = list.get(0);
                // Danmaku is added only for the first message of the batch: white for simple_msg,
                // a yellow ARGB colour for sendgift, and none for other actions.
                if (message.action.equals("simple_msg")) {
                    if (null != getActivity()) {
                        ((WatchNormalVActivity) getActivity()).addDanmaku(true, message.content, Color.WHITE);
                    }
                }else if(message.action.equals("sendgift")){
                    if (null != getActivity()) {
                        ((WatchNormalVActivity) getActivity()).addDanmaku(true, message.content, 0xFFFCEE78);
                    }
                }
                messages.addAll(list);
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGiftSent(CustomMessage message) {
            //收到礼物，展示动画
            showGift(message);
            // A non-numeric or null gift_count counts as 1, and addBigAnim raises any count below
            // 1 to 1, so a known gift always plays its effect at least once.
            int count = parseGiftCount(message.gift_count);
            // Each listed gift id selects a GIF asset name for the full-screen effect; ids not
            // listed here get only the small banner from showGift. Ids 59 and 58 pass an empty
            // name.
            if (message.gift_id.equals("62")) {
                addBigAnim("gift_bieshu", count,message.effect_msg);
            } else if (message.gift_id.equals("64")) {
                addBigAnim("gift_fangyingji", count,message.effect_msg);
            } else if (message.gift_id.equals("59")) {
                addBigAnim("", count,message.effect_msg);
            } else if (message.gift_id.equals("60")) {
                addBigAnim("gift_huangguan", count,message.effect_msg);
            } else if (message.gift_id.equals("63")) {
                addBigAnim("gift_paoche", count,message.effect_msg);
            } else if (message.gift_id.equals("61")) {
                addBigAnim("gift_qiubite", count,message.effect_msg);
            } else if (message.gift_id.equals("57")) {
                addBigAnim("gift_youting", count,message.effect_msg);
            } else if (message.gift_id.equals("58")) {
                addBigAnim("", count,message.effect_msg);
            }
        }

        @Override
        public void onBattleEvent(String str1, String str2) {

        }

        @Override
        public void onPermissionChanged(String str1, String str2) {

        }

        @Override
        public void onMemberEvent(String str1, String str2) {

        }

        @Override
        public void onBattleResult(String str1, String str2, String str3) {

        }

        @Override
        public void onGuessMessage(CustomMessage message) {
            ((WatchNormalVActivity) getActivity()).handleClearMessage(message);
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg msg) {
            //展示动画
            globalMessages.add(msg);
            if(globalMessages.size()==1){
                showGlobalMessage();
            }
        }

        @Override
        public void onUserActionCommand(String str1, String str2, int i) {

        }

        @Override
        public void onUserListUpdated(CustomMessage message) {

        }

        @Override
        public void onGuess(CustomMessage message) {
            ((WatchNormalVActivity) getActivity()).handleCreateMessage(message);
        }

        @Override
        public void onActivity(CustomMessage message) {

        }

        @Override
        public void onRoomClosed() {
            //直播结束
            if(!getActivity().isFinishing()){
                LiveOverActivity.start(getContext(), liveModel.user_nick, liveModel.user_icon);
                getActivity().finish();
            }
        }

        @Override
        public void onSwitchover(CustomMessage message) {

        }
    };

    private GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            //消息发送成功，更新界面
            LogUtil.debug("", "send--->succ");
            // Relies on currentMessage still being the message passed to sendText; a second send
            // started before this callback would replace it.
            messages.add(currentMessage);
            messageAdapter.notifyDataSetChanged();
            ((WatchNormalVActivity) getActivity()).addDanmaku(true, currentMessage.content, Color.WHITE);
        }

        @Override
        public void onSendError(int code, String msg) {
            //消息发送失败
            LogUtil.debug("", "code--->" + code + "--->msg:" + msg);
            // Error 10017 shows a toast saying the user has been muted by the host; any code not
            // listed shows the server's message text.
            if (code == 80001) {
                showToast("");
            } else if (code == 10017) {
                showToast("您已被主播禁言");
            } else {
                showToast(msg);
            }
        }
    };

    @Override
    protected BaseRequest createPresenter() {
        // Shares the lazily created instance from getPresenter, so the base class and this
        // fragment use one LiveNormalPresenter.
        return getPresenter();
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        Bundle bd = getArguments();
        // Without arguments nothing is set up: liveModel, imManager and the adapter stay null.
        if (bd != null) {
            liveModel = (LiveModelW) bd.getSerializable("livemodel");
            LogUtil.debug("", "msg---->" + liveModel.im_id);
            // Order matters: imManager must exist before joinImGroup, whose success callback
            // registers chatListener on it, and initMessageList must run before any listener can
            // touch messageAdapter.
            imManager = new GroupChatManager(liveModel.im_id);
            initMessageList();
            joinImGroup();
        }
    }

    private void joinImGroup() {
        //加入直播群
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                //失败
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(chatListener);
            }
        });
    }

    private void initMessageList() {
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        // Starts in always-scroll mode so new rows pull the list to the bottom until the user
        // scrolls up.
        lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv_play_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible: with 20 rows, firstVisibleItem 15 and 5
                // visible, 15 + 5 == 20 keeps auto-scroll on; scrolling to first 10 gives 15 != 20
                // and disables it so reading older rows isn't interrupted.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    autoScroll = true;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    autoScroll = false;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });

        MyUserInfo userInfo = getPresenter().getUserInfo(getContext());
        // Falls back to the stored guest profile when there is no logged-in user or the token is
        // empty; the result is then assumed non-null.
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            userInfo = GuestInfoDao.getInstance(getContext()).query();
        }
        // Seeds the list with a welcome row as its first item, built from the current or guest
        // user's cloud id.
        currentMessage = new MyTMessage();
        currentMessage.content = "欢迎来到直播间";
        currentMessage.action = "welcome_msg";
        currentMessage.identifier = userInfo.cloud_user_id;
        currentMessage.name = "";
        messages.add(currentMessage);
        messageAdapter.notifyDataSetChanged();
    }

    public void sendMessage(String msg) {
        //发送消息
        LogUtil.debug("", "---msg:" + msg);
        // Unlike initMessageList there is no guest fallback here, so a logged-in user is assumed.
        MyUserInfo userInfo = getPresenter().getUserInfo(getContext());
        currentMessage = new MyTMessage();
        currentMessage.content = msg;
        currentMessage.action = "my_simple_msg";
        currentMessage.identifier = userInfo.cloud_user_id;
        currentMessage.name = userInfo.user_name;
        currentMessage.user_id = userInfo.user_id;
        // level is copied only when level_viewer is non-empty; otherwise the new message keeps
        // MyTMessage's default level.
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            currentMessage.level = userInfo.level_viewer;
        }
        // The row is not shown yet; it is appended in sendCallback.onSendSuccess only if the send
        // succeeds.
        imManager.sendText(msg, sendCallback);
    }

    public void addBigAnim(String name, int count, String value) {
        BigAnim bigAnim = new BigAnim();
        bigAnim.name = name;
        bigAnim.content = value;
        bigAnimQueue.add(bigAnim);
        // Repeat count is at least 1, so count 0 or -2 still plays once.
        bigAnimRepeats.add(Math.max(count, 1));
        // Size 1 means the queue was idle, so playback starts now; otherwise the entry waits until
        // playNextGift reaches it.
        if (bigAnimQueue.size() == 1) {
            playBigAnim();
        }
    }

    /**
     * Returns the parsed count, or 1 when the text is not a valid integer; Integer.parseInt throws
     * NumberFormatException for null too, so "5" gives 5 while null or "abc" give 1.
     */
    private static int parseGiftCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Precondition: bigAnimQueue is non-empty. Each call uses up one play of the head entry; with
     * a count of 3 the head stays for two calls (3 to 2 to 1) and is removed on the third, after
     * which the next entry, if any, starts.
     */
    public void playNextGift() {
        int remaining = bigAnimRepeats.get(0) - 1;
        if (remaining > 0) {
            bigAnimRepeats.set(0, remaining);
        } else {
            bigAnimQueue.remove(0);
            bigAnimRepeats.remove(0);
        }
        if (bigAnimQueue.size() > 0) {
            playBigAnim();
        }
    }

    /**
     * Plays the head of bigAnimQueue; gift_haidao uses the frame animator in super_gift, and every
     * other name is loaded as a GIF from assets.
     */
    public void playBigAnim() {
        if (bigAnimQueue.get(0).name.equals("gift_haidao")) {
            playSuperGift("gift_haidao");
        } else {
            try {
                System.out.println("mBigAnimList.get(0).name:---->" + bigAnimQueue.get(0).name);
                ((WatchNormalVActivity) getActivity()).bigGiftDrawable = new GifDrawable(getActivity().getAssets(), bigAnimQueue.get(0).name + ".gif");
            } catch (IOException e) {
                // A missing or unreadable asset drops the head entry with all its repeats and
                // tries the next one, so one bad name does not stall the queue.
                e.printStackTrace();
                bigAnimQueue.remove(0);
                bigAnimRepeats.remove(0);
                if (bigAnimQueue.size() > 0) {
                    playBigAnim();
                }
                return;
            }
            // Posts message 999 to the activity's handler 500 ms after the GIF's duration; with a
            // 3000 ms GIF it fires at 3500 ms.
            int du = ((WatchNormalVActivity) getActivity()).bigGiftDrawable.getDuration();
            System.out.println("" + du);
            ((WatchNormalVActivity) getActivity()).big_gift.setVisibility(View.VISIBLE);
            ((WatchNormalVActivity) getActivity()).big_gift.setImageDrawable(((WatchNormalVActivity) getActivity()).bigGiftDrawable);
            ((WatchNormalVActivity) getActivity()).getHandler().sendEmptyMessageDelayed(999, du + 500);
        }
    }

    /**
     * Shows super_gift and runs a FrameAnimator on it for giftId; when it ends the view is hidden
     * and message 998 is posted to the activity's handler after 500 ms.
     */
    public void playSuperGift(String giftId) {
        ((WatchNormalVActivity) getActivity()).super_gift.setVisibility(View.VISIBLE);
        ((WatchNormalVActivity) getActivity()).giftEffect = new FrameAnimator(((WatchNormalVActivity) getActivity()).super_gift,giftId, "",  new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                ((WatchNormalVActivity) getActivity()).super_gift.setVisibility(View.GONE);
                ((WatchNormalVActivity) getActivity()).getHandler().sendEmptyMessageDelayed(998, 500);
            }
        });
    }

    private void showGift(final CustomMessage message) {
        System.out.println("");
        // Uses the first free of the two banner slots, trying giftFrameLayout1 first; when both
        // are animating the message waits in pendingGiftMessages.
        if (!((WatchNormalVActivity) getActivity()).giftFrameLayout1.isAnimating()) {
            bindGiftLayout(((WatchNormalVActivity) getActivity()).giftFrameLayout1, message);
        } else if (!((WatchNormalVActivity) getActivity()).giftFrameLayout2.isAnimating()) {
            bindGiftLayout(((WatchNormalVActivity) getActivity()).giftFrameLayout2, message);
        } else {
            pendingGiftMessages.add(message);
        }
    }

    private void bindGiftLayout(GiftFrameLayout layout, final CustomMessage message) {
        layout.setModel(message);
        AppUtils.setImageFromUri(layout.giftImage, message.gift_icon);
        AppUtils.setImageFromUri(layout.userHeader, message.user_icon);
        layout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户主页
                showLoading("");
                // Tapping the banner's header area requests the sender's short homepage by
                // user_id; showResultFor handles the reply under the same tag.
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{message.user_id}), "user_homepage_simple");
            }
        });
        // An empty app_frame_id means frame 0; a non-numeric value makes parseInt throw.
        int appFrameId = TextUtils.isEmpty(message.app_frame_id) ? 0 : Integer.parseInt(message.app_frame_id);
        layout.headerBg.setImageResource(AppUiUtils.getLevelIconId(activity, appFrameId));
        layout.createAnimation(parseGiftCount(message.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When this banner finishes, the last pending message is shown next, so waiting
                // banners come out newest first; showGift may queue it again if the other slot is
                // still busy.
                synchronized (pendingGiftMessages) {
                    if (pendingGiftMessages.size() > 0) {
                        showGift(pendingGiftMessages.get(pendingGiftMessages.size() - 1));
                        pendingGiftMessages.remove(pendingGiftMessages.size() - 1);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_pager_info_msg;
    }

    @Override
    public void showResultFor(Object result, String tag) {
        // Hides the loading shown by the click handlers before dispatching on tag; result_json is
        // assumed to be a HomePageSimple for user_homepage_simple.
        hideLoading();
        if (tag.equals("user_homepage_simple")) {
            HomePageSimple homePageSimple = (HomePageSimple)((BaseEntity)result).result_json;
            ((WatchNormalVActivity) getActivity()).showHomePage(homePageSimple);
        }
    }

    /**
     * The remaining LiveNormalView callbacks are empty; this fragment acts only on the
     * user_homepage_simple result.
     */
    @Override
    public void dispatchRequest(ApiException e, String tag) {

    }

    @Override
    public void showNotice(String result) {

    }

    @Override
    public void showMessage(String result) {

    }

    @Override
    public void showInitiateResult(boolean isCollect, String result) {

    }

    @Override
    public void showOthersInfo(OthersInfo othersInfo) {

    }

    @Override
    public void showResult(Object data) {

    }

    @Override
    public void showGuessPending(String result) {

    }

    @Override
    public void showGuessInfo(Object data) {

    }

    @Override
    public void showGuessBet(Object data) {

    }

    @Override
    public void showBaseGiftList(Object data) {

    }

    @Override
    public void showBetResult(String result) {

    }

    @Override
    public void showHoldResult(String result) {

    }

    @Override
    public void showFightJudgeList(Object data) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops chat events from reaching a destroyed fragment; skipped when the fragment never
        // had arguments.
        if (imManager != null) {
            imManager.removeGroupListener();
        }
    }

    /**
     * Lazily creates the presenter on first use and keeps it in the base class field, so later
     * calls return the same instance.
     */
    protected LiveNormalPresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new LiveNormalPresenter(this);
        }
        return (LiveNormalPresenter) this.presenter;
    }

    /**
     * Shows the head of globalMessages as a coloured banner sliding across the screen; if the
     * activity is gone or finishing, nothing runs and the queue is left as it is.
     */
    public void showGlobalMessage() {
        final WatchNormalVActivity watchActivity = (WatchNormalVActivity) getActivity();
        if (watchActivity != null && !watchActivity.isFinishing()) {
            AppUtils.setGiftImage(watchActivity.iv_gif, globalMessages.get(0).content_value.gift_image_id);
            String content = globalMessages.get(0).content_value.user_nick + "" + globalMessages.get(0).content_value.player_nick + globalMessages.get(0).content_value.gift_name + "" + globalMessages.get(0).content_value.gift_count;
            String f1 = globalMessages.get(0).content_value.user_nick;
            String f2 = globalMessages.get(0).content_value.player_nick;
            // Only the user nick's start is searched for in the text; the other span bounds are
            // chained from it by string lengths.
            int f1_s = content.indexOf(f1);
            int f1_e = f1_s + f1.length();
            int f2_s = f1_e + "".length();
            int f2_e = f2_s + f2.length();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // Nick segments take the text_name colour and the text between and after them is
            // white; SPAN_EXCLUSIVE_INCLUSIVE makes each span grow with text typed at its end.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), f1_s, f1_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), f1_e, f2_s, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), f2_s, f2_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), f2_e, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            System.out.println("style.toString():" + style.toString());
            // Measured pixel width of the banner text, used to size tv_message so the whole line
            // fits.
            float lent = watchActivity.tv_message.getPaint().measureText(style.toString());
            float d_value ;
            float padding = AppUiUtils.dpToPixels(activity, 45f);
            // In full screen the screen height is used as the available width.
            if (watchActivity.fullScreen) {
                d_value = AppConfig.displayHeight - padding - lent;
            } else {
                d_value = AppConfig.displayWidth - padding - lent;
            }
            System.out.println("lent:" + lent);
            System.out.println("d_value:" + d_value);
            // d_value is the room left after padding: with a 1080 px width, 135 px padding and
            // text 900 px wide it is 45, so the width becomes 900 + 135 = 1035; with 1000 px text
            // it is -55, and the width becomes 1080 + 55 + 2 = 1137 so the text is not cut.
            if (d_value < 0) {
                watchActivity.tv_message.getLayoutParams().width = (int) (AppConfig.displayWidth - d_value + 2);
                watchActivity.tv_message.setWidth((int) (AppConfig.displayWidth - d_value + 2));
            } else {
                watchActivity.tv_message.setWidth((int) (lent + padding));
            }
            watchActivity.tv_message.setText(style);
            AnimatorSet set = new AnimatorSet();
            // Slides the banner container from displayHeight to -displayHeight along X, entering
            // from one side and leaving by the other.
            set.playTogether(
                    ObjectAnimator.ofFloat(watchActivity.mLinearLayoutSubClass, "translationX", AppConfig.displayHeight, -AppConfig.displayHeight)
            );
            set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    watchActivity.mLinearLayoutSubClass.setVisibility(View.GONE);
                    // The head is removed only after its animation ends, which keeps
                    // onGiftReceived from starting a second banner while one is running.
                    globalMessages.remove(0);
                    if(globalMessages.size()>0){
                        showGlobalMessage();
                    }
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                }
            });
            watchActivity.mLinearLayoutSubClass.setVisibility(View.VISIBLE);
            // Each banner takes 10 seconds to cross, so queued banners are shown one after another
            // at that pace.
            set.setDuration(10000).start();
        }
    }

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
            // The row position serves as the id, since the list only grows by appending.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            MyTMessage msg = messages.get(position);
            // View-holder pattern: a new row is inflated and its child views looked up once, then
            // reused through the tag on later calls.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_play_message_small, null);
                vh.textContent = (TextView) view.findViewById(R.id.tv_play_message);
                vh.levelLayout = (LinearLayout) view.findViewById(R.id.lv_layou);
                vh.giftLayout = (LinearLayout) view.findViewById(R.id.layout1);
                vh.levelText = (TextView) view.findViewById(R.id.lv_text);
                vh.countText = (TextView) view.findViewById(R.id.tv_play_count);
                vh.nameText = (TextView) view.findViewById(R.id.tv_play_name);
                vh.iconView = (SimpleDraweeView) view.findViewById(R.id.iv_liv);
                vh.contentLayout = (LinearLayout) view.findViewById(R.id.layout);
                // The text area is limited to four fifths of the display width, e.g. 864 px on a
                // 1080 px screen.
                vh.contentLayout.getLayoutParams().width = AppConfig.displayWidth * 4 / 5;
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Gift rows show the gift layout with nick, gift name, count and image; every other
            // action shows the text layout.
            if (!TextUtils.isEmpty(msg.action) && msg.action.equals("sendgift")) {
                vh.giftLayout.setVisibility(View.VISIBLE);
                vh.contentLayout.setVisibility(View.GONE);
                if (msg.gift_type.equals("pound_screen_gift_big") || msg.gift_type.equals("pound_screen_gift")) {
                    vh.nameText.setText(msg.user_nick + "" + msg.gift_name);
                } else {
                    vh.nameText.setText(msg.user_nick + "" + msg.gift_name);
                }
                vh.countText.setText(""+msg.gift_count);
                AppUtils.setGiftImage(vh.iconView, msg.gift_image_id);
            } else {
                vh.contentLayout.setVisibility(View.VISIBLE);
                vh.giftLayout.setVisibility(View.GONE);
                // Rows with a name are split into system and normal messages; rows without a name
                // use identifier as the displayed prefix.
                if (!TextUtils.isEmpty(msg.name)) {
                    if (msg.name.equals("")) {
                        //系统消息
                        if (msg.action.equals("welcome_msg")) {
                            vh.textContent.setTextColor(getResources().getColor(R.color.transparent));
                        } else {
                            vh.textContent.setTextColor(getResources().getColor(R.color.text_system));
                        }
                        vh.textContent.setText(msg.content);
                        vh.levelLayout.setVisibility(View.GONE);

                    } else {
                        //普通消息
                        String content = msg.name + "" + msg.content;
                        String name = msg.name + "";
                        int f1_s = content.indexOf(name);
                        int f1_e = f1_s + name.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(content);
                        // The sender prefix of the user's own messages uses the system colour,
                        // other senders use text_name2, and the message body always uses
                        // text_message2.
                        if (msg.action.equals("my_simple_msg")) {
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), f1_s, f1_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), f1_s, f1_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), f1_e, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        vh.textContent.setText(style);
                        vh.levelText.setText("" + msg.level);
                        // msg.level must be a numeric string here, or Integer.parseInt throws
                        // NumberFormatException.
                        int rank = Integer.parseInt(msg.level);
                        vh.levelLayout.setVisibility(View.VISIBLE);
                        AppUiUtils.setRankBackground(vh.levelText,rank);
                    }
                } else {
                    String content = msg.identifier + "" + msg.content;
                    String name = msg.identifier + "";
                    int f1_s = content.indexOf(name);
                    int f1_e = f1_s + name.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    if (msg.action.equals("my_simple_msg")) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), f1_s, f1_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), f1_s, f1_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), f1_e, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    vh.textContent.setText(style);
                    vh.levelText.setText("" + msg.level);
                    int rank = Integer.parseInt(msg.level);
                    vh.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(vh.levelText,rank);
                }
            }
            // Only simple_msg rows get a tap handler; it reads the message at this position when
            // tapped and requests that sender's homepage by identifier.
            if(msg.action.equals("simple_msg")){
                vh.textContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用户主页
                        showLoading("");
                        MyTMessage myTMessage = (MyTMessage)messages.get(position);
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{myTMessage.identifier}), "user_homepage_simple");
                    }
                });
            }
            return view;
        }

        /**
         * Holds the child views of one inflated row so getView skips findViewById when a row view
         * is reused.
         */
        class ViewHolder {
            TextView textContent;
            TextView levelText;
            TextView nameText;
            SimpleDraweeView iconView;
            TextView countText;
            LinearLayout levelLayout;
            LinearLayout giftLayout;
            LinearLayout contentLayout;
        }
    }
}
