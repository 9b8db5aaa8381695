/*
 * Returns an unbinder that binds this fragment's annotated views from the source through the given
 * ButterKnife finder.
 */
package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RoomInfoFragmentH_ViewBinder implements ViewBinder<RoomInfoFragmentH> {
  @Override
  public Unbinder bind(Finder finder, RoomInfoFragmentH target, Object source) {
    return new RoomInfoFragmentHBinding<>(target, finder, source);
  }
}
