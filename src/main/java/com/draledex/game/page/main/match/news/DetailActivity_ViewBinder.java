/*
 * Binds a DetailActivity by creating a DetailActivityUnbinder, which does the view lookups and the
 * later unbinding.
 */
package com.draledex.game.page.main.match.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DetailActivity_ViewBinder implements ViewBinder<DetailActivity> {
  @Override
  public Unbinder bind(Finder finder, DetailActivity target, Object source) {
    return new DetailActivityUnbinder<>(target, finder, source);
  }
}
