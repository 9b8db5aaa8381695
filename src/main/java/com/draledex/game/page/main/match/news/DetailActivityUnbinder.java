/*
 * Connects DetailActivity's annotated fields and click handlers to the views of its layout, and
 * later detaches them. The constructor looks up each id through Finder, which fails when a
 * required view is missing, and assigns the fields. It routes the close and share buttons through
 * debouncing listeners to clickback and click_share. unbind reverses all of this and may run only
 * once per binding.
 */
package com.draledex.game.page.main.match.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.page.main.match.news.other.ObservableScrollView;

public class DetailActivityUnbinder<T extends DetailActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept here only so unbind can remove their listeners; the share button has
   * no matching field in the activity.
   */
  private View closeButtonView;

  private View shareButtonView;

  public DetailActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.activity_detail_cover = finder.findRequiredViewAsType(source, R.id.activity_detail_cover, "field 'activity_detail_cover'", SimpleDraweeView.class);
    target.wv_web_content = finder.findRequiredViewAsType(source, R.id.wv_web_content, "field 'wv_web_content'", WebView.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ObservableScrollView.class);
    target.take_place = finder.findRequiredView(source, R.id.take_place, "field 'take_place'");
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.intro = finder.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    // One lookup serves both the btn_close field and its click handler, so the view is found once
    // and then cast to ImageView.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btn_close' and method 'clickback'");
    target.btn_close = finder.castView(view, R.id.btn_close, "field 'btn_close'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickback(v);
      }
    });
    // share_btn is bound only for its click, so it just has to exist; no type check is made.
    view = finder.findRequiredView(source, R.id.share_btn, "method 'click_share'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_share(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activity_detail_cover = null;
    target.wv_web_content = null;
    target.scrollView = null;
    target.take_place = null;
    target.title = null;
    target.intro = null;
    target.btn_close = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    this.target = null;
  }
}
