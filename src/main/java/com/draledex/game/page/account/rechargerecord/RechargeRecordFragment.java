/*
 * Shows pages of vcoin records in a RecyclerView through BaseListFragment. afterViewCreated shows
 * the loading view, sets the paging key names and sends the first request tagged "FRIST_f". The
 * presenter then calls back into showList, appendData, setData or showEmptyMessage. buildRequest
 * writes the inherited page number and a fixed page size of 12 into the shared params map. Each
 * row is bound by casting its item to VcoinRListModel.
 */
package com.draledex.game.page.account.rechargerecord;

import android.view.View;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.VcoinRListModel;
import com.draledex.game.utils.AppUtils;

import java.util.List;

public class RechargeRecordFragment extends BaseListFragment {


    @Override
    public void showResult(Object model, String tag) {

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item, int i) {
    // Any item that is not a VcoinRListModel makes this cast throw ClassCastException.
    bindItem(holder, (VcoinRListModel) item,i);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily created instance that getPresenter keeps in the presenter field.
        return getPresenter();
    }

    @Override
    public void showErrorResponse(ErrResponseEntity entity) {
    }

    @Override
    public void showMessage(String msg) {
    }

    /**绑定数据*/
    protected void bindItem(BaseViewHolder helper, VcoinRListModel item,int position){
        helper.setText(R.id.tv_content, item.getArd_remark());
        helper.setText(R.id.tv_date, item.getArd_create_time());
        // "1" marks an incoming amount. For example, amount 50 shows "+50刀币", and any other flag
        // shows "-50刀币".
        if (item.getArd_in_out().equals("1")) {
            helper.setText(R.id.tv_money,"+"+item.getArd_amount()+"刀币");
        } else {
            helper.setText(R.id.tv_money,"-"+item.getArd_amount()+"刀币");
        }
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        showLoadingView();
        // These names go into inherited fields, while buildRequest itself writes the keys
        // "page_no" and "page_size".
        pageKey = "pageNo";
        sizeKey="pageSize";
        getPresenter().request(buildRequest(),"FRIST_f");
    }
    @Override
    protected void onEmpty() {
        super.onEmpty();
        // The empty state also hides the title layout.
        getTitleLayout().setVisibility(View.GONE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_re_charge;
    }
    @Override
    protected RequestBody buildRequest(){
        // The params map is reused across calls, so earlier entries stay and these two keys are
        // overwritten each time. For example, page 2 sends "2" and "12" as strings.
        this.params.put("page_no",""+page);
        this.params.put("page_size",""+12);
        return AppUtils.buildJsonBodyFromMap(this.params);

    }

    @Override
    public void setData(List data) {
        super.setData(data);
        // The loading view is hidden only on this replace path and after the base class has
        // applied the data.
        hideLoadingView();
    }

    protected RechargeRecordPresenter getPresenter(){
        if (presenter == null) {
            presenter = new RechargeRecordPresenter(this);
        }
        return (RechargeRecordPresenter) presenter;
    }

    @Override
    protected View getStateView() {
        // The recycler view is the view whose loading, empty or error state the base class
        // switches.
        return recyclerView;
    }
}
