/*
 * Presenter for the list of competitions the user observes. It follows the same tag scheme as the
 * competition list presenter, but it has only two API routes. The "chat_room_open" tag fetches a
 * chat room, and every other tag fetches the list with the "user_activ_list" params. Empty results
 * on a first load or refresh go to the view's empty-message method instead of its error message.
 */
package com.draledex.game.page.mycenter.competition;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UaListBean;
import com.draledex.game.beans.UaListModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ObCompetitionPresenter extends BaseRequest
{
    private CompetitionListView view;

    public ObCompetitionPresenter(CompetitionListView view)
    {
        this.view = view;
    }

    @Override
    protected void onEmpty()
    {

    }

    /**
     * Only the chat-room tag shows the server message. Every error then hides loading and is
     * treated as an empty result.
     */
    @Override
    protected void onServerError(ApiException ex, String requestTag)
    {

        if (requestTag.equals("chat_room_open"))
        {
            view.showMessage(ex.getMessage());
        }
        else if (requestTag.equals("REFRESH_r"))
        {
            view.hideLoading();
        }

        view.hideLoading();
        handleEmptyState(0);
    }

    // Stops further paging and shows the empty hint when nothing was loaded
    private void handleEmptyState(int length)
    {
        if ("LOAD_MORE_l".equals(requestTag))
            view.setNoMore();
        if (length == 0)
        {
            if (requestTag.equals("FRIST_f"))
            {
                showNoObCompetition();
            }

            if (requestTag.equals("REFRESH_r"))
            {
                showNoObCompetition();
            }
        }
    }

    /**
     * Single place for the empty-state text, shared by the error path and the empty first-load and
     * refresh paths.
     */
    private void showNoObCompetition()
    {
        view.showEmptyMessage("暂无OB的赛事");
    }

    @Override
    protected void onSuccess(Object data, String requestTag)
    {
        super.onSuccess(data, requestTag);

        if (requestTag.equals("chat_room_open"))
        {
            BaseEntity entity = (BaseEntity) data;
            view.showResult(entity.result_json, requestTag);
        }
        else
        {
            BaseEntity entity = (BaseEntity) data;
            UaListModel returnData = (UaListModel) entity.result_json;
            LogUtil.debug("yzs", "live_main_size--->" + returnData.getList().size());
            List<UaListBean> dataList = new ArrayList<>();

            dataList = returnData.getList();

            if (requestTag.equals("FRIST_f"))
            {
                if (dataList.size() == 0)
                {
                    showNoObCompetition();
                }
                else
                {
                    view.showList(dataList);
                }

            }
            else if (requestTag.equals("LOAD_MORE_l"))
            {
                view.appendData(dataList);
                // A page under 12 items ends paging: 12 items keeps load-more available, 11 items
                // calls setNoMore.
                if (dataList.size() < 12)
                {
                    view.setNoMore();
                }
            }
            else if (requestTag.equals("REFRESH_r"))
            {
                if (dataList.size() == 0)
                    showNoObCompetition();
                else
                    view.setData(dataList);
            }
            else
            {
                // Tags other than the three paging tags only act when the page is short, and they
                // show the hint only when it is empty.
                if (dataList.size() < 12)
                {
                    handleEmptyState(dataList.size());
                }
            }
        }

    }

    /**
     * Any tag other than the chat-room tag, including a misspelt one, falls through to the list
     * request.
     */
    @Override
    protected rx.Observable createObservable(RequestBody param, String requestTag)
    {
        return requestTag.equals("chat_room_open") ? getApiService().getChatRoomAlt(getParams("chat_room_open"), param)
                : getApiService().getUaList(getParams("user_activ_list"), param);
    }
}
