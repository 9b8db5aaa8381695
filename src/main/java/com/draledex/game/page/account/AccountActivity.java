/*
 * Shows the account balance and bean count, lists recharge products in a grid, and lets the user
 * pick a product, a pay channel and a count before requesting a recharge. initData and onStart
 * send tagged requests through AccountPresenter, whose results come back through showAccount and
 * showProdList. The pay button opens a count dialog and sends a recharge request. Its response
 * reaches showPaymentResult, which hands the charge to Pingpp, and the outcome returns through
 * onActivityResult, which refreshes the balance. The item listener, the adapter and the pay click
 * all share prodList, selectedPosition and payType.
 */
package com.draledex.game.page.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.ProdModel;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.account.rechargerecord.RechargeRecordActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.widget.MeetChatGridView;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseMVPActivity implements AccountView {

    @BindView(R.id.tv_recharge_price)
    TextView tv_recharge_price;//账户余额
    @BindView(R.id.lv_recharge_show)
    MeetChatGridView lv_recharge_show;//充值展示
    @BindView(R.id.rl_recharge_weixin)
    LinearLayout rl_recharge_weixin;//微信支付布局
    @BindView(R.id.rl_recharge_zhifubao)
    LinearLayout rl_recharge_zhifubao;//支付宝支付布局
    @BindView(R.id.iv_w_state)
    ImageView iv_w_state;//微信状态
    @BindView(R.id.iv_z_state)
    ImageView iv_z_state;//支付宝状态
    @BindView(R.id.framepay_pay)
    Button framepay_pay;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.ll_cz)
    LinearLayout ll_cz;
    @BindView(R.id.tv_guess_number)
    TextView tv_guess_number;


    /**
     * Kept as a field so the confirm listener can dismiss the dialog it belongs to; each pay click
     * replaces it.
     */
    private Dialog inputDialog;
    /**
     * Read only when building the recharge request: "0" becomes "wx" and any other value becomes
     * "alipay". It starts at "0", which matches initData highlighting the WeChat row.
     */
    private String payType = "0";// 0 ：微信，1 ：支付宝
    /**
     * Index into prodList; starts at 0 so the first product is preselected, and is read by the
     * adapter, showProdList and the pay click.
     */
    private int selectedPosition = 0;//选中的位置
    /**
     * The adapter and listeners read this same instance, so showProdList clears and refills it in
     * place instead of replacing it.
     */
    private List<ProdModel> prodList = new ArrayList<>();//充值列表
    /**
     * Records the tapped index, updates the price text and redraws the grid so the highlight
     * moves; tapping row 2 sets selectedPosition to 2 and only row 2 gets bg_fragment_red.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            // A price string of exactly "1" shows the fixed text "0.01"; any other price is parsed
            // as an integer and passed with 100.0 to NumberUtils.divide.
            if (prodList.get(position).prod_price.equals("1")) {
                tv_price.setText("0.01");
                prodAdapter.notifyDataSetChanged();
            } else {
                tv_price.setText(NumberUtils.divide(Integer.parseInt(prodList.get(position).prod_price),100.0)+"");
                prodAdapter.notifyDataSetChanged();
            }
            prodAdapter.notifyDataSetChanged();


        }
    };

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to the lazy getter so this and all later calls share one presenter instance.
        return getAccountPresenter();
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * setNoMore, appendData, setData and onLoadFailed do nothing here; AccountPresenter calls
     * onLoadFailed after a recharge server error, once it has already hidden the loading
     * indicator.
     */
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

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.tv_manage)
    void clickManage(View v) {
        RechargeRecordActivity.start(this);
    }

    /**
     * This handler and cliczfb act as a radio pair: each sets payType and swaps both icons and
     * both backgrounds so only one row looks selected.
     */
    @OnClick(R.id.rl_recharge_weixin)
    void clickwx(View v) {
        payType = "0";
        iv_w_state.setImageResource(R.mipmap.btn_radio_on);
        iv_z_state.setImageResource(R.mipmap.btn_radio_off);
        rl_recharge_weixin.setBackgroundResource(R.drawable.bg_fragment_red);
        rl_recharge_zhifubao.setBackgroundResource(R.drawable.nor_btn_bg2);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on every resume, as well as in initData.
        setFullScreen();
    }

    @OnClick(R.id.rl_recharge_zhifubao)
    void cliczfb(View v) {
        iv_z_state.setImageResource(R.mipmap.btn_radio_on);
        iv_w_state.setImageResource(R.mipmap.btn_radio_off);
        rl_recharge_weixin.setBackgroundResource(R.drawable.nor_btn_bg2);
        rl_recharge_zhifubao.setBackgroundResource(R.drawable.bg_fragment_red);
        payType = "1";
    }

    @OnClick(R.id.ll_cz)
    void clickGuess(View v){
        GuessPayActivity.start(this);
    }

    @Override
    protected void initData() {
        setFullScreen();
        // Both requests are tagged, and AccountPresenter.onSuccess uses the tag to route each
        // response to showAccount or showProdList.
        getAccountPresenter().request(AppUtils.buildEmptyJsonBody(), AccountPresenter.balanceTag);
        getAccountPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type"}, new String[]{"vcoin"}), AccountPresenter.prodListTag);
        lv_recharge_show.setOnItemClickListener(itemClickListener);
        // Only the background is set to match the default payType "0"; the radio icons keep
        // whatever the layout gives them.
        rl_recharge_weixin.setBackgroundResource(R.drawable.bg_fragment_red);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    protected AccountPresenter getAccountPresenter() {
        // presenter is inherited, and the cast assumes it holds an AccountPresenter.
        if (presenter == null) {
            presenter = new AccountPresenter(this);
        }
        return (AccountPresenter) presenter;
    }

    @Override
    public void showAccount(Object data) {
        // The object passed in is result_json from the balance response.
        AccountModel accountModel = (AccountModel) data;
        tv_recharge_price.setText(accountModel.vcoin_balance);
        tv_guess_number.setText("豆子数量："+accountModel.account_note);
    }

    @Override
    public void showProdList(ArrayList<ProdModel> list) {
        // A null or empty list keeps the previous products and adapter; the price is then
        // recomputed from whatever list is held, or cleared if it holds none.
        if (list != null && list.size() > 0) {
            prodList.clear();
            prodList.addAll(list);
            lv_recharge_show.setAdapter(prodAdapter);
        }

        if (prodList.size() > 0) {
            // Unlike the item listener, this path has no special case for a price of "1".
            tv_price.setText(NumberUtils.divide(Integer.parseInt(prodList.get(selectedPosition).prod_price),100.0)+"");
        } else {
            tv_price.setText("");
        }
    }

    @Override
    public void showPaymentResult(PingResponse response) {
        LogUtil.debug("dev","response.errorCode:"+response.errorCode);
        // Only on this error code is respBody turned into a string and given to
        // Pingpp.createPayment; the loading indicator stays up until onActivityResult.
        if (response.errorCode.equals("00000")) {
            //ping++
            LogUtil.debug("dev","response.respBody:"+response.respBody);
            Pingpp.createPayment(this, String.valueOf(response.respBody));
        } else {
            // On any other code the loading indicator is hidden and the server's errorDesc is
            // shown.
            hideLoading();
            showToast(response.errorDesc);
        }


    }

    @OnClick(R.id.framepay_pay)
    void clic(View v) {
        // no product loaded yet
        if (prodList.isEmpty()) {
            return;
        }
        final ProdModel prodModel = prodList.get(selectedPosition);
        inputDialog = DialogUtils.createRechargeDialog(this, "请输入个数（￥" + prodModel.getProdPrice() + "）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
                // The count is read from the TextView stored as the clicked view's tag.
                String count = ((TextView) v.getTag()).getText().toString();
                int countInt = 0;
                // A non-numeric entry leaves countInt at 0, so it is rejected together with zero
                // and negative counts; an entry of "3" is sent as prodCount "3".
                try {
                    countInt = Integer.parseInt(count);
                } catch (Exception e) {
                }
                if (countInt <= 0) {
                    showToast("请输入正确个数");
                } else {
                    String type = payType.equals("0") ? "wx" : "alipay";
                    LogUtil.debug("dev","prodId----->"+prodModel.prod_id);
                    showLoading("");
                    // The recharge response comes back through AccountPresenter to
                    // showPaymentResult.
                    getAccountPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"prodCount", "prodId", "token", "type"}, new String[]{countInt + "", prodModel.prod_id, getUserInfo().user_token, type}), AccountPresenter.rechargeTag);
                }
            }
        });
        inputDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                LogUtil.debug("dev", result + "errorMsg:" + errorMsg + "extraMsg:" + extraMsg);
                hideLoading();
                getAccountPresenter().request(AppUtils.buildEmptyJsonBody(), AccountPresenter.balanceTag);
                if (result.equals("success")) {
                    DialogUtils.createCompleteDialog(this, false).show();
                } else {
                    showToast("支付失败");
                }

            } else {
                hideLoading();
                showToast("支付失败");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the balance each time the screen becomes visible, including on return from the
        // record and guess-pay screens.
        getAccountPresenter().request(AppUtils.buildEmptyJsonBody(),AccountPresenter.balanceTag);
    }

    /**
     * Builds one row per product showing prod_size followed by "刀币", with the row at
     * selectedPosition highlighted.
     */
    private BaseAdapter prodAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return prodList.size();
        }

        @Override
        public Object getItem(int position) {
            return prodList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProdModel prodModel = prodList.get(position);
            ViewHolder vh = null;
            // A recycled row keeps its ViewHolder in its tag, so the child lookups run only when a
            // row is first inflated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(AccountActivity.this).inflate(R.layout.item_recharge_list, null);
                vh.rechargeText = (TextView) convertView.findViewById(R.id.tv_recharge_zuanshi);
                vh.bgLayout = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Both branches set a background because a recycled row still carries the background
            // of the product it last showed.
            if (selectedPosition == position) {
                vh.bgLayout.setBackgroundResource(R.drawable.bg_fragment_red);
            } else {
                vh.bgLayout.setBackgroundResource(R.drawable.nor_btn_bg2);
            }

            vh.rechargeText.setText(prodModel.prod_size + "刀币");
            return convertView;
        }

        class ViewHolder {
            TextView rechargeText;
            LinearLayout bgLayout;
        }
    };

}
