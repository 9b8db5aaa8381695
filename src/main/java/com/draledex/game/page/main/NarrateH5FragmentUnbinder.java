/*
 * Copies the web view, title label and back button of a NarrateH5Fragment from source into its
 * fields. unbind nulls them again and throws if called a second time.
 */
package com.draledex.game.page.main;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.draledex.game.R;

public class NarrateH5FragmentUnbinder<T extends NarrateH5Fragment> implements Unbinder {
    protected T target;

    public NarrateH5FragmentUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing from source, so the
        // fragment never gets a null view here.
        target.wv_web_content = finder.findRequiredViewAsType(source, R.id.wv_web_content, "field 'wv_web_content'", WebView.class);
        target.title = finder.findRequiredViewAsType(source,R.id.title, "field 'title'", TextView.class);
        target.iv_back = finder.findRequiredViewAsType(source,R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wv_web_content = null;
        target.title = null;
        target.iv_back = null;
        this.target = null;
    }
}
