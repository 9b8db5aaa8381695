/*
 * Provides the Butter Knife binding for AttentionsActivity: bind creates an
 * AttentionsActivityUnbinder, which does the lookups and wiring in its constructor, and returns it
 * for later unbinding.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AttentionsActivity_ViewBinder implements ViewBinder<AttentionsActivity> {
  @Override
  public Unbinder bind(Finder finder, AttentionsActivity target, Object source) {
    return new AttentionsActivityUnbinder<>(target, finder, source);
  }
}
