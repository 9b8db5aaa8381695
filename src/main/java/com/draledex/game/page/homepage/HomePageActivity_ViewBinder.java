/*
 * Creates the binding for HomePageActivity: bind passes the target, finder and source to
 * bindActivity, which returns a new HomePageActivityBinding as the Unbinder.
 */
package com.draledex.game.page.homepage;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageActivity_ViewBinder implements ViewBinder<HomePageActivity> {
    @Override
    public Unbinder bind(Finder finder, HomePageActivity target, Object source) {
        return bindActivity(finder, target, source);
    }

    public Unbinder bindActivity(Finder finder, HomePageActivity target, Object source) {
        return new HomePageActivityBinding<>(target, finder, source);
    }
}
