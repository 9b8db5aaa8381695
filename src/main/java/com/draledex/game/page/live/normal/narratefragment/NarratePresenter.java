/*
 * Sends the narrate-data, follow and unfollow requests for a DataView and routes the results back
 * by request tag. Follow replies just echo the tag through showResult. Narrate-data replies have
 * their video list paired into two-column rows, then go out as a first load, an append, a refresh
 * or an empty message depending on the tag. Errors map to showMessage, showNetworkError or
 * onLoadFailed.
 */
package com.draledex.game.page.live.normal.narratefragment;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.ItemListGridModel;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.beans.NarrateDataModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class NarratePresenter extends BaseRequest {
    private DataView view;
    public NarratePresenter(DataView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        view.showMessage(e.getMessage());
    }

    /**
     * The length argument is not read. setNoMore is sent only when the current request tag is
     * "LOAD_MORE_l".
     */
    private void requestMoreIfShort(int length) {
        if ("LOAD_MORE_l".equals(requestTag)){
            view.setNoMore();
        }
    }

    @Override
    protected void onSuccess(Object obj, String tag) {
        super.onSuccess(obj, tag);
        if (tag.equals("follow_enhance"))
            view.showResult("", tag);
        else if (tag.equals("un_follow_enhance"))
            view.showResult("", tag);
        else {
            BaseEntity<NarrateDataModel> baseEntity = (BaseEntity<NarrateDataModel>) obj;
            ArrayList<ItemListGridModel<MatchModel>> beans = new ArrayList<>();
            // pair the videos into two-column rows; an odd last video gets a row of its own
            int fullRows = baseEntity.result_json.video_list.size()/2;
            int lastRows = baseEntity.result_json.video_list.size()%2;
            // With 5 videos, fullRows is 2 and lastRows is 1, giving three rows: (0,1), (2,3), and
            // then, when i equals fullRows, (4, null). With an even count, i never reaches
            // fullRows.
            for (int i = 0; i < fullRows+lastRows; i++) {
                ItemListGridModel bean = new ItemListGridModel<MatchModel>();
                if (i==fullRows) {
                    bean.child1 = baseEntity.result_json.video_list.get(i * 2);
                    bean.child2 = null;
                }else {
                    bean.child1 = baseEntity.result_json.video_list.get(i * 2);
                    bean.child2 = baseEntity.result_json.video_list.get(i * 2 + 1);
                }
                beans.add(bean);
            }
            LogUtil.debug("narrate", "am_game_size--->" + baseEntity.result_json.video_list.size());

            if (tag.equals("FRIST_f")) {
                view.showList(beans);
                // The list is shown before the header data is bound in showResult.
                view.showResult(baseEntity.result_json, tag);
            } else if (tag.equals("LOAD_MORE_l")) {
                view.appendData(beans);
            } else if (tag.equals("REFRESH_r")) {
                if (beans.size() == 0)
                    view.showEmptyMessage("暂无视频");
                else
                    view.setData(beans);
            } else {
                // Any other tag with fewer than six rows may mark the list as having no more data.
                if (beans.size() < 6)
                    requestMoreIfShort(beans.size());
            }

        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        view.onLoadFailed();
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("follow_enhance")) {
            return getApiService().follow(getParams("follow_enhance"), params);
        } else if (tag.equals("un_follow_enhance")) {
            // Unfollow uses the same follow call and parameter key. The direction is carried by
            // the "type" field in the body built by the caller.
            return getApiService().follow(getParams("follow_enhance"), params);
        } else
            return getApiService().getNarrateData(getParams("narrate_data"), params);

    }
}
