package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder: bind creates the WatchNormalVActivityBinding holding the target's
 * bound views.
 */
public final class WatchNormalVActivity_ViewBinder
        implements ViewBinder<WatchNormalVActivity> {
    @Override
    public Unbinder bind(Finder finder, WatchNormalVActivity target, Object source) {
        return new WatchNormalVActivityBinding<>(target, finder, source);
    }
}
