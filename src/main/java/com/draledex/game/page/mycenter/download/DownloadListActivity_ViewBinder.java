/*
 * Gives ButterKnife the binding for DownloadListActivity by creating a
 * DownloadListActivityUnbinder for the given target and source.
 */
package com.draledex.game.page.mycenter.download;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DownloadListActivity_ViewBinder implements ViewBinder<DownloadListActivity> {
  @Override
  public Unbinder bind(Finder finder, DownloadListActivity target, Object source) {
    return new DownloadListActivityUnbinder<>(target, finder, source);
  }
}
