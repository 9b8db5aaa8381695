/*
 * Callbacks RelevancePresenter uses: showError on failure, onCodeSent, and onPhoneBound with the
 * bound number.
 */
package com.draledex.game.page.relevance.PhoneNumber;

import com.draledex.game.base.view.BaseView;

public interface RelevanceView extends BaseView {
    void showError(String msg);

    void onPhoneBound(String phone);

    void onCodeSent();
}
