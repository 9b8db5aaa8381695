/*
 * Edits an entry fee and returns it to the caller. start passes the current value as "num", and
 * initData copies it into fee_edit unless it is empty or equals "选填". The OK button returns the
 * trimmed text as "fee" with result code 2, while the back button closes the screen through
 * AppManager.
 */
package com.draledex.game.page.main.match.matchactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;

import java.util.List;

public class EntryfeeActivity extends BaseMVPActivity<BaseRequest> {
    @BindView(R.id.fee_edit)
    EditText fee_edit;
    private String feeText = "";

    /**
     * Launches for a result. num becomes the field's starting text when it is usable.
     */
    public static void start(Activity activity, int requestCode, String num) {
        Intent intent = new Intent(activity, EntryfeeActivity.class);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_entryfee;
    }

    @Override
    protected void initViews() {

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
    protected void initData() {
        feeText = getIntent().getStringExtra("num");
        if (!AppUiUtils.isEmptyOrNull(feeText) && !feeText.equals("选填")) {
            fee_edit.setText(feeText);
        }
    }

    @OnClick(R.id.fee_ok)
    void click_fee_ok(View view) {
        // Trimmed, so surrounding spaces are dropped; an empty field returns an empty string.
        String s = fee_edit.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("fee", s);
        setResult(2, intent);
        finish();
    }

    @OnClick(R.id.back_btn)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }
}
