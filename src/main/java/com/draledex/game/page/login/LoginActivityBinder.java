/*
 * Wires the login screen's views to a LoginActivity. The constructor looks up each required view
 * through the Butterknife Finder, stores it in the target's fields and attaches debounced click
 * listeners that forward to the target's handler methods. Views that carry a listener are also
 * kept in this binder's own fields so that unbind can detach them later. unbind reverses the work:
 * it nulls every target field, removes each listener and finally drops the target, so it may run
 * only once per binder.
 */
package com.draledex.game.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;
import com.draledex.game.widget.FullScreenVideoView;

/**
 * T is bounded by LoginActivity so the binder can write the activity's view fields and call its
 * click methods directly.
 */
public class LoginActivityBinder<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null here to detect a second call.
   */
  protected T target;

  /**
   * The seven click views are held only so unbind can clear their listeners; where a matching
   * target field exists, each is the same object as that field.
   */
  private View sendCodeClickView;

  private View protocolClickView;

  private View submitClickView;

  private View wxClickView;

  private View wbClickView;

  private View qqClickView;

  private View backClickView;

  public LoginActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View sendCodeView;
    // findRequiredView throws an exception naming the description string if the id is absent from
    // source, so a layout missing any of these ids stops binding here instead of leaving a null
    // field.
    sendCodeView = finder.findRequiredView(source, R.id.code_btn, "field 'send_code' and method 'clicksms'");
    // castView checks the type, so a code_btn that is not a TextView fails here.
    target.send_code = finder.castView(sendCodeView, R.id.code_btn, "field 'send_code'", TextView.class);
    sendCodeClickView = sendCodeView;
    // The anonymous listener captures target, which is why unbind must remove it to stop the view
    // keeping the activity reachable.
    sendCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicksms(v);
      }
    });
    View protocolView;
    protocolView = finder.findRequiredView(source, R.id.login_protocol, "field 'login_protocol' and method 'clickprotocol'");
    target.login_protocol = finder.castView(protocolView, R.id.login_protocol, "field 'login_protocol'", TextView.class);
    protocolClickView = protocolView;
    protocolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickprotocol(v);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one step
    // and needs no saved view.
    target.et_mobile = finder.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_mobile'", EditText.class);
    target.et_code = finder.findRequiredViewAsType(source, R.id.et_sms_code, "field 'et_code'", EditText.class);
    View submitView;
    submitView = finder.findRequiredView(source, R.id.login_btn, "field 'submit_btn' and method 'clickLogin'");
    target.submit_btn = finder.castView(submitView, R.id.login_btn, "field 'submit_btn'", TextView.class);
    submitClickView = submitView;
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin(v);
      }
    });
    View wxView;
    wxView = finder.findRequiredView(source, R.id.login_wx, "field 'login_wx' and method 'clickWX'");
    target.login_wx = finder.castView(wxView, R.id.login_wx, "field 'login_wx'", ImageView.class);
    wxClickView = wxView;
    wxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWX(v);
      }
    });
    View wbView;
    wbView = finder.findRequiredView(source, R.id.login_wb, "field 'login_wb' and method 'clickWB'");
    target.login_wb = finder.castView(wbView, R.id.login_wb, "field 'login_wb'", ImageView.class);
    wbClickView = wbView;
    wbView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWB(v);
      }
    });
    View qqView;
    qqView = finder.findRequiredView(source, R.id.login_qq, "field 'login_qq' and method 'clickQQ'");
    target.login_qq = finder.castView(qqView, R.id.login_qq, "field 'login_qq'", ImageView.class);
    qqClickView = qqView;
    qqView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickQQ(v);
      }
    });
    target.login_play_video = finder.findRequiredViewAsType(source, R.id.login_play_video, "field 'login_play_video'", FullScreenVideoView.class);
    target.login_image = finder.findRequiredViewAsType(source, R.id.login_image, "field 'login_image'", ImageView.class);
    View view;
    // iv_play_back is bound only for its click method and has no target field, so unbind only
    // removes its listener.
    view = finder.findRequiredView(source, R.id.iv_play_back, "method 'click_close'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_close(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.send_code = null;
    target.login_protocol = null;
    target.et_mobile = null;
    target.et_code = null;
    target.submit_btn = null;
    target.login_wx = null;
    target.login_wb = null;
    target.login_qq = null;
    target.login_play_video = null;
    target.login_image = null;

    // Each saved view is still non-null here, because the constructor assigns all seven before
    // returning.
    sendCodeClickView.setOnClickListener(null);
    sendCodeClickView = null;
    protocolClickView.setOnClickListener(null);
    protocolClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
    wxClickView.setOnClickListener(null);
    wxClickView = null;
    wbClickView.setOnClickListener(null);
    wbClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    // Cleared last so the null check above catches any later call.
    this.target = null;
  }
}
