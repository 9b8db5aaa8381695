/*
 * ButterKnife view binder for CreateRoomActivity: bind forwards to bindActivity, which returns a
 * new CreateRoomViewBinder built from the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.live.create;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateRoomActivity_ViewBinder implements ViewBinder<CreateRoomActivity> {

    @Override
    public Unbinder bind(Finder finder, CreateRoomActivity target, Object source) {
        return bindActivity(finder, target, source);
    }

    public Unbinder bindActivity(Finder finder, CreateRoomActivity target, Object source) {
        return new CreateRoomViewBinder<>(target, finder, source);
    }

}
