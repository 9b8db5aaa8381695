/*
 * Places a small draggable overlay frame for a video stream, with one button to enlarge it and one
 * to refresh it. The constructor sizes the frame from the orientation argument and builds the
 * overlay LayoutParams. attach() adds the view to the WindowManager and destroy() removes it. In
 * between, a drag on the root view, toggleSize() and a configuration change all edit the one
 * shared layoutParams and push it with updateViewLayout, which needs the view to be attached. In
 * landscape, zoomLevel and the current height together decide the next size step.
 */
package com.draledex.game.page.live.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draledex.game.R;
import com.draledex.game.utils.LogUtil;

public class HFloatStreamOne extends LinearLayout implements View.OnTouchListener {

    public ImageView enlargeIcon, refreshIcon;

    /**
     * Raw screen position of the finger at ACTION_DOWN; each move is measured from here.
     */
    int touchDownX, touchDownY;
    /**
     * Window position at ACTION_DOWN, so a drag adds the finger's travel to where the window
     * started, not to its last position.
     */
    int startWinX, startWinY;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * frameWidth and frameHeight are the small size in px, fixed at construction; toggleSize and
     * onConfigurationChanged return the window to them.
     */
    private int screenWidth, screenHeight, frameWidth, frameHeight;
    /**
     * zoomLevel is 1 while landscape taps grow the window and 2 while they shrink it; onTouch
     * declares locals with the same names as the offset fields.
     */
    private int offsetX = 0, offsetY = 0, zoomLevel = 1;
    private DisplayMetrics displayMetrics;
    private View rootView;
    private RelativeLayout playerContainer = null;

    /**
     * Handlers built without a Looper argument bind to the constructing thread's Looper, so this
     * view must be created on a thread that has one, such as the main thread.
     */
    private Handler emptyHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Only logs when a message arrives; nothing in this class sends it one.
     */
    public Handler delayedHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("yzs", "----->DelayedPlay");
        }
    };
    private Context context;
    /**
     * Kept from the cid argument; resume() only logs it.
     */
    private String streamId;

    public HFloatStreamOne(final Context context, String cid, String orientation) {
        super(context);
        this.context = context;
        streamId = cid;
        initLayout(this.context, orientation);


    }

    /**
     * 初始化界面
     */
    private void initLayout(final Context context, String orientation) {
        // Any value other than exactly "portrait" gives the landscape frame, and a null
        // orientation throws here.
        if (orientation.equals("portrait")) {   //竖屏
            // 108 by 192 dp is a 9:16 frame; at density 3.0 that is 324 by 576 px, and the
            // landscape branch swaps the sides.
            frameWidth = dp2px(context, 108);
            frameHeight = dp2px(context, 192);
        } else {   //横屏
            frameWidth = dp2px(context, 192);
            frameHeight = dp2px(context, 108);
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        //窗口浮在上面，可监听触摸
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = 1;
        layoutParams.flags = 32;
        layoutParams.width = frameWidth;
        layoutParams.height = frameHeight;
        // Starting from 0, a 324 by 576 px frame on a 1080 px wide screen gets y = -288 and x =
        // 540 - 162 = 378.
        layoutParams.y -= (frameHeight / 2);
        layoutParams.x += screenWidth / 2 - frameWidth / 2;


        View contentView = createView(context);
        addView(contentView);


    }

    /**
     * 创建view
     */
    private View createView(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_streamone, null);
        enlargeIcon = (ImageView) rootView.findViewById(R.id.camera_fd);
        refreshIcon = (ImageView) rootView.findViewById(R.id.camera_sxin);
        playerContainer = (RelativeLayout) rootView.findViewById(R.id.sv_player1);
        refreshIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.debug("yzs", "click---onresume1......");
                resume();


            }
        });


        enlargeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSize();

            }
        });
        // The touch listener sits on the inflated root, so a drag that starts on its background
        // moves the whole window.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * 移动小悬浮窗
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based; view-relative getX/getY would shift as the
                // window moves under the finger.
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                startWinX = layoutParams.x;
                startWinY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a press at (100, 200) with the window at (50, 0), then a move to (130,
                // 180), gives offsets (30, -20) and puts the window at (80, -20).
                int offsetX = (int) event.getRawX() - touchDownX;
                int offsetY = (int) event.getRawY() - touchDownY;
                layoutParams.x = startWinX + offsetX;
                layoutParams.y = startWinY + offsetY;
                windowManager.updateViewLayout(this, layoutParams);
            default:
                break;

        }
        // Returning true, ACTION_DOWN included, keeps the following MOVE events coming to this
        // listener.
        return true;
    }

    public void resume() {
        LogUtil.debug("yzs", "onresume1......");
        LogUtil.debug("yzs", "cid......" + streamId);

    }


    public void pause() {

    }

    public void stop() {
        pause();
    }


    public void attach() {
        try {
            System.out.println("init----4");
            // If addView throws, for example because the view is already added, the catch only
            // pushes the params to the existing window.
            windowManager.addView(this, layoutParams);
            System.out.println("init---5-");
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            System.out.println("catch2");
            windowManager.updateViewLayout(this, layoutParams);
        }

    }

    @SuppressLint("NewApi")
    public void destroy() {
        try {

            // Guarded so that removeView is only called on a view that is attached.
            if (isAttachedToWindow()) {
                windowManager.removeView(this);
            }
            windowManager.updateViewLayout(this, layoutParams);

            stop();
            Log.i("zqk", "销毁");
        } catch (Exception e) {
            System.out.println("catch!!!!!!!!!!!!!!");
            e.printStackTrace();
        }

    }

    /**
     * 切换大小
     */
    public void toggleSize() {

        // In portrait, the window goes full width only when the height is exactly 108 dp. The
        // height multiplies before it divides: 1080 * 128 = 138240, then 138240 / 192 = 720 px.
        if (!isLandscape()) {
            // 108 dp is the frame height of a window built with any orientation other than
            // "portrait"; a "portrait" frame is 192 dp tall, so its taps take the else branch.
            if (layoutParams.height == dp2px(getContext(), 108)) {
                layoutParams.width = displayMetrics.widthPixels;
                layoutParams.height = displayMetrics.widthPixels * 128 / 192;
                enlargeIcon.setImageResource(R.mipmap.camera_sx);
            } else {
                layoutParams.width = frameWidth;
                layoutParams.height = frameHeight;
                enlargeIcon.setImageResource(R.mipmap.camera_fd);
            }
        } else {
            // In landscape with frame height H, taps go H, 2H, 3H (zoomLevel 2), then 2H, H, H/2
            // (zoomLevel 1), then back to the frame size. Exact equality works because each step
            // adds or takes frameHeight.
            if (zoomLevel == 1) {
                if (layoutParams.height == frameHeight * 3) {

                } else {
                    if (layoutParams.height < frameHeight) {
                        layoutParams.width = frameWidth;
                        layoutParams.height = frameHeight;
                    } else {
                        // Width and height grow by one frame together, which keeps the aspect
                        // ratio: 192 by 108 dp becomes 384 by 216, then 576 by 324.
                        layoutParams.width += frameWidth;
                        layoutParams.height += frameHeight;
                        if (layoutParams.height == frameHeight * 3) {
                            zoomLevel = 2;
                            enlargeIcon.setImageResource(R.mipmap.camera_sx);
                        }
                    }
                }
            } else if (zoomLevel == 2) {
                // This test and the shrink step below both use frameHeight / 2, so an odd height
                // truncates the same way on both sides, e.g. 297 px gives 148.
                if (layoutParams.height == frameHeight / 2) {

                } else {
                    if (layoutParams.height == frameHeight) {
                        layoutParams.width = frameWidth / 2;
                        layoutParams.height = frameHeight / 2;
                        zoomLevel = 1;
                        enlargeIcon.setImageResource(R.mipmap.camera_fd);
                    } else {
                        // Steps down one frame at a time until the height equals frameHeight,
                        // after which the branch above halves it.
                        layoutParams.width -= frameWidth;
                        layoutParams.height -= frameHeight;
                    }
                }
            }
        }
        // Runs on every tap, so toggleSize needs the view attached, because updateViewLayout
        // throws for a view the WindowManager does not hold.
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Helper to convert dp to px value.
     */
    public static int dp2px(final Context context, final float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 107 dp at density 1.5
        // is 160.5 + 0.5 = 161 px, not 160.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 判断是否为横屏
     */
    public boolean isLandscape() {
        int orientation = this.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            // Undefined and square orientations count as portrait.
            default:
                return false;
        }
    }

    /**
     * 监听横竖屏切换
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // x and y are captured before the switch and written back unchanged, so the window keeps
        // its dragged position across a rotation.
        int mCurrentx = layoutParams.x;
        int mCurrenty = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                layoutParams.x = mCurrentx;
                layoutParams.y = mCurrenty;
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;
                //竖转横
                layoutParams.width = frameWidth;
                layoutParams.height = frameHeight;
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                layoutParams.x = mCurrentx;
                layoutParams.y = mCurrenty;
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;
                //横转竖
                layoutParams.width = frameWidth;
                layoutParams.height = frameHeight;
            }
            break;
            default:
                break;
        }
        // Going back to level 1 at the frame size makes the next landscape tap start the grow
        // phase again.
        zoomLevel = 1;
        enlargeIcon.setImageResource(R.mipmap.camera_fd);
        windowManager.updateViewLayout(this, layoutParams);
    }
}
