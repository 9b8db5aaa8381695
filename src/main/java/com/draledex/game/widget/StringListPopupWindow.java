/*
 * Popup that lists strings through a StringListAdapter and highlights one chosen row. setItems and
 * setSelectedIndex forward to the adapter and then refresh it, and setItems also resizes the list
 * to fit.
 */
package com.draledex.game.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.R;
import com.draledex.game.utils.AppUiUtils;

import java.util.ArrayList;

public class StringListPopupWindow extends PopupWindow {
	private View rootView;
	private StringListAdapter adapter;
	private ListView listView;
	protected Activity activity;

	public StringListPopupWindow(Activity activity) {
		this.activity = activity;
		initView();
	}

	/**
	 * items must not be null here: the adapter itself accepts null, but items.size() is read
	 * below.
	 */
	public void setItems(ArrayList<String> items) {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) listView
				.getLayoutParams();
		// Up to four rows wrap their content. Five or more get a fixed 220 dp list that scrolls.
		if (items.size() <= 4) {
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			layoutParams.height = AppUiUtils.dpToPixels(activity, 220);
		}
		listView.setLayoutParams(layoutParams);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setSelectedIndex(int selectedIndex) {
		adapter.setSelectedIndex(selectedIndex);

		adapter.notifyDataSetChanged();
	}

	private void initView() {
		rootView = activity.getLayoutInflater().inflate(
				R.layout.ppwindow_parttime, null);
		listView = (ListView) rootView.findViewById(R.id.lv_ppwindow);

		adapter = new StringListAdapter(activity);
		listView.setAdapter(adapter);

		setContentView(rootView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with outside touch enabled and a background set lets taps outside close the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(activity.getResources().getDrawable(
				R.color.my_black2));
		update();
	}
}
