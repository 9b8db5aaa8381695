/*
 * The constructor finds iv_back in source and routes its clicks to target.clickback through a
 * DebouncingOnClickListener, which filters rapid repeated clicks. unbind removes that listener and
 * drops both references, so nothing here keeps the activity alive.
 */
package com.draledex.game.page.mycenter.download;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

/**
 * Wires the back button to clickback; unbind releases it.
 */
public class DownloadListActivityUnbinder<T extends DownloadListActivity> implements Unbinder {
  protected T target;

  private View backView;

  public DownloadListActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws if iv_back is absent; the description string names the method in that error.
    backView = view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding a second time throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    // The listener is removed because it holds the activity.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
