/*
 * Shows a paged list of followed users. afterViewCreated shows the loading view, sets the paging
 * keys and sends the first request tagged FRIST_f through AttentionPresenter. buildRequest
 * supplies its JSON body: the page number, a page size of 12 and type follow. The presenter
 * answers through the list callbacks, bindItem fills each row from a User_list, and tapping a row
 * child opens that user's home page.
 */
package com.draledex.game.page.mycenter.attention;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.utils.AppUtils;

import java.util.List;

public class AttentionFrament extends BaseListFragment {
    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        // Every adapter item is assumed to be a User_list; any other type fails this cast.
        bindItem(holder, (User_list) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getAttentionPresenter();
    }

    protected void bindItem(BaseViewHolder holder, User_list lList, int index) {
        final SimpleDraweeView follow_icon = (SimpleDraweeView) holder.findView(R.id.follow_icon);
        AppUtils.setImageFromUri(follow_icon, lList.getUser_icon());
        holder.setText(R.id.follow_name,lList.getUser_nick());
        holder.setText(R.id.follow_qianming,lList.getUser_log());
        ImageView follow_sex = (ImageView) holder.findView(R.id.follow_sex);
        // The value "1" shows the male icon and "0" the female icon; an empty or other value
        // leaves the image the row already had.
        if(!TextUtils.isEmpty(lList.getUser_sex())){
            if (lList.getUser_sex().equals("1")){
                follow_sex.setImageResource(R.mipmap.follow_man);
            }else if (lList.getUser_sex().equals("0")){
                follow_sex.setImageResource(R.mipmap.follow_woman);
            }
        }
        // Runs for each bound row, so the loading view goes away as soon as any row is drawn.
        hideLoadingView();
    }




    @Override
    protected int getItemLayoutId() {
        return R.layout.item_follow;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        showLoadingView();
        // Both keys are set before the first request is built.
        pageKey = "pageNo";
        sizeKey = "pageSize";
        getAttentionPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
    }

    @Override
    protected RequestBody buildRequest() {
        // page_size 12 matches the presenter's threshold: a load-more page with 12 users may have
        // more after it, while one with 7 calls setNoMore.
        params.put("page_no", page + "");
        params.put("page_size", "12");
        params.put("type","follow");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List data) {
        super.setData(data);
        hideLoadingView();
    }

    @Override
    public void showResult(Object result, String request) {
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void showErrorResponse(ErrResponseEntity errorResponseEntity) {

    }

    /**
     * Created lazily and stored in the base class's presenter field, so createPresenter and
     * afterViewCreated share one instance.
     */
    protected AttentionPresenter getAttentionPresenter() {
        if (presenter == null) {
            presenter = new AttentionPresenter(this);
        }
        return (AttentionPresenter) presenter;
    }
    @Override
    protected View getStateView() {
        return recyclerView;
    }
    @Override
    protected void onItemChildClick(View view, int i) {
        super.onItemChildClick(view, i);
        // The position i indexes the adapter; the home page opens with that user's id and two
        // empty extra arguments.
        HomePageActivity.startPage(activity,((User_list)adapter.getItem(i)).getUser_id(),"","");
    }
}
