/*
 * Abstract RecyclerView adapter base that stores a child-click listener set by callers; the
 * listener interface declares no methods.
 */
package com.draledex.game.base.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class RecycleComplexityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemChildClickListener itemChildClickListener;

    public void setOnRecyclerViewItemChildClickListener(OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    public interface OnItemChildClickListener {
    }
}
