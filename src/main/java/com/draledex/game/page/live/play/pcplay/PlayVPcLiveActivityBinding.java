/*
 * Binds the required views of PlayVPcLiveActivity into three fields and routes clicks on three
 * views to its handlers, all in the constructor. unbind reverses both steps, using private View
 * fields kept only to detach the listeners, and throws if the binding was already cleared.
 */
package com.draledex.game.page.live.play.pcplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PlayVPcLiveActivityBinding<T extends PlayVPcLiveActivity> implements Unbinder {
  protected T target;

  private View startVideoView;

  private View shareView;

  private View tldzImageView;

  public PlayVPcLiveActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // start_video is fetched once as a View, so the same object can be cast into the field and
    // also given the click listener.
    view = finder.findRequiredView(source, R.id.start_video, "field 'start_video' and method 'click_start'");
    target.start_video = finder.castView(view, R.id.start_video, "field 'start_video'", ImageView.class);
    startVideoView = view;
    // The listener captures the constructor's final target, not this.target, so it keeps reaching
    // the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_start(p0);
      }
    });
    target.mLoadingView = finder.findRequiredViewAsType(source, R.id.loadingImageView, "field 'mLoadingView'", ImageView.class);
    target.recycle_video = finder.findRequiredViewAsType(source, R.id.recycle_video, "field 'recycle_video'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.share, "method 'clickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tldz_image, "method 'click_tldz'");
    tldzImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_tldz(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled last in unbind, so a second call finds null here and throws instead of
    // touching the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.start_video = null;
    target.mLoadingView = null;
    target.recycle_video = null;

    startVideoView.setOnClickListener(null);
    startVideoView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    tldzImageView.setOnClickListener(null);
    tldzImageView = null;

    this.target = null;
  }
}
