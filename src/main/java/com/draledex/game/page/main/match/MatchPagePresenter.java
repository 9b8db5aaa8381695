/*
 * Issues the match page's requests by tag and reports to a MatchPageView. createObservable maps
 * room_enter, chat_room_enter, base_gift_list, index_page and REFRESH_r to API calls; REFRESH_r
 * uses the same recommend call and parameters key as index_page but keeps its own tag, so
 * onDataResult can tell a refresh from a first load. Success and server-error callbacks switch on
 * the same tag strings.
 */
package com.draledex.game.page.main.match;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.GiftDao;

import java.util.ArrayList;

public class MatchPagePresenter extends BaseRequest {

  private MatchPageView view;

  public MatchPagePresenter(MatchPageView view) {
    this.view = view;
  }

  @Override
  protected void onServerError(ApiException e, String tag) {
    // Both room entry tags show the server's error response; gift list and refresh failures only
    // hide loading, and other tags, index_page among them, get no callback here.
    if(tag.equals("room_enter")){
      view.showEnterError(e.getErrResponse());
    }else if(tag.equals("chat_room_enter")){
      view.showEnterError(e.getErrResponse());
    }else if(tag.equals("base_gift_list")||tag.equals("REFRESH_r")){
      view.hideLoading();
    }
  }

  @Override
  protected void onSuccess(Object result, String tag) {
    super.onSuccess(result, tag);
    if(tag.equals("room_enter")){
      BaseEntity baseEntity = (BaseEntity) result;
      view.onDataResult(baseEntity.result_json, tag);
    }else if(tag.equals("chat_room_enter")){
      BaseEntity baseEntity = (BaseEntity) result;
      view.onDataResult(baseEntity.result_json,tag);
    }else if(tag.equals("base_gift_list")){
      BaseEntity baseEntity = (BaseEntity) result;
      // The gift list replaces the local cache: all stored gifts are deleted, then each received
      // one is saved, and the view gets an empty string with the tag instead of data.
      ArrayList<BaseGift> giftList = (ArrayList<BaseGift>) baseEntity.result_json;
      GiftDao giftDao = GiftDao.getInstance(AppGlobals.appContext);
      giftDao.deleteAll();
      for(BaseGift gift : giftList){
        giftDao.save(gift);
      }
      view.onDataResult("",tag);
    }else if(tag.equals("index_page")||tag.equals("REFRESH_r")){
      BaseEntity baseEntity = (BaseEntity) result;
      view.onDataResult(baseEntity.result_json,tag);
    }
  }

  @Override
  protected void onEmpty() {
    view.showNetworkError();
  }

  @Override
  protected void onError2(Throwable e, String tag) {
    super.onError2(e, tag);
    // Unlike onServerError, this path hides loading and reports onLoadFailed whatever the tag.
    view.hideLoading();
    view.onLoadFailed();
  }

  @Override
  protected rx.Observable createObservable(RequestBody params, String tag) {
    if(tag.equals("room_enter")){
      return getApiService().getLiveModelW(getParams(tag), params);
    }else if(tag.equals("base_gift_list")){
      return getApiService().getGiftList(getParams(tag), params);
    }else if(tag.equals("index_page")||tag.equals("REFRESH_r")){
      // getParams("index_page") is used even for REFRESH_r, so both tags send the same request to
      // the recommend endpoint.
      return getApiService().getRecommend(getParams("index_page"), params);
    }else if(tag.equals("chat_room_enter")){
      return getApiService().getChatRoom(getParams(tag),params);
    }
    // Any tag not listed above yields null.
    return null;
  }
}
