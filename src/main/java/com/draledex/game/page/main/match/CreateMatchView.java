/*
 * Callbacks the create-match presenter uses for upload-sign results, request failures, submission
 * success and loaded data.
 */
package com.draledex.game.page.main.match;

import com.draledex.game.base.view.BaseView;

public interface CreateMatchView extends BaseView {

  void  onUploadSignFailed(String msg);

  void onRequestFailed(String msg);

  void onUploadSignSuccess();

  void onCreateVariousSuccess();

  void onDataLoaded(Object result);
}
