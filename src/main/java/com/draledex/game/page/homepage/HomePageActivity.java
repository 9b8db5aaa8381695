/*
 * Shows a user's profile page for the user id, origin and room id given in the launching intent.
 * initData builds a two-tab pager (videos and contribution ranking) for that user and requests the
 * profile; showHomePage fills the header from the returned HomePageInfo and records the follow and
 * guard state in fields. Clicks send follow, report and room-enter requests through the lazily
 * created HomePagePresenter, and the replies come back through the HomePageView callbacks.
 * Entering a live room chains room_enter and then base_gift_list before opening a watch screen. On
 * leaving, the follow and guard state go back to the caller as the activity result.
 */
package com.draledex.game.page.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.letter.ChatActivity;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.NoScrollViewPager;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

public class HomePageActivity extends BaseMVPActivity implements HomePageView {

    @BindView(R.id.main_viewPager)
    NoScrollViewPager view_pager;
    @BindView(R.id.homepage_gxb)
    TextView homepage_gxb;
    @BindView(R.id.homepage_sp)
    TextView homepage_sp;
    @BindView(R.id.homepage_dian)
    LinearLayout homepage_dian;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lin1)
    View lin1;
    @BindView(R.id.lin2)
    View lin2;

    @BindView(R.id.follow_icon_bg)
    SimpleDraweeView follow_icon_bg;
    @BindView(R.id.lv_text)
    TextView lv_text;
    @BindView(R.id.follow_jia)
    ImageView follow_jia;
    @BindView(R.id.follow_icon)
    SimpleDraweeView follow_icon;
    @BindView(R.id.follow_name)
    TextView follow_name;
    @BindView(R.id.follow_qianming)
    TextView follow_qianming;
    @BindView(R.id.follow_sex)
    ImageView follow_sex;
    @BindView(R.id.follow_guanzhu)
    TextView follow_guanzhu;
    @BindView(R.id.follow_fensi)
    TextView follow_fensi;
    @BindView(R.id.shoufu_name)
    TextView shoufu_name;
    @BindView(R.id.shoufu_layout)
    LinearLayout shoufu_layout;
    @BindView(R.id.sfollow)
    TextView sfollow;
    @BindView(R.id.rl_nkb)
    RelativeLayout rl_nkb;
    @BindView(R.id.layut)
    LinearLayout layut;
    @BindView(R.id.homepage_share)
    TextView homepage_share;

    /**
     * Entries of the first report popup; tapping any of them opens the reason list.
     */
    private static final String[] reportTypes = {"举报"};
    /**
     * The text of the tapped reason is sent as the content of the inform request, so these strings
     * are what the server receives.
     */
    private static final String[] informReasons = {"政治谣言", "色情低俗",
            "恶意扰乱直播间秩序", "商业广告", "其他"};

    private ReportAdapter reportTypeAdapter;
    private ReportAdapter informReasonAdapter;
    private LiveModelW liveModel;
    private ContributionFragment contributionFragment;//贡献榜
    private VideoFragment videoFragment;//数据列表
    /**
     * Starts true and is overwritten by showHomePage and toggled by showFollowResult; gz uses it
     * to choose between an unfollow and a follow request.
     */
    private Boolean followed = true;
    /**
     * Starts as an empty object so that click handlers and finishWithResult have something to read
     * before the profile loads; showHomePage replaces it.
     */
    HomePageInfo homePageInfo = new HomePageInfo();
    private String roomId;
    private String password = "";
    private Dialog passwordDialog;
    /**
     * Set from the raw result of a -901 room-enter error and read by uiHandler when the user
     * chooses to buy a ticket.
     */
    private String ticketId = "";
    /**
     * The room last passed to enterRoom; kept so the password dialog can retry the same room and
     * its icon can be copied onto the live model.
     */
    private GameRoomMode roomModel = new GameRoomMode();
    /**
     * 守护  0-否，1-已守护
     */
    private String guardState = null;

    /**
     * Puts user_id, origin and roomId into the intent; initData and the live-entry check read them
     * back by these exact keys.
     */
    public static void startPage(Context context, String userId,
                                 String origin, String roomId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("origin", origin);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    /**
     * Same extras as startPage, but the caller gets result code 9185 with follow and guard extras
     * from finishWithResult.
     */
    public static void startPageForResult(Activity activity, String userId,
                                          String origin, String roomId, int code) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("origin", origin);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent, code);
    }

    /**
     * The result is set before AppManager finishes the activity, so the caller still receives the
     * follow and guard state.
     */
    @OnClick(R.id.back_layout)
    void clickback(View v) {
        finishWithResult();
        AppManager.getInstance().finishActivity(this);

    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }


    @Override
    protected void initViews() {

    }

    /**
     * Reloads the profile every time the activity becomes visible, so follow, guard and live
     * status refresh after returning from other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadHomePage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void initData() {
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Log.i("yzs", "userId======" + getIntent().getStringExtra("user_id"));
        roomId = getIntent().getStringExtra("roomId");
        // Both tab fragments get the same user id from the intent.
        contributionFragment = ContributionFragment.newInstance(getIntent().getStringExtra("user_id"));
        videoFragment = VideoFragment.newInstance(getIntent().getStringExtra("user_id"));
        // The order of addFragment fixes the tab indices that showPage and highlightTab use: 0
        // is videos, 1 is contribution.
        view_pager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(videoFragment)
                .addFragment(contributionFragment)
                .build((String[]) null));
        // With two pages, a limit of 1 keeps the other tab's fragment alive, so switching tabs
        // does not rebuild it.
        view_pager.setOffscreenPageLimit(1);
        // Clears both tab styles, then selects the videos tab so the pager and the tab highlight
        // agree from the start.
        resetTabColors();
        showPage(0);
        highlightTab(0);

        // When the shown user id equals the id from the presenter's getUserInfo, the follow, guard
        // and report controls are hidden and the title is changed to the own-page title.
        if (getIntent().getStringExtra("user_id").equals(getPresenter().getUserInfo(this).user_id)) {
            layut.setVisibility(View.GONE);
            shoufu_layout.setVisibility(View.GONE);
            homepage_dian.setVisibility(View.GONE);
            tv_title.setText("我的主页");

        }
        loadHomePage();
    }

    /**
     * Asks for the profile under the tag user_homepage_enhance with scope init and page 1; it is
     * called from both initData and onStart.
     */
    public void loadHomePage() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_id", "scope", "page_no"}, new String[]{
                getIntent().getStringExtra("user_id"), "init", "1"}), "user_homepage_enhance");
        Log.i("http", getIntent().getStringExtra("user_id"));
    }

    /**
     * The list callbacks are left empty; the tab lists are loaded by the two fragments.
     */
    @Override
    public void setData(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }


    @Override
    public void showHomePage(Object data) {
        // The data is assumed to be a HomePageInfo; any other type throws ClassCastException.
        homePageInfo = (HomePageInfo) data;
        follow_name.setText(homePageInfo.getUser_nick());
        follow_qianming.setText(homePageInfo.getUser_log());
        AppUtils.setImageFromUri(follow_icon, homePageInfo.getUser_icon());
        //头像框
        if (homePageInfo.getApp_frame_id() != 0) {
            // A frame id of 0 leaves the frame view with its current image.
            int theDressId = homePageInfo.getApp_frame_id();
            follow_icon_bg.setImageResource(AppUiUtils.getLevelIconId(this, theDressId));
        }


        lv_text.setText("Lv." + homePageInfo.getLevel_viewer());
        int level = homePageInfo.getLevel_viewer();
        AppUiUtils.setRankBackground(lv_text, level);


        // Sex "1" and "0" select the two icons; any other value leaves the icon as it was.
        if (homePageInfo.getUser_sex().equals("1")) {
            follow_sex.setImageResource(R.mipmap.follow_man);
        } else if (homePageInfo.getUser_sex().equals("0")) {
            follow_sex.setImageResource(R.mipmap.follow_woman);

        }
        follow_guanzhu.setText("关注：" + homePageInfo.getFollow_count());
        follow_fensi.setText("粉丝：" + homePageInfo.getFans_count());


        // A non-empty guard list counts as already guarded, and guardState follows it so
        // finishWithResult can report it.
        if (homePageInfo.getGuardList().size() > 0) {
            shoufu_name.setText("已守护");
            guardState = "1";
        } else {
            shoufu_name.setText("守护TA");
            guardState = "0";
        }


        // Only an isFollow of exactly 1 counts as followed; any other value shows not followed.
        if (homePageInfo.getIsFollow() == 1) {
            sfollow.setText("已关注");
            followed = true;

        } else {
            sfollow.setText("未关注");
            followed = false;

        }

        // While the user is live, follow_jia is shown with a listener that tries to enter the
        // room, and rl_nkb is hidden; otherwise the reverse.
        if (homePageInfo.getIsLive() == 1) {
            follow_jia.setVisibility(View.VISIBLE);
            rl_nkb.setVisibility(View.GONE);
            follow_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry proceeds only when no roomId came in and the origin is not "live"; in
                    // every other case a toast is shown instead of entering a second room.
                    if (!(TextUtils.isEmpty(roomId) && !getIntent().getStringExtra("origin").equals("live"))) {
                        showToast("已在直播间中，同时进入多个直播间");
                    } else {
                        GameRoomMode mode = new GameRoomMode();
                        mode.user_id = homePageInfo.getUser_id() + "";
                        mode.cloud_user_id = homePageInfo.getCloud_user_id();
                        mode.user_nick = homePageInfo.getUser_nick();
                        mode.user_icon = homePageInfo.getUser_icon();
                        enterRoom(mode, "");
                    }
                }
            });
        } else {
            follow_jia.setVisibility(View.GONE);
            rl_nkb.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void showHomePageError(String msg) {

    }


    /**
     * Toggles the shown state from the current followed flag rather than from the reply, so it
     * assumes the request matched the flag that gz used. For example, followed true becomes false
     * with isFollow 0.
     */
    @Override
    public void showFollowResult(Object data) {
        ToastUtils.show(this, "成功");
        if (followed) {
            sfollow.setText("未关注");
            followed = false;
            ToastUtils.show(this, "取消关注成功");
            homePageInfo.setIsFollow(0);
        } else {
            sfollow.setText("已关注");
            followed = true;
            ToastUtils.show(this, "关注成功");
            homePageInfo.setIsFollow(1);
        }
    }

    /**
     * The user id of the room owner identifies the room; the password field is added only when a
     * non-empty password is given. Loading is shown here and hidden when base_gift_list returns or
     * an error arrives.
     */
    private void enterRoom(GameRoomMode roomModel, String password) {
        showLoading("");
        this.roomModel = roomModel;
        if (TextUtils.isEmpty(password)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_user_id"},
                    new String[]{roomModel.user_id}), "room_enter");
        } else {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_user_id", "password"},
                    new String[]{roomModel.user_id, password}), "room_enter");
        }
    }

    @Override
    public void showFollowError(String msg) {
        ToastUtils.show(this, msg);
    }


    @Override
    public void showInformResult(Object data) {
        ToastUtils.show(this, "举报成功！");
    }

    @Override
    public void showInformError(String msg) {
        ToastUtils.show(this, msg);
    }


    /**
     * The two tags arrive in order: room_enter stores the live model and requests base_gift_list
     * with its user id; base_gift_list then hides loading and opens the vertical or horizontal
     * watch screen. The second step reads liveModel, so it depends on room_enter having succeeded
     * first.
     */
    @Override
    public void showRequestResult(Object data, String requestTag) {
        if (requestTag.equals("room_enter")) {
            liveModel = (LiveModelW) data;
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"room_user_id"},
                    new String[]{liveModel.user_id}), "base_gift_list");
        } else if (requestTag.equals("base_gift_list")) {
            hideLoading();
            liveModel.user_icon = roomModel.user_icon;
            // A scren_type of "Y" opens the vertical player; any other value opens the horizontal
            // one.
            if (liveModel.scren_type.equals("Y")) {//竖屏
                WatchVLiveActivity.start(HomePageActivity.this, liveModel);
            } else {//横屏
                WatchHLiveActivity.start(HomePageActivity.this, liveModel);
            }
        }
    }

    /**
     * The error code picks the response. -53 opens the live-over screen with this user's nick and
     * icon, -901 asks to buy a ticket, and -902 or -4 ask for a password. Any other code only
     * hides loading.
     */
    @Override
    public void showRoomEnterError(ErrResponseEntity err) {
        hideLoading();
        if (err.getCode().equals("-53")) {// 房间已关闭！" 跳转到结算界面
            LogUtil.debug("yzs", "fragment--->房间已关闭！");
            LiveOverActivity.start(HomePageActivity.this, homePageInfo.getUser_nick(), homePageInfo.getUser_icon());
        } else if (err.getCode().equals("-901")) {
            // 需要门票，弹窗提示去购买
            LogUtil.debug("yzs", "err.result_json--->" + err.result_json_not_resolve.toString());
            // The ticket id is taken from the raw result and read later by uiHandler when buying.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("yzs", "ticket_id--->" + ticketId);

            // The popup gets uiHandler, so a message 8004 on that handler opens the ticket payment
            // for ticketId.
            PlayMessagePopup playMessagePopup = new PlayMessagePopup(HomePageActivity.this, "buy_ticket", "温馨提示", "取消", "去购买", "该直播间需要门票。", uiHandler);
            playMessagePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (err.getCode().equals("-902") || err.getCode().equals("-4")) {
            // 需要密码，弹窗
            if (err.getCode().equals("-4")) {
                showToast("密码错误");
            }
            // Cancel only closes the dialog. Submit closes it and retries enterRoom for the stored
            // roomModel with the typed password, or shows a toast and sends nothing when the field
            // is empty.
            passwordDialog = DialogUtils.createPasswordDialog(HomePageActivity.this, "房间密码", (v) -> {
                switch (v.getId()) {
                    case R.id.btn_pwd_cancel:
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        break;
                    case R.id.btn_pwd_submit:
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        // The submit button's tag holds the password EditText.
                        EditText etView = (EditText) v.getTag();
                        if (TextUtils.isEmpty(etView.getText().toString())) {
                            showToast("请输入密码");
                        } else {
                            password = etView.getText().toString();
                            enterRoom(roomModel, password);
                        }
                        break;
                }
            });
            // Not cancelable, so only the two buttons can close the dialog.
            passwordDialog.setCancelable(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //页面销毁时关闭密码弹窗
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    /**
     * Sends isFollow as a string and guardState under result code 9185; this only sets the result
     * and does not finish the activity.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("follow", homePageInfo.getIsFollow() + "");
        intent.putExtra("guard", guardState);
        setResult(9185, intent);
        LogUtil.debug("zqk", "finish");
    }

    @Override
    public void onBackPressed() {
        // The result must be set before the default back handling finishes the activity.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9186 (the guard page opened by shouHU) returning 9183 marks the user as
        // guarded.
        if (requestCode == 9186 && resultCode == 9183) {
            //守护成功
            shoufu_name.setText("已守护");
            guardState = "1";
        }
    }


    /**
     * 切换到指定页
     *
     * @param position
     */
    public void showPage(int position) {
        // Ignored when the pager is not yet bound.
        if (view_pager != null) {
            view_pager.setCurrentItem(position, false);
        }
    }


    @OnClick(R.id.homepage_gxb)
    void clickfindgoods(View v) {

        // Page 1 is the contribution tab, as set by the order in initData.
        showPage(1);
        highlightTab(1);

    }

    @OnClick(R.id.sfollow)
    void clicksx(View v) {

        // Opens a one-to-one chat with this user's cloud id, icon and nick.
        ChatActivity.start(HomePageActivity.this,
                homePageInfo.getCloud_user_id(), TIMConversationType.C2C,
                homePageInfo.getUser_icon(),
                homePageInfo.getUser_nick());


    }


    @OnClick(R.id.homepage_sp)
    void clickbuyshow(View v) {

        // Page 0 is the videos tab.
        showPage(0);
        highlightTab(0);
    }

    @OnClick(R.id.follow_jia)
    void gz(View v) {

        // Type "0" is sent when already following and "1" when not; showFollowResult then flips
        // the flag.
        if (followed) {//如果已经关注
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{
                    "0", getIntent().getStringExtra("user_id")}), "follow");
        } else {//如果未关注
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId"}, new String[]{
                    "1", getIntent().getStringExtra("user_id")}), "follow");
        }
    }

    @OnClick(R.id.shoufu_layout)
    void shouHU(View v) {
        // Opens the guard page for result with request code 9186, which onActivityResult checks.
        WebMallActivity.startForResult(HomePageActivity.this, homePageInfo.getUser_id() + ""
                , roomId, "", 9186);


    }

    @OnClick(R.id.homepage_share)
    void homepage_share(View v) {


    }


    /**
     * 三个点  举报
     *
     * @param view
     */

    @OnClick(R.id.homepage_dian)

    void clickHomepage_dian(View view) {


        // Two popups in turn: the first lists the report types, and tapping any entry opens a
        // second popup with the reasons and closes the first. Picking a reason sends an inform
        // request with its text and this user's id, then closes the second popup.
        ReportPopup reportPopup = new ReportPopup(this);
        reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        reportTypeAdapter = new ReportAdapter(reportTypes);
        reportPopup.reportList.setAdapter(reportTypeAdapter);
        reportPopup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportPopup popup = new ReportPopup(HomePageActivity.this);
                popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                informReasonAdapter = new ReportAdapter(informReasons);
                popup.reportList.setAdapter(informReasonAdapter);
                popup.reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{
                                        "content", "inform_user_id"
                                },
                                new String[]{
                                        informReasons[position], homePageInfo.getUser_id() + ""
                                }), "inform");
                        popup.dismiss();
                    }
                });
                reportPopup.dismiss();
            }
        });
    }

    /**
     * 高亮tab
     */
    public void highlightTab(int position) {
        // Both tabs are reset first so that only one shows as selected. Tab 0 colors homepage_sp
        // and shows lin2, and tab 1 colors homepage_gxb and shows lin1; any other position leaves
        // both unselected.
        resetTabColors();
        switch (position) {
            case 0:
                homepage_sp.setTextColor(getResources().getColor(R.color.main_yellows));
                lin2.setVisibility(View.VISIBLE);
                break;
            case 1:
                homepage_gxb.setTextColor(getResources().getColor(R.color.main_yellows));
                lin1.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 重置tab字体颜色
     */
    private void resetTabColors() {
        homepage_gxb.setTextColor(getResources().getColor(R.color.my_title_color));
        homepage_sp.setTextColor(getResources().getColor(R.color.my_title_color));
        lin1.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);
    }

    /**
     * Lists a fixed string array for the report popups, with the row id equal to its position.
     */
    private class ReportAdapter extends BaseAdapter {

        String[] items;

        public ReportAdapter(String[] info) {
            items = info;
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
            ReportViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is given; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.report_item, null);
                viewHolder = new ReportViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.report_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReportViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(items[position]);
            return convertView;
        }

        class ReportViewHolder {
            TextView titleView;
        }
    }

    protected HomePagePresenter getPresenter() {
        if (presenter == null) {
            presenter = new HomePagePresenter(this);
        }
        return (HomePagePresenter) presenter;
    }

    /**
     * Handles popup messages on the main thread; only code 8004, which opens the ticket payment
     * with ticketId, is acted on.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no new screen
            // starts from a closing page.
            if (isFinishing()) return;
            switch (msg.what) {
                case 8004:
                    TicketPayActivity.start(HomePageActivity.this, ticketId);
                    break;
            }
        }
    };
}
