/*
 * Builds a floating form for up to three guess rows, each with a question and two outcome texts,
 * and then closes ("封盘") the guess once it exists. The confirm button's text acts as the mode. In
 * "确定" mode a click validates the rows, packs the titled ones into CreationGuessBean objects,
 * hands them to LiveTopView.showGuessList, switches the button to "封盘" and hides. In "封盘" mode a
 * click passes guessId to showNotice. setCreatGuessInfo fills the rows from existing questions,
 * and reset restores an empty three-row form.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_detail_list;
import com.draledex.game.widget.guess.Question_list;

import java.util.ArrayList;

public class FloatGuessSetView extends BaseFloatingView {
    //竞猜内容变量声明
    public LinearLayout guessLayout;
    public ImageView dismissView;
    public EditText item1Content;
    public EditText item1Just;
    public EditText item1Against;
    public EditText item2Content;
    public EditText item2Just;
    public EditText item2Against;
    public EditText item3Content;
    public EditText item3Just;
    public EditText item3Against;
    public TextView okButton;
    public LinearLayout item1Layout;
    public LinearLayout item2Layout;
    public LinearLayout item3Layout;
    /**
     * True from show() until dismiss(); it is checked so the view is added to the window only when
     * detached and removed only when attached.
     */
    private boolean showing = false;
    /**
     * Last bean built by collectBeans; it is replaced for each titled row, so after a collect it
     * holds the last titled row.
     */
    public CreationGuessBean currentBean;
    /**
     * Accumulates beans between collectBeans and clearBeans; the confirm handler passes this same
     * list instance to showGuessList and clears it in the same click.
     */
    public ArrayList<CreationGuessBean> creationBeans = new ArrayList<>();
    public ArrayList<Question_list> questionList = new ArrayList<>();
    /**
     * Set from outside this class; the 封盘 branch refuses to proceed while it is null or empty.
     */
    public String guessId;
    private LiveTopView callback;

    //获取屏幕信息
    private int screenWidth;
    private int screenHeight;

    //横屏时的宽高
    int landscapeWidth;
    int landscapeHeight;

    public FloatGuessSetView(Context context, int layoutId, LiveTopView callback) {
        super(context);

        // notFocusable is inherited from BaseFloatingView; this view sets it to false, unlike the
        // other floating views here, and its form holds EditText fields that take typed input.
        notFocusable = false;
        this.callback = callback;
        // Inflates the layout into this view, so the findViewById lookups below must come after
        // it.
        View.inflate(context, layoutId, this);

        //竞猜内容绑定
        guessLayout = (LinearLayout) findViewById(R.id.ll_guess);
        dismissView = (ImageView) findViewById(R.id.iv_dismiss);
        item1Content = (EditText) findViewById(R.id.et_item1_content);
        item1Just = (EditText) findViewById(R.id.et_item1_just);
        item1Against = (EditText) findViewById(R.id.et_item1_against);
        item2Content = (EditText) findViewById(R.id.et_item2_content);
        item2Just = (EditText) findViewById(R.id.et_item2_just);
        item2Against = (EditText) findViewById(R.id.et_item2_against);
        item3Content = (EditText) findViewById(R.id.et_item3_content);
        item3Just = (EditText) findViewById(R.id.et_item3_just);
        item3Against = (EditText) findViewById(R.id.et_item3_against);
        okButton = (TextView) findViewById(R.id.tv_ok);
        item1Layout = (LinearLayout) findViewById(R.id.ll_item1);
        item2Layout = (LinearLayout) findViewById(R.id.ll_item2);
        item3Layout = (LinearLayout) findViewById(R.id.ll_item3);

        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's text doubles as the mode: 确定 creates the guess, 封盘 closes it, and
                // any other text makes the click do nothing.
                if (okButton.getText().toString().equals("确定")) {
                    // At least one row needs a title; rows with an empty title are skipped by the
                    // checks and by collectBeans.
                    if (TextUtils.isEmpty(item1Content.getText().toString())
                            && TextUtils.isEmpty(item2Content.getText().toString())
                            && TextUtils.isEmpty(item3Content.getText().toString())) {
                        ToastUtils.showToast(AppGlobals.currentActivity, "请至少填写一项竞猜！");
                    } else if (!checkAllItems()) {

                    } else {
                        // Beans are collected and handed to showGuessList before clearBeans
                        // empties the list, and the button switches to 封盘 so the next click closes
                        // the guess.
                        collectBeans();
                        callback.showGuessList(creationBeans);
                        okButton.setText("封盘");
                        clearBeans();
                        dismiss();
                    }

                } else if (okButton.getText().toString().equals("封盘")) {

                    // Without a guessId the close notice cannot be sent, so the user is told to
                    // recreate the room and the view stays open.
                    if (TextUtils.isEmpty(guessId)) {
                        ToastUtils.showToast(AppGlobals.currentActivity, "数据加载出错，请重新创建房间！");
                    } else {
                        callback.showNotice(guessId);
                        dismiss();

                    }
                }
            }
        });
    }


    /**
     * Makes all three rows and the button visible again, blanks every field, empties questionList
     * and the bean list, and notifies the callback through onClear; the button's text is not
     * touched here.
     */
    public void reset() {
        item1Layout.setVisibility(VISIBLE);
        item2Layout.setVisibility(VISIBLE);
        item3Layout.setVisibility(VISIBLE);
        okButton.setVisibility(VISIBLE);
        item1Content.setText("");
        item1Just.setText("");
        item1Against.setText("");
        item2Content.setText("");
        item2Just.setText("");
        item2Against.setText("");
        item3Content.setText("");
        item3Just.setText("");
        item3Against.setText("");
        questionList.clear();
        callback.onClear();
        clearBeans();
    }

    /**
     * Fills the rows from existing questions and switches the button to 封盘. Row k takes question
     * k's title plus the titles of its detail entries 0 and 1, so each question needs at least two
     * details. Rows beyond the list size are hidden: with 2 questions, rows 1 and 2 are filled and
     * row 3 is set GONE. Sizes above 3 match no case, so only the button text changes. The
     * parameter shadows the questionList field, which is not updated.
     */
    public void setCreatGuessInfo(ArrayList<Question_list> questionList) {
        if (questionList.size() > 0) {
            okButton.setText("封盘");
            switch (questionList.size()) {
                case 1:
                    item1Content.setText(questionList.get(0).getTitle());
                    item1Just.setText(((Question_detail_list) questionList.get(0).getQuestion_detail_list().get(0)).getTitle());
                    item1Against.setText(((Question_detail_list) questionList.get(0).getQuestion_detail_list().get(1)).getTitle());
                    item2Layout.setVisibility(GONE);
                    item3Layout.setVisibility(GONE);
                    break;
                case 2:
                    item1Content.setText(questionList.get(0).getTitle());
                    item1Just.setText(((Question_detail_list) questionList.get(0).getQuestion_detail_list().get(0)).getTitle());
                    item1Against.setText(((Question_detail_list) questionList.get(0).getQuestion_detail_list().get(1)).getTitle());
                    item2Content.setText(questionList.get(1).getTitle());
                    item2Just.setText(((Question_detail_list) questionList.get(1).getQuestion_detail_list().get(0)).getTitle());
                    item2Against.setText(((Question_detail_list) questionList.get(1).getQuestion_detail_list().get(1)).getTitle());
                    item3Layout.setVisibility(GONE);
                    break;
                case 3:
                    item1Content.setText(questionList.get(0).getTitle());
                    item1Just.setText(((Question_detail_list) questionList.get(0).getQuestion_detail_list().get(0)).getTitle());
                    item1Against.setText(((Question_detail_list) questionList.get(0).getQuestion_detail_list().get(1)).getTitle());
                    item2Content.setText(questionList.get(1).getTitle());
                    item2Just.setText(((Question_detail_list) questionList.get(1).getQuestion_detail_list().get(0)).getTitle());
                    item2Against.setText(((Question_detail_list) questionList.get(1).getQuestion_detail_list().get(1)).getTitle());
                    item3Content.setText(questionList.get(2).getTitle());
                    item3Just.setText(((Question_detail_list) questionList.get(2).getQuestion_detail_list().get(0)).getTitle());
                    item3Against.setText(((Question_detail_list) questionList.get(2).getQuestion_detail_list().get(1)).getTitle());
                    break;
            }

        } else {
            // An empty list only makes all rows and the button visible; the field contents and the
            // button text stay as they were.
            item1Layout.setVisibility(VISIBLE);
            item2Layout.setVisibility(VISIBLE);
            item3Layout.setVisibility(VISIBLE);
            okButton.setVisibility(VISIBLE);

        }

    }

    /**
     * Appends one bean per row with a non-empty title, in row order, with the row's two outcome
     * texts as its detail titles; if rows 1 and 3 are filled, beans for row 1 then row 3 are
     * added. It does not clear first, so the list grows unless clearBeans runs between calls.
     */
    public void collectBeans() {


        if (!TextUtils.isEmpty(item1Content.getText().toString())) {
            String[] titles = new String[2];
            titles[0] = item1Just.getText().toString();
            titles[1] = item1Against.getText().toString();
            currentBean = new CreationGuessBean();
            currentBean.setTitle(item1Content.getText().toString());
            currentBean.setDetailTitle(titles);
            creationBeans.add(currentBean);
        }
        if (!TextUtils.isEmpty(item2Content.getText().toString())) {
            String[] titles = new String[2];
            titles[0] = item2Just.getText().toString();
            titles[1] = item2Against.getText().toString();
            currentBean = new CreationGuessBean();
            currentBean.setTitle(item2Content.getText().toString());
            currentBean.setDetailTitle(titles);
            creationBeans.add(currentBean);
        }
        if (!TextUtils.isEmpty(item3Content.getText().toString())) {
            String[] titles = new String[2];
            titles[0] = item3Just.getText().toString();
            titles[1] = item3Against.getText().toString();
            currentBean = new CreationGuessBean();
            currentBean.setTitle(item3Content.getText().toString());
            currentBean.setDetailTitle(titles);
            creationBeans.add(currentBean);
        }
    }

    /**
     * True when the row's title is empty or both outcomes are filled; a titled row missing either
     * outcome shows a toast and returns false. checkItem2 and checkItem3 apply the same rule to
     * rows 2 and 3.
     */
    public boolean checkItem1() {
        boolean result = true;
        if (!TextUtils.isEmpty(item1Content.getText().toString())) {
            if (TextUtils.isEmpty(item1Just.getText().toString()) || TextUtils.isEmpty(item1Against.getText().toString())) {
                result = false;
                ToastUtils.showToast(context, "请填写完整胜利条件");
            }
        }
        return result;
    }

    public boolean checkItem2() {
        boolean result = true;
        if (!TextUtils.isEmpty(item2Content.getText().toString())) {
            if (TextUtils.isEmpty(item2Just.getText().toString()) || TextUtils.isEmpty(item2Against.getText().toString())) {
                result = false;
                ToastUtils.showToast(context, "请填写完整胜利条件");
            }
        }
        return result;
    }

    public boolean checkItem3() {
        boolean result = true;
        if (!TextUtils.isEmpty(item3Content.getText().toString())) {
            if (TextUtils.isEmpty(item3Just.getText().toString()) || TextUtils.isEmpty(item3Against.getText().toString())) {
                result = false;
                ToastUtils.showToast(context, "请填写完整胜利条件");
            }
        }
        return result;
    }

    public boolean checkAllItems() {
        boolean result = true;
        // The || chain stops at the first failure and checks rows in the order 1, 3, 2. If row 3
        // lacks an outcome, checkItem1 passes, checkItem3 toasts and fails, checkItem2 is never
        // called, and this method then shows the same message a second time.
        if (!checkItem1() || !checkItem3() || !checkItem2()) {
            result = false;
            ToastUtils.showToast(context, "请填写完整胜利条件");
        }
        return result;
    }

    public void clearBeans() {

        // Removes from the last index down, so no remaining element shifts during the loop; the
        // list ends empty.
        for (int i = creationBeans.size() - 1; i >= 0; i--) {
            creationBeans.remove(i);
        }
    }

    /**
     * Adds to the window only when not already showing, so repeated calls attach the view once.
     */
    public void show() {
        if (!showing)
            super.addToWindow(this);
        showing = true;
    }

    /**
     * Removes from the window only when showing, so calling dismiss on a hidden view has no
     * effect.
     */
    public void dismiss() {
        if (showing)
            super.removeFromWindow();
        showing = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reads the current display size into screenWidth and screenHeight. Landscape applies the
        // stored landscape size to guessLayout, portrait makes it the full display size, and other
        // orientations leave its params unchanged.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        switch (newConfig.orientation) {
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                guessLayout.getLayoutParams().width = landscapeWidth;
                guessLayout.getLayoutParams().height = landscapeHeight;
                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                guessLayout.getLayoutParams().width = screenWidth;
                guessLayout.getLayoutParams().height = screenHeight;
                break;
        }

    }

}
