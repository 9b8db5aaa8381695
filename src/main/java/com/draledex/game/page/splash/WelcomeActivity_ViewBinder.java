/*
 * Butter Knife view binder for WelcomeActivity: bind delegates to bindActivity, which returns a
 * new WelcomeActivityBinding built from the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.splash;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeActivity_ViewBinder implements ViewBinder<WelcomeActivity> {
  @Override
  public Unbinder bind(Finder finder, WelcomeActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, WelcomeActivity target, Object source) {
    return new WelcomeActivityBinding<>(target, finder, source);
  }
}
