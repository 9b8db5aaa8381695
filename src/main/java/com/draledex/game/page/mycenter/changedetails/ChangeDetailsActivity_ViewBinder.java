/*
 * Lets ButterKnife bind a ChangeDetailsActivity by building the unbinder, whose constructor does
 * every lookup and listener setup.
 */
package com.draledex.game.page.mycenter.changedetails;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeDetailsActivity_ViewBinder implements ViewBinder<ChangeDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, ChangeDetailsActivity target, Object source) {
    return new ChangeDetailsActivity_Unbinder<>(target, finder, source);
  }
}
