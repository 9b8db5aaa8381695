/*
 * Shows the user's current nickname and the price of each nickname change, and submits a new
 * nickname after checking its length and the user's balance. initData sends the "edit_nick_init"
 * request; EditNickPresenter answers through showEditNickInfo, which fills the labels and sets
 * tv_hint from the balance flag. The finish button reads that hint to choose between a top-up
 * dialog and a confirm dialog, and the confirm dialog sends the "user_edit" request. Its success
 * callback updates the locally stored profile and reloads the init data, so the prices and current
 * nick refresh after every change.
 */
package com.draledex.game.page.mycenter.editnick;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.mycenter.changedetails.ChangeDetailsBean;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.TextViewContent;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

public class EditNickActivity extends BaseMVPActivity implements EditNickView {

    @BindView(R.id.tv_nick)
    TextView tv_nick;
    @BindView(R.id.tv_this)
    TextView tv_this;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.tv_money1)
    TextView tv_money1;
    @BindView(R.id.tv_money2)
    TextView tv_money2;
    @BindView(R.id.tv_money3)
    TextView tv_money3;
    @BindView(R.id.tv_money4)
    TextView tv_money4;
    @BindView(R.id.tv_money5)
    TextView tv_money5;
    @BindView(R.id.et_nick)
    TextViewContent et_nick;
    @BindView(R.id.ll_account)
    LinearLayout ll_account;
    /**
     * Only userNick is ever set here, just before the edit request, and it is the value sent as
     * user_nick.
     */
    ChangeDetailsBean changeDetails = new ChangeDetailsBean();
    /**
     * Replaced by each init response; the empty instance only covers the time before the first
     * response.
     */
    EditNickBean nickBean = new EditNickBean();
    /**
     * Reloaded on every onResume, so the success handler writes the new name into the latest
     * cached profile.
     */
    private MyUserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nick;
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily created instance as getPresenter, so the base class and this
        // activity share one presenter.
        return getPresenter();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, EditNickActivity.class);
        context.startActivity(starter);
    }


    @OnClick({R.id.iv_back})
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

        loadNickInfo();
    }


    @OnClick({R.id.ll_account})
    void ll_account(View view) {
        AccountActivity.start(this);
    }


    @OnClick(R.id.tv_finish)
    void tv_finish(View view) {
        // Empty input is rejected first, then over-long input; both checks return before any
        // dialog opens.
        if (TextUtils.isEmpty(et_nick.getText() + "")) {
            ToastUtils.showToast(this, "请填写昵称！");
            return;
        } else if (getNickLength(et_nick.getText() + "") > 2 * 10) {
            ToastUtils.showToast(this, "昵称不能大于10个字哦！");
            return;
        }
        // tv_hint's visibility serves as the "balance too low" flag set in showEditNickInfo;
        // before the first init response it keeps the layout's initial visibility.
        if (tv_hint.getVisibility() == View.VISIBLE) {
            //你的余额不足，请先前往充值
            showBalanceDialog();

        } else {
            //改昵称
            showConfirmDialog();
        }
    }

    public void loadNickInfo() {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{},
                new String[]{}), "edit_nick_init");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read here so that returning from AccountActivity also picks up a fresh profile.
        userInfo = getPresenter().getUserInfo(this);
    }

    // 充值弹框
    private void showBalanceDialog() {
        final CommonDialog dialog = new CommonDialog(EditNickActivity.this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.styleNegativeButton();
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("余额不足，请充值！");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AccountActivity.start(EditNickActivity.this);
            }
        });


        dialog.show();

    }


    // 改昵称弹框
    private void showConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(EditNickActivity.this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.styleNegativeButton();
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("您确定修改该昵称吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The text is read again at confirmation and sent as the single user_nick field;
                // the reply arrives through onEditNickSuccess or showEditError.
                changeDetails.userNick = et_nick.getText().toString();
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_nick"},
                        new String[]{changeDetails.userNick}), EditNickPresenter.editNickTag);
            }
        });
        dialog.show();

    }

    /**
     * Creates the presenter on first use and stores it in the inherited presenter field; later
     * calls cast and return that same object.
     */
    protected EditNickPresenter getPresenter() {
        if (presenter == null) {
            presenter = new EditNickPresenter(this);
        }
        return (EditNickPresenter) presenter;
    }

    /**
     * 算字符串长度的方法
     */
    public int getNickLength(String value) {
        // Weighted length: code points 0–255 add 1 and all others add 2, so "ab中" gives 1 + 1 + 2
        // = 4. The loop steps one char at a time, so a character made of two chars is visited
        // twice and both visits add 2.
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            // 取当前位置的码点
            int codePoint = Character.codePointAt(value, i);
            if (codePoint >= 0 && codePoint <= 255) {
                // 0-255 范围内的字符长度为1
                valueLength += 1;
            } else {
                // 其他字符长度为2
                valueLength += 2;
            }
        }
        return valueLength;
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List datas) {

    }

    @Override
    public void setData(List datas) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showInitError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showEditNickInfo(Object o) {
        // The presenter passes the response's result_json, which must already be an EditNickBean
        // for this cast to succeed.
        nickBean = (EditNickBean) o;
        tv_nick.setText("昵称：" + nickBean.getUser_nick());
        // A next price of 0 is shown as free; any other value is shown with the currency suffix.
        if (nickBean.getEdit_nick_next_price() == 0) {
            tv_this.setText("免费");
        } else {
            tv_this.setText(nickBean.getEdit_nick_next_price() + "刀币");
        }
        // amont_enough == 0 shows the hint, which tv_finish then treats as "balance too low".
        if (nickBean.getAmont_enough() == 0) {
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.GONE);
        }
        // The first tier is always labelled free regardless of list entry 0; entries 1 to 4 are
        // read, so the list must have at least five elements.
        tv_money1.setText("免费");
        tv_money2.setText((nickBean.getEdit_nick_price_list().get(1) + "刀币"));
        tv_money3.setText((nickBean.getEdit_nick_price_list().get(2) + "刀币"));
        tv_money4.setText((nickBean.getEdit_nick_price_list().get(3) + "刀币"));
        tv_money5.setText((nickBean.getEdit_nick_price_list().get(4)) + "刀币");

    }

    @Override
    public void onEditNickSuccess(Object o) {
        //成功
        ToastUtils.showToast(this, "修改昵称成功");
        // The local name is copied from the input, saved, and the input is cleared before the
        // reload, so the new nick shown comes from the server.
        userInfo.user_name = et_nick.getText().toString();
        InfoDao.getInstance(this).save(userInfo);
        et_nick.setText("");
        et_nick.setHint(getResources().getString(R.string.edit_hint));
        loadNickInfo();

    }

    @Override
    public void showEditError(String message) {
        ToastUtils.showToast(this, message);
    }
}
