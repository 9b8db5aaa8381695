/*
 * ButterKnife entry point for FeedBackActivity: bind delegates to bindTarget, which builds a
 * FeedBackUnbinder that performs all view lookups and click wiring.
 */
package com.draledex.game.page.mycenter.feedback;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedBackActivity_ViewBinder implements ViewBinder<FeedBackActivity> {
  @Override
  public Unbinder bind(Finder finder, FeedBackActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, FeedBackActivity target, Object source) {
    return new FeedBackUnbinder<>(target, finder, source);
  }
}
