/*
 * Runs a recharge screen. At start it asks the presenter for products and the balance, then shows
 * the products in a grid. payType picks one of three modes: "2" for balance, "0" for wx and "1"
 * for alipay. Pay in balance mode checks the balance and sends a note exchange; a successful
 * exchange closes the screen with code 9181. The cash modes ask for a charge, pass its body to
 * Pingpp.createPayment, and handle the outcome in onActivityResult. The grid adapter, the item
 * listener and every price update share prodList and selectedIndex.
 */
package com.draledex.game.page.account.guesspay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.ProdModel;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.page.account.AccountPresenter;
import com.draledex.game.page.account.PingResponse;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.MeetChatGridView;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

public class GuessPayActivity extends BaseMVPActivity implements GuessPayView {

    @BindView(R.id.tv_guess_number)
    TextView tv_guess_number;
    @BindView(R.id.tv_guess_number1)
    TextView tv_guess_number1;
    @BindView(R.id.tv_guess_number2)
    TextView tv_guess_number2;
    @BindView(R.id.tv_guess_number3)
    TextView tv_guess_number3;
    @BindView(R.id.tv_guess_number4)
    TextView tv_guess_number4;
    @BindView(R.id.tv_guess_number5)
    TextView tv_guess_number5;
    @BindView(R.id.et_guess_number6)
    EditText et_guess_number6;
    @BindView(R.id.tv_nick)
    TextView tv_nick;
    @BindView(R.id.lv_recharge_show)
    MeetChatGridView lv_recharge_show;
    @BindView(R.id.rl_recharge_daobi)
    LinearLayout rl_recharge_daobi;
    @BindView(R.id.rl_recharge_weixin)
    LinearLayout rl_recharge_weixin;
    @BindView(R.id.rl_recharge_zhifubao)
    LinearLayout rl_recharge_zhifubao;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_unit)
    TextView tv_unit;

    /**
     * Each fixed-amount handler overwrites this, from 10000 for the first item up to 200000 for
     * the fifth.
     */
    int selectedPrice = 10000;//recharge money默认值为 10000
    /**
     * Only "0", "1" and "2" are ever assigned, and framepay_pay and every label update branch on
     * this value.
     */
    String payType = "2";//recharge mode默认值为 刀币

    /**
     * Sent with setResult after a successful exchange; inside onActivityResult the parameter with
     * the same name hides this field.
     */
    private final int resultCode = 9181;
    /**
     * Stays -1 until showBalance stores a value, and framepay_pay refuses balance payments while
     * it is -1.
     */
    private int balance = -1;
    /**
     * Index into prodList. It must stay below prodList.size(), because once products have loaded
     * the price labels read prodList.get(selectedIndex).
     */
    private int selectedIndex = 0;
    /**
     * Only showProdList replaces its contents; the adapter, the item listener and the price labels
     * all read it.
     */
    private List<ProdModel> prodList = new ArrayList<>();
    private MyUserInfo userInfo = new MyUserInfo();


    /**
     * Returns the same lazily made instance as presenter(), so the base class and this class share
     * one GuessPayPresenter.
     */
    @Override
    protected BaseRequest createPresenter() {
        return presenter();
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, GuessPayActivity.class);
        context.startActivity(intent);
    }
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, GuessPayActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * The request code is fixed at 201, which is the path AccountHomeActivity takes.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, GuessPayActivity.class);
        activity.startActivityForResult(intent,201);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(GuessPayActivity.this);
    }


    @OnClick(R.id.rl_recharge_daobi)
    void clickdb(View v) {
        payType = "2";
        rl_recharge_daobi.setBackgroundResource(R.drawable.bg_fragment_red);
        rl_recharge_weixin.setBackgroundResource(R.drawable.nor_btn_bg2);
        rl_recharge_zhifubao.setBackgroundResource(R.drawable.nor_btn_bg2);
        // In balance mode prod_price is parsed as an int, passed to NumberUtils.divide with 10.0
        // and cast to int. The label then holds a whole number that framepay_pay can parse back.
        // Before any product has loaded the price label is left as it is; showProdList sets it.
        if (!prodList.isEmpty()) {
            tv_price.setText("" + (int)NumberUtils.divide(Integer.parseInt(prodList.get(selectedIndex).prod_price), 10.0));
        }
        // The unit label changes even while the list is empty, while the price keeps its earlier
        // text.
        tv_unit.setText(" 刀币");

    }

    @OnClick(R.id.rl_recharge_weixin)
    void clickwx(View v) {
        payType = "0";
        rl_recharge_daobi.setBackgroundResource(R.drawable.nor_btn_bg2);
        rl_recharge_weixin.setBackgroundResource(R.drawable.bg_fragment_red);
        rl_recharge_zhifubao.setBackgroundResource(R.drawable.nor_btn_bg2);
        if (!prodList.isEmpty()) {
            // The cash modes divide by 100.0 without a cast. For example, prod_price "1000" gives
            // divide(1000, 100.0) here, but divide(1000, 10.0) cast to int in balance mode.
            tv_price.setText("" + NumberUtils.divide(Integer.parseInt(prodList.get(selectedIndex).prod_price), 100.0));
        }
        tv_unit.setText(" 元");

    }

    @OnClick(R.id.rl_recharge_zhifubao)
    void cliczfb(View v) {
        rl_recharge_daobi.setBackgroundResource(R.drawable.nor_btn_bg2);
        rl_recharge_weixin.setBackgroundResource(R.drawable.nor_btn_bg2);
        rl_recharge_zhifubao.setBackgroundResource(R.drawable.bg_fragment_red);
        payType = "1";
        if (!prodList.isEmpty()) {
            tv_price.setText("" + NumberUtils.divide(Integer.parseInt(prodList.get(selectedIndex).prod_price), 100.0));
        }
        tv_unit.setText(" 元");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is set again on every resume, as well as once in initData.
        setFullScreen();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        setFullScreen();
        // One loading indicator covers both requests below; whichever of showProdList or
        // showBalance runs first hides it.
        showLoading("");
        // The body is built from parallel key and value arrays, so here "type" maps to "vnote".
        presenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type"},
                new String[]{"vnote"}), GuessPayPresenter.prodListKey);

        presenter().request(AppUtils.buildEmptyJsonBody(), AccountPresenter.balanceTag);


        // The listener is set now, but the grid gets its adapter only when showProdList receives
        // products.
        lv_recharge_show.setOnItemClickListener(itemClickListener);
        userInfo = presenter().getUserInfo(this);
        tv_nick.setText("账户: " + userInfo.user_name);
        // Highlights the balance row to match the default payType "2".
        rl_recharge_daobi.setBackgroundResource(R.drawable.bg_fragment_red);

    }

    @OnClick(R.id.tv_guess_number1)
    void item1(View v) {
        // The fixed-amount handlers change only highlights, labels and selectedPrice, not
        // selectedIndex, so pay still sends the product at selectedIndex; in balance mode its
        // balance check reads the label they wrote.
        resetItemBackgrounds();
        tv_guess_number1.setBackgroundResource(R.drawable.bg_fragment_red);
        if (payType.equals("2")) {
            // Balance labels stay whole numbers ("10" up to "200") because framepay_pay parses
            // them with Integer.parseInt; cash labels such as "1.0" are never parsed.
            tv_price.setText("10");
            tv_unit.setText(" 刀币");
        } else {
            tv_price.setText("1.0");
            tv_unit.setText(" 元");
        }
        selectedPrice = 10000;
    }

    @OnClick(R.id.tv_guess_number2)
    void item2(View v) {
        resetItemBackgrounds();
        tv_guess_number2.setBackgroundResource(R.drawable.bg_fragment_red);
        if (payType.equals("2")) {
            tv_price.setText("20");
            tv_unit.setText(" 刀币");
        } else {
            tv_price.setText("2.0");
            tv_unit.setText(" 元");
        }
        selectedPrice = 20000;
    }

    @OnClick(R.id.tv_guess_number3)
    void item3(View v) {
        resetItemBackgrounds();
        tv_guess_number3.setBackgroundResource(R.drawable.bg_fragment_red);
        if (payType.equals("2")) {
            tv_price.setText("50");
            tv_unit.setText(" 刀币");
        } else {
            tv_price.setText("5.0");
            tv_unit.setText(" 元");
        }
        selectedPrice = 50000;
    }

    @OnClick(R.id.tv_guess_number4)
    void item4(View v) {
        resetItemBackgrounds();
        tv_guess_number4.setBackgroundResource(R.drawable.bg_fragment_red);
        if (payType.equals("2")) {
            tv_price.setText("100");
            tv_unit.setText(" 刀币");
        } else {
            tv_price.setText("10.0");
            tv_unit.setText(" 元");
        }
        selectedPrice = 100000;
    }

    @OnClick(R.id.tv_guess_number5)
    void item5(View v) {
        resetItemBackgrounds();
        tv_guess_number5.setBackgroundResource(R.drawable.bg_fragment_red);
        if (payType.equals("2")) {
            tv_price.setText("200");
            tv_unit.setText(" 刀币");
        } else {
            tv_price.setText("20.0");
            tv_unit.setText(" 元");
        }
        selectedPrice = 200000;
    }

    @OnClick(R.id.et_guess_number6)
    void item6(View v) {
        // Only moves the highlight onto the edit field; the price, the unit and selectedPrice stay
        // unchanged.
        resetItemBackgrounds();
        et_guess_number6.setBackgroundResource(R.drawable.bg_fragment_red);
    }

    @OnClick(R.id.framepay_pay)
    void framepay_pay(View v) {
        // no product loaded yet
        if (prodList.isEmpty()) {
            return;
        }

        if (payType.equals("2")) {
            if (balance == -1) {
                showToast("用户信息获取失败，请重新进入充值页面");
                return;
            }
            // Compares the shown number with the balance, so an equal amount is allowed. For
            // example, label "100" with balance 80 shows the toast, while with balance 100 it
            // exchanges.
            if(Integer.parseInt(tv_price.getText() + "") > balance){
                ToastUtils.showToast(this, "账户余额不足请先充值！");
            }else{
                exchangeNote();
            }

        } else {
            // Here payType can only be "0" or "1", because no handler assigns anything but "0",
            // "1" or "2", so strType ends up as "wx" or "alipay".
            String strType = null;
            if (payType.equals("0")) {
                strType = "wx";
            } else if (payType.equals("1")) {
                strType = "alipay";
            }

            // The indicator stays up until showPing reports an error or onActivityResult receives
            // the payment outcome.
            showLoading("");
            presenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"prodCount", "prodId", "token", "type"},
                    new String[]{"1", prodList.get(selectedIndex).prod_id, getUserInfo().user_token,strType}), GuessPayPresenter.rechargeKey);
        }
    }


    public void exchangeNote() {
        // The request sends the selected product's prod_size as note_count, not the number on the
        // price label.
        presenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"note_count"}, new String[]{String.valueOf(prodList.get(selectedIndex).prod_size)}),
                GuessPayPresenter.noteExchangeKey);
    }

    /**
     * Clears the six amount views only; the payment-mode rows keep their own highlight.
     */
    public void resetItemBackgrounds() {
        tv_guess_number1.setBackgroundResource(R.drawable.nor_btn_bg2);
        tv_guess_number2.setBackgroundResource(R.drawable.nor_btn_bg2);
        tv_guess_number3.setBackgroundResource(R.drawable.nor_btn_bg2);
        tv_guess_number4.setBackgroundResource(R.drawable.nor_btn_bg2);
        tv_guess_number5.setBackgroundResource(R.drawable.nor_btn_bg2);
        et_guess_number6.setBackgroundResource(R.drawable.nor_btn_bg2);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // selectedIndex is set first so that the repaint below highlights the cell just
            // tapped.
            selectedIndex = position;
            // In the cash modes a price string of exactly "1" is shown as "0.01", and the unit label
            // is left as it was. Balance mode keeps the whole number framepay_pay parses.
            if (prodList.get(position).prod_price.equals("1") && !payType.equals("2")) {
                tv_price.setText("0.01");
                adapter.notifyDataSetChanged();
            } else {
                if (payType.equals("2")) { //刀币支付
                    tv_price.setText(""+(int)NumberUtils.divide(Integer.parseInt(prodList.get(position).prod_price), 10.0));
                    tv_unit.setText(" 刀币");
                } else {                       //微信支付宝
                    tv_price.setText(""+NumberUtils.divide(Integer.parseInt(prodList.get(position).prod_price), 100.0));
                    tv_unit.setText(" 元");
                }
                adapter.notifyDataSetChanged();
            }
            // notifyDataSetChanged makes getView run again for visible rows, which moves the
            // highlight to the new selectedIndex.
            adapter.notifyDataSetChanged();
        }
    };




    /**
     * Backs the grid with prodList directly and uses each position as its item id.
     */
    private BaseAdapter adapter = new BaseAdapter() {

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
            ProdModel item = prodList.get(position);
            ProdViewHolder holder;

            // A new row view is inflated only when none can be reused; its two child views are
            // cached in a holder stored as the view's tag.
            if (convertView == null) {
                holder = new ProdViewHolder();
                convertView = LayoutInflater.from(GuessPayActivity.this).inflate(R.layout.item_recharge_list, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_recharge_zuanshi);
                holder.background = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                convertView.setTag(holder);
            } else {
                holder = (ProdViewHolder) convertView.getTag();
            }

            // The highlight is set again on every call, so a reused row never keeps the highlight
            // of the product it showed before.
            if (selectedIndex == position) {
                holder.background.setBackgroundResource(R.drawable.bg_fragment_red);
            } else {
                holder.background.setBackgroundResource(R.drawable.nor_btn_bg2);
            }

            holder.nameText.setText(item.prod_name);

            return convertView;
        }

        class ProdViewHolder {
            TextView nameText;
            LinearLayout background;
        }
    };



    /**
     * Creates the presenter on first use and reuses it after that; the cast assumes the inherited
     * field holds a GuessPayPresenter.
     */
    protected GuessPayPresenter presenter() {
        if (presenter == null) {
            presenter = new GuessPayPresenter(this);
        }
        return (GuessPayPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guess_pay;
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List i) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showExchangeResult(Object model) {
        hideLoading();
        ToastUtils.showToast(this, "兑换成功");
        // The model must be a GuessPayBean; its int account_note goes back to the caller as a
        // string extra.
        GuessPayBean temp = (GuessPayBean) model;
        Intent intent = new Intent();
        intent.putExtra("account_note", temp.getAccount_note() + "");
        setResult(resultCode, intent);
        finish();

    }

    @Override
    public void showError(String model) {
        hideLoading();
        ToastUtils.showToast(this, "兑换失败");
        finish();
    }

    @Override
    public void showProdList(ArrayList<ProdModel> accountModels) {
        hideLoading();
        // Only a non-empty reply replaces the products; a null or empty reply keeps the previous
        // ones.
        if (accountModels != null && accountModels.size() > 0) {
            prodList.clear();
            prodList.addAll(accountModels);
            lv_recharge_show.setAdapter(adapter);
        }

        // The label shows the product at selectedIndex in the current mode, or is cleared when
        // there are still no products.
        if (prodList.size() > 0) {
            //以刀币显示
            if (payType.equals("2")) {
                tv_price.setText(""+(int)NumberUtils.divide(Integer.parseInt(prodList.get(selectedIndex).prod_price), 10.0));
                tv_unit.setText(" 刀币");
            } else {
                tv_price.setText(""+NumberUtils.divide(Integer.parseInt(prodList.get(selectedIndex).prod_price), 100.0));
                tv_unit.setText(" 元");
            }
        } else {
            tv_price.setText("");
        }
    }

    @Override
    public void showPing(PingResponse response) {
        LogUtil.debug("GuessPay", "response.errorCode:" + response.errorCode);
        // "00000" is the only error code treated as success. Its stringified respBody goes to
        // Pingpp, whose outcome returns through onActivityResult, and the loading indicator stays
        // up until then.
        if (response.errorCode.equals("00000")) {
            LogUtil.debug("GuessPay", "response.respBody:" + response.respBody);
            Pingpp.createPayment(GuessPayActivity.this, String.valueOf(response.respBody));
        } else {
            hideLoading();
            showToast(response.errorDesc);
        }

    }

    @Override
    public void showBalance(Object account) {
        hideLoading();
        // account_note is shown as it arrives. If vcoin_balance is not numeric, Integer.valueOf
        // throws and balance stays -1.
        AccountModel model = (AccountModel) account;
        tv_guess_number.setText(model.account_note);
        balance = Integer.valueOf(model.vcoin_balance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Ping++ payment request is handled here, and resultCode in this method means the
        // parameter.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            hideLoading();
            if (resultCode == RESULT_OK) {
                // The extras are read only on RESULT_OK.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                LogUtil.debug("GuessPay", result + "errorMsg:" + errorMsg + "extraMsg:" + extraMsg);
                hideLoading();
                // The balance is requested again before pay_result is checked, so both a success
                // and a failure returned with RESULT_OK refresh it.
                presenter().request(AppUtils.buildEmptyJsonBody(), GuessPayPresenter.balanceKey);/*load数据*/

                // Only "success" shows the completion dialog; any other result shows a failure
                // toast.
                if (result.equals("success")) {
                    DialogUtils.createCompleteDialog(GuessPayActivity.this, false).show();
                } else {
                    showToast("支付失败");
                }

            } else {
                hideLoading();
                showToast("支付失败");
            }
        }
    }
}
