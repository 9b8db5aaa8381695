/*
 * Shows a floating overlay window above other apps that plays a frame animation in an image view
 * and removes itself when the animation ends. show adds the view to the window manager and then
 * starts playback. The animator's end callback posts message 999 to a handler, whose callback
 * hides the image and calls dismiss. Window size and type are fixed once in the constructor from
 * the display metrics read then, so a later rotation does not resize it.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.widget.gift.FrameAnimator;

public class FloatBadGiftForAnim extends LinearLayout {
	View contentView;
	SimpleDraweeView superGiftImage;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int screenWidth,screenHeight;
	private FrameAnimator giftPlayer;

	/**
	 * The handler is created on the thread that builds this view, so message 999 is handled there.
	 * Hiding the image and removing the window therefore run on that thread rather than wherever
	 * the animator reports its end.
	 */
	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==999){
				superGiftImage.setVisibility(GONE);
				dismiss();
			}
			return false;
		}

	});
	Context context;
	public FloatBadGiftForAnim(Context context) {
		super(context);
		this.context=context;
		initWindow(context);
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
	private void initWindow(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		// Both branches give the same size. On a 1920×1080 landscape display the window is 1080
		// wide and 960 high, and on a 1080×1920 portrait display it is also 1080 by 960.
		if (isLandscape()) {
			layoutParams.width = screenHeight *1;
			layoutParams.height = screenWidth *1/2;
		}else{
			layoutParams.width = screenWidth *1;
			layoutParams.height = screenHeight *1/2;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		// Because the window is not focusable and not touch modal, key input stays with the window
		// behind and touches outside this window pass through.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		addView(createView(context));
	}
	private View createView(Context context){
		contentView = LayoutInflater.from(context).inflate(R.layout.float_bad_gift, null);

		superGiftImage = (SimpleDraweeView) contentView.findViewById(R.id.super_gift);

		return contentView;
	}

	public void playGift(String giftId){
		superGiftImage.setVisibility(VISIBLE);

		giftPlayer = new FrameAnimator(superGiftImage,giftId,"s",new FrameAnimator.AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				handler.sendEmptyMessage(999);
			}
		});
	}

	public void show(){
		windowManager.addView(this, layoutParams);
		playGift("banzhuan");
	}
	public void dismiss(){
		// The check lets the end message, or a second call, arrive after removal without asking
		// the window manager to remove a view it no longer holds.
		if(isAttachedToWindow()){
			windowManager.removeView(this);
		}
	}
}
