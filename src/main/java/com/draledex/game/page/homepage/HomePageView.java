/*
 * Callbacks that HomePagePresenter uses to hand each request's outcome back to the screen: a
 * success and an error method per request type, with room entry errors passed as a whole response
 * entity.
 */
package com.draledex.game.page.homepage;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

@SuppressWarnings("ALL")
public interface HomePageView extends BaseView {
    void showRoomEnterError(ErrResponseEntity error);

    void showHomePage(Object data);

    void showRequestResult(Object response, String tag);

    void showFollowResult(Object data);

    void showInformResult(Object response);


    void showHomePageError(String err);

    void showFollowError(String err);

    void showInformError(String err);

}
