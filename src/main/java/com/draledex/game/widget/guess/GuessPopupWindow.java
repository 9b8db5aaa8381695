/*
 * Builds a popup with two tabs. On the ydz tab the user picks one of up to six options and stakes
 * a fixed amount. On the kp tab the user picks an option and submits an odds value and a base
 * amount for it. Data comes in through broadcasts with action "pop". The inner receiver stores the
 * question list and redraws both tabs through bindYdzQuestions and bindKQuestions. User actions go
 * out as broadcasts with action "watch" that carry a res_code, a detail id and an amount. Click
 * handlers store the current selection in instance fields, and the submit handlers and the
 * receiver read it back later.
 */
package com.draledex.game.widget.guess;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Extends PopupWindow so that the layout inflated in initView becomes the window content in
 * setupPopup. Every view field is looked up once from R.layout.popwindow_guess_h. Many fields and
 * the reset and highlight helpers are public, so code outside this class can reach them too.
 */
public class GuessPopupWindow extends PopupWindow {

    /**
     * Assigned once in the constructor. The handlers take their context from method parameters,
     * and window dimming goes through AppGlobals.currentActivity, so nothing else reads this
     * field.
     */
    private Context context;

    /****
     * 公共显示部分
     * ****/
    public View rootView;
    /**
     * Container around the two tab labels. It is looked up but not changed by the methods here.
     */
    public LinearLayout typeLayout;
    /**
     * The two tab labels. On a tap, bindTabs first calls resetTabs to grey both, then colours the
     * tapped label main_yellow and shows its layout.
     */
    public TextView ydzTab,kpTab;
    /**
     * Content panels for the two tabs. resetTabs sets both to GONE before one is shown, so after
     * any tab tap only the tapped tab's panel is visible.
     */
    public LinearLayout ydzLayout,kpLayout;
    /**
     * The four stake buttons of the ydz tab. bindBetButtons gives them the fixed amounts 10000,
     * 50000, 100000 and 500000. highlightBetButtons and resetBetButtons restyle all four together,
     * so they always share one look.
     */
    public TextView item1Tab,item2Tab,item3Tab,item4Tab;
    /**
     * Shows the account note. The constructor fills it first, and the accountNoteCode and betCode
     * broadcasts overwrite it later.
     */
    public TextView accountNoteText;
    /**
     * Opens GuessPayActivity when tapped, as wired in bindTabs.
     */
    public TextView rechargeLink;
    /**
     * Starts as the constructor argument and is replaced by the betCode broadcast. Both paths
     * write it into accountNoteText.
     */
    String accountNote;
    /**
     * Written only by the accountNoteCode broadcast. That branch displays the value but leaves
     * accountNote unchanged.
     */
    String pendingAccountNote;
    /**
     * Opens the rules page in WebActivity, as wired at the end of initView.
     */
    public ImageView guessHelpIcon;

    /**
     * Row containers of the kp tab, one per question. bindKQuestions shows one, two or three of
     * them to match the length of the question list.
     */
    public RelativeLayout kItem1;
    public RelativeLayout kItem2;
    public RelativeLayout kItem3;
    /**
     * Title of kp question one. Its panel kBg appears under a chosen option, with bg_k_lefttwo for
     * the first button and bg_k_righttwo for the second.
     */
    public TextView kTitle;
    public RelativeLayout kBg;
    /**
     * Odds box for kp row one. A chosen option prefills it, the minus and plus icons step it by
     * 0.1, and the watcher from addAmountWatchers formats typed digits. The submit handler sends
     * its text as the rate.
     */
    public EditText item1Content;
    /**
     * Base amount text for kp row one. The submit handler parses it with Integer.parseInt and
     * refuses values below 1000.
     */
    public TextView item1Money;
    public TextView item1MineMoney;
    /**
     * Submit control for kp row one; bindSubmitButtons wires it.
     */
    public TextView item1Kp;
    /**
     * Decrease and increase icons for the row-one odds. They step by 0.1 using BigDecimal, clamped
     * at the texts "0.1" and "9.9".
     */
    public ImageView item1Minus;
    public ImageView item1Plus;
    /**
     * Views for the first kp option of row one. Btn1Layout is the tap target and gets the selected
     * background. Btn1Mask covers the option once it is settled or locked. Btn1Pv shows the odds
     * text set by bindKQuestions.
     */
    public RelativeLayout item1Btn1;
    public RelativeLayout item1Btn1Mask;
    public LinearLayout item1Btn1Layout;
    public TextView item1Btn1Title;
    public TextView item1Btn1Pv;
    /**
     * Views for the second kp option of row one, with the same roles as the first option's views.
     */
    public RelativeLayout item1Btn2;
    public RelativeLayout item1Btn2Mask;
    public LinearLayout item1Btn2Layout;
    public TextView item1Btn2Title;
    public TextView item1Btn2Pv;
    /**
     * Title and panel of kp question two. kBgSecond behaves like kBg for row two.
     */
    public TextView kTitleSecond;
    public RelativeLayout kBgSecond;
    public EditText item2Content;
    public TextView item2Money;
    public TextView item2MineMoney;
    public TextView item2Kp;
    public ImageView item2Minus;
    public ImageView item2Plus;
    public RelativeLayout item2Btn1;
    public RelativeLayout item2Btn1Mask;
    public LinearLayout item2Btn1Layout;
    public TextView item2Btn1Title;
    public TextView item2Btn1Pv;
    public RelativeLayout item2Btn2;
    public RelativeLayout item2Btn2Mask;
    public LinearLayout item2Btn2Layout;
    public TextView item2Btn2Title;
    public TextView item2Btn2Pv;
    /**
     * Title and panel of kp question three. kBgThird behaves like kBg for row three.
     */
    public TextView kTitleThird;
    public RelativeLayout kBgThird;
    public EditText item3Content;
    public TextView item3Money;
    public TextView item3MineMoney;
    public TextView item3Kp;
    public ImageView item3Minus;
    public ImageView item3Plus;
    public RelativeLayout item3Btn1;
    public RelativeLayout item3Btn1Mask;
    public LinearLayout item3Btn1Layout;
    public TextView item3Btn1Title;
    public TextView item3Btn1Pv;
    public RelativeLayout item3Btn2;
    public RelativeLayout item3Btn2Mask;
    public LinearLayout item3Btn2Layout;
    public TextView item3Btn2Title;
    public TextView item3Btn2Pv;
    /**
     * Text views inside the six kp masks. bindKQuestions sets their background to ic_guess_s,
     * ic_guess_f or ic_guess_fp according to the option's result or lock.
     */
    public TextView item1Btn1MaskContent,item1Btn2MaskContent,item2Btn1MaskContent,item2Btn2MaskContent,item3Btn1MaskContent,item3Btn2MaskContent;
    /**
     * Text views inside the six ydz masks. Besides the three result icons, they can hold the
     * full-pool message, shown when an open option has no rate.
     */
    public TextView yazItem1Btn1MaskContent,yazItem1Btn2MaskContent,yazItem2Btn1MaskContent,yazItem2Btn2MaskContent,yazItem3Btn1MaskContent,yazItem3Btn2MaskContent;
    /**
     * One label per ydz option showing the amount already staked as 已押N豆. bindYdzQuestions and the
     * betCode broadcast fill them, and hideBetMoneyLabels hides all six at once.
     */
    public TextView item1Btn1Money,item1Btn2Money,item2Btn1Money,item2Btn2Money,item3Btn1Money,item3Btn2Money;

    /**
     * Two bars per ydz question. The first bar of a pair shows the first option's betPercent
     * directly. The second shows 100 minus the second option's betPercent.
     */
    public ProgressBar oddsBar1,oddsBar2,oddsBar3,oddsBar4,oddsBar5,oddsBar6;

    /**
     * Views for ydz question one. It has a title and, for each of its two options, a tap layout,
     * an option title, a rate text, a mask, and a Pv text that receives getBet_amount().
     */
    public TextView ydzTitle;
    public LinearLayout ydzItem1Btn1Layout;
    public TextView ydzItem1Btn1Title;
    public TextView ydzItem1Btn1Content;
    public RelativeLayout ydzItem1Btn1Mask;
    public TextView ydzItem1Btn1Pv;
    public LinearLayout ydzItem1Btn2Layout;
    public TextView ydzItem1Btn2Title;
    public TextView ydzItem1Btn2Content;
    public RelativeLayout ydzItem1Btn2Mask;
    public TextView ydzItem1Btn2Pv;
    /**
     * Row containers for the three ydz questions. bindYdzQuestions shows as many as there are
     * questions and hides the rest.
     */
    public RelativeLayout ydzItem1;
    public RelativeLayout ydzItem2;
    public RelativeLayout ydzItem3;
    /**
     * Views for ydz question two, laid out like question one.
     */
    public TextView ydzTitle2;
    public LinearLayout ydzItem2Btn1Layout;
    public TextView ydzItem2Btn1Title;
    public TextView ydzItem2Btn1Content;
    public RelativeLayout ydzItem2Btn1Mask;
    public TextView ydzItem2Btn1Pv;
    public LinearLayout ydzItem2Btn2Layout;
    public TextView ydzItem2Btn2Title;
    public TextView ydzItem2Btn2Content;
    public RelativeLayout ydzItem2Btn2Mask;
    public TextView ydzItem2Btn2Pv;
    /**
     * Views for ydz question three, laid out like question one.
     */
    public TextView ydzTitle3;
    public LinearLayout ydzItem3Btn1Layout;
    public TextView ydzItem3Btn1Title;
    public RelativeLayout ydzItem3Btn1Mask;
    public TextView ydzItem3Btn1Pv;
    public TextView ydzItem3Btn1Content;
    public LinearLayout ydzItem3Btn2Layout;
    public TextView ydzItem3Btn2Title;
    public RelativeLayout ydzItem3Btn2Mask;
    public TextView ydzItem3Btn2Pv;
    public TextView ydzItem3Btn2Content;

    private TextView yazItem1Btn1MaskContentTwo;
    private TextView yazItem2Btn2MaskContentTwo;
    private TextView yazItem2Btn1MaskContentTwo;
    private TextView yazItem2Btn2MaskContentTwoB;
    private TextView yazItem3Btn1MaskContentTwo;
    private TextView yazItem3Btn2MaskContentTwo;

    /**
     * Toggle flags for the six kp options: -1 means not chosen and 1 means chosen. resetItem1Row,
     * resetItem2Row and resetItem3Row each set both flags of their row back to -1. Every kp option
     * handler calls all three before selecting, so at most one kp flag is 1 at a time.
     */
    private int kItem1Btn1State = -1;
    private int kItem1Btn2State = -1;
    private int kItem2Btn1State = -1;
    private int kItem2Btn2State = -1;
    private int kItem3Btn1State = -1;
    private int kItem3Btn2State = -1;
    /**
     * Toggle flags for the six ydz options, with the same -1/1 meaning. Only each option's own
     * handler writes its flag. The ydz row reset helpers change backgrounds but not these flags.
     */
    private int ydzItem1Btn1State = -1;
    private int ydzItem1Btn2State = -1;
    private int ydzItem2Btn1State = -1;
    private int ydzItem2Btn2State = -1;
    private int ydzItem3Btn1State = -1;
    private int ydzItem3Btn2State = -1;

    /**
     * Created and registered for action "pop" in setupPopup, on AppGlobals.currentActivity rather
     * than on the constructor's Activity.
     */
    private GuessResultReceiver resultReceiver;
    /**
     * res_code that carries a new question list. The code constants are final ints with constant
     * initializers, which makes them compile-time constants. That is what allows the receiver's
     * switch to use them as case labels; making one non-final would break compilation.
     */
    private final int guessCreateCode = 9132;
    /**
     * Latest question list from the guessCreateCode broadcast. Click handlers index it as question
     * 0 to 2 and detail 0 to 1. The receiver replaces the whole list, so handlers read the new
     * data on their next tap.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();
    /**
     * Sent by the four stake buttons through sendBet. The same value on an incoming "pop"
     * broadcast triggers the account note and staked-amount update.
     */
    private final int betCode = 914;
    /**
     * Detail id of the chosen ydz option as a string, or empty when none is chosen. The stake
     * buttons only send while it is non-empty, and deselecting an option empties it.
     */
    private String selectedBetDetailId = "";
    /**
     * Sent by the kp submit handlers through sendBetWithRate, together with the amount and the
     * rate.
     */
    private final int betSubmitCode = 9141;
    /**
     * res_code of a broadcast that only replaces the displayed account note.
     */
    private final int accountNoteCode = 9181;
    /**
     * Detail id of the chosen kp option. The kp option handlers set it, deselecting empties it,
     * and the kp submit handlers send it.
     */
    private String selectedDetailId = "";
    /**
     * Amount and rate last read by a kp submit handler. They are written before validation, so
     * they hold the latest typed values even when the submit was refused. Deselecting a kp option
     * empties both.
     */
    private String selectedAmount = "";
    private String selectedRate = "";
    /**
     * The constructor's title argument. The methods here only store it.
     */
    private String guessTitle = "";
    /**
     * Which ydz option is chosen, numbered 1 to 6: question one option one, question one option
     * two, and so on to question three option two. The value is -1 when none is chosen. The
     * betCode branch of the receiver uses it to choose the staked-amount label to update.
     */
    private int selectedBetType = -1;


    /**
     * Stores the title and account note before initView runs, because initView ends by writing
     * accountNote into accountNoteText. Building the popup also registers the broadcast receiver
     * and dims the current window, since initView calls setupPopup.
     */
    public GuessPopupWindow(Activity context, String title, String accountNote) {
        super(context);
        this.context = context;
        guessTitle = title;
        this.accountNote = accountNote;
        initView(context);
    }


    /**
     * Looks up every view in the inflated layout first, then wires listeners. The lookups must
     * come first because each bind method uses the fields, and setupPopup needs rootView before it
     * can become the content view.
     */
    private void initView(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        // The popup's own WRAP_CONTENT width and height, set in setupPopup, size it instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_guess_h, null);
        typeLayout = (LinearLayout)rootView.findViewById(R.id.ll_type);
        ydzTab = (TextView)rootView.findViewById(R.id.tv_ydz);
        kpTab = (TextView)rootView.findViewById(R.id.tv_kp);
        ydzLayout = (LinearLayout)rootView.findViewById(R.id.ll_ydz);
        kpLayout = (LinearLayout)rootView.findViewById(R.id.ll_kp);
        accountNoteText = (TextView) rootView.findViewById(R.id.tv_account_note);
        rechargeLink = (TextView) rootView.findViewById(R.id.tv_cz);
        guessHelpIcon = (ImageView) rootView.findViewById(R.id.popwindow_guess_wh);
        kItem1 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item1);
        kItem2 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item2);
        kItem3 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item3);
        kTitle = (TextView)rootView.findViewById(R.id.tv_title_k);
        kBg = (RelativeLayout)rootView.findViewById(R.id.rl_k_bg);
        item1Content = (EditText)rootView.findViewById(R.id.tv_item1_content);
        item1Kp = (TextView)rootView.findViewById(R.id.tv_item1_kp);
        item1Money = (TextView)rootView.findViewById(R.id.tv_item1_money);
        item1MineMoney = (TextView)rootView.findViewById(R.id.tv_item1_mine_money);
        item1Minus = (ImageView)rootView.findViewById(R.id.iv_item1_jian);
        item1Plus = (ImageView)rootView.findViewById(R.id.iv_item1_jia);
        item1Btn1 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item1_btn1);
        item1Btn1Mask = (RelativeLayout)rootView.findViewById(R.id.rl_k_item1_btn1_mb);
        item1Btn1Layout = (LinearLayout)rootView.findViewById(R.id.ll_k_item1_btn1);
        item1Btn1Title = (TextView)rootView.findViewById(R.id.tv_k_item1_btn1_title);
        item1Btn1Pv = (TextView)rootView.findViewById(R.id.tv_k_item1_btn1_pv);
        item1Btn2 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item1_btn2);
        item1Btn2Mask = (RelativeLayout)rootView.findViewById(R.id.rl_k_item1_btn2_mb);
        item1Btn2Layout = (LinearLayout)rootView.findViewById(R.id.ll_k_item1_btn2);
        item1Btn2Title= (TextView)rootView.findViewById(R.id.tv_k_item1_btn2_title);
        item1Btn2Pv = (TextView)rootView.findViewById(R.id.tv_k_item1_btn2_pv);
        kTitleSecond = (TextView)rootView.findViewById(R.id.tv_title_k1);
        kBgSecond = (RelativeLayout)rootView.findViewById(R.id.rl_k_bg1);
        item2Content = (EditText)rootView.findViewById(R.id.tv_item2_content);
        item2Kp = (TextView)rootView.findViewById(R.id.tv_item2_kp);
        item2Money = (TextView)rootView.findViewById(R.id.tv_item2_money);
        item2MineMoney = (TextView)rootView.findViewById(R.id.tv_item2_mine_money);
        item2Minus = (ImageView)rootView.findViewById(R.id.iv_item2_jian);
        item2Plus = (ImageView)rootView.findViewById(R.id.iv_item2_jia);
        item2Btn1 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item2_btn1);
        item2Btn1Mask = (RelativeLayout)rootView.findViewById(R.id.rl_k_item2_btn1_mb);
        item2Btn1Layout = (LinearLayout)rootView.findViewById(R.id.ll_k_item2_btn1);
        item2Btn1Title = (TextView)rootView.findViewById(R.id.tv_k_item2_btn1_title);
        item2Btn1Pv = (TextView)rootView.findViewById(R.id.tv_k_item2_btn1_pv);
        item2Btn2 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item2_btn2);
        item2Btn2Mask = (RelativeLayout)rootView.findViewById(R.id.rl_k_item2_btn2_mb);
        item2Btn2Layout = (LinearLayout)rootView.findViewById(R.id.ll_k_item2_btn2);
        item2Btn2Title= (TextView)rootView.findViewById(R.id.tv_k_item2_btn2_title);
        item2Btn2Pv = (TextView)rootView.findViewById(R.id.tv_k_item2_btn2_pv);
        kTitleThird = (TextView)rootView.findViewById(R.id.tv_title_k2);
        kBgThird = (RelativeLayout)rootView.findViewById(R.id.rl_k_bg2);
        item3Content = (EditText)rootView.findViewById(R.id.tv_item3_content);
        item3Kp = (TextView)rootView.findViewById(R.id.tv_item3_kp);
        item3Money = (TextView)rootView.findViewById(R.id.tv_item3_money);
        item3MineMoney = (TextView)rootView.findViewById(R.id.tv_item3_mine_money);
        item3Minus = (ImageView)rootView.findViewById(R.id.iv_item3_jian);
        item3Plus = (ImageView)rootView.findViewById(R.id.iv_item3_jia);
        item3Btn1 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item3_btn1);
        item3Btn1Mask = (RelativeLayout)rootView.findViewById(R.id.rl_k_item3_btn1_mb);
        item3Btn1Layout = (LinearLayout)rootView.findViewById(R.id.ll_k_item3_btn1);
        item3Btn1Title = (TextView)rootView.findViewById(R.id.tv_k_item3_btn1_title);
        item3Btn1Pv = (TextView)rootView.findViewById(R.id.tv_k_item3_btn1_pv);
        item3Btn2 = (RelativeLayout)rootView.findViewById(R.id.rl_k_item3_btn2);
        item3Btn2Mask = (RelativeLayout)rootView.findViewById(R.id.rl_k_item3_btn2_mb);
        item3Btn2Layout = (LinearLayout)rootView.findViewById(R.id.ll_k_item3_btn2);
        item3Btn2Title= (TextView)rootView.findViewById(R.id.tv_k_item3_btn2_title);
        item3Btn2Pv = (TextView)rootView.findViewById(R.id.tv_k_item3_btn2_pv);
        item1Btn1MaskContent = (TextView)rootView.findViewById(R.id.tv_k_item1_btn1_mb_content);
        item1Btn2MaskContent = (TextView)rootView.findViewById(R.id.tv_k_item1_btn2_mb_content);
        item2Btn1MaskContent = (TextView)rootView.findViewById(R.id.tv_k_item2_btn1_mb_content);
        item2Btn2MaskContent = (TextView)rootView.findViewById(R.id.tv_k_item2_btn2_mb_content);
        item3Btn1MaskContent = (TextView)rootView.findViewById(R.id.tv_k_item3_btn1_mb_content);
        item3Btn2MaskContent = (TextView)rootView.findViewById(R.id.tv_k_item3_btn2_mb_content);

        ydzTitle = (TextView)rootView.findViewById(R.id.tv_ydz_title);
        ydzItem1Btn1Layout = (LinearLayout)rootView.findViewById(R.id.ll_ydz_item1_btn1);
        ydzItem1Btn1Title = (TextView)rootView.findViewById(R.id.tv_ydz_item1_btn1_title);
        ydzItem1Btn1Content = (TextView)rootView.findViewById(R.id.tv_ydz_item1_btn1_content);
        ydzItem1Btn1Pv = (TextView)rootView.findViewById(R.id.tv_ydz_item1_btn1_pv);
        ydzItem1Btn1Mask = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item1_btn1_mb);
        ydzItem1 = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item1);
        ydzItem1Btn2Layout = (LinearLayout)rootView.findViewById(R.id.ll_ydz_item1_btn2);
        ydzItem1Btn2Title= (TextView)rootView.findViewById(R.id.tv_ydz_item1_btn2_title);
        ydzItem1Btn2Content = (TextView)rootView.findViewById(R.id.tv_ydz_item1_btn2_content);
        ydzItem1Btn2Pv = (TextView)rootView.findViewById(R.id.tv_ydz_item1_btn2_pv);
        ydzItem1Btn2Mask = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item1_btn2_mb);
        yazItem1Btn1MaskContent = (TextView)rootView.findViewById(R.id.tv_yaz_item1_btn1_mb_content);
        yazItem1Btn2MaskContent = (TextView)rootView.findViewById(R.id.tv_yaz_item1_btn2_mb_content);
        ydzTitle2 = (TextView)rootView.findViewById(R.id.tv_ydz_title2);
        ydzItem2Btn1Layout = (LinearLayout)rootView.findViewById(R.id.ll_ydz_item2_btn1);
        ydzItem2Btn1Title = (TextView)rootView.findViewById(R.id.tv_ydz_item2_btn1_title);
        ydzItem2Btn1Content = (TextView)rootView.findViewById(R.id.tv_ydz_item2_btn1_content);
        ydzItem2Btn1Pv = (TextView)rootView.findViewById(R.id.tv_ydz_item2_btn1_pv);
        ydzItem2Btn1Mask = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item2_btn1_mb);
        ydzItem2 = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item2);
        ydzItem2Btn2Layout = (LinearLayout)rootView.findViewById(R.id.ll_ydz_item2_btn2);
        ydzItem2Btn2Title= (TextView)rootView.findViewById(R.id.tv_ydz_item2_btn2_title);
        ydzItem2Btn2Content = (TextView)rootView.findViewById(R.id.tv_ydz_item2_btn2_content);
        ydzItem2Btn2Pv = (TextView)rootView.findViewById(R.id.tv_ydz_item2_btn2_pv);
        ydzItem2Btn2Mask = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item2_btn2_mb);
        yazItem2Btn1MaskContent = (TextView)rootView.findViewById(R.id.tv_yaz_item2_btn1_mb_content);
        yazItem2Btn2MaskContent = (TextView)rootView.findViewById(R.id.tv_yaz_item2_btn2_mb_content);
        ydzTitle3 = (TextView)rootView.findViewById(R.id.tv_ydz_title3);
        ydzItem3Btn1Layout = (LinearLayout)rootView.findViewById(R.id.ll_ydz_item3_btn1);
        ydzItem3Btn1Title = (TextView)rootView.findViewById(R.id.tv_ydz_item3_btn1_title);
        ydzItem3Btn1Content = (TextView)rootView.findViewById(R.id.tv_ydz_item3_btn1_content);
        ydzItem3Btn1Pv = (TextView)rootView.findViewById(R.id.tv_ydz_item3_btn1_pv);
        ydzItem3Btn1Mask = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item3_btn1_mb);
        ydzItem3 = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item3);
        ydzItem3Btn2Layout = (LinearLayout)rootView.findViewById(R.id.ll_ydz_item3_btn2);
        ydzItem3Btn2Title= (TextView)rootView.findViewById(R.id.tv_ydz_item3_btn2_title);
        ydzItem3Btn2Content = (TextView)rootView.findViewById(R.id.tv_ydz_item3_btn2_content);
        ydzItem3Btn2Pv = (TextView)rootView.findViewById(R.id.tv_ydz_item3_btn2_pv);
        ydzItem3Btn2Mask = (RelativeLayout)rootView.findViewById(R.id.rl_ydz_item3_btn2_mb);
        yazItem3Btn1MaskContent = (TextView)rootView.findViewById(R.id.tv_yaz_item3_btn1_mb_content);
        yazItem3Btn2MaskContent = (TextView)rootView.findViewById(R.id.tv_yaz_item3_btn2_mb_content);
        item1Btn1Money = (TextView) rootView.findViewById(R.id.tv_item1_btn1_money);
        item1Btn2Money = (TextView) rootView.findViewById(R.id.tv_item1_btn2_money);
        item2Btn1Money = (TextView) rootView.findViewById(R.id.tv_item2_btn1_money);
        item2Btn2Money = (TextView) rootView.findViewById(R.id.tv_item2_btn2_money);
        item3Btn1Money = (TextView) rootView.findViewById(R.id.tv_item3_btn1_money);
        item3Btn2Money = (TextView) rootView.findViewById(R.id.tv_item3_btn2_money);
        item1Tab = (TextView) rootView.findViewById(R.id.tv_item1);
        item2Tab = (TextView) rootView.findViewById(R.id.tv_item2);
        item3Tab = (TextView) rootView.findViewById(R.id.tv_item3);
        item4Tab = (TextView) rootView.findViewById(R.id.tv_item4);
        oddsBar1 = (ProgressBar) rootView.findViewById(R.id.seekBar1);
        oddsBar2 = (ProgressBar) rootView.findViewById(R.id.seekBar2);
        oddsBar3 = (ProgressBar) rootView.findViewById(R.id.seekBar3);
        oddsBar4 = (ProgressBar) rootView.findViewById(R.id.seekBar4);
        oddsBar5 = (ProgressBar) rootView.findViewById(R.id.seekBar5);
        oddsBar6 = (ProgressBar) rootView.findViewById(R.id.seekBar6);
        yazItem1Btn1MaskContentTwo = (TextView)rootView.findViewById(R.id.tv_yaz_item1_btn1_mb_contenttwo);
        yazItem2Btn2MaskContentTwo = (TextView)rootView.findViewById(R.id.tv_yaz_item2_btn2_mb_contenttwo);
        yazItem2Btn1MaskContentTwo = (TextView)rootView.findViewById(R.id.tv_yaz_item2_btn1_mb_contenttwo);
        yazItem2Btn2MaskContentTwoB = (TextView)rootView.findViewById(R.id.tv_yaz_item2_btn2_mb_contenttwo);
        yazItem3Btn1MaskContentTwo = (TextView)rootView.findViewById(R.id.tv_yaz_item3_btn1_mb_contenttwo);
        yazItem3Btn2MaskContentTwo = (TextView)rootView.findViewById(R.id.tv_yaz_item3_btn2_mb_contenttwo);

        // The watchers are attached before any kp option can be tapped, so the setText calls that
        // prefill odds also pass through them. Prefilled values such as "0.1" already contain a
        // dot and are left unchanged.
        addAmountWatchers();                                 // 赔率输入框监听

        bindTabs(context);                                   // tab点击事件

        // Runs during construction. The receiver is therefore live and the window already dimmed
        // before the caller shows the popup.
        setupPopup(context);

        bindKButtons();                                      // 开盘选项点击事件

        bindBetTypeClicks(context);                          // 玩法点击事件

        bindBetButtons(context);

        bindSubmitButtons(context);

        // Opens WebActivity with the title 竞猜, the rules page address and the type "protocol",
        // using the Activity passed to initView.
        guessHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(context, "竞猜", "http://web.example/guess/declare.html", "protocol");
            }
        });

        // Shows the constructor's note. Later broadcasts with accountNoteCode or betCode overwrite
        // this text.
        accountNoteText.setText(accountNote);
    }

    /**
     * Broadcasts action "watch" with res_code, detail_id, amount and rate extras, limited to this
     * app's package. GuessResultReceiver listens for "pop" instead, so this broadcast does not
     * loop back into the popup. The kp submit handlers are its callers here.
     */
    public void sendBetWithRate(Context context,int resCode,String detailId,String amount,String rate){
        Intent intent=new Intent();
        intent.setAction("watch");
        // setPackage confines delivery to receivers inside this application's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("res_code",resCode);
        intent.putExtra("detail_id", detailId);
        intent.putExtra("amount", amount);
        intent.putExtra("rate", rate);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the same "watch" broadcast as sendBetWithRate but without the rate extra. The four
     * stake buttons call it with betCode and their fixed amount.
     */
    public void sendBet(Context context,int resCode,String detailId,String amount){
        Intent intent=new Intent();
        intent.setAction("watch");
        intent.setPackage(context.getPackageName());
        intent.putExtra("res_code",resCode);
        intent.putExtra("detail_id", detailId);
        intent.putExtra("amount", amount);
        context.sendBroadcast(intent);
    }

    /**
     * Wires the three kp submit controls. Each handler reads its row's amount and odds texts and
     * checks them in order: odds present, amount present, amount at least 1000. The first failed
     * check shows a toast and ends the handler. Only when all pass does it send betSubmitCode with
     * the stored kp detail id.
     */
    private void bindSubmitButtons(final Context context) {

        item1Kp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the checks run, so these fields show the latest input even when a
                // toast refuses the submit.
                selectedAmount = item1Money.getText()+"";
                selectedRate = item1Content.getText()+"";
                // Adding "" turns the CharSequence into a String. An empty odds box stops here,
                // before the amount is read.
                if (TextUtils.isEmpty(item1Content.getText()+"")){
                    ToastUtils.show(context, "请填写赔率！");
                }else if (TextUtils.isEmpty(item1Money.getText()+"")){
                    ToastUtils.show(context, "请填写开盘金额！");
                }else if (Integer.parseInt(item1Money.getText()+"") <1000){
                    ToastUtils.show(context, "底金金额必须大于1000！");
                }else {
                    // Debug log of the id, amount and rate about to be sent.
                    LogUtil.debug("-=-===-zdetailId-=-==zAmount-=-=-zrate",selectedDetailId +"=11111="+ selectedAmount +"=2222="+selectedRate);
                    // selectedDetailId is set by whichever kp option handler last selected an
                    // option, and emptied when that option is deselected.
                    sendBetWithRate(context,betSubmitCode,selectedDetailId, selectedAmount, selectedRate);
                }
            }
        });

        // Row two's submit. It follows the same order of checks as row one but reads item2Money
        // and item2Content.
        item2Kp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = item2Money.getText()+"";
                selectedRate = item2Content.getText()+"";
                if (TextUtils.isEmpty(item2Content.getText()+"")){
                    ToastUtils.show(context, "请填写赔率！");
                }else if (TextUtils.isEmpty(item2Money.getText()+"")){
                    ToastUtils.show(context, "请填写开盘金额！");
                }else if (Integer.parseInt(item2Money.getText()+"") <1000){
                    ToastUtils.show(context, "底金金额必须大于1000！");
                }else {
                    LogUtil.debug("-=-===-zdetailId-=-==zAmount-=-=-zrate",selectedDetailId +"=11111="+ selectedAmount +"=2222="+selectedRate);
                    sendBetWithRate(context,betSubmitCode,selectedDetailId, selectedAmount, selectedRate);
                }

            }
        });

        // Row three's submit. It follows the same order of checks but reads item3Money and
        // item3Content.
        item3Kp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = item3Money.getText()+"";
                selectedRate = item3Content.getText()+"";
                if (TextUtils.isEmpty(item3Content.getText()+"")){
                    ToastUtils.show(context, "请填写赔率！");
                }else if (TextUtils.isEmpty(item3Money.getText()+"")){
                    ToastUtils.show(context, "请填写开盘金额！");
                }else if (Integer.parseInt(item3Money.getText()+"") <1000){
                    ToastUtils.show(context, "底金金额必须大于1000！");
                }else {
                    LogUtil.debug("-=-===-zdetailId-=-==zAmount-=-=-zrate",selectedDetailId +"=11111="+ selectedAmount +"=2222="+selectedRate);
                    sendBetWithRate(context,betSubmitCode,selectedDetailId, selectedAmount, selectedRate);
                }

            }
        });

    }

    /**
     * Wires the four stake buttons. Each sends betCode with the chosen ydz detail id and its own
     * fixed amount as a string extra, so 10000 travels as the text "10000". With no ydz option
     * chosen, the handler only shows a toast.
     */
    private void bindBetButtons(final Context context) {

        item1Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedBetDetailId)){
                    // Applies the highlighted style again before sending. Choosing a ydz option
                    // already applied it, so the buttons stay highlighted after the tap.
                    highlightBetButtons(context);
                    sendBet(context,betCode,selectedBetDetailId, "10000");
                }else {
                    ToastUtils.show(context,"请选择下注项再下注！");
                }
            }
        });

        // Second stake button; it sends "50000".
        item2Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedBetDetailId)){
                    highlightBetButtons(context);
                    sendBet(context,betCode,selectedBetDetailId, "50000");
                }else {
                    ToastUtils.show(context,"请选择下注项再下注！");
                }
            }
        });

        // Third stake button; it sends "100000".
        item3Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedBetDetailId)){
                    highlightBetButtons(context);
                    sendBet(context,betCode,selectedBetDetailId, "100000");
                }else {
                    ToastUtils.show(context,"请选择下注项再下注！");
                }
            }
        });

        // Fourth stake button; it sends "500000".
        item4Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedBetDetailId)){
                    highlightBetButtons(context);
                    sendBet(context,betCode,selectedBetDetailId, "500000");
                }else {
                    ToastUtils.show(context,"请选择下注项再下注！");
                }
            }
        });

    }

    /**
     * Returns the four stake buttons to my_text_color on guess_number_no. Deselecting a ydz option
     * calls it, so the buttons look inactive while selectedBetDetailId is empty.
     */
    public void resetBetButtons(Context context) {
        item1Tab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item1Tab.setBackgroundResource(R.mipmap.guess_number_no);
        item2Tab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item2Tab.setBackgroundResource(R.mipmap.guess_number_no);
        item3Tab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item3Tab.setBackgroundResource(R.mipmap.guess_number_no);
        item4Tab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        item4Tab.setBackgroundResource(R.mipmap.guess_number_no);
    }

    /**
     * Wires the six ydz options. Selecting one clears the backgrounds of all three rows, marks
     * this option with item_beans_ok and highlights the stake buttons. It then stores this
     * option's detail id and its type number. Tapping it again while selected clears its row's
     * backgrounds, greys the stake buttons and resets the id and type.
     */
    private void bindBetTypeClicks(final Context context) {
        ydzItem1Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag belongs to this option alone. Another option being selected later does
                // not reset it, because the row reset helpers change only backgrounds.
                if (ydzItem1Btn1State == -1){
                    resetRowOneBackgrounds();
                    resetRowTwoBackgrounds();
                    resetRowThreeBackgrounds();
                    ydzItem1Btn1Layout.setBackgroundResource(R.drawable.item_beans_ok);
                    highlightBetButtons(context);
                    // Only checks that the list is non-empty before reading question 0, detail 0.
                    // bindYdzQuestions shows the row only when the list has that question.
                    if (questionList.size() > 0){
                        // Question 0, detail 0 feeds this option. Appending "" converts the id to
                        // the String that sendBet passes as detail_id.
                        selectedBetDetailId = questionList.get(0).getQuestion_detail_list().get(0).getQuestion_detail_id()+"";
                    }
                    // Type 1 tells the receiver that a later betCode reply updates item1Btn1Money.
                    selectedBetType = 1;
                    ydzItem1Btn1State = 1;
                }else {
                    // The deselect path clears only row one's backgrounds. The stake buttons are
                    // greyed, and the id and type are reset so that stake taps show the toast
                    // again.
                    resetRowOneBackgrounds();
                    resetBetButtons(context);
                    selectedBetDetailId = "";
                    selectedBetType = -1;
                    ydzItem1Btn1State = -1;
                }
            }
        });
        // Second option of question one. It uses detail index 1 and type 2, and otherwise does the
        // same as the first option.
        ydzItem1Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ydzItem1Btn2State == -1){
                    resetRowOneBackgrounds();
                    resetRowTwoBackgrounds();
                    resetRowThreeBackgrounds();
                    ydzItem1Btn2Layout.setBackgroundResource(R.drawable.item_beans_ok);
                    if (questionList.size() > 0){
                        // Question 0, detail 1 is the second option's id.
                        selectedBetDetailId = questionList.get(0).getQuestion_detail_list().get(1).getQuestion_detail_id()+"";
                    }
                    selectedBetType = 2;
                    highlightBetButtons(context);
                    ydzItem1Btn2State = 1;
                }else {
                    resetRowOneBackgrounds();
                    resetBetButtons(context);
                    selectedBetDetailId = "";
                    selectedBetType = -1;
                    ydzItem1Btn2State = -1;
                }
            }
        });
        // First option of question two. It reads question index 1 and records type 3. Its deselect
        // path clears row two's backgrounds.
        ydzItem2Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ydzItem2Btn1State== -1){
                    resetRowOneBackgrounds();
                    resetRowTwoBackgrounds();
                    resetRowThreeBackgrounds();
                    ydzItem2Btn1Layout.setBackgroundResource(R.drawable.item_beans_ok);
                    if (questionList.size() > 0){
                        // Question 1, detail 0. The guard above only checks that the list is
                        // non-empty, while this call reads the second question.
                        selectedBetDetailId = questionList.get(1).getQuestion_detail_list().get(0).getQuestion_detail_id()+"";
                    }
                    highlightBetButtons(context);
                    selectedBetType = 3;
                    ydzItem2Btn1State = 1;
                }else {
                    resetRowTwoBackgrounds();
                    resetBetButtons(context);
                    selectedBetDetailId = "";
                    selectedBetType = -1;
                    ydzItem2Btn1State = -1;
                }
            }
        });
        // Second option of question two, with detail index 1 and type 4.
        ydzItem2Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ydzItem2Btn2State == -1){
                    resetRowOneBackgrounds();
                    resetRowTwoBackgrounds();
                    resetRowThreeBackgrounds();
                    ydzItem2Btn2Layout.setBackgroundResource(R.drawable.item_beans_ok);
                    if (questionList.size() > 0){
                        selectedBetDetailId = questionList.get(1).getQuestion_detail_list().get(1).getQuestion_detail_id()+"";
                    }
                    highlightBetButtons(context);
                    selectedBetType = 4;
                    ydzItem2Btn2State = 1;
                }else {
                    resetRowTwoBackgrounds();
                    resetBetButtons(context);
                    selectedBetDetailId = "";
                    selectedBetType = -1;
                    ydzItem2Btn2State = -1;
                }
            }
        });
        // First option of question three. It reads question index 2 and records type 5. Its
        // deselect path clears row three's backgrounds.
        ydzItem3Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ydzItem3Btn1State == -1){
                    resetRowOneBackgrounds();
                    resetRowTwoBackgrounds();
                    resetRowThreeBackgrounds();
                    ydzItem3Btn1Layout.setBackgroundResource(R.drawable.item_beans_ok);
                    if (questionList.size() > 0){
                        selectedBetDetailId = questionList.get(2).getQuestion_detail_list().get(0).getQuestion_detail_id()+"";
                    }
                    highlightBetButtons(context);
                    selectedBetType = 5;
                    ydzItem3Btn1State = 1;
                }else {
                    resetRowThreeBackgrounds();
                    resetBetButtons(context);
                    selectedBetDetailId = "";
                    selectedBetType = -1;
                    ydzItem3Btn1State = -1;
                }
            }
        });
        // Second option of question three, with detail index 1 and type 6.
        ydzItem3Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ydzItem3Btn2State == -1){
                    resetRowOneBackgrounds();
                    resetRowTwoBackgrounds();
                    resetRowThreeBackgrounds();
                    ydzItem3Btn2Layout.setBackgroundResource(R.drawable.item_beans_ok);
                    if (questionList.size() > 0){
                        selectedBetDetailId = questionList.get(2).getQuestion_detail_list().get(1).getQuestion_detail_id()+"";
                    }
                    highlightBetButtons(context);
                    selectedBetType = 6;
                    ydzItem3Btn2State = 1;
                }else {
                    resetRowThreeBackgrounds();
                    resetBetButtons(context);
                    selectedBetDetailId = "";
                    selectedBetType = -1;
                    ydzItem3Btn2State = -1;
                }
            }
        });
    }

    /**
     * Puts both options of ydz question one back to item_beans_no. The selection flags and the
     * stored id are left unchanged.
     */
    public void resetRowOneBackgrounds() {
        ydzItem1Btn1Layout.setBackgroundResource(R.drawable.item_beans_no);
        ydzItem1Btn2Layout.setBackgroundResource(R.drawable.item_beans_no);
    }

    /**
     * Puts both options of ydz question two back to item_beans_no and does not touch the flags.
     */
    public void resetRowTwoBackgrounds() {
        ydzItem2Btn1Layout.setBackgroundResource(R.drawable.item_beans_no);
        ydzItem2Btn2Layout.setBackgroundResource(R.drawable.item_beans_no);
    }

    /**
     * Puts both options of ydz question three back to item_beans_no and does not touch the flags.
     */
    public void resetRowThreeBackgrounds() {
        ydzItem3Btn1Layout.setBackgroundResource(R.drawable.item_beans_no);
        ydzItem3Btn2Layout.setBackgroundResource(R.drawable.item_beans_no);
    }

    /**
     * Switches all four stake buttons to page_bg text on guess_number_ok. resetBetButtons undoes
     * this.
     */
    public void highlightBetButtons(Context context) {
        item1Tab.setTextColor(context.getResources().getColor(R.color.page_bg));
        item1Tab.setBackgroundResource(R.mipmap.guess_number_ok);
        item2Tab.setTextColor(context.getResources().getColor(R.color.page_bg));
        item2Tab.setBackgroundResource(R.mipmap.guess_number_ok);
        item3Tab.setTextColor(context.getResources().getColor(R.color.page_bg));
        item3Tab.setBackgroundResource(R.mipmap.guess_number_ok);
        item4Tab.setTextColor(context.getResources().getColor(R.color.page_bg));
        item4Tab.setBackgroundResource(R.mipmap.guess_number_ok);
    }


    /**
     * Wires the kp options and the odds steppers for three rows. Choosing an option resets all
     * three rows, which sets all six kp flags to -1 and hides every panel. It then shows this
     * row's panel with a left or right background, stores the detail id, prefills the odds box and
     * sets its own flag. Choosing it again resets its row and empties the id, amount and rate.
     */
    private void bindKButtons() {
        item1Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kItem1Btn1State == -1){
                    resetItem1Row();
                    resetItem2Row();
                    resetItem3Row();
                    // The panel becomes visible again after the resets above had hidden it.
                    kBg.setVisibility(View.VISIBLE);
                    // bg_k_title_btns marks the chosen button. resetItem1Row puts back
                    // bg_k_title_btntwo.
                    item1Btn1Layout.setBackgroundResource(R.mipmap.bg_k_title_btns);
                    kBg.setBackgroundResource(R.mipmap.bg_k_lefttwo);
                    if (questionList.size() > 0){
                        // Row one's first button maps to detail index 1 of question 0, and the
                        // second button to detail index 0. bindKQuestions reads the same crossed
                        // indices for the odds text, so the odds shown and the id stored come from
                        // the same detail.
                        selectedDetailId = questionList.get(0).getQuestion_detail_list().get(1).getQuestion_detail_id()+"";
                    }
                    // The size test short-circuits before any get call, so an empty list prefills
                    // "0.1" without reading a rate. A rate that exists but is empty also falls
                    // back to "0.1"; otherwise the detail's rate is copied into the box.
                    if (questionList.size() == 0 || TextUtils.isEmpty(questionList.get(0).getQuestion_detail_list().get(1).getRate())){
                        item1Content.setText("0.1");
                    }else {
                        item1Content.setText(questionList.get(0).getQuestion_detail_list().get(1).getRate());
                    }
                    // Set after the resets above, which had put every kp flag to -1. This leaves
                    // this option as the only one marked.
                    kItem1Btn1State = 1;
                }else {
                    // resetItem1Row already sets this flag to -1, so the assignment below repeats
                    // it. The three selection strings are emptied so a later submit sends no stale
                    // id.
                    resetItem1Row();
                    selectedDetailId = "";
                    selectedAmount = "";
                    selectedRate = "";
                    kItem1Btn1State = -1;
                }
            }
        });
        // Second option of row one. It uses the right-side background bg_k_righttwo and detail
        // index 0 of question 0.
        item1Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kItem1Btn2State == -1){
                    resetItem1Row();
                    resetItem2Row();
                    resetItem3Row();
                    kBg.setVisibility(View.VISIBLE);
                    item1Btn2Layout.setBackgroundResource(R.mipmap.bg_k_title_btns);
                    kBg.setBackgroundResource(R.mipmap.bg_k_righttwo);
                    if (questionList.size() > 0){
                        selectedDetailId = questionList.get(0).getQuestion_detail_list().get(0).getQuestion_detail_id()+"";
                    }
                    // Same fallback as the first option, but it reads detail index 0.
                    if (questionList.size() == 0 || TextUtils.isEmpty(questionList.get(0).getQuestion_detail_list().get(0).getRate())){
                        item1Content.setText("0.1");
                    }else {
                        item1Content.setText(questionList.get(0).getQuestion_detail_list().get(0).getRate());
                    }
                    kItem1Btn2State = 1;
                }else {
                    resetItem1Row();
                    selectedDetailId = "";
                    selectedAmount = "";
                    selectedRate = "";
                    kItem1Btn2State = -1;
                }
            }
        });
        item1Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower stop is the exact text "0.1", and an empty box is set to it. Any other
                // text is parsed and reduced by 0.1, so "1.5" becomes "1.4".
                if (TextUtils.isEmpty(item1Content.getText()) || item1Content.getText().toString().equals("0.1")){
                    item1Content.setText("0.1");
                }else {
                    // BigDecimal built from the text keeps the step exact: "2.0" minus "0.1" gives
                    // "1.9" with no binary rounding digits.
                    BigDecimal newTitle = new BigDecimal(item1Content.getText().toString());
                    BigDecimal newTitleB = new BigDecimal("0.1");
                    item1Content.setText(newTitle.subtract(newTitleB)+"");
                }
            }
        });
        // An empty box becomes "0.1". The exact text "9.9" is the upper stop and is written back
        // unchanged. Any other text is parsed and raised by 0.1, so "1.5" becomes "1.6".
        item1Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item1Content.getText())){
                    item1Content.setText("0.1");
                }else if (item1Content.getText().toString().equals("9.9")){
                    item1Content.setText("9.9");
                }else {
                    BigDecimal newTitle = new BigDecimal(item1Content.getText().toString());
                    BigDecimal newTitleB = new BigDecimal("0.1");
                    // The sum goes back through the decimal watcher. It contains a dot, so the
                    // watcher leaves it as it is.
                    item1Content.setText(newTitle.add(newTitleB)+"");
                }
            }
        });

        // Row two mirrors row one on question index 1. Button 1 uses detail 1 and the left
        // background on kBgSecond.
        item2Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kItem2Btn1State == -1){
                    resetItem2Row();
                    resetItem1Row();
                    resetItem3Row();
                    kBgSecond.setVisibility(View.VISIBLE);
                    item2Btn1Layout.setBackgroundResource(R.mipmap.bg_k_title_btns);
                    kBgSecond.setBackgroundResource(R.mipmap.bg_k_lefttwo);
                    if (questionList.size() > 0){
                        selectedDetailId = questionList.get(1).getQuestion_detail_list().get(1).getQuestion_detail_id()+"";
                    }
                    // Uses size < 2 so that question index 1 is read only when the list has a
                    // second entry. Otherwise the box gets "0.1".
                    if (questionList.size() < 2 || TextUtils.isEmpty(questionList.get(1).getQuestion_detail_list().get(1).getRate())){
                        item2Content.setText("0.1");
                    }else {
                        item2Content.setText(questionList.get(1).getQuestion_detail_list().get(1).getRate());
                    }
                    kItem2Btn1State = 1;
                }else {
                    resetItem2Row();
                    selectedDetailId = "";
                    selectedAmount = "";
                    selectedRate = "";
                    kItem2Btn1State = -1;
                }
            }
        });
        // Second option of row two. It uses detail 0 of question 1 and the right-side background.
        item2Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kItem2Btn2State == -1){
                    resetItem1Row();
                    resetItem2Row();
                    resetItem3Row();
                    kBgSecond.setVisibility(View.VISIBLE);
                    item2Btn2Layout.setBackgroundResource(R.mipmap.bg_k_title_btns);
                    kBgSecond.setBackgroundResource(R.mipmap.bg_k_righttwo);
                    if (questionList.size() > 0){
                        selectedDetailId = questionList.get(1).getQuestion_detail_list().get(0).getQuestion_detail_id()+"";
                    }
                    if (questionList.size() < 2 || TextUtils.isEmpty(questionList.get(1).getQuestion_detail_list().get(0).getRate())){
                        item2Content.setText("0.1");
                    }else {
                        item2Content.setText(questionList.get(1).getQuestion_detail_list().get(0).getRate());
                    }
                    kItem2Btn2State = 1;
                }else {
                    resetItem2Row();
                    selectedDetailId = "";
                    selectedAmount = "";
                    selectedRate = "";
                    kItem2Btn2State = -1;
                }
            }
        });
        // Same stepping rule as row one's minus: an empty box or the exact text "0.1" becomes
        // "0.1", and any other text loses 0.1.
        item2Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item2Content.getText()) || item2Content.getText().toString().equals("0.1")){
                    item2Content.setText("0.1");
                }else {
                    BigDecimal newTitle = new BigDecimal(item2Content.getText().toString());
                    BigDecimal newTitleB = new BigDecimal("0.1");
                    item2Content.setText(newTitle.subtract(newTitleB)+"");
                }
            }
        });
        // Same stepping rule as row one's plus, applied to item2Content.
        item2Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item2Content.getText())){
                    item2Content.setText("0.1");
                }else if (item2Content.getText().toString().equals("9.9")){
                    item2Content.setText("9.9");
                }else {
                    BigDecimal newTitle = new BigDecimal(item2Content.getText().toString());
                    BigDecimal newTitleB = new BigDecimal("0.1");
                    item2Content.setText(newTitle.add(newTitleB)+"");
                }
            }
        });

        // Row three uses question index 2 and panel kBgThird. Button 1 takes detail 1 and the left
        // background.
        item3Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kItem3Btn1State == -1){
                    resetItem3Row();
                    resetItem2Row();
                    resetItem1Row();
                    kBgThird.setVisibility(View.VISIBLE);
                    item3Btn1Layout.setBackgroundResource(R.mipmap.bg_k_title_btns);
                    kBgThird.setBackgroundResource(R.mipmap.bg_k_lefttwo);
                    if (questionList.size() > 0){
                        selectedDetailId = questionList.get(2).getQuestion_detail_list().get(1).getQuestion_detail_id()+"";
                    }
                    // size < 3 makes sure question index 2 exists before its rate is read.
                    if (questionList.size() < 3 || TextUtils.isEmpty(questionList.get(2).getQuestion_detail_list().get(1).getRate())){
                        item3Content.setText("0.1");
                    }else {
                        item3Content.setText(questionList.get(2).getQuestion_detail_list().get(1).getRate());
                    }
                    kItem3Btn1State = 1;
                }else {
                    resetItem3Row();
                    selectedDetailId = "";
                    selectedAmount = "";
                    selectedRate = "";
                    kItem3Btn1State = -1;
                }
            }
        });
        // Second option of row three. It uses detail 0 of question 2 and the right-side
        // background.
        item3Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kItem3Btn2State == -1){
                    resetItem3Row();
                    resetItem2Row();
                    resetItem1Row();
                    kBgThird.setVisibility(View.VISIBLE);
                    item3Btn2Layout.setBackgroundResource(R.mipmap.bg_k_title_btns);
                    kBgThird.setBackgroundResource(R.mipmap.bg_k_righttwo);
                    if (questionList.size() > 0){
                        selectedDetailId = questionList.get(2).getQuestion_detail_list().get(0).getQuestion_detail_id()+"";
                    }
                    if (questionList.size() < 3 || TextUtils.isEmpty(questionList.get(2).getQuestion_detail_list().get(0).getRate())){
                        item3Content.setText("0.1");
                    }else {
                        item3Content.setText(questionList.get(2).getQuestion_detail_list().get(0).getRate());
                    }
                    kItem3Btn2State = 1;
                }else {
                    resetItem3Row();
                    selectedDetailId = "";
                    selectedAmount = "";
                    selectedRate = "";
                    kItem3Btn2State = -1;
                }
            }
        });
        // Decrease for row three, with the same "0.1" floor and 0.1 step as the other rows.
        item3Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item3Content.getText()) || item3Content.getText().toString().equals("0.1")){
                    item3Content.setText("0.1");
                }else {
                    BigDecimal newTitle = new BigDecimal(item3Content.getText().toString());
                    BigDecimal newTitleB = new BigDecimal("0.1");
                    item3Content.setText(newTitle.subtract(newTitleB)+"");
                }
            }
        });
        // Increase for row three, with the same "9.9" stop and 0.1 step as the other rows.
        item3Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item3Content.getText())){
                    item3Content.setText("0.1");
                }else if (item3Content.getText().toString().equals("9.9")){
                    item3Content.setText("9.9");
                }else {
                    BigDecimal newTitle = new BigDecimal(item3Content.getText().toString());
                    BigDecimal newTitleB = new BigDecimal("0.1");
                    item3Content.setText(newTitle.add(newTitleB)+"");
                }
            }
        });
    }

    /**
     * Wires the two tab labels and the recharge link. Each tab calls resetTabs first, then colours
     * itself and shows its own layout, so after a tab tap only one layout is visible.
     */
    private void bindTabs(final Context context){

        ydzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs(context);
                ydzTab.setTextColor(context.getResources().getColor(R.color.main_yellow));
                ydzLayout.setVisibility(View.VISIBLE);
            }
        });

        kpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs(context);
                kpTab.setTextColor(context.getResources().getColor(R.color.main_yellow));
                kpLayout.setVisibility(View.VISIBLE);
            }
        });

        rechargeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GuessPayActivity from the Activity passed to initView.
                GuessPayActivity.start(context);
            }
        });
    }

    /**
     * Greys both tab labels with my_text_color and hides both layouts. The tab handlers call it
     * before showing the chosen tab.
     */
    public void resetTabs(Context context) {
        ydzTab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        kpTab.setTextColor(context.getResources().getColor(R.color.my_text_color));
        ydzLayout.setVisibility(View.GONE);
        kpLayout.setVisibility(View.GONE);
    }

    /**
     * Returns row one to its unchosen look and state: both flags to -1, both buttons to
     * bg_k_title_btntwo, and kBg hidden. The odds box and the stored selection strings are left as
     * they are.
     */
    public void resetItem1Row() {
        kItem1Btn1State = -1;
        kItem1Btn2State = -1;
        item1Btn1Layout.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
        item1Btn2Layout.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
        kBg.setVisibility(View.GONE);

    }

    /**
     * Same reset for row two: both flags, both button backgrounds and kBgSecond.
     */
    public void resetItem2Row() {
        kItem2Btn1State = -1;
        kItem2Btn2State = -1;
        item2Btn1Layout.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
        item2Btn2Layout.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
        kBgSecond.setVisibility(View.GONE);

    }

    /**
     * Same reset for row three: both flags, both button backgrounds and kBgThird.
     */
    public void resetItem3Row() {
        kItem3Btn1State = -1;
        kItem3Btn2State = -1;
        item3Btn1Layout.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
        item3Btn2Layout.setBackgroundResource(R.mipmap.bg_k_title_btntwo);
        kBgThird.setVisibility(View.GONE);

    }

    /**
     * Hides the three kp panels without changing flags or button backgrounds. bindKQuestions calls
     * it whenever an option is settled or locked.
     */
    public void hideAllPanels(){
        kBgSecond.setVisibility(View.GONE);
        kBgThird.setVisibility(View.GONE);
        kBg.setVisibility(View.GONE);

    }

    // 在第一位数字后自动插入小数点
    public void addAmountWatchers(){
        // Three identical watchers, one per odds box. After each change, if the text has two or
        // more characters and no dot, a dot is inserted after the first character: typing 1 then 5
        // gives "15", which becomes "1.5". The insert fires afterTextChanged again, but the text
        // now has a dot, so the second pass changes nothing.
        item1Content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length comes from item1Content and the dot test from s. Both refer to the
                // same text inside this callback. A single digit such as "7" stays as typed.
                if (item1Content.getText().length() > 1 && !s.toString().contains(".")) {
                    s.insert(1, ".");
                }
            }
        });
        // Watcher for row two's odds box, with the same dot-insert rule.
        item2Content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (item2Content.getText().length() > 1 && !s.toString().contains(".")) {
                    s.insert(1, ".");
                }
            }
        });
        // Watcher for row three's odds box, with the same dot-insert rule.
        item3Content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (item3Content.getText().length() > 1 && !s.toString().contains(".")) {
                    s.insert(1, ".");
                }
            }
        });
    }


    /**
     * Hides all six staked-amount labels, whatever question they belong to. bindYdzQuestions calls
     * it as soon as any option has a SUCCESS or FAIL result, so labels shown earlier in the same
     * pass are hidden again.
     */
    public void hideBetMoneyLabels(){
        item1Btn1Money.setVisibility(View.GONE);
        item1Btn2Money.setVisibility(View.GONE);
        item2Btn1Money.setVisibility(View.GONE);
        item2Btn2Money.setVisibility(View.GONE);
        item3Btn1Money.setVisibility(View.GONE);
        item3Btn2Money.setVisibility(View.GONE);
    }

    /**
     * Fills the ydz tab from a list of one to three questions, each needing at least two details.
     * For every option it sets title, amount text, odds bar and staked-amount label. It then picks
     * one state in this order: result SUCCESS, result FAIL, status LOCK, empty rate, otherwise
     * open with 押一返 and the rate. An empty list, or more than three entries, matches no case and
     * changes nothing.
     */
    public void bindYdzQuestions(ArrayList<Question_list> listguess) {
        LogUtil.debug("-=-=-==-listguess-=-==-=",listguess.size()+"");
        if (listguess.size() > 0){
            switch (listguess.size()){
                case 1:
                    // Rows beyond the list size are hidden, so a shorter list after a longer one
                    // removes the extra rows.
                    ydzItem1.setVisibility(View.VISIBLE);
                    ydzItem2.setVisibility(View.GONE);
                    ydzItem3.setVisibility(View.GONE);
                    ydzTitle.setText(listguess.get(0).getTitle());
                    ydzItem1Btn1Title.setText(listguess.get(0).getQuestion_detail_list().get(0).getTitle());
                    // getBet_amount() fills the Pv text. The bar below parses getBetPercent() with
                    // Integer.parseInt, so that value must be a whole-number string.
                    ydzItem1Btn1Pv.setText(listguess.get(0).getQuestion_detail_list().get(0).getBet_amount());
                    // The first option's bar takes its percent directly: "35" gives progress 35.
                    oddsBar1.setProgress(Integer.parseInt(listguess.get(0).getQuestion_detail_list().get(0).getBetPercent()));
                    // The label appears only for a non-empty total other than "0". This check does
                    // not hide it otherwise, so a label shown before stays until
                    // hideBetMoneyLabels runs.
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total()) && !listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total().equals("0")){
                        item1Btn1Money.setVisibility(View.VISIBLE);
                        item1Btn1Money.setText("已押"+listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total()+"豆");
                    }
                    // A SUCCESS result hides all staked labels and shows the mask with ic_guess_s.
                    // The rate text becomes INVISIBLE, which keeps its space. The mask text is
                    // cleared and the layout disabled, so taps can no longer select the option.
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (listguess.get(0).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getRate())){
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem1Btn1MaskContent.setBackgroundResource(0);
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else {
                        ydzItem1Btn1Content.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.GONE);
                        ydzItem1Btn1Content.setText("押一返"+listguess.get(0).getQuestion_detail_list().get(0).getRate());
                        ydzItem1Btn1Layout.setEnabled(true);
                    }
                    // The second option of question one reads detail index 1 for every value
                    // below.
                    ydzItem1Btn2Title.setText(listguess.get(0).getQuestion_detail_list().get(1).getTitle());
                    ydzItem1Btn2Pv.setText(listguess.get(0).getQuestion_detail_list().get(1).getBet_amount());
                    // The second bar shows 100 minus the second option's own percent. With
                    // percents of 60 and 40 for the two options, both bars draw at 60.
                    oddsBar2.setProgress(100- Integer.parseInt(listguess.get(0).getQuestion_detail_list().get(1).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total()) && !listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total().equals("0")){
                        item1Btn2Money.setVisibility(View.VISIBLE);
                        item1Btn2Money.setText("已押"+listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (listguess.get(0).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getRate())){
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem1Btn2MaskContent.setBackgroundResource(0);
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else {
                        ydzItem1Btn2Content.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.GONE);
                        ydzItem1Btn2Content.setText("押一返"+listguess.get(0).getQuestion_detail_list().get(1).getRate());
                        ydzItem1Btn2Layout.setEnabled(true);
                    }
                    break;
                // Two questions: rows one and two are shown and row three hidden. Row one is
                // filled as in case 1; here the staked label is checked before the title is set,
                // which gives the same result.
                case 2:
                    ydzItem1.setVisibility(View.VISIBLE);
                    ydzItem2.setVisibility(View.VISIBLE);
                    ydzItem3.setVisibility(View.GONE);
                    ydzTitle.setText(listguess.get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total()) && !listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total().equals("0")){
                        item1Btn1Money.setVisibility(View.VISIBLE);
                        item1Btn1Money.setText("已押"+listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total()+"豆");
                    }
                    ydzItem1Btn1Title.setText(listguess.get(0).getQuestion_detail_list().get(0).getTitle());
                    ydzItem1Btn1Pv.setText(listguess.get(0).getQuestion_detail_list().get(0).getBet_amount());
                    oddsBar1.setProgress(Integer.parseInt(listguess.get(0).getQuestion_detail_list().get(0).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (listguess.get(0).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getRate())){
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem1Btn1MaskContent.setBackgroundResource(0);
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else {
                        ydzItem1Btn1Content.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.GONE);
                        ydzItem1Btn1Content.setText("押一返"+listguess.get(0).getQuestion_detail_list().get(0).getRate());
                        ydzItem1Btn1Layout.setEnabled(true);
                    }
                    ydzItem1Btn2Title.setText(listguess.get(0).getQuestion_detail_list().get(1).getTitle());
                    ydzItem1Btn2Pv.setText(listguess.get(0).getQuestion_detail_list().get(1).getBet_amount());
                    // Second bar of question one: 100 minus detail 1's percent, as in case 1.
                    oddsBar2.setProgress(100- Integer.parseInt(listguess.get(0).getQuestion_detail_list().get(1).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total()) && !listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total().equals("0")){
                        item1Btn2Money.setVisibility(View.VISIBLE);
                        item1Btn2Money.setText("已押"+listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (listguess.get(0).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getRate())){
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem1Btn2MaskContent.setBackgroundResource(0);
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else {
                        ydzItem1Btn2Content.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.GONE);
                        ydzItem1Btn2Content.setText("押一返"+listguess.get(0).getQuestion_detail_list().get(1).getRate());
                        ydzItem1Btn2Layout.setEnabled(true);
                    }
                    // Question index 1 fills row two, with oddsBar3 and oddsBar4 and the item2
                    // staked labels.
                    ydzTitle2.setText(listguess.get(1).getTitle());
                    ydzItem2Btn1Title.setText(listguess.get(1).getQuestion_detail_list().get(0).getTitle());
                    ydzItem2Btn1Pv.setText(listguess.get(1).getQuestion_detail_list().get(0).getBet_amount());
                    // The first option of question two takes its percent directly, like oddsBar1.
                    oddsBar3.setProgress(Integer.parseInt(listguess.get(1).getQuestion_detail_list().get(0).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getBet_amount_total()) && !listguess.get(1).getQuestion_detail_list().get(0).getBet_amount_total().equals("0")){
                        item2Btn1Money.setVisibility(View.VISIBLE);
                        item2Btn1Money.setText("已押"+listguess.get(1).getQuestion_detail_list().get(0).getBet_amount_total()+"豆");
                    }
                    // The same state order as row one applies to row two, using the yazItem2 mask
                    // texts.
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        yazItem2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem2Btn1MaskContent.setText("");
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem2Btn1MaskContent.setText("");
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else if (listguess.get(1).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem2Btn1MaskContent.setText("");
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getRate())){
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem2Btn1MaskContent.setBackgroundResource(0);
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else {
                        ydzItem2Btn1Content.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.GONE);
                        ydzItem2Btn1Content.setText("押一返"+listguess.get(1).getQuestion_detail_list().get(0).getRate());
                        ydzItem2Btn1Layout.setEnabled(true);
                    }
                    ydzItem2Btn2Title.setText(listguess.get(1).getQuestion_detail_list().get(1).getTitle());
                    ydzItem2Btn2Pv.setText(listguess.get(1).getQuestion_detail_list().get(1).getBet_amount());
                    // oddsBar4 shows 100 minus the second detail's percent of question two; "25"
                    // gives 75.
                    oddsBar4.setProgress(100- Integer.parseInt(listguess.get(1).getQuestion_detail_list().get(1).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getBet_amount_total()) && !listguess.get(1).getQuestion_detail_list().get(1).getBet_amount_total().equals("0")){
                        item2Btn2Money.setVisibility(View.VISIBLE);
                        item2Btn2Money.setText("已押"+listguess.get(1).getQuestion_detail_list().get(1).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        yazItem2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem2Btn2MaskContent.setText("");
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem2Btn2MaskContent.setText("");
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else if (listguess.get(1).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem2Btn2MaskContent.setText("");
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getRate())){
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem2Btn2MaskContent.setBackgroundResource(0);
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else {
                        ydzItem2Btn2Content.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.GONE);
                        ydzItem2Btn2Content.setText("押一返"+listguess.get(1).getQuestion_detail_list().get(1).getRate());
                        ydzItem2Btn2Layout.setEnabled(true);
                    }
                    break;
                // Three questions: all rows are shown. Rows one and two are filled as in case 2,
                // and question index 2 fills row three.
                case 3:
                    ydzItem1.setVisibility(View.VISIBLE);
                    ydzItem2.setVisibility(View.VISIBLE);
                    ydzItem3.setVisibility(View.VISIBLE);
                    ydzTitle.setText(listguess.get(0).getTitle());
                    ydzItem1Btn1Title.setText(listguess.get(0).getQuestion_detail_list().get(0).getTitle());
                    ydzItem1Btn1Pv.setText(listguess.get(0).getQuestion_detail_list().get(0).getBet_amount());
                    oddsBar1.setProgress(Integer.parseInt(listguess.get(0).getQuestion_detail_list().get(0).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total()) && !listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total().equals("0")){
                        item1Btn1Money.setVisibility(View.VISIBLE);
                        item1Btn1Money.setText("已押"+listguess.get(0).getQuestion_detail_list().get(0).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (listguess.get(0).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem1Btn1MaskContent.setText("");
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getRate())){
                        ydzItem1Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn1MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem1Btn1MaskContent.setBackgroundResource(0);
                        ydzItem1Btn1Layout.setEnabled(false);
                    }else {
                        ydzItem1Btn1Content.setVisibility(View.VISIBLE);
                        ydzItem1Btn1Mask.setVisibility(View.GONE);
                        ydzItem1Btn1Content.setText("押一返"+listguess.get(0).getQuestion_detail_list().get(0).getRate());
                        ydzItem1Btn1Layout.setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total()) && !listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total().equals("0")){
                        item1Btn2Money.setVisibility(View.VISIBLE);
                        item1Btn2Money.setText("已押"+listguess.get(0).getQuestion_detail_list().get(1).getBet_amount_total()+"豆");
                    }
                    ydzItem1Btn2Title.setText(listguess.get(0).getQuestion_detail_list().get(1).getTitle());
                    ydzItem1Btn2Pv.setText(listguess.get(0).getQuestion_detail_list().get(1).getBet_amount());
                    // Second bar of question one, 100 minus detail 1's percent, the same rule as
                    // the smaller cases.
                    oddsBar2.setProgress(100-Integer.parseInt(listguess.get(0).getQuestion_detail_list().get(1).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (listguess.get(0).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem1Btn2MaskContent.setText("");
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getRate())){
                        ydzItem1Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem1Btn2MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem1Btn2MaskContent.setBackgroundResource(0);
                        ydzItem1Btn2Layout.setEnabled(false);
                    }else {
                        ydzItem1Btn2Content.setVisibility(View.VISIBLE);
                        ydzItem1Btn2Mask.setVisibility(View.GONE);
                        ydzItem1Btn2Content.setText("押一返"+listguess.get(0).getQuestion_detail_list().get(1).getRate());
                        ydzItem1Btn2Layout.setEnabled(true);
                    }
                    ydzTitle2.setText(listguess.get(1).getTitle());
                    ydzItem2Btn1Title.setText(listguess.get(1).getQuestion_detail_list().get(0).getTitle());
                    ydzItem2Btn1Pv.setText(listguess.get(1).getQuestion_detail_list().get(0).getBet_amount());
                    oddsBar3.setProgress(Integer.parseInt(listguess.get(1).getQuestion_detail_list().get(0).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getBet_amount_total()) && !listguess.get(1).getQuestion_detail_list().get(0).getBet_amount_total().equals("0")){
                        item2Btn1Money.setVisibility(View.VISIBLE);
                        item2Btn1Money.setText("已押"+listguess.get(1).getQuestion_detail_list().get(0).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem2Btn1MaskContent.setText("");
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem2Btn1MaskContent.setText("");
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else if (listguess.get(1).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem2Btn1MaskContent.setText("");
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getRate())){
                        ydzItem2Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn1MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem2Btn1MaskContent.setBackgroundResource(0);
                        ydzItem2Btn1Layout.setEnabled(false);
                    }else {
                        ydzItem2Btn1Content.setVisibility(View.VISIBLE);
                        ydzItem2Btn1Mask.setVisibility(View.GONE);
                        ydzItem2Btn1Content.setText("押一返"+listguess.get(1).getQuestion_detail_list().get(0).getRate());
                        ydzItem2Btn1Layout.setEnabled(true);
                    }
                    ydzItem2Btn2Title.setText(listguess.get(1).getQuestion_detail_list().get(1).getTitle());
                    ydzItem2Btn2Pv.setText(listguess.get(1).getQuestion_detail_list().get(1).getBet_amount());
                    // oddsBar4 uses the complement rule for question two, as in case 2.
                    oddsBar4.setProgress(100-Integer.parseInt(listguess.get(1).getQuestion_detail_list().get(1).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getBet_amount_total()) && !listguess.get(1).getQuestion_detail_list().get(1).getBet_amount_total().equals("0")){
                        item2Btn2Money.setVisibility(View.VISIBLE);
                        item2Btn2Money.setText("已押"+listguess.get(1).getQuestion_detail_list().get(1).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem2Btn2MaskContent.setText("");
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem2Btn2MaskContent.setText("");
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else if (listguess.get(1).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem2Btn2MaskContent.setText("");
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getRate())){
                        ydzItem2Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem2Btn2MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem2Btn2MaskContent.setBackgroundResource(0);
                        ydzItem2Btn2Layout.setEnabled(false);
                    }else {
                        ydzItem2Btn2Content.setVisibility(View.VISIBLE);
                        ydzItem2Btn2Mask.setVisibility(View.GONE);
                        ydzItem2Btn2Content.setText("押一返"+listguess.get(1).getQuestion_detail_list().get(1).getRate());
                        ydzItem2Btn2Layout.setEnabled(true);
                    }
                    // Question index 2 feeds row three. Reaching case 3 means the list has exactly
                    // three entries, so this get succeeds.
                    ydzTitle3.setText(listguess.get(2).getTitle());
                    ydzItem3Btn1Title.setText(listguess.get(2).getQuestion_detail_list().get(0).getTitle());
                    ydzItem3Btn1Pv.setText(listguess.get(2).getQuestion_detail_list().get(0).getBet_amount());
                    // oddsBar5 takes the first option's percent of question three directly.
                    oddsBar5.setProgress(Integer.parseInt(listguess.get(2).getQuestion_detail_list().get(0).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getBet_amount_total()) && !listguess.get(2).getQuestion_detail_list().get(0).getBet_amount_total().equals("0")){
                        item3Btn1Money.setVisibility(View.VISIBLE);
                        item3Btn1Money.setText("已押"+listguess.get(2).getQuestion_detail_list().get(0).getBet_amount_total()+"豆");
                    }
                    if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getResult()) && listguess.get(2).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem3Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem3Btn1MaskContent.setText("");
                        ydzItem3Btn1Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getResult()) && listguess.get(2).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem3Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem3Btn1MaskContent.setText("");
                        ydzItem3Btn1Layout.setEnabled(false);
                    }else if (listguess.get(2).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        ydzItem3Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem3Btn1MaskContent.setText("");
                        ydzItem3Btn1Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getRate())){
                        ydzItem3Btn1Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn1Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn1MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem3Btn1MaskContent.setBackgroundResource(0);
                        ydzItem3Btn1Layout.setEnabled(false);
                    }else {
                        ydzItem3Btn1Content.setVisibility(View.VISIBLE);
                        ydzItem3Btn1Mask.setVisibility(View.GONE);
                        ydzItem3Btn1Content.setText("押一返"+listguess.get(2).getQuestion_detail_list().get(0).getRate());
                        ydzItem3Btn1Layout.setEnabled(true);
                    }
                    ydzItem3Btn2Title.setText(listguess.get(2).getQuestion_detail_list().get(1).getTitle());
                    ydzItem3Btn2Pv.setText(listguess.get(2).getQuestion_detail_list().get(1).getBet_amount());
                    // oddsBar6 shows 100 minus the second option's percent of question three.
                    oddsBar6.setProgress(100-Integer.parseInt(listguess.get(2).getQuestion_detail_list().get(1).getBetPercent()));
                    if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getBet_amount_total()) && !listguess.get(2).getQuestion_detail_list().get(1).getBet_amount_total().equals("0")){
                        item3Btn2Money.setVisibility(View.VISIBLE);
                        item3Btn2Money.setText("已押"+listguess.get(2).getQuestion_detail_list().get(1).getBet_amount_total()+"豆");
                    }
                    // Settled options in row three also call hideBetMoneyLabels, which clears the
                    // labels of rows one and two as well.
                    if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getResult()) && listguess.get(2).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        hideBetMoneyLabels();
                        ydzItem3Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        yazItem3Btn2MaskContent.setText("");
                        ydzItem3Btn2Layout.setEnabled(false);
                    }else if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getResult()) && listguess.get(2).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        hideBetMoneyLabels();
                        ydzItem3Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        yazItem3Btn2MaskContent.setText("");
                        ydzItem3Btn2Layout.setEnabled(false);
                    }else if (listguess.get(2).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        ydzItem3Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        yazItem3Btn2MaskContent.setText("");
                        ydzItem3Btn2Layout.setEnabled(false);
                    }else if (TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getRate())){
                        ydzItem3Btn2Content.setVisibility(View.INVISIBLE);
                        ydzItem3Btn2Mask.setVisibility(View.VISIBLE);
                        ydzItem3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        yazItem3Btn2MaskContent.setText("豆池已满，快去开盘吧");
                        yazItem3Btn2MaskContent.setBackgroundResource(0);
                        ydzItem3Btn2Layout.setEnabled(false);
                    }else {
                        ydzItem3Btn2Content.setVisibility(View.VISIBLE);
                        ydzItem3Btn2Mask.setVisibility(View.GONE);
                        ydzItem3Btn2Content.setText("押一返"+listguess.get(2).getQuestion_detail_list().get(1).getRate());
                        ydzItem3Btn2Layout.setEnabled(true);
                    }
                    break;
            }
        }
    }

    /**
     * Fills the kp tab from the same list, for one to three questions. For each option it sets the
     * title and then one state in this order: result SUCCESS, result FAIL, status LOCK, then the
     * odds text. Settled or locked options get a masked, disabled button and close all three
     * panels. Open options show 当前最高赔率 with a rate, or 当前无赔率 when that rate is empty.
     */
    public void bindKQuestions(ArrayList<Question_list> listguess) {
        if (listguess.size() > 0){
            switch (listguess.size()){
                case 1:
                    // Rows beyond the list size are hidden, as in the ydz tab.
                    kItem1.setVisibility(View.VISIBLE);
                    kItem2.setVisibility(View.GONE);
                    kItem3.setVisibility(View.GONE);
                    kTitle.setText(listguess.get(0).getTitle());
                    // Title, result and status of the first button come from detail 0. Its odds
                    // text, further down, reads detail 1.
                    item1Btn1Title.setText(listguess.get(0).getQuestion_detail_list().get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item1Btn1MaskContent.setText("");
                        item1Btn1Layout.setEnabled(false);
                        // Closes every open panel so that no odds box stays open beside a settled
                        // option. The kp flags are left as they are.
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item1Btn1MaskContent.setText("");
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(0).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getRate())){
                        // An open option hides the mask and stays enabled even with no rate. It
                        // can still be chosen, and bindKButtons then prefills the default "0.1".
                        item1Btn1Mask.setVisibility(View.GONE);
                        item1Btn1Pv.setText("当前无赔率");
                        item1Btn1Layout.setEnabled(true);
                    }else {
                        item1Btn1Mask.setVisibility(View.GONE);
                        item1Btn1Pv.setText("当前最高赔率"+listguess.get(0).getQuestion_detail_list().get(1).getRate());
                        item1Btn1Layout.setEnabled(true);
                    }
                    // The second button's title and state come from detail 1, and its odds text
                    // from detail 0.
                    item1Btn2Title.setText(listguess.get(0).getQuestion_detail_list().get(1).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setText("");
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item1Btn2MaskContent.setText("");
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(0).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getRate())){
                        item1Btn2Mask.setVisibility(View.GONE);
                        item1Btn2Pv.setText("当前无赔率");
                        item1Btn2Layout.setEnabled(true);
                    }else {
                        item1Btn2Mask.setVisibility(View.GONE);
                        item1Btn2Pv.setText("当前最高赔率"+listguess.get(0).getQuestion_detail_list().get(0).getRate());
                        item1Btn2Layout.setEnabled(true);
                    }
                    break;
                // Two questions: rows one and two are filled and row three hidden. Each option
                // follows the same order of states as in case 1.
                case 2:
                    kItem1.setVisibility(View.VISIBLE);
                    kItem2.setVisibility(View.VISIBLE);
                    kItem3.setVisibility(View.GONE);
                    kTitle.setText(listguess.get(0).getTitle());
                    item1Btn1Title.setText(listguess.get(0).getQuestion_detail_list().get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item1Btn1MaskContent.setText("");
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item1Btn1MaskContent.setText("");
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(0).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getRate())){
                        item1Btn1Mask.setVisibility(View.GONE);
                        item1Btn1Pv.setText("当前无赔率");
                        item1Btn1Layout.setEnabled(true);
                    }else {
                        item1Btn1Layout.setEnabled(true);
                        item1Btn1Mask.setVisibility(View.GONE);
                        item1Btn1Pv.setText("当前最高赔率"+listguess.get(0).getQuestion_detail_list().get(1).getRate());
                    }
                    item1Btn2Title.setText(listguess.get(0).getQuestion_detail_list().get(1).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setText("");
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item1Btn2MaskContent.setText("");
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(0).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getRate())){
                        item1Btn2Mask.setVisibility(View.GONE);
                        item1Btn2Pv.setText("当前无赔率");
                        item1Btn2Layout.setEnabled(true);
                    }else {
                        item1Btn2Layout.setEnabled(true);
                        item1Btn2Mask.setVisibility(View.GONE);
                        item1Btn2Pv.setText("当前最高赔率"+listguess.get(0).getQuestion_detail_list().get(0).getRate());
                    }
                    // Question index 1 fills row two's title, buttons and odds texts with the same
                    // crossed detail indices.
                    kTitleSecond.setText(listguess.get(1).getTitle());
                    item2Btn1Title.setText(listguess.get(1).getQuestion_detail_list().get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        item2Btn1Mask.setVisibility(View.VISIBLE);
                        item2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item2Btn1MaskContent.setText("");
                        item2Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        item2Btn1Mask.setVisibility(View.VISIBLE);
                        item2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item2Btn1MaskContent.setText("");
                        item2Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(1).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        item2Btn1Mask.setVisibility(View.VISIBLE);
                        item2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item2Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getRate())){
                        item2Btn1Mask.setVisibility(View.GONE);
                        item2Btn1Pv.setText("当前无赔率");
                        item2Btn1Layout.setEnabled(true);
                    }else {
                        item2Btn1Layout.setEnabled(true);
                        item2Btn1Mask.setVisibility(View.GONE);
                        item2Btn1Pv.setText("当前最高赔率"+listguess.get(1).getQuestion_detail_list().get(1).getRate());
                    }
                    item2Btn2Title.setText(listguess.get(1).getQuestion_detail_list().get(1).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        item2Btn2Mask.setVisibility(View.VISIBLE);
                        item2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item2Btn2MaskContent.setText("");
                        item2Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        item2Btn2Mask.setVisibility(View.VISIBLE);
                        item2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item2Btn2MaskContent.setText("");
                        item2Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(1).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        item2Btn2Mask.setVisibility(View.VISIBLE);
                        item2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item2Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getRate())){
                        item2Btn2Mask.setVisibility(View.GONE);
                        item2Btn2Pv.setText("当前无赔率");
                        item2Btn2Layout.setEnabled(true);
                    }else {
                        item2Btn2Layout.setEnabled(true);
                        item2Btn2Mask.setVisibility(View.GONE);
                        item2Btn2Pv.setText("当前最高赔率"+listguess.get(1).getQuestion_detail_list().get(0).getRate());
                    }
                    break;
                // Three questions: all three rows are filled, each with the same order of states
                // and crossed detail indices.
                case 3:
                    kItem1.setVisibility(View.VISIBLE);
                    kItem2.setVisibility(View.VISIBLE);
                    kItem3.setVisibility(View.VISIBLE);
                    kTitle.setText(listguess.get(0).getTitle());
                    item1Btn1Title.setText(listguess.get(0).getQuestion_detail_list().get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item1Btn1MaskContent.setText("");
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getResult()) && listguess.get(0).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item1Btn1MaskContent.setText("");
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(0).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        item1Btn1Mask.setVisibility(View.VISIBLE);
                        item1Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item1Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if ("".equals(listguess.get(0).getQuestion_detail_list().get(1).getRate())){
                        item1Btn1Mask.setVisibility(View.GONE);
                        item1Btn1Pv.setText("当前无赔率");
                        item1Btn1Layout.setEnabled(true);
                    }else {
                        item1Btn1Layout.setEnabled(true);
                        item1Btn1Mask.setVisibility(View.GONE);
                        item1Btn1Pv.setText("当前最高赔率"+listguess.get(0).getQuestion_detail_list().get(1).getRate());
                    }
                    item1Btn2Title.setText(listguess.get(0).getQuestion_detail_list().get(1).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item1Btn2MaskContent.setText("");
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(1).getResult()) && listguess.get(0).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item1Btn2MaskContent.setText("");
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(0).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        item1Btn2Mask.setVisibility(View.VISIBLE);
                        item1Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item1Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item1Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(0).getQuestion_detail_list().get(0).getRate())){
                        item1Btn2Mask.setVisibility(View.GONE);
                        item1Btn2Pv.setText("当前无赔率");
                        item1Btn2Layout.setEnabled(true);
                    }else {
                        item1Btn2Layout.setEnabled(true);
                        item1Btn2Mask.setVisibility(View.GONE);
                        item1Btn2Pv.setText("当前最高赔率"+listguess.get(0).getQuestion_detail_list().get(0).getRate());
                    }
                    // Row two of case 3 is filled exactly as in case 2.
                    kTitleSecond.setText(listguess.get(1).getTitle());
                    item2Btn1Title.setText(listguess.get(1).getQuestion_detail_list().get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        item2Btn1Mask.setVisibility(View.VISIBLE);
                        item2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item2Btn1MaskContent.setText("");
                        item2Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getResult()) && listguess.get(1).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        item2Btn1Mask.setVisibility(View.VISIBLE);
                        item2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item2Btn1MaskContent.setText("");
                        item2Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(1).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        item2Btn1Mask.setVisibility(View.VISIBLE);
                        item2Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item2Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getRate())){
                        item2Btn1Mask.setVisibility(View.GONE);
                        item2Btn1Pv.setText("当前无赔率");
                        item2Btn1Layout.setEnabled(true);
                    }else {
                        item2Btn1Layout.setEnabled(true);
                        item2Btn1Mask.setVisibility(View.GONE);
                        item2Btn1Pv.setText("当前最高赔率"+listguess.get(1).getQuestion_detail_list().get(1).getRate());
                    }
                    item2Btn2Title.setText(listguess.get(1).getQuestion_detail_list().get(1).getTitle());

                    if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        item2Btn2Mask.setVisibility(View.VISIBLE);
                        item2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item2Btn2MaskContent.setText("");
                        item2Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(1).getResult()) && listguess.get(1).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        item2Btn2Mask.setVisibility(View.VISIBLE);
                        item2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item2Btn2MaskContent.setText("");
                        item2Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(1).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        item2Btn2Mask.setVisibility(View.VISIBLE);
                        item2Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item2Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item2Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(1).getQuestion_detail_list().get(0).getRate())){
                        item2Btn2Mask.setVisibility(View.GONE);
                        item2Btn2Pv.setText("当前无赔率");
                        item2Btn2Layout.setEnabled(true);
                    }else {
                        item2Btn2Layout.setEnabled(true);
                        item2Btn2Mask.setVisibility(View.GONE);
                        item2Btn2Pv.setText("当前最高赔率"+listguess.get(1).getQuestion_detail_list().get(0).getRate());
                    }
                    // Question index 2 fills row three. The switch reaches this case only when the
                    // list has three entries.
                    kTitleThird.setText(listguess.get(2).getTitle());
                    item3Btn1Title.setText(listguess.get(2).getQuestion_detail_list().get(0).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getResult()) && listguess.get(2).getQuestion_detail_list().get(0).getResult().equals("SUCCESS")){
                        item3Btn1Mask.setVisibility(View.VISIBLE);
                        item3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item3Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item3Btn1MaskContent.setText("");
                        item3Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getResult()) && listguess.get(2).getQuestion_detail_list().get(0).getResult().equals("FAIL")){
                        item3Btn1Mask.setVisibility(View.VISIBLE);
                        item3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item3Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item3Btn1MaskContent.setText("");
                        item3Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(2).getQuestion_detail_list().get(0).getStatus().equals("LOCK")){
                        item3Btn1Mask.setVisibility(View.VISIBLE);
                        item3Btn1Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item3Btn1MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item3Btn1Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getRate())){
                        item3Btn1Mask.setVisibility(View.GONE);
                        item3Btn1Pv.setText("当前无赔率");
                        item3Btn1Layout.setEnabled(true);
                    }else {
                        item3Btn1Layout.setEnabled(true);
                        item3Btn1Mask.setVisibility(View.GONE);
                        item3Btn1Pv.setText("当前最高赔率"+listguess.get(2).getQuestion_detail_list().get(1).getRate());
                    }
                    item3Btn2Title.setText(listguess.get(2).getQuestion_detail_list().get(1).getTitle());
                    if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getResult()) && listguess.get(2).getQuestion_detail_list().get(1).getResult().equals("SUCCESS")){
                        item3Btn2Mask.setVisibility(View.VISIBLE);
                        item3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item3Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_s);
                        item3Btn2MaskContent.setText("");
                        item3Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (!TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(1).getResult()) && listguess.get(2).getQuestion_detail_list().get(1).getResult().equals("FAIL")){
                        item3Btn2Mask.setVisibility(View.VISIBLE);
                        item3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item3Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_f);
                        item3Btn2MaskContent.setText("");
                        item3Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (listguess.get(2).getQuestion_detail_list().get(1).getStatus().equals("LOCK")){
                        item3Btn2Mask.setVisibility(View.VISIBLE);
                        item3Btn2Mask.setBackgroundResource(R.mipmap.item_beans_mb);
                        item3Btn2MaskContent.setBackgroundResource(R.mipmap.ic_guess_fp);
                        item3Btn2Layout.setEnabled(false);
                        hideAllPanels();
                    }else if (TextUtils.isEmpty(listguess.get(2).getQuestion_detail_list().get(0).getRate())){
                        item3Btn2Mask.setVisibility(View.GONE);
                        item3Btn2Pv.setText("当前无赔率");
                        item3Btn2Layout.setEnabled(true);
                    }else {
                        item3Btn2Layout.setEnabled(true);
                        item3Btn2Mask.setVisibility(View.GONE);
                        item3Btn2Pv.setText("当前最高赔率"+listguess.get(2).getQuestion_detail_list().get(0).getRate());
                    }
                    break;
            }
        }
    }

    /**
     * Registers the receiver, then sets up the window: inflated content, WRAP_CONTENT size,
     * focusable and touchable, and a transparent background drawable. It then dims the current
     * activity to alpha 0.5 and adds a dismiss listener that restores 1.0.
     */
    private void setupPopup(Activity context) {

        resultReceiver = new GuessResultReceiver();
        IntentFilter i=new IntentFilter();
        i.addAction("pop");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33, so
        // older versions use the two-argument form. Both register on AppGlobals.currentActivity
        // with the "pop" filter.
        if (Build.VERSION.SDK_INT >= 33) {
            AppGlobals.currentActivity.registerReceiver(resultReceiver, i, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppGlobals.currentActivity.registerReceiver(resultReceiver, i);
        }


        // rootView comes from initView, which must have run before this call.
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // A transparent ColorDrawable gives the window a background without painting anything over
        // the content's edges.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        // The dim takes effect here, during construction, before the popup is shown.
        setWindowAlpha(context,0.5f);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity on whichever activity AppGlobals.currentActivity points to
                // at the moment of dismissal.
                setWindowAlpha(AppGlobals.currentActivity, 1.0f);
            }
        });
    }


    /**
     * Changes the window alpha of AppGlobals.currentActivity; the context parameter is not read.
     * The calls here pass 0.5 at construction and 1.0 on dismissal.
     */
    public void  setWindowAlpha(Context context, float alpha){
        WindowManager.LayoutParams params = AppGlobals.currentActivity.getWindow().getAttributes();
        // The attributes are read, changed and written back with setAttributes, which is how the
        // window picks up the new alpha.
        params.alpha=alpha;
        AppGlobals.currentActivity.getWindow().setAttributes(params);
    }


    /**
     * A non-static inner class, so it can update the popup's fields and views directly. A receiver
     * registered without a Handler runs onReceive on the main thread, where view updates are
     * allowed.
     */
    class GuessResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only "pop", so this test passes for every delivered intent. equals
            // would throw on a null action.
            if (intent.getAction().equals("pop")){
                // A missing res_code reads as -1, which matches no case and falls through to
                // default.
                int resCode = intent.getIntExtra("res_code", -1) ;
                switch (resCode){
                    case guessCreateCode:
                        // The list arrives as a Serializable extra under "guess_creat" and
                        // replaces questionList. Both tabs are then redrawn from it, and click
                        // handlers index the new list from their next tap.
                        questionList = (ArrayList<Question_list>) intent.getSerializableExtra("guess_creat");
                        LogUtil.debug("-=-=-==-listguess-=-==-=",questionList.size()+"");
                        bindYdzQuestions(questionList);
                        bindKQuestions(questionList);
                        break;
                    case accountNoteCode:
                        // Only the displayed text and pendingAccountNote change here. Prefixing ""
                        // turns a missing extra into the text "null".
                        pendingAccountNote = intent.getStringExtra("account_note");
                        accountNoteText.setText(""+pendingAccountNote);
                        break;
                    case betCode:
                        // betCode replaces accountNote and its text. When a money extra is
                        // present, it shows 已押<money>豆 under the option recorded in
                        // selectedBetType. With type -1, no case matches and no label changes.
                        accountNote = intent.getStringExtra("account_note");
                        accountNoteText.setText(accountNote);
                        if (!TextUtils.isEmpty(intent.getStringExtra("money"))){
                            switch (selectedBetType){
                                // Types 1 to 6 map to the labels in the order set in
                                // bindBetTypeClicks: question one's two options, then question
                                // two's, then question three's.
                                case 1:
                                    item1Btn1Money.setVisibility(View.VISIBLE);
                                    item1Btn1Money.setText("已押"+intent.getStringExtra("money")+"豆");
                                    break;
                                case 2:
                                    item1Btn2Money.setVisibility(View.VISIBLE);
                                    item1Btn2Money.setText("已押"+intent.getStringExtra("money")+"豆");
                                    break;
                                case 3:
                                    item2Btn1Money.setVisibility(View.VISIBLE);
                                    item2Btn1Money.setText("已押"+intent.getStringExtra("money")+"豆");
                                    break;
                                case 4:
                                    item2Btn2Money.setVisibility(View.VISIBLE);
                                    item2Btn2Money.setText("已押"+intent.getStringExtra("money")+"豆");
                                    break;
                                case 5:
                                    item3Btn1Money.setVisibility(View.VISIBLE);
                                    item3Btn1Money.setText("已押"+intent.getStringExtra("money")+"豆");
                                    break;
                                case 6:
                                    item3Btn2Money.setVisibility(View.VISIBLE);
                                    item3Btn2Money.setText("已押"+intent.getStringExtra("money")+"豆");
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
