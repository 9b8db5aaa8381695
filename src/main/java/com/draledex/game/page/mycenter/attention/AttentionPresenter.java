/*
 * Loads the followed-users list for a DataView. createObservable calls getAttention with the
 * "user_list_enhance" parameters and the request body. onSuccess picks the display path from the
 * request tag: FRIST_f for the first load, REFRESH_r for a refresh and LOAD_MORE_l for paging. A
 * page with fewer than 12 users means paging has ended.
 */
package com.draledex.game.page.mycenter.attention;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

public class AttentionPresenter extends BaseRequest {

       private DataView view;

        public AttentionPresenter(DataView view) {
            this.view = view;
        }

        @Override
        protected void onServerError(ApiException e, String request) {
            // A server error counts as an empty page: load-more gets setNoMore, and a first load
            // or refresh shows the empty message.
            handleListState(0, request);
        }

        /**
         * 处理列表数据状态
         */
        private void handleListState(int size, String request) {
            // Calls setNoMore for any load-more call, whatever the size; callers reach here only
            // with fewer than 12 users or after an error.
            if ("LOAD_MORE_l".equals(request))
                view.setNoMore();

            if (size == 0) {
                if (request.equals("FRIST_f")) {
                   view.showEmptyMessage("没有数据");
                }
                if (request.equals("REFRESH_r")) {
                    view.showEmptyMessage("没有数据");
                }
            }
        }

        @Override
        protected rx.Observable createObservable(RequestBody params, String request) {

            return getApiService().getAttention(getParams("user_list_enhance"),params);
        }


        @Override
        protected void onSuccess(Object data, String request) {
            super.onSuccess(data, request);
            BaseEntity<AttentionBean> baseEntity = (BaseEntity<AttentionBean>) data;
            // Assumes result_json and user_list are present; a missing one throws here before any
            // view update.
            LogUtil.debug("dev","am_game_size--->"+baseEntity.result_json.user_list.size());
            if (request.equals("FRIST_f")) {
                if (baseEntity.result_json.user_list.size() == 0) {
                    view.showEmptyMessage("您还没有关注其他人哦!");
                } else {
                    view.showList(baseEntity.result_json.user_list);
                }
            } else if (request.equals("LOAD_MORE_l")) {
                // Appends first, then ends paging on a short page: 5 users are appended and then
                // setNoMore is called.
                view.appendData(baseEntity.result_json.user_list);
                if (baseEntity.result_json.user_list.size() < 12) {
                    handleListState(baseEntity.result_json.user_list.size(), request);
                }
            } else if (request.equals("REFRESH_r")) {
                if (baseEntity.result_json.user_list.size() == 0) {
                    view.showEmptyMessage("您还没有关注其他人哦!");
                } else {
                    view.setData(baseEntity.result_json.user_list);
                }
            } else {
                // For any other tag nothing is shown, and handleListState does nothing either,
                // since it acts only on the three known tags.
                if (baseEntity.result_json.user_list.size() < 12) {
                    handleListState(baseEntity.result_json.user_list.size(), request);
                }
            }
        }

        @Override
        protected void onEmpty() {
            // Shows the network error view rather than an empty message when there is no response
            // to use.
            view.showNetworkError();
        }

        @Override
        protected void onError2(Throwable e, String request) {
            // The base handler runs first, then the view is told the load failed.
            super.onError2(e, request);
            view.onLoadFailed();
        }

}
