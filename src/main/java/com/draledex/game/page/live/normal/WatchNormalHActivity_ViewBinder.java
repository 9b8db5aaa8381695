package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder: bind creates the WatchNormalHActivity_ViewBinding holding the target's
 * bound views.
 */
public final class WatchNormalHActivity_ViewBinder
        implements ViewBinder<WatchNormalHActivity> {
    @Override
    public Unbinder bind(Finder finder, WatchNormalHActivity target, Object source) {
        return new WatchNormalHActivity_ViewBinding<>(target, finder, source);
    }
}
