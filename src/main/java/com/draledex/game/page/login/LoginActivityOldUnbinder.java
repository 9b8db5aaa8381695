/*
 * Binds LoginActivityOld's annotated fields and click handlers. The constructor looks up every
 * view in source through the Finder and writes it into the target's field. For the eight clickable
 * views it also keeps the view and installs a DebouncingOnClickListener that forwards to the
 * matching method. unbind reverses this by nulling the target's fields, removing the listeners and
 * dropping the target, so it can succeed only once. The constructor must have run before the
 * activity reads any bound field.
 */
package com.draledex.game.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class LoginActivityOldUnbinder<T extends LoginActivityOld> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each clickable view is kept so that unbind can remove its listener after the target's fields
   * are nulled.
   */
  private View viewCodeBtn;

  private View viewLoginProtocol;

  private View viewLoginBtn;

  private View viewSharePhone;

  private View viewTitle;

  private View viewLoginWb;

  private View viewLoginWx;

  private View viewLoginQq;

  public LoginActivityOldUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, and castView
    // checks the view against the field's type, here TextView.
    view = finder.findRequiredView(source, R.id.code_btn, "field 'send_code' and method 'clicksms'");
    target.send_code = finder.castView(view, R.id.code_btn, "field 'send_code'", TextView.class);
    viewCodeBtn = view;
    // The debouncing listener drops further clicks until the re-enable it posts to the main thread
    // runs, so a quick double tap reaches clicksms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicksms(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_protocol, "field 'login_protocol' and method 'clickprotocol'");
    target.login_protocol = finder.castView(view, R.id.login_protocol, "field 'login_protocol'", TextView.class);
    viewLoginProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickprotocol(v);
      }
    });
    // Views without a click handler are bound with findRequiredViewAsType and are not kept, since
    // no listener needs removing.
    target.et_mobile = finder.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_mobile'", EditText.class);
    target.et_code = finder.findRequiredViewAsType(source, R.id.et_sms_code, "field 'et_code'", EditText.class);
    view = finder.findRequiredView(source, R.id.login_btn, "field 'submit_btn' and method 'clickLogin'");
    target.submit_btn = finder.castView(view, R.id.login_btn, "field 'submit_btn'", TextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin(v);
      }
    });
    view = finder.findRequiredView(source, R.id.imag_sharelogin_sj, "field 'imag_sharelogin_sj' and method 'clickphone'");
    target.imag_sharelogin_sj = finder.castView(view, R.id.imag_sharelogin_sj, "field 'imag_sharelogin_sj'", TextView.class);
    viewSharePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickphone(v);
      }
    });
    target.tmlogin_name = finder.findRequiredViewAsType(source, R.id.tmlogin_name, "field 'tmlogin_name'", TextView.class);
    target.layou_sharelogin = finder.findRequiredViewAsType(source, R.id.layou_sharelogin, "field 'layou_sharelogin'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.tmlogin_title, "field 'tmlogin_title' and method 'clickback'");
    target.tmlogin_title = finder.castView(view, R.id.tmlogin_title, "field 'tmlogin_title'", LinearLayout.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_wx, "field 'login_wx' and method 'clickWX'");
    target.login_wx = finder.castView(view, R.id.login_wx, "field 'login_wx'", ImageView.class);
    viewLoginWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWX(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_wb, "field 'login_wb' and method 'clickWB'");
    target.login_wb = finder.castView(view, R.id.login_wb, "field 'login_wb'", ImageView.class);
    viewLoginWb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWB(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_qq, "field 'login_qq' and method 'clickQQ'");
    target.login_qq = finder.castView(view, R.id.login_qq, "field 'login_qq'", ImageView.class);
    viewLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickQQ(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.send_code = null;
    target.login_protocol = null;
    target.et_mobile = null;
    target.et_code = null;
    target.submit_btn = null;
    target.imag_sharelogin_sj = null;
    target.tmlogin_name = null;
    target.layou_sharelogin = null;
    target.tmlogin_title = null;
    target.login_wx = null;
    target.login_wb = null;
    target.login_qq = null;

    // Listeners are removed so the views no longer reference the target through the anonymous
    // listener classes.
    viewCodeBtn.setOnClickListener(null);
    viewCodeBtn = null;
    viewLoginProtocol.setOnClickListener(null);
    viewLoginProtocol = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewSharePhone.setOnClickListener(null);
    viewSharePhone = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewLoginWx.setOnClickListener(null);
    viewLoginWx = null;
    viewLoginWb.setOnClickListener(null);
    viewLoginWb = null;
    viewLoginQq.setOnClickListener(null);
    viewLoginQq = null;

    // Cleared last, after every field and listener is released.
    this.target = null;
  }
}
