/*
 * Butter Knife view binder that, on bind, returns a new MainWithFragmentActivityUnbinder built
 * from the activity, the finder and the source.
 */
package com.draledex.game.page.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainWithFragmentActivity_ViewBinder implements ViewBinder<MainWithFragmentActivity> {
  @Override
  public Unbinder bind(Finder finder, MainWithFragmentActivity target, Object source) {
    return new MainWithFragmentActivityUnbinder<>(target, finder, source);
  }
}
