/*
 * Binds SettingActivity's three view fields and six click handlers, and releases them in unbind.
 * The constructor looks up each view through the Finder and assigns fields for iv_back,
 * btn_setting_submit and tv_setting_catch. It also attaches debouncing listeners that call the
 * matching activity methods. Each clickable view is kept in its own field so unbind can remove its
 * listener.
 */
package com.draledex.game.page.mycenter.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

// Generated code from Butter Knife. Do not modify!
public class SettingActivityUnbinder<T extends SettingActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View btn_setting_submitView;

  private View wxView;

  private View feedbackView;

  private View aboutView;

  private View clearView;

  public SettingActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // iv_back is both a field and a click target, so the view is found once, cast for the field
    // and reused for the listener.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickback'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_setting_submit, "field 'btn_setting_submit' and method 'clickReturnLogin'");
    target.btn_setting_submit = finder.castView(view, R.id.btn_setting_submit, "field 'btn_setting_submit'", TextView.class);
    btn_setting_submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReturnLogin(p0);
      }
    });
    // tv_setting_catch is only a field and gets no listener.
    target.tv_setting_catch = finder.findRequiredViewAsType(source, R.id.tv_setting_catch, "field 'tv_setting_catch'", TextView.class);
    // The four settings rows only have click handlers, so the stored view is their only reference
    // here.
    view = finder.findRequiredView(source, R.id.ll_wx, "method 'clickWxin'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWxin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_feedback, "method 'clickFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about, "method 'clickAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAbout(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_clear, "method 'clickclear'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickclear(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.btn_setting_submit = null;
    target.tv_setting_catch = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    btn_setting_submitView.setOnClickListener(null);
    btn_setting_submitView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    clearView.setOnClickListener(null);
    clearView = null;

    this.target = null;
  }
}
