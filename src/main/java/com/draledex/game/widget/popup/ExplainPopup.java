/*
 * Builds a focusable explanation popup whose title, pattern, intro and price texts and two price
 * layouts are public fields for the caller to fill, show or hide. Unlike the competition popups,
 * it wraps its content in both directions and sets no animation and no computed size. Construction
 * dims the activity window to 0.5 alpha, and the dismiss listener resets it to 1.0.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;

public class ExplainPopup extends PopupWindow {
	public TextView titleText;
	public TextView patternText;
	public TextView introText;
	public TextView intro2Text;
	public TextView priceText;
	public LinearLayout priceLayout;
	public LinearLayout priceLayout2;

	private View contentView;
	
	public ExplainPopup(Activity activity) {
		super(activity);
		init(activity);
	}
	
	private void init(final Activity activity){
		LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView  = mLayoutInflater.inflate(R.layout.popwindow_explain, null);
		titleText = (TextView) contentView.findViewById(R.id.explain_tetx);
		patternText = (TextView) contentView.findViewById(R.id.explain_pattern);
		introText = (TextView) contentView.findViewById(R.id.explain_intro);
		priceLayout = (LinearLayout) contentView.findViewById(R.id.explain_price_layout);
		priceLayout2 = (LinearLayout) contentView.findViewById(R.id.explain_price_layout2);
		intro2Text = (TextView) contentView.findViewById(R.id.explain_intro2);
		priceText = (TextView) contentView.findViewById(R.id.explain_price);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		// Dimming happens as soon as the popup is built, before any show call, and lasts until a
		// dismiss fires the listener below.
		setWindowAlpha(activity, 0.5f);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
			}
		});

	}
	
	/**
	 * Alpha applies to the whole activity window, not to the popup itself.
	 */
	public void setWindowAlpha(Activity activity,float bf){
		WindowManager.LayoutParams params=activity.getWindow().getAttributes();
		params.alpha = bf;
		activity.getWindow().setAttributes(params);
	}
}
