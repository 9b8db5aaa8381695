/*
 * Shows a server-supplied list of frames as a single-choice list, previews the chosen frame over
 * the user's avatar, and asks the server to apply it. initData shows the avatar, installs the
 * adapter and row listener, and issues the vip_user_init_enhance request through ManagePresenter.
 * onResult receives the MallManagerBean, gives its frame list to the inner adapter, and switches
 * between the list and the empty layout. The adapter, the row click listener, previewFrame and the
 * apply button all share checkedStates and selectedPosition. The apply button sends
 * vip_icon_frame_user_change with the selected frame's group_id, or 0 when nothing is selected.
 */
package com.draledex.game.page.mycenter.privilegemanage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.draledex.game.page.privilegemall.mallmanage.Frame_list;
import com.draledex.game.page.privilegemall.mallmanage.MallManagerBean;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManageActivity extends BaseMVPActivity implements ManageView{

    @BindView(R.id.iv_my)
    SimpleDraweeView iv_my;
    @BindView(R.id.iv_my_head)
    SimpleDraweeView iv_my_head;
    @BindView(R.id.manage_list)
    ListView manage_list;
    @BindView(R.id.manage_btn)
    TextView manage_btn;
    @BindView(R.id.manage_null_layout)
    RelativeLayout manage_null_layout;
    @BindView(R.id.manage_null_text)
    TextView manage_null_text;

    private ManageAdapter adapter;
    private MallManagerBean mallManagerBean;
    private MyUserInfo userInfo;
    /**
     * Maps row position to 1 (checked) or 0 (unchecked). updateCheckedStates fills it for every
     * row, and both getView and the click listener look it up by position.
     */
    private HashMap<Integer, Integer> checkedStates = new HashMap<>();
    /**
     * Index of the checked row, or -1 when none is checked. It is set by updateCheckedStates and
     * row clicks, and read by previewFrame, getView and the apply button.
     */
    private int selectedPosition = -1;
    @Override
    protected BaseRequest createPresenter() {
        return getManagePresenter();
    }

    /**
     * Creates the presenter on first use and stores it in the inherited presenter field, so
     * createPresenter and every later call return the same instance.
     */
    protected ManagePresenter getManagePresenter() {
        if (presenter == null) {
            presenter = new ManagePresenter(this);
        }
        return (ManagePresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ManageActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The loading indicator stays up until onResult or onError hides it.
        showLoading("");
        getManagePresenter().request(AppUtils.buildEmptyJsonBody(),"vip_user_init_enhance");
        userInfo = getManagePresenter().getUserInfo(ManageActivity.this);
        // app_frame_id is held as a string, so it is parsed to an int before choosing the level
        // icon for the avatar overlay.
        int parseInt = Integer.parseInt(userInfo.app_frame_id);
        iv_my.setImageResource(AppUiUtils.getLevelIconId(ManageActivity.this,parseInt));
        AppUtils.setImageFromUri(iv_my_head,userInfo.user_head_path);
        adapter = new ManageAdapter();
        manage_list.setAdapter(adapter);
        // Tapping the checked row unchecks it and leaves no selection. Tapping another row
        // unchecks the previous selection and checks this one. Example: with row 1 checked,
        // tapping row 2 gives {1:0, 2:1} and selectedPosition 2; tapping row 2 again gives {2:0}
        // and -1. The list only has rows after onResult has set mallManagerBean, so previewFrame
        // can read it here.
        manage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkedStates.get(position).equals(1)) {
                    selectedPosition =-1;
                    checkedStates.put(position, 0);
                } else {
                    if (selectedPosition !=-1) {
                        checkedStates.put(selectedPosition, 0);
                    }

                    selectedPosition = position;
                    checkedStates.put(position, 1);
                }
                previewFrame(selectedPosition);
                // The preview is redrawn first, then notifyDataSetChanged makes getView refresh
                // the radio icons and dividers for the new state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setNoMore() {

    }

    //预览选中的头像框，未选中时显示默认框
    private void previewFrame(int selectedPosition) {
        if (selectedPosition==-1){
            iv_my.setImageResource(AppUiUtils.getLevelIconId(ManageActivity.this,0));
        }else {
            // selectedPosition indexes the same frame list the adapter shows, so the previewed
            // frame matches the checked row.
            int app_frame_id = mallManagerBean.getFrame_list().get(selectedPosition).getApp_frame_id();
            iv_my.setImageResource(AppUiUtils.getLevelIconId(ManageActivity.this,app_frame_id));
        }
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

    @OnClick(R.id.iv_back)
    void clickback(View view){
        AppManager.getInstance().finishActivity(ManageActivity.this);
    }

    @OnClick(R.id.manage_btn)
    void clickmanage_btn(View view){
        // With no selection, group_id 0 is sent; otherwise the selected row's group_id is sent.
        // Both branches use the same request tag, so onResult handles them the same way.
        if (selectedPosition==-1){
            showLoading("");
            getManagePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"group_id"},
                    new String[]{0+""}),"vip_icon_frame_user_change");
        }else{
            showLoading("");
            getManagePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"group_id"},
                    new String[]{mallManagerBean.
                            getFrame_list().get(selectedPosition).
                            getGroup_id()+""}),"vip_icon_frame_user_change");
        }
    }

    @Override
    public void onResult(Object object, String work) {
        // result_json from the init request is cast to MallManagerBean. An empty frame list shows
        // the empty layout and hides both the list and the apply button.
        if (work.equals("vip_user_init_enhance")){
            hideLoading();
            mallManagerBean = (MallManagerBean) object;
            if (mallManagerBean.getFrame_list().size()>0){
                manage_null_layout.setVisibility(View.GONE);
                manage_list.setVisibility(View.VISIBLE);
                manage_btn.setVisibility(View.VISIBLE);
                // setData also rebuilds checkedStates and selectedPosition from each frame's used
                // flag before the redraw.
                adapter.setData(mallManagerBean.getFrame_list());
                adapter.notifyDataSetChanged();
            }else{
                manage_null_layout.setVisibility(View.VISIBLE);
                manage_list.setVisibility(View.GONE);
                manage_btn.setVisibility(View.GONE);
            }
        }else if(work.equals("vip_icon_frame_user_change")){
            hideLoading();
            showToast("装扮成功");
            
        }
    }

    @Override
    public void onError(String message) {
        // Hides the loading indicator left by either request before showing the message.
        hideLoading();
        showToast(message);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    //自定义适配器
    public class ManageAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount returns 0 and the list has no rows until onResult supplies
         * data.
         */
        private ArrayList<Frame_list> frameList =new ArrayList<>();

        /**
         * Replaces the list with the given one, cast to ArrayList, and recomputes the check states
         * from it.
         */
        private void setData(List<Frame_list> list){
            this.frameList = (ArrayList<Frame_list>) list;
            updateCheckedStates();
        }

        /**
         * Marks rows whose used flag is 1 as checked. If several rows are marked, selectedPosition
         * ends on the last one. Example: used flags [0,1,0] give {0:0, 1:1, 2:0} and
         * selectedPosition 1. If no row is used, selectedPosition keeps its previous value.
         */
        private void updateCheckedStates() {
            for (int i = 0; i < frameList.size(); i++) {
                if (frameList.get(i).getUsed() == 1) {
                    checkedStates.put(i, 1);
                    selectedPosition = i;
                } else {
                    checkedStates.put(i, 0);
                }
            }
        }

        @Override
        public int getCount() {
            return frameList.size();
        }

        @Override
        public Object getItem(int position) {
            return frameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // On first use the row is inflated and its child views are cached in a ViewHolder.
            // Recycled rows take the holder from the tag, so findViewById is not repeated.
            if (convertView ==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ManageActivity.this).inflate(R.layout.item_tqsetting_activity,null);
                holder.background = (LinearLayout) convertView.findViewById(R.id.tqseting_bj);
                holder.nameText  = (TextView) convertView.findViewById(R.id.tqseting_tx_name);
                holder.expireText  = (TextView) convertView.findViewById(R.id.tqseting_tx_sj);
                holder.frameIcon  = (ImageView) convertView.findViewById(R.id.tqseting_txk);
                holder.radioIcon  = (ImageView) convertView.findViewById(R.id.tqseting_radio);
                holder.divider = convertView.findViewById(R.id.v1);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // The frame id is converted to a string and parsed back to an int before it picks the
            // icon.
            int app_frame_id = Integer.parseInt(String.valueOf(frameList.get(position).getApp_frame_id()));
            holder.frameIcon.setImageResource(AppUiUtils.getLevelIconId(ManageActivity.this,app_frame_id));
            holder.expireText.setText(frameList.get(position).getExpiration_time());
            holder.nameText.setText(frameList.get(position).getName());
            // Dividers are hidden on the selected row and on the row just above it. Example:
            // selectedPosition 3 hides them on rows 2 and 3; with -1 no row matches, so every
            // divider shows.
            if (selectedPosition == position || (selectedPosition - 1) == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The radio icon follows checkedStates, not selectedPosition.
            if (checkedStates.get(position) == 1) {
                holder.radioIcon.setImageResource(R.mipmap.btn_radio_on);
            } else {
                holder.radioIcon.setImageResource(R.mipmap.btn_radio_off);
            }


            return convertView;
        }

        /**
         * Holds a row's child views so getView can fill a recycled row without looking them up
         * again.
         */
        class ViewHolder {
            LinearLayout background;
            TextView nameText;
            ImageView frameIcon;
            TextView expireText;
            ImageView radioIcon;
            View divider;
        }
    }
}
