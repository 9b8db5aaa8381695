/*
 * Shows a floating guess panel whose questions appear as rows of a ListView, each with two
 * options, and submits the chosen answers. setDataLockGuessInfo stores the questions, clears
 * earlier answers and binds the inner ResultAdapter. Option taps in the adapter rows write
 * answerMap, with detail id to SUCCESS/FAIL, and selectedMap, with row position to true. The
 * confirm button checks that every row has an entry in selectedMap and that guessId is set, then
 * sends guessId and the JSON of answerMap to the LiveTopView, clears state and hides the panel.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.Question_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatGuessResultView_new extends BaseFloatingView {
    public LinearLayout rootLayout;
    private boolean showing = false;
    private LiveTopView listener;
    public ArrayList<Question_list> questionList = new ArrayList<>();
    int landscapeWidth;
    int landscapeHeight;
    private int screenWidth;
    private int screenHeight;
    private ResultAdapter adapter;
    public String resultJson = "";
    private ListView resultList;
    public Map<String, String> answerMap = new HashMap<>();
    /**
     * One entry per answered row position. Its size is compared with the question count on
     * confirm.
     */
    public Map<Integer,Boolean> selectedMap = new HashMap<>();
    private TextView confirmView;
    private ImageView dismissView;
    public String guessId;

    /**
     * The inflated resId layout must provide ll_guess, guess_result_list, tv_ok and iv_dismiss.
     */
    public FloatGuessResultView_new(final Context context, int resId, final LiveTopView liveTopView) {
        super(context);
        this.listener = liveTopView;
        View.inflate(context,resId, this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_guess);
        resultList = (ListView) findViewById(R.id.guess_result_list);
        confirmView = (TextView) findViewById(R.id.tv_ok);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // Serialized on every tap, before validation. For two answered questions the
                // object holds four entries, two per question.
                resultJson = gson.toJson(answerMap).toString();
                // For example, with 3 questions, tapping row 0 twice and row 2 once leaves two
                // keys, which is not 3, so the toast shows. An empty question list passes this
                // check, since 0 equals 0.
                if (selectedMap.size()!=questionList.size()){
                    ToastUtils.show(AppGlobals.currentActivity,"请完成竞猜结果项的选择");
                }else {
                    if (TextUtils.isEmpty(guessId)){
                        ToastUtils.show(AppGlobals.currentActivity,"数据加载出错，请重试！");
                    }else {
                        liveTopView.showUserInfo(guessId,resultJson);
                        // Both maps are cleared before the listener's title and clear calls, so a
                        // reopened panel starts with no choices.
                        selectedMap.clear();
                        answerMap.clear();
                        liveTopView.showTitle("create");
                        liveTopView.onClear();
                        hidePanel();
                    }
                }
            }
        });
        dismissView = (ImageView)findViewById(R.id.iv_dismiss);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
    }
    /**
     * Replaces the questions and drops earlier answers. One adapter instance is reused, and
     * setting it again makes the ListView rebuild its rows from the new list and the now empty
     * maps.
     */
    public void setDataLockGuessInfo(final ArrayList<Question_list> questionList) {
        this.questionList = questionList;
        selectedMap.clear();
        answerMap.clear();
        if (adapter == null){
            adapter = new ResultAdapter();
        }
        adapter.setQuestions(this.questionList);
        resultList.setAdapter(adapter);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                rootLayout.getLayoutParams().width = screenWidth;
                rootLayout.getLayoutParams().height = screenHeight;

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                rootLayout.getLayoutParams().width = landscapeWidth;
                rootLayout.getLayoutParams().height = landscapeHeight;

                break;
        }
    }

    /**
     * Adds the view to the window only when it is not already shown.
     */
    public void showPanel(){
        if (!showing){
            super.addToWindow(this);
        }
        showing = true;
    }

    public void hidePanel(){

        if (showing){
            super.removeFromWindow();
        }
        showing = false;

    }

    /**
     * An inner class, so the rows read and write the outer answerMap and selectedMap directly.
     * Each question needs at least two detail entries.
     */
    private  class ResultAdapter extends BaseAdapter{
        public ArrayList<Question_list> questions = new ArrayList<Question_list>();

        public void setQuestions(ArrayList<Question_list> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, matching the selectedMap keys.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder row;
            final Question_list question = questions.get(position);
            // Recycled row views reuse the ViewHolder kept in their tag, so the findViewById
            // lookups run only once per inflated view.
            if (view==null) {
                row = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_guess_result, null);
                row.title = (TextView) view.findViewById(R.id.tv_title);
                row.imageOne = (ImageView) view.findViewById(R.id.iv_imag_one);
                row.imageTwo = (ImageView) view.findViewById(R.id.iv_imag_two);
                row.nameOne = (TextView) view.findViewById(R.id.iv_name_one);
                row.nameTwo = (TextView) view.findViewById(R.id.iv_name_two);
                row.layoutOne = (LinearLayout) view.findViewById(R.id.layout_one);
                row.layoutTwo = (LinearLayout) view.findViewById(R.id.layout_two);
                view.setTag(row);
            }else {
                row = (ViewHolder) view.getTag();

            }
            row.title.setText(question.getTitle());
            row.nameOne.setText(question.getQuestion_detail_list().get(0).getTitle());
            row.nameTwo.setText(question.getQuestion_detail_list().get(1).getTitle());
            // Marker images are set again from answerMap on every bind, because a recycled view
            // still shows the previous row's markers. Option 0 is checked first and option 1 only
            // when option 0 is not SUCCESS.
            if ("SUCCESS".equals(answerMap.get(""+question.getQuestion_detail_list().get(0).getQuestion_detail_id()))) {
                row.imageOne.setImageResource(R.mipmap.ic_red);
                row.imageTwo.setImageResource(R.mipmap.ic_wite);
            } else if ("SUCCESS".equals(answerMap.get(""+question.getQuestion_detail_list().get(1).getQuestion_detail_id()))) {
                row.imageOne.setImageResource(R.mipmap.ic_wite);
                row.imageTwo.setImageResource(R.mipmap.ic_red);
            } else {
                row.imageOne.setImageResource(R.mipmap.ic_wite);
                row.imageTwo.setImageResource(R.mipmap.ic_wite);
            }
            // Listeners are set again on each bind so that a recycled view captures the current
            // position and question, not those of the row it last showed.
            row.layoutOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.imageOne.setImageResource(R.mipmap.ic_red);
                    row.imageTwo.setImageResource(R.mipmap.ic_wite);
                    answerMap.put(""+question.getQuestion_detail_list().get(0).getQuestion_detail_id(), "SUCCESS");
                    answerMap.put(""+question.getQuestion_detail_list().get(1).getQuestion_detail_id(), "FAIL");
                    // A second tap on the same row only overwrites its entry, so the count still
                    // reflects distinct answered rows.
                    selectedMap.put(position, true);
                }
            });
            row.layoutTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.imageTwo.setImageResource(R.mipmap.ic_red);
                    row.imageOne.setImageResource(R.mipmap.ic_wite);
                    answerMap.put(""+question.getQuestion_detail_list().get(1).getQuestion_detail_id(), "SUCCESS");
                    answerMap.put(""+question.getQuestion_detail_list().get(0).getQuestion_detail_id(), "FAIL");
                    selectedMap.put(position, true);
                }
            });
            return view;
        }
        /**
         * Holds the row's views so getView can rebind a recycled row without looking them up
         * again.
         */
        class  ViewHolder {
            TextView title;
            TextView nameOne;
            TextView nameTwo;
            LinearLayout layoutOne;
            LinearLayout layoutTwo;
            ImageView imageOne;
            ImageView imageTwo;


        }
    }
}
