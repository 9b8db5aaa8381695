/*
 * Sends the prize screen's network requests and returns their results to a DataView, choosing both
 * the API call and the result handling by a string tag. createObservable maps tags to API methods,
 * and any unmatched tag falls through to the goods-list call. onSuccess passes result_json for
 * five named tags to showResult and treats every other tag as a list page. A list page goes to
 * showList, appendData or setData according to its tag, and a short page leads to
 * handleEmptyState, which server errors also call.
 */
package com.draledex.game.page.main.shop.prizefragment;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;

public class PrizeListPresenter extends BaseRequest {
    private DataView view;

    public PrizeListPresenter(DataView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String typeName) {
        // Only these four tags show the server's message. Every server error still hides loading
        // and runs empty-state handling with size 0.
        if (typeName.equals("chat_room_enter")||typeName.equals("activ_user_participation")||typeName.equals("card_award_exchange")||typeName.equals("award_detail")) {
            view.showMessage(e.getMessage());
        }

        view.hideLoading();
        handleEmptyState(0);
    }

    private void handleEmptyState(int size) {
        // Checks the inherited requestTag, not the typeName of the response. For example, a
        // LOAD_MORE_l page of 5 items marks no more and shows no empty message.
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        // The empty message is shown only for a first load or a refresh that returned nothing.
        if (size == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object result, String typeName) {
        super.onSuccess(result, typeName);
        if(typeName.equals("activ_user_participation")){
            BaseEntity en = (BaseEntity) result;
            view.showResult(en.result_json,typeName);
        }else if(typeName.equals("chat_room_enter")){
            BaseEntity en = (BaseEntity) result;
            view.showResult(en.result_json,typeName);
        }else if(typeName.equals("card_award_exchange")){
            BaseEntity en = (BaseEntity) result;
            view.showResult(en.result_json,typeName);
        }else if(typeName.equals("vcoin_balance")){
            BaseEntity en = (BaseEntity) result;
            view.showResult(en.result_json,typeName);
        }else if(typeName.equals("award_detail")){
            BaseEntity en = (BaseEntity) result;
            view.showResult(en.result_json,typeName);
        } else {
            BaseEntity en = (BaseEntity) result;
            // Every tag not named above is expected to carry an ArrayList in result_json.
            ArrayList data = (ArrayList) en.result_json;
            if (typeName.equals("FRIST_f")) {
                view.showList(data);
            } else if (typeName.equals("LOAD_MORE_l")) {
                view.appendData(data);
            } else if (typeName.equals("REFRESH_r")) {
                view.setData(data);
            }
            // A page shorter than 12 items means there is nothing more to load
            if (data.size() < 12) {
                handleEmptyState(data.size());
            }
        }

    }


    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String typeName) {
        if (typeName.equals("activ_user_participation")) {
            return getApiService().getAuPar(getParams("activ_user_participation"), params);
        }else if (typeName.equals("chat_room_enter")) {
            return getApiService().getChatRoom(getParams("chat_room_enter"), params);
        }else if (typeName.equals("card_award_exchange")) {
            return getApiService().exchangeCardAward(getParams("card_award_exchange"), params);
        }else if (typeName.equals("vcoin_balance")) {
            return getApiService().getAccount(getParams("vcoin_balance"), params);
        }else if (typeName.equals("award_detail")) {
            return getApiService().getAwardDetail(getParams("award_detail"), params);
        }
           else return getApiService().getPrivilegeGoodsList(getParams("award_list"), params);
    }


    @Override
    protected void onError2(Throwable e, String type) {
        // After the base handling, the view stops its loading indicator and is told the load
        // failed.
        super.onError2(e, type);
        view.hideLoading();
        view.onLoadFailed();
    }

}
