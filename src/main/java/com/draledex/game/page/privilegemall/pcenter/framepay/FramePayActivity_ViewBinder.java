/*
 * Butterknife entry point for FramePayActivity: binding creates a FramePayActivityUnbinder, whose
 * constructor does all lookups and listener setup.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FramePayActivity_ViewBinder implements ViewBinder<FramePayActivity> {
  @Override
  public Unbinder bind(Finder finder, FramePayActivity target, Object source) {
    return new FramePayActivityUnbinder<>(target, finder, source);
  }
}
