/*
 * Butter Knife entry point for binding WebActivity's views: bind forwards the finder, target and
 * source to createUnbinder, which wraps them in a WebActivityUnbinder.
 */
package com.draledex.game.page.webview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebActivity_ViewBinder implements ViewBinder<WebActivity> {

    @Override
    public Unbinder bind(Finder finder, WebActivity target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, WebActivity target, Object source) {
        return new WebActivityUnbinder<>(target, finder, source);
    }
}
