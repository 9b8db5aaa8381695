/*
 * Binds a MainFragmentActivity's views and click handlers to its layout, and later undoes that
 * binding. The constructor looks up ten required views by id and writes them straight into the
 * activity's fields. It then finds four clickable rows and gives each a debounced listener that
 * passes the clicked view to one activity method. unbind may run once after construction: it nulls
 * those fields, detaches the row listeners and drops the activity, and a second call throws.
 */
package com.draledex.game.page.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class MainFragmentActivityUnbinder<T extends MainFragmentActivity> implements Unbinder {
    protected T activity;

    /**
     * The rows are kept only so unbind can detach their listeners, which capture the activity and
     * would otherwise keep it reachable from the view tree.
     */
    private View gameRow;

    private View narrateRow;

    private View battleRow;

    private View mineRow;

    public MainFragmentActivityUnbinder(final T activity, Finder finder, Object source) {
        this.activity = activity;

        // Each required lookup throws, naming the field, when source lacks the id, so a layout
        // missing any of these views fails here instead of leaving a null field.
        activity.view_pager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", NoScrollViewPager.class);
        activity.help_pager = finder.findRequiredViewAsType(source, R.id.help_pager, "field 'help_pager'", ViewPager.class);
        activity.iv_game = finder.findRequiredViewAsType(source, R.id.iv_game, "field 'iv_game'", ImageView.class);
        activity.iv_battle = finder.findRequiredViewAsType(source, R.id.iv_battle, "field 'iv_battle'", ImageView.class);
        activity.iv_mine = finder.findRequiredViewAsType(source, R.id.iv_mine, "field 'iv_mine'", ImageView.class);
        activity.tv_game = finder.findRequiredViewAsType(source, R.id.tv_game, "field 'tv_game'", TextView.class);
        activity.tv_battle = finder.findRequiredViewAsType(source, R.id.tv_battle, "field 'tv_battle'", TextView.class);
        activity.tv_mine = finder.findRequiredViewAsType(source, R.id.tv_mine, "field 'tv_mine'", TextView.class);
        activity.iv_narrate = finder.findRequiredViewAsType(source, R.id.iv_narrate, "field 'iv_narrate'", ImageView.class);
        activity.tv_narrate = finder.findRequiredViewAsType(source, R.id.tv_narrate, "field 'tv_narrate'", TextView.class);
        gameRow = finder.findRequiredView(source, R.id.rl_game, "method 'clickfindgoods'");
        // The debouncing listener drops clicks that arrive before the previous one has been
        // handled, so a fast double tap calls clickfindgoods only once.
        gameRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickfindgoods(view);
            }
        });
        narrateRow = finder.findRequiredView(source, R.id.rl_narrate, "method 'clicknarrate'");
        narrateRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clicknarrate(view);
            }
        });
        battleRow= finder.findRequiredView(source, R.id.rl_battle, "method 'clickbuyshow'");
        battleRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickbuyshow(view);
            }
        });
        mineRow= finder.findRequiredView(source, R.id.rl_mine, "method 'clickmine'");
        mineRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickmine(view);
            }
        });
    }

    @Override
    public void unbind() {
        T activity = this.activity;
        // A second unbind finds the reference already null and throws, instead of calling
        // setOnClickListener on rows that are already null.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");

        activity.view_pager = null;
        activity.help_pager = null;
        activity.iv_game = null;
        activity.iv_battle = null;
        activity.iv_mine = null;
        activity.tv_game = null;
        activity.tv_battle = null;
        activity.tv_mine = null;
        activity.iv_narrate = null;
        activity.tv_narrate = null;
        // The listener is removed before the row reference is dropped, because after that nothing
        // here can reach the row to detach it.
        gameRow.setOnClickListener(null);
        gameRow = null;
        narrateRow.setOnClickListener(null);
        narrateRow = null;
        battleRow.setOnClickListener(null);
        battleRow = null;
        mineRow.setOnClickListener(null);
        mineRow = null;

        this.activity = null;
    }
}
