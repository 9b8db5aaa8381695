/*
 * Binds a RelevanceActivity: bind delegates to bindViews, which returns a
 * RelevanceActivityUnbinder whose constructor performs all lookups and listener setup.
 */
package com.draledex.game.page.relevance.PhoneNumber;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RelevanceActivity_ViewBinder implements ViewBinder<RelevanceActivity> {
	@Override
	public Unbinder bind(Finder finder, RelevanceActivity target, Object source) {
		return bindViews(finder, target, source);
	}

	public Unbinder bindViews(Finder finder, RelevanceActivity target, Object context) {
		return new RelevanceActivityUnbinder<>(target, finder, context);
	}
}
