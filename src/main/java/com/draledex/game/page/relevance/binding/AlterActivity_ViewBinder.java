/*
 * Binds an AlterActivity by building an AlterActivityUnbinder, whose constructor does the binding;
 * the returned Unbinder undoes it.
 */
package com.draledex.game.page.relevance.binding;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlterActivity_ViewBinder implements ViewBinder<AlterActivity> {
  @Override
  public Unbinder bind(Finder finder, final AlterActivity target, Object source) {
    return new AlterActivityUnbinder<>(target, finder, source);
  }
}
