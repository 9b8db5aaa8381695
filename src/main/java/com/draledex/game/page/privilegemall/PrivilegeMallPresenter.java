/*
 * Requests privilege mall data and the user's details through BaseRequest, choosing the API call
 * by tag in createObservable and handling the matching result under the same tag in onSuccess. VIP
 * data goes to the PrivilegeMallView, while user details are copied into the stored MyUserInfo and
 * saved back. Failures and empty results become view calls: server errors show an empty tip, empty
 * responses a network error, and other errors a load failure.
 */
package com.draledex.game.page.privilegemall;

import okhttp3.RequestBody;

import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.utils.LogUtil;

public class PrivilegeMallPresenter extends BaseRequest {
    private PrivilegeMallView view;

    public PrivilegeMallPresenter(PrivilegeMallView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        showEmptyTip(0);
    }

    private void showEmptyTip(int type) {
        // Reads the requestTag field rather than a tag argument. A load-more request marks the
        // list as having no more items, and for type 0 a first load or a refresh shows the empty
        // message. requestTag must be non-null when type is 0.
        if ("LOAD_MORE_l".equals(requestTag)) {
            view.setNoMore();
        }
        if (type == 0) {
            if (requestTag.equals("FRIST_f")) {
                view.showEmptyMessage("没有数据");
            }
            if (requestTag.equals("REFRESH_r")) {
                view.showEmptyMessage("没有数据");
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
    protected void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        // Each cast must match what createObservable returned for the same tag.
        // "vip_init_enhance" yields a Root.
        if (tag.equals("vip_init_enhance")) {
            Root root = (Root) object;
            view.showVipInfo(root.getResult_json());
        }else if (tag.equals("user_details_enhance")){
            BaseEntity<UserInfoModel> baseEntity = (BaseEntity<UserInfoModel>) object;
            LogUtil.debug("mall","am_game_size--->"+baseEntity.result_json.user_nick);
            // Loads the saved user info, overwrites its fields from the response, turning numbers
            // into strings with + "", and saves the result.
            MyUserInfo myUserInfo = getUserInfo(AppGlobals.application);
            myUserInfo.able_show = baseEntity.result_json.able_show + "";
            myUserInfo.app_frame_id = baseEntity.result_json.app_frame_id + "";
            myUserInfo.activ_list = baseEntity.result_json.activ_list;
            myUserInfo.user_id = baseEntity.result_json.user_id;
            myUserInfo.user_name = baseEntity.result_json.user_nick;
            myUserInfo.user_signature = baseEntity.result_json.user_log;
            myUserInfo.user_sex = baseEntity.result_json.user_sex;
            myUserInfo.user_head_path = baseEntity.result_json.user_icon;
            myUserInfo.app_frame_id = baseEntity.result_json.app_frame_id + "";
            myUserInfo.level_viewer = baseEntity.result_json.level_viewer + "";
            myUserInfo.chat_room_jurisdiction = baseEntity.result_json.chat_room_jurisdiction + "";
            saveUserInfo(AppGlobals.application, myUserInfo);
        }
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        if (tag.equals("vip_init_enhance")){
            return getApiService().getMallRoot(getParams("vip_init_enhance"), params);
        } else if (tag.equals("user_details_enhance")){
            return getApiService().getUserInfo(getParams("user_details_enhance"), params);
        }
        // Unknown tags get no observable.
        return null;
    }
}
