/*
 * Shows a paged list of PrivilegeModel items loaded through PrizeListPresenter. Each row gets an
 * image, price text, intro and an optional remaining-count label, and tapping its buy view opens
 * CashDetailsActivity. The first page is requested once the view exists. When the base class
 * reports the empty state, a ShopHeader is added above the list and a balance request follows.
 * Balance results arrive in showResult and fill the header's number view, and onResume asks for
 * the balance again.
 */
package com.draledex.game.page.main.shop.prizefragment;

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
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.shop.ShopHeader;
import com.draledex.game.page.main.shop.frame.FrameListPresenter;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.List;

public class PrizeListFragment_new  extends BaseListFragment {

    private ShopHeader header;
    private int pageType;


    /**
     * Passed to ShopHeader; any message it posts is received here and ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    @Override
    protected void convert(BaseViewHolder holder, Object o, int position) {
        // The cast assumes every list item is a PrivilegeModel.
        bindPrize(holder,(PrivilegeModel)o,position);
    }


    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    protected void bindPrize(BaseViewHolder holder, PrivilegeModel item, int position) {
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.prize_image), item.getImage());
        holder.setText(R.id.prize_price,"市场价  "+item.getTitle());
        holder.setText(R.id.prize_blockprice,item.getPrice());
        holder.setText(R.id.prize_introduction,item.getIntro());
        TextView faddish= (TextView) holder.findView(R.id.prize_faddish);
        // The label is hidden whenever rest_count is empty or null, so a recycled row does not
        // keep an earlier item's count.
        if(!AppUiUtils.isEmptyOrNull(item.getRest_count())) {
            faddish.setText("爆款剩余 ："+item.getRest_count());
            faddish.setVisibility(View.VISIBLE);
        }else{
            faddish.setVisibility(View.GONE);
        }
        // Each bind replaces the listener, so a recycled row always opens the item it currently
        // shows.
        holder.findView(R.id.privilege_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashDetailsActivity.start(getActivity(),item);
            }
        });
    }

    protected PrizeListPresenter getPresenter() {
        // Created lazily and kept in the inherited presenter field, so all requests share one
        // presenter; the cast fails if that field holds another type.
        if (presenter == null)
            presenter = new PrizeListPresenter(this);
        return (PrizeListPresenter) presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_prizenew;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        // The FRIST_f tag makes the presenter call showList, and it shows the empty message if the
        // page has no items.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "FRIST_f");
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        // Reads displayWidth once, when the empty state first shows.
        pageType = AppConfig.displayWidth;
        // header is assigned only here, so showResult and onDestroy use the header built on the
        // empty path.
        header=new ShopHeader(activity,pageType,handler,"6");
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(header.getView());
        // The presenter sends the vcoin_balance tag to the account call and passes result_json to
        // showResult.
        getPresenter().request(AppUtils.buildEmptyJsonBody(),"vcoin_balance");

        header.imageView.setImageResource(R.mipmap.ic_knifeblock_c);
        header.nameView.setText("我的刀卡:");
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }


    @Override
    public void setData(List datas) {
        super.setData(datas);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
    }

    @Override
    public void showResult(Object result, String url) {
        // Only responses tagged with the balance key are handled here; the cast assumes that
        // result is an AccountModel.
        if (url.equals(FrameListPresenter.balanceKey)) {
            AccountModel model =(AccountModel)result ;
            // An empty or null account_card is shown as 0.
            if (!AppUiUtils.isEmptyOrNull(model.account_card)) {
                header.numberView.setText(model.account_card);
            }else{
                header.numberView.setText("0");
            }
        }
    }
    @Override
    public void showErrorResponse(ErrResponseEntity respEntity) {
        hideLoading();
    }

    @Override
    public void showMessage(String result) {
        hideLoading();
        showToast(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        header.stop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The balance is requested on every resume, so the header's number is refreshed whenever
        // the fragment returns to the foreground.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), FrameListPresenter.balanceKey);

    }

}
