/*
 * Turns request tags into API calls and routes each response back to an InformationView.
 * createObservable picks a service method for the tag, and onSuccess dispatches on that same tag
 * to one view callback. Server errors go to showError with the exception message, and empty
 * results are ignored.
 */
package com.draledex.game.page.relevance.gameinformation;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.mannger.net.ApiException;

import rx.Observable;

public class InformationPresenter extends BaseRequest {
    public InformationView view;

    public InformationPresenter(InformationView view){
        this.view=view;
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        view.showError(e.getMessage());
    }

    @Override
    protected void onSuccess(Object result, String tag) {
        // The base handling runs first, before the tag is dispatched to the view.
        super.onSuccess(result, tag);
        if (tag.equals("user_game_relevance_init")) {
            BaseEntity responseData= (BaseEntity) result;
            // The three read tags pass the raw result_json on unparsed. The cast assumes the
            // result is a BaseEntity.
            view.showInit(responseData.result_json);
        }else if(tag.equals("user_game_relevance")){
            BaseEntity responseData= (BaseEntity) result;
            view.showRelevance(responseData.result_json);
        }else if(tag.equals("user_game_relevance_homepage")){
            BaseEntity responseData= (BaseEntity) result;
            view.showHomepage(responseData.result_json);
        }else if(tag.equals("user_game_relevance_edit")){
            view.onEditSuccess();
        }else if(tag.equals("un_user_game_relevance_edit")){        //解绑账号
            view.onDeleteSuccess();
        }
    }

    @Override
    protected Observable createObservable(RequestBody params, String tag) {
        // The delete tag uses editGameRelevance with the "user_game_relevance_edit" parameters,
        // the same as an edit. An unrecognized tag yields null.
        return tag.equals("user_game_relevance_homepage")?getApiService().getInformationList(getParams("user_game_relevance_homepage"),params):
                tag.equals("user_game_relevance_init")?getApiService().getBinding(getParams("user_game_relevance_init"),params):
                        tag.equals("user_game_relevance")?getApiService().getInformation(getParams("user_game_relevance"),params):
                                tag.equals("user_game_relevance_edit")?getApiService().editGameRelevance(getParams("user_game_relevance_edit"),params):
                                        tag.equals("un_user_game_relevance_edit")?getApiService().editGameRelevance(getParams("user_game_relevance_edit"),params)
                                                :null;
    }
}
