/*
 * Builds a focusable popup for a redeem-code result, exposing the text and copy views as public
 * fields for the caller to fill and wire. The constructor inflates the layout, sizes the inner
 * layout from the screen width and dims the whole activity window to half alpha straight away. The
 * dismiss listener brings the alpha back to 1.0.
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
import com.draledex.game.config.AppConfig;

/**
 * 兑换码结果
 */
public class CdKeyPopup extends PopupWindow {

	private View contentView;
	private LinearLayout layout;
	public TextView text;
	private Context context;
	public TextView copyButton;
	
	public CdKeyPopup(Activity context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	private void init(final Activity activity){
		LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView  = mLayoutInflater.inflate(R.layout.popwindow_cdkey, null);
		layout = (LinearLayout) contentView.findViewById(R.id.layout);
		text = (TextView) contentView.findViewById(R.id.cdkey_text);
		copyButton = (TextView) contentView.findViewById(R.id.cdkey_copy);
		setContentView(contentView);
		// Width is AppConfig.displayWidth scaled by 520/750, multiplying first so the integer
		// division drops less. For example, 1080 gives 561600/750 = 748.
		layout.getLayoutParams().width = AppConfig.displayWidth*520/750;
		// Height fills the parent, and the AnimBottom style animates showing and dismissing.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setFocusable(true);
		setTouchable(true);
		// A fully transparent ColorDrawable gives the popup a background without drawing anything
		// visible.
		setBackgroundDrawable(new ColorDrawable(0));
		setWindowAlpha(activity, 0.5f);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
			}
		});

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Changes the alpha of the whole activity window, not just this popup: 0.5 dims it and 1.0
	 * restores it.
	 */
	public void setWindowAlpha(Activity activity,float bf){
		WindowManager.LayoutParams params=activity.getWindow().getAttributes();
		params.alpha = bf;
		activity.getWindow().setAttributes(params);
	}
}
