/*
 * Entry point that returns a ShopFragmentUnbinder whose constructor binds the fragment's views.
 */
package com.draledex.game.page.main.shop;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShopFragment_ViewBinder implements ViewBinder<ShopFragment> {
    @Override
    public Unbinder bind(Finder finder, ShopFragment target, Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(Finder finder, ShopFragment target, Object source) {
        return new ShopFragmentUnbinder<>(target, finder, source);
    }
}
