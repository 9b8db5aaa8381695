/*
 * Popup list of live matches with one highlighted row. The list starts on an empty placeholder
 * adapter. setMatches swaps in a second adapter holding the given items and sizes the list, and
 * setSelectedIndex moves the highlight. Both adapters read this window's selectedIndex field, so a
 * change appears after either one is refreshed. Row clicks go to whatever listener
 * setOnItemClickListener installs on the ListView.
 */
package com.draledex.game.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.AflLiveModel;
import com.draledex.game.utils.AppUiUtils;

import java.util.ArrayList;

public class MatchPopupWindow extends PopupWindow {
	private MatchAdapter matchAdapter;
	private View rootView;
	private ListView listView;
	/**
	 * Empty adapter shown before the first setMatches, so that setSelectedIndex has something to
	 * refresh.
	 */
	private MatchAdapter placeholderAdapter;

	protected Activity activity;
	/**
	 * Row position drawn highlighted. It is not range-checked, so an index outside the list simply
	 * highlights no row.
	 */
	private int selectedIndex = 0;

	public MatchPopupWindow(Activity activity) {
		this.activity = activity;
		initView();
	}

	/**
	 * items must not be null, because its size is read below. The adapter keeps this same list
	 * object rather than a copy, so later changes to it show after the next refresh.
	 */
	public void setMatches(ArrayList<AflLiveModel> items) {
		if (matchAdapter == null) {
			matchAdapter = new MatchAdapter();
		}
		listView.setAdapter(matchAdapter);
		matchAdapter.setItems(items);
		matchAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) listView
				.getLayoutParams();
		// With up to two rows the list wraps its content. With three or more it is fixed at 220 dp
		// and scrolls.
		if(items.size()<=2){
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			
		}else {
			layoutParams.height = AppUiUtils.dpToPixels(activity, 220);
		}
		listView.setLayoutParams(layoutParams);
	}
	 public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		 listView.setOnItemClickListener(listener);
	 }

	public void setSelectedIndex(int selectedIndex) {
		// Refreshes the match adapter once it exists, otherwise the placeholder, so the new
		// highlight is drawn.
		this.selectedIndex = selectedIndex;
		(matchAdapter != null ? matchAdapter : placeholderAdapter).notifyDataSetChanged();
	}

	private void initView() {
		rootView = activity.getLayoutInflater().inflate(
				R.layout.ppwindow_parttime, null);
		listView = (ListView) rootView.findViewById(R.id.lv_ppwindow);
		
		placeholderAdapter = new MatchAdapter();
		listView.setAdapter(placeholderAdapter);

		setContentView(rootView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, together with a background drawable, lets a tap
		// outside close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(activity.getResources().getDrawable(
				R.color.my_black2));
		update();
	}

	private class MatchAdapter extends BaseAdapter {
		private ArrayList<AflLiveModel> items = new ArrayList<AflLiveModel>();

		private void setItems(ArrayList<AflLiveModel> items) {
			this.items = items;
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

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Rows are recycled through the ViewHolder tag. Both branches below set all three text
			// colors and the background, because a recycled row may still carry the previous row's
			// highlight.
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(activity).inflate(
						R.layout.item_industry, null);

				holder.titleView = (TextView) arg1
						.findViewById(R.id.industry_title);
				holder.timeView = (TextView) arg1
						.findViewById(R.id.industry_time);
				holder.nameView = (TextView) arg1
						.findViewById(R.id.industry_name);
				holder.containerLayout = (LinearLayout) arg1
						.findViewById(R.id.layout);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.titleView.setText(items.get(arg0).getActiv_name());
			holder.timeView.setText(items.get(arg0).getStart_time());
			holder.nameView.setText(items.get(arg0).getTeam_name_A() + " VS "
					+ items.get(arg0).getTeam_name_B());
			if (selectedIndex == arg0) {
				holder.titleView.setTextColor(activity.getResources().getColor(
						R.color.main_yellow));
				holder.timeView.setTextColor(activity.getResources().getColor(
						R.color.main_yellow));
				holder.nameView.setTextColor(activity.getResources().getColor(
						R.color.main_yellow));
				holder.containerLayout.setBackground(activity.getResources()
						.getDrawable(R.color.my_black));
			} else {
				holder.titleView.setTextColor(activity.getResources().getColor(
						R.color.white0));
				holder.timeView.setTextColor(activity.getResources().getColor(
						R.color.white0));
				holder.nameView.setTextColor(activity.getResources().getColor(
						R.color.white0));
				holder.containerLayout.setBackground(activity.getResources()
						.getDrawable(R.color.my_black2));
			}
			return arg1;
		}

		class ViewHolder {
			TextView titleView;
			TextView timeView;
			TextView nameView;
			LinearLayout containerLayout;
		}
	}

}
