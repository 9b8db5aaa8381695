/*
 * Shows the purchase screen for one privilege membership and places the order. initData reads the
 * PrivilegeModel extra and asks the presenter for the membership's details; onDataLoaded fills the
 * header, the description and a grid of sell options. memberPay, selectedIndex and payType are
 * shared by the click handlers, the grid adapter and the pay button, which together decide the
 * price shown and the order sent. Paying first passes checkLogin, then sends an SMS order (opened
 * in a web page) or a Ping++ order (its charge goes to Pingpp.createPayment, and the outcome
 * returns in onActivityResult).
 */
package com.draledex.game.page.main.shop.privilegepay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.account.PingResponse;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayBean;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayInfo;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

public class PrivilegePayActivity extends BaseMVPActivity implements PrivilegePayView
{
    @BindView(R.id.framepay_my_head )
    SimpleDraweeView framepay_my_head;
    @BindView(R.id.txt_name )
    TextView txt_name;
    @BindView(R.id.framepay_jianjie )
    TextView framepay_jianjie;
    @BindView(R.id.pay_jianjie )
    TextView pay_jianjie;
    @BindView( R.id.framepay_pay)
    TextView framepay_pay ;
    @BindView( R.id.framepay_daobi)
    TextView framepay_daobi ;
    @BindView(R.id.discount )
    TextView discount;
    @BindView(R.id.framepay_gridview )
    GridView framepay_gridview;
    @BindView(R.id.check_wx )
    ImageView check_wx;
    @BindView(R.id.check_zfb )
    ImageView check_zfb;
    @BindView(R.id.check_sms )
    ImageView check_sms;
    /**
     * Read from the intent in initData; its id keys the details request, and its is_order flag
     * sets the pay button's state.
     */
    PrivilegeModel model;
    /**
     * Replaced by the server's bean in onDataLoaded; the click handlers and the pay button index
     * its list with selectedIndex.
     */
    private MemberPayBean memberPay = new MemberPayBean();
    private PayGridAdapter adapter;
    /**
     * Position of the chosen sell option in memberPay's list. It is set by grid clicks and read by
     * the price label, the discount label, the order body and the adapter's highlight.
     */
    private int selectedIndex = 0;
    // 1 = SMS (MM), 2 = Alipay, 3 = WeChat
    private int payType = 1;
    /**
     * Goes through getPayRequest so the base class and this screen share one lazily made
     * PrivilegePayRequest.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPayRequest();
    }
    /**
     * The model travels as a Serializable extra under the key "model", which initData reads back,
     * so the two keys must match.
     */
    public static void start(Context context, PrivilegeModel model)
    {
        Intent intent = new Intent(context, PrivilegePayActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }
    @OnClick(R.id.layout_sms)
    void clicklayout_sms(View view)
    {
        // All three radio images are cleared before one is set, so only one method ever shows as
        // checked.
        resetPayChecks();
        check_sms.setImageResource(R.mipmap.btn_radio_on);
        payType = 1;
        // The price label shows the selected option's SMS price, formatted by NumberUtils with the
        // arguments 100.0 and 2.
        framepay_daobi.setText(""+NumberUtils.formatPrice(memberPay.getList().get(selectedIndex).getPrice_mm(),100.0,2));
    }
    @OnClick( R.id.layout_zfb)
    void clicklayout_zfb(View view)
    {
        resetPayChecks();
        check_zfb.setImageResource(R.mipmap.btn_radio_on);
        payType = 2;
        framepay_daobi.setText(""+ NumberUtils.formatPrice(memberPay.getList().get(selectedIndex).price_wechat,100.0,2));
    }
    @OnClick( R.id.layout_wx)
    void clicklayout_wx(View view)
    {
        resetPayChecks();
        check_wx.setImageResource(R.mipmap.btn_radio_on);
        payType = 3;
        framepay_daobi.setText(""+ NumberUtils.formatPrice(memberPay.getList().get(selectedIndex).price_wechat,100.0,2));
    }
    public void resetPayChecks()
    {
        check_sms.setImageResource(R.mipmap.btn_radio_off);
        check_wx.setImageResource(R.mipmap.btn_radio_off);
        check_zfb.setImageResource(R.mipmap.btn_radio_off);
    }
    /**
     * Builds a JSON body by payType. For example, payType 2 sends sellId, type "MEMBER", payType
     * "alipay" and the user token under the tag "pingxx_order", while payType 1 sends sell_id and
     * type to "mm_monthly_order".
     */
    @OnClick(R.id.framepay_pay )
    void clickframepay_pay(View view)
    {
        if (checkLogin())
        {
            // An empty or missing option list is treated as an item that is off sale, and a toast
            // is shown instead of a request.
            if (memberPay!=null&&memberPay.getList()!=null&&memberPay.getList().size()!=0)
            {
                if (payType == 1)
                {
                    // The loading indicator is hidden later by onDataLoaded, onPingResponse,
                    // showError, onPhoneNotBound or the presenter's server error path.
                    showLoading("");
                    // The SMS endpoint takes the key sell_id, while the Ping++ endpoint below
                    // takes sellId, so each body keeps its own key names.
                    getPayRequest().request(AppUtils.buildJsonBodyFromArrays(new String[]{"sell_id", "type"},
                            new String[]{""+memberPay.getList().get(selectedIndex).getSell_id(), "MEMBER"}), "mm_monthly_order");
                }
                else if(payType == 2)
                {
                    showLoading("");
                    getPayRequest().request(AppUtils.buildJsonBodyFromArrays(new String[]{"sellId", "type", "payType", "token"},
                            new String[]{""+memberPay.getList().get(selectedIndex).getSell_id(), "MEMBER", "alipay", getUserInfo().user_token}), "pingxx_order");
                }else if(payType == 3)
                {
                    showLoading("");
                    getPayRequest().request(AppUtils.buildJsonBodyFromArrays(new String[]{"sellId", "type", "payType", "token"},
                            new String[]{""+memberPay.getList().get(selectedIndex).getSell_id(), "MEMBER", "wx", getUserInfo().user_token}), "pingxx_order");
                }
            }else
            {
                ToastUtils.showToast(this,"该商品已下架");
            }

        }

    }
    @OnClick(R.id.iv_back )
    void clickback(View view)
    {
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * These list callbacks from the base view interface are not needed by this screen and are left
     * empty.
     */
    @Override
    public void setNoMore() {

    }
    @Override
    public void setData(List data) {

    }
    @Override
    public void appendData(List data) {

    }
    /**
     * On a Ping++ order server error the presenter hides loading and then calls this, so nothing
     * more happens here.
     */
    @Override
    public void onLoadFailed() {

    }
    /**
     * Runs the details request first, then sets the pay button; is_order "1" shows a grey,
     * unclickable "opened" label, and any other value shows an active pay button.
     */
    @Override
    protected void initData()
    {
        model = (PrivilegeModel)getIntent().getSerializableExtra("model");
        loadMemberInfo();
        if (model.is_order.equals("1"))
        {
            framepay_pay.setText("已开通");
            framepay_pay.setBackgroundResource(R.drawable.bg_privilege_hui);
            framepay_pay.setTextColor(getResources().getColor(R.color.my_text_color));
            framepay_pay.setClickable(false);
        }else
        {
            framepay_pay.setText("立即支付");
            framepay_pay.setBackgroundResource(R.drawable.bg_privilege_yellow);
            framepay_pay.setTextColor(getResources().getColor(R.color.main_yellow));
            framepay_pay.setClickable(true);
        }
    }
    /**
     * Sends the model's id as member_type; the reply comes back to onDataLoaded under the same
     * tag.
     */
    public void  loadMemberInfo()
    {
        getPayRequest().request(AppUtils.buildJsonBodyFromArrays( new String[]{"member_type"}, new String[]{model.getId()}), "vip_member_info_details_enhance");
    }
    @Override
    protected void initViews() {

    }
    /**
     * Creates the presenter on first use and stores it in the base class's presenter field; later
     * calls cast and return that same instance.
     */
    protected PrivilegePayRequest getPayRequest() {
        if (presenter == null) {
            presenter = new PrivilegePayRequest(this);
        }
        return (PrivilegePayRequest) presenter;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privilege_pay;
    }

    /**
     * Dispatches on the same tag strings that PrivilegePayRequest uses to pick endpoints.
     */
    @Override
    public void onDataLoaded(Object data, String tag)
    {
        if (tag.equals("vip_member_info_details_enhance"))
        {
            memberPay = (MemberPayBean)data;
            // Status 0 shows a dialog that cannot be cancelled and whose button finishes the
            // activity. The method does not return here, so the fields below still fill in behind
            // the dialog.
            if (memberPay.getStatus()==0)
            {
                CommonDialog dialog = new CommonDialog(this,R.style.dialog_commonTwo,true);
                dialog.applyWidth(dialog);
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.setMessage("该特权商品已下架");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
            Log.i("zql","-=-=hhh-=-=="+memberPay.getList().size());
            // The cast needs the bean's list to really be an ArrayList, or it throws
            // ClassCastException; the adapter shares that list instead of copying it.
            adapter = new PayGridAdapter((ArrayList<MemberPayInfo>)memberPay.getList());
            framepay_gridview.setAdapter(adapter);
            // Turns the literal two characters backslash-n from the server into real line breaks,
            // so "a\nb" shows on two lines.
            framepay_jianjie.setText(memberPay.getDesc().replace("\\n", "\n"));
            pay_jianjie.setText(memberPay.getName()+"介绍");
            txt_name.setText(memberPay.getName());
            AppUtils.setImageFromUri(framepay_my_head,memberPay.getImage());

            // An empty or null discount hides the label; otherwise the value gets the suffix "折",
            // so "8" shows as "8折".
            if(AppUiUtils.isEmptyOrNull(memberPay.getList().get(selectedIndex).discount))
            {
                //没有
                discount.setVisibility(View.GONE);
            }else
            {
                discount.setVisibility(View.VISIBLE);
                discount.setText(memberPay.getList().get(0).discount+"折");
            }
            // A tap stores the position, and notifyDataSetChanged makes getView redraw the
            // highlight and the price label. The payment method is then reset to SMS (type 1), so
            // the label shows that option's SMS price.
            framepay_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();

                    check_sms.setImageResource(R.mipmap.btn_radio_on);
                    check_wx.setImageResource(R.mipmap.btn_radio_off);
                    check_zfb.setImageResource(R.mipmap.btn_radio_off);
                    payType = 1;

                    if(AppUiUtils.isEmptyOrNull(memberPay.getList().get(selectedIndex).discount))
                    {
                        //没有
                        discount.setVisibility(View.GONE);
                    }else
                    {
                        discount.setVisibility(View.VISIBLE);
                        discount.setText(memberPay.getList().get(selectedIndex).discount+"折");
                    }
                }
            });

        }else if(tag.equals("mm_monthly_order"))
        {
            hideLoading();
            // The SMS order reply carries a URL, which is opened in WebActivity with the tag
            // "signup".
            AmGameModel model = (AmGameModel)data;
            WebActivity.start(this,"加载中...",model.url,"signup");

        }else if(tag.equals("pingxx_order"))
        {
            showToast((String)data);
        }
    }

    @Override
    public void showError(String message)
    {
        hideLoading();
        showToast(message);
    }

    /**
     * Error code "00000" means the order was made: respBody is handed to Pingpp.createPayment as
     * the charge string, and the payment result comes back in onActivityResult. Any other code
     * toasts errorDesc.
     */
    @Override
    public void onPingResponse(PingResponse response)
    {
        LogUtil.debug("yzs", "response.errorCode:" + response.errorCode);
        if (response.errorCode.equals("00000"))
        {
            hideLoading();
            LogUtil.debug("yzs", "response.respBody:" + response.respBody);
            Pingpp.createPayment(this, String.valueOf(response.respBody));

        } else
        {
            hideLoading();
            showToast(response.errorDesc);
        }
    }

    @Override
    public void onPhoneNotBound() {
        hideLoading();
        RelevanceActivity.launch(this);
    }

    /**
     * Only Ping++'s request code is handled. A RESULT_OK whose pay_result is "success" shows the
     * completion dialog; any other pay_result, or any other result code, shows a failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                LogUtil.debug("yzs", result + "errorMsg:" + errorMsg + "extraMsg:" + extraMsg);
                hideLoading();
                if (result.equals("success"))
                {
                    DialogUtils.createCompleteDialog(this,true).show();
                } else
                {
                    showToast("支付失败");
                }
            }else
            {
                hideLoading();
                showToast("支付失败");
            }
        }
    }


    /**
     * Returns true only when the stored user info has a non-empty token. Otherwise it shows a
     * dialog offering login and returns false at once, so no order is sent, and the user taps pay
     * again after logging in.
     */
    private boolean checkLogin() {
        MyUserInfo info = getPayRequest().getUserInfo(this);
        if (info != null && !TextUtils.isEmpty(info.user_token)) {
            return true;
        }
        else
        {
            CommonDialog dialog = new CommonDialog(this,R.style.dialog_commonTwo,false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    LoginActivity.startLoginForResultDefault(PrivilegePayActivity.this,false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

    }
    /**
     * Renders one cell per sell option and reads the outer selectedIndex and payType to style the
     * chosen cell and set the price.
     */
    class  PayGridAdapter extends BaseAdapter
    {
        /**
         * The empty list is always replaced by the list the constructor receives.
         */
        private ArrayList<MemberPayInfo> items = new ArrayList<>();
        public PayGridAdapter(ArrayList<MemberPayInfo> items)
        {
            this.items = items;
        }
        @Override
        public int getCount()
        {
            return items.size();
        }
        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        /**
         * Reuses cells through the ViewHolder in the tag. Drawing the selected cell also rewrites
         * the activity's price label, using the SMS price when payType is 1 and the WeChat price
         * otherwise.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(PrivilegePayActivity.this).inflate(R.layout.item_grid_pay, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.pay_text);
                // The id is set only when a cell is inflated, so a recycled cell keeps the
                // position it was first made for.
                holder.nameText.setId(position);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(items.get(position).getName());
            if (selectedIndex == position)
            {
                holder.nameText.setBackgroundResource(R.drawable.bg_fragment_red);
                holder.nameText.setTextColor(getResources().getColor(R.color.main_yellows));
                if (payType == 1)
                {
                    framepay_daobi.setText(""+NumberUtils.formatPrice(items.get(position).getPrice_mm(),100.0,2));
                }else
                {
                    framepay_daobi.setText(""+ NumberUtils.formatPrice(items.get(position).price_wechat,100.0,2));
                }
            } else
            {
                holder.nameText.setBackgroundResource(R.drawable.bg_fragment_gray);
                holder.nameText.setTextColor(getResources().getColor(R.color.my_text_color));
                // Only unselected cells reset their typeface to NORMAL.
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            return convertView;
        }
        class  ViewHolder
        {
            TextView nameText;
        }
    }
}
