/*
 * Runs the chat panel of a live room: it reads a LiveModelW from the fragment arguments, builds a
 * GroupChatManager for its im_id, seeds the list with a welcome row and an optional system row,
 * then joins the IM group and registers messageListener only once the join succeeds. Incoming chat
 * from other users is appended to the shared messages list behind MessageAdapter and echoed as
 * danmaku on the host WatchMatchHActivity; most other room events are handed straight to that
 * activity. Gift events are animated in one of the activity's two gift frames or queued, and
 * global gift notices are queued in globalMessages and slid across a banner one at a time. Text
 * sent through sendMessage is parked in currentMessage and only shown once sendCallback reports
 * success. Tapping a sender requests "user_homepage_simple" through LiveNormalPresenter, and the
 * answer returns through showResultFor to open a user card.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.imsdk.TIMCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LiveNormalView so the LiveNormalPresenter built in getPresenter can deliver request
 * results back to this fragment.
 */
public class MsgFragment extends BaseFragment implements LiveNormalView {

    /**
     * Bound by ButterKnife to R.id.list and fed by MessageAdapter; its transcript mode is switched
     * by the scroll listener set in initMessageList.
     */
    @BindView(R.id.list)
    ListView lv_play_message;
    /**
     * Filled from the "livemodel" argument in afterViewCreated and null before that; the listener
     * callbacks read cloud_user_id, user_nick and user_icon from it.
     */
    private LiveModelW liveModel;
    private MessageAdapter messageAdapter;
    /**
     * Rows behind MessageAdapter, appended by the listener, the send callback, the welcome row and
     * the system row; each append is followed by notifyDataSetChanged so the list redraws.
     */
    private List<MyTMessage> messages = new ArrayList<>();



    /**
     * FIFO of global gift notices: index 0 is the one on the banner now, and it is removed only
     * when its slide animation ends.
     */
    private List<CustomGlobalMsg> globalMessages = new ArrayList<>();

    /**
     * Set true whenever the last row is visible and false otherwise, in step with the transcript
     * mode.
     */
    private boolean autoScroll = true;

    /**
     * Created for liveModel.im_id in afterViewCreated; its listener is removed again in onDestroy.
     */
    public GroupChatManager groupManager;
    /**
     * Added to groupManager only inside the join success callback; the callbacks that cast
     * getActivity() assume the host is WatchMatchHActivity.
     */
    private GroupChatManager.GroupChatListener messageListener = new GroupChatManager.GroupChatListener() {


        @Override
        public void onBattleResult(String sender, String gift_list_url, String msgcode) {

        }

        @Override
        public void onBattleEvent(String sender, String content) {

        }

        @Override
        public void onPermissionChanged(String sender, String gift_list_url) {

        }

        @Override
        public void onMemberEvent(String sender, String content) {

        }

        @Override
        public void onMessagesReceived(List<MyTMessage> mMessages) {
            // Only the first message of a batch is checked: when its identifier equals
            // liveModel.cloud_user_id nothing in the batch is added; otherwise the first message
            // alone decides the danmaku and the whole batch is appended.
            if (mMessages.size() > 0) {
                if (!mMessages.get(0).identifier.equals(liveModel.cloud_user_id)) {
                    MyTMessage message1 = mMessages.get(0);

                    // "simple_msg" goes to the danmaku with colour value -1 and "sendgift" with
                    // 0xFFFCEE78; any other action is only appended to the list.
                    if (message1.action.equals("simple_msg")) {
                        // getActivity() is null while the fragment is detached; then the danmaku
                        // is skipped but the batch is still appended below.
                        if (getActivity() != null) {
                            ((WatchMatchHActivity) getActivity()).addDanmaku(true, message1.content, -1);
                        }
                    } else if (message1.action.equals("sendgift")) {

                        if (getActivity() != null) {
                            ((WatchMatchHActivity) getActivity()).addDanmaku(true, message1.content, 0xFFFCEE78);
                        }
                    }
                    messages.addAll(mMessages);
                    messageAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onUserActionCommand(String leaver, String type, int retryCount) {

        }


        @Override
        public void onGiftSent(CustomMessage message) {
            // Picks a free gift frame on the host activity or queues the gift until one frees up.
            showGiftMessage(message);
        }

        @Override
        public void onGuessMessage(CustomMessage message) {
            ((WatchMatchHActivity) getActivity()).onGuessCleared(message);
        }

        @Override
        public void onUserListUpdated(CustomMessage message) {
        }

        @Override
        public void onGuess(CustomMessage message) {
            ((WatchMatchHActivity) getActivity()).onGuessCreated(message);

        }

        @Override
        public void onActivity(CustomMessage message) {
            ((WatchMatchHActivity) getActivity()).onFightStatusChanged(message);
        }

        @Override
        public void onRoomClosed() {
            // Starts the over screen and finishes the host only when it is not already finishing,
            // so a repeated close event does nothing the second time.
            if (!getActivity().isFinishing()) {
                LiveOverActivity.start(getContext(), liveModel.user_nick, liveModel.user_icon);
                getActivity().finish();
            }
        }

        @Override
        public void onSwitchover(CustomMessage message) {
            // Only the "switchover_fight_room" type is forwarded; any other switchover type is
            // ignored.
            if (message.type.equals("switchover_fight_room")) {
                ((WatchMatchHActivity) getActivity()).onFightStarted(message);
            }
        }


        @Override
        public void onGiftReceived(CustomGlobalMsg message) {
            // The banner is started only when the queue goes from empty to one entry; while a
            // banner runs, its end callback pulls the next one. Example: three notices arrive
            // during one banner, so sizes 1, 2 and 3 are reached, only the first starts a banner,
            // and each end removes index 0 and replays while entries remain.
            globalMessages.add(message);
            if (globalMessages.size() == 1) {
                showGlobalMessage();
            }
        }

    };

    /**
     * Shared slot: sendMessage fills it before calling sendText and onSendSuccess appends whatever
     * it holds when the callback runs; initMessageList and showSystemMessage also overwrite it.
     */
    private MyTMessage currentMessage;
    /**
     * Local echo happens here, not in sendMessage, so a message appears in the list and as danmaku
     * only after the server accepts it.
     */
    private GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {

        @Override
        public void onSendSuccess() {
            LogUtil.debug("", "send--->succ");
            messages.add(currentMessage);
            messageAdapter.notifyDataSetChanged();
            ((WatchMatchHActivity) getActivity()).addDanmaku(true, currentMessage.content, -1);
        }

        @Override
        public void onSendError(int errorCode, String errorMsg) {
            LogUtil.debug("", "code--->" + errorCode + "--->msg:" + errorMsg);
            // Each failure shows a toast: code 10017 shows a fixed notice that the host has muted
            // the user, and any code other than 80001 and 10017 shows errorMsg as received.
            if (errorCode == 80001) {
                showToast("");
            } else if (errorCode == 10017) {
                showToast("您已被主播禁言");
            } else {
                showToast(errorMsg);
            }
        }
    };

    @Override
    protected BaseRequest createPresenter() {
        // Goes through getPresenter so the base class and later calls share one lazily created
        // LiveNormalPresenter.
        return getPresenter();
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: liveModel stays null, no group is joined and the
        // list stays empty.
        if (bundle != null) {
            liveModel = (LiveModelW) bundle.getSerializable("livemodel");
            LogUtil.debug("", "msg---->" + liveModel.im_id);
            // Must exist before joinImGroup, whose success callback adds the listener to it;
            // initMessageList runs before showSystemMessage so the welcome row comes first and the
            // adapter exists.
            groupManager = new GroupChatManager(liveModel.im_id);
            initMessageList();
            joinImGroup();
            showSystemMessage();
        }

    }

    /**
     * No room messages are delivered unless this join succeeds, because the listener is attached
     * only in onSuccess; a failed join just shows a toast.
     */
    private void joinImGroup() {
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                groupManager.addGroupListener(messageListener);
            }
        });
    }

    private void initMessageList() {
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        // Starts pinned to the bottom; the scroll listener below turns this off when the user
        // scrolls up.
        lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv_play_message.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first visible index plus visible count equals the
                // total. Example: first 5, visible 5, total 10 gives 10, so auto-scroll stays on;
                // scrolled up to first 2 gives 7, so it is disabled and new rows no longer pull
                // the view down.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    autoScroll = true;
                    lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    autoScroll = false;
                    lv_play_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });

        MyUserInfo userInfo = getPresenter().getUserInfo(getContext());
        // Falls back to the stored guest record when there is no user or the token is empty; the
        // result is dereferenced below, so one of the two must be present.
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
           userInfo = GuestInfoDao.getInstance(getContext()).query();
        }
         currentMessage = new MyTMessage();
        currentMessage.content = "欢迎来到直播间";
        currentMessage.action = "welcome_msg";
        currentMessage.identifier = userInfo.cloud_user_id;
        // With an empty name, getView builds this row from identifier plus content and shows the
        // level badge.
        currentMessage.name = "";
        messages.add(currentMessage);
        messageAdapter.notifyDataSetChanged();
    }


    private void showSystemMessage() {
        // Added only when the live model carries a non-empty message; the row has action
        // "system_msg" and no identifier.
        if (!TextUtils.isEmpty(liveModel.message)) {
            currentMessage = new MyTMessage();
            currentMessage.content = liveModel.message;
            currentMessage.action = "system_msg";
            currentMessage.name = "";
            messages.add(currentMessage);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the local row from the current user's info; level is copied only when non-empty and
     * otherwise keeps its default.
     */
    public void sendMessage(String msg) {
        LogUtil.debug("", "---msg:" + msg);
        MyUserInfo userInfo = getPresenter().getUserInfo(getContext());
         currentMessage = new MyTMessage();
        currentMessage.content = msg;
        currentMessage.action = "my_simple_msg";
        currentMessage.identifier = userInfo.cloud_user_id;
        currentMessage.name = userInfo.user_name;
        currentMessage.user_id = userInfo.user_id;
        if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
            currentMessage.level = userInfo.level_viewer;
        }
        // Only the text goes to the group; name, level and user_id live only in the local row that
        // sendCallback appends on success.
        groupManager.sendText(msg, sendCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_pager_info_msg;
    }

    @Override
    public void showResultFor(final Object result, String action) {
        // Closes the loading shown by the row and gift-frame click handlers before handling the
        // result.
        hideLoading();
        // Only "user_homepage_simple" is handled; the result is read as a BaseEntity whose
        // result_json holds a HomePageSimple for the user card.
        if (action.equals("user_homepage_simple")) {
            ((WatchMatchHActivity) getActivity()).showUserCard((HomePageSimple) ((BaseEntity) result).result_json);
        }
    }

    /**
     * The remaining LiveNormalView callbacks are empty; this fragment reacts only to results
     * routed through showResultFor.
     */
    @Override
    public void showResult(Object result) {

    }


    @Override
    public void setData(List data) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void dispatchRequest(ApiException e, String url) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showBetResult(String result) {

    }

    @Override
    public void showHoldResult(String result) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // groupManager is null when the fragment had no arguments; otherwise removing the listener
        // stops room callbacks after destroy.
        if (groupManager != null) {
            groupManager.removeGroupListener();
        }
    }

    @Override
    public void showInitiateResult(boolean flag, String gift_image_id) {

    }

    @Override
    public void showNotice(String str) {

    }


    @Override
    public void showOthersInfo(OthersInfo otherInfo) {

    }

    @Override
    public void showGuessBet(Object result) {

    }

    @Override
    public void showGuessInfo(Object result) {

    }

    @Override
    public void showBaseGiftList(Object result) {

    }

    @Override
    public void showGuessPending(String result) {
    }

    @Override
    public void showFightJudgeList(Object result) {

    }

    /**
     * Rows come straight from messages by index, and the item id is just the position.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyTMessage message = messages.get(position);
            MessageViewHolder holder;
            // A new row view is inflated with no parent and its subviews are cached in a holder on
            // the view tag; recycled views reuse that holder.
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_play_message_small, null);
                holder.messageText = (TextView) convertView.findViewById(R.id.tv_play_message);
                holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.levelText = (TextView) convertView.findViewById(R.id.lv_text);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                holder.textLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }


            // Gift rows show giftLayout and hide textLayout; all other rows do the opposite, so a
            // recycled view always ends with exactly one of the two visible.
            if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                //送礼物
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.GONE);
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    holder.nameText.setText(message.user_nick + ""+"" + message.gift_name);
                } else {
                    holder.nameText.setText(message.user_nick + ""+"" + message.gift_name);
                }

                // countText shows gift_count and avatarView gets the gift image, not a user
                // avatar.
                holder.countText.setText("" + message.gift_count);
                AppUtils.setGiftImage(holder.avatarView, message.gift_image_id);
            } else {
                //弹幕，系统消息
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                // Rows without a name use the identifier as the coloured prefix; its range is
                // found with indexOf and the rest of the line takes text_message2.
                if (TextUtils.isEmpty(message.name)) {
                    String content = message.identifier + "" + message.content;
                    String user_name = message.identifier + "";
                    int s_position = content.indexOf(user_name);
                    int e_position = s_position + user_name.length();

                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    // The prefix of the user's own messages uses text_system, everyone else's uses
                    // text_name2.
                    if (message.action.equals("my_simple_msg")) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), s_position, e_position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), s_position, e_position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), e_position, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(style);
                    holder.levelText.setText("" + message.level);
                    // message.level must be a decimal integer string here, since parseInt throws
                    // otherwise; the value picks the rank background of the badge.
                    int rank_index = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);

                    AppUiUtils.setRankBackground(holder.levelText, rank_index);


                } else if (message.name.equals("")) {

                    // System and "activ" rows get a trumpet image span at the start, sized by
                    // setBounds to 50 by 48 pixels, and hide the level badge.
                    if (message.action.equals("system_msg") || message.action.equals("activ")) {
                        String content = "" + "" + message.content;
                        String user_name = "" + "";
                        SpannableString spanString = new SpannableString(content);
                        Drawable d = getResources().getDrawable(R.mipmap.trumpet2);
                        d.setBounds(0, 0, 50, 48);

                        ImageSpan span = new ImageSpan(d);
                        spanString.setSpan(span, 0, "".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int s_position = content.indexOf(user_name);
                        int e_position = s_position + user_name.length();
                        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), s_position, e_position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), e_position, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.messageText.setText(spanString);

                        holder.levelLayout.setVisibility(View.GONE);
                    } else if (message.action.equals("welcome_msg")) {
                        // Welcome rows are drawn in the transparent colour resource with no badge.
                        holder.messageText.setTextColor(getResources().getColor(R.color.transparent));
                        holder.messageText.setText(message.content);
                        holder.levelLayout.setVisibility(View.GONE);
                    }else{
                        // Any other named-empty row is drawn plainly in text_system with no badge.
                        holder.messageText.setTextColor(getResources().getColor(R.color.text_system));
                        holder.messageText.setText(message.content);
                        holder.levelLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Rows with a name use it as the coloured prefix, with the same colour rules
                    // and level badge as the identifier branch.
                    String content = message.name + "" + message.content;
                    String user_name = message.name + "";
                    int s_position = content.indexOf(user_name);
                    int e_position = s_position + user_name.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    if (message.action.equals("my_simple_msg")) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)), s_position, e_position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)), s_position, e_position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)), e_position, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(style);
                    holder.levelText.setText("" + message.level);
                    int rank_index = Integer.parseInt(message.level);
                    holder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(holder.levelText, rank_index);
                }
            }


            // Only "simple_msg" rows are clickable; the click reads messages.get(position) when
            // tapped and asks for that sender's homepage by identifier.
            if (message.action.equals("simple_msg")) {
                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("");
                        // The answer arrives later in showResultFor, which hides the loading shown
                        // just above.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"}, new String[]{messages.get(position).identifier}), "user_homepage_simple");
                    }
                });
            }

            return convertView;
        }


        /**
         * Caches the row's subviews so getView does not repeat findViewById on recycled rows.
         */
        class MessageViewHolder {
            TextView messageText;
            TextView nameText;
            TextView levelText;
            LinearLayout levelLayout;
            LinearLayout giftLayout;
            LinearLayout textLayout;
            TextView countText;
            SimpleDraweeView avatarView;
        }

    }

    /**
     * Gifts waiting while both frames are busy; playGiftAnimation's end callback drains it.
     */
    private List<CustomMessage> pendingGiftMessages = new ArrayList();
    private void showGiftMessage(CustomMessage model) {
        System.out.println("");

        // Tries giftFrameLayout1 first, then giftFrameLayout2, and queues only when both report
        // isAnimating.
        if (!((WatchMatchHActivity)getActivity()).giftFrameLayout1.isAnimating()) {
            playGiftAnimation(((WatchMatchHActivity)getActivity()).giftFrameLayout1,model);
        } else if (!((WatchMatchHActivity)getActivity()).giftFrameLayout2.isAnimating()) {
            playGiftAnimation(((WatchMatchHActivity)getActivity()).giftFrameLayout2,model);
        } else {
            pendingGiftMessages.add(model);
        }
    }

    /**
     * Fills the frame from the message, makes its homepage area request that user's card by
     * user_id, and starts the count animation; when it ends, the next queued gift is shown.
     */
    private void playGiftAnimation(final GiftFrameLayout giftFrameLayout, final CustomMessage message) {
        giftFrameLayout.setModel(message);

        AppUtils.setImageFromUri(giftFrameLayout.giftImage, message.gift_icon);

        AppUtils.setImageFromUri(giftFrameLayout.userHeader, message.user_icon);
        giftFrameLayout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"}, new String[]{message.user_id}), "user_homepage_simple");
            }
        });
        // An empty app_frame_id selects level icon 0; a non-empty one must parse as an int.
        int headerBgIndex = TextUtils.isEmpty(message.app_frame_id) ? 0 : Integer.parseInt(message.app_frame_id);
        giftFrameLayout.headerBg.setImageResource(AppUiUtils.getLevelIconId(this.activity, headerBgIndex));
        // gift_count must be a decimal integer string; it drives createAnimation, whose returned
        // animator gets the end listener.
        giftFrameLayout.createAnimation(Integer.valueOf(message.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                synchronized (pendingGiftMessages) {
                    if (pendingGiftMessages.size() > 0) {
                        // Takes the last entry, so the most recently queued gift plays next, and
                        // removes it after the call. Example: queue [A, B]: if a frame is free, B
                        // plays and removing index 1 leaves [A]; if both are busy, B is re-added
                        // as [A, B, B] and removing index 2 leaves [A, B].
                        showGiftMessage(pendingGiftMessages.get(pendingGiftMessages.size() - 1));
                        pendingGiftMessages.remove(pendingGiftMessages.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Creates the presenter on first use, bound to this fragment, and reuses it afterwards; the
     * presenter field comes from BaseFragment.
     */
    protected LiveNormalPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveNormalPresenter(MsgFragment.this);
        }
        return (LiveNormalPresenter) presenter;
    }

    /**
     * Shows globalMessages.get(0), so callers must make sure the queue is non-empty; when the host
     * is gone or finishing it returns without removing the head.
     */
    public void showGlobalMessage() {
        final WatchMatchHActivity watchActivity = (WatchMatchHActivity) getActivity();
        if (watchActivity == null || watchActivity.isFinishing()) {
            return;
        }
        AppUtils.setGiftImage(watchActivity.iv_gif, globalMessages.get(0).content_value.gift_image_id);
        String global_msg = globalMessages.get(0).content_value.user_nick + "" +""
                + globalMessages.get(0).content_value.player_nick
                + globalMessages.get(0).content_value.gift_name + ""
                + globalMessages.get(0).content_value.gift_count;

        String name1=globalMessages.get(0).content_value.user_nick;
        String name2=globalMessages.get(0).content_value.player_nick;

        // The first name is located with indexOf; the second name's start is computed as the end
        // of the first plus the separator length rather than searched for.
        int s_position=global_msg.indexOf(name1);
        int e_position=s_position+name1.length();
        int s_position2=e_position+"".length();
        int e_position2 = s_position2 + name2.length();

        SpannableStringBuilder style = new SpannableStringBuilder(global_msg);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), s_position, e_position, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), e_position, s_position2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), s_position2, e_position2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),e_position2, global_msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        System.out.println("style.toString():"+style.toString());
        // The banner width is the measured text width plus a 45dp margin, capped by the screen
        // side the banner runs along: displayHeight in full screen, displayWidth otherwise.
        // Example: width 1080, margin 135, text 800 gives 145, so width is 935; text 1200 gives
        // -255, so width is 1080 + 255 + 2 = 1337.
        float lent = watchActivity.tv_message.getPaint().measureText(style.toString());
        float dq=AppUiUtils.dpToPixels(activity,45);
        float d_value=0;
        if(watchActivity.isFullScreen){
            d_value = AppConfig.displayHeight-dq - lent;
        }else {
            d_value = AppConfig.displayWidth-dq - lent;
        }
        System.out.println("lent:"+lent);
        System.out.println("d_value:"+d_value);
        if(d_value<0){
            watchActivity.tv_message.getLayoutParams().width=(int) (AppConfig.displayWidth-d_value+2);
            watchActivity.tv_message.setWidth((int) (AppConfig.displayWidth-d_value+2));
        }else {
            watchActivity.tv_message.setWidth((int) (lent+dq));
        }

        watchActivity.tv_message.setText(style);

        AnimatorSet animatorSet = new AnimatorSet();
        // Slides the banner from +displayHeight to -displayHeight, so it enters and leaves fully
        // off screen, over 10000 ms.
        animatorSet.playTogether(ObjectAnimator.ofFloat(watchActivity.mLinearLayoutSubClass, "translationX",
                AppConfig.displayHeight, -AppConfig.displayHeight));
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // Hides the banner, drops the notice just shown, and starts the next one while any
                // remain.
                watchActivity.mLinearLayoutSubClass.setVisibility(View.GONE);
                globalMessages.remove(0);
                if (globalMessages.size() > 0) {
                    showGlobalMessage();
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
        // Made visible just before the slide starts; the end callback hides it again.
        watchActivity.mLinearLayoutSubClass.setVisibility(View.VISIBLE);
        animatorSet.setDuration(10000).start();
    }
}
