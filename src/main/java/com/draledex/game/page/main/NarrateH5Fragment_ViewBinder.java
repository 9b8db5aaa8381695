/*
 * Binds a NarrateH5Fragment by creating its unbinder, which does all the view lookups when it is
 * constructed.
 */
package com.draledex.game.page.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NarrateH5Fragment_ViewBinder implements ViewBinder<NarrateH5Fragment> {

    @Override
    public Unbinder bind(Finder finder, final NarrateH5Fragment target, Object source) {
        return new NarrateH5FragmentUnbinder<>(target,finder,source);

    }
}
