/*
 * Runs the network requests for the competition fragment and routes each reply back to its
 * DataView by request tag. createObservable picks the API call from the tag, and onSuccess unwraps
 * the reply's result_json. Participant and chat-room replies go straight to showResult, while
 * activity data is merged into one typed list for the first page. Server errors, failures and
 * empty replies go to the view's showMessage, onLoadFailed and showNetworkError callbacks.
 */
package com.draledex.game.page.live.normal.competitionfragment;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.ActivDataModel;
import com.draledex.game.mannger.net.ApiException;

import java.util.ArrayList;

public class CompetitionPresenter extends BaseRequest {
    /**
     * The fragment, reached through DataView; every result and error is reported back to it.
     */
    private DataView view;

    public CompetitionPresenter(final DataView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(final ApiException e, final String requestTag) {
        // showMessage in the fragment hides any loading view and shows this text as a toast.
        view.showMessage(e.getMessage());
    }

    private void notifyLoadMoreEnd() {
        view.setNoMore();
    }

    @Override
    protected void onSuccess(final Object t, final String requestTag) {
        super.onSuccess(t, requestTag);
        // Participant and chat-room replies pass their result_json straight through; any other tag
        // is treated as activity data.
        if (requestTag.equals("activ_user_detail_list")) {
            BaseEntity baseEntity = (BaseEntity) t;
            view.showResult(baseEntity.result_json, requestTag);
        } else if (requestTag.equals("chat_room_enter")) {
            BaseEntity baseEntity = (BaseEntity) t;
            view.showResult(baseEntity.result_json, requestTag);
        } else {
            BaseEntity baseEntity = (BaseEntity) t;

            // Chat rooms go first, marked type "1", then activities, marked type "2"; 2 rooms and
            // 3 activities give 5 rows, with the rooms at positions 0 and 1. The fragment branches
            // on these type values.
            ArrayList mList = new ArrayList();
            for (int i = 0; i < ((ActivDataModel) baseEntity.result_json).activ_list.chat_room_list.size(); i++) {
                ((ActivDataModel) baseEntity.result_json).activ_list.chat_room_list.get(i).type = "1";
                mList.add(((ActivDataModel) baseEntity.result_json).activ_list.chat_room_list.get(i));
            }
            for (int i = 0; i < ((ActivDataModel) baseEntity.result_json).activ_list.activ_list.size(); i++) {
                ((ActivDataModel) baseEntity.result_json).activ_list.activ_list.get(i).type = "2";
                mList.add(((ActivDataModel) baseEntity.result_json).activ_list.activ_list.get(i));
            }
            // Only the first-page tag delivers the list, and other activity-data tags build it
            // without using it. setNoMore follows showList, and the header is bound last.
            if (requestTag.equals("FRIST_f")) {
                view.showList(mList);
                notifyLoadMoreEnd();
                view.showResult(baseEntity.result_json, "FRIST_f");
            }
        }
    }

    @Override
    protected void onEmpty() {
        // An empty reply is reported to the view as a network error.
        view.showNetworkError();
    }

    @Override
    protected void onError2(final Throwable throwable, final String requestTag) {
        super.onError2(throwable, requestTag);
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(final RequestBody params, final String requestTag) {
        // Any tag other than these two, including "FRIST_f", uses getActivData with the
        // "activ_data" parameters.
        if (requestTag.equals("activ_user_detail_list")) {
            return getApiService().getAudList(getParams("activ_user_detail_list"), params);
        } else if (requestTag.equals("chat_room_enter")) {
            return getApiService().getChatRoom(getParams("chat_room_enter"), params);

        } else {
            return getApiService().getActivData(getParams("activ_data"), params);
        }
    }
}
