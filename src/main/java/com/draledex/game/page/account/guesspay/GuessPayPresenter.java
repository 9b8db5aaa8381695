/*
 * Runs the guess-pay screen's network calls, each identified by one of four string tags.
 * BaseRequest calls createObservable with a tag to build the request, then reports back through
 * onSuccess or onServerError with the same tag. Each handler casts the result to match its tag and
 * hands it to the GuessPayView given to the constructor.
 */
package com.draledex.game.page.account.guesspay;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.account.PingResponse;
import com.draledex.game.page.account.ProdListResponse;

public class GuessPayPresenter extends BaseRequest {
    GuessPayView view;
    public static String noteExchangeKey = "note_exchange";
    public static String prodListKey = "base_prod_list";
    public static String rechargeKey = "recharge";
    public static String balanceKey ="vcoin_balance";

    public GuessPayPresenter(GuessPayView view){
        this.view = view;
    }


    @Override
    protected void onServerError(ApiException e, String tag) {
        if(tag.equals(noteExchangeKey)){
            view.showError(e.getMessage());
        }else if(tag.equals(rechargeKey)) {
            view.hideLoading();
            view.onLoadFailed();
        }
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onSuccess(Object o, String tag) {
        super.onSuccess(o, tag);
        if(tag.equals(noteExchangeKey)){
            BaseEntity base = (BaseEntity) o;
            view.showExchangeResult(base.result_json);
        }else if(tag.equals(prodListKey)){
            BaseEntity base = (BaseEntity) o;
            ProdListResponse response = (ProdListResponse) base.result_json;
            view.showProdList(response.prod_list);
        }else if(tag.equals(rechargeKey)) {
            // A recharge result arrives as a PingResponse itself, not wrapped in a BaseEntity like
            // the other tags.
            PingResponse response = (PingResponse) o;
            view.showPing(response);
        }else if(tag.equals(balanceKey)) {
            BaseEntity base = (BaseEntity) o;
            view.showBalance(base.result_json);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if(tag.equals(noteExchangeKey)){
            return getApiService().getGuessPay(getParams(noteExchangeKey),params);
        }else if(tag.equals(prodListKey)){
            return getApiService().getProdList(getParams(prodListKey),params);
        }else if(tag.equals(rechargeKey)) {
            return getApiService().createPayment(params);
        }else if(tag.equals(balanceKey)) {
            return getApiService().getAccount(getParams(balanceKey),params);
        }
        return null;
    }

}
