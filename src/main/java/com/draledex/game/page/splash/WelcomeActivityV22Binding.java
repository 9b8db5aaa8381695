/*
 * Binds WelcomeActivity_v2_2's four views by resource id into its fields. The ad and skip views
 * get debounced listeners that call clickad and clickskip. unbind nulls those fields, detaches
 * both listeners and may run only once. Unlike the WelcomeActivity binding, it does not look up a
 * video view.
 */
package com.draledex.game.page.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

public class WelcomeActivityV22Binding<T extends WelcomeActivity_v2_2> implements Unbinder {
  protected T target;

  /**
   * The ad and skip views are kept for unbind, which removes their click listeners.
   */
  private View adView;

  private View skipView;

  public WelcomeActivityV22Binding(T target, Finder finder, Object source) {
    this.target = target;

    // The lookup fails if the layout has no splash_guanggao view. The message names the field and
    // the click method.
    View adClickView = finder.findRequiredView(source, R.id.splash_guanggao, "field 'splash_guanggao' and method 'clickad'");
    target.splash_guanggao = finder.castView(adClickView, R.id.splash_guanggao, "field 'splash_guanggao'", SimpleDraweeView.class);
    adView =adClickView;
    adClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickad(clickedView);
      }
    });
    target.splash_relativelayout = finder.findRequiredViewAsType(source, R.id.splash_relativelayout, "field 'splash_relativelayout'", RelativeLayout.class);
    target.iv_splash_transition = finder.findRequiredViewAsType(source, R.id.iv_splash_transition, "field 'iv_splash_transition'", ImageView.class);
    View skipClickView = finder.findRequiredView(source, R.id.splash_shijian, "field 'splash_shijian' and method 'clickskip'");
    target.splash_shijian = finder.castView(skipClickView, R.id.splash_shijian, "field 'splash_shijian'", TextView.class);
    skipView =skipClickView;
    // The debounced listener forwards a skip tap to clickskip, which jumps to the main screen.
    skipClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickskip(clickedView);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splash_guanggao = null;
    target.splash_relativelayout = null;
    target.iv_splash_transition = null;
    target.splash_shijian = null;

    adView.setOnClickListener(null);
    adView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    this.target = null;
  }
}
