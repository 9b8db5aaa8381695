/*
 * Callbacks that the waiting-room subscriber drives: results keyed by action name, toasts, error
 * responses, and upload-signature readiness or failure.
 */
package com.draledex.game.page.match;

import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.BaseView;

public interface WaitingRoomView extends BaseView {

    void showUploadSignError(String message);

    void onUploadSignReady();

    void showToast(String msg);

    void showErrorResponse(ErrResponseEntity errResponse);

    void showResult(Object obj, String action);

}
