/*
 * Binds VideoPlayActivity's VideoView field and back button to the layout, wrapping clicks in a
 * debouncing listener that calls clickback. unbind clears the view field, removes the listener and
 * clears target, so a second call throws IllegalStateException.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class VideoPlayActivityUnbinder<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  private View backButton;

  public VideoPlayActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.customVideoView = finder.findRequiredViewAsType(source, R.id.video_play_video_view, "field 'customVideoView'", VideoView.class);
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

    target.customVideoView = null;

    // Removing the listener drops the anonymous class's reference to target.
    backButton.setOnClickListener(null);
    backButton = null;

    this.target = null;
  }
}
