/*
 * Shows a full-screen overlay window with a message text and a tappable area that removes it. init
 * sizes the window to match the parent with centered gravity and sets no window flags, so it takes
 * focus and all touches while shown. On a configuration change it re-reads the display size,
 * resizes the window to it, and sizes the inner content block to the full screen in portrait or to
 * landscapeWidth × landscapeHeight in landscape. show and dismiss both check attachment, so
 * repeated calls are ignored.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;

public class FloatChou extends LinearLayout {
	/**
	 * The metrics are read once in init. onConfigurationChanged uses its own fresh copy and leaves
	 * this field at the construction-time values.
	 */
	DisplayMetrics metrics;
	TextView messageText;
	RelativeLayout dismissLayout;
	RelativeLayout chouLayout;
	View rootView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int screenWidth,screenHeight;
	/**
	 * These give the content block's size in landscape and are read only in
	 * onConfigurationChanged, where they replace the full-screen size.
	 */
	int landscapeWidth;
	int landscapeHeight;
	public FloatChou(Context context) {
		super(context);
		init(context);
	}
	
	// Whether the screen is in landscape
    public boolean isLandscape() {
        int orientation = this.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // "orientation == 2" == landscape
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                // "orientation == 1" == portrait
                return false;
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                return false;
        }
    }
    private void init(Context context) {
    	metrics = context.getResources().getDisplayMetrics();
    	screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        
        // MATCH_PARENT makes the window cover the whole screen, so every touch lands on it.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        
        addView(createView(context));
	}
    
    private View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_chou, null);
        chouLayout=(RelativeLayout) rootView.findViewById(R.id.chou_layou);
        dismissLayout=(RelativeLayout) rootView.findViewById(R.id.float_chou_diss);
        messageText=(TextView) rootView.findViewById(R.id.float_chou_text);
        dismissLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
        return rootView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // "orientation == 2" == landscape
        // "orientation == 1" == portrait
    	DisplayMetrics metrics = new DisplayMetrics();
		// The metrics are fetched from the display at the time of the change, so they already
		// reflect the new orientation: after rotating a 1080×1920 portrait display, the window
		// becomes 1920×1080.
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    	
        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutParams.x = x;
                layoutParams.y = y;
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = metrics.heightPixels;
                // The child's layout params are edited in place; the updateViewLayout call after
                // the switch is what makes the window lay out again with the new sizes.
                chouLayout.getLayoutParams().width = screenWidth;
                chouLayout.getLayoutParams().height = screenHeight;
                
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutParams.x = x;
                layoutParams.y = y;
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = metrics.heightPixels;
                chouLayout.getLayoutParams().width = landscapeWidth;
                chouLayout.getLayoutParams().height = landscapeHeight;
                
                break;
            default:
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void show(){
    	if(isLandscape()){
    		
    	}
		// The check makes a second show a no-op instead of adding the same view twice.
		if (!this.isAttachedToWindow()) {
			windowManager.addView(this, this.layoutParams);
		}
		
		Log.i("zqk", "显示");
	}
	public void dismiss(){
		if(isAttachedToWindow()){
			windowManager.removeView(this);
		}
	}
}
