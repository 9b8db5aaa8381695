/*
 * Returns an unbinder that binds this fragment type's annotated views from the source through the
 * given ButterKnife finder.
 */
package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RoomInfoFragmentHOb_ViewBinder implements ViewBinder<RoomInfoFragmentHOb> {
  @Override
  public Unbinder bind(Finder finder, RoomInfoFragmentHOb target, Object source) {
    return new RoomInfoFragmentHObBinding<>(target, finder, source);
  }
}
