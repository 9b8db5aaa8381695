/*
 * Connects the prize-list screen's views to its activity. The constructor uses the Finder to look
 * up the required list view and back button, stores the list on the target and forwards debounced
 * back clicks to clickback. unbind undoes each of these steps and may run only once.
 */
package com.draledex.game.page.main.match.matchactivity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class ComPrizesBinder<T extends ComPrizesActivity> implements Unbinder {
  protected T target;

  private View backView;

  public ComPrizesBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.comprizes_list = finder.findRequiredViewAsType(source, R.id.comprizes_list, "field 'comprizes_list'", ListView.class);
    backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickback(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.comprizes_list = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
