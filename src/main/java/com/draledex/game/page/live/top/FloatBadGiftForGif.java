/*
 * Shows a floating overlay a third of the screen in each dimension, placed in one cell of a
 * three-by-three grid with a small random offset, and plays a GIF asset in it once before removing
 * itself. The constructor computes size and position from the display metrics. playGif adds the
 * window, loads the GIF and schedules message 999 for the GIF's duration plus 200 ms. The handler
 * then stops the drawable, hides the view and dismisses the window.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.draledex.game.R;

import java.io.IOException;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FloatBadGiftForGif extends LinearLayout {
	View contentView;
	GifImageView gifView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	GifDrawable gifDrawable;
	private int screenWidth,screenHeight;

	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==999){
				gifDrawable.stop();
				gifView.setVisibility(GONE);
				dismiss();
			}
			return false;
		}

	});
	Context context;
	public FloatBadGiftForGif(Context context,int index) {
		super(context);
		this.context=context;
		initWindow(context,index);
	}
	private void initWindow(Context context,int index){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		layoutParams.width = screenWidth *1/3;
		layoutParams.height = screenHeight *1/3;

		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// Jitter is 0 to 8 ninetieths of the width and 1 to 9 ninetieths of the height. On a
		// 1080×1920 screen, randomX is a multiple of 12 from 0 to 96 and randomY runs from 21 to
		// 192.
		int randomX=new Random().nextInt(9)*screenWidth/90;
		int randomY=(new Random().nextInt(9)+1)*screenHeight/90;
		// The index picks a cell in row-major order: index / 3 is the row (minus, none or plus a
		// third of the height) and index % 3 the column (minus, none or plus a third of the
		// width). For example, index 5 gives x = randomX + width/3 and y = randomY. An index
		// outside 0 to 8 leaves x and y at zero with no jitter.
		switch (index) {
			case 0:

				layoutParams.x=randomX-screenWidth /3;
				layoutParams.y=randomY-screenHeight /3;

				break;
			case 1:
				layoutParams.x=randomX;
				layoutParams.y=randomY-screenHeight /3;
				break;
			case 2:
				layoutParams.x=randomX+screenWidth /3;
				layoutParams.y=randomY-screenHeight/3;
				break;
			case 3:

				layoutParams.x=randomX-screenWidth /3;
				layoutParams.y=randomY;
				break;
			case 4:
				layoutParams.x=randomX;
				layoutParams.y=randomY;
				break;
			case 5:

				layoutParams.x=randomX+screenWidth /3;
				layoutParams.y=randomY;
				break;
			case 6:

				layoutParams.x=randomX-screenWidth /3;
				layoutParams.y=randomY+screenHeight/3;

				break;
			case 7:
				layoutParams.x=randomX;
				layoutParams.y=randomY+screenHeight/3;
				break;
			case 8:

				layoutParams.x=randomX+screenWidth /3;
				layoutParams.y=randomY+screenHeight/3;
				break;
			default:
				break;
		}
		addView(createView(context));
	}
	private View createView(Context context){
		contentView = LayoutInflater.from(context).inflate(R.layout.float_bad_gift, null);
		gifView=(GifImageView)contentView.findViewById(R.id.support_success);
		return contentView;
	}

	public void playGif(){
		windowManager.addView(this, layoutParams);
		try {
			gifDrawable=new GifDrawable(context.getAssets(),"bad.gif");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int dur=gifDrawable.getDuration();
		System.out.println("dur----->"+dur);
		gifView.setVisibility(VISIBLE);
		gifView.setImageDrawable(gifDrawable);
		// Removal is scheduled 200 ms after the GIF's reported duration, so a 1500 ms GIF is
		// removed after 1700 ms.
		handler.sendEmptyMessageDelayed(999, (dur+200));
	}

	public void dismiss(){
		if(isAttachedToWindow()){
			windowManager.removeView(this);
		}
	}
}
