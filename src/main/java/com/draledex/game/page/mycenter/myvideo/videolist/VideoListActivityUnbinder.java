/*
 * Connects a VideoListActivity to its layout. The constructor assigns the grid view field and
 * sends debounced back-button clicks to clickback, and unbind reverses both steps. unbind works
 * once only; a second call throws IllegalStateException because target is already cleared.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class VideoListActivityUnbinder<T extends VideoListActivity> implements Unbinder {
  protected T target;

  private View backButton;

  public VideoListActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.gridVideo = finder.findRequiredViewAsType(source, R.id.main_gridVideo, "field 'gridVideo'", GridView.class);
    backButton = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickback(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridVideo = null;

    // Removing the listener drops the anonymous class's reference to target.
    backButton.setOnClickListener(null);
    backButton = null;

    this.target = null;
  }
}
