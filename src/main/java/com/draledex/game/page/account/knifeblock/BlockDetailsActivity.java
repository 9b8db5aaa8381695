/*
 * Shows one card exchange record passed in through start. The record travels as a Serializable
 * extra, and initData reads it back and fills the image, name, price, status, time and contact or
 * redeem-code rows according to its remark. The copy button puts the record's redeem code on the
 * clipboard, and the back button finishes the activity through AppManager. A KnifeBlockPresenter
 * is created lazily and shared by createPresenter and getPresenter, but this screen sends no
 * request, so most view callbacks are empty.
 */
package com.draledex.game.page.account.knifeblock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AdetailModel;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.List;

/**
 * 刀卡兑换详情
 */
public class BlockDetailsActivity extends BaseMVPActivity implements KnifeBlockView{
    @BindView(R.id.block_details_image)
    SimpleDraweeView block_details_image;
    @BindView(R.id.block_details_name)
    TextView block_details_name;
    @BindView(R.id.block_details_price)
    TextView block_details_price;
    @BindView(R.id.block_details_state)
    TextView block_details_state;
    @BindView(R.id.block_details_time)
    TextView block_details_time;
    @BindView(R.id.block_details_nice)
    TextView block_details_nice;
    @BindView(R.id.block_details_phone)
    TextView block_details_phone;
    @BindView(R.id.block_details_site)
    TextView block_details_site;
    @BindView(R.id.block_details_layout)
    LinearLayout block_details_layout;
    @BindView(R.id.block_details_redeem)
    TextView block_details_redeem;
    @BindView(R.id.block_details_copy)
    TextView block_details_copy;
    /**
     * Set in initData from the intent extra and read by click_copy, so copying relies on initData
     * having run.
     */
    private AdetailModel detailModel;


    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily built presenter that getPresenter hands out, so only one
        // instance exists.
        return getPresenter();
    }

    //刀卡兑换详情入口
    public static void start(Context context, AdetailModel model){
        Intent intent = new Intent(context, BlockDetailsActivity.class);
        // The key "adetailModel" must match the one initData reads back.
        intent.putExtra("adetailModel",model);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v){
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.block_details_copy)
    void click_copy(View v){
        // An empty or null code shows a toast instead of copying and leaves the clipboard
        // untouched.
        if(!AppUiUtils.isEmptyOrNull(detailModel.redeem_code)){
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip;
            myClip = ClipData.newPlainText("data", detailModel.redeem_code);
            myClipboard.setPrimaryClip(myClip);
            showToast("已复制到剪切板");
        }else {
            showToast("剪切板无内容");
        }
    }

    @Override
    public void onResult(Object o, String des) {

    }

    @Override
    public void showList(List list) {

    }

    @Override
    public void showError(String e) {
        hideLoading();
        showToast(e);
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
        // Expects the activity to have been opened through start; without the extra, detailModel
        // is null and the calls below would throw.
        detailModel = (AdetailModel) getIntent().getSerializableExtra("adetailModel");
        AppUtils.setImageFromUri(block_details_image,detailModel.getImage());
        block_details_name.setText(detailModel.getName());//名字
        block_details_price.setText(detailModel.getAmount()+"刀卡");//刀卡价格
        // Status codes depend on the remark: for "redeem" only "4" counts as exchanged, and for
        // every other remark only "2" counts as shipped. For example, remark "qq" with status "4"
        // shows the not-shipped label.
        if(detailModel.getRemark().equals("redeem")){//是否发货

            if(detailModel.getStatus().equals("4")){
                block_details_state.setText("已兑换");
            }else {
                block_details_state.setText("未兑换");
            }
        }else {
            if(detailModel.getStatus().equals("2")){
                block_details_state.setText("已发货");
            }else {
                block_details_state.setText("未发货");
            }
        }

        block_details_time.setText("兑换时间: "+detailModel.getCreate_time());//兑换时间

        // Only "kind" shows the phone and address rows and hides the redeem layout; every other
        // remark hides those two rows.
        if(detailModel.getRemark().equals("kind")){//实物收货信息
            block_details_nice.setText("收货人: "+detailModel.getSub_value_1());
            block_details_phone.setText("手机号码: "+detailModel.getSub_value_2());
            block_details_site.setText("收货地址: "+detailModel.getSub_value_3());
            block_details_phone.setVisibility(View.VISIBLE);
            block_details_site.setVisibility(View.VISIBLE);
            block_details_layout.setVisibility(View.GONE);
        }else {
            block_details_phone.setVisibility(View.GONE);
            block_details_site.setVisibility(View.GONE);
            // For phone, qq and weChat, the nice row shows sub_value_1 and the redeem layout keeps
            // the visibility the layout file gives it; an unlisted remark leaves the nice row's
            // text unset.
            if(detailModel.getRemark().equals("phone")){//手机号码充值
                block_details_nice.setText("手机号码: "+detailModel.getSub_value_1());
            }else if(detailModel.getRemark().equals("qq")){//qq
                block_details_nice.setText("QQ号: "+detailModel.getSub_value_1());
            }else if(detailModel.getRemark().equals("weChat")){//微信
                block_details_nice.setText("微信号: "+detailModel.getSub_value_1());
            }else if(detailModel.getRemark().equals("redeem")){//兑换码
                block_details_nice.setVisibility(View.GONE);
                block_details_layout.setVisibility(View.VISIBLE);
                // The redeem layout is shown even when the code is empty, and its text then stays
                // as the layout file has it.
                if(!AppUiUtils.isEmptyOrNull(detailModel.redeem_code)){
                    block_details_redeem.setText("兑换码: "+detailModel.redeem_code);
                }

            }
        }
    }

    @Override
    protected void initViews() {

    }

    protected KnifeBlockPresenter getPresenter() {
        // The presenter is created on first use and kept in the inherited field, so later calls
        // return the same instance.
        if (presenter == null) {
            presenter = new KnifeBlockPresenter(this);
        }
        return (KnifeBlockPresenter) presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_details;
    }


}
