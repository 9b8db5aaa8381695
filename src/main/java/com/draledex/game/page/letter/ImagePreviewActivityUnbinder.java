/*
 * Binds an ImagePreviewActivity's back view and tv_manage view to its clickback and clickManage
 * methods with ButterKnife debouncing listeners. It keeps both views so that unbind can detach
 * them. No fields of the target are set, because the activity looks up its other views with
 * findViewById.
 */
package com.draledex.game.page.letter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class ImagePreviewActivityUnbinder<T extends ImagePreviewActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View manageView;

  public ImagePreviewActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    backView = view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    manageView = view = finder.findRequiredView(source, R.id.tv_manage, "method 'clickManage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind throws, because target was nulled on the first call. The listeners are
    // cleared before the view references are dropped.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    backView.setOnClickListener(null);
    backView = null;
    manageView.setOnClickListener(null);
    manageView = null;

    this.target = null;
  }
}
