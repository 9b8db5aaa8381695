/*
 * Binds a ResultVerifyActivity's views to its fields and sends their clicks to its handler
 * methods, then undoes all of it on unbind. The constructor looks each view up by id through the
 * Finder, assigns the required TextView and LinearLayout fields, and attaches debouncing click
 * listeners. The eight clickable views are also kept in private fields of this class. unbind() is
 * meant to run once after binding: it nulls the activity fields, detaches each listener and drops
 * the activity reference, so a second call throws.
 */
package com.draledex.game.page.mycenter.competition;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class ResultVerifyActivityUnbinder<T extends ResultVerifyActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared as the last step of unbind(). A null value is how unbind()
   * detects that bindings were already cleared.
   */
  protected T activity;

  /**
   * The clickable views are held here only so unbind() can remove their listeners. The back view
   * and the four success views have no activity field of their own.
   */
  private View detailsView;
  private View alayoutView;
  private View blayoutView;
  private View backView;
  private View successAView;
  private View successCancelView;
  private View successBView;
  private View successNoView;

  public ResultVerifyActivityUnbinder(final T activity, Finder finder, Object source) {
    this.activity = activity;

    activity.result_atext1 = finder.findRequiredViewAsType(source, R.id.result_atext1, "field 'result_atext1'", TextView.class);
    activity.result_atext2 = finder.findRequiredViewAsType(source, R.id.result_atext2, "field 'result_atext2'", TextView.class);
    activity.result_btext1 = finder.findRequiredViewAsType(source, R.id.result_btext1, "field 'result_btext1'", TextView.class);
    activity.result_btext2 = finder.findRequiredViewAsType(source, R.id.result_btext2, "field 'result_btext2'", TextView.class);
    // A view that is both a field and a click target is looked up once with findRequiredView and
    // then cast, so the same instance gets the listener. The description string names both uses
    // for the error raised when the id is absent from the layout.
    View view = finder.findRequiredView(source, R.id.result_details, "field 'result_details' and method 'click_details'");
    activity.result_details = finder.castView(view, R.id.result_details, "field 'result_details'", TextView.class);
    detailsView = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current one has been
    // handled, so a rapid double tap calls click_details only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_details(v);
      }
    });
    view = finder.findRequiredView(source, R.id.result_alayout, "field 'result_alayout' and method 'click_result_alayout'");
    activity.result_alayout = finder.castView(view, R.id.result_alayout, "field 'result_alayout'", LinearLayout.class);
    alayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_result_alayout(v);
      }
    });
    view = finder.findRequiredView(source, R.id.result_blayout, "field 'result_blayout' and method 'click_result_blayout'");
    activity.result_blayout = finder.castView(view, R.id.result_blayout, "field 'result_blayout'", LinearLayout.class);
    blayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_result_blayout(v);
      }
    });
    activity.result_aname = finder.findRequiredViewAsType(source, R.id.result_aname, "field 'result_aname'", TextView.class);
    activity.result_bname = finder.findRequiredViewAsType(source, R.id.result_bname, "field 'result_bname'", TextView.class);
    // No activity field is assigned here; the back view only gets a listener that calls clickback.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.success_a, "method 'click_success_a'");
    successAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_success_a(v);
      }
    });
    view = finder.findRequiredView(source, R.id.success_cancel, "method 'click_success_cancel'");
    successCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_success_cancel(v);
      }
    });
    view = finder.findRequiredView(source, R.id.success_b, "method 'click_success_b'");
    successBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_success_b(v);
      }
    });
    view = finder.findRequiredView(source, R.id.success_no, "method 'click_success_no'");
    successNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.click_success_no(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.activity;
    // A second call to unbind() ends here, because the final step below sets activity to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.result_atext1 = null;
    target.result_atext2 = null;
    target.result_btext1 = null;
    target.result_btext2 = null;
    target.result_details = null;
    target.result_alayout = null;
    target.result_blayout = null;
    target.result_aname = null;
    target.result_bname = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from keeping the activity reachable after unbinding.
    detailsView.setOnClickListener(null);
    detailsView = null;
    alayoutView.setOnClickListener(null);
    alayoutView = null;
    blayoutView.setOnClickListener(null);
    blayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    successAView.setOnClickListener(null);
    successAView = null;
    successCancelView.setOnClickListener(null);
    successCancelView = null;
    successBView.setOnClickListener(null);
    successBView = null;
    successNoView.setOnClickListener(null);
    successNoView = null;

    this.activity = null;
  }
}
