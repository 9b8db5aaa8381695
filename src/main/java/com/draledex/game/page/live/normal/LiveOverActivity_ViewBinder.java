/*
 * Returns an unbinder that binds this activity's annotated views from the source through the given
 * ButterKnife finder.
 */
package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LiveOverActivity_ViewBinder implements ViewBinder<LiveOverActivity> {
  @Override
  public Unbinder bind(Finder finder, LiveOverActivity target, Object source) {
    return new LiveOverActivityUnbinder<>(target, finder, source);
  }
}
