/*
 * Shows a live room's chat list on the horizontal watch screen and drives its gift effects there.
 * The arguments supply the room model; the fragment joins that room's IM group and registers its
 * listener only after the join succeeds. From then on, text goes into the messages list and gift
 * banners go into two frames with an overflow queue. Room-wide gift notices go into a sliding
 * marquee queue, and large gift animations into a queue with repeat counts. Each queue starts
 * playing only when its first item arrives, and advances from an animation-end callback or a
 * delayed message on the hosting WatchNormalHActivity's handler. Outgoing text goes through
 * sendMessage and enters the list only when the send callback reports success.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.draledex.game.config.AppConfig;
import com.draledex.game.user.GuestInfoDao;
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
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.live.normal.LiveNormalPresenter;
import com.draledex.game.page.live.normal.LiveNormalView;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.gift.FrameAnimator;
import com.draledex.game.widget.gift.GiftFrameLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.imsdk.TIMCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements LiveNormalView so the shared presenter can deliver request results here; only
 * showResultFor acts on them.
 */
public class MsgNormalHFragment extends BaseFragment implements LiveNormalView{

    /**
     * Chat list; initMessageList gives it its adapter, transcript mode and scroll listener.
     */
    @BindView(R.id.list)
    ListView lv_play_message;

    /**
     * Room model read from the "livemodel" argument; every IM call and the room-closed screen use
     * its fields.
     */
    private LiveModelW liveModel;
    /**
     * Created in afterViewCreated before the group join, so onDestroy can detach the listener even
     * if the join never succeeded.
     */
    public GroupChatManager imManager ;
    private MessageAdapter messageAdapter;
    /**
     * Holds the message being sent until sendCallback succeeds; initMessageList also uses it for
     * the welcome line.
     */
    private MyTMessage pendingMessage;
    /**
     * Backing data for MessageAdapter; every change here is followed by notifyDataSetChanged.
     */
    private List<MyTMessage> messages = new ArrayList<>();
    /**
     * Gift banners that arrived while both gift frames were animating; a finishing frame drains
     * it.
     */
    private List<CustomMessage> pendingGifts = new ArrayList<CustomMessage>();
    /**
     * FIFO of room-wide gift notices; index 0 is the one on screen, and it is removed only when
     * its slide animation ends.
     */
    private List<CustomGlobalMsg> globalMessages = new ArrayList<CustomGlobalMsg>();
    /**
     * Queue of large gift animations; index 0 is playing.
     */
    private List<BigAnim> bigAnims = new ArrayList<>();
    /**
     * Parallel to bigAnims: entry k is how many more times bigAnims entry k still has to play, so
     * both lists must be added to and removed from together.
     */
    private List<Integer> bigAnimRepeats = new ArrayList<>();
    /**
     * True while the list is scrolled to its last row, as set by the scroll listener.
     */
    private boolean autoScroll = true;


    /**
     * Routes the base class's presenter creation through getPresenter, so the base class and this
     * fragment share one LiveNormalPresenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Lazily creates the presenter in the inherited field on first use, so the first caller of
     * either method builds it and later calls reuse it.
     */
    protected LiveNormalPresenter getPresenter(){
        if(presenter == null){
            presenter = new LiveNormalPresenter(this);
        }

        return (LiveNormalPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_pager_info_msg;
    }

    /**
     * Without arguments nothing is set up: no IM manager, no list adapter and no group join. The
     * IM manager must exist before joinImGroup, because the join callback attaches the listener to
     * it.
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        Bundle bundle = getArguments();
        if(bundle != null){
            liveModel = (LiveModelW) bundle.getSerializable("livemodel");
            LogUtil.debug("","msg---->" + liveModel.im_id);
            imManager = new GroupChatManager(liveModel.im_id);
            //聊天记录列表初始化
            initMessageList();
            joinImGroup();
        }
    }
    /**
     * 加入 IM 群组
     */
    private void joinImGroup(){
        // The listener is attached only in onSuccess, so no group messages reach this fragment
        // before the join completes; a failed join just shows a toast.
        TimGroupManager.joinGroup(liveModel.im_id, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToast("");
            }

            @Override
            public void onSuccess() {
                LogUtil.debug("", "join_im_succ:" + liveModel.im_id);
                imManager.addGroupListener(imListener);
            }
        });
    }
    /**
     * 初始化 消息列表
     */
    private void initMessageList(){
        // Transcript mode starts as always-scroll, so new rows pull the list down until the user
        // scrolls away from the bottom.
        messageAdapter = new MessageAdapter();
        lv_play_message.setAdapter(messageAdapter);
        lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Toggles auto-follow on every scroll callback, based on whether the last row is visible.
        lv_play_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // onScroll passes the first visible row, the visible count and the total. Example:
                // total 20, first 15, count 5 gives 15+5 = 20, so the list follows new rows; with
                // first 10 it is 15 ≠ 20, so it stops following and the user can read history.
                if(i2 == i+i1){ //判断滚动到底部
                    autoScroll = true;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }else{
                    autoScroll = false;
                    lv_play_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });
        // Falls back to the stored guest record when there is no logged-in user or the token is
        // empty, so the welcome line always has a cloud_user_id.
        MyUserInfo userInfo = getPresenter().getUserInfo(getContext());

        if(userInfo == null || TextUtils.isEmpty(userInfo.user_token)){
            userInfo = GuestInfoDao.getInstance(getContext()).query();
        }

        // The welcome line is added locally and never sent; its empty name sends it through the
        // identifier-prefixed branch of getView.
        pendingMessage = new MyTMessage();
        pendingMessage.content = "欢迎来到直播间";
        pendingMessage.action = "welcome_msg";
        pendingMessage.identifier = userInfo.cloud_user_id;
        pendingMessage.name = "";
        messages.add(pendingMessage);

        messageAdapter.notifyDataSetChanged();
    }
    /**
     * Receives group events from GroupChatManager after the join. It handles chat batches, gifts,
     * global notices, guess events and room closing; the other callbacks are empty.
     */
    private GroupChatManager.GroupChatListener imListener = new GroupChatManager.GroupChatListener() {
        @Override
        public void onMessagesReceived(List<MyTMessage> data) {
            // Only the first message of a batch is checked: a batch whose first sender equals
            // liveModel.cloud_user_id is dropped whole, and an empty batch does nothing.
            if(data.size() > 0 && !data.get(0).identifier.equals(liveModel.cloud_user_id)){
                MyTMessage message = data.get(0);
                // Only the first message becomes a danmaku, with one colour argument for plain
                // chat and another for gifts; all messages in the batch are still appended to the
                // list.
                if(message.action.equals("simple_msg")){
                    if(getActivity() != null){
                        ((WatchNormalHActivity)getActivity()).addDanmaku(true,message.content,-1);
                    }
                }else if(message.action.equals("sendgift")){
                    if(getActivity() != null){
                        ((WatchNormalHActivity)getActivity()).addDanmaku(true,message.content,-201096);
                    }
                }
                messages.addAll(data);
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBattleEvent(String errInfo, String param) {

        }

        @Override
        public void onPermissionChanged(String errInfo, String param) {

        }

        @Override
        public void onMemberEvent(String errInfo, String param) {

        }

        @Override
        public void onBattleResult(String errInfo, String param, String actionType) {

        }

        @Override
        public void onGuessMessage(CustomMessage param) {
            ((WatchNormalHActivity)getActivity()).handleClearMessage(param);
        }

        // Shows the gift banner first, then maps each listed gift_id to a GIF asset name and
        // queues it with the parsed count. Other ids get a banner but no large animation.
        @Override
        public void onGiftSent(CustomMessage param) {
            showGiftMessage(param);
            // A non-numeric count becomes 1 (see parseGiftCount).
            int count = parseGiftCount(param.gift_count);
            if(param.gift_id.equals("62")){
                enqueueBigAnim("gift_bieshu",count,param.effect_msg);
            }else if(param.gift_id.equals("64")){
                enqueueBigAnim("gift_fangyingji",count,param.effect_msg);
            }else if(param.gift_id.equals("59")){
                enqueueBigAnim("",count,param.effect_msg);
            }else if(param.gift_id.equals("60")){
                enqueueBigAnim("gift_huangguan",count,param.effect_msg);
            }else if(param.gift_id.equals("63")){
                enqueueBigAnim("gift_paoche",count,param.effect_msg);
            }else if(param.gift_id.equals("61")){
                enqueueBigAnim("gift_qiubite",count,param.effect_msg);
            }else if(param.gift_id.equals("57")){
                enqueueBigAnim("gift_youting",count,param.effect_msg);
            }else if(param.gift_id.equals("58")){
                enqueueBigAnim("",count,param.effect_msg);
            }
        }

        @Override
        public void onGiftReceived(CustomGlobalMsg param) {
            // A list size of 1 after the add means nothing was playing, so playback starts here;
            // otherwise the running animation's end handler will pick this notice up.
            globalMessages.add(param);
            if(globalMessages.size() == 1) {
                showGlobalMsg();
            }
        }

        @Override
        public void onUserActionCommand(String errInfo, String param, int i) {

        }

        @Override
        public void onUserListUpdated(CustomMessage param) {

        }

        @Override
        public void onGuess(CustomMessage param) {
            ((WatchNormalHActivity)getActivity()).handleCreateMessage(param);
        }

        @Override
        public void onActivity(CustomMessage param) {

        }

        @Override
        public void onSwitchover(CustomMessage param) {

        }

        // Opens the live-over screen with the anchor's nick and icon, then finishes the host,
        // unless the host is already finishing.
        @Override
        public void onRoomClosed() {
            if(!getActivity().isFinishing()){
                LiveOverActivity.start(getContext(),liveModel.user_nick,liveModel.user_icon);
                getActivity().finish();
            }
        }
    };

    /**
     * Shared by every sendText call from sendMessage. On success it appends the current
     * pendingMessage to the list and shows it as a danmaku, so failed sends never show up locally.
     */
    private GroupChatManager.SendCallback sendCallback = new GroupChatManager.SendCallback() {
        @Override
        public void onSendSuccess() {
            LogUtil.debug("","send--->succ");
            messages.add(pendingMessage);
            messageAdapter.notifyDataSetChanged();
            ((WatchNormalHActivity)getActivity()).addDanmaku(true,pendingMessage.content,-1);
        }

        @Override
        public void onSendError(int code, String msg) {
            LogUtil.debug("","code--->" + code + "--->msg:" + msg);
            // Two error codes get fixed toasts; any other code shows the text returned with the
            // error.
            if (code == 80001){
                showToast("");
            }else if (code == 10017){
                showToast("您已被主播禁言");
            }else {
                showToast(msg);
            }

        }
    };

    /**
     * Adapter over the messages list; item ids are positions, so they change as rows are added.
     */
    class MessageAdapter extends BaseAdapter{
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

        /**
         * Recycles rows through ViewHolder tags and switches each row between a gift layout and a
         * plain text layout. Every branch sets the visibility of both layouts, because a recycled
         * row may still show the other layout.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final MyTMessage msg = messages.get(position);
            if(convertView == null){
                viewHolder = new ViewHolder();
                // The row is inflated with a null parent, so the root layout params from XML are
                // not applied against the list.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_play_message_small,null);
                viewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_play_message);
                viewHolder.levelLayout = (LinearLayout)convertView.findViewById(R.id.lv_layou);
                viewHolder.giftLayout = (LinearLayout)convertView.findViewById(R.id.layout1);
                viewHolder.levelText = (TextView) convertView.findViewById(R.id.lv_text);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_liv);
                viewHolder.plainLayout = (LinearLayout)convertView.findViewById(R.id.layout);
                //设置列表宽度
                viewHolder.plainLayout.getLayoutParams().width = AppConfig.displayWidth*4/5;
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Gift rows show the sender nick with the gift name, the count and the gift image
            // instead of chat text.
            if(!TextUtils.isEmpty(msg.action) && msg.action.equals("sendgift")){
                viewHolder.giftLayout.setVisibility(View.VISIBLE);
                viewHolder.plainLayout.setVisibility(View.GONE);
                if(msg.gift_type.equals("pound_screen_gift_big") || msg.gift_type.equals("pound_screen_gift")){
                    viewHolder.nameText.setText(msg.user_nick + "" + msg.gift_name);
                }else {
                    viewHolder.nameText.setText(msg.user_nick + "" + msg.gift_name);
                }

                viewHolder.countText.setText(msg.gift_count + "");
                AppUtils.setGiftImage(viewHolder.avatar,msg.gift_image_id);
            }else{
                viewHolder.plainLayout.setVisibility(View.VISIBLE);
                viewHolder.giftLayout.setVisibility(View.GONE);
                // With no name, the sender's identifier is shown as the prefix. Its span runs from
                // start to end, the prefix's own length. Example: identifier "u7" and content "hi"
                // give "u7hi"; the prefix is coloured over 0–2 and the message colour over 2–4.
                if(TextUtils.isEmpty(msg.name)){
                    String content = msg.identifier + "" + msg.content;
                    String compare = msg.identifier + "";
                    int start = content.indexOf(compare);
                    int end = compare.length() + start;
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    // The user's own messages (my_simple_msg) colour the prefix with text_system,
                    // other users' with text_name2.
                    if(msg.action.equals("my_simple_msg")){
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }else{
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)),end,content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.messageText.setText(style);
                    viewHolder.levelText.setText(msg.level +"");
                    // The level text must parse as an integer here, because it picks the rank
                    // background.
                    int level_id = Integer.parseInt(msg.level);
                    viewHolder.levelLayout.setVisibility(View.VISIBLE);
                    AppUiUtils.setRankBackground(viewHolder.levelText,level_id);
                }else{
                    if(msg.name.equals("")){
                        if(msg.action.equals("welcome_msg")){
                            viewHolder.messageText.setTextColor(getResources().getColor(R.color.transparent));
                        }else {
                            viewHolder.messageText.setTextColor(getResources().getColor(R.color.text_system));
                        }

                        viewHolder.messageText.setText(msg.content);
                        viewHolder.levelLayout.setVisibility(View.GONE);
                    } else {
                        // Same span layout as the identifier branch, using the display name as the
                        // prefix.
                        String content = msg.name + "" + msg.content;
                        String compare = msg.name + "";
                        int start = content.indexOf(compare);
                        int end = compare.length() + start;
                        SpannableStringBuilder style = new SpannableStringBuilder(content);
                        if(msg.action.equals("my_simple_msg")){
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_system)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }else{
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name2)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message2)),end,content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        viewHolder.messageText.setText(style);
                        viewHolder.levelText.setText(msg.level +"");
                        int level_id = Integer.parseInt(msg.level);
                        viewHolder.levelLayout.setVisibility(View.VISIBLE);
                        AppUiUtils.setRankBackground(viewHolder.levelText,level_id);
                    }
                }
            }

            // Only plain chat rows get a click handler. A tap requests that sender's homepage by
            // identifier, and the reply reaches showResultFor under the tag user_homepage_simple.
            if(msg.action.equals("simple_msg")){
                viewHolder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"identifier"},
                                new String[]{messages.get(position).identifier}),"user_homepage_simple");
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's views, so findViewById runs only when a row is inflated.
         */
        class ViewHolder{
            SimpleDraweeView avatar;
            TextView messageText;
            TextView levelText;
            TextView nameText;
            TextView countText;
            LinearLayout plainLayout;
            LinearLayout levelLayout;
            LinearLayout giftLayout;
        }
    }

    @Override
    public void showNotice(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * Hides the loading shown by the row or banner click, then hands the homepage result to the
     * host activity as a card. Other tags only hide the loading.
     */
    @Override
    public void showResultFor(Object result, String tag) {
        hideLoading();
        if(tag.equals("user_homepage_simple")){
            ((WatchNormalHActivity)getActivity()).showHomePageCard((HomePageSimple)((BaseEntity)result).result_json);
        }
    }

    @Override
    public void showInitiateResult(boolean isSuccess, String msg) {

    }

    @Override
    public void showResult(Object result) {

    }

    @Override
    public void showOthersInfo(OthersInfo info) {

    }

    @Override
    public void showGuessPending(String msg) {

    }

    @Override
    public void dispatchRequest(ApiException e, String tag) {

    }

    @Override
    public void showBaseGiftList(Object gifts) {

    }

    @Override
    public void showBetResult(String msg) {

    }

    @Override
    public void showHoldResult(String msg) {

    }

    @Override
    public void showFightJudgeList(Object list) {

    }

    @Override
    public void showGuessInfo(Object info) {

    }

    @Override
    public void showGuessBet(Object info) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List datas) {

    }

    @Override
    public void setData(List datas) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Detaches the group listener, so no further IM callbacks reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imManager != null) {
            imManager.removeGroupListener();
        }
    }

    /**
     * Builds the outgoing message from the current user's info and keeps it in pendingMessage; it
     * is shown only when sendCallback succeeds. The level is copied only if non-empty.
     */
    public void sendMessage(String msg){
        LogUtil.debug("","---msg:" + msg);
        MyUserInfo info = getPresenter().getUserInfo(getContext());
        pendingMessage = new MyTMessage();
        pendingMessage.content = msg;
        pendingMessage.action = "my_simple_msg";
        pendingMessage.identifier = info.cloud_user_id;
        pendingMessage.name = info.user_name;
        pendingMessage.user_id = info.user_id;
        if(!AppUiUtils.isEmptyOrNull(info.level_viewer)){
            pendingMessage.level = info.level_viewer;
        }
        imManager.sendText(msg, sendCallback);
    }

    /**
     * Shows the head of globalMessages in the host's marquee bar. It sets the gift image, colours
     * the two nicknames with text_name and the rest white, sizes the text view, then slides the
     * bar across. Nothing happens if the host is gone or finishing.
     */
    public void showGlobalMsg(){
        final WatchNormalHActivity activity = ((WatchNormalHActivity) getActivity());
        if(activity != null && !activity.isFinishing()){
            AppUtils.setGiftImage(activity.iv_gif,globalMessages.get(0).content_value.gift_image_id);
            String content = globalMessages.get(0).content_value.user_nick + "" + globalMessages.get(0).content_value.player_nick + globalMessages.get(0).content_value.gift_name + "" + globalMessages.get(0).content_value.gift_count;
            String part1 = globalMessages.get(0).content_value.user_nick;
            String part2 = globalMessages.get(0).content_value.player_nick;
            int start1 = content.indexOf(part1);
            int end1 = part1.length() + start1;
            int start2 = end1 + "".length();
            int end2 = start2 + part2.length();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),end1, start2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),end2, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            System.out.println("style.toString():" + style.toString());

            //计算box大小 跟文字和字体有关系
            float lent = activity.tv_message.getPaint().measureText(style.toString());
            float d_value;
            float d2 = AppUiUtils.dpToPixels(this.activity,45.0F);
            if(activity.fullScreen){
                d_value = AppConfig.displayHeight - d2 - lent;
            }else{
                d_value = AppConfig.displayWidth - d2 - lent;
            }

            System.out.println("lent:" + lent);
            System.out.println("d_value:" + d_value);
            // Negative space means the text would overflow, so the view is widened past the
            // display by the overflow plus 2 px. Example: displayWidth 1080, padding 135 and text
            // 1000 give free space −55, so the width is 1137. Otherwise the width is the text
            // width plus the padding.
            if(d_value < 0){
                activity.tv_message.getLayoutParams().width = (int) (AppConfig.displayWidth - d_value + 2);
                activity.tv_message.setWidth((int) (AppConfig.displayWidth - d_value + 2));
            }else {
                activity.tv_message.setWidth((int) (lent + d2));
            }

            activity.tv_message.setText(style);
            // The bar slides from +displayHeight to −displayHeight over 10 s. When it ends, the
            // bar is hidden, the shown notice is removed, and the next notice, if any, plays; this
            // keeps the queue FIFO and one notice at a time.
            AnimatorSet animators = new AnimatorSet();
            animators.playTogether(
                    ObjectAnimator.ofFloat(activity.mLinearLayoutSubClass, "translationX", AppConfig.displayHeight, -AppConfig.displayHeight));
            animators.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    activity.mLinearLayoutSubClass.setVisibility(View.GONE);
                    globalMessages.remove(0);
                    if(globalMessages.size() > 0) {
                        showGlobalMsg();
                    }
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                }
            });
            activity.mLinearLayoutSubClass.setVisibility(View.VISIBLE);
            animators.setDuration(10000L).start();
        }
    }


    /**
     * A count below 1 is raised to 1. Playback starts only if this is the only queued animation;
     * otherwise it waits for dequeueBigAnim.
     */
    public void enqueueBigAnim(String name,int count,String content){
        BigAnim a = new BigAnim();
        a.name = name;
        a.content = content;
        bigAnims.add(a);
        bigAnimRepeats.add(Math.max(count, 1));
        if(bigAnims.size() == 1){
            playBigAnim();
        }
    }

    /**
     * Called after one play of the head animation. Example: count 3 becomes 2 and replays, then 1
     * and replays, then 0, which removes the head and starts the next entry. Both parallel lists
     * are removed in step.
     */
    public void dequeueBigAnim(){
        int remaining = bigAnimRepeats.get(0) - 1;
        if(remaining > 0){
            bigAnimRepeats.set(0, remaining);
            playBigAnim();
            return;
        }
        bigAnims.remove(0);
        bigAnimRepeats.remove(0);
        if(bigAnims.size() > 0){
            playBigAnim();
        }
    }

    /**
     * Any text that is not an integer, including null, counts as 1 gift.
     */
    private int parseGiftCount(String value){
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e){
            return 1;
        }
    }

    /**
     * Plays the head of bigAnims. The name gift_haidao uses the frame animator; any other name
     * loads "<name>.gif" from assets and shows it in the host's big_gift view.
     */
    public void playBigAnim(){
        if(bigAnims.get(0).name.equals("gift_haidao")){
            showSuperGift("gift_haidao");
        }else{
            try {
                System.out.println("mBigAnimList.get(0).name:---->" + bigAnims.get(0).name);
                ((WatchNormalHActivity) getActivity()).bigGiftDrawable = new GifDrawable(getActivity().getAssets(), bigAnims.get(0).name + ".gif");
            }catch (IOException e){
                e.printStackTrace();
                // A missing or unreadable asset drops this entry and its repeat count, then tries
                // the next one, so one bad name does not stall the queue.
                bigAnims.remove(0);
                bigAnimRepeats.remove(0);
                if(bigAnims.size() > 0){
                    playBigAnim();
                }
                return;
            }
            // The GIF duration sets when the host's handler gets message 999: the duration plus
            // 500 ms, for example 3000 ms becomes 3500 ms.
            int i = ((WatchNormalHActivity)getActivity()).bigGiftDrawable.getDuration();
            System.out.println("" + i);
            ((WatchNormalHActivity)getActivity()).big_gift.setVisibility(View.VISIBLE);
            ((WatchNormalHActivity)getActivity()).big_gift.setImageDrawable(((WatchNormalHActivity)getActivity()).bigGiftDrawable);
            ((WatchNormalHActivity)getActivity()).getHandler().sendEmptyMessageDelayed(999,i+500);
        }

    }

    /**
     * Shows the super_gift view and runs a FrameAnimator over it. When the frames end, the view is
     * hidden and message 998 is posted to the host's handler after 500 ms.
     */
    public void showSuperGift(final String name){
        ((WatchNormalHActivity)getActivity()).super_gift.setVisibility(View.VISIBLE);
        ((WatchNormalHActivity)getActivity()).giftAnimator = new FrameAnimator(((WatchNormalHActivity)getActivity()).super_gift, name,
                "", new FrameAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                ((WatchNormalHActivity)getActivity()).super_gift.setVisibility(View.GONE);
                ((WatchNormalHActivity)getActivity()).getHandler().sendEmptyMessageDelayed(998,500L);
            }
        });
    }

    /**
     * Uses the first of the host's two gift frames that is not animating; if both are busy, the
     * gift waits in pendingGifts.
     */
    private void showGiftMessage(CustomMessage msg){
        System.out.println("");
        if(!((WatchNormalHActivity)getActivity()).giftFrameLayout1.isAnimating()){
            playGiftInFrame(((WatchNormalHActivity)getActivity()).giftFrameLayout1 ,  msg);
        }else{
            if(!((WatchNormalHActivity)getActivity()).giftFrameLayout2.isAnimating()){
                playGiftInFrame(((WatchNormalHActivity)getActivity()).giftFrameLayout2 , msg );
            }else{
                pendingGifts.add(msg);
            }
        }
    }

    /**
     * Fills the frame with the gift icon, the sender avatar and a level frame, and makes the
     * header tappable to open the sender's homepage. It then animates the frame for the parsed
     * gift count.
     */
    private void playGiftInFrame(final GiftFrameLayout frameLayout , final CustomMessage model){
        frameLayout.setModel(model);

        AppUtils.setImageFromUri(frameLayout.giftImage,model.gift_icon);
        AppUtils.setImageFromUri(frameLayout.userHeader,model.user_icon);
        frameLayout.homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id"},
                                new String[]{model.user_id}), "user_homepage_simple");
            }
        });
        // An empty app_frame_id means grade 0; otherwise the id is parsed as the grade that picks
        // the level frame icon.
        int user_grade = TextUtils.isEmpty(model.app_frame_id) ? 0 : Integer.parseInt(model.app_frame_id);
        frameLayout.headerBg.setImageResource(AppUiUtils.getLevelIconId(activity,(user_grade)));

        // When a frame finishes, the most recently queued gift is shown and removed, so waiting
        // gifts play newest first. showGiftMessage picks the free frame again.
        frameLayout.createAnimation(parseGiftCount(model.gift_count)).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                synchronized (pendingGifts){
                    if(pendingGifts.size() > 0){
                        showGiftMessage(pendingGifts.get(pendingGifts.size() - 1));
                        pendingGifts.remove(pendingGifts.size() - 1);
                    }
                }
            }
        });
    }
}
