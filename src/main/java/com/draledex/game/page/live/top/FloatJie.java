/*
 * Shows a centered overlay sized to its content, with three text fields and a tappable area that
 * removes it. init builds the window parameters and inflates the content once. show adds the
 * window and dismiss removes it if attached.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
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

public class FloatJie extends LinearLayout {
	
	View rootView;

	/**
	 * These fields are package-visible, so code in this package can set their texts.
	 */
	TextView rewardText;
	TextView countText;
	TextView priceText;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int screenWidth,screenHeight;
	private LinearLayout jieLayout;
	private RelativeLayout dismissLayout;
	public FloatJie(Context context) {
		super(context);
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
        
        // No window flags are set, so while shown this window takes focus and is touch modal,
        // unlike the camera and gift overlays.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        
        addView(createView(context));
	}
    
    private View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_jie, null);
        jieLayout=(LinearLayout) rootView.findViewById(R.id.floatjie_layout);
        dismissLayout = (RelativeLayout) rootView.findViewById(R.id.dismiss);
        rewardText = (TextView) rootView.findViewById(R.id.floatjie_wyl);
        countText = (TextView) rootView.findViewById(R.id.floatjie_wsl);
        priceText=(TextView) rootView.findViewById(R.id.floatjie_wjg);
       
        dismissLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        return rootView;
    }

    /**
     * Unlike dismiss, this has no attachment check, so call it only while the overlay is not
     * showing; the window manager rejects adding a view that is already added.
     */
    public void show(){
		windowManager.addView(this, this.layoutParams);
		Log.i("zqk", "显示");
	}
	public void dismiss(){
		if(isAttachedToWindow()){
			windowManager.removeView(this);
		}
	}
}
