/*
 * Adapter that shows a list of strings, one text row each, with the row at selectedIndex drawn in
 * highlight colors. Its setters only change state and do not refresh the list, so callers call
 * notifyDataSetChanged afterwards, as StringListPopupWindow does.
 */
package com.draledex.game.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draledex.game.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	Context context;
	private ArrayList<String> items = new ArrayList<String>();

	private int selectedIndex = 0;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * are not seen. A null argument leaves the list empty.
	 */
	public void setItems(ArrayList<String> items) {
		this.items.clear();
		if (items != null){
			this.items.addAll(items);
		}
	}

	public StringListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = inflater.inflate(
					R.layout.item_ppwindow, null);
			holder.textView = (TextView) arg1.findViewById(R.id.tv_chit_spinner);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}
		Log.i("zql", "" + items.size());
		holder.textView.setText(items.get(arg0));
		// Color and background are set in both branches so that a recycled row loses a stale
		// highlight.
		if (selectedIndex == arg0) {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.main_yellow));
			holder.textView.setBackground(context.getResources().getDrawable(
					R.color.my_black));
		} else {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.my_title_color));
			holder.textView.setBackground(context.getResources().getDrawable(
					R.color.my_black2));

		}

		return arg1;
	}

	class ViewHolder {
		TextView textView;
	}

}
