/*
 * Buys a guard package for an anchor. launch passes a Guard_list and a room id, and initData reads
 * them and decides whether the guard fixes the anchor or the user picks one through
 * AttentionsActivity. loadDetails then requests the guard type's details. showDetails takes the
 * reply as a GuardPayBean and fills the option grid and the description; tapping a cell moves
 * selectedIndex, which the adapter uses to highlight that cell and show its prices. payClick
 * checks that there are options and an anchor, asks for confirmation and sends vip_guard_order;
 * showOrder follows with a base_gift_list request, and showGiftList closes the screen with a
 * success toast.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.mycenter.attention.User_list;
import com.draledex.game.page.privilegemall.Guard_list;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.NumberUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 在个人中心首页中，守护本页面的功能： 在该页面中实现守护支付功能，
 * 这个界面对守护实现购买   ，
 *
 */
public class GuardPayActivity extends BaseMVPActivity implements GuardPayView {

    /**
     * Back button; closes the screen through AppManager.
     */
    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @BindView(R.id.framepay_my_head)
    SimpleDraweeView framepay_my_head;
    @BindView(R.id.txt_name)
    TextView txt_name;  //守护的名称
    @BindView(R.id.framepay_gridview)
    GridView framepay_gridview;
    @BindView(R.id.radio_debug)
    LinearLayout CheckBoxOne;
    @BindView(R.id.radio_debug2)
    LinearLayout CheckBoxTwo;

    @BindView(R.id.framepay_duanxin)
    TextView framepay_duanxin;
    @BindView(R.id.framepay_daobi)
    TextView framepay_daobi;
    @BindView(R.id.framepay_duanxin_chek)
    ImageView framepay_duanxin_chek;
    @BindView(R.id.framepay_daobi_chek)
    ImageView framepay_daobi_chek;
    @BindView(R.id.framepay_my_name)
    LinearLayout framepay_my_name;
    @BindView(R.id.framepay_name)
    TextView framepay_name;
    @BindView(R.id.framepay_jianjie)
    TextView framepay_jianjie;

    @BindView(R.id.guardpay_my_name) //点击我选择关注的主播
            LinearLayout guardpay_my_name;
    @BindView(R.id.guardpay_name)
    TextView guardpay_name;
    @BindView(R.id.pay_jianjie)
    TextView pay_jianjie;

    /**
     * tag is stored as "room_id". A value of "-1" later leaves payRoomId unassigned in the order
     * request.
     */
    public static void launch(Context mContext, Guard_list selectedGuard,String tag) {
        Intent intent = new Intent(mContext, GuardPayActivity.class);
        intent.putExtra("guardModel", selectedGuard);
        intent.putExtra("room_id",tag);


        mContext.startActivity(intent);
    }

    private boolean firstLoad = true;
    /**
     * Index into payBean's option list; 0 preselects the first option. The adapter highlights this
     * cell, and payClick takes its sell_id from it.
     */
    private int selectedIndex = 0;
    /**
     * Read from the "guardModel" extra. If its player name is set, the anchor is fixed; otherwise
     * the user must pick one.
     */
    private Guard_list selectedGuard = null;  //单个守护的变量值
    /**
     * Set only by onActivityResult. When it is non-null, its user id is sent as player_id in place
     * of the guard's player.
     */
    private User_list selectedUser = null;
    private String roomId;

    /**
     * Replaced by the object that showDetails receives; payClick and the grid read it from there.
     */
    private GuardPayBean payBean = new GuardPayBean();
    private GuardPayAdapter gridAdapter;

    /**
     * 1 matches the radio_debug row and CheckBoxTwo sets 2; the value is sent as pay_type.
     */
    private int payMethod = 1;


    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }


    @Override
    protected void initData() {

        // The cast requires the caller to have put a non-null Guard_list under "guardModel",
        // because the lines below call its getters.
        selectedGuard = (Guard_list) getIntent().getSerializableExtra("guardModel");

        //roomID 用于下单请求
        roomId=getIntent().getStringExtra("room_id");

        // Starts as the logged-in user's name from the presenter and is overwritten with the
        // guard's name when the anchor is fixed.
        framepay_name.setText(getPresenter().getUserInfo(GuardPayActivity.this).user_name);
        // A non-null player name means the guard already names an anchor, so the picker row is
        // shown but locked. Otherwise the row stays clickable and opens AttentionsActivity.
        if (selectedGuard.getPalyer_name() != null) {
            guardpay_my_name.setVisibility(View.VISIBLE);
            guardpay_my_name.setClickable(false);
            framepay_name.setText(selectedGuard.getName());
            guardpay_name.setText(selectedGuard.getName());
        } else {
            guardpay_my_name.setVisibility(View.VISIBLE);
            guardpay_my_name.setClickable(true);

        }


        loadDetails();
    }


    public void loadDetails() {
        //按守护的类型获取详情
        String paramArray[] = new String[1];
        paramArray[0] = "guard_type";
        String valueArray[] = new String[1];

        // Details are keyed by the guard's type string under the action
        // "vip_guard_info_details_enhance".
        valueArray[0] = selectedGuard.getGuard_type();
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(paramArray, valueArray), "vip_guard_info_details_enhance");
    }

    @OnClick(R.id.radio_debug)
    public void CheckBoxOne(View view) {
        // The radio_debug row shows the daobi check mark, hides the duanxin one and selects
        // payMethod 1.
        framepay_daobi_chek.setVisibility(View.VISIBLE);
        framepay_duanxin_chek.setVisibility(View.INVISIBLE);
        payMethod = 1;

    }
    @OnClick(R.id.radio_debug2)
    public void CheckBoxTwo(View view) {
        // The radio_debug2 row does the reverse and selects payMethod 2.
        framepay_daobi_chek.setVisibility(View.INVISIBLE);
        framepay_duanxin_chek.setVisibility(View.VISIBLE);
        payMethod = 2;

    }

    /**
     * 本方法的功能，实现当点击主播“我”选择按钮时，能够在该页面中实现两个界面的跳转（AttentionsActivity，与GuardPayActivity）
     */
    @OnClick(R.id.guardpay_my_name)
    public void guardpay_my_name(View view) {
        // Request code 0 is not checked later; onActivityResult switches on the result code, and
        // AttentionsActivity answers with 2.
        Intent intent = new Intent(this, AttentionsActivity.class);
        intent.putExtra("type", "type");

        //启动一个Activity，在新启动的Activity结束后，会返回结果（被Finish前）
        startActivityForResult(intent, 0);
    }

    /**
     * 点击支付，进行判断是否选择人，以及支付方式
     */
    public String payRoomId;     //POST中传送的payRoomId
    /**
     * These public fields keep the values of the most recent order request. payRoomId is assigned
     * only when roomId is not "-1", so otherwise it keeps its earlier value or null.
     */
    public String payMethodValue;
    public String payCount;
    public int sellId;
    public String playerId;


    /**
     * The checks run in order: an empty option list gives one toast, then having neither a fixed
     * anchor nor a picked user gives another, and only after both pass is the confirm dialog
     * shown. The order itself is sent from the dialog's positive button.
     */
    @OnClick(R.id.rechargeButton)
    public void payClick(View view) {


        if (payBean.getList().size()==0){
            ToastUtils.show(this,"该守护暂无开通");
        }else {

        // Either source of an anchor is enough: the guard's player name or a user returned by
        // AttentionsActivity.
        if (selectedGuard.getPalyer_name() == null && selectedUser == null){
            //没有选择要守护的主播时，提示“请选择要守护的主播”
            ToastUtils.show(this,"请选择要守护的主播");
        }else {

        final CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo,false);

            dialog.applyWidth(dialog);
        dialog.setCancelable(false);
        dialog.setTitle("确认购买");
        dialog.setMessage("确认购买吗?");

        dialog.setNegativeButton("返回", null);  //返回按钮，直接写null，为没有其他的按钮相应
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击确定，进行数据的传输
                dialog.dismiss();

                if (payMethod == 1) { //币支付
                    // A picked user takes priority over the guard's own player; after a pick from
                    // AttentionsActivity, that user's id replaces the guard's player_id.
                    if (selectedUser == null) {

                        playerId = String.valueOf(selectedGuard.getPlayer_id());
                    } else {
                        if (selectedUser != null) {
                            playerId = selectedUser.getUser_id();
                        } else {
                            ToastUtils.show(GuardPayActivity.this, "请选择要守护的主播");
                        }
                    }  //对roomID进行判断
                    // Any room id other than "-1" from launch is sent as room_id.
                    if (!roomId.equals("-1")) {
                        payRoomId = roomId;
                        Log.i("GuardPayRoom",roomId);
                    }
                    payMethodValue = payMethod + "";
                    payCount = 1 + ""; //买一次默认就是1，该值可不用改动。
                    // The sell_id comes from the option highlighted in the grid; for example,
                    // selectedIndex 1 sends the second GuardInfo's sell_id.
                    sellId = payBean.getList().get(selectedIndex).getSell_id();

                    // The keys and values line up by index: player_id, room_id, pay_type "1",
                    // count "1" and sell_id, sent as "vip_guard_order".
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                            new String[]{"player_id", "room_id", "pay_type", "count", "sell_id"},
                            new String[]{playerId, payRoomId, payMethodValue, payCount,sellId+""}), "vip_guard_order");

                } else if (payMethod == 2) {


                }

            }
        });
        dialog.show();
        }
        }

    }



    /**
     * 接收关注列表页返回的所选主播，并显示其昵称
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 (AttentionsActivity's answer) is handled. The data must then carry
        // "mUserListModel".
        switch (resultCode) {
            case 2:

                // The returned User_list replaces any earlier pick, and its nickname is shown in
                // the picker row; payClick will then send its user id.
                selectedUser =(User_list) data.getSerializableExtra("mUserListModel");
                guardpay_name.setText(selectedUser.getUser_nick());


                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guard_pay;
    }

    /**
     * Creates the GuardPayPresenter on first use and stores it in the inherited presenter field,
     * so createPresenter and every request share one instance.
     */
    protected GuardPayPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GuardPayPresenter(this);
        }
        return (GuardPayPresenter) presenter;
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
    public void showDetails(Object data) {
        // The cast requires the details reply to be a GuardPayBean. It replaces payBean, which
        // payClick and the grid read.
        payBean = (GuardPayBean) data;
        Log.i("GuardPayName", "-=-=-=-=-=" + payBean.getName());

        // A status of 0 opens a non-cancelable dialog whose confirm button finishes the screen;
        // the code below still fills the page behind it.
        if (payBean.getStatus() == 0) {


            CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, true);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("该特权商品已下架");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }

        //上部区域
        Log.i("GuardPayList", "-=-=hhh-=-==" + payBean.getList().size());
        // A new adapter is built over the bean's list on each call, and the cast needs that list
        // to be an ArrayList. The description set just below turns each two-character backslash-n
        // in desc into a real line break.
        gridAdapter = new GuardPayAdapter((ArrayList<GuardInfo>) payBean.getList());
        framepay_gridview.setAdapter(gridAdapter);

        //底部描述区域
        framepay_jianjie.setText(payBean.getDesc().replace("\\n", "\n"));
        // The section title is the guard name followed by 介绍; txt_name and the header image also
        // come from the bean.
        pay_jianjie.setText(payBean.getName()+"介绍");
        txt_name.setText(payBean.getName());
        AppUtils.setImageFromUri(framepay_my_head, payBean.getImage());

        framepay_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves selectedIndex. notifyDataSetChanged makes getView redraw the
                // cells, which moves the highlight and refreshes the price labels and the second
                // payment row from the new option.
                selectedIndex = position;

                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showDetailError(String error) {
        ToastUtils.show(this,error);
    }


    //下单成功后请求礼物列表
    @Override
    public void showOrder(Object data) {
        // After a successful order, this asks for "base_gift_list" with room_user_id set to the
        // guard's user id; the screen closes later, in showGiftList.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"room_user_id"},
                new String[]{selectedGuard.getUser_id()+""}), "base_gift_list");

    }

    @Override
    public void showOrderError(String error) {
        // Error "-14" opens a non-cancelable dialog whose yellow button leads to AccountActivity
        // to top up. Error "-1" shows a toast that another package was already bought. Any other
        // string shows nothing.
        if (error.equals("-14")) {

            final CommonDialog dialog = new CommonDialog(this, R.style.dialog_common, false);

            dialog.setCancelable(false);
            dialog.setTitle("充值提醒");
            dialog.setMessage("您的账户余额不足，请充值。");

            dialog.setNegativeButton("返回", null);
            dialog.setYellowPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AccountActivity.start(GuardPayActivity.this);  //到达充值界面

                }
            });
            dialog.show();

        } else if (error.equals("-1")) {
            ToastUtils.show(this,"已经购买过其他套餐");
        }

    }

    @Override
    public void showGiftList(Object data) {
        // Ends the flow with a success toast, and finish() returns to the previous screen.
        ToastUtils.show(this,"守护主播成功");
        finish();
    }


    /**
     * Grid adapter over the bean's option list. Each cell is one GuardInfo, and its look depends
     * on the outer selectedIndex.
     */
    class GuardPayAdapter extends BaseAdapter {
        private ArrayList<GuardInfo> items = new ArrayList<>();

        public GuardPayAdapter(ArrayList<GuardInfo> items) {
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
            GuardPayViewHolder viewHolder;
            // Cells are recycled. A new cell inflates item_grid_pay and keeps its TextView in a
            // holder set as the tag, and a reused cell gets the holder back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(GuardPayActivity.this).inflate(R.layout.item_grid_pay, null);
                viewHolder = new GuardPayViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.pay_text);
                viewHolder.text.setId(position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GuardPayViewHolder) convertView.getTag();
            }

            viewHolder.text.setText(items.get(position).getName());

                // The selected cell gets the red background and yellow bold text, and it also
                // writes its prices into the activity's labels: framepay_duanxin gets price_mm run
                // through NumberUtils.divide with 100.0, and framepay_daobi gets price_currency
                // unchanged.
                if (selectedIndex == position){
                    viewHolder.text.setBackgroundResource(R.drawable.bg_fragment_red);
                    viewHolder.text.setTextColor(getResources().getColor(R.color.main_yellow));
                    framepay_duanxin.setText(NumberUtils.divide(items.get(position).getPrice_mm(), 100.0, 2) + "");  //对换算后的米米值进行显示
                    framepay_daobi.setText(items.get(position).getPrice_currency() + "");                          //设置对币的显示
                    viewHolder.text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // The second payment row is visible only when this option's mm_pay is 1 and
                    // AppConfig.loggingEnabled is true; otherwise it is GONE.
                    if (items.get(position).getMm_pay()==1&& AppConfig.loggingEnabled){
                        CheckBoxTwo.setVisibility(View.VISIBLE);
                    }else {
                        CheckBoxTwo.setVisibility(View.GONE);
                    }
                    }else{
                        // Unselected cells are reset to a gray background, black text and normal
                        // weight, which clears styling that a recycled cell may still carry.
                        viewHolder.text.setBackgroundResource(R.drawable.bg_fragment_gray);
                        viewHolder.text.setTextColor(getResources().getColor(R.color.black));
                        viewHolder.text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            return convertView;
        }

        class GuardPayViewHolder {
            TextView text;
        }

    }

}
