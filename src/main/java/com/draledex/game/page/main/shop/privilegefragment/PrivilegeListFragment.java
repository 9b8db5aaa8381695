/*
 * Lists member privileges from PrivilegeListPresenter under a ShopHeader whose listLayout is
 * hidden. afterViewCreated sets the paging keys and sends the "FRIST_f" request, and onEmpty
 * builds the header. Each row shows whether the privilege is already ordered. A tap opens a pay
 * screen chosen by the item's type and reports the visit.
 */
package com.draledex.game.page.main.shop.privilegefragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.main.shop.ShopHeader;
import com.draledex.game.page.main.shop.privilegepay.PrivilegePayActivity;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.draledex.game.utils.AppUtils;

public class PrivilegeListFragment extends BaseListFragment {

    private ShopHeader shopHeader;
    private int screenWidth;//屏幕宽度
    private PrivilegeModel selectedPrivilege;
    /**
     * Handed to ShopHeader; handleMessage is empty, so messages sent to it do nothing.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindItem(holder, (PrivilegeModel) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    protected void bindItem(BaseViewHolder holder, PrivilegeModel model, int position) {
        TextView num = (TextView) holder.findView(R.id.privilege_kt);
        holder.setText(R.id.privilege_name, model.getName());
        holder.setText(R.id.privilege_intro, model.getIntro());
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.privilege_image), model.getImage());
        // is_order is compared to "1" as a string; any other value, such as "0", gets the "开通"
        // label.
        if(model.is_order.equals("1")){
            num.setText("已开通");
        }else {
            num.setText("开通");
        }
    }



    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
        selectedPrivilege = (PrivilegeModel) adapter.getItem(position);
        // Types other than "member" and "icon_frame" are ignored.
        if (selectedPrivilege.gettype().equals("member"))//权益购买
        {
            // Member items pass the whole PrivilegeModel to PrivilegePayActivity, while frame
            // items pass only the id. Report code "2" marks a member item and "1" a frame item.
            PrivilegePayActivity.start(getActivity(), selectedPrivilege);
            //上报
            ReportManager.getInstance(getActivity()).reportVipDetail("2", selectedPrivilege.getId());
        } else if (selectedPrivilege.gettype().equals("icon_frame"))//头像框购买
        {
            FramePayActivity.startByFrameId(getActivity(), selectedPrivilege.getId());
            //上报
            ReportManager.getInstance(getActivity()).reportVipDetail("1", selectedPrivilege.getId());
        }
    }

    /**
     * PrivilegeListPresenter does not call showResult; its results arrive through showList,
     * appendData and setData.
     */
    @Override
    public void showResult(Object data, String tag) {

    }

    @Override
    public void showErrorResponse(ErrResponseEntity te) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_frame;
    }

    protected PrivilegeListPresenter getPresenter() {
        // Created on first use and stored in the inherited presenter field, which createPresenter
        // also returns.
        if (presenter == null)
            presenter = new PrivilegeListPresenter(this);
        return (PrivilegeListPresenter) presenter;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The paging parameter names are set before the first request goes out.
        pageKey = "page_no";
        sizeKey = "page_size";

        showLoadingView();
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "FRIST_f");
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth = AppConfig.displayWidth;
        // "7" is passed unchanged. listLayout is hidden right after construction, and the header
        // is then added above the items with addHeaderView.
        shopHeader = new ShopHeader(activity, screenWidth, handler, "7");
        shopHeader.listLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(shopHeader.getView());
    }
}
