/*
 * Binds a list of items to a RecyclerView through a single item layout and leaves per-item binding
 * to subclasses through convert. onCreateViewHolder captures the parent's context and inflater,
 * builds a BaseViewHolder from either the inflated layout or emptyView, and attaches the item
 * click listener if one is set. When the parent is an XRecyclerView, header rows are subtracted
 * from the clicked position so the listener receives an index into data. setData replaces the list
 * and appendData extends it, and each then redraws every row.
 */
package com.draledex.game.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.widget.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<T> data;
    private int layoutId;
    private View emptyView;
    private OnItemClickListener itemClickListener;

    public RecycleViewAdapter(int layoutId, List<T> data) {
        // A null list becomes an empty one so getItemCount and appendData still work. A layoutId
        // of zero leaves the field at its default of zero.
        this.data = data != null ? data : new ArrayList<T>();
        if (layoutId != 0) {
            this.layoutId = layoutId;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The inflater is created here rather than in the constructor because no context exists
        // until a parent is given, and inflateItemView depends on this step having run.
        this.context = parent.getContext();
        this.inflater = LayoutInflater.from(context);
        final BaseViewHolder holder = newViewHolder(parent, viewType);
        int headerCount = 0;
        if (parent instanceof XRecyclerView) {
            headerCount = ((XRecyclerView) parent).getHeaderViewCount();
        }
        attachClickListener(holder, headerCount);
        return holder;
    }

    private BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, layoutId);
    }

    /**
     * The listener is read at the moment each holder is created, so a listener set after holders
     * exist is not attached to those holders.
     */
    private void attachClickListener(final BaseViewHolder holder, final int headerCount) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition counts header rows, so subtracting headerCount maps it to
                    // a data index. For example, with one header, layout position 3 reports
                    // position 2.
                    itemClickListener.onItemClick(RecycleViewAdapter.this, v, holder.getLayoutPosition() - headerCount);
                }
            });
        }
    }


    protected BaseViewHolder createItemViewHolder(final ViewGroup parent, int layoutId) {
        // When emptyView is non-null, every holder wraps that single view instead of an inflated
        // item layout.
        return emptyView == null ? new BaseViewHolder(
                inflateItemView(layoutId, parent)) :
                new BaseViewHolder(emptyView);
    }

    protected View inflateItemView(int layoutId, ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the view itself.
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning BaseViewHolder instances.
        convert((BaseViewHolder) holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setData(List<T> data) {
        // The caller's list is kept by reference, so later changes the caller makes to it appear
        // after the next notify.
        this.data = data;
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        // Appends into the current list, which must therefore be modifiable. notifyDataSetChanged
        // redraws all rows, not only the added ones.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List getData() {
        return this.data;
    }

    public T getItem(int position) {
        return this.data.get(position);
    }

    protected abstract void convert(BaseViewHolder holder, T info, int position);

    /**
     * Sets the listener that onCreateViewHolder attaches to each new holder's item view.
     */
    public void setOnRecyclerViewItemChildClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecycleViewAdapter adapter, View v, int position);
    }
}
