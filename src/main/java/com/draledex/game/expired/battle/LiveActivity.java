/*
 * Shows a swipeable list of rooms and lets the user enter the selected one. initData asks the
 * presenter for the homepage room list. The presenter hands back a RoomListHolder through
 * onRoomsLoaded, which builds one pager page per room and shows the nickname and intro of the page
 * at currentPosition; the page listener updates these on each swipe. The battle button enters the
 * current room through enterRoom, and a successful entry chains a gift-list request. Server errors
 * come back through showError, which can open a ticket popup or a password dialog whose submit
 * button calls enterRoom again.
 */
package com.draledex.game.expired.battle;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.popup.PlayMessagePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveActivity extends BaseMVPActivity implements LiveView {

    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.iv_title_back) ImageView image;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.info) TextView info;
    @BindView(R.id.btn_battle) Button battle;
    @BindView(R.id.body_layout) RelativeLayout body_layout;
    @BindView(R.id.info_layout) LinearLayout info_layout;
    @BindView(R.id.battle_layout) LinearLayout battle_layout;
    @BindView(R.id.help_view) View help_view;
    @BindView(R.id.help_bg) View help_bg;

    private SharedPreferences preferences;

    private GameRoomMode currentRoom;
    private Dialog passwordDialog;

    /**
     * These tag strings must match the literals LiveActivityPresenter compares against, since it
     * routes requests and results by plain string equality.
     */
    private static final String ENTER_ROOM = "room_enter";
    private static final String GIFT_LIST = "base_gift_list";
    private static final String SUMMON_HOMEPAGE = "summon_homepage";


    /**
     * Set from the ENTER_ROOM result and read when the GIFT_LIST result arrives, so it depends on
     * the gift request being sent only after room entry succeeds.
     */
    private LiveModelW liveModel;


    /**
     * Replaced by the object passed to onRoomsLoaded. A holder made here has a null rooms list, so
     * every getRooms() reader in this class relies on that load having happened first.
     */
    private RoomListHolder roomHolder = new RoomListHolder();
    private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();

    /**
     * Index into roomHolder's rooms for the page now selected. It starts at 0 so the first room is
     * shown before any swipe, and battleClick and onRoomsLoaded read it.
     */
    private volatile Integer currentPosition = 0;

    /**
     * Last password the user submitted in the password dialog.
     */
    private String password = "";

    /**
     * Filled from the unparsed error result when the server answers -901.
     */
    private String ticketId="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily created instance as getPresenter, so the base class and this
        // class share one presenter.
        return getPresenter();
    }

    @Override
    protected void initData() {
        // The request starts before preferences is assigned, and onRoomsLoaded reads preferences,
        // so the response must arrive after initData returns.
        loadSummonHomepage();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.ll_common_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        help_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the flag off makes later onRoomsLoaded calls skip the help overlay;
                // commit() writes it synchronously before the overlay is hidden.
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putBoolean("isBattleHelp", false);
                editor2.commit();
                help_bg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @OnClick(R.id.btn_battle)
    void battleClick(View view) {
        // Only rooms whose type is "live" are entered, and a tap on any other room does nothing.
        // The first attempt always sends an empty password.
        if (roomHolder.getRooms().get(currentPosition).type.equals("live")) {
            enterRoom(roomHolder.getRooms().get(currentPosition), "");
        }
    }

    private void enterRoom(GameRoomMode room, String password) {
        // The loading indicator stays up until the GIFT_LIST result arrives, or until showError or
        // the presenter's gift-list error path hides it.
        showLoading("");
        // Kept so showError can reuse the room for the closed-room screen and for a retry with a
        // password.
        currentRoom = room;
        // TextUtils.isEmpty is true for both null and "", so either one sends a body with
        // room_user_id only; a non-empty password adds a second key.
        if (TextUtils.isEmpty(password)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                    new String[]{room.user_id}), ENTER_ROOM);
        } else {
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id", "password"},
                            new String[]{room.user_id, password}), ENTER_ROOM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any password dialog still showing and drops the reference.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    private void pickRandomIndex() {
        Random r = new Random();
        int result = r.nextInt(8);
    }

    @Override
    public void onRoomsLoaded(Object data) {
        roomHolder = (RoomListHolder) data;
        FragmentManager fm = getSupportFragmentManager();
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // their fragments on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public int getCount() {
                // The adapter reads the roomHolder field on each call rather than keeping its own
                // list, so it sees whichever holder is assigned at that moment.
                return roomHolder.getRooms().size();
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is a BattleInfoFragment built only from that room's bt_image.
                return BattleInfoFragment.newInstance(roomHolder.getRooms().get(position).bt_image);
            }
        });

        name.getPaint().setFakeBoldText(true);
        // The three heights split the displayHeight value: body takes 1/2, info takes 9/40 and battle
        // takes 11/40. Info plus battle therefore equals body. For example, 1600 gives 800, 360
        // and 440, and a displayWidth of 1080 gives an info width of 864. Multiplying before
        // dividing keeps the integer results exact.
        body_layout.getLayoutParams().height = AppConfig.displayHeight / 2;
        info_layout.getLayoutParams().height = AppConfig.displayHeight * 9 / 40;
        info_layout.getLayoutParams().width = AppConfig.displayWidth * 4 / 5;
        battle_layout.getLayoutParams().height = AppConfig.displayHeight * 11 / 40;

        mViewPager.addOnPageChangeListener(pageChangeListener);

        pickRandomIndex();

        // On the first load currentPosition is 0, so the texts come from the first room. An empty
        // list hides the info and battle views and shows a toast instead.
        if (roomHolder.getRooms().size() > 0) {
            info_layout.setVisibility(View.VISIBLE);
            battle.setVisibility(View.VISIBLE);
            name.setText(roomHolder.getRooms().get(currentPosition).user_nick);
            info.setText(roomHolder.getRooms().get(currentPosition).user_intro);
        } else {
            info_layout.setVisibility(View.INVISIBLE);
            battle.setVisibility(View.INVISIBLE);
            ToastUtils.show(this, "暂无数据");
        }

        // The flag defaults to true, so the help overlay appears until the user taps it once, and
        // never appears for an empty room list.
        if (preferences.getBoolean("isBattleHelp", true) && roomHolder.getRooms().size() > 0) {
            help_bg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResult(Object result, String tag) {
        // ENTER_ROOM success keeps the room data and at once asks for that room's gift list.
        // GIFT_LIST success only hides the loading indicator, because the presenter has already
        // stored the gifts.
        if (tag.equals(ENTER_ROOM)) {
            liveModel = (LiveModelW) result;
            getPresenter().request(
                    AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                            new String[]{liveModel.user_id}), GIFT_LIST);
        } else if (tag.equals(GIFT_LIST)) {
            hideLoading();
            if (liveModel.scren_type.equals("Y")) {
            }
        }

    }

    /**
     * Given to the ticket popup in showError. Messages are ignored once the activity is finishing,
     * and any other message reaches only the default branch, which does nothing.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    };


    /**
     * 随页面位置对 ViewPager 的页面进行缩放、平移并调整透明度
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Lower limits for page scale and alpha. The alpha formula divides by (1 - minScale), so
         * minScale must stay below 1.
         */
        private float minScale;
        private float minAlpha;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages more than one page-width to the left are made fully transparent.
            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Scale shrinks linearly with distance from centre but never drops below minScale.
                // Example with minScale 0.8, minAlpha 0.5 and a 1000 x 1600 page at position -0.1:
                // scale 0.9, vertical margin 80, horizontal margin 50, translation 50 - 40 = 10,
                // alpha 0.5 + 0.1 / 0.2 * 0.5 = 0.75.
                float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
                float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
                float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
                // Moves the page toward the centre by the horizontal margin that scaling leaves,
                // less half the vertical margin. The sign flips for pages on the right.
                if (position < 0) {
                    view.setTranslationX(horizontalMargin - verticalMargin / 2);
                } else {
                    view.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Maps scale from minScale..1 linearly onto alpha from minAlpha..1, so the centred
                // page is opaque.
                view.setAlpha(minAlpha + (scaleFactor - minScale)
                        / (1 - minScale) * (1 - minAlpha));

            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            synchronized (currentPosition) {
                // Each selection stores the new index first, so the texts below and later battle
                // taps use the page now shown.
                currentPosition = i;

                // A null or empty nickname or intro clears the text instead of leaving the
                // previous room's value on screen.
                if (TextUtils.isEmpty(roomHolder.getRooms().get(currentPosition).user_nick)) {
                    name.setText("");
                } else {
                    name.setText(roomHolder.getRooms().get(currentPosition).user_nick);
                }

                if (TextUtils.isEmpty(roomHolder.getRooms().get(currentPosition).user_intro)) {
                    info.setText("");
                } else {
                    // Turns each literal backslash followed by n into a real line break before
                    // display.
                    info.setText(roomHolder.getRooms().get(currentPosition).user_intro.replace("\\n", "\n"));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * @return 获取总控制类对象
     */
    protected LiveActivityPresenter getPresenter() {
        // Creates the presenter on the first call and casts the shared base-class field, which
        // therefore must hold a LiveActivityPresenter.
        if (presenter == null) {
            presenter = new LiveActivityPresenter(this);
        }
        return (LiveActivityPresenter) presenter;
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
    public void showError(ErrResponseEntity err) {
        // Loading is hidden first for every error code, including codes not handled below.
        hideLoading();

        // Codes are compared as strings. -53 opens the closed-room screen using the room saved by
        // enterRoom.
        if (err.getCode().equals("-53")) {
            LogUtil.debug("yzs", "fragment--->房间已关闭！");
            LiveOverActivity.start(this, currentRoom.user_nick, currentRoom.user_icon);
        } else if (err.getCode().equals("-901")) {
            LogUtil.debug("yzs", "err.result_json--->" + err.result_json_not_resolve.toString());
            // For -901 the unparsed result string is kept as ticketId, and the popup reports back
            // through uiHandler.
            ticketId = err.result_json_not_resolve;
            LogUtil.debug("yzs", "ticket_id--->" + ticketId);
            PlayMessagePopup playMessagePopup = new PlayMessagePopup(this,
                    "buy_ticket",
                    "温馨提示",
                    "取消",
                    "去购买", "该直播间需要门票。", uiHandler);
            playMessagePopup.showAtLocation(getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        } else if (err.getCode().equals("-902")) {
            // -902 asks for a password. Cancel only dismisses the dialog. Submit dismisses it,
            // reads the EditText stored as the button's tag and, when the text is non-empty,
            // retries enterRoom with it; an empty entry shows a toast after the dialog has already
            // closed.
            passwordDialog = DialogUtils.createPasswordDialog(
                    this, "房间密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_pwd_cancel) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                }
                            } else if (v.getId() == R.id.btn_pwd_submit) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                }
                                EditText editText = (EditText) v.getTag();
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    showToast("请输入密码");
                                } else {
                                    password = editText.getText().toString();
                                    enterRoom(currentRoom, password);
                                }
                            }
                        }
                    });
            // Not cancelable, so the dialog closes only through its buttons.
            passwordDialog.setCancelable(false);
        } else if (err.getCode().equals("-4")) {
            // -4 reports a wrong password and opens a fresh dialog with the same behaviour,
            // replacing the previous passwordDialog reference.
            showToast("密码错误");
            passwordDialog = DialogUtils.createPasswordDialog(
                    this, "房间密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_pwd_cancel) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                }
                            } else if (v.getId() == R.id.btn_pwd_submit) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                }
                                EditText editText = (EditText) v.getTag();
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    showToast("请输入密码");
                                } else {
                                    password = editText.getText().toString();
                                    enterRoom(currentRoom, password);
                                }
                            }
                        }
                    });
            passwordDialog.setCancelable(false);
        }

    }

    public void loadSummonHomepage() {
        // Asks for page 1 with a page size of 1000, so one response carries up to 1000 rooms; all
        // values are sent as strings.
        getPresenter().request(
                AppUtils.buildJsonBodyFromArrays(new String[]{"pageNo", "pageSize", "sort"},
                        new String[]{"1", "1000", "1"}), SUMMON_HOMEPAGE);
    }

    @Override
    public void onHomepageMessage(String message) {

    }


}
