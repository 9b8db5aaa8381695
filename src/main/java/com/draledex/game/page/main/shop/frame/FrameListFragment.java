/*
 * Shows the shop's purchasable items in a grid fed by FrameListPresenter, with a ShopHeader placed
 * above the items. afterViewCreated sets the paging keys and sends the first "FRIST_f" request.
 * The presenter then calls back into showList, setData, showMessage and the other view methods.
 * The header is built only in onEmpty, and onDestroy stops it. Tapping an item child opens a pay
 * screen chosen by the item's type and reports the visit.
 */
package com.draledex.game.page.main.shop.frame;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseGridFragment;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.main.shop.ShopHeader;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.List;

public class FrameListFragment extends BaseGridFragment {

    private ShopHeader shopHeader;
    private int screenWidth;//屏幕宽度
    private PrivilegeModel selectedPrivilege;
    /**
     * Passed to ShopHeader; its handleMessage body is empty, so any message sent to it has no
     * effect here.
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
        // Goes through getPresenter, so the base class and this fragment share the one lazily
        // built instance.
        return getPresenter();
    }

    protected void bindItem(BaseViewHolder holder, PrivilegeModel model, int position) {
        holder.setText(R.id.privilege_name, model.getName());
        holder.setText(R.id.privilege_intro, model.getIntro());
        LinearLayout privilege_layout = (LinearLayout) holder.findView(R.id.privilege_layout);
        ViewGroup.LayoutParams privilege_layoutParams = privilege_layout.getLayoutParams();
        // The height is computed in integer arithmetic, dividing by 226 before multiplying by 100,
        // so it moves in steps of 100 px. For a display 1080 px wide where 30dp gives 90 px: 990 /
        // 226 = 4, then 400.
        privilege_layoutParams.height = (AppConfig.displayWidth - AppUiUtils.dpToPixels(getActivity(), 30.0F)) / 226 * 100;
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.privilege_imag), model.getImage());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_privilege;
    }

    protected FrameListPresenter getPresenter() {
        // Created on first use and kept in the inherited presenter field; the cast assumes nothing
        // else was stored there.
        if (presenter == null)
            presenter = new FrameListPresenter(this);
        return (FrameListPresenter) presenter;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The paging parameter names are set before the first request goes out.
        pageKey = "page_no";
        sizeKey = "page_size";

        showLoadingView();
        // With the "FRIST_f" tag the presenter delivers the result through showList, and shows the
        // empty message when the list has no items.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "FRIST_f");
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth = AppConfig.displayWidth;
        // "8" is passed through unchanged; the header view is then inserted above the grid items
        // with addHeaderView rather than as a grid cell.
        shopHeader = new ShopHeader(activity, screenWidth, handler, "8");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(shopHeader.getView());
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        // The presenter calls setData for "REFRESH_r" results, so a refresh also clears the
        // loading view.
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
        selectedPrivilege = (PrivilegeModel) adapter.getItem(position);
        // A "member" item opens MemberPayActivity and reports code "2"; an "icon_frame" item opens
        // FramePayActivity and reports "1". Items of any other type do nothing on click.
        if (selectedPrivilege.gettype().equals("member"))//权益购买
        {
            MemberPayActivity.startWithType(getActivity(), selectedPrivilege.getId());
            //上报
            ReportManager.getInstance(getActivity()).reportVipDetail("2", selectedPrivilege.getId());
        } else if (selectedPrivilege.gettype().equals("icon_frame"))//头像框购买
        {
            FramePayActivity.startByFrameId(getActivity(), selectedPrivilege.getId());
            //上报
            ReportManager.getInstance(getActivity()).reportVipDetail("1", selectedPrivilege.getId());
        }
    }

    @Override
    public void showResult(Object data, String tag) {

    }

    @Override
    public void showErrorResponse(ErrResponseEntity te) {

    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shopHeader is set in onEmpty, so this relies on onEmpty having run.
        shopHeader.stop();
    }
}
