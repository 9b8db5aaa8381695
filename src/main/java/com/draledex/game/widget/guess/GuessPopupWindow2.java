/*
 * Shows a popup with two pages of two-option questions in a ViewPager. On the ydz page the user
 * picks one option of one question and taps a fixed bet amount. On the kp page the user picks an
 * option, sets a rate and an amount, and taps open. The popup places no bet itself: it stores the
 * choice in fields and sends empty messages to the Handler given at construction, and the owner
 * can then read getBetAmount, getSelectedOptionId or getKpParams. Both list adapters share the
 * outer selection maps, selected positions and ids, and their click handlers and render code both
 * write to them. The constructor builds every view and also dims the activity window right away.
 */
package com.draledex.game.widget.guess;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends PopupWindow so the inflated panel becomes its content view. All views are built in the
 * constructor, so the public setters can be called right after construction.
 */
public class GuessPopupWindow2 extends PopupWindow {

    /**
     * Root view inflated from popwindow_guess_new. setupWindow sets it as the popup's content, and
     * it holds the tab strip, the pager, the balance text and the recharge text.
     */
    public View contentView;
    private LinearLayout typeLayout;
    private ViewPager pager;
    private ImageView ruleIcon;
    private TextView ydzTab;
    private TextView kpTab;
    private TextView balanceText;
    private TextView rechargeText;
    private GuessPagerAdapter pagerAdapter;
    /**
     * Holds the two inflated pages: index 0 is the ydz list and index 1 is the kp list. The tab
     * and page indices in bindTabListeners rely on this order.
     */
    private List<View> pageViews;
    private View ydzPage;
    private View kpPage;
    private ListView ydzList;
    private ListView kpList;
    private YdzListAdapter ydzAdapter;
    private KpListAdapter kpAdapter;

    /**
     * The four fixed bet-amount buttons on the ydz page. bindAmountClicks sets betAmount to 10000,
     * 50000, 100000 and 500000 for the first through the fourth.
     */
    private TextView item1Button;
    private TextView item2Button;
    private TextView item3Button;
    private TextView item4Button;
    private String guessId = "";
    /**
     * Balance text as shown. It starts as "0" so that initViews has a value to show before
     * setGuessIdAndBalance runs.
     */
    String balanceValue = "0";
    /**
     * Both adapters receive this same list reference through setItems, both at construction and in
     * setQuestions, so the two pages render the same questions.
     */
    private ArrayList<Question_list> questions = new ArrayList<>();
    /**
     * Question detail id of the option picked on the ydz page, or empty when nothing is picked.
     * The first amount button refuses to send while it is empty.
     */
    private String selectedOptionId = "";
    /**
     * Detail id for the kp selection. It is taken from the entry opposite the tapped option: index
     * 1 when option one is picked, index 0 for option two.
     */
    private String kpDetailId = "";
    /**
     * zAmount and zRate are captured from the kp row inputs only when that row's open button is
     * tapped. getKpParams then hands them out.
     */
    private String zAmount = "";
    private String zRate = "";
    /**
     * Maps each kp row position to 0 (nothing picked), 1 (option one) or 2 (option two).
     * ensureKpSelection keeps one entry per row, so get(position) has a value during rendering.
     */
    private Map<Integer, Integer> kpSelection = new HashMap<>();
    /**
     * Same 0/1/2 encoding as kpSelection, but for the ydz page. Its size is compared against the
     * question count to decide when to reset.
     */
    private Map<Integer, Integer> ydzSelection = new HashMap<>();
    /**
     * Position of the single selected ydz row, or -1 when there is none. The click handlers use it
     * to zero the previously selected row, which keeps at most one entry in the map non-zero.
     */
    private int ydzSelectedPos = -1;
    private int kpSelectedPos = -1;
    /**
     * Amount of the last tapped amount button, stored as a string. It is written before message
     * 8014 is sent.
     */
    private String betAmount = "";

    private Context context;
    /**
     * Receives the empty messages this popup sends: 8014 from the amount buttons, 8016 from a kp
     * open that passes its checks, and 8017 from the recharge text.
     */
    private Handler eventHandler;

    /**
     * Hands the same list reference to both adapters. Their setItems resets a selection only when
     * the row count changes, so a refresh with the same count keeps the user's picks and
     * re-renders them against the new data.
     */
    public void setQuestions(ArrayList<Question_list> list) {
        this.questions = list;
        if (ydzAdapter != null) {
            ydzAdapter.setItems(list);
            ydzAdapter.notifyDataSetChanged();
        }
        if (kpAdapter != null) {
            kpAdapter.setItems(list);
            kpAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Needs balanceText, so it can run only after the constructor has built the views. The balance
     * goes through formatAmount and is kept in balanceValue.
     */
    public void setGuessIdAndBalance(String gid, String balance) {
        this.guessId = gid;
        this.balanceValue = formatAmount(balance);
        this.balanceText.setText(balanceValue);
    }

    /**
     * Parses the balance as a whole number and shortens values above 10000 to ten-thousands using
     * integer division. For example, 25000 gives "2万" and 10000 stays "10000". Non-numeric, empty
     * or null input makes Long.parseLong throw NumberFormatException.
     */
    private String formatAmount(String amount) {
        long value = Long.parseLong(amount);
        if(value>10000){
            return value/10000 + "万";
        }
        return value + "";
    }

    /**
     * Updates only the shown text. balanceValue keeps the value set by setGuessIdAndBalance.
     */
    public void setBalance(String amount) {
        this.balanceText.setText(formatAmount(amount));
    }

    /**
     * Sizes the panel to the full display width and three fifths of the display height. The
     * integer division runs first, so a height of 1000 gives 1000/5*3 = 600. The params are
     * changed in place, and no requestLayout call is made here.
     */
    public void applyPanelSize() {
        typeLayout.setBackgroundResource(R.mipmap.bg_guess_two);
        typeLayout.getLayoutParams().height = AppConfig.displayHeight / 5 * 3;
        typeLayout.getLayoutParams().width = AppConfig.displayWidth;
    }

    public String getBetAmount() {
        return betAmount;
    }

    public String getSelectedOptionId() {
        return selectedOptionId;
    }

    /**
     * Builds a new map on each call from the last values captured by a kp open tap and the current
     * kp selection. Each value is an empty string until those have been set.
     */
    public Map<String, String> getKpParams() {
        Map<String, String> params = new HashMap<>();
        params.put("kpdetailId", kpDetailId);
        params.put("zAmount", zAmount);
        params.put("zrate", zRate);
        return params;
    }

    /**
     * Builds the popup in a fixed order: the content view and header views first, then the two
     * pages and the pager, then the listeners and adapters. setupWindow comes last because it
     * needs contentView.
     */
    private void initViews(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_guess_new, null);

        typeLayout = (LinearLayout) contentView.findViewById(R.id.ll_type);
        pager = (ViewPager) contentView.findViewById(R.id.popwindow_guess_vpage);
        ruleIcon = (ImageView) contentView.findViewById(R.id.popwindow_guess_wh);
        ydzTab = (TextView) contentView.findViewById(R.id.tv_ydz);
        kpTab = (TextView) contentView.findViewById(R.id.tv_kp);
        balanceText = (TextView) contentView.findViewById(R.id.tv_account_note);
        // Shows the default "0" until setGuessIdAndBalance replaces it.
        balanceText.setText(balanceValue);
        rechargeText = (TextView) contentView.findViewById(R.id.tv_cz);

        ydzPage = LayoutInflater.from(activity).inflate(R.layout.guess_ydz, null);
        kpPage = LayoutInflater.from(activity).inflate(R.layout.guess_kp, null);
        pageViews = new ArrayList<>();
        pageViews.add(ydzPage);
        pageViews.add(kpPage);
        // The pager adapter returns these page views as they are, so initYdzPage and initKpPage
        // can look up children in them before the pager attaches the pages.
        pagerAdapter = new GuessPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);

        bindTabListeners();
        initYdzPage();
        initKpPage();
        setupWindow(activity);
        // Opens the rules page in a WebActivity titled "竞猜" (guess).
        ruleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(activity, "竞猜","http://web.example/guess/declare.html", "protocol");
            }
        });
    }

    /**
     * The four amount buttons are looked up before the adapter's setItems runs. ensureYdzSelection
     * disables them whenever the row count differs from the selection map, so they must already
     * exist.
     */
    private void initYdzPage() {
        ydzList = (ListView) ydzPage.findViewById(R.id.guess_ydz_list);
        item1Button = (TextView) ydzPage.findViewById(R.id.tv_item1);
        item2Button = (TextView) ydzPage.findViewById(R.id.tv_item2);
        item3Button = (TextView) ydzPage.findViewById(R.id.tv_item3);
        item4Button = (TextView) ydzPage.findViewById(R.id.tv_item4);

        ydzAdapter = new YdzListAdapter();
        ydzAdapter.setItems(questions);
        ydzList.setAdapter(ydzAdapter);
        bindAmountClicks();
    }

    /**
     * Each listener stores its amount in betAmount before sending 8014, so the amount is already
     * in place when the message is handled.
     */
    private void bindAmountClicks() {
        item1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button sends only when a ydz option is picked, and otherwise shows a toast
                // asking the user to pick one. The other three buttons depend on
                // YdzListAdapter.getView disabling all four while no row is selected.
                if (!TextUtils.isEmpty(selectedOptionId)) {
                    betAmount = "10000";
                    eventHandler.sendEmptyMessage(8014);
                } else {
                    ToastUtils.showToast(context, "请选择下注项再下注！");
                }
            }
        });

        item2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betAmount = "50000";
                eventHandler.sendEmptyMessage(8014);
            }
        });

        item3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betAmount = "100000";
                eventHandler.sendEmptyMessage(8014);
            }
        });

        item4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betAmount = "500000";
                eventHandler.sendEmptyMessage(8014);
            }
        });
    }

    /**
     * Greys out and disables all four amount buttons. getView calls it on each render where no ydz
     * row is selected, and ensureYdzSelection calls it when the selections reset.
     */
    public void setBetButtonsDisabled(Context context) {
        item1Button.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item1Button.setBackgroundResource(R.mipmap.guess_number_no);
        item1Button.setEnabled(false);
        item2Button.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item2Button.setBackgroundResource(R.mipmap.guess_number_no);
        item2Button.setEnabled(false);
        item3Button.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item3Button.setBackgroundResource(R.mipmap.guess_number_no);
        item3Button.setEnabled(false);
        item4Button.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item4Button.setBackgroundResource(R.mipmap.guess_number_no);
        item4Button.setEnabled(false);

    }

    /**
     * Counterpart of setBetButtonsDisabled, using the active color and background. getView calls
     * it on each render where a ydz row is selected.
     */
    public void setBetButtonsEnabled(Context context) {
        item1Button.setTextColor(context.getResources().getColor(R.color.page_bg));
        item1Button.setBackgroundResource(R.mipmap.guess_number_ok);
        item1Button.setEnabled(true);
        item2Button.setTextColor(context.getResources().getColor(R.color.page_bg));
        item2Button.setBackgroundResource(R.mipmap.guess_number_ok);
        item2Button.setEnabled(true);
        item3Button.setTextColor(context.getResources().getColor(R.color.page_bg));
        item3Button.setBackgroundResource(R.mipmap.guess_number_ok);
        item3Button.setEnabled(true);
        item4Button.setTextColor(context.getResources().getColor(R.color.page_bg));
        item4Button.setBackgroundResource(R.mipmap.guess_number_ok);
        item4Button.setEnabled(true);
    }

    /**
     * The kp list gets the shared questions list. ensureKpSelection fills kpSelection only when
     * the row count differs from its size.
     */
    private void initKpPage() {
        kpList = (ListView) kpPage.findViewById(R.id.guess_kp_list);
        kpAdapter = new KpListAdapter();
        kpAdapter.setItems(questions);
        kpList.setAdapter(kpAdapter);
    }

    /**
     * Keeps the tab colors in step with the pager in both directions. A swipe triggers
     * onPageSelected, while a tab tap recolors at once and moves the pager.
     */
    private void bindTabListeners() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 occur, matching the two entries in pageViews.
                if (position == 0) {
                    resetTabColors(context);
                    ydzTab.setTextColor(context.getResources().getColor(R.color.main_yellow));
                } else if (position == 1) {
                    resetTabColors(context);
                    kpTab.setTextColor(context.getResources().getColor(R.color.main_yellow));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ydzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors(context);
                ydzTab.setTextColor(context.getResources().getColor(R.color.main_yellow));
                // setCurrentItem also fires onPageSelected when the page actually changes, which
                // applies the same colors a second time.
                pager.setCurrentItem(0);
            }
        });

        kpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors(context);
                kpTab.setTextColor(context.getResources().getColor(R.color.main_yellow));
                pager.setCurrentItem(1);
            }
        });

        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge is left to the owner of eventHandler, which receives message 8017.
                eventHandler.sendEmptyMessage(8017);
            }
        });
    }

    /**
     * Puts both tabs back to the default color so the caller can then highlight exactly one.
     */
    public void resetTabColors(Context context) {
        ydzTab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        kpTab.setTextColor(context.getResources().getColor(R.color.my_text_color));
    }

    /**
     * Sizes the popup to its content and makes it focusable so the EditTexts in the kp rows can
     * take keyboard input. It also sets a transparent background drawable. The activity window is
     * dimmed to half alpha here, at construction rather than when the popup is shown.
     */
    private void setupWindow(Activity activity) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(colorDrawable);
        setWindowAlpha(activity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha on AppGlobals.currentActivity, not on the activity passed to
                // the constructor.
                setWindowAlpha(AppGlobals.currentActivity, 1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window. The attributes are fetched, edited and then
     * passed back to setAttributes, which is what makes the change take effect.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * context and eventHandler are set before initViews because the listeners and adapters built
     * there read both fields.
     */
    public GuessPopupWindow2(Activity activity, Handler eventHandler) {
        super(activity);
        this.context = activity;
        this.eventHandler = eventHandler;
        initViews(activity);
    }

    /**
     * Renders each question as a kp row with two options. The selection lives in the outer
     * kpSelection, kpSelectedPos and kpDetailId, so it outlasts the row views that each render
     * rebuilds.
     */
    private class KpListAdapter extends BaseAdapter {

        /**
         * Shadows the outer questions field. setItems points it at the list it is handed.
         */
        private ArrayList<Question_list> questions = new ArrayList<>();

        private void setItems(ArrayList<Question_list> items) {
            this.questions = items;
            ensureKpSelection();
        }

        /**
         * Rebuilds the map with a 0 entry per row only when the row count differs, and also clears
         * kpSelectedPos and kpDetailId. For example, going from 3 to 4 questions drops any pick.
         * Swapping 3 questions for 3 others keeps the pick at the old position.
         */
        private void ensureKpSelection() {
            if (questions.size() != kpSelection.size()) {
                kpSelection.clear();
                kpSelectedPos = -1;
                kpDetailId = "";
                for (int i = 0; i < questions.size(); i++) {
                    kpSelection.put(i, 0);
                }
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            return questions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class KpItemHolder {
            RelativeLayout kpBg;
            RelativeLayout maskOne;
            RelativeLayout maskTwo;
            TextView title;
            TextView openButton;
            TextView titleOne;
            TextView titleTwo;
            TextView rateOne;
            TextView rateTwo;
            TextView maskContentOne;
            TextView maskContentTwo;
            ImageView minusButton;
            ImageView plusButton;
            EditText rateInput;
            EditText amountInput;

            LinearLayout layoutOne;
            LinearLayout layoutTwo;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Question_list data = (Question_list) questions.get(position);
            final KpItemHolder holder = new KpItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.guess_kp_item, null);

            holder.kpBg = (RelativeLayout) convertView.findViewById(R.id.rl_k_bg);
            holder.maskOne = (RelativeLayout) convertView.findViewById(R.id.rl_mb_one);
            holder.maskTwo = (RelativeLayout) convertView.findViewById(R.id.rl_mb_two);
            // 标签标题
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // 开盘文字
            holder.openButton = (TextView) convertView.findViewById(R.id.tv_kp);
            // 选项一二标题
            holder.titleOne = (TextView) convertView.findViewById(R.id.title_one);
            holder.titleTwo = (TextView) convertView.findViewById(R.id.title_two);

            // 选项一二赔率
            holder.rateOne = (TextView) convertView.findViewById(R.id.pv_one);
            holder.rateTwo = (TextView) convertView.findViewById(R.id.pv_two);
            // 选项一二 背景 判断猜中与否
            holder.maskContentOne = (TextView) convertView.findViewById(R.id.mb_content_one);
            holder.maskContentTwo = (TextView) convertView.findViewById(R.id.mb_content_two);

            holder.plusButton = (ImageView) convertView.findViewById(R.id.iv_jia);
            holder.minusButton = (ImageView) convertView.findViewById(R.id.iv_jian);
            holder.rateInput = (EditText) convertView.findViewById(R.id.tv_content);

            holder.amountInput = (EditText) convertView.findViewById(R.id.tv_money);

            // 可选择竞猜显示的layout
            holder.layoutOne = (LinearLayout) convertView.findViewById(R.id.layout_one);
            holder.layoutTwo = (LinearLayout) convertView.findViewById(R.id.layout_two);


            holder.title.setText(data.getTitle());

            holder.titleOne.setText(data.getQuestion_detail_list().get(0).getTitle());
            // An IN_TIME option is open: its mask is hidden and it can be clicked. The rate shown
            // on option one comes from option two's entry (index 1), and the rate on option two
            // comes from index 0.
            if (data.getQuestion_detail_list().get(0).getStatus().equals("IN_TIME")) {
                if (TextUtils.isEmpty(data.getQuestion_detail_list().get(1).getRate())) {
                    holder.rateOne.setText("当前无赔率");
                } else {
                    holder.rateOne.setText("当前最高赔率" + data.getQuestion_detail_list().get(1).getRate());
                }

                holder.maskOne.setVisibility(View.GONE);
                holder.layoutOne.setEnabled(true);
            } else {

                // For a closed option, the overlay icon is chosen first from the result (SUCCESS,
                // FAIL) and only then from a LOCK status. Any other combination leaves the icon as
                // the layout set it.
                if (data.getQuestion_detail_list().get(0).getResult().equals("SUCCESS")) {
                    // 竞猜成功
                    holder.maskContentOne.setBackgroundResource(R.mipmap.ic_guess_s);
                } else if (data.getQuestion_detail_list().get(0).getResult().equals("FAIL")) {
                    // 竞猜失败
                    holder.maskContentOne.setBackgroundResource(R.mipmap.ic_guess_f);
                } else if (data.getQuestion_detail_list().get(0).getStatus().equals("LOCK")) {
                    // 封盘
                    holder.maskContentOne.setBackgroundResource(R.mipmap.ic_guess_fp);
                }

                holder.maskOne.setBackgroundResource(R.mipmap.item_beans_mb);
                holder.maskOne.setVisibility(View.VISIBLE);
                holder.layoutOne.setEnabled(false);

                // If option one of this row is the current pick, it is dropped during rendering,
                // so a selection does not outlast its option closing.
                if (kpSelectedPos == position && kpSelection.get(position).equals(1)) {
                    kpSelection.put(position, 0);
                    kpSelectedPos = -1;
                    kpDetailId = "";
                }
            }

            holder.titleTwo.setText(data.getQuestion_detail_list().get(1).getTitle());
            if (data.getQuestion_detail_list().get(1).getStatus().equals("IN_TIME")) {

                if (TextUtils.isEmpty(data.getQuestion_detail_list().get(0).getRate())) {
                    holder.rateTwo.setText("当前无赔率");
                } else {
                    holder.rateTwo.setText("当前最高赔率" + data.getQuestion_detail_list().get(0).getRate());
                }
                holder.maskTwo.setVisibility(View.GONE);
                holder.layoutTwo.setEnabled(true);

            } else {

                if (data.getQuestion_detail_list().get(1).getResult().equals("SUCCESS")) {
                    // 竞猜成功
                    holder.maskContentTwo.setBackgroundResource(R.mipmap.ic_guess_s);

                } else if (data.getQuestion_detail_list().get(1).getResult().equals("FAIL")) {
                    // 竞猜失败
                    holder.maskContentTwo.setBackgroundResource(R.mipmap.ic_guess_f);

                } else if (data.getQuestion_detail_list().get(1).getStatus().equals("LOCK")) {
                    // 封盘
                    holder.maskContentTwo.setBackgroundResource(R.mipmap.ic_guess_fp);

                }
                // 背景
                holder.maskTwo.setBackgroundResource(R.mipmap.item_beans_mb);
                holder.maskTwo.setVisibility(View.VISIBLE);
                holder.layoutTwo.setEnabled(false);

                // Same drop rule as for option one, applied when option two is the current pick
                // and has closed.
                if (kpSelectedPos == position && kpSelection.get(position).equals(2)) {
                    kpSelection.put(position, 0);
                    kpSelectedPos = -1;
                    kpDetailId = "";
                }
            }

            // 判断 什么时候改变背景色 整个否内容的改变
            holder.layoutOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the picked option clears the pick. Tapping any other option first
                    // zeroes the previously selected row, so only one row keeps a non-zero entry.
                    if (kpSelection.get(position).equals(1)) {

                        // These direct view changes are replaced by the re-render that
                        // notifyDataSetChanged triggers, which builds the row again from
                        // kpSelection.
                        holder.layoutOne.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
                        holder.kpBg.setVisibility(View.GONE);
                        kpSelection.put(position, 0);
                        kpSelectedPos = -1;
                        kpDetailId = "";

                    } else {

                        if (kpSelectedPos != -1) {
                            kpSelection.put(kpSelectedPos, 0);
                        }

                        holder.layoutOne.setBackgroundResource(R.mipmap.bg_k_title_btns);
                        holder.kpBg.setBackgroundResource(R.mipmap.bg_k_lefttwo);
                        holder.kpBg.setVisibility(View.VISIBLE);
                        // The rate input starts at the opposite option's rate, or "0.1" when that
                        // rate is empty.
                        if (TextUtils.isEmpty(data.getQuestion_detail_list().get(1).getRate())) {
                            holder.rateInput.setText("0.1");
                        } else {
                            holder.rateInput.setText(data.getQuestion_detail_list().get(1).getRate());
                        }

                        kpSelection.put(position, 1);
                        kpSelectedPos = position;
                        // kpDetailId is taken from index 1 even though option one was tapped,
                        // which matches the cross-wise rate shown on this option.
                        kpDetailId = data.getQuestion_detail_list().get(1).getQuestion_detail_id() + "";
                    }

                    notifyDataSetChanged();

                }
            });

            holder.layoutTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the option-one handler with state 2. Its rate and detail id come
                    // from index 0.
                    if (kpSelection.get(position).equals(2)) {
                        kpSelection.put(position, 0);
                        kpSelectedPos = -1;
                        kpDetailId = "";
                    } else {
                        // 隐藏正在选择中的操作栏
                        if (kpSelectedPos != -1) {
                            kpSelection.put(kpSelectedPos, 0);
                        }

                        if (TextUtils.isEmpty(data.getQuestion_detail_list().get(0).getRate())) {
                            holder.rateInput.setText("0.1");
                        } else {
                            holder.rateInput.setText(data.getQuestion_detail_list().get(0).getRate());
                        }
                        kpSelection.put(position, 2);
                        kpSelectedPos = position;
                        kpDetailId = data.getQuestion_detail_list().get(0).getQuestion_detail_id() + "";
                    }
                    notifyDataSetChanged();
                }
            });

            // Paints the row from kpSelection. State 1 highlights option one and shows the input
            // panel on a left background, state 2 does the same on the right, and state 0 hides
            // the panel. The rate input is reset on each render, so a typed rate is replaced
            // whenever the list redraws.
            if (kpSelection.get(position).equals(1)) {
                holder.layoutOne.setBackgroundResource(R.mipmap.bg_k_title_btns);
                holder.layoutTwo.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
                holder.kpBg.setBackgroundResource(R.mipmap.bg_k_lefttwo);
                holder.kpBg.setVisibility(View.VISIBLE);
                holder.rateInput.setText(TextUtils.isEmpty(data.getQuestion_detail_list().get(1).getRate()) ? "0.1" : data.getQuestion_detail_list().get(1).getRate());
            } else if (kpSelection.get(position).equals(2)) {
                holder.layoutOne.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
                holder.layoutTwo.setBackgroundResource(R.mipmap.bg_k_title_btns);
                holder.kpBg.setBackgroundResource(R.mipmap.bg_k_righttwo);
                holder.kpBg.setVisibility(View.VISIBLE);
                holder.rateInput.setText(TextUtils.isEmpty(data.getQuestion_detail_list().get(0).getRate()) ? "0.1" : data.getQuestion_detail_list().get(0).getRate());
            } else {
                holder.layoutOne.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
                holder.layoutTwo.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
                holder.kpBg.setVisibility(View.GONE);
            }

            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Lowers the rate by 0.1 using BigDecimal, so no binary rounding shows: "2"
                    // becomes "1.9" and "1.5" becomes "1.4". At exactly "0.1" it stays put. Text
                    // that is not a number makes the BigDecimal constructor throw.
                    if (holder.rateInput.getText().toString().equals("0.1")) {
                        holder.rateInput.setText("0.1");
                    } else {
                        BigDecimal data = new BigDecimal(holder.rateInput.getText().toString());
                        BigDecimal data2 = new BigDecimal("0.1");
                        BigDecimal data3 = data.subtract(data2);
                        holder.rateInput.setText(data3 + "");
                    }

                }
            });
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Raises the rate by 0.1, for example "1.4" to "1.5", and stops only when the
                    // text is exactly "9.9". The open button checks the upper limit again on its
                    // own.
                    if (holder.rateInput.getText().toString().equals("9.9")) {
                        holder.rateInput.setText("9.9");
                    } else {
                        BigDecimal data = new BigDecimal(holder.rateInput.getText().toString());
                        BigDecimal data2 = new BigDecimal("0.1");
                        BigDecimal data3 = data.add(data2);
                        holder.rateInput.setText(data3 + "");
                    }

                }
            });


            // Captures both inputs into zRate and zAmount, then checks in order: a rate is
            // present, an amount is present, the amount is at least 10000 ("9999" fails, "10000"
            // passes), and the rate is not above 9.9. Message 8016 is sent only when every check
            // passes. The captured values stay set even when a check fails.
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    zRate = holder.rateInput.getText() + "";
                    zAmount = holder.amountInput.getText() + "";
                    if (TextUtils.isEmpty(zRate)) {
                        ToastUtils.showToast(context, "请填写赔率！");
                    } else if (TextUtils.isEmpty(zAmount)) {
                        ToastUtils.showToast(context, "请填写开盘金额！");
                    } else if (new BigDecimal(zAmount).compareTo(new BigDecimal("10000")) < 0) {
                        ToastUtils.showToast(context, "底金金额必须大于10000！");
                    } else if (Double.parseDouble(zRate) > 9.9) {
                        ToastUtils.showToast(context, "赔率不能大于9.9！");
                    } else {
                        eventHandler.sendEmptyMessage(8016);
                    }
                }
            });

            // Shows the cursor on touch and returns false, so the EditText still handles the touch
            // itself for focus and the keyboard.
            holder.rateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    holder.rateInput.setCursorVisible(true);
                    return false;
                }
            });

            holder.amountInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    holder.amountInput.setCursorVisible(true);
                    return false;
                }
            });

            return convertView;
        }
    }

    /**
     * Renders each question as a row with two options to bet on. The picks live in the outer
     * ydzSelection, ydzSelectedPos and selectedOptionId, and each render also enables or disables
     * the four amount buttons.
     */
    private class YdzListAdapter extends BaseAdapter {

        private ArrayList<Question_list> questions = new ArrayList<>();

        public void setItems(ArrayList<Question_list> items) {
            this.questions = items;
            ensureYdzSelection();
        }

        /**
         * Uses the same rebuild-on-size-change rule as ensureKpSelection. It also clears
         * selectedOptionId and disables the amount buttons, because no row is picked after a
         * reset.
         */
        private void ensureYdzSelection() {
            if (questions.size() != ydzSelection.size()) {
                ydzSelection.clear();
                ydzSelectedPos = -1;
                selectedOptionId = "";
                setBetButtonsDisabled(context);
                for (int i = 0; i < questions.size(); i++) {
                    ydzSelection.put(i, 0);
                }
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            return questions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class YdzItemHolder {
            TextView title;
            TextView moneyOne;
            TextView moneyTwo;
            TextView titleOne;
            TextView titleTwo;
            TextView contentOne;
            TextView contentTwo;
            TextView betAmountOne;
            TextView betAmountTwo;
            TextView statusTextOne;
            TextView extraTextOne;
            TextView statusTextTwo;
            TextView extraTextTwo;
            LinearLayout layoutOne, layoutTwo;
            ProgressBar progressOne, progressTwo;
            RelativeLayout overlayOne, overlayTwo;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            YdzItemHolder holder;
            final Question_list data = (Question_list) questions.get(position);

            if (convertView == null) {
                holder = new YdzItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.guess_ydz_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.moneyOne = (TextView) convertView.findViewById(R.id.money_one);
                holder.moneyTwo = (TextView) convertView.findViewById(R.id.money_two);
                holder.titleOne = (TextView) convertView.findViewById(R.id.title_one);
                holder.titleTwo = (TextView) convertView.findViewById(R.id.title_two);
                holder.contentOne = (TextView) convertView.findViewById(R.id.content_one);
                holder.contentTwo = (TextView) convertView.findViewById(R.id.content_two);
                holder.betAmountOne = (TextView) convertView.findViewById(R.id.pv_one);
                holder.betAmountTwo = (TextView) convertView.findViewById(R.id.pv_two);
                // 已经开盘时 判断是否猜中
                holder.statusTextOne = (TextView) convertView.findViewById(R.id.relayout_text1_one);
                holder.extraTextOne = (TextView) convertView.findViewById(R.id.relayout_text2_one);
                holder.statusTextTwo = (TextView) convertView.findViewById(R.id.relayout_text1_two);
                holder.extraTextTwo = (TextView) convertView.findViewById(R.id.relayout_text2_two);
                holder.layoutOne = (LinearLayout) convertView.findViewById(R.id.layout_one);
                holder.layoutTwo = (LinearLayout) convertView.findViewById(R.id.layout_two);
                holder.progressOne = (ProgressBar) convertView.findViewById(R.id.seekBar_one);
                holder.progressTwo = (ProgressBar) convertView.findViewById(R.id.seekBar_two);
                holder.overlayOne = (RelativeLayout) convertView.findViewById(R.id.relayout_one);
                holder.overlayTwo = (RelativeLayout) convertView.findViewById(R.id.relayout_two);
                convertView.setTag(holder);
            } else {
                holder = (YdzItemHolder) convertView.getTag();

            }
            // 标签标题
            holder.title.setText(data.getTitle());
            // 选项一二标题
            holder.titleOne.setText(data.getQuestion_detail_list().get(0).getTitle());
            // 选项一二下注
            if (!AppUiUtils.isEmptyOrNull(data.getQuestion_detail_list().get(0).getBet_amount_total())) {
                if (!data.getQuestion_detail_list().get(0).getBet_amount_total().equals("0")) {
                    holder.moneyOne.setVisibility(View.VISIBLE);
                    holder.moneyOne.setText("已押" + data.getQuestion_detail_list().get(0).getBet_amount_total() + "豆");
                } else {
                    holder.moneyOne.setVisibility(View.GONE);
                    holder.moneyOne.setText("0");
                }

            }

            holder.betAmountOne.setText(data.getQuestion_detail_list().get(0).getBet_amount());
            // The bet percent must be an integer string, because Integer.parseInt throws on
            // anything else.
            holder.progressOne.setProgress(Integer.parseInt(data.getQuestion_detail_list().get(0).getBetPercent
                    ()));
            // 未开盘
            if (data.getQuestion_detail_list().get(0).getStatus().equals("IN_TIME")) {

                // An open option with no rate gets the pool-full mask and cannot be picked. An
                // open option with a rate shows the payout text "押一返" followed by the rate and
                // becomes clickable.
                if (TextUtils.isEmpty(data.getQuestion_detail_list().get(0).getRate())) {
                    holder.overlayOne.setVisibility(View.VISIBLE);
                    holder.contentOne.setVisibility(View.INVISIBLE);
                    holder.overlayOne.setBackgroundResource(R.mipmap.item_beans_mb);
                    // 什么都没有的时候
                    holder.statusTextOne.setText("豆池已满，快去开盘吧");
                    holder.statusTextOne.setBackgroundResource(0);
                    holder.layoutOne.setEnabled(false);
                } else {
                    holder.contentOne.setVisibility(View.VISIBLE);
                    holder.overlayOne.setVisibility(View.GONE);
                    holder.contentOne.setText("押一返" + data.getQuestion_detail_list().get(0).getRate());
                    holder.layoutOne.setEnabled(true);
                }
            } else {
                // 竞猜状态
                if (data.getQuestion_detail_list().get(0).getResult().equals("SUCCESS")) {
                    holder.statusTextOne.setBackgroundResource(R.mipmap.ic_guess_s);
                } else if (data.getQuestion_detail_list().get(0).getResult().equals("FAIL")) {
                    holder.statusTextOne.setBackgroundResource(R.mipmap.ic_guess_f);
                } else if (data.getQuestion_detail_list().get(0).getStatus().equals("LOCK")) {
                    holder.statusTextOne.setBackgroundResource(R.mipmap.ic_guess_fp);
                    holder.moneyOne.setVisibility(View.GONE);
                    holder.moneyOne.setText("0");
                }
                holder.overlayOne.setVisibility(View.VISIBLE);
                holder.contentOne.setVisibility(View.INVISIBLE);
                holder.statusTextOne.setText("");
                holder.layoutOne.setEnabled(false);
                // 背景
                holder.overlayOne.setBackgroundResource(R.mipmap.item_beans_mb);
                // A pick on option one of this row is dropped once that option closes, so
                // selectedOptionId never points at a closed option after a render.
                if (ydzSelectedPos == position && ydzSelection.get(position) == 1) {
                    ydzSelection.put(position, 0);
                    ydzSelectedPos = -1;
                    selectedOptionId = "";
                }
            }


            // 选项二 标题 赔率

            holder.titleTwo.setText(data.getQuestion_detail_list().get(1).getTitle());

            if (!AppUiUtils.isEmptyOrNull(data.getQuestion_detail_list().get(1).getBet_amount_total())) {
                if (!data.getQuestion_detail_list().get(1).getBet_amount_total().equals("0")) {
                    holder.moneyTwo.setVisibility(View.VISIBLE);
                    holder.moneyTwo.setText("已押" + data.getQuestion_detail_list().get(1).getBet_amount_total() + "豆");
                } else {
                    holder.moneyTwo.setVisibility(View.GONE);
                    holder.moneyTwo.setText("0");
                }

            }

            holder.betAmountTwo.setText(data.getQuestion_detail_list().get(1).getBet_amount());
            // Option two's bar is filled to 100 minus its own percent, so a percent of 30 fills it
            // to 70.
            holder.progressTwo.setProgress(100 - Integer.parseInt(data.getQuestion_detail_list().get(1)
                    .getBetPercent()));

            if (data.getQuestion_detail_list().get(1).getStatus().equals("IN_TIME")) {

                if (TextUtils.isEmpty(data.getQuestion_detail_list().get(1).getRate())) {
                    holder.overlayTwo.setVisibility(View.VISIBLE);
                    holder.contentTwo.setVisibility(View.INVISIBLE);
                    holder.overlayTwo.setBackgroundResource(R.mipmap.item_beans_mb);
                    // 什么都没有的时候
                    holder.statusTextTwo.setText("豆池已满，快去开盘吧");
                    holder.statusTextTwo.setBackgroundResource(0);
                    holder.layoutTwo.setEnabled(false);
                } else {
                    holder.contentTwo.setVisibility(View.VISIBLE);
                    holder.overlayTwo.setVisibility(View.GONE);
                    holder.contentTwo.setText("押一返" + data.getQuestion_detail_list().get(1).getRate
                            ());
                    holder.layoutTwo.setEnabled(true);
                }

            } else {
                // 竞猜状态
                if (data.getQuestion_detail_list().get(1).getResult().equals("SUCCESS")) {
                    holder.statusTextTwo.setBackgroundResource(R.mipmap.ic_guess_s);
                } else if (data.getQuestion_detail_list().get(1).getResult().equals("FAIL")) {
                    holder.statusTextTwo.setBackgroundResource(R.mipmap.ic_guess_f);
                } else if (data.getQuestion_detail_list().get(1).getStatus().equals("LOCK")) {
                    holder.statusTextTwo.setBackgroundResource(R.mipmap.ic_guess_fp);
                    holder.moneyTwo.setVisibility(View.GONE);
                    holder.moneyTwo.setText("0");
                }
                holder.overlayTwo.setVisibility(View.VISIBLE);
                holder.contentTwo.setVisibility(View.INVISIBLE);
                holder.statusTextTwo.setText("");

                // 背景
                holder.overlayTwo.setBackgroundResource(R.mipmap.item_beans_mb);

                holder.layoutTwo.setEnabled(false);
                // Same drop rule for option two, checked against state 2.
                if (ydzSelectedPos == position && ydzSelection.get(position) == 2) {
                    ydzSelection.put(position, 0);
                    ydzSelectedPos = -1;
                    selectedOptionId = "";
                }
            }

            // 判断 点击的是左还是右
            holder.layoutOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the picked option clears the pick. Otherwise the old row is zeroed
                    // and this row records option one, using the option's own detail id.
                    if (ydzSelection.get(position) == 1) {
                        ydzSelection.put(position, 0);
                        ydzSelectedPos = -1;
                        selectedOptionId = "";
                    } else {

                        // The old row's entry is cleared before the new one is written, which
                        // keeps at most one non-zero entry. When the same row switches from option
                        // two to one, the later put overwrites it.
                        if (ydzSelectedPos != -1)
                            ydzSelection.put(ydzSelectedPos, 0);
                        ydzSelection.put(position, 1);
                        ydzSelectedPos = position;
                        selectedOptionId = data.getQuestion_detail_list().get(0).getQuestion_detail_id() + "";
                    }
                    // Redraws every row so the backgrounds and the amount buttons follow the new
                    // selection.
                    notifyDataSetChanged();
                }
            });

            holder.layoutTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the option-one handler with state 2 and detail entry 1.
                    if (ydzSelection.get(position) == 2) {
                        ydzSelection.put(position, 0);
                        ydzSelectedPos = -1;
                        selectedOptionId = "";
                    } else {

                        if (ydzSelectedPos != -1)
                            ydzSelection.put(ydzSelectedPos, 0);

                        ydzSelection.put(position, 2);
                        ydzSelectedPos = position;
                        selectedOptionId = data.getQuestion_detail_list().get(1).getQuestion_detail_id() + "";
                    }
                    notifyDataSetChanged();
                }
            });

            // Paints the two option backgrounds from the row's 0/1/2 state. Only the picked side
            // gets the ok drawable.
            if (ydzSelection.get(position) == 0) {
                holder.layoutOne.setBackgroundResource(R.drawable.item_beans_no);
                holder.layoutTwo.setBackgroundResource(R.drawable.item_beans_no);
            } else if (ydzSelection.get(position) == 1) {
                holder.layoutOne.setBackgroundResource(R.drawable.item_beans_ok);
                holder.layoutTwo.setBackgroundResource(R.drawable.item_beans_no);
            } else if (ydzSelection.get(position) == 2) {
                holder.layoutOne.setBackgroundResource(R.drawable.item_beans_no);
                holder.layoutTwo.setBackgroundResource(R.drawable.item_beans_ok);
            }

            // The amount buttons follow ydzSelectedPos on each render, which also covers a pick
            // cleared above when its option closed.
            if (ydzSelectedPos == -1) {
                setBetButtonsDisabled(context);
            } else {
                setBetButtonsEnabled(context);
            }

            return convertView;
        }
    }

    /**
     * Serves the fixed page views instead of creating pages. The object that instantiateItem
     * returns is the view itself, so isViewFromObject is an identity check.
     */
    private class GuessPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuessPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view. instantiateItem adds the same view back, so one view object
            // is attached and detached as the pager scrolls.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the popup. Its only case answers 666 by sending 7001 to itself one second later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    mHandler.sendEmptyMessageDelayed(7001, 1000);
                    break;
            }
        }
    };
}
