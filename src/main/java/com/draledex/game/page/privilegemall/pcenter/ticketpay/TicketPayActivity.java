/*
 * Shows one ticket's details and lets the user buy it. start passes the ticket model id as an
 * intent extra; initData hides the time row, shows the name row and asks the presenter for the
 * details, which return through showInfo and fill both the screen and ticketBean. The two radio
 * rows set selectedPayType, and the pay button, after a login check and a confirmation dialog,
 * sends an order built from that type and ticketBean's id. Order results arrive through showOrder,
 * which closes the screen, or showOrderError.
 */
package com.draledex.game.page.privilegemall.pcenter.ticketpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

/**
 * function：入场券支付
 */
public class TicketPayActivity extends BaseMVPActivity implements TicketPayView {
    @BindView(R.id.framepay_my_head)
    SimpleDraweeView framepay_my_head;
    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.framepay_daobi)
    TextView framepay_daobi;
    @BindView(R.id.framepay_duanxin)
    TextView framepay_duanxin;
    @BindView(R.id.framepay_daobi_chek)
    ImageView framepay_daobi_chek;
    @BindView(R.id.framepay_duanxin_chek)
    ImageView framepay_duanxin_chek;
    @BindView(R.id.framepay_name)
    TextView framepay_name;
    @BindView(R.id.framepay_my_name)
    LinearLayout framepay_my_name;//点击名称
    @BindView(R.id.framepay_shijian)
    LinearLayout framepay_shijian;
    @BindView(R.id.framepay_jianjie)
    TextView framepay_jianjie;
    @BindView(R.id.pay_jianjie)
    TextView pay_jianjie;
    @BindView(R.id.framepay_pay)
    Button framepay_pay;
    @BindView(R.id.radio_debug)
    LinearLayout CheckBoxOne;
    @BindView(R.id.radio_debug2)
    LinearLayout CheckBoxTwo;

    private boolean isFirstLoad = true;
    private int pageIndex = 0;

    /**
     * Returns the same lazily created presenter that getPresenter hands out elsewhere, so the base
     * class and this activity share one instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Callers must pass the ticket model id here, because loadTicketInfo later reads it back from
     * the intent under the same key.
     */
    public static void start(Context context, String ticketModelId) {
        Intent intent = new Intent(context, TicketPayActivity.class);
        intent.putExtra("ticketModelId", ticketModelId);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view){
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_pay;
    }

    @Override
    protected void initData() {
        framepay_shijian.setVisibility(View.GONE);
        framepay_my_name.setVisibility(View.VISIBLE);

        loadTicketInfo();
    }

    public void loadTicketInfo() {
        // The extra is sent as the ticket_id value; if the activity was opened without it,
        // getStringExtra yields null for that value.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"ticket_id"}, new String[]{getIntent().getStringExtra("ticketModelId")}), "vip_ticket_live_info_details");
    }

    /**
     * Marks the currency option selected and the SMS option cleared, relabels the pay button, and
     * sets type 1, which payClick uses to build the order.
     */
    @OnClick(R.id.radio_debug)
    public void CheckBoxOne(View view) {
        framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_on);
        framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_off);
        framepay_pay.setText("刀币开通");
        selectedPayType = 1;
    }

    /**
     * Mirror of CheckBoxOne for the SMS option, setting type 2.
     */
    @OnClick(R.id.radio_debug2)
    public void CheckBoxTwo(View view) {
        framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_on);
        framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_off);
        framepay_pay.setText("短信开通");
        selectedPayType = 2;
    }

    //点击进入名片
    @OnClick(R.id.framepay_my_name)
    public void framepay_my_name(View view) {
        // Guests get a login prompt instead; the user id comes from the last loaded ticket, so
        // before showInfo runs it is the default 0 of a fresh bean.
        if (!checkLogin()) {
            return;
        }

        //跳转个人页面
        HomePageActivity.startPage(TicketPayActivity.this, "" + ticketBean.getUser_id(), "", "");
    }

    /**
     * Defaults to 1, so the currency option is in effect until the second radio row is clicked.
     */
    private int selectedPayType = 1;
    /**
     * Starts as an empty bean and is replaced by showInfo; its id and user_id feed the order
     * request and the profile link.
     */
    private TicketPayBean ticketBean = new TicketPayBean();

    //购买入场券
    @OnClick(R.id.framepay_pay)
    public void payClick(View view) {
        if (!checkLogin()) {
            return;
        }

        String str = "确认购买";
        CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);

        dialog.setCancelable(false);
        dialog.setTitle(str);
        dialog.setMessage(str + "吗?");
        dialog.setNegativeButton("返回", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //刀币充值处理
                if (selectedPayType == 1) {
                    // The order pairs pay_type with the selected type and ticket_id with the
                    // loaded ticket's id, both as strings; type 1 and id 42 give the values "1"
                    // and "42".
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"pay_type", "ticket_id"}, new String[]{"" + selectedPayType, "" + ticketBean.getId()}), "vip_ticket_live_order");
                } else if (selectedPayType == 2) {
                }
            }
        });
        dialog.show();
    }

    //----------------------
    //以下是Presenter，和View的使用
    protected TicketPayPresenter getPresenter() {
        // Creates the presenter on first use and stores it in the inherited field, so later calls
        // return that same object.
        if (presenter == null) {
            presenter = new TicketPayPresenter(this);
        }
        return (TicketPayPresenter) presenter;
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
    public void showInfo(Object object) {
        // The result is cast straight to TicketPayBean and kept, so later clicks use its id and
        // user_id.
        ticketBean = (TicketPayBean) object;

        // The SMS price shows priceMm after NumberUtils.divide with 100.0 and 2, while the
        // currency price is the raw integer.
        framepay_duanxin.setText("" + NumberUtils.divide(ticketBean.getPriceMm(), 100.0, 2));
        framepay_daobi.setText(ticketBean.getPriceCurrency() + "");
        // Escaped line breaks arriving as a backslash followed by n are turned into real newlines
        // before display.
        framepay_jianjie.setText(ticketBean.getDesc().replace("\\n", "\n"));
        framepay_name.setText(ticketBean.getUser_nick());
        pay_jianjie.setText(ticketBean.getName() + "介绍");
        txt_name.setText(ticketBean.getName());

        AppUtils.setImageFromUri(framepay_my_head, ticketBean.getImage());
    }

    @Override
    public void showInfoError(String err) {
        ToastUtils.show(this, err);
    }

    @Override
    public void showOrder(Object object) {
        ToastUtils.show(TicketPayActivity.this, "入场券支付成功");
        finish();
    }

    @Override
    public void showOrderError(String err) {
        // Only the -14 error code gets a response here: a recharge dialog whose positive button
        // opens the account screen; any other code shows nothing.
        if (err.equals("-14")) {
            CommonDialog dialog = new CommonDialog(this, R.style.dialog_common, false);
            dialog.setCancelable(false);
            dialog.setTitle("充值提醒");
            dialog.setMessage("您的账户余额不足，请充值。");
            dialog.setNegativeButton("返回", null);
            dialog.setYellowPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AccountActivity.start(TicketPayActivity.this);
                }
            });
            dialog.show();
        }
    }

    //----------------------------------------------------
    private boolean checkLogin() {
        //判断是否登录
        MyUserInfo myUserInfo = getPresenter().getUserInfo(TicketPayActivity.this);
        // A missing user record or an empty token both count as guest mode; the prompt is shown
        // and false is returned at once, so callers stop without waiting for the dialog.
        if (myUserInfo == null || TextUtils.isEmpty(myUserInfo.user_token)) {
            CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消登录
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The action that triggered the check is not resumed after login; the user has
                    // to tap again.
                    LoginActivity.startLogin(TicketPayActivity.this, false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }
}
