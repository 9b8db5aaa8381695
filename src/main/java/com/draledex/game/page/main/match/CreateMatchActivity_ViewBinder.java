/*
 * Connects the view-binding library to CreateMatchActivity by returning a CreateMatchBinding built
 * from the target, finder and source.
 */
package com.draledex.game.page.main.match;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateMatchActivity_ViewBinder implements ViewBinder<CreateMatchActivity> {
  @Override
  public Unbinder bind(Finder finder, CreateMatchActivity target, Object source) {
    return new CreateMatchBinding<>(target, finder, source);
  }
}
