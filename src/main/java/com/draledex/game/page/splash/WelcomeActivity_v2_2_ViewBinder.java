/*
 * Connects WelcomeActivity_v2_2 to the binding framework: binding creates a
 * WelcomeActivityV22Binding, and the returned Unbinder releases the views.
 */
package com.draledex.game.page.splash;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeActivity_v2_2_ViewBinder implements ViewBinder<WelcomeActivity_v2_2> {
  @Override public Unbinder bind(Finder finder, WelcomeActivity_v2_2 target, Object source) {
    return new WelcomeActivityV22Binding<>(target, finder, source);
  }
}
