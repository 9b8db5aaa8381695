/*
 * ButterKnife view binder for CreateRoomActivity_old: bind forwards to bindActivity, which returns
 * a new CreateRoomBinder built from the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.live.create;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateRoomActivity_old_ViewBinder implements ViewBinder<CreateRoomActivity_old> {

    @Override
    public Unbinder bind(Finder finder, CreateRoomActivity_old target, Object source) {
        return bindActivity(finder, target, source);
    }

    public Unbinder bindActivity(Finder finder, CreateRoomActivity_old target, Object source) {
        return new CreateRoomBinder<>(target, finder, source);
    }

}
