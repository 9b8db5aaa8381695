/*
 * Connects a MatchMoreActivity to its layout. The constructor looks up the required title text
 * view and view pager into the activity's fields, and puts a debounced click listener on the back
 * image that forwards to clickback. unbind reverses this by nulling those fields, removing the
 * listener and dropping the target, so it may run only once.
 */
package com.draledex.game.page.main.match.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.NoScrollViewPager;

public class MatchMoreBinding<T extends MatchMoreActivity> implements Unbinder {
  protected T target;

  private View backView;

  public MatchMoreBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.main_viewPager = finder.findRequiredViewAsType(source, R.id.main_viewPager, "field 'main_viewPager'", NoScrollViewPager.class);
    view = finder.findRequiredView(source, R.id.img_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.main_viewPager = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
