/*
 * Callbacks from the create-room presenter: signing keys ready, room created, or an error message.
 */
package com.draledex.game.page.live.create;

import com.draledex.game.base.view.BaseView;
import com.draledex.game.beans.LiveModelP;

public interface CreateRoomView extends BaseView{
    void onUploadSignReady();//上传 文件的签名。

    void onRoomCreated(LiveModelP model);//房间创建。

    void showError(String msg);
 }
