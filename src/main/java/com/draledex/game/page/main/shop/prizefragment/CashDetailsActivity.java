/*
 * Shows one prize's details and sends the request that exchanges it. PrizeListFragment-style
 * callers use start to pass a PrivilegeModel, and initData uses its id to ask the presenter for
 * "award_detail". That reply fills the view and then triggers a balance request, which switches
 * the exchange button on or off. Delivery or contact details come from the detail itself or from
 * CashInfoActivity (request code 202). The confirm dialog then posts 92034 to uiHandler, which
 * builds the "card_award_exchange" body from type and the subValue fields. Every reply comes back
 * through showResult, where the tag picks the branch.
 */
package com.draledex.game.page.main.shop.prizefragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.AuParModel;
import com.draledex.game.beans.AwardDetailModel;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.page.main.shop.frame.FrameListPresenter;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.popup.CdKeyPopup;
import com.draledex.game.widget.chat.ChatSimpleDialog;

import java.util.List;

public class CashDetailsActivity extends BaseMVPActivity implements DataView {
    @BindView(R.id.cashdetails_title)
    TextView cashdetails_title;
    @BindView(R.id.cashdetails_intro)
    TextView cashdetails_intro;
    @BindView(R.id.cashdetails_price)
    TextView cashdetails_price;
    @BindView(R.id.cashdetails_imag)
    SimpleDraweeView cashdetails_imag;

    @BindView(R.id.cashdetails_exchange)
    TextView cashdetails_exchange;
    @BindView(R.id.cashdetails_info)
    EditText cashdetails_info;
    @BindView(R.id.cashdetails_layout)
    LinearLayout cashdetails_layout;
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * Null until the "award_detail" reply arrives; showDetail, the balance check, the exchange
     * dialog and uiHandler all read it.
     */
    private AwardDetailModel awardDetail;
    /**
     * Read from the intent extra in initData. Its remark decides whether the info row is shown and
     * which fields the exchange needs.
     */
    private PrivilegeModel privilegeModel;

    /**
     * Filled from the delivery info the detail brings back (showDetail) or from the
     * CashInfoActivity result in onActivityResult. Until then they stay empty and are sent as they
     * are.
     */
    private String subValue1 = "";
    private String subValue2 = "";
    private String subValue3 = "";
    /**
     * Chooses which fields the exchange request carries. It is set to "redeem" on the exchange
     * click, or to the remark that CashInfoActivity returns (or a complete "kind" detail brings).
     */
    private String type = "";

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Passes the model as a Serializable extra under "privilegeModel", which initData reads back
     * under the same key.
     */
    public static void start(Context context, PrivilegeModel model) {
        Intent intent = new Intent(context, CashDetailsActivity.class);
        intent.putExtra("privilegeModel", model);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.cashdetails_layout)
    void clickcashdetails_layout(View view) {
        // Each of the four remarks opens the same editor with request code 202, the code
        // onActivityResult checks. Any other remark, such as "redeem", does nothing here; for
        // "redeem" initData has already hidden the layout.
        if (privilegeModel.getRemark().equals("kind")) {
            CashInfoActivity.start(this, awardDetail,202);
        } else if (privilegeModel.getRemark().equals("phone")) {
            CashInfoActivity.start(this, awardDetail,202);
        } else if (privilegeModel.getRemark().equals("qq")) {
            CashInfoActivity.start(this, awardDetail,202);
        } else if (privilegeModel.getRemark().equals("weChat")) {
            CashInfoActivity.start(this, awardDetail,202);
        }

    }

    /**
     * For any remark other than "redeem", the info field must hold text before the confirm dialog
     * opens. The request itself is sent only when the dialog posts 92034 to uiHandler.
     */
    @OnClick(R.id.cashdetails_exchange)
    void clickcashdetails_exchanget(View view) {
        if (!privilegeModel.getRemark().equals("redeem")){
            if (AppUiUtils.isEmptyOrNull(cashdetails_info.getText().toString())) {
                showToast("请填写收货信息");
                return;
            }
        }else {
            type = "redeem";
        }
        // The dialog gets uiHandler and the what-code 92034 so that confirming posts back to the
        // switch below. The award price is passed for display.
        confirmPopup = new ChatSimpleDialog(this, uiHandler, 92034,awardDetail.getPrice(),
                "取消","确定");
        confirmPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    @Override
    public void showList(List list) {

    }

    @Override
    public void showResult(Object data, String tag) {
        // Tags choose the branch: the detail reply, the exchange reply, and the balance reply
        // whose tag is FrameListPresenter.balanceKey.
        if (tag.equals("award_detail")) {
            hideLoading();
            awardDetail = (AwardDetailModel) data;
            showDetail(awardDetail);
            // The balance is asked for only after awardDetail is set, because the balance branch
            // compares against its price.
            getPresenter().request(AppUtils.buildEmptyJsonBody(), "vcoin_balance");
        } else if (tag.equals("card_award_exchange")) {
            hideLoading();
            final AuParModel auParModel = (AuParModel) data;
            // Any result other than "success" is treated as a redeem code to show and copy, not as
            // an error.
            if (auParModel.result.equals("success")) {
                showToast("兑换成功");
                finish();
            } else {
                final CdKeyPopup popup = new CdKeyPopup(this);
                popup.text.setText("请复制兑换码: " + auParModel.result);
                if (!popup.isShowing()) {
                    popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                popup.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the code under the label "data" and closes the popup after the
                        // toast.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("data", auParModel.result));
                        showToast("已复制到剪切板");
                        popup.dismiss();
                    }
                });


            }
        } else if (tag.equals(FrameListPresenter.balanceKey)) {
            AccountModel mineModel = (AccountModel) data;
            // Compares the card balance with the price as integers. For example, a balance of "30"
            // against a price of "50" gives 30 < 50, so the button reads "刀卡余额不足" and can't be
            // clicked.
            if (AppUiUtils.parseIntSafe(mineModel.account_card) < AppUiUtils.parseIntSafe(awardDetail.getPrice())) {
                cashdetails_exchange.setText("刀卡余额不足");
                cashdetails_exchange.setTextColor(getResources().getColor(R.color.my_text_color));
                cashdetails_exchange.setBackgroundResource(R.drawable.bg_narrate_hui2);
                // Turning off clickability is what blocks the exchange click until a later balance
                // reply re-enables it.
                cashdetails_exchange.setClickable(false);
            } else {
                cashdetails_exchange.setText("兑换");
                cashdetails_exchange.setTextColor(getResources().getColor(R.color.main_yellow));
                cashdetails_exchange.setBackgroundResource(R.drawable.bg_narrate_yellow);
                cashdetails_exchange.setClickable(true);

            }
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity errorResponse) {
    }

    @Override
    public void showMessage(String msg) {
        // Ends the spinner started before a request when the presenter reports a message instead
        // of a result.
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

    @Override
    protected void initData() {
        privilegeModel = (PrivilegeModel) getIntent().getSerializableExtra("privilegeModel");
        // Redeem prizes need no delivery info, so the info layout is hidden for them.
        if (privilegeModel.getRemark().equals("redeem")){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
        }

        // The spinner is cleared by the "award_detail" branch of showResult or by showMessage.
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"award_id"}, new String[]{privilegeModel.getId()}), "award_detail");
    }

    private void showDetail(AwardDetailModel awardDetailModel) {

        AppUtils.setImageFromUri(cashdetails_imag, awardDetailModel.getImage());
        cashdetails_title.setText(awardDetailModel.getIntro());
        cashdetails_price.setText(awardDetailModel.getPrice());
        // Turns the two-character sequence backslash-n from the server text into real line breaks.
        String content = awardDetailModel.getMessage().replace("\\n","\n");
        cashdetails_intro.setText(content);
        // Only a "kind" detail with all three values filled sets type, so it goes out as a
        // three-field request. Otherwise only the first value is taken and type keeps its current
        // value.
        if (awardDetailModel.getRemark().equals("kind") && !AppUiUtils.isEmptyOrNull(awardDetailModel.getSub_value_1()) && !AppUiUtils.isEmptyOrNull(awardDetailModel.getSub_value_2()) && !AppUiUtils.isEmptyOrNull(awardDetailModel.getSub_value_3())) {
            subValue1 = awardDetailModel.getSub_value_1();
            subValue2 = awardDetailModel.getSub_value_2();
            subValue3 = awardDetailModel.getSub_value_3();
            type = awardDetailModel.getRemark();
            // The three values are joined with single spaces just for display; the request uses
            // the separate fields.
            cashdetails_info.setText(subValue1 + " " + subValue2 + " " + subValue3);
        } else if (!AppUiUtils.isEmptyOrNull(awardDetailModel.getSub_value_1())) {
            subValue1 = awardDetailModel.getSub_value_1();
            cashdetails_info.setText(subValue1);
        }
    }

    @Override
    protected void initViews() {

    }

    /**
     * Creates the presenter lazily on first use. createPresenter returns this same instance, so
     * all requests share one presenter.
     */
    protected PrizeListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PrizeListPresenter(this);
        }

        return (PrizeListPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashdetails;
    }

    private ChatSimpleDialog confirmPopup;
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 92034:
                    // For example, a "phone" prize whose type is still "" falls to the last branch
                    // and sends award_id plus sub_value_1. "kind" adds sub_value_2 and
                    // sub_value_3, and "redeem" sends only award_id.
                    if (type.equals("kind")) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"award_id", "sub_value_1", "sub_value_2", "sub_value_3"}, new String[]{awardDetail.getId(), subValue1, subValue2, subValue3}), "card_award_exchange");
                    } else if (type.equals("redeem")) {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"award_id"}, new String[]{awardDetail.getId()}), "card_award_exchange");
                    } else {
                        showLoading("");
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"award_id", "sub_value_1"}, new String[]{awardDetail.getId(), subValue1}), "card_award_exchange");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 205: name, phone and address; 206: a single contact value
        if (requestCode == 202 && resultCode == 205) {
            // Overwrites any values that showDetail filled in, and type takes the remark that
            // CashInfoActivity sends back.
            subValue1 = data.getStringExtra("sub_value_1");
            subValue2 = data.getStringExtra("sub_value_2");
            subValue3 = data.getStringExtra("sub_value_3");
            type = data.getStringExtra("type");
            cashdetails_info.setText(subValue1 + " " + subValue2 + " " + subValue3);
        }else if (requestCode == 202 && resultCode == 206){
            subValue1 = data.getStringExtra("sub_value_1");
            type = data.getStringExtra("type");
            LogUtil.debug("zqk", "resultCode == 206");
            cashdetails_info.setText(subValue1);
        }
    }
}
