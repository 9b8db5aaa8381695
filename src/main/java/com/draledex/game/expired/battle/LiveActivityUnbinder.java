/*
 * Connects LiveActivity's annotated view fields to the views in its layout and later disconnects
 * them. The constructor looks up each view by id through the Finder and assigns it straight into
 * the activity's fields. For the battle button it also installs a click listener that calls
 * battleClick. unbind reverses this: it clears every field, removes that listener and forgets the
 * activity, after which a second call throws.
 */
package com.draledex.game.expired.battle;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class LiveActivityUnbinder<T extends LiveActivity> implements Unbinder {
  /**
   * Becomes null after unbind and serves as the guard against unbinding twice.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on the battle button.
   */
  private View clickView;

  public LiveActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The findRequired lookups fail with an exception that names the given field text, so each id
    // must exist in the view hierarchy passed as source.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.image = finder.findRequiredViewAsType(source, R.id.iv_title_back, "field 'image'", ImageView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = finder.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    // The button is looked up once as a plain View, then cast for the field and reused for the
    // listener, so the message names both the field and the method.
    view = finder.findRequiredView(source, R.id.btn_battle, "field 'battle' and method 'battleClick'");
    target.battle = finder.castView(view, R.id.btn_battle, "field 'battle'", Button.class);
    clickView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks before forwarding one to
    // battleClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.battleClick(p0);
      }
    });
    target.body_layout = finder.findRequiredViewAsType(source, R.id.body_layout, "field 'body_layout'", RelativeLayout.class);
    target.info_layout = finder.findRequiredViewAsType(source, R.id.info_layout, "field 'info_layout'", LinearLayout.class);
    target.battle_layout = finder.findRequiredViewAsType(source, R.id.battle_layout, "field 'battle_layout'", LinearLayout.class);
    target.help_view = finder.findRequiredView(source, R.id.help_view, "field 'help_view'");
    target.help_bg = finder.findRequiredView(source, R.id.help_bg, "field 'help_bg'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.image = null;
    target.name = null;
    target.info = null;
    target.battle = null;
    target.body_layout = null;
    target.info_layout = null;
    target.battle_layout = null;
    target.help_view = null;
    target.help_bg = null;

    // Removing the listener stops clicks from reaching an activity whose fields are now null.
    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
