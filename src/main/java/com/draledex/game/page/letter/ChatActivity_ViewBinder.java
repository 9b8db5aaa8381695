/*
 * Butter Knife calls bind with a finder, the ChatActivity and the view source. bind only hands
 * them to createUnbinder, and the Unbinder it returns is what later clears the binding.
 */
package com.draledex.game.page.letter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder. Binding builds a ChatActivityUnbinder, which wires the back button.
 */
public final class ChatActivity_ViewBinder implements ViewBinder<ChatActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final ChatActivity target, Object source) {
    return new ChatActivityUnbinder(target, finder, source);
  }
}
