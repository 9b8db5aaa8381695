/*
 * Drives the login page's network calls and pushes their results to a LoginView. A string tag
 * picks the request in createObservable, and the same tag picks the result handling in onSuccess.
 * 'actcode' asks for an SMS code, 'login' fetches and stores the user info and token, and
 * 'base_game' replaces the locally stored banner and game lists. Server errors, other failures and
 * empty results each go to a different view callback.
 */
package com.draledex.game.page.login;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.beans.GameModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.page.splash.BaseGameResponse;
import com.draledex.game.user.BannerDao;
import com.draledex.game.user.GameDao;
import com.draledex.game.utils.LogUtil;

public class LoginPresenter extends BaseRequest {

    /**
     * Held for the presenter's lifetime; every callback below calls it without a null check.
     */
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    protected rx.Observable createObservable(RequestBody params, String tag) {
        // Tag names here must match those checked in onSuccess; any other tag gets null.
        if (tag.equals("actcode")){
            return getApiService().fetchVerifyText(getParams("actcode"),params);
        }else if (tag.equals("login")){
            return getApiService().getMyUserInfo(getParams("login"),params);
        }else if (tag.equals("base_game")){
            return getApiService().getBaseGame(getParams("base_game"),params);
        }
        return null;
    }

    @Override
    protected void onSuccess(Object o, String tag) {
        super.onSuccess(o, tag);
        if (tag.equals("login")){
            BaseEntity<MyUserInfo> entity = (BaseEntity<MyUserInfo>) o;
            LogUtil.debug("yzs","user_id---->"+entity.result_json.user_id);
            // The user record is saved and the token updated before the view is told, so whatever
            // the view does next can already read both.
            com.draledex.game.user.InfoDao.getInstance(BaseApplication.getInstance()).save(entity.result_json);
            BaseApplication.getInstance().updateToken(entity.result_json.user_token);
            view.onLoginSuccess(entity.result_json);
        }else if (tag.equals("actcode")){
            BaseEntity<String> entity = (BaseEntity<String>) o;
            // Only the exact text success counts as sent; anything else shows a failure message.
            if (entity.result_json.equals("success")){
                view.showMessage("短信已发送");
            }else{
                view.showError("发送失败");
            }
        }else if (tag.equals("base_game")){
            BaseEntity<BaseGameResponse> entity = (BaseEntity<BaseGameResponse>) o;
            // The start page path is kept in a static field on AppConfig, so it is shared across
            // the app.
            com.draledex.game.config.AppConfig.startPagePath = entity.result_json.path;
            // Stored banners are replaced only when the response has at least one; a null or empty
            // list leaves the old ones in place.
            if (entity.result_json.banner != null && entity.result_json.banner.size() > 0){
                BannerDao bannerDao = BannerDao.getInstance(AppGlobals.appContext);
                bannerDao.deleteAll();
                for (BannerModel model : entity.result_json.banner){
                    bannerDao.save(model);
                }
            }
            // Unlike banners, games are always cleared and reseeded with this fixed entry with id
            // 0, so the list holds the 全部 item first even when the response has no games.
            GameModel gameModel = new GameModel();
            gameModel.id = "0";
            gameModel.name = "全部";
            gameModel.icon = "drawable://2130903459";
            gameModel.able_show = "false";
            gameModel.download_url = "quanbu";
            GameDao gameDao = GameDao.getInstance(AppGlobals.appContext);
            gameDao.deleteAll();
            gameDao.save(gameModel);
            if (entity.result_json.game != null  && entity.result_json.game.size() > 0 ){

                for (GameModel model : entity.result_json.game){
                    gameDao.save(model);

                }
            }

            view.onGameListLoaded();
        }
    }

    @Override
    protected void onServerError(ApiException ex, String tag) {
        if (tag.equals("actcode")){

        }
        // Every server error, actcode included, shows the exception message.
        view.showError(ex.getMessage());
    }

    @Override
    protected void onCompleted2() {
        super.onCompleted2();

    }

    @Override
    protected void onError2(Throwable e, String tag) {
        super.onError2(e, tag);
        // Other failures run the base handling first, then tell the view that loading failed.
        view.onLoadFailed();
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }
}
