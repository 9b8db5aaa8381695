/*
 * Returns an unbinder that binds the base room fragment's annotated views from the source through
 * the given ButterKnife finder.
 */
package com.draledex.game.page.live.normal;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RoomInfoFragment_ViewBinder implements ViewBinder<RoomInfoFragment> {
  @Override
  public Unbinder bind(Finder finder, RoomInfoFragment target, Object source) {
    return new RoomInfoFragmentBinding<>(target, finder, source);
  }
}
