/*
 * Looks up the match screen's list and share button in the source, stores them on the activity and
 * routes share taps to clickShare. unbind reverses all of it and may run only once.
 */
package com.draledex.game.page.live.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PlayHObMatchBinding<T extends PlayHObMatchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still detach the click listener after target.share has been
   * nulled.
   */
  private View shareView;

  public PlayHObMatchBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.competition_list = finder.findRequiredViewAsType(source, R.id.competition_list, "field 'competition_list'", ListView.class);
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'clickShare'");
    target.share = finder.castView(view, R.id.share, "field 'share'", ImageView.class);
    shareView = view;
    // A debouncing listener, so a burst of taps yields a single clickShare call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.competition_list = null;
    target.share = null;

    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
