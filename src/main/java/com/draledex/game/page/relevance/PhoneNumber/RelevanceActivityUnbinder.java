/*
 * Binds RelevanceActivity's views by id into its fields and attaches debounced click listeners
 * that forward to clickcode, onClickLogin and clickback. The three clickable views are kept in
 * fields so that unbind can detach their listeners. unbind clears the activity's fields and the
 * target, and calling it a second time throws IllegalStateException.
 */
package com.draledex.game.page.relevance.PhoneNumber;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class RelevanceActivityUnbinder<T extends RelevanceActivity> implements Unbinder {
	private View codeView;

	private View loginView;

	private View backView;
	protected T target;

	public RelevanceActivityUnbinder(final T target, Finder finder, Object source) {
		this.target = target;

		View view;
		target.edtext_number = finder.findRequiredViewAsType(source, R.id.edtext_number, "field 'edtext_number'", EditText.class);
		target.edtext_code = finder.findRequiredViewAsType(source, R.id.edtext_code, "field 'edtext_code'", EditText.class);
		// One lookup serves both the field and the click handler, so the description names both
		// for the error raised when the view is missing.
		view = finder.findRequiredView(source, R.id.text_code, "field 'text_code' and method 'clickcode'");
		target.text_code = finder.castView(view, R.id.text_code, "field 'text_code'", TextView.class);
		codeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickcode(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.text_login, "field 'text_login' and method 'onClickLogin'");
		target.text_login = finder.castView(view, R.id.text_login, "field 'text_login'", TextView.class);
		loginView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickLogin(p0);
			}
		});
		target.text_marked = finder.findRequiredViewAsType(source, R.id.text_marked, "field 'text_marked'", TextView.class);
		// The back button has a click handler but no field in the activity, so it is found without
		// being cast.
		view = finder.findRequiredView(source, R.id.iv_back, "method 'clickback'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickback(p0);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.edtext_number = null;
		target.edtext_code = null;
		target.text_code = null;
		target.text_login = null;
		target.text_marked = null;

		// Removing the listeners drops the views' references to the target held by the anonymous
		// listeners.
		codeView.setOnClickListener(null);
		codeView = null;
		loginView.setOnClickListener(null);
		loginView = null;
		backView.setOnClickListener(null);
		backView = null;

		this.target = null;
	}
}
