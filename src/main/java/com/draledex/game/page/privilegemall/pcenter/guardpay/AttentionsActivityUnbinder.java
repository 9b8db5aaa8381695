/*
 * Holds an AttentionsActivity's view bindings. The constructor looks up the required list view
 * into target.listView and puts a debouncing click listener on iv_back that calls clickback.
 * unbind clears the field, removes the listener and drops the target; a second unbind throws
 * IllegalStateException because target is already null.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

// Generated code from Butter Knife. Do not modify!
public class AttentionsActivityUnbinder<T extends AttentionsActivity> implements Unbinder {
  protected T target;

  private View backButton;

  public AttentionsActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.listView = finder.findRequiredViewAsType(source, R.id.video_activity_listview, "field 'listView'", ListView.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backButton = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    target.listView = null;

    backButton.setOnClickListener(null);
    backButton = null;

    this.target = null;
  }
}
