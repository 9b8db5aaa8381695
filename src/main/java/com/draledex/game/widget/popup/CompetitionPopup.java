/*
 * Builds a focusable popup with a title and a ListView, both public so the caller can supply the
 * text and the adapter. The constructor sizes the inner layout from the screen height, wraps the
 * width and fills the height. It dims the activity window to 0.5 alpha at construction rather than
 * at show time, and the dismiss listener resets it to 1.0.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;

public class CompetitionPopup extends PopupWindow {
	public TextView title;
	private View contentView;
	private LinearLayout layout;
	public ListView list;
	
	public CompetitionPopup(final Activity activity) {
		super(activity);
		init(activity);
	}
	
	private void init(final Activity activity){
		LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView  = mLayoutInflater.inflate(R.layout.popwindow_competition, null);
		layout = (LinearLayout) contentView.findViewById(R.id.competition_layout);
		// Division comes before multiplication, so the remainder of displayHeight/11 is dropped. For
		// example, 1080 gives 98*5 = 490.
		layout.getLayoutParams().width = AppConfig.displayHeight/11*5;
		list = (ListView) contentView.findViewById(R.id.competition_list);
		title = (TextView) contentView.findViewById(R.id.text_title);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setTouchable(true);
		// A transparent ColorDrawable gives the popup a background that draws nothing.
		setBackgroundDrawable(new ColorDrawable(0));
		setWindowAlpha(activity, 0.5f);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
			}
		});

	}
	
	/**
	 * Writes the alpha into the activity window's attributes, fading everything behind the popup.
	 */
	public void setWindowAlpha(Activity activity,float bf){
		WindowManager.LayoutParams params=activity.getWindow().getAttributes();
		params.alpha = bf;
		activity.getWindow().setAttributes(params);
	}
}
