/*
 * Shows the same shop items as FrameListFragment, but in a plain list with its own item layout,
 * and its header also shows the account's coin balance. Besides the "FRIST_f" list request, it
 * asks FrameListPresenter for balanceKey when onEmpty builds the header and again on every
 * onResume. showResult writes the returned balance into the header's number view. Only onEmpty
 * assigns shopHeader, so showResult and onDestroy both expect onEmpty to have run first.
 */
package com.draledex.game.page.main.shop.frame;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.main.shop.ShopHeader;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.List;

public class FrameListFragment_new extends BaseListFragment {

    private ShopHeader shopHeader;
    private int screenWidth;//屏幕宽度
    private PrivilegeModel selectedPrivilege;
    /**
     * Given to ShopHeader; handleMessage is empty, so messages posted to it have no effect in this
     * class.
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
        holder.setText(R.id.privilege_name, model.getName());
        holder.setText(R.id.privilege_intro, model.getIntro());
        // Unlike the grid version, the item height is left to the layout.
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.privilege_image), model.getImage());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_privilegenew;
    }

    /**
     * Created on first use and cached in the inherited presenter field, which createPresenter also
     * returns.
     */
    protected FrameListPresenter getPresenter() {
        if (presenter == null)
            presenter = new FrameListPresenter(this);
        return (FrameListPresenter) presenter;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        pageKey = "page_no";
        sizeKey = "page_size";

        showLoadingView();
        // The presenter sends any tag other than balanceKey to the privilege item list, so this
        // request fetches the list.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "FRIST_f");
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        screenWidth = AppConfig.displayWidth;
        shopHeader = new ShopHeader(activity, screenWidth, handler, "7");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(shopHeader.getView());
        // The balance is requested only after the header exists, because showResult writes into
        // shopHeader.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), FrameListPresenter.balanceKey);
        // The label and icon are set after construction, so they replace the values ShopHeader
        // gave these views.
        shopHeader.nameView.setText("我的刀币:");
        shopHeader.imageView.setImageResource(R.mipmap.ic_knifeblock_y);
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
        selectedPrivilege = (PrivilegeModel) adapter.getItem(position);
        // The routing matches the grid fragment. "member" opens MemberPayActivity and reports "2",
        // "icon_frame" opens FramePayActivity and reports "1", and other types are ignored.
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
        // Only balance results are handled here; list results reach the view through showList,
        // appendData and setData.
        if (tag.equals(FrameListPresenter.balanceKey)) {
            AccountModel account = (AccountModel) data;
            // A vcoin_balance that AppUiUtils.isEmptyOrNull rejects is shown as "0". Any other
            // value is shown unchanged, so "125" stays "125".
            if (!AppUiUtils.isEmptyOrNull(account.vcoin_balance)) {
                shopHeader.numberView.setText(account.vcoin_balance);
            } else {
                shopHeader.numberView.setText("0");
            }
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity te) {

    }

    @Override
    public void showMessage(String message) {
        // FrameListPresenter sends balance server errors other than code "103" here, so loading is
        // hidden before the toast.
        hideLoading();
        showToast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shopHeader is set in onEmpty, so this relies on onEmpty having run.
        shopHeader.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the balance again on every resume, for example when returning from a pay screen
        // opened by an item click.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), FrameListPresenter.balanceKey);
    }
}
