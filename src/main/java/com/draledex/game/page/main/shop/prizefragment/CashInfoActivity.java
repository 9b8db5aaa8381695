/*
 * Edits the delivery or contact details for a prize exchange, started for a result by
 * CashDetailsActivity. initData reads the AwardDetailModel extra and sets up the form by remark. A
 * "kind" award uses three inputs for name, phone and address; "phone", "qq" and "weChat" keep only
 * the first input, relabelled. The OK click checks the visible inputs and then finishes with
 * result code 205 (three values) or 206 (one value). Both results carry the remark as "type",
 * which the caller uses to pick the fields it sends.
 */
package com.draledex.game.page.main.shop.prizefragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.AwardDetailModel;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;

import java.util.List;

public class CashInfoActivity extends BaseMVPActivity implements DataView {
    @BindView(R.id.cashinfo_layout1)
    LinearLayout cashinfo_layout1;
    @BindView(R.id.cashinfo_layout2)
    LinearLayout cashinfo_layout2;
    @BindView(R.id.cashinfo_layout3)
    LinearLayout cashinfo_layout3;
    @BindView(R.id.cashinfo_edit1)
    EditText cashinfo_edit1;
    @BindView(R.id.cashinfo_edit2)
    EditText cashinfo_edit2;
    @BindView(R.id.cashinfo_edit3)
    EditText cashinfo_edit3;
    @BindView(R.id.cashinfo_text1)
    TextView cashinfo_text1;
    @BindView(R.id.cashinfo_ok)
    TextView cashinfo_ok;

    /**
     * Set from the "model" extra in initData. Its remark drives both the form layout and which
     * result code is returned.
     */
    private AwardDetailModel awardDetail;

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Uses startActivityForResult, so the caller's onActivityResult receives the 205 or 206 result
     * together with the request code it passed.
     */
    public static void start(Activity context, AwardDetailModel awardDetail, int requentCode) {
        Intent intent = new Intent(context, CashInfoActivity.class);
        intent.putExtra("model", awardDetail);
        context.startActivityForResult(intent, requentCode);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void showList(List list) {

    }

    @Override
    public void showResult(Object data, String tag) {
        // Finishes with only a toast on this tag. The form result is not set on this path.
        if (tag.equals("card_award_exchange")) {
            hideLoading();
            showToast("兑换成功");
            finish();
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity errorResponse) {

    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void onLoadFailed() {

    }

    protected PrizeListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PrizeListPresenter(this);
        }
        return (PrizeListPresenter) presenter;
    }

    @OnClick(R.id.cashinfo_ok)
    void clickcashinfo_ok(View view) {
        // Fields are checked in order, and only the first empty one is reported; the result is
        // returned only when all three hold text.
        if (awardDetail.getRemark().equals("kind")) {
            if (AppUiUtils.isEmptyOrNull(cashinfo_edit1.getText().toString())) {
                showToast("请填写姓名");
            } else if (AppUiUtils.isEmptyOrNull(cashinfo_edit2.getText().toString())) {
                showToast("请填写手机号");
            } else if (AppUiUtils.isEmptyOrNull(cashinfo_edit3.getText().toString())) {
                showToast("请填写地址");
            } else {
                Intent intent = new Intent();
                intent.putExtra("sub_value_1", cashinfo_edit1.getText().toString());
                intent.putExtra("sub_value_2", cashinfo_edit2.getText().toString());
                intent.putExtra("sub_value_3", cashinfo_edit3.getText().toString());
                intent.putExtra("type", awardDetail.getRemark());
                // 205 tells the caller to read three values. The type extra repeats the remark so
                // the caller sends all three fields.
                setResult(205, intent);
                finish();
            }
        } else {
            // Any remark other than "kind" uses just the first input, including remarks that
            // initData does not set up.
            if (AppUiUtils.isEmptyOrNull(cashinfo_edit1.getText().toString())) {
                showToast("请填写信息");
            } else {
                Intent intent = new Intent();
                intent.putExtra("sub_value_1", cashinfo_edit1.getText().toString());
                intent.putExtra("type", awardDetail.getRemark());
                // 206 tells the caller to read only sub_value_1.
                setResult(206, intent);
                finish();
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        awardDetail = (AwardDetailModel) getIntent().getSerializableExtra("model");

        if (awardDetail.getRemark().equals("kind")) {
            // Pre-fills the inputs only when all three stored values are present; otherwise all
            // three start empty.
            if (!AppUiUtils.isEmptyOrNull(awardDetail.getSub_value_1()) && !AppUiUtils.isEmptyOrNull(awardDetail.getSub_value_2()) && !AppUiUtils.isEmptyOrNull(awardDetail.getSub_value_3())) {
                cashinfo_edit1.setText(awardDetail.getSub_value_1());
                cashinfo_edit2.setText(awardDetail.getSub_value_2());
                cashinfo_edit3.setText(awardDetail.getSub_value_3());
            }
        } else if (awardDetail.getRemark().equals("phone")) {
            cashinfo_text1.setText("手机号码");
            if (!AppUiUtils.isEmptyOrNull(awardDetail.getSub_value_1())) {
                cashinfo_edit1.setText(awardDetail.getSub_value_1());
            } else {
                cashinfo_edit1.setHint("请输入手机号");
            }
            // The second and third rows are hidden for single-value remarks, so only the first
            // input is shown and checked.
            cashinfo_layout2.setVisibility(View.GONE);
            cashinfo_layout3.setVisibility(View.GONE);
        } else if (awardDetail.getRemark().equals("qq")) {
            cashinfo_text1.setText("QQ号");
            if (!AppUiUtils.isEmptyOrNull(awardDetail.getSub_value_1())) {
                cashinfo_edit1.setText(awardDetail.getSub_value_1());
            } else {
                cashinfo_edit1.setHint("请输入QQ号");
            }
            cashinfo_layout2.setVisibility(View.GONE);
            cashinfo_layout3.setVisibility(View.GONE);
        } else if (awardDetail.getRemark().equals("weChat")) {
            cashinfo_text1.setText("微信号");
            if (!AppUiUtils.isEmptyOrNull(awardDetail.getSub_value_1())) {
                cashinfo_edit1.setText(awardDetail.getSub_value_1());
            } else {
                cashinfo_edit1.setHint("请输入微信号");
            }
            cashinfo_layout2.setVisibility(View.GONE);
            cashinfo_layout3.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashinfo;
    }
}
