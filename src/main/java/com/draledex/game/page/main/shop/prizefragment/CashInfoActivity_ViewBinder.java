/*
 * Lets ButterKnife bind CashInfoActivity. bind passes its arguments unchanged to bindViews, which
 * creates a CashInfoBinding for that activity and source.
 */
package com.draledex.game.page.main.shop.prizefragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Delegates binding for CashInfoActivity to CashInfoBinding and returns its Unbinder.
 */
public final class CashInfoActivity_ViewBinder implements ViewBinder<CashInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, CashInfoActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, CashInfoActivity target, Object source) {
    return new CashInfoBinding<>(target, finder, source);
  }
}
