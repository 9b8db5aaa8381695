/*
 * Callback the sign presenter uses to tell the upload screen that new upload keys are stored.
 */
package com.draledex.game.page.mycenter.myvideo.uploadvideo;

import com.draledex.game.base.view.BaseView;

interface UploadVideoView extends BaseView {

    void onSignReceived();
}
