/*
 * Binds the views and click handlers of a TencentPlayerActivity through Butter Knife's Finder and
 * removes them again on unbind. The constructor resolves each view by id into a target field. Six
 * views get debounced listeners that forward to the target's click methods, and those views are
 * also kept here. unbind clears the fields, detaches the listeners and nulls the target, so it can
 * run successfully only once.
 */
package com.draledex.game.page.live.video;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;

/**
 * Stays non-null until unbind; a null value here marks the bindings as cleared.
 */
public class TencentPlayerActivityBinder<T extends TencentPlayerActivity> implements Unbinder {
  protected T target;

  private View viewVoidDismiss;

  private View viewVoidShare;

  private View viewVoidDownload;

  private View viewOrientation;

  private View viewVideoView;

  private View viewHostLayout;

  public TencentPlayerActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The head icon must be a SimpleDraweeView; like every lookup here, a missing id or wrong view
    // type throws during construction.
    target.viod_head_icon = finder.findRequiredViewAsType(source, R.id.viod_head_icon, "field 'viod_head_icon'", SimpleDraweeView.class);
    target.viod_host_name = finder.findRequiredViewAsType(source, R.id.viod_host_name, "field 'viod_host_name'", TextView.class);
    // The dismiss, share, download and orientation views each become a target field and a click
    // source: each is looked up once, cast for the field, then given a listener.
    view = finder.findRequiredView(source, R.id.void_dismiss, "field 'void_dismiss' and method 'clickback'");
    target.void_dismiss = finder.castView(view, R.id.void_dismiss, "field 'void_dismiss'", ImageView.class);
    viewVoidDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.void_share, "field 'void_share' and method 'click_share'");
    target.void_share = finder.castView(view, R.id.void_share, "field 'void_share'", ImageView.class);
    viewVoidShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_share(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.void_download, "field 'void_download' and method 'click_download'");
    target.void_download = finder.castView(view, R.id.void_download, "field 'void_download'", ImageView.class);
    viewVoidDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_download(p0);
      }
    });
    // The orientation button's clicks go to clickManage.
    view = finder.findRequiredView(source, R.id.orientation, "field 'orientation' and method 'clickManage'");
    target.orientation = finder.castView(view, R.id.orientation, "field 'orientation'", Button.class);
    viewOrientation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManage(p0);
      }
    });
    // The view with this id must be a RelativeLayout to match the target's field, or the typed
    // lookup throws.
    target.top_layout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", RelativeLayout.class);
    target.play_progress = finder.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", LinearLayout.class);
    // The video surface and host layout only get listeners, calling click_hide_ui and
    // click_host_info, and have no target field.
    view = finder.findRequiredView(source, R.id.video_view, "method 'click_hide_ui'");
    viewVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_hide_ui(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.host_layout, "method 'click_host_info'");
    viewHostLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_host_info(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind would otherwise reach the already-nulled view fields, so it fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viod_head_icon = null;
    target.viod_host_name = null;
    target.void_dismiss = null;
    target.void_share = null;
    target.void_download = null;
    target.orientation = null;
    target.top_layout = null;
    target.play_progress = null;

    // Listeners are removed from all six kept views before the references are dropped.
    viewVoidDismiss.setOnClickListener(null);
    viewVoidDismiss = null;
    viewVoidShare.setOnClickListener(null);
    viewVoidShare = null;
    viewVoidDownload.setOnClickListener(null);
    viewVoidDownload = null;
    viewOrientation.setOnClickListener(null);
    viewOrientation = null;
    viewVideoView.setOnClickListener(null);
    viewVideoView = null;
    viewHostLayout.setOnClickListener(null);
    viewHostLayout = null;

    this.target = null;
  }
}
