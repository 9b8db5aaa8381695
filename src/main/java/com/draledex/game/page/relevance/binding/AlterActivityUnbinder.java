/*
 * Connects an AlterActivity to its layout. The constructor looks up the region, nickname and grade
 * views and stores them in the activity's fields. It then attaches click listeners for back,
 * delete, grade, region and confirm, and keeps each clicked view so unbind can detach it. unbind
 * reverses all of this and may run only once.
 */
package com.draledex.game.page.relevance.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class AlterActivityUnbinder<T extends AlterActivity> implements Unbinder {
  /**
   * Set to null by unbind, and a null here marks the bindings as already released.
   */
  protected T target;

  private View backView;

  private View deleteView;

  private View dangradingView;

  private View regionView;

  private View confirmView;

  /**
   * The findRequired lookups fail when the layout lacks an id, so every id used here must exist in
   * the activity's layout.
   */
  public AlterActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.binding_region_text = finder.findRequiredViewAsType(source, R.id.binding_region_text, "field 'binding_region_text'", TextView.class);
    target.binding_name_edit = finder.findRequiredViewAsType(source, R.id.binding_name_edit, "field 'binding_name_edit'", EditText.class);
    target.binding_dangrading_text = finder.findRequiredViewAsType(source, R.id.binding_dangrading_text, "field 'binding_dangrading_text'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so a quick double
    // tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_delete, "method 'click_delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_delete(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.binding_dangrading, "method 'click_binding_dangrading'");
    dangradingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_binding_dangrading(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.binding_region, "method 'click_binding_region'");
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_binding_region(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.binding_confirm, "method 'click_binding_confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_binding_confirm(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the view fields and removing the listeners drops the references between the activity
    // and its views, so neither keeps the other alive.
    target.binding_region_text = null;
    target.binding_name_edit = null;
    target.binding_dangrading_text = null;

    // Each view stored in the constructor is detached here, which is why the constructor kept
    // them.
    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    dangradingView.setOnClickListener(null);
    dangradingView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
