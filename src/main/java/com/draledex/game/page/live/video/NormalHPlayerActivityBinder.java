/*
 * Binds the views and click handlers of a NormalHPlayerActivity through Butter Knife's Finder and
 * undoes that binding on unbind. The constructor looks up each view by resource id, stores it in a
 * field of the target, and attaches debounced listeners that call the target's click methods.
 * Views that carry listeners are also kept here so that unbind can detach them. unbind is meant to
 * run once after construction: it clears the target fields, removes the listeners and drops the
 * target, and a second call throws.
 */
package com.draledex.game.page.live.video;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class NormalHPlayerActivityBinder<T extends NormalHPlayerActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to detect a repeated call.
   */
  protected T target;

  /**
   * These six fields keep every clickable view, so that unbind can remove their listeners even
   * from views such as back or share that have no field on the target.
   */
  private View viewChangeBtn;

  private View viewBackBtn;

  private View viewRestartBtn;

  private View viewShareBtn;

  private View viewReportBtn;

  private View viewVideoView;

  public NormalHPlayerActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Every lookup is required, so a layout lacking any of these ids fails here with an exception
    // that quotes the description string naming the field.
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.mBtnPlay = finder.findRequiredViewAsType(source, R.id.btnPlay, "field 'mBtnPlay'", Button.class);
    target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.mLoadingView = finder.findRequiredViewAsType(source, R.id.loadingImageView, "field 'mLoadingView'", ImageView.class);
    target.mSeekBar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mTextStart = finder.findRequiredViewAsType(source, R.id.play_start, "field 'mTextStart'", TextView.class);
    target.mTextDuration = finder.findRequiredViewAsType(source, R.id.duration, "field 'mTextDuration'", TextView.class);
    target.match_title = finder.findRequiredViewAsType(source, R.id.match_title, "field 'match_title'", TextView.class);
    target.restart_layout = finder.findRequiredViewAsType(source, R.id.restart_layout, "field 'restart_layout'", LinearLayout.class);
    // The change button is looked up once as a plain View and then cast, so the same instance
    // serves both the target field and the click binding.
    view = finder.findRequiredView(source, R.id.change_btn, "field 'change_btn' and method 'clickManage'");
    target.change_btn = finder.castView(view, R.id.change_btn, "field 'change_btn'", ImageView.class);
    viewChangeBtn = view;
    // After one click, DebouncingOnClickListener ignores further clicks on any bound view until
    // the main thread runs its re-enable post, so rapid taps reach clickManage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManage(p0);
      }
    });
    target.lineview = finder.findRequiredView(source, R.id.lineview, "field 'lineview'");
    target.list_void = finder.findRequiredViewAsType(source, R.id.list_void, "field 'list_void'", ListView.class);
    target.top_layout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    target.play_progress = finder.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", LinearLayout.class);
    // The back, restart, share, report and video views only get a listener; the target has no
    // field for them.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'clickback_btn'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback_btn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.restart_btn, "method 'clickrestart_btn'");
    viewRestartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickrestart_btn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "method 'clickshare_btn'");
    viewShareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickshare_btn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_btn, "method 'clickreport_btn'");
    viewReportBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickreport_btn(p0);
      }
    });
    // Taps on the video surface go to click_hide_ui.
    view = finder.findRequiredView(source, R.id.video_view, "method 'click_hide_ui'");
    viewVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_hide_ui(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference the view fields that were
    // already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.mBtnPlay = null;
    target.loadingLayout = null;
    target.mLoadingView = null;
    target.mSeekBar = null;
    target.mTextStart = null;
    target.mTextDuration = null;
    target.match_title = null;
    target.restart_layout = null;
    target.change_btn = null;
    target.lineview = null;
    target.list_void = null;
    target.top_layout = null;
    target.play_progress = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // target.
    viewChangeBtn.setOnClickListener(null);
    viewChangeBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewRestartBtn.setOnClickListener(null);
    viewRestartBtn = null;
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;
    viewReportBtn.setOnClickListener(null);
    viewReportBtn = null;
    viewVideoView.setOnClickListener(null);
    viewVideoView = null;

    // Clearing target last makes any further unbind call fail the check above.
    this.target = null;
  }
}
