/*
 * ButterKnife binder for CompetitionRoomActivity: bind returns a new CompetitionRoomViewBinder
 * built from the target, finder and source as the Unbinder.
 */
package com.draledex.game.page.live.create;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CompetitionRoomActivity_ViewBinder implements ViewBinder<CompetitionRoomActivity> {
  @Override
  public Unbinder bind(Finder finder, final CompetitionRoomActivity target, Object source) {
    return new CompetitionRoomViewBinder<>(target, finder, source);
  }
}
