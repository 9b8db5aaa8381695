/*
 * Is the ViewBinder entry point for VideoListActivity: bind delegates to createUnbinder, whose new
 * VideoListActivityUnbinder makes the bindings in its constructor and is returned for unbinding
 * later.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoListActivity_ViewBinder implements ViewBinder<VideoListActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoListActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,
      VideoListActivity target, Object source) {
    return new VideoListActivityUnbinder<>(target, finder, source);
  }
}
