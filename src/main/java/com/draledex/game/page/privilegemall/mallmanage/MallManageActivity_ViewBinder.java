/*
 * Binds views for MallManageActivity by returning a MallManageActivityBinder built from the
 * target, finder and source as the Unbinder.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MallManageActivity_ViewBinder implements ViewBinder<MallManageActivity> {
  @Override
  public Unbinder bind(Finder finder, MallManageActivity target, Object source) {
    return new MallManageActivityBinder<>(target, finder, source);
  }
}
