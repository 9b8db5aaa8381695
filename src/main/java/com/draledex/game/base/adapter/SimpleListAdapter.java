/*
 * Base for ListView-style adapters that keep their own copy of the items and use each item's
 * position as its id, leaving getView to subclasses. Either constructor obtains a LayoutInflater
 * from the given Activity or Context for subclasses to use. Only the Context constructor sets
 * context, and only the Activity constructor sets activity.
 */
package com.draledex.game.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<E> extends BaseAdapter {

    private Context context;
    private ArrayList<E> items = new ArrayList<E>();
    protected Activity activity;
    protected LayoutInflater inflater;

    public SimpleListAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SimpleListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<E> getItems() {
        return items;
    }

    public void setItems(List<E> mlist) {
        // Copies the elements into the existing list rather than keeping the caller's list, and
        // null simply clears it. No change notification is sent here, so callers must call
        // notifyDataSetChanged themselves.
        items.clear();
        if (mlist != null) {
            items.addAll(mlist);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

}
