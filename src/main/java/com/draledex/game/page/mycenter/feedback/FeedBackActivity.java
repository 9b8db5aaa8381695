/*
 * Feedback screen whose text box is capped at a weighted length of 500 and shows a live counter.
 * initViews installs a TextWatcher that deletes characters before the caret until the text fits,
 * then refreshes the counter. The submit button only shows a thank-you toast and clears the text,
 * and nothing is sent anywhere. The length rules match EditUserInfoActivity.
 */
package com.draledex.game.page.mycenter.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.ToastUtils;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_num)
    TextView tv_num;
    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        context.startActivity(starter);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(FeedBackActivity.this);
    }

    @Override
    protected void initViews() {
        // The watcher is attached before the caret move, so it also covers any text already
        // present.
        et_content.addTextChangedListener(textWatcher);
        et_content.setSelection(et_content.length());
    }

    @OnClick(R.id.tv_action)
    public void actionClick(View view){
             ToastUtils.show(this,"感谢您的宝贵意见！");
        // Clearing the text triggers afterTextChanged, which resets the counter to "0/500".
        et_content.setText("");
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    private TextWatcher textWatcher=new TextWatcher() {
        private int editStart;
        private int editEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_content.getSelectionStart();
            editEnd = et_content.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            et_content.removeTextChangedListener(textWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，countCharacters函数都会返回1
            while (countCharacters(s.toString()) > 500) {
                // Each pass removes the character before the caret. For example, if 500 CJK
                // characters are present and one more is typed, the weight becomes 501 and one
                // pass brings it back to 500.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            et_content.setSelection(editStart);
            // 恢复监听器
            et_content.addTextChangedListener(textWatcher);
            updateCountText();

        }
    };

    /**
     * ASCII characters 1 to 126 weigh half and all others weigh one, then the total is rounded
     * half up. For example, 999 ASCII characters give 499.5, which rounds to 500 and is still
     * allowed.
     */
    private long countCharacters(CharSequence c)
    {
        double len = 0;
        for (int i = 0; i < c.length(); i++)
        {
            char ch = c.charAt(i);
            if (ch > 0 && ch < 127)
            {
                len += 0.5;
            }
            else
            {
                len++;
            }
        }
        return Math.round(len);
    }

    private void updateCountText(){
        long nCurrentCount = getInputLength();

        // The limit 500 is written here and in the while loop, so both must change together.
        tv_num.setText(nCurrentCount + "/500");
    }


    private long getInputLength(){
        return countCharacters(et_content.getText().toString());

    }
}
