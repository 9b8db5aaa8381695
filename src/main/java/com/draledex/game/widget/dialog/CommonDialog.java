/*
 * Builds a dialog whose window shows one inflated layout with a title header, a replaceable
 * content area and up to two buttons, all bound once from the constructor. Callers fill it through
 * setTitle or setLargeTitle, addContent or a setMessage overload, and the button setters, in any
 * order after construction. The button setters share the two divider views and recompute their
 * visibility from both buttons' current state. The standard setContentView entry points are
 * redirected because the window content is fixed to that layout.
 */
package com.draledex.game.widget.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;

public class CommonDialog extends Dialog {
	
	protected View rootView;
	protected DialogTitleView header;
	protected FrameLayout contentContainer;
	protected View buttonBarDivider, buttonDivider;
	protected Button positiveButton, negativeButton;
	
	private boolean keepOnBack = false;
	/**
	 * Default click behavior for either button when the caller passes a null listener: it only
	 * dismisses the dialog.
	 */
	protected DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
		}
	};
	
	/**
	 * Padding in pixels, read when the instance is initialized; field initializers run after the
	 * Dialog super constructor, so getContext() already returns the context.
	 */
	private final int contentPadding = (int) getContext().getResources().getDimension(R.dimen.global_dialog_padding);
public	Context context;
	/**
	 * When keepOnBack is true the back key is ignored; views are bound here, so every setter below
	 * works right after construction.
	 */
	public CommonDialog(Context context, int theme, boolean keepOnBack) {
		super(context, theme);
		this.keepOnBack = keepOnBack;
		this.context = context;
		setupViews(context);
	}
	
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupViews(Context context) {
		// Non-cancelable, so outside touches do not close the dialog and the framework's back
		// handling does not cancel it; onBackPressed dismisses explicitly instead.
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with no parent, so layout params on the root element of the layout are not
		// applied.
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		// bind views
		header = (DialogTitleView) rootView.findViewById(R.id.dialog_header);
		contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);
		buttonBarDivider = rootView.findViewById(R.id.button_bar_divider);
		buttonDivider = rootView.findViewById(R.id.button_divder);
		positiveButton = (Button)rootView.findViewById(R.id.positive_bt);
		negativeButton = (Button)rootView.findViewById(R.id.negative_bt);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		}
		
		// Calls the Dialog implementation directly because this class's own setContentView
		// overloads never install a view.
		super.setContentView(rootView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// With keepOnBack false, super.onBackPressed does nothing while the dialog stays
		// non-cancelable, so the following dismiss() is what closes it.
		if (!this.keepOnBack) {
			super.onBackPressed();
			dismiss();
		}
	}
	
	public void addContent(View screenView) {
		addContent(screenView, this.contentPadding);
	}
	
	/**
	 * Replaces whatever content was shown before and applies the padding on all four sides.
	 * Example: addContent(v) uses contentPadding, while the setMessage methods pass 0 because
	 * their text view carries the padding.
	 */
	public void addContent(View view, int padding) {
		contentContainer.removeAllViews();
		contentContainer.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams fls = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentContainer.addView(view, fls);
	}

	@Override
	public void setContentView(int layoutResID) {
		addContent((View)null);
	}

	@Override
	public void setContentView(View view) {
		setContentView(null, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		throw new Error("Dialog: User setContent (View view) instead!");
	}
	
	/**
	 * Wraps the text in a ScrollView so long messages scroll. textCenter is unboxed in the if, so
	 * passing null throws NullPointerException.
	 */
	public void setMessage(Spanned message, Boolean textCenter) {
		ScrollView mScrollView = new ScrollView(getContext());
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		TextView messageTv = new TextView(getContext(), null, R.style.dialog_pinterest_text);
		
		// true centers at the style's size; false centers only vertically and sets 13 sp.
		if (textCenter) {
			messageTv.setGravity(Gravity.CENTER);
		}else{
			messageTv.setGravity(Gravity.CENTER_VERTICAL);
			messageTv.setTextSize(13);
		}
		
		messageTv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Padding sits on the text view inside the scroll view, so it scrolls with the text.
		messageTv.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
		messageTv.setLineSpacing(0, 1.3f);
		messageTv.setText(message);
		messageTv.setTextColor(getContext().getResources().getColor(R.color.my_text_color));
		mScrollView .addView(messageTv, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // add to dialog content area
		addContent(mScrollView, 0);
	}
	
	
	/**
	 * Same construction as the two-argument overload, but always centered at 14 sp.
	 */
	public void setMessage(Spanned message) {
		//show a message, center aligned.
		ScrollView mScrollView = new ScrollView(getContext());
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		TextView messageTv = new TextView(getContext(), null, R.style.dialog_pinterest_text);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setTextSize(14);
		messageTv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		messageTv.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
		messageTv.setLineSpacing(0, 1.3f);
		messageTv.setText(message);
		messageTv.setTextColor(getContext().getResources().getColor(R.color.my_text_color));
		mScrollView .addView(messageTv, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// add to dialog content area
		addContent(mScrollView, 0);
	}
	
	public void setMessage(String message) {
		setMessage(Html.fromHtml(message), true);
	}
	
	public void setMessage(String message, Boolean textCenter) {
		setMessage(Html.fromHtml(message), textCenter);
	}
	
	/**
	 * Goes through the one-argument Spanned overload, which centers the text at 14 sp.
	 */
	public void setMessageLeft(String message) {
		setMessage(Html.fromHtml(message));
	}
	
	/**
	 * Empty or null text hides the button. The divider between the buttons shows only when both
	 * are visible; the bar divider shows when at least one is. Example: setPositiveButton("OK",
	 * null) then setNegativeButton("Cancel", null) leaves both dividers visible and both buttons
	 * dismissing.
	 */
	public void setNegativeButton(String text, final OnClickListener listener) {
		if(!TextUtils.isEmpty(text)) { // visible
			negativeButton.setText(text);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null){
						// Both buttons pass 0 as which, so a listener shared by both cannot tell
						// them apart by that argument.
						listener.onClick(CommonDialog.this, 0);
					} else {
						dismissListener.onClick(CommonDialog.this, 0);
					}
				}
			});
			negativeButton.setVisibility(View.VISIBLE);
			if (positiveButton.getVisibility() == View.VISIBLE)
				buttonDivider.setVisibility(View.VISIBLE);
		} else { // not visible
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		
		if (positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE)
			buttonBarDivider.setVisibility(View.VISIBLE);
		else 
			buttonBarDivider.setVisibility(View.GONE);
	}
	
	
	public void styleNegativeButton() {
		negativeButton.setTextColor(getContext().getResources().getColor(R.color.my_text_color));
		negativeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}
	
	public void setPositiveTextColor(int color){
		positiveButton.setTextColor(color);
	}
	
	/**
	 * Mirror of setNegativeButton for the positive button, with the same divider rules.
	 */
	public void setPositiveButton(String text, final OnClickListener listener) {
		if(!TextUtils.isEmpty(text)) { // visible
			positiveButton.setText(text);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(CommonDialog.this, 0);
					} else {
						dismissListener.onClick(CommonDialog.this, 0);
					}
				}
			});
			positiveButton.setVisibility(View.VISIBLE);
			if (negativeButton.getVisibility() == View.VISIBLE)
				buttonDivider.setVisibility(View.VISIBLE);
		} else { // not visible
			positiveButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		
		if (positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE)
			buttonBarDivider.setVisibility(View.VISIBLE);
		else 
			buttonBarDivider.setVisibility(View.GONE);
    
	}

	public void setYellowPositiveButton(String text, final OnClickListener listener) {
		if(!TextUtils.isEmpty(text)) { // visible
			positiveButton.setText(text);
			// The color stays on the button; a later setPositiveButton does not reset it.
			positiveButton.setTextColor(getContext().getResources().getColor(R.color.color_bt_yellow3));
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(CommonDialog.this, 0);
					} else {
						dismissListener.onClick(CommonDialog.this, 0);
					}
				}
			});
			positiveButton.setVisibility(View.VISIBLE);
			if (negativeButton.getVisibility() == View.VISIBLE)
				buttonDivider.setVisibility(View.VISIBLE);
		} else { // not visible
			positiveButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}

		if (positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE)
			buttonBarDivider.setVisibility(View.VISIBLE);
		else
			buttonBarDivider.setVisibility(View.GONE);

	}
	
	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getResources().getString(titleId));
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void setTitle(CharSequence title) {
        // A null or empty title hides the whole header rather than showing an empty bar.
        if (title != null && title.length() > 0) {
            header.titleTv.setText(title);
            header.titleTv.setTextColor(getContext().getResources().getColor(R.color.white0));
            header.titleTv.setGravity(Gravity.CENTER);
            header.setVisibility(View.VISIBLE);
        } else {
        	header.setVisibility(View.GONE);
        }
	}

    public void setLargeTitle(CharSequence title) {
		if (title != null && title.length() > 0) {
			header.titleTv.setText(title);
			header.titleTv.setTextColor(getContext().getResources().getColor(R.color.white0));
			header.titleTv.setGravity(Gravity.CENTER);
			header.setVisibility(View.VISIBLE);
			// A plain number is in sp, and the 16 sp size stays for later setTitle calls on this
			// header.
			header.titleTv.setTextSize(16);
		} else {
			header.setVisibility(View.GONE);
		}
	}


    /**
     * Changes only the width, and on the dialog passed in, which need not be this one.
     */
    public void applyWidth(CommonDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layout = window.getAttributes();
		// Multiplication comes before integer division: a screen width of 1080 gives 5400 / 7 =
		// 771 pixels.
		layout.width= AppConfig.screenWidth*5/7;
        window.setAttributes(layout);
    }


	


	
}
