/*
 * Implements ButterKnife's ViewBinder for MsgNormalHFragment by delegating bind to a factory
 * method that builds its unbinder.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MsgNormalHFragment_ViewBinder implements ViewBinder<MsgNormalHFragment> {
  @Override
  public Unbinder bind(Finder finder, MsgNormalHFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, MsgNormalHFragment target, Object source) {
    // The constructor takes target first, unlike this method's finder-first parameter order.
    return new MsgNormalHFragmentUnbinder<>(target, finder, source);
  }
}
