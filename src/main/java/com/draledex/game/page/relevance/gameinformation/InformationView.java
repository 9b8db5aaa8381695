/*
 * Callbacks InformationPresenter uses to hand results to the screen: one for each request tag,
 * plus showError for server failures.
 */
package com.draledex.game.page.relevance.gameinformation;

import com.draledex.game.base.view.BaseView;

public interface InformationView extends BaseView {
    void showError(String error);

    void showInit(Object object);


    void onEditSuccess();

    void onDeleteSuccess();

    void showHomepage(Object object);

    void showRelevance(Object object);
}
