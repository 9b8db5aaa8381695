/*
 * Binds the participation details screen for the activity. The constructor fills the name, region,
 * time and status text fields, the empty-state layout and the list view from the layout by id,
 * then wires the details and back buttons to the activity's click methods. unbind nulls those
 * fields, detaches the two listeners and clears the target.
 */
package com.draledex.game.page.mycenter.competition;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PartDetailsActivity_Unbinder<T extends PartDetailsActivity> implements Unbinder
{
    protected T target;

    private View particularsView;

    private View backView;

    public PartDetailsActivity_Unbinder(final T target, Finder finder, Object source)
    {
        this.target = target;

        // The "required" lookups expect each id to be present in the layout being bound. The
        // description string names the field in the error when a view is missing.
        target.partdetails_name = finder.findRequiredViewAsType(source, R.id.partdetails_name, "field 'partdetails_name'", TextView.class);
        target.partdetails_region = finder.findRequiredViewAsType(source, R.id.partdetails_region, "field 'partdetails_region'", TextView.class);
        target.partdetails_time = finder.findRequiredViewAsType(source, R.id.partdetails_time, "field 'partdetails_time'", TextView.class);
        target.partdetails_status = finder.findRequiredViewAsType(source, R.id.partdetails_status, "field 'partdetails_status'", TextView.class);
        target.activiy_null_imag = finder.findRequiredViewAsType(source, R.id.activiy_null_imag, "field 'activiy_null_imag'", RelativeLayout.class);
        target.partdetails_list = finder.findRequiredViewAsType(source, R.id.partdetails_list, "field 'partdetails_list'", ListView.class);
        // The button views are only held here so that unbind can detach their listeners; the
        // activity never gets a field for them.
        particularsView = finder.findRequiredView(source, R.id.partdetails_particulars, "method 'click_particulars'");
        // The debouncing listener ignores a repeat tap while a click is still being handled, which
        // keeps click_particulars from running twice in a row.
        particularsView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.click_particulars(p0);
            }
        });
        backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
        backView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickback(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // Unbinding twice throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.partdetails_name = null;
        target.partdetails_region = null;
        target.partdetails_time = null;
        target.partdetails_status = null;
        target.activiy_null_imag = null;
        target.partdetails_list = null;

        // Listeners come off before the references are dropped, so taps on the released views no
        // longer reach the activity.
        particularsView.setOnClickListener(null);
        particularsView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
