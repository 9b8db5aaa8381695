/*
 * ButterKnife entry point for WebMallActivity: bind hands the finder and source to a new
 * WebMallActivityUnbinder, which does the wiring.
 */
package com.draledex.game.page.webview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebMallActivity_ViewBinder implements ViewBinder<WebMallActivity> {
  @Override
  public Unbinder bind(Finder finder, WebMallActivity target, Object source) {
    return new WebMallActivityUnbinder<>(target, finder, source);
  }
}
