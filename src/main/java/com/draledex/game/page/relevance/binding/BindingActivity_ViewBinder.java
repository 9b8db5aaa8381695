/*
 * Binds a BindingActivity by building a BindingActivityUnbinder, whose constructor does the
 * binding; the returned Unbinder undoes it.
 */
package com.draledex.game.page.relevance.binding;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindingActivity_ViewBinder implements ViewBinder<BindingActivity> {
  @Override
  public Unbinder bind(Finder finder, final BindingActivity target, Object source) {
    return new BindingActivityUnbinder<>(target, finder, source);
  }
}
