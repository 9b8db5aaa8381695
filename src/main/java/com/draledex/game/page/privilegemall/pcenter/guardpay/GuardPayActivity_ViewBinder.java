/*
 * Provides the Butter Knife binding for GuardPayActivity: bind builds a GuardPayActivityBinding
 * from the finder and source and returns it as the Unbinder.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class GuardPayActivity_ViewBinder implements ViewBinder<GuardPayActivity> {
  @Override
  public Unbinder bind(Finder finder, GuardPayActivity target, Object source) {
    return new GuardPayActivityBinding<>(target, finder, source);
  }
}
