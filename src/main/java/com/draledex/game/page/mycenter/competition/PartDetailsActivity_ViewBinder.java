/*
 * Butter Knife view binder for PartDetailsActivity. bind passes the finder, target and source to
 * bindViews, which returns a new PartDetailsActivity_Unbinder built from them.
 */
package com.draledex.game.page.mycenter.competition;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PartDetailsActivity_ViewBinder implements ViewBinder<PartDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, PartDetailsActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, PartDetailsActivity target, Object source) {
    return new PartDetailsActivity_Unbinder<>(target, finder, source);
  }
}
