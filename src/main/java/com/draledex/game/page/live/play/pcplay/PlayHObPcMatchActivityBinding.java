/*
 * Looks up the required views of PlayHObPcMatchActivity, stores four of them in its fields and
 * wires three to its click handlers, all in the constructor. unbind reverses this and throws if it
 * runs twice. The three private View fields exist only so unbind can detach the listeners.
 */
package com.draledex.game.page.live.play.pcplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PlayHObPcMatchActivityBinding<T extends PlayHObPcMatchActivity> implements Unbinder {
  protected T target;

  private View startVideoView;

  private View shareView;

  private View tldzImageView;

  public PlayHObPcMatchActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.competition_list = finder.findRequiredViewAsType(source, R.id.competition_list, "field 'competition_list'", ListView.class);
    target.recycle_video = finder.findRequiredViewAsType(source, R.id.recycle_video, "field 'recycle_video'", RelativeLayout.class);
    target.mLoadingView = finder.findRequiredViewAsType(source, R.id.loadingImageView, "field 'mLoadingView'", ImageView.class);
    // start_video is both a field and a click target. It is found once as a plain View, cast for
    // the field, and the same View object then gets the listener.
    view = finder.findRequiredView(source, R.id.start_video, "field 'start_video' and method 'click_start'");
    target.start_video = finder.castView(view, R.id.start_video, "field 'start_video'", ImageView.class);
    startVideoView = view;
    // The listener captures the constructor's final target rather than this.target, so nulling
    // this.target alone would not stop clicks reaching the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_start(p0);
      }
    });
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
    target.competition_list = null;
    target.recycle_video = null;
    target.mLoadingView = null;
    target.start_video = null;

    // Each listener is removed explicitly because it holds the target. Without this, the views
    // would keep calling into an unbound activity.
    startVideoView.setOnClickListener(null);
    startVideoView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    tldzImageView.setOnClickListener(null);
    tldzImageView = null;

    this.target = null;
  }
}
