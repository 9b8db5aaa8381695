/*
 * ButterKnife binder for MsgFragment: bind casts the source object to MsgFragment and returns a
 * MsgFragmentUnbinder built from the target, the finder and the third argument.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MsgFragment_ViewBinder implements ViewBinder {
  public MsgFragment_ViewBinder() {
  }

  @Override
  public Unbinder bind(Finder finder, Object source, Object unbinder) {
    return this.bindFragment(finder, (MsgFragment)source, unbinder);
  }

  public Unbinder bindFragment(Finder finder, MsgFragment target, Object source) {
    return new MsgFragmentUnbinder<>(target, finder, source);
  }
}
