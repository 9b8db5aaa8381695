/*
 * Returns an unbinder that binds this fragment variant's annotated views from the source through
 * the given ButterKnife finder.
 */
package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RoomInfoFragmentHVs_ViewBinder implements ViewBinder<RoomInfoFragmentHVs> {
  @Override
  public Unbinder bind(Finder finder, RoomInfoFragmentHVs target, Object source) {
    return new RoomInfoFragmentHVsBinding<>(target, finder, source);
  }
}
