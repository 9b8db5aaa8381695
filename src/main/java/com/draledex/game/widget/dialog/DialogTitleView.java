/*
 * Header view that inflates its own layout as a child in every constructor and exposes the title,
 * subtitle, divider and button-well views as public fields for the dialog to change directly.
 */
package com.draledex.game.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class DialogTitleView extends FrameLayout {

	public TextView titleTv;
	
	public TextView subtitleTv;
	
	public View titleDivider;

	public LinearLayout buttonWell;
	
	public DialogTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DialogTitleView(Context context) {
		super(context);
		initViews();
	}

	public DialogTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		// Inflating with this as root attaches the layout inside this frame, so the lookups below
		// find its children.
		this.inflate(getContext(), R.layout.view_dialog_header, this);
		titleTv = (TextView) this.findViewById(R.id.title_tv);
		subtitleTv = (TextView)this.findViewById(R.id.subtitle_tv);
		buttonWell = (LinearLayout)findViewById(R.id.button_well);
		titleDivider = findViewById(R.id.title_divder);
	}
	
	/**
	 * 
	 * @param mode
	 * 		1 small title with half padding and an emptied, visible button well
	 * 		any other value: large title
	 */
	public void setMode(int mode) {
		// Example: if the dimension resolves to 30 px, mode 1 gives 15 px around the title at 16
		// sp; any other mode keeps 30 px at 22 sp. Integer division rounds down, so 25 px becomes
		// 12.
		int padding = (int) getContext().getResources().getDimension(R.dimen.global_dialog_padding);
		if (mode == 1) {
			buttonWell.removeAllViews();
			buttonWell.setVisibility(View.VISIBLE);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			padding = padding / 2;
		} else {
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		}
		titleTv.setPadding(padding, padding, padding, padding);
	}

}
