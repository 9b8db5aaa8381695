/*
 * Lets ButterKnife bind CashDetailsActivity's views and clicks. bind forwards to bindViews, which
 * builds a binding from the target, the finder and the source.
 */
package com.draledex.game.page.main.shop.prizefragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Delegates binding for CashDetailsActivity to CashDetailsBinding and returns its
 * Unbinder.
 */
public final class CashDetailsActivity_ViewBinder implements ViewBinder<CashDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, CashDetailsActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(Finder finder, CashDetailsActivity target, Object source) {
    return new CashDetailsBinding<>(target, finder, source);
  }
}
