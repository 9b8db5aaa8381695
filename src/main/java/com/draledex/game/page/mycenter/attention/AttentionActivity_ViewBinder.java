/*
 * Creates the AttentionActivityUnbinder, whose constructor performs the binding; the returned
 * Unbinder reverses it.
 */
package com.draledex.game.page.mycenter.attention;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AttentionActivity_ViewBinder implements ViewBinder<AttentionActivity> {
  @Override
  public Unbinder bind(Finder finder, AttentionActivity target, Object source) {
    return new AttentionActivityUnbinder<>(target, finder, source);
  }
}
