/*
 * Shows a draggable floating camera preview above other apps, rendered on a GL surface by a camera
 * display object, with buttons that cycle its size and toggle a beauty filter. show adds the
 * window, attaches the drag handler and creates or resumes the display; destroy undoes this.
 * Configuration changes reset the size to the small state. An orientation sensor listener, enabled
 * by show and on landscape and disabled on portrait and destroy, keeps the camera's display
 * orientation matched to how the device is held. toggleSize, onTouch and onConfigurationChanged
 * all rewrite the shared size, drag and orientation fields.
 */
package com.draledex.game.page.live.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draledex.game.R;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.display.MagicCameraDisplay;

@SuppressLint("NewApi")
public class FloatCamera extends LinearLayout implements View.OnTouchListener{
	public View rootView;
	public ImageView faceDetectButton,  beautyButton;
	public RelativeLayout cameraLayout;
	GLSurfaceView glSurfaceView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * These fields hold the raw pointer position and the window position captured at ACTION_DOWN;
	 * each move offsets the window from them.
	 */
	int touchDownX;
	int touchDownY;
	int startX;
	int startY;

	/**
	 * orientationDegrees is the sensor angle snapped to 0, 90, 180 or 270, and
	 * lastOrientationDegrees is the value last acted on.
	 */
	private int orientationDegrees = 0, lastOrientationDegrees = 0;
	OrientationListener orientationListener;

	private int layoutWidth, layoutHeight;
	private int portraitWidth = 240;
	private int portraitHeight = 320;
	private int screenWidth;
	private int screenHeight;

	private MagicCameraDisplay cameraDisplay;
	private Context context;
	/**
	 * This is the step of the toggleSize cycle: 1 small, 2 medium and centered, 3 largest with
	 * dragging off.
	 */
	private int sizeState = 1;//1,2,3

	/**
	 * It is false only in size state 3, and onTouch ignores presses and moves while it is false.
	 */
	private Boolean touchEnabled = true;
	private boolean beautyOn = false;

	//display layout is portrait,default is true
	private boolean portrait = true;


	/**
	 * Message 99 resumes the camera display on the thread that created this view.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==99){
				cameraDisplay.onResume();
			}
			return false;
		}

	});

	public FloatCamera(Context context,boolean LiveShowChangeWH){
		super(context);
		init(context,LiveShowChangeWH);
	}
	private void init(Context context,boolean LiveShowChangeWH){
		this.context = context;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		setPopScreen(LiveShowChangeWH);

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;

		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.width = layoutWidth;
		layoutParams.height = layoutHeight;


		orientationListener = new OrientationListener(context);
		addView(createView(context));
	}

	public void setPopScreen(boolean liveShowChangeWH) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// In portrait, or when the caller passes true, the metrics are kept as reported and the
		// window is 240×320. Otherwise width and height are swapped so screenWidth holds the short
		// side: a 1920×1080 landscape display gives screenWidth 1080 and a 320×240 window. A call
		// after init changes only these fields, not layoutParams.
		if(!isLandscape()||liveShowChangeWH){
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			portraitWidth = 240;
			portraitHeight = 320;
			layoutWidth = portraitWidth;
			layoutHeight = portraitHeight;
		}else {
			screenWidth = metrics.heightPixels;
			screenHeight = metrics.widthPixels;
			portraitWidth = 320;
			portraitHeight = 240;
			layoutWidth = portraitWidth;
			layoutHeight = portraitHeight;
		}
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


	private View createView(Context context){
		rootView = LayoutInflater.from(context).inflate(R.layout.float_camera, null);
		faceDetectButton = (ImageView) rootView.findViewById(R.id.camera_fd);
		cameraLayout = (RelativeLayout) rootView.findViewById(R.id.cameraLayout);
		glSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.glsurfaceview_camera);
		beautyButton = (ImageView) rootView.findViewById(R.id.camera_beauty);
		faceDetectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSize();
			}
		});
		beautyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (beautyOn) {
					beautyOn = false;
					cameraDisplay.setFilter(0);
					beautyButton.setImageResource(R.mipmap.camera_beauty_c);
				} else {
					beautyOn = true;
					cameraDisplay.setFilter(6);
					beautyButton.setImageResource(R.mipmap.camera_beauty_o);
				}
			}
		});
		return rootView;
	}


	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int x = layoutParams.x;
		int y = layoutParams.y;
		// "orientation == 2" == landscape
		//  "orientation == 1" == portrait
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				portrait = true;
				touchEnabled = true;
				orientationListener.disable();
				layoutParams.x = x;
				layoutParams.y = y;
				layoutWidth = 240;
				layoutHeight = 320;
				layoutParams.width = layoutWidth;
				layoutParams.height = layoutHeight;
				faceDetectButton.setImageResource(R.mipmap.camera_fd);
				windowManager.updateViewLayout(this, layoutParams);
				sizeState = 1;
				updateCameraOrientation();
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				portrait = false;
				touchEnabled = true;
				orientationListener.enable();
				layoutParams.x = y;
				layoutParams.y = x;
				layoutWidth = 240;
				layoutHeight = 320;
				layoutParams.width = layoutHeight;
				layoutParams.height = layoutWidth;
				faceDetectButton.setImageResource(R.mipmap.camera_fd);
				windowManager.updateViewLayout(this, layoutParams);
				sizeState = 1;
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (touchEnabled) {
					touchDownX = (int) event.getRawX();
					touchDownY = (int) event.getRawY();
					startX = layoutParams.x;
					startY = layoutParams.y;
					windowManager.updateViewLayout(this, layoutParams);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchEnabled) {
					// The window follows the pointer by the distance moved since the press. With
					// the press at (500, 800), the window at (10, 20) and a move to (530, 780),
					// the window ends at (40, 0).
					int moveX = (int) event.getRawX() - touchDownX;
					int moveY = (int) event.getRawY() - touchDownY;

					layoutParams.x = moveX + startX;
					layoutParams.y = moveY + startY;
					windowManager.updateViewLayout(this, layoutParams);
				}
				break;
			case MotionEvent.ACTION_UP:

				break;
		}
		// Every event is consumed, even while dragging is off, so the rest of the gesture keeps
		// coming to this listener.
		return true;
	}


	public void show(){
		orientationListener.enable();
		// Any exception from adding the window or starting the display is caught and dropped, so
		// show returns normally.
		try {
			//为悬浮窗口增加一个触摸事件
			rootView.setOnTouchListener(this);

			windowManager.addView(this, layoutParams);

			// The display is built only when null. destroy clears it, so the first show after a
			// destroy builds a new one, while repeated shows resume the same one.
			if(cameraDisplay == null){
				cameraDisplay  = new MagicCameraDisplay(context,glSurfaceView);
			}
			if (cameraDisplay !=null) {
				cameraDisplay.onResume();
			}
		} catch (Exception e) {
		}
		Log.i("zqk", "显示");
	}

	public void updateCameraOrientation() {
		Camera camera = CameraEngine.getCamera();
		if (camera != null) {
			Camera.Parameters parameters =  camera.getParameters();
			// Anything but landscape counts as portrait and gets display orientation 0. In
			// landscape, 90 or 270 is applied from the sensor, while 0 or 180 leaves the previous
			// display orientation in place.
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				portrait = true;
				System.out.println("ORIENTATION_PORTRAIT");
				parameters.set("orientation", "portrait");
				camera.setDisplayOrientation(0);
			} else {
				portrait = false;
				System.out.println("ORIENTATION_LANDSCAPE");
				parameters.set("orientation", "landscape");
				if (orientationDegrees == 90) {
					CameraEngine.getCamera().setDisplayOrientation(90);
				} else if (orientationDegrees == 270) {
					CameraEngine.getCamera().setDisplayOrientation(270);
				} else if (orientationDegrees == 180) {

				}
			}
			// The parameters are written back and the preview restarted on every call that finds a
			// camera.
			camera.setParameters(parameters);
			CameraEngine.startPreview();
		}
	}

	public void destroy(){

		// The listener is stopped first so it cannot reconfigure the camera during teardown. The
		// display is then destroyed and nulled, and the window is removed only if attached;
		// exceptions are ignored.
		orientationListener.disable();

		try {
			if(cameraDisplay !=null){
				cameraDisplay.onDestroy();
				cameraDisplay = null;
			}
			if(isAttachedToWindow()){
				windowManager.removeView(this);
			}
		} catch (Exception e) {
		}
		Log.i("zqk", "销毁");
	}


	/**
	 * The size cycles 1, 2, 3, 1. In portrait with screenWidth 1080, state 2 is 648×864 centered,
	 * state 3 is 1080×1440 at the bottom, and state 1 is 240×320 centered. The division runs
	 * first, so a screenWidth of 1000 gives 1000 / 3 * 4 = 1332. Gravity stays CENTER afterwards,
	 * so later drags are measured from that anchor.
	 */
	public void toggleSize() {
		if (portrait) {
			if (sizeState == 1) {
				layoutParams.width = screenWidth * 3 / 5;
				layoutParams.height = screenWidth / 5 * 4;
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.x = 0;
				layoutParams.y = 0;
				windowManager.updateViewLayout(this, layoutParams);
				sizeState = 2;
			} else if (sizeState == 2) {
				touchEnabled = false;
				layoutParams.width = screenWidth;
				layoutParams.height = screenWidth / 3 * 4;
				layoutParams.gravity = Gravity.BOTTOM;
				layoutParams.x = 0;
				layoutParams.y = 0;
				windowManager.updateViewLayout(this, layoutParams);
				faceDetectButton.setImageResource(R.mipmap.camera_sx);
				sizeState = 3;
			} else {
				touchEnabled = true;
				layoutWidth = 240;
				layoutHeight = 320;
				layoutParams.width = layoutWidth;
				layoutParams.height = layoutHeight;
				layoutParams.x = 0;
				layoutParams.y = 0;
				layoutParams.gravity = Gravity.CENTER;
				faceDetectButton.setImageResource(R.mipmap.camera_fd);
				windowManager.updateViewLayout(this, layoutParams);
				sizeState = 1;
			}
		} else {
			// Landscape uses the same fractions transposed. With screenWidth 1080, state 2 is
			// 864×648 and state 3 is 1440×1080, both centered. The return to 320×240 keeps the
			// gravity and position set by state 3.
			if (sizeState == 1) {
				layoutParams.width = screenWidth / 5 * 4;
				layoutParams.height = screenWidth * 3 / 5;
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.x = 0;
				layoutParams.y = 0;
				windowManager.updateViewLayout(this, layoutParams);
				sizeState = 2;
			} else if (sizeState == 2) {
				touchEnabled = false;
				layoutParams.width = screenWidth / 3 * 4;
				layoutParams.height = screenWidth;

				layoutParams.gravity = Gravity.CENTER;
				layoutParams.x = 0;
				layoutParams.y = 0;
				windowManager.updateViewLayout(this, layoutParams);
				faceDetectButton.setImageResource(R.mipmap.camera_sx);
				sizeState = 3;
			} else {
				touchEnabled = true;
				layoutWidth = 320;
				layoutHeight = 240;
				layoutParams.width = layoutWidth;
				layoutParams.height = layoutHeight;
				faceDetectButton.setImageResource(R.mipmap.camera_fd);
				windowManager.updateViewLayout(this, layoutParams);
				sizeState = 1;
			}
		}
	}

	class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			// The angle snaps only within 10° of a quarter turn: 85 becomes 90 and 185 becomes
			// 180, while 45 or 120 keep the previous value. Angles below 10 or above 350 snap to
			// 0.
			if (orientation <= 350 && orientation >= 10) {
				if (orientation > 80 && orientation < 100) {
					orientationDegrees = 90;
				} else if (orientation > 170 && orientation < 190) {
					orientationDegrees = 180;
				} else if (orientation > 260 && orientation < 280) {
					orientationDegrees = 270;
				}
			} else {
				orientationDegrees = 0;
			}
			// Only a change in the snapped value restarts the camera preview, so sensor jitter
			// inside a band has no effect.
			if(lastOrientationDegrees!=orientationDegrees){
				lastOrientationDegrees = orientationDegrees;
				System.out.println("orientation:"+orientationDegrees);
				updateCameraOrientation();
			}
		}
	}

}
