/*
 * Drives a paged game list and a game-download report through one request pipeline, choosing
 * behaviour by request tag. createObservable sends the download tag to reportGameDownload and
 * every other tag to the "gather_list" list call. onSuccess then routes each list page to the view
 * by tag: first load, load more or refresh. Short pages and server errors both go through
 * showEmptyHint, which stops further paging. showEmptyHint checks the inherited requestTag, not
 * the callback's tag.
 */
package com.draledex.game.page.main.match.news;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

public class NewsListPresenter extends BaseRequest {

    private DataView view;

    public NewsListPresenter(DataView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        // A failed download report only shows a toast. Any other server error is treated as an
        // empty page (length 0), which disables load-more and may show the empty hint.
        if (  tag.equals( "user_game_download" ) ) {
            view.showMessage( "下载出错" );
        }else {
            showEmptyHint(0);
        }
    }

    /**
     * Always calls setNoMore. The "no data" message appears only when the page had zero items and
     * the current request is a first load or a refresh, so an empty load-more just ends paging
     * quietly.
     */
    private void showEmptyHint(int length) {
        //加载更多变为没有更多数据
        view.setNoMore();
        if ( length == 0 ) {
            if (requestTag.equals("FRIST_f"))
                view.showEmptyMessage("没有数据");
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
            }
        }
    }

    @Override
    protected void onSuccess(Object o, String tag) {
        super.onSuccess(o, tag);

        if (  tag.equals( "user_game_download" ) ) {
            view.showResult("",  "user_game_download" );
        }else {
            // Assumes result_json holds an AmGameResponse with a non-null list for every list tag.
            BaseEntity baseEntity = (BaseEntity) o;
            LogUtil.debug("yzs", "am_game_size--->" + ((AmGameResponse) baseEntity.result_json).list.size());

            if (tag.equals("FRIST_f")) {
                    /* 设置数据，首次加载数据请使用 */

                view.showList(((AmGameResponse) baseEntity.result_json).list);
            } else if (tag.equals("LOAD_MORE_l")) {
                    /* 继续追加数据 */
                view.appendData(((AmGameResponse) baseEntity.result_json).list);
            } else if (tag.equals("REFRESH_r")) {
                    /* 重新设置数据 */
                view.setData(((AmGameResponse) baseEntity.result_json).list);
            }

            // A page of 12 or more items is treated as full and leaves paging on. For example, 7
            // items on LOAD_MORE_l calls setNoMore only, while 0 items on FRIST_f also shows the
            // empty message.
            if (((AmGameResponse) baseEntity.result_json).list.size() < 12) {
                showEmptyHint(((AmGameResponse) baseEntity.result_json).list.size());
            }

        }

    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {


        if (  tag.equals( "user_game_download" ) ) {

            return getApiService().reportGameDownload( getParams( "user_game_download" ), params );
        }else {
            // FRIST_f, LOAD_MORE_l and REFRESH_r all reach this same endpoint; the tag only
            // decides how onSuccess applies the result.
            return getApiService().getAmGameResponse( getParams( "gather_list" ), params );
        }
    }

    @Override
    protected void onError2(Throwable error, String tag) {
        super.onError2(error, tag);
        // Unlike onServerError, a transport failure on a list tag reports onLoadFailed rather than
        // an empty state.
        if (  tag.equals( "user_game_download" ) ) {
            view.showMessage( "下载出错" );
        }else {
            view.onLoadFailed();
        }
    }
}
