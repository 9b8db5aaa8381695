/*
 * ButterKnife calls this to bind an UploadVideoActivity. bind hands off to createBinding, which
 * builds the UploadVideoActivityBinding whose unbind later releases the views.
 */
package com.draledex.game.page.mycenter.myvideo.uploadvideo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadVideoActivity_ViewBinder implements ViewBinder<UploadVideoActivity> {
	@Override
	public Unbinder bind(Finder finder, UploadVideoActivity target, Object source) {
		return createBinding(finder, target, source);
	}

	public Unbinder createBinding(Finder finder, UploadVideoActivity target, Object source) {
		return new UploadVideoActivityBinding<>(target, finder, source);
	}
}
