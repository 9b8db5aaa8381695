/*
 * Sends the live list, room entry, gift list, recommend and chat room calls for a DataView, and
 * turns each reply into view calls keyed by a request tag. createObservable picks the API method
 * from the tag, and onSuccess, onServerError and onError2 dispatch on the same tag. Page requests
 * FRIST_f and LOAD_MORE_l go to the homepage_init list call, while index_page and REFRESH_r use
 * the recommend call. A page shorter than 12 items ends paging or reports an empty list.
 */
package com.draledex.game.page.main.battle;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.main.match.RecommendResponse;
import com.draledex.game.user.GiftDao;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class LiveListPresenter extends BaseRequest {

	private DataView view;

	public LiveListPresenter(DataView view){
		this.view = view;
	}

	@Override
	protected void onServerError(ApiException err, String tag) {

		// Only room_enter errors reach showErrorResponse, where the fragment handles closed,
		// ticketed and password-protected rooms. Three other tags just hide loading, and every
		// server error then counts as an empty page.
		if(tag.equals("room_enter")) {
			view.showErrorResponse(err.getErrResponse());
		} else if (tag.equals("base_gift_list") || tag.equals("REFRESH_r") || tag.equals("chat_room_enter")) {
			view.hideLoading();
		}
		checkEmptyState(0);

	}

	/**
	 * Reads the base class's requestTag rather than a passed tag. A LOAD_MORE_l request stops
	 * further paging, and a size of 0 on FRIST_f or REFRESH_r also shows the empty message. For
	 * example, LOAD_MORE_l with 5 items only calls setNoMore.
	 */
	private void checkEmptyState(int size) {
		if ("LOAD_MORE_l".equals(requestTag)) {
			view.setNoMore();
		}

		if (size == 0) {
			if (requestTag.equals("FRIST_f"))
				view.showEmptyMessage("没有数据");
			if (requestTag.equals("REFRESH_r"))
				view.showEmptyMessage("没有数据");
		}
	}

	@Override
	protected void onSuccess(Object response, String tag) {
		super.onSuccess(response, tag);

		if(tag.equals("room_enter")){
			BaseEntity baseEntity = (BaseEntity) response;
			view.showResult(baseEntity.result_json,tag);
		}else if(tag.equals("chat_room_enter")){
			BaseEntity baseEntity = (BaseEntity) response;
			view.showResult(baseEntity.result_json,tag);
        }else if(tag.equals("base_gift_list")){
            BaseEntity baseEntity = (BaseEntity) response;
            ArrayList<BaseGift> gifts=(ArrayList<BaseGift>)baseEntity.result_json;
            GiftDao dao=GiftDao.getInstance(AppGlobals.appContext);
            // Stored gifts are cleared before the new list is saved, so gifts from an earlier room
            // are not kept.
            dao.deleteAll();
            for (BaseGift gift:gifts){
                dao.save(gift);
            }
            // The view gets an empty string here and uses its cached LiveModelW instead.
            view.showResult("",tag);

		}else if(tag.equals("live_summon_list_enhence")){
			BaseEntity entity = (BaseEntity) response;
			LiveMainResponse responseResult = (LiveMainResponse) entity.result_json;
			ArrayList<GameRoomMode> list = responseResult.list;
			view.showResult(list,tag);
		}else if(tag.equals("index_page")){
			BaseEntity baseEntity = (BaseEntity) response;
			view.showResult(baseEntity.result_json,tag);
			view.showList(((RecommendResponse) baseEntity.result_json).ORTHER_ACTIV.list);
			view.setNoMore();
		}else if(tag.equals("REFRESH_r")){
			// REFRESH_r is matched here before the final branch. Refresh replies are therefore
			// read as a RecommendResponse, and the list is replaced with ORTHER_ACTIV.list.
			BaseEntity baseEntity = (BaseEntity) response;
			view.showResult(baseEntity.result_json,tag);
			view.setData(((RecommendResponse) baseEntity.result_json).ORTHER_ACTIV.list);
			view.setNoMore();
			view.hideLoading();
		}
		else {
			// Remaining tags are read as a LiveMainResponse: FRIST_f shows the first page and
			// LOAD_MORE_l appends to the list.
			BaseEntity entity = (BaseEntity) response;

			LogUtil.debug("liveTag","live_main_size--->"+((LiveMainResponse) entity.result_json).list.size());

			ArrayList<GameRoomMode> list = ((LiveMainResponse) entity.result_json).list;
			if (tag.equals("FRIST_f")) {
				view.showList(list);
			} else if (tag.equals("LOAD_MORE_l")) {
				view.appendData(list);
			}else if (tag.equals("REFRESH_r")){
				view.setData(list);
                view.hideLoading();
			}
			// The fragment requests 12 items per page, so fewer items means the last page. For
			// example, 7 items on LOAD_MORE_l ends paging.
			if(list.size()<12){
				checkEmptyState(list.size());
			}
		}

	}

	@Override
	protected void onEmpty() {
		view.showNetworkError();
	}

	@Override
	protected rx.Observable createObservable(RequestBody params, String tag) {

		LogUtil.debug("liveTag","action-->"+tag);

		// index_page and REFRESH_r share the recommend call under the index_page name. Any
		// unmatched tag falls back to the homepage_init list call.
		if(tag.equals("room_enter")){
			return getApiService().getLiveModelW(getParams(tag), params);
		}else if(tag.equals("base_gift_list")){
            return getApiService().getGiftList(getParams(tag), params);
        }else if(tag.equals("live_summon_list_enhence")){
			return getApiService().getLiveMainResponse(getParams(tag), params);
		}else if(tag.equals("index_page") || tag.equals("REFRESH_r")){
			return getApiService().getRecommend(getParams("index_page"), params);
		}else if(tag.equals("chat_room_enter")){
			return getApiService().getChatRoom(getParams(tag), params);
		}else {
			LogUtil.debug("liveTag", "action-->" + tag + "---message-->homepage_init");
			return getApiService().getLiveMain(getParams("homepage_init"), params);
		}
	}


	@Override
	protected void onError2(Throwable e, String tag) {
		super.onError2(e, tag);

		// For every tag, a transport failure hides the loading dialog and marks the load as
		// failed.
		view.hideLoading();
		view.onLoadFailed();
	}
}
