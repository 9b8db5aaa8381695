/*
 * Builds the splash screen's network requests and turns their results into local data and view
 * calls. createObservable maps a string type to an API call. onSuccess switches on that same
 * string: "base_game" refreshes the cached banner and game tables, then asks the view to show the
 * ad. "login_visit" stores the guest user and token, then starts the view's transition. Server
 * errors, empty results and failures are passed to the view.
 */
package com.draledex.game.page.splash;

import okhttp3.RequestBody;

import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.beans.GameModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.net.ApiException;
import com.draledex.game.user.BannerDao;
import com.draledex.game.user.GameDao;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.LogUtil;

import rx.Observable;

public class SplashPresenter extends BaseRequest {

    private SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    @Override
    protected void onServerError(ApiException e, String tag) {
        view.showError(e.getMessage()); // 服务器请求错误,显示提示
    }


    @Override
    protected void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        if (tag.equals("base_game")) {
            BaseEntity<BaseGameResponse> content = (BaseEntity<BaseGameResponse>) object;
            // The start page path is read from every base_game response before any list is
            // checked.
            AppConfig.startPagePath = content.result_json.path;
            // Banners are replaced only when the response carries at least one. A missing or empty
            // list keeps the banners already stored.
            if (content.result_json.banner != null && content.result_json.banner.size() > 0) {
                BannerDao dao = BannerDao.getInstance(AppGlobals.appContext);
                // Clearing first keeps repeated splash loads from piling up duplicate banners.
                dao.deleteAll();
                for (BannerModel bannerModel : content.result_json.banner) {
                    dao.save(bannerModel);
                }
            }

            // This id "0" entry is written even when the response has no games, so the game table
            // always holds at least one row after a base_game success.
            GameModel game = new GameModel();
            game.id = "0";
            game.name = "全部";
            game.icon= "drawable://2130903459";
            game.able_show="false";
            game.download_url="quanbu";
            GameDao gameDao = GameDao.getInstance(AppGlobals.appContext);
            gameDao.deleteAll();
            gameDao.save(game);
            // Games from the response are saved after the table has been cleared and the 全部
            // entry put first.
            if (content.result_json.game != null && content.result_json.game.size() > 0) {
                for (GameModel gameModel : content.result_json.game) {
                    gameDao.save(gameModel);
                }
            }
            // Called only after both tables are written, because the view's showAd reads banners
            // back from BannerDao.
            view.showAd();
        } else if (tag.equals("login_visit")) {
            BaseEntity<MyUserInfo> content = (BaseEntity<MyUserInfo>) object;
            LogUtil.debug("dev", "user_id---->" + content.result_json.user_id);
            GuestInfoDao.getInstance(BaseApplication.getInstance()).save(content.result_json);
            // The token is updated before the transition starts, so the later login step can use
            // it.
            BaseApplication.getInstance().updateToken(content.result_json.user_token);
            view.startSplashTransition();
        }
    }

    @Override
    protected void onEmpty() {
        view.showNetworkError();
    }

    @Override
    protected void onError2(Throwable throwable, String tag) {
        super.onError2(throwable, tag);
        view.onLoadFailed(); // 调用view的错误函数
    }


    @Override
    protected Observable createObservable(RequestBody params, String type) {

        Observable b = null;

        // Any type other than these two leaves b null, and that null is returned.
        if (type.equals("base_game")) {

            b = getApiService().getBaseGame(getParams("base_game"), params);
        } else if (type.equals("login_visit")) {

            b = getApiService().getMyUserInfo(getParams("login_visit"), params);
        }


        return b;

    }


}
