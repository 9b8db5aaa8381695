/*
 * Adds to BaseView one callback that receives the successful upload reply.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import com.draledex.game.base.view.BaseView;

public interface VideoListView extends BaseView {
    void onSuccess(Object result);
}
