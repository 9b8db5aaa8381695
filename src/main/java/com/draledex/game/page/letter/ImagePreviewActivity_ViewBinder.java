/*
 * Lets ButterKnife bind an ImagePreviewActivity: bind forwards to createUnbinder, which builds the
 * ImagePreviewActivityUnbinder that does the view lookups and the click wiring.
 */
package com.draledex.game.page.letter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagePreviewActivity_ViewBinder implements ViewBinder<ImagePreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, ImagePreviewActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(final Finder finder, final ImagePreviewActivity target, Object source) {
    return new ImagePreviewActivityUnbinder(target, finder, source);
  }
}
