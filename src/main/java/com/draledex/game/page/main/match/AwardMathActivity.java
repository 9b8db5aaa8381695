/*
 * Screen that gathers three award entries and hands them back to the activity that started it.
 * When the sponsor button is tapped, the three fields are checked in order and a toast stops the
 * flow at the first empty one. Otherwise the texts go into an Intent returned with result code
 * 10010, and the screen closes. The presenter is created lazily through getPresenter, which
 * createPresenter also uses.
 */
package com.draledex.game.page.main.match;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;

import java.util.List;

/** 我要出奖*/
public class AwardMathActivity extends BaseMVPActivity implements CreateMatchView {
    @BindView(R.id.award_ed_one) EditText award_ed_one;
    @BindView(R.id.award_ed_two) EditText award_ed_two;
    @BindView(R.id.award_ed_three) EditText award_ed_three;

    @BindView(R.id.award_sponsor) TextView award_sponsor;
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award_match;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreateVariousSuccess() {

    }

    @Override
    public void onUploadSignSuccess() {

    }

    @Override
    public void onUploadSignFailed(String msg) {

    }

    /**
     * Builds the CreateMatchPresenter on first call and reuses it afterwards; the cast holds as
     * long as presenter was set by this method.
     */
    protected CreateMatchPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateMatchPresenter(this);
        }
        return (CreateMatchPresenter) presenter;
    }

    @OnClick({R.id.action_back})
    void clickback(View view){
        // Closes through AppManager without calling setResult, so the caller receives the default
        // cancelled result and none of the entries.
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick({R.id.award_sponsor})
    void click_sponsor(View view){
        // All three entries are required, and each empty one gives the same toast, so the caller
        // never receives a partial set.
        if(AppUiUtils.isEmptyOrNull(award_ed_one.getText().toString())){
            showToast("请填写完整的奖项");
            return;
        }
        if(AppUiUtils.isEmptyOrNull(award_ed_two.getText().toString())){
            showToast("请填写完整的奖项");
            return;
        }
        if(AppUiUtils.isEmptyOrNull(award_ed_three.getText().toString())){
            showToast("请填写完整的奖项");
            return;
        }
        // Extra keys repeat the field names; the caller must look for result code 10010 to read
        // them before this screen finishes.
        Intent intent=new Intent();
        intent.putExtra("award_ed_one",award_ed_one.getText().toString());
        intent.putExtra("award_ed_two",award_ed_two.getText().toString());
        intent.putExtra("award_ed_three",award_ed_three.getText().toString());
        this.setResult(10010,intent);
        finish();
    }

    @Override
    public void onDataLoaded(Object object) {

    }

    @Override
    public void onRequestFailed(String msg) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }
}
