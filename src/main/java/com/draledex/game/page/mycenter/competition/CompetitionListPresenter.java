/*
 * Presenter for the list of competitions the user has taken part in, plus two single lookups: a
 * chat room and a user's details. Each request carries a string tag, and createObservable sends
 * the "chat_room_open" and "user_details_enhance" tags to their own API calls. Every other tag,
 * including the first-page, load-more and refresh tags, fetches the list with the
 * "user_activ_list" params. onSuccess and onServerError branch on the same tag to decide which
 * CompetitionListView method receives the result.
 */
package com.draledex.game.page.mycenter.competition;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.UaListBean;
import com.draledex.game.beans.UaListModel;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CompetitionListPresenter extends BaseRequest
{
    private CompetitionListView view;

    public CompetitionListPresenter(CompetitionListView view)
    {
        this.view = view;
    }

    @Override
    protected void onEmpty()
    {

    }

    /**
     * Only the two single-lookup tags surface the server message. Every failure then hides loading
     * and is treated as an empty page, so a failed first load or refresh still shows the empty
     * hint.
     */
    @Override
    protected void onServerError(ApiException ex, String requestTag)
    {

        if (requestTag.equals("chat_room_open") || requestTag.equals("user_details_enhance"))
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
                view.showErrorMessage("你还没有参与任何比赛");
            }

            if (requestTag.equals("REFRESH_r"))
            {
                view.showErrorMessage("你还没有参与任何比赛");
            }
        }
    }

    /**
     * The single-lookup tags pass result_json straight to showResult. Any other tag is read as a
     * list page whose handling depends on whether it is a first load, a load-more or a refresh.
     */
    @Override
    protected void onSuccess(Object data, String requestTag)
    {
        super.onSuccess(data, requestTag);

        if (requestTag.equals("chat_room_open"))
        {
            BaseEntity entity = (BaseEntity) data;
            view.showResult(entity.result_json, requestTag);
        }
        else if (requestTag.equals("user_details_enhance"))
        {
            BaseEntity entity = (BaseEntity) data;
            UserInfoModel returnData = (UserInfoModel) entity.result_json;
            LogUtil.debug("yzs", "am_game_size--->" + returnData.user_nick);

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
                    view.showErrorMessage("你还没有参与任何比赛");
                }
                else
                {
                    view.showList(dataList);
                }

            }
            else if (requestTag.equals("LOAD_MORE_l"))
            {
                view.appendData(dataList);
                // A page shorter than 12 items is taken as the last one: appending 7 items calls
                // setNoMore, while appending exactly 12 leaves paging open.
                if (dataList.size() < 12)
                {
                    view.setNoMore();
                }
            }
            else if (requestTag.equals("REFRESH_r"))
            {
                if (dataList.size() == 0)
                    view.showErrorMessage("你还没有参与任何比赛");
                else
                    view.setData(dataList);
            }
            else
            {
                // Tags outside the three paging tags only react to a short page, and
                // handleEmptyState shows the hint only when that page is empty and the member
                // requestTag is a first-load or refresh tag.
                if (dataList.size() < 12)
                {
                    handleEmptyState(dataList.size());
                }
            }
        }

    }

    /**
     * Dispatches on the tag with nested conditionals. The fallback branch means a misspelt tag
     * still fetches the list instead of failing.
     */
    @Override
    protected rx.Observable createObservable(RequestBody param, String requestTag)
    {
        return requestTag.equals("chat_room_open")? getApiService().getChatRoomAlt(getParams("chat_room_open"),param)
                : requestTag.equals("user_details_enhance")? getApiService().getUserInfo(getParams("user_details_enhance"),param)
            :  getApiService().getUaList(getParams("user_activ_list"), param);
    }
}
