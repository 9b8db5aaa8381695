/*
 * Lists the user's card transactions page by page and opens the detail screen for an outgoing
 * entry. afterViewCreated shows the loading view and requests the first page, and BaseListFragment
 * feeds each item to convert, which fills the row. Tapping a row's detail area requests that
 * order's detail under AWARD_ORDER_DETAIL_TAG. onResult then passes the returned AdetailModel to
 * BlockDetailsActivity.start.
 */
package com.draledex.game.page.account.knifeblock;

import android.view.View;
import android.widget.LinearLayout;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.AdetailModel;
import com.draledex.game.beans.VrListModel;
import com.draledex.game.utils.AppUtils;

import java.util.List;

/**
 * 刀卡兑换
 * A simple {@link Fragment} subclass.
 */
public class KnifeBlockFragment extends BaseListFragment implements KnifeBlockView<VrListModel>{
    private AdetailModel selectedDetail;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object vrListModel, int i) {
        // Every list item is cast to VrListModel, so the list must hold only that type.
        fillItem(baseViewHolder,(VrListModel) vrListModel,i);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }


    protected void fillItem(BaseViewHolder holder,final VrListModel model, int position) {
        holder.setText(R.id.item_block_name,model.getArd_remark());
        holder.setText(R.id.item_block_time,model.getArd_create_time());//时间
        LinearLayout linearlayout =   (LinearLayout)holder.findView(R.id.item_block_details);
        // "-1" marks an outgoing entry: its detail area is shown and the amount gets a minus, so
        // card 30 reads "- 30刀卡". Any other value hides the area and uses a plus.
        if(model.getArd_in_out().equals("-1")){//出或者入
            linearlayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.item_block_pirce,"- " + model.getArd_card() + "刀卡");
        }else {
            linearlayout.setVisibility(View.INVISIBLE);
            holder.setText(R.id.item_block_pirce,"+ " + model.getArd_card() + "刀卡");
        }
        // Each row gets its own listener, capturing that row's order_id through the final model;
        // the loading shown here is hidden again by onResult, showError or showMessage.
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"order_id"},
                        new String[]{model.getOrder_id()}),KnifeBlockPresenter.AWARD_ORDER_DETAIL_TAG);
            }
        });

    }

    @Override
    public void showResult(Object o, String des) {

    }

    @Override
    public void showErrorResponse(ErrResponseEntity errResponseEntity) {

    }

    @Override
    public void showMessage(String e) {
        hideLoading();
        showToast(e);
    }



    @Override
    public void setData(List list) {
        super.setData(list);
        hideLoadingView();
    }

    protected KnifeBlockPresenter getPresenter() {
        if (presenter == null) {
            presenter = new KnifeBlockPresenter(this);
        }
        return (KnifeBlockPresenter) presenter;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        showLoadingView();
        // Uses the tag "FRIST_f" as it stands, and buildRequest supplies the current page.
        getPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // An empty list also hides the title layout.
        getTitleLayout().setVisibility(View.GONE);
    }

    //列表项布局
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_knife_block;
    }

    //分页请求参数
    @Override
    protected RequestBody buildRequest() {
        // params is the inherited map reused for every request, so these two keys are overwritten
        // each time; for page 3 the body carries page_no "3" and page_size "12".
        params.put("page_no",""+page);
        params.put("page_size","12");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void onResult(Object o, String des) {
        // Other tags are ignored; the detail is stored in selectedDetail before the detail screen
        // opens.
        if(des.equals(KnifeBlockPresenter.AWARD_ORDER_DETAIL_TAG)){
            hideLoading();
            //详情界面
            selectedDetail = (AdetailModel) o;
            BlockDetailsActivity.start(getActivity(),selectedDetail);

        }
    }

    @Override
    public void showError(String e) {
        hideLoading();
        showToast(e);
    }

}
