package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder: bind creates the WatchMatchHActivityBinding holding the target's bound
 * views.
 */
public final class WatchMatchHActivity_ViewBinder
        implements ViewBinder<WatchMatchHActivity> {
    @Override
    public Unbinder bind(Finder finder, WatchMatchHActivity target, Object source) {
        return new WatchMatchHActivityBinding<>(target, finder, source);
    }
}
