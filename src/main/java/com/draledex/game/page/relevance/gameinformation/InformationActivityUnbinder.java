/*
 * Connects InformationActivity's annotated fields and click methods to the views found through a
 * Finder, and takes those connections apart again. The constructor does the lookups at once and
 * attaches debouncing click listeners that forward to clickback and onclick_iv_add. The back and
 * add views are also kept here so unbind can remove their listeners. unbind clears the activity's
 * fields, the listeners and the target, so a second call throws IllegalStateException.
 */
package com.draledex.game.page.relevance.gameinformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class InformationActivityUnbinder<T extends InformationActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View ivAddView;

  public InformationActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The description string is used in the error raised when this required view is missing or has
    // the wrong type.
    target.information_list = finder.findRequiredViewAsType(source, R.id.information_list, "field 'information_list'", ListView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickback'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // Kept only so unbind can detach this listener later; the add view is kept the same way below.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'onclick_iv_add'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick_iv_add(v);
      }
    });
    target.activiy_null_imag = finder.findRequiredViewAsType(source, R.id.activiy_null_imag, "field 'activiy_null_imag'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.information_list = null;
    target.iv_back = null;
    target.iv_add = null;
    target.activiy_null_imag = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;

    this.target = null;
  }
}
