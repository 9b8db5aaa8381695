/*
 * Lists the user's competition entries of type GENERAL, twelve per page, showing each entry's
 * name, region, start time and a status label. convert binds each row through bindEntry, and
 * afterViewCreated sends the first buildRequest body through CompetitionListPresenter. Tapping a
 * row's child view opens PartDetailsActivity for that entry.
 */
package com.draledex.game.page.mycenter.competition;

import android.view.View;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.UaListBean;
import com.draledex.game.utils.AppUtils;

public class ParticipationFragment extends BaseListFragment implements CompetitionListView<UaListBean> {

    /**
     * Entry of the row tapped last.
     */
    private UaListBean selectedEntry;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int index) {
        // Items must be UaListBean; any other type fails the cast.
        bindEntry(holder, (UaListBean) item, index);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    protected void bindEntry(BaseViewHolder holder, UaListBean entry, int index) {
        // Concatenating with an empty string turns a null field into the text null instead of
        // failing.
        holder.setText(R.id.mypar_name,""+entry.getActiv_name());
        holder.setText(R.id.mypar_region,""+entry.getRegion());
        holder.setText(R.id.mypar_time,""+entry.getStart_time());
        final TextView statusTV = (TextView) holder.findView(R.id.mypar_status);
        // Same mapping as the detail screen, where an unknown status reads as ended like CLOSE;
        // for example, APPLY shows 报名中 in white.
        if (entry.getActiv_status().equals("APPLY")) {
            statusTV.setText("报名中");
            statusTV.setTextColor(getResources().getColor(R.color.white));
        }else if (entry.getActiv_status().equals("INIT")) {
            statusTV.setText("未开始");
            statusTV.setTextColor(getResources().getColor(R.color.white3));
        } else if (entry.getActiv_status().equals("PROCEED")) {
            statusTV.setText("进行中");
            statusTV.setTextColor(getResources().getColor(R.color.red1));
        } else if (entry.getActiv_status().equals("CLOSE")) {
            statusTV.setText("已结束");
            statusTV.setTextColor(getResources().getColor(R.color.white3));
        } else if (entry.getActiv_status().equals("ABOLISH")) {
            statusTV.setText("已取消");
            statusTV.setTextColor(getResources().getColor(R.color.white3));
        }else {
            statusTV.setText("已结束");
            statusTV.setTextColor(getResources().getColor(R.color.white3));
        }
    }
    @Override
    protected void onItemChildClick(View view, int position) {
        // The base handling runs first, then the tapped row's entry is opened in the detail
        // screen.
        super.onItemChildClick(view, position);
        selectedEntry = (UaListBean) adapter.getItem(position);
        PartDetailsActivity.start(getActivity(),selectedEntry);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_myparticipation;
    }

    protected CompetitionListPresenter getPresenter() {
        // Created on first use and kept in the base field; later calls return the same instance.
        if (presenter == null) {
            presenter = new CompetitionListPresenter(this);
        }
        return (CompetitionListPresenter) presenter;
    }
    /**
     * 初始化方法
     */
    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // First load, tagged FRIST_f, with the page query from buildRequest.
        getPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // When there are no rows, the title bar is hidden as well.
        getTitleLayout().setVisibility(View.GONE);
    }
    @Override
    protected RequestBody buildRequest() {
        // Reuses the shared params map, so each call overwrites the same keys and page_no follows
        // the current page; for example, page 3 sends page_no "3".
        params.put("page_no", "" + page);
        params.put("page_size", "12");
        params.put("type","GENERAL");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void showResult(Object response, String tag) {

    }

    @Override
    public void showErrorResponse(ErrResponseEntity errorEntity) {

    }

    @Override
    public void showMessage(String msg) {
        // Ends loading and shows the message as a toast.
        hideLoading();
        showToast(msg);
    }
}
