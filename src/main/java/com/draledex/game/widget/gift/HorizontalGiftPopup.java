/*
 * Landscape version of the gift popup: the user picks a gift from a paged grid, chooses a count
 * from 1 to 99 and sends it. Each showAtLocation reloads the gifts from GiftDao, splits them into
 * pages of six shown as one six-column row per GridView under a ViewPager, and rebuilds the page
 * dots. PlayGiftAdapter reports taps to the internal handler, which marks the chosen gift and
 * enables or disables the count buttons. Submitting posts a map as message 1001 to the caller's
 * Handler. dismiss clears every selection flag first.
 */
package com.draledex.game.widget.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.user.GiftDao;
import com.draledex.game.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HorizontalGiftPopup extends PopupWindow {
    /**
     * 上下文
     */
    private Context context;
    /**
     * The caller's Handler gets message 1001 with the gift map, plus 8010 and 8011 relayed from
     * adapter messages 2 and 3.
     */
    private Handler callbackHandler;
    private GiftDao giftDataManager;
    /**
     * 分页显示的viewpager控件
     */
    private ViewPager viewPager;
    /**
     * 下标页
     */
    private PageIndicator indicator;

    /**
     * 礼物列表
     */
    private ArrayList<BaseGift> gifts = new ArrayList<>();
    /**
     * 总页数
     */
    int pageCount;
    /**
     * 选中的礼物
     */
    BaseGift selectedGift;
    /**
     * 所选礼物的id
     */
    private String selectedGiftId = "";
    /**
     * 每页对应的GridView
     */
    private Map<Integer, GridView> pageViews;
    /**
     * Page index tracked by HorizontalPageListener; the handler leaves this page's adapter
     * untouched.
     */
    private int currentPage = 0;
    private MyViewPagerAdapter pagerAdapter;

    private View contentView;
    private TextView priceText;
    private Button submitButton;
    private LinearLayout priceLayout;

    private TextView countText;
    private LongClickButton minusButton;
    private LongClickButton plusButton;

    ViewGroup indicatorContainer;
    /**
     * Messages come from PlayGiftAdapter: what 1 holds the tapped BaseGift, while 2 and 3 are
     * relayed to callbackHandler. Returning false also lets the Handler's own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    selectedGift = (BaseGift) msg.obj;
                    // Only an unflagged gift updates selectedGiftId; a repeat tap on the selected
                    // gift keeps the id it already set.
                    if (!selectedGift.is_select.equals("1")) {
                        selectedGift.is_select = "1";
                        selectedGiftId = selectedGift.gift_id;
                    }
                    // Pound-screen gifts, normal or big, go out singly: the count is set to 1 and
                    // the count buttons are locked. Every other type unlocks them.
                    if (selectedGift.gift_type.equals("pound_screen_gift") || selectedGift.gift_type.equals("pound_screen_gift_big")) {
                        countText.setText("1");
                        plusButton.setClickable(false);
                        minusButton.setClickable(false);
                        minusButton.setEnabled(false);
                        plusButton.setEnabled(false);
                    } else {
                        plusButton.setClickable(true);
                        minusButton.setClickable(true);
                        minusButton.setEnabled(true);
                        plusButton.setEnabled(true);
                    }
                    // The reference check clears every other gift's flag, leaving just the tapped
                    // one selected.
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i) != selectedGift) {
                            gifts.get(i).is_select = "0";
                        }
                    }
                    // New adapters for every page except the visible one let those pages redraw
                    // with the new flags.
                    for (int i = 0; i
                            < pageCount; i++) {
                        if (currentPage != i) {
                            GridView gridView = pageViews.get(i);
                            gridView.setAdapter(new PlayGiftAdapter(context, gifts, i, handler));
                        }
                    }
                    break;
                case 2:
                    callbackHandler.sendEmptyMessage(8010);
                    break;
                case 3:
                    callbackHandler.sendEmptyMessage(8011);
                    break;
                default:
                    break;
            }

            return false;
        }
    });


    /**
     * 初始化礼物弹窗
     *
     * @param source 来源，为 "video" 时额外发送礼物名称和图标
     */
    public HorizontalGiftPopup(final Activity context, final String alertNumber, Handler handler,
                               final String source
                               ) {
        super(context);
        this.context = context;
        this.callbackHandler = handler;
        giftDataManager = GiftDao.getInstance(context);
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(
                R.layout.hdialog_play_gift, null);

        indicatorContainer = (ViewGroup) contentView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) contentView.findViewById(R.id.myviewpager);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives touches and the back key; the transparent background set next
        // is what makes outside taps dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ColorDrawable dw = new ColorDrawable(0x00000000);// 使Popupwindow外部可点收
        setBackgroundDrawable(dw);// 要为popWindow设置一个背景才有效
        // An ACTION_UP above the top of share_pop_layout, still inside the content view, closes
        // the popup; every touch is consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int height = contentView.findViewById(R.id.share_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        priceText = (TextView) contentView.findViewById(R.id.tv_play_price);
        priceText.setText("");
        submitButton = (Button) contentView.findViewById(R.id.btn_menu_pop_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no id chosen since the last dismiss, submit shows a prompt and sends
                // nothing.
                if (TextUtils.isEmpty(selectedGiftId)) {
                    ToastUtils.show(context, "请先选择商品");
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("gift_count", countText.getText().toString()); // 设置发送的礼物个数
                    map.put("gift_id",  selectedGiftId); // 设置发送的礼物ID
                    map.put("gift_type",  selectedGift.gift_type); // 设置发送的礼物类型
                    // "video" adds the gift name and icon url to the three base keys; "intime" and
                    // any other source send only the base keys.
                    if (source.equals("intime")) {
                        // intime 只发送个数、ID和类型
                    } else if (source.equals("video")) {
                        map.put("gift_name",  selectedGift.gift_name); // 设置发送的礼物名称
                        map.put("gift_url",  selectedGift.gift_icon); // 设置发送的礼物图标

                    }
                    // The id already sits in the map, so clearing it in dismiss does not affect
                    // the message.
                    HorizontalGiftPopup.this.dismiss();
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = map;
                    callbackHandler.sendMessage(msg);
                }
            }
        });

        priceLayout = (LinearLayout) contentView.findViewById(R.id.tv_play_price_1);
        priceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
				// The balance area closes the popup before starting the account page.
				HorizontalGiftPopup.this.dismiss();
				AccountActivity.start(context);
            }
        });
        countText = (TextView) contentView.findViewById(R.id.tv_menu_pop_num);
        minusButton = (LongClickButton) contentView.findViewById(R.id.iv_menu_pop_jian);
        plusButton = (LongClickButton) contentView.findViewById(R.id.iv_menu_pop_jia);

        // The held minus button decrements the count until it reaches 1; 50L is the repeat
        // interval passed to LongClickButton. For example, "3" becomes "2", and "1" is kept.
        minusButton.setRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
                if (countText.getText().toString().equals("1")) {
                    countText.setText("1");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) - 1));
                }
            }
        }, 50L);
        // The held plus button increments the count until it reaches 99, so "98" becomes "99" and
        // stays there.
        plusButton.setRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
                if (countText.getText().toString().equals("99")) {
                    countText.setText("99");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) + 1));
                }
            }
        }, 50L);
        // Single taps keep the same 1 to 99 limits. The limits are checked as strings and the
        // value is parsed with parseInt, so the count text must stay a plain integer.
        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (countText.getText().toString().equals("1")) {
                    countText.setText("1");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) - 1));
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (countText.getText().toString().equals("99")) {
                    countText.setText("99");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) + 1));
                }

            }
        });
    }


    @Override
    public void dismiss() {
        // Resetting the id and every is_select flag means the next opening starts with no gift
        // chosen.
        selectedGiftId = "";
        for (int i = 0; i < gifts.size(); i++) {
            gifts.get(i).is_select = "0";
        }
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first; the gift list, pages and dots are then rebuilt from the DAO,
        // starting on page 0.
        super.showAtLocation(parent, gravity, x, y);
        currentPage = 0;
        gifts.clear();
        gifts.addAll(giftDataManager.queryAll());
        // Six gifts per page, rounded up: 13 gifts give ceil(2.17) = 3 pages, 12 give 2, and an
        // empty list gives 0 pages and no dots.
        pageCount = (int) Math.ceil(gifts.size() / 6f);
        pageViews = new HashMap<Integer, GridView>();

        for (int i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            // Each adapter sees the full list and its page index, and doubles as the grid's click
            // listener.
            PlayGiftAdapter adapter = new PlayGiftAdapter(context, gifts, i, handler);
            gridView.setAdapter(adapter);
            // Six columns with six gifts per page keeps each page to a single row.
            gridView.setNumColumns(6);
            gridView.setOnItemClickListener(adapter);
            pageViews.put(i, gridView);
        }
        // Removing the old dots is needed because each PageIndicator adds its own set.
        indicatorContainer.removeAllViews();
        /**
         * 下标页初始化
         */
        indicator = new PageIndicator(context, (LinearLayout) indicatorContainer, pageCount);
        // The pager adapter shows the grid stored under each page index.
        pagerAdapter = new MyViewPagerAdapter(context, pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new HorizontalGiftPopup.HorizontalPageListener());
    }

    /**
     * 设置余额
     *
     * @param price
     */
    public void setPrice(final String price) {
        // Displays the balance string as given.
        priceText.setText(price);
    }

    class HorizontalPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Updates the dots and currentPage on each swipe; the selection handler relies on
            // currentPage.
            indicator.setSelected(position);
            currentPage = position;
        }
    }
}
