/*
 * Binds five views of the old PC match activity onto its fields at construction and nulls the same
 * five on unbind. After that the binding holds no target, and a second unbind throws.
 */
package com.draledex.game.page.live.play.PlayObMatch_old;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class PlayHObPcMatchOldBinding<T extends PlayHObPcMatchActivity_old> implements Unbinder {
  protected T target;

  public PlayHObPcMatchOldBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.competition_list = finder.findRequiredViewAsType(source, R.id.competition_list, "field 'competition_list'", ListView.class);
    target.text_title = finder.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    // Field and id names differ here: star_video is looked up by R.id.start_video, so a rename on
    // either side must keep this pairing.
    target.star_video = finder.findRequiredViewAsType(source, R.id.start_video, "field 'star_video'", TextView.class);
    target.recycle_video = finder.findRequiredViewAsType(source, R.id.recycle_video, "field 'recycle_video'", RelativeLayout.class);
    // mLoadingView comes from loadingImageView and must be an ImageView, or the lookup throws.
    target.mLoadingView = finder.findRequiredViewAsType(source, R.id.loadingImageView, "field 'mLoadingView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls exactly the fields that the constructor set.
    target.competition_list = null;
    target.text_title = null;
    target.star_video = null;
    target.recycle_video = null;
    target.mLoadingView = null;

    this.target = null;
  }
}
