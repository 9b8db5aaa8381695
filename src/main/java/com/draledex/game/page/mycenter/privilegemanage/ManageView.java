/*
 * Callbacks a ManagePresenter calls: result payloads tagged with their request, and error
 * messages.
 */
package com.draledex.game.page.mycenter.privilegemanage;

import com.draledex.game.base.view.BaseView;

public interface ManageView extends BaseView {
    void onResult(Object object, String work);

    void onError(String message);
}
