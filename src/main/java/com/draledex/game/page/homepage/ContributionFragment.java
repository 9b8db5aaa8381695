/*
 * Shows a ranked list of users for one user id, with one row per UserInfoModel. newInstance stores
 * the id in the fragment arguments and onCreate reads it back. afterViewCreated names the paging
 * keys, sends the first request through the lazily created HomePageListPresenter and hides the
 * title bar. buildRequest fills the inherited params map with the page number, a fixed page size
 * and the user id. bindRankItem draws each row, giving the first three rows images and numbering
 * the rest.
 */
package com.draledex.game.page.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.utils.AppUtils;

import java.util.List;

public class ContributionFragment extends BaseListFragment {


    /**
     * 用户ID
     */
    private String userId;


    @Override
    protected void convert(BaseViewHolder holder, Object o, int i) {
        // Items reach convert as Object; each one is assumed to be a UserInfoModel, and any other
        // type throws ClassCastException here.
        UserInfoModel data =(UserInfoModel) o;
        bindRankItem(holder, data, i);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily created instance as getPresenter, so the base class and this
        // fragment share one presenter.
        return getPresenter();
    }

    public static ContributionFragment newInstance(String userId) {
        ContributionFragment fragment = new ContributionFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The paging key names are set before the first request is sent.
        pageKey = "pageNo";
        sizeKey = "pageSize";
        getPresenter().request(buildRequest(), "FRIST_f");
        getTitleLayout().setVisibility(View.GONE);
    }




    @Override
    public void showResult(Object data, String requestTag) {

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_phb;
    }

    @Override
    protected RequestBody buildRequest() {
        // Writes into the shared params map, so each call overwrites the previous page's values;
        // the size stays at 12 and the scope at fans.
        params.put("page_no", "" + page);
        params.put("page_size", "12");
        params.put("user_id", userId);
        params.put("scope", "fans");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List data) {
        // Hides the loading view only after the base class has taken the list.
        super.setData(data);
        hideLoadingView();
    }

    /**
     * Creates the presenter on first use and casts the inherited field, which assumes nothing else
     * stored a different presenter type there.
     */
    protected HomePageListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new HomePageListPresenter(this);
        }
        return (HomePageListPresenter) presenter;
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    public void showErrorResponse(ErrResponseEntity errResponseEntity) {

    }

    @Override
    public void showMessage(String msg) {
        // Hides the loading indicator before the toast, so a message also ends a pending load.
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showEmptyMessage(String msg) {
        super.showEmptyMessage(msg);
    }

    /**
     * 用户排行
     *
     * @param helper
     * @param item
     */
    protected void bindRankItem(BaseViewHolder helper, UserInfoModel item, int pos) {
        // The row position picks the rank badge. Both branches set the visibility of the image and
        // of the number text, because a recycled row may still show the other one.
        SimpleDraweeView iconView = (SimpleDraweeView) helper.findView(R.id.phb_icon);
        AppUtils.setImageFromUri(iconView, item.user_icon);
        helper.setText(R.id.phb_name, item.user_nick);

        helper.setText(R.id.phb_piaoshu,item.gift+ " 刀币");//刀币

        ImageView img=(ImageView) helper.findView(R.id.phb_number_img);

        // Positions 0 to 2 show the first, second and third badge images instead of a number.
        if (pos ==0){
            helper.findView(R.id.phb_number_img).setVisibility(View.VISIBLE);
            helper.findView(R.id.phb_number).setVisibility(View.GONE);
            img.setImageResource(R.mipmap.phb_number_img1);
        }else if (pos ==1){
            helper.findView(R.id.phb_number_img).setVisibility(View.VISIBLE);
            helper.findView(R.id.phb_number).setVisibility(View.GONE);
            img.setImageResource(R.mipmap.phb_number_img2);
        }else if (pos ==2){
            helper.findView(R.id.phb_number_img).setVisibility(View.VISIBLE);
            helper.findView(R.id.phb_number).setVisibility(View.GONE);
            img.setImageResource(R.mipmap.phb_number_img3);
        }else {
            // From the fourth row on, the rank is pos + 1 with two leading spaces; for example pos
            // 3 shows "  4".
            helper.setText(R.id.phb_number, "  " + (pos + 1));
            helper.findView(R.id.phb_number_img).setVisibility(View.GONE);
            helper.findView(R.id.phb_number).setVisibility(View.VISIBLE);
        }




    }


}
