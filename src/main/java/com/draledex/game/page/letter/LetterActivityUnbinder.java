/*
 * Fills LetterActivity.main_viewPager with the view R.id.main_viewPager, typed as
 * NoScrollViewPager, and wires the back view to clickback with a ButterKnife debouncing listener.
 * unbind reverses both steps: it nulls the field and detaches the listener. A second call throws.
 */
package com.draledex.game.page.letter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class LetterActivityUnbinder<T extends LetterActivity> implements Unbinder {
  protected T target;

  private View backView;

  public LetterActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.main_viewPager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'main_viewPager'", NoScrollViewPager.class);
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any use of main_viewPager in the activity sees null.
    target.main_viewPager = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
