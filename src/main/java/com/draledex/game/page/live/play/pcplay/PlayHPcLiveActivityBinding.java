/*
 * Binds the required views of PlayHPcLiveActivity into three fields and routes clicks on three
 * views to its handlers, all in the constructor. unbind nulls the fields, detaches the listeners
 * through the saved private View references, and throws if called again.
 */
package com.draledex.game.page.live.play.pcplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PlayHPcLiveActivityBinding<T extends PlayHPcLiveActivity> implements Unbinder {
  protected T target;

  private View startVideoView;

  private View shareView;

  private View tldzImageView;

  public PlayHPcLiveActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Looked up once as a View because it is both a field and a click target. castView then checks
    // its type before it is stored in the field.
    view = finder.findRequiredView(source, R.id.start_video, "field 'start_video' and method 'click_start'");
    target.start_video = finder.castView(view, R.id.start_video, "field 'start_video'", ImageView.class);
    startVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_start(p0);
      }
    });
    target.mLoadingView = finder.findRequiredViewAsType(source, R.id.loadingImageView, "field 'mLoadingView'", ImageView.class);
    // The recycle_video view is stored in mRecycleVideo. Renaming that field means changing both
    // this line and unbind.
    target.mRecycleVideo = finder.findRequiredViewAsType(source, R.id.recycle_video, "field 'recycle_video'", RelativeLayout.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.start_video = null;
    target.mLoadingView = null;
    target.mRecycleVideo = null;

    // Each listener captures the activity, so it must be removed here. Clearing this.target alone
    // would still let clicks reach the unbound target.
    startVideoView.setOnClickListener(null);
    startVideoView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    tldzImageView.setOnClickListener(null);
    tldzImageView = null;

    this.target = null;
  }
}
