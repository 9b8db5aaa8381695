/*
 * Shows what the user owns in the privilege mall under four tabs that share one ListView: avatar
 * frames, memberships, guards and entry tickets. initData sends the init request through the
 * presenter and builds one adapter per tab. showInitResult receives the answer, stores the
 * MallManagerBean, marks the frame in use and re-renders the open tab. Tab clicks post the tab
 * number to uiHandler, which swaps the adapter and the empty-state views. On the frame tab,
 * tapping a row previews that frame, and the save button sends the chosen group id through the
 * presenter.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ToastUtils;

import java.util.List;

/**
 * 特权商城  管理界面
 * */
public class MallManageActivity extends BaseMVPActivity implements MallManageView {

    @BindView(R.id.iv_my)
    SimpleDraweeView iv_my;             //头像框
    @BindView(R.id.iv_my_head)
    ImageView iv_my_head;               //我的头像

    @BindView(R.id.manage_txk)
    TextView manage_txk;                     //    图像框

    @BindView(R.id.manage_hy)
    TextView manage_hy;                     //    会员
    @BindView(R.id.manage_rcj)
    TextView manage_rcj;                     //    守护
    @BindView(R.id.manage_sh)
    TextView manage_sh;                     //    入场卷

    @BindView(R.id.manage_line1)
    View manage_line1;
    @BindView(R.id.manage_line2)
    View manage_line2;
    @BindView(R.id.manage_line3)
    View manage_line3;
    @BindView(R.id.manage_line4)
    View manage_line4;

    @BindView(R.id.frame_setting_activity_listview)
    ListView listView;

    @BindView(R.id.mallsetting_null_imag)
    RelativeLayout mallsetting_null_imag;    //无数据提示图

    @BindView(R.id.mallsetting_null_text)
    TextView mallsetting_null_text;    //无数据提示文字

    @BindView(R.id.frame_setting_activity_btn)
    Button frame_setting_activity_btn;   //保存按钮

    @BindView(R.id.layout_my_head)
    LinearLayout layout_my_head;

    /**
     * Starts as a bean whose lists are null, so reads made before the first answer find null,
     * which uiHandler checks for. Each showInitResult replaces it.
     */
    private MallManagerBean mallManagerBean = new MallManagerBean();

    private MyUserInfo userInfo;

    /**
     * Index into the frame list of the frame chosen for saving. -1 means none, and then the save
     * button shows a prompt instead of sending.
     */
    private int selectedPosition = -1;

    /**
     * True only while the frame tab is showing; list taps are ignored otherwise.
     */
    private boolean frameMode = true;

    private FrameListAdapter frameAdapter;

    private MemberListAdapter memberAdapter;
    private GuardListAdapter guardAdapter;
    private TicketListAdapter ticketAdapter;
    /**
     * Tab number 1 to 4, matching the msg.what values uiHandler accepts: frame, member, guard,
     * ticket.
     */
    private int currentTab = 1;
    /**
     * -1 until the activity restarts, then 1. It decides whether showInitResult rebuilds the frame
     * tab or only re-renders tabs 2 to 4.
     */
    private int resumeFlag = -1;

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so the base class and this activity share the one lazily
        // created MallManagePresenter.
        return getPresenter();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MallManageActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        loadUserInit();
        userInfo = getPresenter().getUserInfo(this);
        // app_frame_id must hold a decimal integer, since parseInt throws NumberFormatException
        // otherwise. The header frame starts as the user's current one.
        int frameId = Integer.parseInt(userInfo.app_frame_id);
        iv_my.setImageResource(AppUiUtils.getLevelIconId(this,frameId));
        AppUtils.setImageFromUri((SimpleDraweeView) iv_my_head,userInfo.user_head_path);
        frameAdapter = new FrameListAdapter(this);
        memberAdapter = new MemberListAdapter(this);
        guardAdapter = new GuardListAdapter(this);
        ticketAdapter = new TicketListAdapter(this);
        listView.setAdapter(frameAdapter);
        // Taps only preview a frame: the header frame and the radio mark change locally, and
        // nothing is stored until the save button is pressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (frameMode) {
                    // Reads from mallManagerBean rather than from the adapter; both hold the same
                    // frame list once showInitResult or tab 1 has set it.
                    int frameId = mallManagerBean.getFrame_list().get(position).getApp_frame_id();
                    iv_my.setImageResource(AppUiUtils.getLevelIconId(MallManageActivity.this,frameId));
                    selectedPosition = position;
                    frameAdapter.setSelectedPosition(selectedPosition);
                    // notifyDataSetInvalidated makes the ListView rebind every row, so the radio
                    // mark and the hidden dividers move to the new index.
                    frameAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }


    @OnClick(R.id.frame_setting_activity_btn)
    void Zbbtn (View view){
        // -1 here means no frame was in use in the last answer and none has been tapped, so there
        // is nothing to save.
        if (selectedPosition == -1) {
            ToastUtils.showToast(MallManageActivity.this, "请选择头像装扮");
        } else {
            // Sends the chosen frame's group_id, converted to a string, as a one-field JSON body
            // under the vip_icon_frame_user_change action.
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"group_id"}, new String[]{mallManagerBean.getFrame_list().get(selectedPosition).getGroup_id() + ""}), "vip_icon_frame_user_change");
        }

    }


    /**
     * Sends an empty JSON body under the vip_user_init_enhance action. It is called both from
     * initData and from onRestart.
     */
    private void loadUserInit() {
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "vip_user_init_enhance");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_manage;
    }

    /**
     * Creates the presenter on the first call and stores it in the inherited field, so later calls
     * return the same instance. The cast expects that field to hold a MallManagePresenter.
     */
    protected MallManagePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new MallManagePresenter(this);
        }
        return (MallManagePresenter) this.presenter;
    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void showInitMessage(String errorString) {
        ToastUtils.showToast(this, errorString);
    }

    @Override
    public void showInitResult(Object bean) {
        // The cast expects the presenter to pass a MallManagerBean; any other type throws
        // ClassCastException.
        mallManagerBean = (MallManagerBean) bean;
        // First load, before any restart: rebuilds the frame tab, then re-renders another tab if
        // the user switched to it in the meantime.
        if (resumeFlag == -1) {
            if (mallManagerBean.getFrame_list().size() > 0) {
                mallsetting_null_imag.setVisibility(View.GONE);
                layout_my_head.setVisibility(View.VISIBLE);
                frame_setting_activity_btn.setVisibility(View.VISIBLE);
                // The loop keeps the last frame whose used flag is 1. With flags [0, 1, 0],
                // selectedPosition becomes 1; if no flag is 1, it keeps its earlier value.
                for (int i = 0; i < mallManagerBean.getFrame_list().size(); i++) {
                    int Used = mallManagerBean.getFrame_list().get(i).getUsed();
                    if (Used == 1) {
                        selectedPosition = i;
                    }
                }
                Log.i("zqk", " mallManagerBean.getFrame_list().size()=" + mallManagerBean.getFrame_list().size());
                Log.i("zqk", "tempPosition==" + selectedPosition);
                // The index and the items are both set before notifyDataSetChanged, so the redraw
                // shows the used frame checked.
                frameAdapter.setSelectedPosition(selectedPosition);
                frameAdapter.setItems(mallManagerBean.getFrame_list());
                frameAdapter.notifyDataSetChanged();
            } else {
                mallsetting_null_imag.setVisibility(View.VISIBLE);
                mallsetting_null_text.setText("你还没购买头像框！");
                layout_my_head.setVisibility(View.GONE);
                frame_setting_activity_btn.setVisibility(View.GONE);
            }
            // If a non-frame tab is open when the answer arrives, posting its number fills that
            // tab from the new bean.
            if (currentTab != 1) {
                uiHandler.sendEmptyMessage(currentTab);
            }
        }else{
            // After a restart the frame tab is left as it was; only tabs 2, 3 and 4 are redrawn
            // from the reloaded bean.
            if(currentTab!=1){
                if(currentTab==2){
                    uiHandler.sendEmptyMessage(2);
                }else if(currentTab==3){
                    uiHandler.sendEmptyMessage(3);
                }else if(currentTab==4){
                    uiHandler.sendEmptyMessage(4);
                }
            }
        }

    }

    @Override
    public void showIconFrameMessage(String errorString) {
        ToastUtils.showToast(this, errorString);
    }


    @Override
    public void showIconFrameResult(Object bean) {
        ToastUtils.showToast(this, "装扮成功！");
    }


    @OnClick(R.id.manage_txk)
    void manage_txk(View view) {

        // Each tab handler colours its own label, shows only its own underline, posts its number
        // to uiHandler and records it in currentTab. The handler never reads currentTab, so the
        // order of those last two steps does not change what it draws.
        manage_txk.setTextColor(getResources().getColor(R.color.main_yellows));
        manage_hy.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_rcj.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_sh.setTextColor(getResources().getColor(R.color.my_title_color));

        manage_line1.setVisibility(View.VISIBLE);
        manage_line2.setVisibility(View.INVISIBLE);
        manage_line3.setVisibility(View.INVISIBLE);
        manage_line4.setVisibility(View.INVISIBLE);

        uiHandler.sendEmptyMessage(1);
        currentTab = 1;
    }

    @OnClick(R.id.manage_hy)
    void manage_hy(View view) {
        manage_txk.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_hy.setTextColor(getResources().getColor(R.color.main_yellows));
        manage_rcj.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_sh.setTextColor(getResources().getColor(R.color.my_title_color));

        manage_line1.setVisibility(View.INVISIBLE);
        manage_line2.setVisibility(View.VISIBLE);
        manage_line3.setVisibility(View.INVISIBLE);
        manage_line4.setVisibility(View.INVISIBLE);

        uiHandler.sendEmptyMessage(2);
        currentTab = 2;
    }

    /**
     * manage_rcj posts 3, the guard tab, and manage_sh posts 4, the ticket tab.
     */
    @OnClick(R.id.manage_rcj)
    void manage_rcj(View view) {
        manage_txk.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_hy.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_rcj.setTextColor(getResources().getColor(R.color.main_yellows));
        manage_sh.setTextColor(getResources().getColor(R.color.my_title_color));

        manage_line1.setVisibility(View.INVISIBLE);
        manage_line2.setVisibility(View.INVISIBLE);
        manage_line3.setVisibility(View.VISIBLE);
        manage_line4.setVisibility(View.INVISIBLE);

        uiHandler.sendEmptyMessage(3);
        currentTab = 3;
    }

    @OnClick(R.id.manage_sh)
    void manage_sh(View view) {
        manage_txk.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_hy.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_rcj.setTextColor(getResources().getColor(R.color.my_title_color));
        manage_sh.setTextColor(getResources().getColor(R.color.main_yellows));

        manage_line1.setVisibility(View.INVISIBLE);
        manage_line2.setVisibility(View.INVISIBLE);
        manage_line3.setVisibility(View.INVISIBLE);
        manage_line4.setVisibility(View.VISIBLE);

        uiHandler.sendEmptyMessage(4);
        currentTab = 4;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity. Each case sets frameMode, header and save-button visibility, and
     * the adapter, then either the items or the empty notice. msg.what values other than 1 to 4
     * are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    frameMode = true;
                    layout_my_head.setVisibility(View.VISIBLE);
                    frame_setting_activity_btn.setVisibility(View.VISIBLE);
                    // Setting the adapter again on each switch makes the ListView rebuild its rows
                    // with that tab's own adapter.
                    listView.setAdapter(frameAdapter);

                    // A null list and an empty list both show the empty-state picture and text and
                    // hide the header and the save button.
                    if (mallManagerBean.getFrame_list()!=null && mallManagerBean.getFrame_list().size() > 0) {
                        mallsetting_null_imag.setVisibility(View.GONE);
                        layout_my_head.setVisibility(View.VISIBLE);
                        frame_setting_activity_btn.setVisibility(View.VISIBLE);
                        frameAdapter.setItems(mallManagerBean.getFrame_list());
                        frameAdapter.notifyDataSetChanged();
                    } else {
                        mallsetting_null_imag.setVisibility(View.VISIBLE);
                        mallsetting_null_text.setText("你还没购买头像框！");
                        layout_my_head.setVisibility(View.GONE);
                        frame_setting_activity_btn.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Non-frame tabs hide the header and the save button and switch off frameMode,
                    // so list taps do nothing there.
                    frameMode = false;
                    layout_my_head.setVisibility(View.GONE);
                    frame_setting_activity_btn.setVisibility(View.GONE);
                    listView.setAdapter(memberAdapter);
                    Log.i("yzs","-=-=Member_list-=="+"-"+memberAdapter.getItems().size());
                    if (mallManagerBean.getMember_list()!=null && mallManagerBean.getMember_list().size() > 0) {
                        mallsetting_null_imag.setVisibility(View.GONE);
                        memberAdapter.setItems(mallManagerBean.getMember_list());
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        mallsetting_null_imag.setVisibility(View.VISIBLE);
                        mallsetting_null_text.setText("你还没购买会员！");
                    }
                    break;
                case 3:
                    frameMode = false;
                    layout_my_head.setVisibility(View.GONE);
                    frame_setting_activity_btn.setVisibility(View.GONE);
                    listView.setAdapter(guardAdapter);
                    if (mallManagerBean.getGuard_list()!=null && mallManagerBean.getGuard_list().size() > 0) {
                        mallsetting_null_imag.setVisibility(View.GONE);
                        guardAdapter.setItems(mallManagerBean.getGuard_list());
                        guardAdapter.notifyDataSetChanged();
                    } else {
                        mallsetting_null_imag.setVisibility(View.VISIBLE);
                        mallsetting_null_text.setText("你还没购买守护！");
                    }
                    break;
                case 4:
                    frameMode = false;
                    layout_my_head.setVisibility(View.GONE);
                    frame_setting_activity_btn.setVisibility(View.GONE);
                    listView.setAdapter(ticketAdapter);
                    if (mallManagerBean.getTicket_list()!=null && mallManagerBean.getTicket_list().size() > 0) {
                        mallsetting_null_imag.setVisibility(View.GONE);
                        ticketAdapter.setItems(mallManagerBean.getTicket_list());
                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        mallsetting_null_imag.setVisibility(View.VISIBLE);
                        mallsetting_null_text.setText("你还没购买入场券");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("!##@$%#$^%^**&(");
        // Marks the next showInitResult as a reload, so it leaves the frame tab untouched.
        resumeFlag = 1;
        // Only tabs 2 to 4 re-request data on restart; nothing is reloaded while the frame tab is
        // open.
        if(currentTab!=1){
            if(currentTab==2){
                loadUserInit();
            }else if(currentTab==3){
                loadUserInit();
            }else if(currentTab==4){
                loadUserInit();
            }
        }
        Log.i("zqk","onRestart");
    }

}
