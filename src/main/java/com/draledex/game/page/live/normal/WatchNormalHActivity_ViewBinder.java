package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder: bind creates the WatchNormalHActivityBinding holding the target's
 * bound views.
 */
public final class WatchNormalHActivity_ViewBinder
        implements ViewBinder<WatchNormalHActivity> {
    @Override
    public Unbinder bind(Finder finder, WatchNormalHActivity target, Object source) {
        return new WatchNormalHActivityBinding<>(target, finder, source);
    }
}
