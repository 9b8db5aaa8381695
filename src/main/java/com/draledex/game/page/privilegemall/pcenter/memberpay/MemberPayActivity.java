/*
 * Shows one member package, fetched by its member_type extra, and buys the option picked in a grid
 * either with in-app currency or through an SMS purchase. selectedIndex and payType are the shared
 * state: grid clicks and the two radio rows set them, and the confirm dialog in payClick reads
 * them. The currency path posts vip_member_order. The SMS path checks a storage permission, posts
 * vip_member_sms, passes the reply body to initPurchase and sends the billing result from
 * putOrderParams as vip_sms_succ. Both paths then request base_gift_list, and showGiftList toasts
 * success and closes the screen.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.IpaResponse;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.RequestBody;

public class MemberPayActivity extends BaseMVPActivity implements MemberPayView {
    @BindView(R.id.radio_debug)
    LinearLayout CheckBoxOne;
    @BindView(R.id.radio_debug2)
    LinearLayout CheckBoxTwo;

    private boolean enabled2 = true;
    /**
     * Position in memberPayBean's list of the chosen option, starting at the first. The grid
     * adapter reads it to highlight a cell, and both order requests read it to pick the sell_id.
     */
    private int selectedIndex = 0;

    @BindView(R.id.framepay_name)
    TextView framepay_name;
    @BindView(R.id.framepay_jianjie)
    TextView framepay_jianjie;
    @BindView(R.id.framepay_daobi)
    TextView framepay_daobi;
    @BindView(R.id.framepay_duanxin)
    TextView framepay_duanxin;
    @BindView(R.id.framepay_gridview)
    GridView framepay_gridview;

    @BindView(R.id.framepay_duanxin_chek)
    ImageView framepay_duanxin_chek;
    @BindView(R.id.framepay_daobi_chek)
    ImageView framepay_daobi_chek;

    @BindView(R.id.framepay_pay)
    Button framepay_pay;

    @BindView(R.id.framepay_my_head)
    SimpleDraweeView framepay_my_head;
    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.pay_jianjie)
    TextView pay_jianjie;

    private MemberPayGridAdapter gridAdapter;

    /**
     * Starts as an empty bean rather than null. A pay tap before showInfo runs therefore finds a
     * null list and gets the off-sale toast.
     */
    private MemberPayBean memberPayBean = new MemberPayBean();

    /**
     * False only after a denied permission request, in which case checkPermissions uses the next
     * call to re-arm the check.
     */
    private boolean permissionRequested;

    private PermissionChecker permissionHelper;

    /**
     * Set to 1 by the first radio row and by every grid click, and to 2 only by the second row.
     * The currency order sends it as pay_type.
     */
    private int payType = 1;// 1:刀币;2:短信

    /**
     * Set by putOrderParams after a successful SMS bill, so onSmsSuccess requests the gift list
     * only once a purchase was made on this screen.
     */
    private boolean needRefresh = false;

    /**
     * Stores the three arguments under member_type, member_id and user_id. Within this class only
     * member_type is read back, by requestMemberInfo.
     */
    public static void start(Context context, String type, String typeId, String level) {
        Intent starter = new Intent(context, MemberPayActivity.class);
        starter.putExtra("member_type", type);
        starter.putExtra("member_id", typeId);
        starter.putExtra("user_id", level);
        context.startActivity(starter);
    }

    public static void startWithType(Context context, String type) {
        Intent starter = new Intent(context, MemberPayActivity.class);
        starter.putExtra("member_type", type);
        context.startActivity(starter);
    }

    @OnClick(R.id.title_left_image)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Checked by checkPermissions before the SMS path is allowed to request an order.
     */
    final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    protected void initData() {
        requestMemberInfo();
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_pay;
    }

    /**
     * Creates the presenter on first use and is also what createPresenter returns, so both share
     * one instance. The cast relies on the presenter field holding only a MemberPayPresenter.
     */
    protected MemberPayPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MemberPayPresenter(this);
        }
        return (MemberPayPresenter) presenter;
    }

    /**
     * Called from initData. The package type comes from the launching intent, so both start
     * methods must set member_type.
     */
    public void requestMemberInfo() {
        String type = getIntent().getStringExtra("member_type");
        RequestBody params = AppUtils.buildJsonBodyFromArrays(new String[]{"member_type"}, new String[]{type});
        getPresenter().request(params, "vip_member_info_details_enhance");
    }

    @OnClick(R.id.radio_debug)
    public void CheckBoxOne(View view) {
        framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_on);
        framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_off);
        framepay_pay.setText("刀币开通");
        payType = 1;
    }

    @OnClick(R.id.radio_debug2)
    public void CheckBoxTwo(View view) {
        framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_on);
        framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_off);
        framepay_pay.setText("短信开通");
        payType = 2;
    }

    /**
     * Stops at the login prompt for guests, then at the off-sale toast when there are no options.
     * Only after the user confirms does it branch on payType.
     */
    @OnClick(R.id.framepay_pay)
    public void payClick(View view) {
        if (!checkLogin()) {
            return;
        }
        if (memberPayBean == null || memberPayBean.getList() == null || memberPayBean.getList().size() == 0) {
            ToastUtils.show(MemberPayActivity.this, "该商品已下架");
            return;
        }
        final CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.setCancelable(false);
        dialog.setTitle("确认购买");
        dialog.setMessage("确认购买吗?");
        dialog.setNegativeButton("返回", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // payType and selectedIndex are read when the user confirms, not when the dialog
                // is built. The count is fixed at 1, and sell_id comes from the option at
                // selectedIndex.
                if (payType == 1) {
                    showLoading("");
                    RequestBody params = AppUtils.buildJsonBodyFromArrays(new String[]{"pay_type", "count", "sell_id"},
                            new String[]{payType + "", 1 + "", memberPayBean.getList().get(selectedIndex).getSell_id() + ""});
                    getPresenter().request(params, "vip_member_order");
                } else if (payType == 2) {
                    // The SMS order is only requested once checkPermissions finds the permission
                    // held, or once the user grants it in onRequestPermissionsResult.
                    checkPermissions(storagePermissions);
                }
            }
        });
        dialog.show();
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
    public void showInfo(Object data) {
        memberPayBean = (MemberPayBean) data;
        // For status 0 the dialog is shown, but the code below still fills the screen. The
        // activity closes only when the user taps the dialog's button.
        if (memberPayBean.getStatus() == 0) {
            final CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, true);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("该特权商品已下架");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MemberPayActivity.this.finish();
                }
            });
            dialog.show();
        }
        Log.i("MemberPay", "-=-=hhh-=-==" + memberPayBean.getList().size());
        // The cast assumes the parsed list is an ArrayList, since the adapter takes that type.
        gridAdapter = new MemberPayGridAdapter((ArrayList<MemberPayInfo>) memberPayBean.getList());
        framepay_gridview.setAdapter(gridAdapter);
        // Turns literal backslash-n pairs in desc into real line breaks, so a description of
        // "a\\nb" is shown on two lines.
        framepay_jianjie.setText(memberPayBean.getDesc().replace("\\n", "\n"));
        pay_jianjie.setText(memberPayBean.getName() + "介绍");
        txt_name.setText(memberPayBean.getName());
        AppUtils.setImageFromUri(framepay_my_head, memberPayBean.getImage());
        // Set after the adapter, because the click handler calls notifyDataSetChanged on
        // gridAdapter.
        setGridOnClick();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(this, text);
    }

    @Override
    public void showOrderResult(Object data) {
        // The order reply itself is ignored. The current user's id is sent as room_user_id for the
        // gift list.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                new String[]{getPresenter().getUserInfo(this).user_id}), "base_gift_list");
    }

    @Override
    public void onSmsSuccess() {
        // Without the flag, an SMS success callback that no purchase on this screen triggered does
        // not lead to the success toast and close.
        if (needRefresh) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"},
                    new String[]{getPresenter().getUserInfo(this).user_id}), "base_gift_list");
        }
    }

    @Override
    public void showSmsResult(Object data) {
        // Only errorCode "00000" counts as success. Its body (the MM pay info) starts the MM
        // purchase, as on the frame pay screen.
        IpaResponse respone = (IpaResponse) data;
        hideLoading();
        if (respone.errorCode.equals("00000")) {
            initPurchase(respone.respBody);
        } else {
            showToast("获取数据失败");
        }
    }

    @Override
    public void putOrderParams(HashMap signParams) {
        // The base class handles the parameters first. Then only a bill_order_ok of "1030000" goes
        // on to the server; any other value ends with the failure toast.
        super.putOrderParams(signParams);
        String order_ok = (String) signParams.get("bill_order_ok");
        if (!order_ok.equals("1030000")) {
            showToast("支付失败!");
        } else {
            needRefresh = true;
            showLoading("");
            // The whole signParams map, bill_order_ok included, is forwarded as the JSON body.
            RequestBody params = AppUtils.buildJsonBodyFromMap(signParams);
            getPresenter().request(params, "vip_sms_succ");
        }
    }

    @Override
    public void showGiftList(Object data) {
        ToastUtils.show(MemberPayActivity.this, memberPayBean.getName() + "充值成功");
        finish();
    }

    @Override
    public void showErrorResponse(ErrResponseEntity error) {
        // Clears the spinner from either order path. Code "-14" leads to the top-up screen, "-1"
        // means another package was already bought, and "default" shows the server's message. Any
        // other code only hides loading.
        hideLoading();
        if (error.getCode().equals("-14")) {
            final CommonDialog dialog = new CommonDialog(this, R.style.dialog_common, false);
            dialog.setCancelable(false);
            dialog.setTitle("充值提醒");
            dialog.setMessage("您的账户余额不足，请充值。");
            dialog.setNegativeButton("返回", null);
            dialog.setYellowPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    AccountActivity.start(MemberPayActivity.this);
                }
            });
            dialog.show();
        } else if (error.getCode().equals("-1")) {
            ToastUtils.show(MemberPayActivity.this, "已经购买过其他套餐");
        } else if (error.getCode().equals("default")) {
            ToastUtils.show(MemberPayActivity.this, error.getMessage());
        }

    }

    private void setGridOnClick() {
        framepay_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a cell always switches back to currency payment, because SMS may not be
                // offered for the new option.
                selectedIndex = position;
                // Redraws the grid so the highlight moves. It also makes getView for the selected
                // cell refresh the price labels and the SMS row.
                gridAdapter.notifyDataSetChanged();
                framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_on);
                framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_off);
                framepay_pay.setText("刀币开通");
                payType = 1;
            }
        });
    }

    class MemberPayGridAdapter extends BaseAdapter {
        private ArrayList<MemberPayInfo> items = new ArrayList<>();

        public MemberPayGridAdapter(ArrayList<MemberPayInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int paraInt, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled cell reuses its holder from the view tag. Only new cells are inflated and
            // get their id set to the position at creation.
            if (convertView == null) {
                convertView = LayoutInflater.from(MemberPayActivity.this).inflate(R.layout.item_grid_pay, null);
                holder = new ViewHolder();
                holder.payText = (TextView) convertView.findViewById(R.id.pay_text);
                holder.payText.setId(paraInt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.payText.setText(items.get(paraInt).getName());

            // Besides styling its cell, the selected position writes both price labels and sets
            // the SMS row's visibility. These views lie outside the grid, so they change whenever
            // that cell is drawn.
            if (selectedIndex == paraInt) {
                holder.payText.setBackgroundResource(R.drawable.bg_fragment_red);
                holder.payText.setTextColor(getResources().getColor(R.color.main_yellows));

                // price_mm is formatted by divideAndFormat with a divisor of 100.0 and two decimal
                // places, while price_currency is shown unchanged.
                framepay_duanxin.setText(NumberUtils.divideAndFormat(items.get(paraInt).getPrice_mm(),100.0,2)+"");
                framepay_daobi.setText(items.get(paraInt).getPrice_currency()+"");
                // The SMS option appears only when the selected option has mm_pay equal to 1 and
                // AppConfig.loggingEnabled is true.
                if (items.get(paraInt).getMm_pay() == 1 && AppConfig.loggingEnabled) {
                    CheckBoxTwo.setVisibility(View.VISIBLE);
                } else {
                    CheckBoxTwo.setVisibility(View.GONE);
                }
            } else {
                holder.payText.setBackgroundResource(R.drawable.bg_fragment_gray);
                holder.payText.setTextColor(getResources().getColor(R.color.my_text_color));
                holder.payText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            return convertView;
        }

        class ViewHolder {
            TextView payText;
        }

    }

    /**
     * The first call creates the helper and marks the check as armed, so it asks for the
     * permission or goes straight to the SMS order. After a denial, one call is spent re-arming
     * before a later tap asks again.
     */
    private void checkPermissions(String[] permissions) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionRequested = true;
        }
        // After a denial, the next attempt only re-arms the check
        if (!permissionRequested) {
            permissionRequested = true;
            return;
        }
        if (permissionHelper.lacksPermissions(permissions)) {
            askPermissions(permissions);
        } else {
            requestSmsCode();
        }
    }

    private void askPermissions(String... permission) {
        // Request code 0 is the only one onRequestPermissionsResult accepts as this screen's
        // request.
        ActivityCompat.requestPermissions(this, permission, 0);
    }

    private void requestSmsCode() {
        showLoading("");
        // Sends type "member", the user's token and the selected option's sell_id. showSmsResult
        // later hides the loading shown here.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "token", "sell_id"},
                new String[]{"member", this.getUserInfo().user_token, memberPayBean.getList().get(selectedIndex).getSell_id() + ""}), "vip_member_sms");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A foreign request code, or any denied entry, clears permissionRequested and offers the
        // settings screen.
        if (requestCode != 0 || !allPermissionsGranted(grantResults)) {
            permissionRequested = false;
            showPermissionDeniedDialog();
        } else {
            permissionRequested = true;
            requestSmsCode();
        }
    }

    /**
     * An empty result array has no denied entry, so it counts as all granted.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text3);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    private void openAppSettings() {
        // Opens the system details page for this app's own package, where the denied permission
        // can be granted by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private boolean checkLogin() {
        // A missing user or an empty token counts as guest mode. In that case it offers the login
        // screen and returns false, and payClick stops.
        MyUserInfo my = getPresenter().getUserInfo(MemberPayActivity.this);
        if (null == my || TextUtils.isEmpty(my.user_token)) {
            final CommonDialog dialog = new CommonDialog(MemberPayActivity.this, R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LoginActivity.startLogin(MemberPayActivity.this, false);
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

}
