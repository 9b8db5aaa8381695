/*
 * Is the ViewBinder entry point for VideoPlayActivity: bind delegates to createUnbinder, whose new
 * VideoPlayActivityUnbinder makes the bindings in its constructor and is returned for unbinding
 * later.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoPlayActivity_ViewBinder implements ViewBinder<VideoPlayActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoPlayActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder,
      VideoPlayActivity target, Object source) {
    return new VideoPlayActivityUnbinder<>(target, finder, source);
  }
}
