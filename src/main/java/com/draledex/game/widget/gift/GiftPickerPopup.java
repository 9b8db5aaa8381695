/*
 * Shows a bottom popup where the user picks a gift from a paged grid and a count from 1 to 99,
 * then sends the choice to the caller's Handler. The constructor sorts the source gifts into a
 * fixed display order once. Each showAtLocation copies that order into the shared gifts list and
 * builds one GridView page per eight gifts. The grid adapters report taps through
 * selectionHandler, which records the selected gift and refreshes the other pages. Submitting
 * posts message 1001 with the choice, and dismiss clears the selection flags.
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
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.AutoScaleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftPickerPopup extends PopupWindow
{
    /**
     * Working list shared by every page adapter. It is refilled from displayGifts on each show,
     * and it is the list that dismiss and selectionHandler walk to reset is_select flags.
     */
    private ArrayList<BaseGift> gifts = new ArrayList<BaseGift>();
    /**
     * Holds one GridView per page index, from 0 to gridPageCount - 1, and is rebuilt on each show.
     */
    private Map<Integer, GridView> gridViews;
    /**
     * Empty means no gift is chosen, which the submit button checks before sending anything.
     */
    private String selectedGiftId = "";
    private Context context;
    private ViewPager viewPager;
    private MyViewPagerAdapter pagerAdapter;
    private View contentView;
    private TextView priceText;
    private TextView countText;
    private LongClickButton minusButton;
    private LongClickButton plusButton;
    private Button submitButton;
    private LinearLayout priceLayout;
    private Handler callbackHandler;
    private PageIndicator pageIndicator;
    ViewGroup gridContainer;
    int gridPageCount;
    BaseGift selectedGift;
    /**
     * Index of the page the ViewPager shows, kept by GiftPageChangeListener so that
     * selectionHandler can skip rebuilding that page.
     */
    private int currentPage = 0;

    // 各种礼物列表
    private ArrayList<BaseGift> sourceGifts = new ArrayList<BaseGift>(); // 源礼物列表
    private ArrayList<BaseGift> typeAGifts = new ArrayList<BaseGift>(); // 满足条件1的礼物列表
    private ArrayList<BaseGift> typeBGifts = new ArrayList<BaseGift>(); // 满足条件2的礼物列表
    private ArrayList<BaseGift> displayGifts = new ArrayList<BaseGift>(); // 最终显示的礼物列表
    private ArrayList<BaseGift> interleavedTypeBGifts = new ArrayList<BaseGift>(); // B组內穿插后的礼物列表

    public AutoScaleTextView blueTeamText;
    public AutoScaleTextView redTeamText;

    /**
     * The which argument picks the extra submit fields: "video" also sends the gift name and icon
     * URL, while "intime" adds nothing.
     */
    public GiftPickerPopup(Activity context, String content, Handler handler, String which,ArrayList<BaseGift> gifts)
    {
        super(context);
        this.context = context;
        this.callbackHandler = handler;
        this.sourceGifts = gifts;

        // Only fills lists, so it can run before any view exists; the grid pages are built later
        // in showAtLocation.
        prepareGiftLists();

        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.vgamedialog_play_gift, null);

        gridContainer = (ViewGroup) contentView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) contentView.findViewById(R.id.myviewpager);

        blueTeamText = (AutoScaleTextView) contentView.findViewById(R.id.blue_Team);
        redTeamText = (AutoScaleTextView) contentView.findViewById(R.id.red_Team);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lifted above the top of share_pop_layout closes the popup, and every
                // touch is consumed by returning true.
                int height = contentView.findViewById(R.id.share_pop_layout).getTop();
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
            public void onClick(View v) {
                // selectedGiftId stays empty until selectionHandler records a gift, so tapping
                // submit before choosing one only shows a toast.
                if (TextUtils.isEmpty(selectedGiftId))
                {
                    ToastUtils.show(context,"请先选择商品");
                }
                else {
                    Message msg = new Message();
                    msg.what = 1001;
                    // The params map holds only strings: the count read from countText, plus the
                    // id, type and supported value of selectedGift.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("gift_count", countText.getText().toString());
                    params.put("gift_id", selectedGiftId);
                    params.put("gift_type", selectedGift.gift_type);
                    params.put("supported", selectedGift.supported);
                    if (which.equals("intime"))
                    {
                    }
                    else if(which.equals("video")) {
                        params.put("gift_name",selectedGift.gift_name);
                        params.put("gift_url",selectedGift.gift_icon);
                    }
                    // dismiss clears selectedGiftId, but params already holds the id, so the
                    // message sent afterwards still carries it.
                    dismiss();
                    msg.obj = params;
                    callbackHandler.sendMessage(msg);
                }
            }
        });
        priceLayout = (LinearLayout) contentView.findViewById(R.id.tv_play_price_1);
        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AccountActivity.start(context);
            }
        });

        // countText is assigned after the submit listener that reads it; this works because that
        // listener only runs on a later click.
        countText = (TextView) contentView.findViewById(R.id.tv_menu_pop_num);
        minusButton = (LongClickButton) contentView.findViewById(R.id.iv_menu_pop_jian);
        plusButton = (LongClickButton) contentView.findViewById(R.id.iv_menu_pop_jia);
        // Holding minus or plus repeats the step at the given interval of 50. These handlers and
        // the click handlers below keep the count between 1 and 99 by comparing the text to the
        // bound before parsing it.
        minusButton.setRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
                if (countText.getText().toString().equals("1")) {
                    countText.setText("1");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) - 1));
                }
            }
        }, 50);
        plusButton.setRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
                if (countText.getText().toString().equals("99")) {
                    countText.setText("99");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) + 1));
                }
            }
        }, 50);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countText.getText().toString().equals("1")) {
                    countText.setText("1");
                } else {
                    countText.setText(String.valueOf(Integer.parseInt(countText.getText().toString()) - 1));
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // showAtLocation reuses the same BaseGift objects from displayGifts, so clearing the id
        // and every is_select flag here makes the next show start with no gift chosen.
        selectedGiftId = "";
        for(int i = 0; i<gifts.size();i++)
        {
            gifts.get(i).is_select = "0";
        }
        super.dismiss();
    }

    /**
     * PlayGiftGameAdapter instances are given this Handler. In its messages, what 1 carries the
     * tapped BaseGift, and what 2 and what 3 are forwarded to the caller as 8010 and 8011.
     */
    private Handler selectionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    selectedGift = (BaseGift) msg.obj;
                    // A gift already flagged "1" leaves selectedGiftId unchanged; any other gift
                    // becomes the selection.
                    if (!selectedGift.is_select.equals("1"))
                    {
                        selectedGift.is_select = "1";
                        selectedGiftId = selectedGift.gift_id;
                    }
                    // Both pound_screen gift types go one at a time. The count is reset to 1 and
                    // both buttons stay disabled until a gift of another type is chosen.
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
                    // Only the tapped gift keeps is_select "1"; every other gift in the shared
                    // list is reset.
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i) != selectedGift) {
                            gifts.get(i).is_select = "0";
                        }
                    }
                    // Every page except the visible one gets a new adapter so that it redraws the
                    // changed flags.
                    for (int i = 0; i < gridPageCount; i++) {
                        if (currentPage != i) {
                            gridViews.get(i).setAdapter(
                                    new PlayGiftGameAdapter(context, gifts,
                                            i, selectionHandler));
                        }
                    }
                    break;
                case 2:
                    callbackHandler.sendEmptyMessage(8010);
                    break;
                case 3:
                    callbackHandler.sendEmptyMessage(8011);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The page indicator and currentPage follow the page the user swipes to.
            pageIndicator.setSelected(arg0);
            currentPage = arg0;
        }
    }

    /**
     * 准备礼物列表
     */
    private void prepareGiftLists() {
        // 获取A、B定向礼物
        for (int i = 0; i < sourceGifts.size(); i++) {
            // Gifts whose supported value is neither "A" nor "B" are left out of the display.
            if (sourceGifts.get(i).supported.equals("A")) {
                typeAGifts.add(sourceGifts.get(i));
            } else if (sourceGifts.get(i).supported.equals("B")) {
                typeBGifts.add(sourceGifts.get(i));
            }
        }

        // 礼物填充
        for (int i = typeAGifts.size(); i < typeBGifts.size(); i++) {
            // Blank BaseGift objects pad the lists so that A and B end up equal in size and even.
            // For example, 3 A and 5 B gifts pad A to 5, then to 6, and B to 6.
            typeAGifts.add(new BaseGift());
        }
        int result1 = typeAGifts.size() % 2;
        if (result1 > 0) {
            for (int i = result1; i < 2; i++) {
                BaseGift defaultGift = new BaseGift();
                typeAGifts.add(defaultGift);
            }
        }
        // B grows to A's padded size, so both lists now hold the same even count.
        for (int i = typeBGifts.size(); i < typeAGifts.size(); i++) {
            BaseGift defaultGift = new BaseGift();
            typeBGifts.add(defaultGift);
        }

        // B类礼物穿插
        int result2 = typeBGifts.size() / 4;
        // In each full block of four B gifts, the last two come before the first two. The rest
        // keeps its order; since the size is even, that rest is zero or two gifts. Six B gifts
        // become B2 B3 B0 B1 B4 B5.
        for (int i = 0; i < result2; i++) {
            for (int j = i * 4 + 2; j < i * 4 + 4; j++) {
                interleavedTypeBGifts.add(typeBGifts.get(j));
            }
            for (int j = i * 4; j < i * 4 + 2; j++) {
                interleavedTypeBGifts.add(typeBGifts.get(j));
            }
        }
        for (int j = result2 * 4; j < typeBGifts.size(); j++) {
            interleavedTypeBGifts.add(typeBGifts.get(j));
        }

        // A、B类礼物合并
        for (int i = 0; i < typeAGifts.size() / 2; i++) {
            // Each step takes two A gifts, then two reordered B gifts, so each row of four columns
            // holds two of each. With six of each list the rows are A0 A1 B2 B3, A2 A3 B0 B1, A4
            // A5 B4 B5.
            for (int j = i * 2; j < i * 2 + 2; j++) {
                displayGifts.add(typeAGifts.get(j));
            }
            for (int j = i * 2; j < i * 2 + 2; j++) {
                displayGifts.add(interleavedTypeBGifts.get(j));
            }
        }
        LogUtil.debug("zqk","gameGiftListover===="+displayGifts.size());
    }

    /**
     * 显示PopUpWindow
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The page index and the gifts list are reset on every show, so the grid always starts on
        // page 0 with the displayGifts order.
        currentPage = 0;
        gifts.clear();
        gifts.addAll(displayGifts);
        // Each page holds eight gifts in four columns. For example, 12 gifts give ceil(1.5) = 2
        // pages, and the second page is half full.
        gridPageCount = (int) Math.ceil(gifts.size() / 8.0f);
        gridViews = new HashMap<Integer, GridView>();
        for (int i = 0; i < gridPageCount; i++) {
            GridView gridView = new GridView(context);
            PlayGiftGameAdapter adapter = new PlayGiftGameAdapter(context,
                    gifts, i, selectionHandler);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(4);
            // The adapter is also the item click listener, and it receives the page index and
            // selectionHandler.
            gridView.setOnItemClickListener(adapter);
            gridView.setHorizontalSpacing(15);
            gridViews.put(i, gridView);
        }
        // Old views are removed before PageIndicator builds indicators for gridPageCount pages
        // into the same container.
        gridContainer.removeAllViews();
        pageIndicator = new PageIndicator(context,
                (LinearLayout) gridContainer, gridPageCount);

        pagerAdapter = new MyViewPagerAdapter(context, gridViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new GiftPageChangeListener());
    }
    public void setPriceText(String price)
    {
        // The price text starts empty until a caller sets it here.
        priceText.setText(price);
    }
}
