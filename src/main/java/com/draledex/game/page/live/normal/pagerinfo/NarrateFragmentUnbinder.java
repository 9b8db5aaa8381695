/*
 * Wires a NarrateFragment's seven view fields and its three click handlers, for the icon, guard
 * and follow views. Each handler is wrapped in Butter Knife's DebouncingOnClickListener, which
 * swallows rapid repeat taps. The clickable views are also kept in this object so unbind can
 * detach their listeners. unbind then nulls every field and the target, so a second call throws.
 */
package com.draledex.game.page.live.normal.pagerinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class NarrateFragmentUnbinder<T extends NarrateFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set here; the same goes for the guard and follow
   * views below.
   */
  private View iconClickView;

  private View guardClickView;

  private View followClickView;

  public NarrateFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both purposes: the view is cast into the field and also given the click
    // listener, hence the combined description string.
    view = finder.findRequiredView(source, R.id.narrate_icon, "field 'narrate_icon' and method 'click_icon'");
    target.narrate_icon = finder.castView(view, R.id.narrate_icon, "field 'narrate_icon'", SimpleDraweeView.class);
    iconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_icon(v);
      }
    });
    target.narrate_name = finder.findRequiredViewAsType(source, R.id.narrate_name, "field 'narrate_name'", TextView.class);
    target.narrate_hyid = finder.findRequiredViewAsType(source, R.id.narrate_hyid, "field 'narrate_hyid'", TextView.class);
    view = finder.findRequiredView(source, R.id.narrate_guard, "field 'narrate_guard' and method 'click_guard'");
    target.narrate_guard = finder.castView(view, R.id.narrate_guard, "field 'narrate_guard'", TextView.class);
    guardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_guard(v);
      }
    });
    view = finder.findRequiredView(source, R.id.narrate_follow, "field 'narrate_follow' and method 'click_follow'");
    target.narrate_follow = finder.castView(view, R.id.narrate_follow, "field 'narrate_follow'", TextView.class);
    followClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_follow(v);
      }
    });
    target.narrate_info = finder.findRequiredViewAsType(source, R.id.narrate_info, "field 'narrate_info'", TextView.class);
    target.narrate_icon_bg = finder.findRequiredViewAsType(source, R.id.narrate_icon_bg, "field 'narrate_icon_bg'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null target marks an unbinder that was already used; reusing it is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.narrate_icon = null;
    target.narrate_name = null;
    target.narrate_hyid = null;
    target.narrate_guard = null;
    target.narrate_follow = null;
    target.narrate_info = null;
    target.narrate_icon_bg = null;

    // Listeners are cleared as well as fields, because each listener holds the fragment through
    // the captured target.
    iconClickView.setOnClickListener(null);
    iconClickView = null;
    guardClickView.setOnClickListener(null);
    guardClickView = null;
    followClickView.setOnClickListener(null);
    followClickView = null;

    this.target = null;
  }
}
