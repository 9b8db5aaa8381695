/*
 * Hosts the card exchange list. initData asks KnifeBlockPresenter for the balance and puts a
 * single KnifeBlockFragment in the non-scrolling pager. The balance comes back through onResult
 * under VCOIN_BALANCE_TAG and is written into the price text, while errors hide the loading
 * indicator and show a toast. The list paging callbacks stay empty because the fragment runs its
 * own list.
 */
package com.draledex.game.page.account.knifeblock;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.NoScrollViewPager;

import java.util.List;

//刀卡
public class KnifeBlockActivity extends BaseMVPActivity implements KnifeBlockView {
    /**
     * Holds the fragment placed in the pager; the fragment builds its own presenter, separate from
     * this activity's.
     */
    private KnifeBlockFragment blockFragment;
    @BindView(R.id.main_viewPager)
    NoScrollViewPager main_viewPager;
    @BindView(R.id.knifeblock_price)
    TextView knifeblock_price;
    private AccountModel accountModel;

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }
    //刀卡兑换列表入口
    public static void start(Context context){
        Intent intent = new Intent(context, KnifeBlockActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void initData() {
        // Sends an empty JSON body, and onResult matches the reply by its tag.
        getPresenter().request(AppUtils.buildEmptyJsonBody(),KnifeBlockPresenter.VCOIN_BALANCE_TAG);

        //构建ViewPager适配器-刀卡
        blockFragment = new KnifeBlockFragment();
        // Titles are null because the pager holds a single page.
        main_viewPager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(blockFragment)
                .build((String[]) null));
    }

    @Override
    protected void initViews() {

    }

    protected KnifeBlockPresenter getPresenter() {
        if (presenter == null) {
            presenter = new KnifeBlockPresenter(this);
        }
        return (KnifeBlockPresenter) presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_knife_block;
    }

    @Override
    public void onResult(Object o, String des) {
        // Other tags are ignored; the result is cast to AccountModel, and its account_card string
        // is shown as it is.
        if(des.equals(KnifeBlockPresenter.VCOIN_BALANCE_TAG)){
            hideLoading();
            accountModel = (AccountModel) o;
            knifeblock_price.setText(accountModel.account_card);
        }
    }

    @Override
    public void showList(List list) {

    }

    @Override
    public void showError(String e) {
        hideLoading();
        showToast(e);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v){
        AppManager.getInstance().finishActivity(this);
    }

}
