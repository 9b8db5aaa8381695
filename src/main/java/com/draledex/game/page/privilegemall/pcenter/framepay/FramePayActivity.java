/*
 * Shows the purchase options for one avatar frame and pays for the chosen option either in coins
 * (刀币) or through an SMS flow. The launch extras supply the frame id, level icon and name, and
 * initData then requests the details. showFrameDetails fills a grid, and the grid's selected index
 * drives both the displayed prices and the order that is sent. A coin purchase posts
 * vip_icon_frame_order and finishes on success, while an SMS purchase first needs storage read
 * permission, posts vip_member_sms, hands a 00000 reply to initPurchase and sends the resulting
 * order map as vip_sms_succ before finishing. The grid, the two payment rows and the pay button
 * all share selectedIndex, payType and payBean.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.Frame_list;
import com.draledex.game.page.privilegemall.pcenter.IpaResponse;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//头像框充值
public class FramePayActivity extends BaseMVPActivity implements FramePayView {

    /**
     * The views from here down are assigned by FramePayActivityUnbinder, so they are null before
     * binding and again after unbind.
     */
    @BindView(R.id.framepay_my_head_bg)
    SimpleDraweeView framepay_my_head_bg;

    @BindView(R.id.framepay_my_head)
    SimpleDraweeView framepay_my_head;

    @BindView(R.id.txt_name)
    TextView txt_name;

    @BindView(R.id.framepay_gridview)
    GridView framepay_gridview;

    @BindView(R.id.framepay_daobi)
    TextView framepay_daobi;

    @BindView(R.id.framepay_duanxin)
    TextView framepay_duanxin;

    /**
     * These are the radio images for the two payment rows; every handler that changes payType
     * flips both, so exactly one of them shows btn_radio_on.
     */
    @BindView(R.id.framepay_daobi_chek)
    ImageView framepay_daobi_chek;

    @BindView(R.id.framepay_duanxin_chek)
    ImageView framepay_duanxin_chek;

    /**
     * The label of this button follows payType: 刀币开通 for 1 and 短信开通 for 2.
     */
    @BindView(R.id.framepay_pay)
    TextView framepay_pay; //支付方式


    /**
     * initData replaces this with the launch extra, and startByFrameId passes none, so it becomes
     * null on that path; the grid is built from payBean, not from this list.
     */
    private ArrayList<Frame_list> frameList = new ArrayList<Frame_list>();
    /**
     * This is the level id as a numeric string, used only to pick the head background before the
     * details arrive.
     */
    private String appFrameId;
    /**
     * This value is sent as frame_id in the details request, and both start methods set it.
     */
    private String frameId;
    String itemName = null;
    private boolean firstLoad = true;
    private PayGridAdapter adapter;
    /**
     * The grid position of the chosen item starts at 0, so the first item is highlighted and
     * ordered unless the user taps another.
     */
    private int selectedIndex = 0;

    /**
     * This holds the last details response; showFrameDetails replaces the empty default, and both
     * pay flows read its list at selectedIndex.
     */
    private FramePayBean payBean = new FramePayBean();
    /**
     * A value of 1 means coin payment and 2 means SMS payment; the confirm dialog branches on it.
     */
    private int payType=1;

    /**
     * This full launch passes the item list, the level id and the name, so the header can be drawn
     * before the details request returns.
     */
    public static void start(Context context, ArrayList<Frame_list> frameItemList, String appFrameId, String name, String frameId) {
        Intent intent = new Intent(context, FramePayActivity.class);
        intent.putExtra("frameItemList",frameItemList);
        intent.putExtra("appFrameId", appFrameId);
        intent.putExtra("frameId", frameId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * This launch carries only the frame id, so the header icon and name come solely from the
     * details response.
     */
    public static void startByFrameId(Context context, String frameId) {
        Intent intent = new Intent(context, FramePayActivity.class);
        intent.putExtra("frameId", frameId);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back) void clickback(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initData() {
        frameList = (ArrayList<Frame_list>) getIntent().getSerializableExtra("frameItemList");
        appFrameId = getIntent().getStringExtra("appFrameId");
        frameId = getIntent().getStringExtra("frameId");
        itemName = getIntent().getStringExtra("name");
        // A user counts as logged in only with a non-empty user_token; otherwise the head picture
        // comes from the locally stored guest record.
        if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().user_token)) {
            AppUtils.setImageFromUri(framepay_my_head, getPresenter().getUserInfo(this).user_head_path);
        } else {
            GuestInfoDao instance = GuestInfoDao.getInstance(this);
            MyUserInfo query = instance.query();
            AppUtils.setImageFromUri(framepay_my_head, query.user_head_path);
        }
        // appFrameId is parsed as an int, so a non-numeric value would throw NumberFormatException
        // here.
        if(!TextUtils.isEmpty(appFrameId)){
            int levId=Integer.parseInt(appFrameId);
            framepay_my_head_bg.setImageResource(AppUiUtils.getLevelIconId(this, levId));
        }
        if(!TextUtils.isEmpty(itemName)){
            txt_name.setText(itemName);
        }

        // The request is sent last, so the header already shows the launch values while it runs.
        loadFrameDetails();   //加载头像框详情
    }


    public void loadFrameDetails(){
        // The body has the single key frame_id with the value frameId, and the tag makes
        // FramePayPresenter route the reply to showFrameDetails.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"frame_id"},new String[]{frameId}),"vip_icon_frame_details");

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frame_pay;
    }

    @Override
    protected BaseRequest createPresenter() {  return getPresenter(); }
    /**
     * The presenter is created on first use and kept in the inherited presenter field, so
     * createPresenter and every later call share one instance.
     */
    protected FramePayPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FramePayPresenter(this);
        }
        return (FramePayPresenter)presenter;
    }

    @Override
    public void showFrameDetails(Object result) {
        // This runs for the details tag and overwrites payBean, so later taps on the pay button
        // use this response.
        payBean = (FramePayBean) result;
        Log.i("zql","-=-=-=-=="+payBean.getList().size());

        // The level icon and the name from the response replace the ones set from the launch
        // extras.
        if(!TextUtils.isEmpty(""+payBean.getApp_frame_id()))
        {
            int frameId=Integer.parseInt(""+payBean.getApp_frame_id());
            framepay_my_head_bg.setImageResource(AppUiUtils.getLevelIconId(this, frameId));
        }
        if(!TextUtils.isEmpty(payBean.getName())){
            txt_name.setText(payBean.getName());
        }

        // A new adapter is built for each details response and replaces any previous one.
        adapter = new PayGridAdapter((ArrayList<FramePayInfo>) payBean.getList());
        framepay_gridview.setAdapter(adapter);
        framepay_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap moves the selection and redraws the grid, so getView highlights the cell
                // again and rewrites the prices; it also resets payment to coins, and getView
                // decides again whether the SMS row is visible for the new item.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_on);
                framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_off);
                framepay_pay.setText("刀币开通");
                payType=1;
            }
        });
    }

    @Override
    public void putOrderParams(HashMap map) {
        // After the inherited handling, the order parameter map is sent as the vip_sms_succ body,
        // and a success there reaches onSmsSuccess, which finishes the screen.
        super.putOrderParams(map);
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromMap(map), "vip_sms_succ");
    }

    @Override
    public void onDetailsError(String errorCode) {

    }

    @Override
    public void onPaySuccess(Object result) {
        ToastUtils.showToast(this, "支付成功");
        finish();
    }

    @Override
    public void onSmsResult(Object result) {
        IpaResponse info = (IpaResponse)result;
        // Only errorCode 00000 goes on to the inherited initPurchase with respBody, and this
        // branch does not hide the loading indicator itself; any other code hides it and shows a
        // toast.
        if (info.errorCode.equals("00000")) {
            initPurchase(info.respBody);
        } else {
            hideLoading();
            showToast("获取数据失败");
        }
    }

    @Override
    public void onPayFailed(String errorCode) {
        hideLoading();
        ToastUtils.showToast(this, "支付失败");
        // Every failure shows a toast, and only code -14 also shows a dialog whose positive button
        // opens AccountActivity.
        if (errorCode.equals("-14"))
        {
            CommonDialog commonDialog = new CommonDialog(FramePayActivity.this, R.style.dialog_common, false);
            commonDialog.setCancelable(false);
            commonDialog.setTitle("充值提醒");
            commonDialog.setMessage("您的账户余额不足，请充值。");
            commonDialog.setNegativeButton("返回", (DialogInterface.OnClickListener) null);
            commonDialog.setYellowPositiveButton("去充值",  new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    AccountActivity.start(FramePayActivity.this);
                }
            });
            commonDialog.show();
        }

    }

    @Override
    public void onSmsSuccess() {        //短信成功回调
        finish();
    }

    /**
     * This grid adapter works over the response's items; drawing the selected cell also updates
     * the price texts and the SMS row, so those change only when the grid redraws.
     */
    class PayGridAdapter extends BaseAdapter {

        private ArrayList<FramePayInfo> items = new ArrayList<>();

        public PayGridAdapter(ArrayList<FramePayInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PayItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FramePayActivity.this).inflate(R.layout.item_grid_pay, null);
                holder = new PayItemHolder();
                holder.payText = (TextView) convertView.findViewById(R.id.pay_text);
                // The id is set only when a view is inflated, so a recycled view keeps the
                // position it was first created for.
                holder.payText.setId(position);
                convertView.setTag(holder);
            } else {
                holder = (PayItemHolder) convertView.getTag();
            }


            holder.payText.setText(items.get(position).getName());

            // Only the selected cell writes prices: the SMS field gets price_mm passed to
            // NumberUtils.divide with 100.0 and scale 2, and the coin field gets price_currency as
            // it is.
            if (selectedIndex == position) {
                holder.payText.setBackgroundResource(R.drawable.bg_fragment_red);
                holder.payText.setTextColor(getResources().getColor(R.color.main_yellows));
                framepay_duanxin.setText("" + NumberUtils.divide(items.get(position).getPrice_mm(), 100.0, 2));
                framepay_daobi.setText("" + items.get(position).getPrice_currency());
                // The SMS row is shown only when the item has mm_pay 1 and
                // AppConfig.loggingEnabled is true, and it is gone otherwise; payType is not
                // changed here.
                if(items.get(position).getMm_pay()==1&& AppConfig.loggingEnabled)
                {
                    CheckBoxTwo.setVisibility(View.VISIBLE);
                }else{
                    CheckBoxTwo.setVisibility(View.GONE);
                }
            } else {
                holder.payText.setBackgroundResource(R.drawable.bg_fragment_gray);
                holder.payText.setTextColor(getResources().getColor(R.color.my_text_color));
            }
            return convertView;
        }

        class PayItemHolder {
            TextView payText;
        }
    }

    @Override
    public void setData(List result) {

    }

    @Override
    public void appendData(List result) {

    }

    @Override
    public void setNoMore() {

    }

    /**
     * The coin row selects payment type 1 and swaps the radio images and the pay label, the same
     * steps a grid tap takes.
     */
    @OnClick(R.id.radio_debug)
    public void CheckBoxOne(View v){
        framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_on);
        framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_off);
        framepay_pay.setText("刀币开通");
        payType=1;
    }

    /**
     * These are the bound layouts for the two payment rows; getView toggles the visibility of
     * CheckBoxTwo.
     */
    @BindView(R.id.radio_debug) LinearLayout CheckBoxOne;
    @BindView(R.id.radio_debug2) LinearLayout CheckBoxTwo;

    /**
     * The SMS row selects payment type 2, and it can be tapped only while getView has left the row
     * visible.
     */
    @OnClick(R.id.radio_debug2)
    public void CheckBoxTwo(View v){
        framepay_duanxin_chek.setImageResource(R.mipmap.btn_radio_on);
        framepay_daobi_chek.setImageResource(R.mipmap.btn_radio_off);
        framepay_pay.setText("短信开通");
        payType=2;
    }

    @OnClick(R.id.framepay_pay)
    public void payClick(View v){
        // Guests get the login dialog and the purchase stops there, so after logging in the user
        // must tap pay again.
        if(!checkLoggedIn())
        {
            return;
        }
        // An empty list in the response means nothing is for sale, so only a toast is shown.
        if(payBean.getList().size()==0)
        {
            ToastUtils.showToast(FramePayActivity.this,"该商品已下架");
        }else {
            final CommonDialog commonDialog = new CommonDialog(FramePayActivity.this, R.style.dialog_commonTwo, false);
            commonDialog.applyWidth(commonDialog);
            commonDialog.setCancelable(false);
            commonDialog.setTitle("确认购买");
            commonDialog.setMessage("确认购买吗?");
            commonDialog.setNegativeButton("返回", (DialogInterface.OnClickListener) null);
            commonDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (payType == 1) {   //刀币购买
                        showLoading("");
                        // The coin order body has pay_type 1, a count fixed at 1 and the frame_id
                        // of the selected item; success finishes the screen and failure goes to
                        // onPayFailed.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"pay_type", "count", "frame_id"}, new String[]{payType + "", "1", payBean.getList().get(selectedIndex).getFrame_id() + ""}), "vip_icon_frame_order");
                    } else if (payType == 2) {   //短信购买
                        // An SMS purchase first passes the storage permission gate, which calls
                        // sendSmsRequest once the permission is held.
                        requestStoragePermission(storagePermissions);
                    }
                }
            });
            commonDialog.show();
        }

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * This permission is asked for before an SMS purchase.
     */
    final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionChecker permissionChecker;
    /**
     * The flag becomes false after a denial; the next SMS attempt then only sets it back to true
     * without checking or sending, and the attempt after that runs the check again.
     */
    private boolean permissionRequested;

    //申请存储权限
    private void requestStoragePermission(String[] storage) {
        // The first call creates the checker and sets the flag, so it goes straight on to the
        // permission check in that same call.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
            permissionRequested = true;
        }
        if (!permissionRequested) {
            permissionRequested = true;
        } else if (permissionChecker.lacksPermissions(storage)) {
            requestPermissions(storage);
        } else {
            sendSmsRequest();
        }
    }

    // 转发系统方法，请求权限
    private void requestPermissions(String...permission){
        // requestCode 0 is the value that onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this,permission,0);
    }

    //发送短信请求
    private void sendSmsRequest() {
        showLoading("");
        // The body carries type frame, the user token and the selected frame id as sell_id, and
        // the reply reaches onSmsResult.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "token", "sell_id"}, new String[]{"frame", getUserInfo().user_token, payBean.getList().get(selectedIndex).getFrame_id() + ""}), "vip_member_sms");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant on request 0 sends the SMS request at once; anything else, including another
        // request code, clears the flag and shows the settings dialog.
        if (requestCode == 0 && allPermissionsGranted(grantResults)) {
            permissionRequested = true;
            sendSmsRequest();
        } else {
            permissionRequested = false;
            showPermissionDialog();
        }
    }

    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        // The loop returns false at the first denied entry, so an empty array returns true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This dialog cannot be cancelled; the negative button only closes it, and the positive button
     * opens this app's system settings page so the permission can be granted there.
     */
    private void showPermissionDialog() {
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
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page in the system settings.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);       }

    private boolean checkLoggedIn() {
        MyUserInfo user = getPresenter().getUserInfo(this);
        // Guest mode means a null user or an empty token, the same test that initData uses.
        if (user == null || TextUtils.isEmpty(user.user_token)){
            final CommonDialog commonDialog = new CommonDialog(FramePayActivity.this, R.style.dialog_commonTwo,false);
            commonDialog.applyWidth(commonDialog);
            commonDialog.setCancelable(false);
            commonDialog.setTitle("提示");
            commonDialog.setMessage("当前模式为游客模式,是否登录?");
            commonDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            commonDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The method has already returned false, so the pay flow does not wait for
                    // this login to finish.
                    LoginActivity.startLoginForResultDefault(FramePayActivity.this, false);
                    dialog.dismiss();
                }
            });
            commonDialog.show();
            return false;
        }
        return true;
    }

}
