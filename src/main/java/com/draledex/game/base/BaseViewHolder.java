/*
 * A RecyclerView holder that caches child-view lookups by id in a SparseArray. After the first
 * findViewById, setText and later findView calls reuse the cached view.
 */
package com.draledex.game.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * ViewHolder基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    public View rootView;

    public BaseViewHolder(View view) {
        super(view);
        this.rootView = view;
    }

    public BaseViewHolder setText(int resId, CharSequence text) {
        TextView textView = findView(resId);
        textView.setText(text);
        return this;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null, and a null read falls back to findViewById, so such an id is
        // searched again on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
