/*
 * Binds WelcomeActivity's views by resource id into the activity's fields. The constructor looks
 * up five views. It gives the ad and skip views debounced click listeners that call clickad and
 * clickskip. unbind undoes this, and it must follow a successful construction, because it reads
 * the two kept views.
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
import com.draledex.game.widget.FullScreenVideoView;

public class WelcomeActivityBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  /**
   * The ad and skip views are kept here so that unbind can detach their listeners after the
   * target's fields are cleared.
   */
  private View adView;

  private View skipView;

  public WelcomeActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView fails if the layout lacks this id. The quoted text names the field and
    // method in that failure message.
    View adClickView =  finder.findRequiredView(source, R.id.splash_guanggao, "field 'splash_guanggao' and method 'clickad'");
    target.splash_guanggao = finder.castView(adClickView, R.id.splash_guanggao, "field 'splash_guanggao'", SimpleDraweeView.class);
    adView =  adClickView;
    // Debouncing drops a second click that arrives straight after the first, so one tap does not
    // open the ad twice.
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
    skipClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickskip(clickedView);
      }
    });
    target.iv_splash_video = finder.findRequiredViewAsType(source, R.id.iv_splash_video, "field 'iv_splash_video'", FullScreenVideoView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splash_guanggao = null;
    target.splash_relativelayout = null;
    target.iv_splash_transition = null;
    target.splash_shijian = null;
    target.iv_splash_video = null;

    // Listeners are removed so that the views no longer hold the activity through these inner
    // classes.
    adView.setOnClickListener(null);
    adView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    this.target = null;
  }
}
