/*
 * Shows a centered confirmation overlay sized to its content, with a message text and two buttons.
 * Confirming sends a broadcast with action "live" and extra "res_code" set to 998, then removes
 * the overlay; cancelling only removes it. The text and buttons are public, so callers can change
 * them before show.
 */
package com.draledex.game.page.live.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;

@SuppressLint("NewApi")
public class FloatCloseLive extends LinearLayout {
	LinearLayout closeLayout;
	
	View rootView;
	public TextView dialogText;
	public TextView okButton;
	public TextView cancelButton;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int screenWidth,screenHeight;
	Context context;
	/**
	 * This is the value sent under "res_code" when the ok button is pressed.
	 */
	private final int closeResCode = 998;
	public FloatCloseLive(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
    private void init(Context context) {
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        
        
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
       
        
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        
        addView(createView(context));
	}
    
    private View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_close_live, null);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.float_close_layout);
        okButton = (TextView) rootView.findViewById(R.id.Float_close_ok);
        cancelButton= (TextView) rootView.findViewById(R.id.Float_close_no);
        dialogText = (TextView) rootView.findViewById(R.id.floatdailog_text);
        
        okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The intent names only an action, so any receiver registered for "live" gets it.
				// It is sent through the constructor's context before the overlay is removed.
				Intent intent = new Intent();
				intent.setAction("live");
				intent.putExtra("res_code", closeResCode);
				FloatCloseLive.this.context.sendBroadcast(intent);
				dismiss();
			}
		});
        cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
        return rootView;
    }

    public void show(){
		// The window is added only when not already attached, and any exception from the window
		// manager is dropped, so show does not throw.
		try {
			if (!this.isAttachedToWindow()) {
				windowManager.addView(this, this.layoutParams);
			}
		} catch (Exception e) {
		}
	}
	public void dismiss(){
		// The guard lets ok, cancel or an outside caller dismiss after the overlay is already
		// gone.
		if(isAttachedToWindow()){
			windowManager.removeView(this);
		}
	}
}
