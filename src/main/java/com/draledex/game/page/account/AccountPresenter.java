/*
 * Runs account requests for an AccountView, choosing the endpoint by tag and routing each result
 * back by the same tag: the balance goes to showAccount, the product list to showProdList and the
 * recharge response to showPaymentResult. Only recharge failures reach the view, where they hide
 * the loading indicator and call onLoadFailed.
 */
package com.draledex.game.page.account;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

public class AccountPresenter extends BaseRequest {
    /**
     * Each tag is both the request key and the argument passed to getParams.
     */
    public static String balanceTag = "vcoin_balance";
    public static String prodListTag = "base_prod_list";
    public static String rechargeTag = "recharge";
    private AccountView view;

    public AccountPresenter(AccountView accountView) {
        this.view = accountView;
    }


    @Override
    protected void onServerError(ApiException e, String tag) {
        if (tag.equals(rechargeTag)) {
            view.hideLoading();
            view.onLoadFailed();
        }
    }


    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onSuccess(Object object, String tag) {
        // The base class handling runs first, before the result is routed to the view.
        super.onSuccess(object, tag);
        if (tag.equals(balanceTag)) {
            BaseEntity baseEntity = (BaseEntity) object;
            view.showAccount(baseEntity.result_json);
        } else if (tag.equals(prodListTag)) {
            BaseEntity baseEntity = (BaseEntity) object;
            // The product list sits inside result_json, while the recharge result is cast from the
            // whole response object.
            ProdListResponse prodListResponse = (ProdListResponse) baseEntity.result_json;
            view.showProdList(prodListResponse.prod_list);
        } else if (tag.equals(rechargeTag)) {
            view.showPaymentResult((PingResponse) object);
        }

    }

    @Override
    protected rx.Observable createObservable(RequestBody requestParams, String tag) {
        if (tag.equals(balanceTag)) {
            return getApiService().getAccount(getParams(balanceTag), requestParams);
        } else if (tag.equals(prodListTag)) {
            return getApiService().getProdList(getParams(prodListTag), requestParams);
        } else if (tag.equals(rechargeTag)) {
            // Recharge is the only request sent without getParams; a tag that matches none of
            // these three returns null.
            return getApiService().createPayment(requestParams);
        }
        return null;
    }


}
