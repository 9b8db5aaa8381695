/*
 * Binds the competition screen's views for the activity. The constructor fills the activity's tab
 * strip and pager fields and wires the back and create buttons to the activity's click methods.
 * unbind reverses all of this and must be called at most once.
 */
package com.draledex.game.page.mycenter.competition;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.tabstrip.PagerSlidingTabStrip;

public class MyCompetitionActivity_Unbinder<T extends MyCompetitionActivity> implements Unbinder
{
    /**
     * Held so unbind can clear the fields it filled; set to null once unbinding is done.
     */
    protected T target;

    private View backView;

    private View establishView;

    public MyCompetitionActivity_Unbinder(final T target, Finder finder, Object source)
    {
        this.target = target;

        target.mTabStrip = finder.findRequiredViewAsType(source, R.id.pager_tabstrip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
        // ButterKnife's debouncing listener drops a click that arrives while another is being
        // handled, so a double tap does not run clickback twice.
        backView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickback(p0);
            }
        });
        establishView = finder.findRequiredView(source, R.id.compe_establish, "method 'clickestablish'");
        establishView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickestablish(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second call finds target already null and throws, rather than touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabStrip = null;
        target.mViewPager = null;

        // Listeners are removed before the view references are dropped, so the released views no
        // longer call into the activity.
        backView.setOnClickListener(null);
        backView = null;
        establishView.setOnClickListener(null);
        establishView = null;

        this.target = null;
    }
}
