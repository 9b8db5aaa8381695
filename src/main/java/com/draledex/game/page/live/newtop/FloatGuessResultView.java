/*
 * Shows a floating guess panel with up to three fixed question rows, each offering two options,
 * and submits the chosen answers. setDataLockGuessInfo fills the rows, hides the unused ones and
 * binds the option clicks. The clicks mark the tapped option with the ic_red image and record
 * SUCCESS/FAIL per detail id in answerMap. The confirm button serializes answerMap to JSON, checks
 * that every visible row has a choice, passes guessId and the JSON to the LiveTopView, then resets
 * and hides the panel. showPanel and hidePanel use a showing flag so the view is added to or
 * removed from the window at most once in a row.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.Question_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatGuessResultView extends BaseFloatingView {
    public LinearLayout rootLayout;
    public ImageView dismissView;
    public TextView confirmView;
    /**
     * Row containers: each itemN layout holds question N, and btn1/btn2 are its two tappable
     * options.
     */
    public LinearLayout item1Layout,item1Btn1Layout,item1Btn2Layout;
    public LinearLayout item2Layout,item2Btn1Layout,item2Btn2Layout;
    public LinearLayout item3Layout,item3Btn1Layout,item3Btn2Layout;

    public ImageView item1Btn1Image,item1Btn2Image;
    public ImageView item2Btn1Image,item2Btn2Image;
    public ImageView item3Btn1Image,item3Btn2Image;

    public TextView item1Title,item2Title,item3Title;
    public TextView item1Btn1Title,item1Btn2Title;
    public TextView item2Btn1Title,item2Btn2Title;
    public TextView item3Btn1Title,item3Btn2Title;

    /**
     * Keys are option detail ids turned into strings, and values are "SUCCESS" or "FAIL". An
     * answered question therefore contributes two entries.
     */
    public Map<String, String> answerMap = new HashMap<>();

    /**
     * Set on each confirm tap, even when validation then fails.
     */
    public String resultJson = "";
    public String guessId;

    /**
     * -1 means the row has no choice yet. The click handlers set 1 for either option, so these
     * only record that a choice was made, not which one.
     */
    public int selectedChoice1 = -1;
    public int selectedChoice2 = -1;
    public int selectedChoice3 = -1;

    /**
     * Tracks whether the view is currently attached, so showPanel and hidePanel stay idempotent.
     */
    private boolean showing = false;
    private LiveTopView listener;
    /**
     * After setDataLockGuessInfo this is the caller's list object itself, not a copy.
     */
    public ArrayList<Question_list> questionList = new ArrayList<>();

    /**
     * Package-visible size applied to the root layout when the device turns to landscape.
     */
    int landscapeWidth;
    int landscapeHeight;
    private int screenWidth;
    private int screenHeight;

    /**
     * Inflates resId into this view, so that layout must contain every id looked up below.
     * liveTopView receives the submitted answers and the title and clear calls.
     */
    public FloatGuessResultView(final Context context, int resId, final LiveTopView liveTopView) {
        super(context);
        this.listener = liveTopView;
        View.inflate(context,resId, this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_guess);
        dismissView = (ImageView) findViewById(R.id.iv_dismiss);
        confirmView = (TextView) findViewById(R.id.tv_ok);


        item1Layout = (LinearLayout) findViewById(R.id.ll_item1);
        item1Btn1Layout = (LinearLayout) findViewById(R.id.ll_item1_btn1);
        item1Btn2Layout = (LinearLayout) findViewById(R.id.ll_item1_btn2);

        item2Layout = (LinearLayout) findViewById(R.id.ll_item2);
        item2Btn1Layout = (LinearLayout) findViewById(R.id.ll_item2_btn1);
        item2Btn2Layout = (LinearLayout) findViewById(R.id.ll_item2_btn2);

        item3Layout = (LinearLayout) findViewById(R.id.ll_item3);
        item3Btn1Layout = (LinearLayout) findViewById(R.id.ll_item3_btn1);
        item3Btn2Layout = (LinearLayout) findViewById(R.id.ll_item3_btn2);

        item1Btn1Image = (ImageView) findViewById(R.id.iv_item1_btn1);
        item1Btn2Image = (ImageView) findViewById(R.id.iv_item1_btn2);

        item2Btn1Image = (ImageView) findViewById(R.id.iv_item2_btn1);
        item2Btn2Image = (ImageView) findViewById(R.id.iv_item2_btn2);

        item3Btn1Image = (ImageView) findViewById(R.id.iv_item3_btn1);
        item3Btn2Image = (ImageView) findViewById(R.id.iv_item3_btn2);

        item1Title = (TextView) findViewById(R.id.tv_item1_title);
        item2Title = (TextView) findViewById(R.id.tv_item2_title);
        item3Title = (TextView) findViewById(R.id.tv_item3_title);
        item1Btn1Title = (TextView) findViewById(R.id.tv_item1_btn1_title);
        item1Btn2Title = (TextView) findViewById(R.id.tv_item1_btn2_title);

        item2Btn1Title = (TextView) findViewById(R.id.tv_item2_btn1_title);
        item2Btn2Title = (TextView) findViewById(R.id.tv_item2_btn2_title);

        item3Btn1Title = (TextView) findViewById(R.id.tv_item3_btn1_title);
        item3Btn2Title = (TextView) findViewById(R.id.tv_item3_btn2_title);


        // Dismiss only detaches the panel. Selections, answers and texts remain for the next
        // showPanel.
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatGuessResultView.this.hidePanel();
            }
        });






        // Validates according to how many questions were loaded. Sizes other than 1 to 3 match no
        // case, so the tap does nothing beyond computing resultJson.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // For example, choosing option 2 of a question whose details have ids 11 and 12
                // gives a JSON object mapping "12" to SUCCESS and "11" to FAIL. HashMap gives no
                // key order.
                resultJson = gson.toJson(answerMap).toString();
                LogUtil.debug("====jsonstr====", resultJson);
                switch (questionList.size()){
                    case 1:
                        if (selectedChoice1 ==-1){
                            ToastUtils.show(AppGlobals.currentActivity,"请完成竞猜结果项的选择");
                        }else {
                            if (TextUtils.isEmpty(guessId)){
                                ToastUtils.show(AppGlobals.currentActivity,"数据加载出错，请重试！");
                            }else {
                                // On success the answers go out first, then resetAll clears the
                                // rows and the map, and only then is the panel removed.
                                liveTopView.showUserInfo(guessId,resultJson);
                                resetAll();
                                hidePanel();
                            }
                        }
                        break;
                    case 2:
                        if (selectedChoice1 ==-1||selectedChoice2 ==-1){
                            ToastUtils.show(AppGlobals.currentActivity,"请完成竞猜结果项的选择");
                        }else {
                            liveTopView.showUserInfo(guessId,resultJson);
                            resetAll();
                            hidePanel();

                        }
                        break;
                    case 3:
                        if (selectedChoice1 ==-1||selectedChoice2 ==-1|| selectedChoice3 ==-1){
                            ToastUtils.show(AppGlobals.currentActivity,"请完成竞猜结果项的选择");
                        }else {
                            liveTopView.showUserInfo(guessId,resultJson);
                            resetAll();
                            hidePanel();

                        }
                        break;
                }

            }
        });

    }




    /**
     * Returns the panel to its empty state: all rows visible, selection flags at -1, marker images
     * unselected, texts blank, and the confirm label restored. Because clearSelections runs first,
     * LiveTopView.onClear is called before showTitle("create").
     */
    public void resetAll() {
        clearSelections();
        item2Layout.setVisibility(View.VISIBLE);
        item3Layout.setVisibility(View.VISIBLE);
        item1Layout.setVisibility(View.VISIBLE);
        // Runs after listener.onClear() in clearSelections, so the listener sees clear and then
        // the "create" title.
        listener.showTitle("create");

        item1Btn1Image.setImageResource(R.mipmap.ic_wite);
        item1Btn2Image.setImageResource(R.mipmap.ic_wite);
        selectedChoice1 = -1;
        item1Title.setText("");
        item1Btn1Title.setText("");
        item1Btn2Title.setText("");


        item2Btn1Image.setImageResource(R.mipmap.ic_wite);
        item2Btn2Image.setImageResource(R.mipmap.ic_wite);
        selectedChoice2 = -1;
        item2Title.setText("");
        item2Btn1Title.setText("");
        item2Btn2Title.setText("");


        item3Btn1Image.setImageResource(R.mipmap.ic_wite);
        item3Btn2Image.setImageResource(R.mipmap.ic_wite);
        selectedChoice3 = -1;
        item3Title.setText("");
        item3Btn1Title.setText("");
        item3Btn2Title.setText("");


        // Repeats the clears from clearSelections. Both calls empty the list object the caller
        // passed to setDataLockGuessInfo, because it is held by reference.
        answerMap.clear();
        questionList.clear();
        confirmView.setText("确定");
    }

    /**
     * Makes all rows and the confirm button visible again and drops the loaded questions and
     * answers, then tells the listener to clear. The selection flags and marker images are left
     * unchanged.
     */
    public void clearSelections() {
        item1Layout.setVisibility(View.VISIBLE);
        item2Layout.setVisibility(View.VISIBLE);
        item3Layout.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        questionList.clear();
        answerMap.clear();
        listener.onClear();
    }

    /**
     * Expects 1 to 3 questions, each with at least two entries in its detail list, because indices
     * 0 and 1 are read directly. A row is hidden only when the list is shorter than it, and
     * nothing here makes rows visible again, so clearSelections or resetAll must run before
     * reusing the panel with more questions. An empty list binds the listeners and shows nothing
     * new.
     */
    public void setDataLockGuessInfo(final ArrayList<Question_list> questionList) {
        this.questionList = questionList;
        // The listeners capture this list. A row's click reads questionList.get(rowIndex), so
        // tapping a row beyond the list size would index past its end.
        bindClickListeners(this.questionList);
        if (this.questionList.size()>0){
            switch (this.questionList.size()){
                case 1:
                    // With one question, rows 2 and 3 are hidden so that only row 1 can be
                    // answered.
                    item2Layout.setVisibility(View.GONE);
                    item3Layout.setVisibility(View.GONE);
                    item1Title.setText(this.questionList.get(0).getTitle());
                    item1Btn1Title.setText(this.questionList.get(0).getQuestion_detail_list().get(0).getTitle());
                    item1Btn2Title.setText(this.questionList.get(0).getQuestion_detail_list().get(1).getTitle());
                    break;
                case 2:
                    item3Layout.setVisibility(View.GONE);
                    item1Title.setText(this.questionList.get(0).getTitle());
                    item1Btn1Title.setText(this.questionList.get(0).getQuestion_detail_list().get(0).getTitle());
                    item1Btn2Title.setText(this.questionList.get(0).getQuestion_detail_list().get(1).getTitle());

                    item2Title.setText(this.questionList.get(1).getTitle());
                    item2Btn1Title.setText(this.questionList.get(1).getQuestion_detail_list().get(0).getTitle());
                    item2Btn2Title.setText(this.questionList.get(1).getQuestion_detail_list().get(1).getTitle());
                    break;
                case 3:
                    item1Title.setText(this.questionList.get(0).getTitle());
                    item1Btn1Title.setText(this.questionList.get(0).getQuestion_detail_list().get(0).getTitle());
                    item1Btn2Title.setText(this.questionList.get(0).getQuestion_detail_list().get(1).getTitle());

                    item2Title.setText(this.questionList.get(1).getTitle());
                    item2Btn1Title.setText(this.questionList.get(1).getQuestion_detail_list().get(0).getTitle());
                    item2Btn2Title.setText(this.questionList.get(1).getQuestion_detail_list().get(1).getTitle());

                    item3Title.setText(this.questionList.get(2).getTitle());
                    item3Btn1Title.setText(this.questionList.get(2).getQuestion_detail_list().get(0).getTitle());
                    item3Btn2Title.setText(this.questionList.get(2).getQuestion_detail_list().get(1).getTitle());
                    break;
            }
        }
    }

    /**
     * Each option tap sets the row's flag, returns both of that row's markers to unselected and
     * marks the tapped one. It then writes both of the question's detail ids, the tapped one as
     * SUCCESS and the other as FAIL, so switching options overwrites the earlier pair.
     */
    private void bindClickListeners(final ArrayList<Question_list> questionList) {
        item1Btn1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons store 1, so confirm can only tell whether a choice exists.
                selectedChoice1 = 1;
                resetItem1Images();
                item1Btn1Image.setImageResource(R.mipmap.ic_red);
                // The empty-string concatenation turns the detail id into the String key that
                // answerMap needs.
                answerMap.put(""+questionList.get(0).getQuestion_detail_list().get(0).getQuestion_detail_id(), "SUCCESS");
                answerMap.put(""+questionList.get(0).getQuestion_detail_list().get(1).getQuestion_detail_id(), "FAIL");
            }
        });
        item1Btn2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChoice1 = 1;
                resetItem1Images();
                item1Btn2Image.setImageResource(R.mipmap.ic_red);
                answerMap.put(""+questionList.get(0).getQuestion_detail_list().get(1).getQuestion_detail_id(), "SUCCESS");
                answerMap.put(""+questionList.get(0).getQuestion_detail_list().get(0).getQuestion_detail_id(), "FAIL");

            }
        });
        item2Btn1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChoice2 = 1;
                resetItem2Images();
                item2Btn1Image.setImageResource(R.mipmap.ic_red);
                answerMap.put(""+questionList.get(1).getQuestion_detail_list().get(0).getQuestion_detail_id(), "SUCCESS");
                answerMap.put(""+questionList.get(1).getQuestion_detail_list().get(1).getQuestion_detail_id(), "FAIL");
            }
        });
        item2Btn2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChoice2 = 1;
                resetItem2Images();
                item2Btn2Image.setImageResource(R.mipmap.ic_red);
                answerMap.put(""+questionList.get(1).getQuestion_detail_list().get(1).getQuestion_detail_id(), "SUCCESS");
                answerMap.put(""+questionList.get(1).getQuestion_detail_list().get(0).getQuestion_detail_id(), "FAIL");
            }
        });
        item3Btn1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChoice3 = 1;
                resetItem3Images();
                item3Btn1Image.setImageResource(R.mipmap.ic_red);
                answerMap.put(""+questionList.get(2).getQuestion_detail_list().get(0).getQuestion_detail_id(), "SUCCESS");
                answerMap.put(""+questionList.get(2).getQuestion_detail_list().get(1).getQuestion_detail_id(), "FAIL");
            }
        });
        item3Btn2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChoice3 = 1;
                resetItem3Images();
                item3Btn2Image.setImageResource(R.mipmap.ic_red);
                answerMap.put(""+questionList.get(2).getQuestion_detail_list().get(1).getQuestion_detail_id(), "SUCCESS");
                answerMap.put(""+questionList.get(2).getQuestion_detail_list().get(0).getQuestion_detail_id(), "FAIL");
            }
        });
    }

    /**
     * Calls addToWindow only on the transition from hidden to shown, so repeated calls do not
     * attach the view twice.
     */
    public void showPanel(){
        if (!showing){
            super.addToWindow(this);
        }
        showing = true;
    }

    /**
     * Calls removeFromWindow only when the panel is attached. The flag is cleared in either case.
     */
    public void hidePanel(){
        if (showing){
            super.removeFromWindow();
        }
        showing = false;
    }

    /**
     * Sets both of row 1's markers to the unselected image before a click marks the chosen one.
     * The next two methods do the same for rows 2 and 3.
     */
    public void resetItem1Images(){
        item1Btn1Image.setImageResource(R.mipmap.ic_wite);
        item1Btn2Image.setImageResource(R.mipmap.ic_wite);
    }
    public void resetItem2Images(){
        item2Btn1Image.setImageResource(R.mipmap.ic_wite);
        item2Btn2Image.setImageResource(R.mipmap.ic_wite);
    }
    public void resetItem3Images(){
        item3Btn1Image.setImageResource(R.mipmap.ic_wite);
        item3Btn2Image.setImageResource(R.mipmap.ic_wite);
    }

    /**
     * Resizes the root layout on rotation. Portrait fills the current display, and landscape uses
     * the stored landscape size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        // windowManager comes from BaseFloatingView. The metrics are read after super has handled
        // the new configuration, so they reflect the new orientation.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                rootLayout.getLayoutParams().width = screenWidth;
                rootLayout.getLayoutParams().height = screenHeight;

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // The layout params object is changed in place, and no new params are set on
                // rootLayout.
                rootLayout.getLayoutParams().width = landscapeWidth;
                rootLayout.getLayoutParams().height = landscapeHeight;

                break;
        }
    }
}
