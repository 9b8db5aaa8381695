/*
 * Connects a WebMallActivity to its layout through ButterKnife. The constructor finds the required
 * WebView and title views, stores them in the activity's fields, and sends debounced clicks on
 * iv_back to clickback. unbind drops the fields, the listener and then the target, so binding and
 * unbinding must happen once each, in that order.
 */
package com.draledex.game.page.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class WebMallActivityUnbinder<T extends WebMallActivity> implements Unbinder {
  protected T target;

  private View backView;

  public WebMallActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.wv_web_content = finder.findRequiredViewAsType(source, R.id.wv_web_content, "field 'wv_web_content'", WebView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    backView = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.wv_web_content = null;
    target.title = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
