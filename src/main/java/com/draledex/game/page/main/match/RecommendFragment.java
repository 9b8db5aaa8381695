/*
 * Runs the recommend home page: it shows a looping banner carousel built from locally stored
 * banners, then requests "index_page" and fills the live, chat room, official activity and other
 * activity sections from the reply. Clicks lead to web pages, "more" lists, search, or room entry.
 * Entering a live room is a chain: enterRoom sends "room_enter", its result is kept in liveModel
 * and triggers "base_gift_list", and that result picks the watch screen. roomMode, liveModel,
 * response and ticketId carry state between these requests and showEnterError. Failures come back
 * through showEnterError, which can reload the page, ask for a password, or offer a ticket.
 */
package com.draledex.game.page.main.match;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.live.video.BattleVideoActivity;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.page.main.battle.search.SearchActivity;
import com.draledex.game.page.main.match.adapter.ChatRoomAdapter;
import com.draledex.game.page.main.match.adapter.MatchListAdapter;
import com.draledex.game.page.main.match.adapter.MatchRoomAdapter;
import com.draledex.game.page.main.match.more.MatchMoreActivity;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.BannerDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.xscrollview.XScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 推荐主页
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener, MatchPageView {
    private MatchListAdapter systemMatchAdapter;
    /**
     * Set by the "room_enter" result and read when the "base_gift_list" result arrives, so those
     * two results must arrive in that order.
     */
    private LiveModelW liveModel;
    /**
     * Room being entered. enterRoom sets it before sending its request; the gift-list result, the
     * "-53" error and the password retry all read it.
     */
    private GameRoomMode roomMode;

    // 轮播图
    public ArrayList<BannerModel> banners = new ArrayList<BannerModel>();
    private AutoScrollTask autoScrollTask;
    /**
     * Index of the selected banner within banners, always reduced modulo its size.
     */
    private volatile Integer currentPage = 0;
    private Timer timer;
    private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
    /**
     * Guards startAutoScroll so that at most one timer is ever created.
     */
    private boolean timerNotStarted = true;
    /**
     * True when exactly two banners were loaded and the list was doubled to four; the indicator
     * then shows two dots chosen by parity.
     */
    private boolean bannersDuplicated = false;
    /**
     * Last "index_page" reply. The other-activity list clicks and the tv_image click index into
     * it.
     */
    private RecommendResponse response;
    private ChatRoomAdapter chatRoomAdapter;
    private Dialog passwordDialog;

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily created presenter as getPresenter, so the base class and this
        // fragment share one instance.
        return getPresenter();
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // Banners must be loaded before setupViews, which reads their count to decide on
        // duplication, dots and auto scroll.
        loadBanners();

        setupViews();

        // The spinner is hidden again when the "index_page" result reaches onDataResult.
        showLoading("");

        getPresenter().request(AppUtils.buildEmptyJsonBody(), "index_page");

        scrollView.setXScrollViewListener(new XScrollView.ScrollListener() {

            @Override
            public void onRefresh() {
                getPresenter().request(AppUtils.buildEmptyJsonBody(), "index_page");
            }

            @Override
            public void onLoadMore() {
                // Load more has nothing to fetch. It only posts message 2 so that messageHandler
                // stops the load-more indicator.
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2), 0);
            }
        });
        scrollView.setPullLoadEnable(false);
    }

    private void loadBanners() {
        // Appends rows stored under type "5", so calling this twice would list each banner twice.
        banners.addAll(BannerDao.getInstance(getContext()).queryByType("5"));
    }

    private void setupViews() {
        // The banner height follows AppConfig.displayWidth at 248/750, multiplied before dividing
        // to keep precision, e.g. 1080 gives 357.
        mBannerViewPager.getLayoutParams().height = AppConfig.displayWidth * 248 / 750;
        // Two banners become A, B, A, B. Even positions are then always the first banner, which is
        // the parity selectPoint relies on to light one of two dots.
        if (banners.size() == 2) {
            bannersDuplicated = true;
            banners.addAll(banners);
        }
        mBannerViewPager.addOnPageChangeListener(pageChangeListener);
        mBannerViewPager.setAdapter(bannerAdapter);
        // A single banner gets no dots and no auto scroll; the adapter reports a count of 1 for
        // it.
        if (banners.size() > 1) {
            if (bannersDuplicated) {
                createPointViews(2);
            } else {
                createPointViews(banners.size());
            }
            startAutoScroll();
        }
        mBannerViewPager.setCurrentItem(0);
        // Called directly so that the first dot is lit at once. With no banners the listener
        // returns early; with one, pointViews is empty and nothing changes.
        pageChangeListener.onPageSelected(0);
        live_more.setOnClickListener(this);
        chat_more.setOnClickListener(this);
        system_more.setOnClickListener(this);
        match_more.setOnClickListener(this);
        search_imag.setOnClickListener(this);
        search_img.setOnClickListener(this);

        // Side padding is 20/750 of displayWidth, e.g. 1080 gives 28.
        int paddingsize=AppConfig.displayWidth*20/750;

        // 16:9 height of the width minus both side paddings, divided by 16 first. For example,
        // 1080 gives (1080 - 56) / 16 * 9 = 64 * 9 = 576.
        tv_view.getLayoutParams().height=(AppConfig.displayWidth-paddingsize*2)/16*9;

        // For example, 1080 * 80 / 750 = 115 after integer truncation.
        official_txt.getLayoutParams().height=AppConfig.displayWidth*80/750;
        official_txt.setPadding(AppConfig.displayWidth*10/750,0,0,0);
        tv_layout.setPadding(AppConfig.displayWidth*20/750,0,AppConfig.displayWidth*20/750,0);
        tv_title.setPadding(0,AppConfig.displayWidth*20/750,0,AppConfig.displayWidth*20/750);
        chat_title.setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*20/750,AppConfig.displayWidth*20/750,0);
        system_title.setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*20/750,AppConfig.displayWidth*20/750,0);
        match_title.setPadding(AppConfig.displayWidth*20/750,AppConfig.displayWidth*20/750,AppConfig.displayWidth*20/750,0);


        match_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes response.ORTHER_ACTIV.list, the same list that backs the
                // MatchRoomAdapter set in onDataResult.
                WebActivity.start(getActivity(),response.ORTHER_ACTIV.list.get(position).activ_name,
                        response.ORTHER_ACTIV.list.get(position).activ_url,"new_match");
            }
        });

    }

    /**
     * Runs on the timer's thread. It only posts message 1, so the page advance runs in
     * bannerHandler on the thread that created that handler.
     */
    private class AutoScrollTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            bannerHandler.sendMessage(message);
        }
    }

    /**
     * Each section is shown only when its list is non-null and non-empty, and hidden otherwise.
     * Only the first LIVE entry is shown. The ORTHER_ACTIV list is bound in onDataResult instead.
     */
    public void bindResponse(final RecommendResponse data) {
        if (data.LIVE.list != null && data.LIVE.list.size() > 0) {

            tv_layout.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);

            official_txt.setText(data.LIVE.list.get(0).title);

            AppUtils.setImageFromUri(tv_image,data.LIVE.list.get(0).image);
            viewer_count1.setText(data.LIVE.list.get(0).view_count);
            tv_name.setText(data.LIVE.list.get(0).user_nick);
            // The same "video" test in onClick decides between playLive and enterRoom for this
            // entry.
            if(data.LIVE.list.get(0).type.equals("video")){
                void_state.setText("直播回看");
            }else {
                void_state.setText("直播现场");
            }
            // The tv_image click handler reads response.LIVE.list.get(0), so it is attached only
            // on this non-empty path.
            tv_image.setOnClickListener(this);
        }else {

            tv_layout.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);

        }
        if (data.CHAT_ROOM.list != null && data.CHAT_ROOM.list.size() > 0) {
            chat_room_layout.setVisibility(View.VISIBLE);
            chatRoomAdapter = new ChatRoomAdapter(activity, data.CHAT_ROOM.list);
            chat_room_list.setAdapter(chatRoomAdapter);
            chat_room_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stored in a field because enterSelectedChatRoom reads the room's user_id
                    // from it.
                    selectedChatRoom = data.CHAT_ROOM.list.get(position);
                    enterSelectedChatRoom();
                }
            });
        }else {
            chat_room_layout.setVisibility(View.GONE);
        }

        if(data.SYSTEM_ACTIV.list != null && data.SYSTEM_ACTIV.list.size()>0){
            system_match_layout.setVisibility(View.VISIBLE);
            systemMatchAdapter = new MatchListAdapter(activity,data.SYSTEM_ACTIV.list);
            system_match_list.setAdapter(systemMatchAdapter);
            system_match_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WebActivity.start(activity,data.SYSTEM_ACTIV.list.get(position).activ_name,
                            data.SYSTEM_ACTIV.list.get(position).activ_url,"");
                }
            });
        }else{
            system_match_layout.setVisibility(View.GONE);
        }


        mBannerViewPager.setFocusable(true);
        mBannerViewPager.setFocusableInTouchMode(true);
        mBannerViewPager.requestFocus();
    }

    /**
     * Clears both the layout and pointViews first, so a repeated call rebuilds the dots instead of
     * stacking them. Each dot is 8 dp square with 6 px side margins.
     */
    private void createPointViews(int length) {
        pointLayouttwo.removeAllViews();
        pointViews.clear();
        for (int i = 0; i < length; i++) {
            ImageView view = new ImageView(activity);
            view.setImageResource(R.mipmap.radio);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
            layoutParams.setMargins(6, 0, 6, 0);
            pointLayouttwo.addView(view, layoutParams);
            pointViews.add(view);
        }
    }

    public int dpToPx(float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 8 dp at density 1.33 gives 10.64 + 0.5 =
        // 11.14, which becomes 11.
        return (int) (dp * density + 0.5f);
    }

    /**
     * position is a banner index from 0 to size - 1. With doubled banners, page 3 gives 3 % 2 = 1,
     * which lights the second dot.
     */
    private void selectPoint(int position) {

        if (bannersDuplicated) {
            if (position % 2 == 0) {
                pointViews.get(0).setImageResource(R.mipmap.radio_sell);
                pointViews.get(1).setImageResource(R.mipmap.radio);
            } else {
                pointViews.get(1).setImageResource(R.mipmap.radio_sell);
                pointViews.get(0).setImageResource(R.mipmap.radio);
            }
        } else {
            for (int i = 0; i < pointViews.size(); i++) {
                if (i == position) {
                    pointViews.get(i).setImageResource(R.mipmap.radio_sell);
                } else {
                    pointViews.get(i).setImageResource(R.mipmap.radio);
                }
            }
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pageId) {
            // Without banners there is no page to select
            if (banners.isEmpty()) {
                return;
            }
            synchronized (currentPage) {
                // pageId can be huge because the adapter count is Integer.MAX_VALUE. For example,
                // page 9 with 4 banners maps to 1.
                currentPage = pageId % banners.size();
                selectPoint(currentPage);
            }
        }
    };

    /**
     * With two or more banners the pager is effectively endless: it reports Integer.MAX_VALUE
     * pages, and each position wraps to a banner by modulo.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // 0 for no banners, 1 for a single banner (no wrapping), otherwise Integer.MAX_VALUE.
            return banners == null || banners.size() <= 0 ? 0 : (banners.size() == 1 ? 1 : Integer.MAX_VALUE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For example, position 5 with 3 banners shows banner 2.
            final int i = position % banners.size();
            View view = LayoutInflater.from(activity).inflate(R.layout.item_lv_header, null);
            SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.item_lv_header_img);
            iv.getLayoutParams().height = AppConfig.displayWidth * 248 / 750;
            AppUtils.setImageFromUri(iv, banners.get(i).image);
            // The banner index is kept as the tag so that destroyItem can find this view again.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Banners without a url do nothing when clicked.
                    if (!AppUiUtils.isEmptyOrNull(banners.get(i).url)) {
                        WebActivity.start(activity, banners.get(i).title, banners.get(i).url,"banner");
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final int i = position % banners.size();
            // Looks up the child by the same index tag that instantiateItem set.
            container.removeView(container.findViewWithTag(i));
        }
    };
    /**
     * Set in onDestroy so that tick messages already queued no longer touch the pager.
     */
    boolean destroyed = false;
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves one page forward on each tick. The endless count lets it keep going forward,
            // and onPageSelected wraps the index.
            if (!destroyed)
                mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 1);
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling the timer stops future ticks, and the destroyed flag makes any message
        // already queued do nothing.
        super.onDestroy();
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startAutoScroll() {
        if (timerNotStarted) {
            // Daemon timer. The first tick comes after 1000 ms, then one every 4000 ms.
            timer = new Timer(true);
            autoScrollTask = new AutoScrollTask();
            timer.schedule(autoScrollTask, 1000, 4000);
            timerNotStarted = false;
        }
    }

    @Override
    public void setNoMore() {

    }

    /**
     * Dispatches on the request tag. "room_enter" leads on to "base_gift_list", which opens a
     * watch screen; the other tags end in a screen change or a page rebind.
     */
    @Override
    public void onDataResult(Object data, String requestTag) {
        if (requestTag.equals("room_enter")) {
            liveModel = (LiveModelW) data;
            LogUtil.debug("yzs","yzs--->"+liveModel.user_nick);
            // Sends the room owner's user id from the "room_enter" result as room_user_id.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{ "room_user_id" },
                    new String[]{ liveModel.user_id }), "base_gift_list");
        } else if (requestTag.equals("chat_room_enter")) {
            hideLoading();
            ChatRoomModel temp = (ChatRoomModel) data;
            WaitingRoomActivity.start(activity, temp);
        } else if (requestTag.equals("index_page")) {
            hideLoading();
            scrollView.stopRefresh();
            response = (RecommendResponse) data;
            MatchRoomAdapter matchRoomAdapter=new MatchRoomAdapter(getContext(),response.ORTHER_ACTIV.list);
            match_list.setAdapter(matchRoomAdapter);
            bindResponse((RecommendResponse) data);
        }
        else if(requestTag.equals("base_gift_list")){
            hideLoading();
            // Copies the icon from roomMode, which enterRoom set before "room_enter" was sent.
            liveModel.user_icon=roomMode.user_icon;
            // The checks run in order: MATCH wins over scren_type "Y", which wins over
            // "TO_PEOPLE". For example, a MATCH room with scren_type "Y" still opens
            // WatchMatchHActivity.
            if (liveModel.live_type.equals("MATCH")) {
                WatchMatchHActivity.start(getActivity(), liveModel);
            } else if (liveModel.scren_type.equals("Y")) {
                WatchNormalVActivity.start(getActivity(), liveModel);
            } else if (liveModel.bt_status.equals("TO_PEOPLE")) {
                WatchHVsLiveActivity.start(getActivity(), liveModel);
            } else {
                WatchNormalHActivity.start(getActivity(), liveModel);
            }
        }else if (requestTag.equals("live_summon_list_enhence")) {
            hideLoading();
            // The result list is passed unchanged to BattleVideoActivity.
            ArrayList mData=(ArrayList) data;
            BattleVideoActivity.start(getContext(),mData);
        }
    }

    @Override
    public void appendData(List dataList) {

    }

    @Override
    public void setData(List dataList) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showEnterError(ErrResponseEntity err) {
        hideLoading();
        // "-53": the page is reloaded, and LiveOverActivity shows the nick and icon of roomMode.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("yzs","fragment--->房间已关闭！");
            showLoading("");
            getPresenter().request(AppUtils.buildEmptyJsonBody(), "index_page");
            LiveOverActivity.start(getActivity(),roomMode.user_nick,roomMode.user_icon);
        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("yzs","err.result_json--->"+err.result_json_not_resolve.toString());
            // The raw result is kept as ticketId; messageHandler's 8004 case later opens
            // TicketPayActivity with it.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("yzs","ticket_id--->"+ticketId);
            new PlayMessagePopup(activity, "buy_ticket", "温馨提示", "取消", "去购买",
                    "该直播间需要门票。", messageHandler);
        }  else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            // "-4" adds a wrong-password toast. Both "-4" and "-902" then open the same password
            // dialog so the user can retry.
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            passwordDialog = DialogUtils.createPasswordDialog(activity, "房间密码", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_pwd_cancel) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                    } else if (view.getId() == R.id.btn_pwd_submit) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        // The submit button's tag is expected to hold the password field.
                        EditText temp = (EditText) view.getTag();
                        if(TextUtils.isEmpty(temp.getText().toString())){
                            showToast("请输入密码");
                        }else {
                            roomPassword = temp.getText().toString();
                            // A non-empty password makes enterRoom add a "password" key to
                            // "room_enter".
                            enterRoom(roomMode, roomPassword);
                        }
                    }
                }
            });
            // Not cancelable, so the dialog closes only through its cancel or submit buttons.
            passwordDialog.setCancelable(false);
        } else if (err.getCode().equals("-5101")) {
            // "-5101" reloads the page but, unlike "-53", opens no LiveOverActivity.
            showToast("房间已关闭");
            showLoading("");
            getPresenter().request(AppUtils.buildEmptyJsonBody(), "index_page");
        } else {
            showToast(err.getMessage());
        }
    }

    private String roomPassword = "";
    private String ticketId = "";
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages are ignored once the host activity is finishing.
            if (!getActivity().isFinishing()) {
                switch (msg.what) {
                    case 2:
                        scrollView.stopLoadMore();
                        break;
                    case 8004:
                        TicketPayActivity.start(getContext(), ticketId);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Consumes a pending entry request once. A "chat" request enters a chat room; a "live"
        // request enters a room without a password. The field is cleared afterwards, so the next
        // resume does not repeat it, and other types are just dropped.
        if (AppConfig.webInterface != null) {
            if(AppConfig.webInterface.type.equals("chat")){
                enterChatRoom(AppConfig.webInterface.user_id);
            }else if(AppConfig.webInterface.type.equals("live")){
                GameRoomMode userModel=new GameRoomMode();
                userModel.user_icon=AppConfig.webInterface.user_icon;
                userModel.user_id=AppConfig.webInterface.user_id;
                userModel.user_nick=AppConfig.webInterface.user_nick;
                enterRoom(userModel,"");
            }
            AppConfig.webInterface = null;
        }
    }

    /**
     * Creates the presenter on first use. The cast assumes the presenter field only ever holds a
     * MatchPagePresenter.
     */
    protected MatchPagePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MatchPagePresenter(this);
        }
        return (MatchPagePresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rec;
    }

    @BindView(R.id.scroll) XScrollView scrollView;
    @BindView(R.id.layout_tqsc_pointlayouttwo) LinearLayout pointLayouttwo;// 圆点布局
    @BindView(R.id.layout_tqsc_viewpager) ViewPager mBannerViewPager;

    @BindView(R.id.live_more) LinearLayout live_more;
    @BindView(R.id.chat_more) LinearLayout chat_more;
    @BindView(R.id.system_more) LinearLayout system_more;
    @BindView(R.id.match_more) LinearLayout match_more;

    @BindView(R.id.search_img) ImageView search_img;

    @BindView(R.id.search_imag) LinearLayout search_imag;

    @BindView(R.id.tv_layout) LinearLayout tv_layout;
    @BindView(R.id.tv_image) SimpleDraweeView tv_image;
    @BindView(R.id.void_state) TextView void_state;

    @BindView(R.id.tv_count) TextView tv_count;
    @BindView(R.id.tv_view) RelativeLayout tv_view;
    @BindView(R.id.tv_state) SimpleDraweeView tv_state;
    @BindView(R.id.viewer_count1) TextView viewer_count1;
    @BindView(R.id.tv_name) TextView tv_name;

    @BindView(R.id.official_txt) TextView official_txt;

    @BindView(R.id.tv_title) LinearLayout tv_title;
    @BindView(R.id.chat_title) LinearLayout chat_title;
    @BindView(R.id.system_title) LinearLayout system_title;
    @BindView(R.id.match_title) LinearLayout match_title;

    @BindView(R.id.tv_line) View tv_line;

    @BindView(R.id.chat_room_layout) LinearLayout chat_room_layout;
    @BindView(R.id.chat_room_list) ListView chat_room_list;

    @BindView(R.id.system_match_layout) LinearLayout system_match_layout;//官方赛事
    @BindView(R.id.system_match_list) ListView system_match_list;
    @BindView(R.id.match_list) ListView match_list;
    /**
     * Chat room chosen in the chat room list, read by enterSelectedChatRoom.
     */
    private MatchModel selectedChatRoom;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_image:
                // Reads the first LIVE entry of the last reply, the same entry bindResponse
                // displayed.
                GameRoomMode data=response.LIVE.list.get(0);
                if(data.type.equals("video")){
                    playLive(data);
                }else {
                    enterRoom(data,"");
                }
                break;
            case R.id.live_more:
                MatchMoreActivity.start(activity,"LIVE");
                break;
            // Both search views open the same search screen.
            case R.id.search_imag:
                SearchActivity.start(activity, null);
                break;
            case R.id.search_img:
                SearchActivity.start(activity, null);
                break;
            case R.id.chat_more:
                MatchMoreActivity.start(activity,"CHAT_ROOM");
                break;
            case R.id.system_more:
                MatchMoreActivity.start(activity,"SYSTEM_ACTIV");
                break;
            case R.id.match_more:
                MatchMoreActivity.start(activity,"ORTHER_ACTIV");
                break;

        }
    }

    private void playLive(GameRoomMode data) {
        TencentPlayerActivity.startWithShare(getContext(), data,"live",true);
    }

    /**
     * roomMode is set before the request so that the result and error handlers can read it. An
     * empty password sends only room_user_id; otherwise the password is sent as well.
     */
    private void enterRoom(final GameRoomMode entity, String roomPassword) {
        showLoading("");
        roomMode = entity;
        if (TextUtils.isEmpty(roomPassword)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{ "room_user_id" },
                    new String[]{ entity.user_id }), "room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{ "room_user_id", "password" },
                    new String[]{ entity.user_id, roomPassword }), "room_enter");
        }
    }

    /**
     * Same "chat_room_enter" request as enterChatRoom, but it takes the user id from
     * selectedChatRoom.
     */
    private void enterSelectedChatRoom() {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{ "chat_room_user_id" },
                new String[]{ selectedChatRoom.user_id }), "chat_room_enter");
    }

    /**
     * Used by onResume with a user id taken from AppConfig.webInterface.
     */
    private void enterChatRoom(String user_id) {
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{ "chat_room_user_id" },
                new String[]{ user_id }), "chat_room_enter");
    }
}
