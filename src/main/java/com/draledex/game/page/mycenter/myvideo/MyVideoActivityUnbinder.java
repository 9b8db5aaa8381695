/*
 * Binds MyVideoActivity's views and clicks. The constructor looks up the pager by id and writes it
 * into the activity's field. It then attaches Butter Knife debouncing listeners to the back and
 * upload views, which call clickback and clickUpload. It keeps those two views so unbind can
 * detach their listeners and clear every reference it set.
 */
package com.draledex.game.page.mycenter.myvideo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class MyVideoActivityUnbinder<T extends MyVideoActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View uploadView;

  public MyVideoActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The "required" lookups fail with an exception naming the field or method when the id is
    // missing from the layout, so binding never hands back a null view.
    target.main_viewPager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'main_viewPager'", NoScrollViewPager.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    // A debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap cannot open two dialogs or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload, "method 'clickUpload'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpload(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main_viewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
