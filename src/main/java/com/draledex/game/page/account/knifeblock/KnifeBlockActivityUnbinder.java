/*
 * Binds a KnifeBlockActivity's price text view and non-swiping view pager fields, and routes
 * debounced clicks on the back view to the activity's clickback method. The constructor does every
 * lookup at once through the Finder, so the activity's views must already exist when it runs.
 * unbind reverses each binding and may run only once.
 */
package com.draledex.game.page.account.knifeblock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class KnifeBlockActivityUnbinder<T extends KnifeBlockActivity> implements Unbinder {
    protected T target;

    private View backView;

    public KnifeBlockActivityUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.knifeblock_price = finder.findRequiredViewAsType(source, R.id.knifeblock_price, "field 'knifeblock_price'", TextView.class);
        target.main_viewPager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'main_viewPager'", NoScrollViewPager.class);
        // backView is kept here, not on the activity, so that unbind can detach its listener
        // later.
        backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickback(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so a second call throws instead of
        // failing on null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.knifeblock_price = null;
        target.main_viewPager = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
