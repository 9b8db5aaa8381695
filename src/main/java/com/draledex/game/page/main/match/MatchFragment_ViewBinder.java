/*
 * Adapts a generic view-binding call to MatchFragment: bind casts the target and delegates to
 * bindFragment, which returns a new MatchFragmentBinding built from target, finder and source.
 */
package com.draledex.game.page.main.match;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MatchFragment_ViewBinder implements ViewBinder {
    @Override public Unbinder bind(Finder finder, Object target, Object source) {
        return bindFragment(finder, (MatchFragment) target, source);
    }

    public Unbinder bindFragment(Finder finder, MatchFragment target,
          Object source) {
        return new MatchFragmentBinding<>(target, finder, source);
    }
}
