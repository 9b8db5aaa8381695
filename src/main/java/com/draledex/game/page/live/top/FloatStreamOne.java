/*
 * Shows a draggable floating window, sized from a portrait or landscape preset, that can be
 * stepped through zoom sizes while the device is in portrait. The constructor stores context and
 * cid and calls setupWindow, which puts the base size and start position in the shared
 * layoutParams before it inflates the content with refresh, zoom and drag handlers. onTouch,
 * toggleZoom and onConfigurationChanged all edit these same layoutParams and push them with
 * updateViewLayout, so they need show to have added the window first. destroy removes the window
 * and calls release, which goes through pausePlayback.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draledex.game.R;
import com.draledex.game.utils.LogUtil;

public class FloatStreamOne extends LinearLayout implements View.OnTouchListener {
    /**
     * The raw finger position and window origin saved on ACTION_DOWN; each ACTION_MOVE offsets
     * from them, so a drag needs its down event first, or the offsets are measured from stale or
     * zero values.
     */
    int touchDownRawX, touchDownRawY, startX, startY;
    private WindowManager windowManager;// 管理全局浮窗
    private WindowManager.LayoutParams layoutParams;// 浮窗的布局参数
    private int screenWidth, screenHeight;

    private View contentView;// 视图
    /**
     * Base window size in pixels from the type preset; zoom steps are multiples of it, and
     * configuration changes restore it.
     */
    private int viewWidth, viewHeight;
    private int marginX = 0, marginY = 0;

    public ImageView zoomButton;// 放大缩小按钮
    public ImageView refreshButton;// 刷新按钮
    private int zoomState = 1;// 1状态代表小窗格，2代表大窗格

    private RelativeLayout playerLayout = null;// 直播播放view
    private Context context;// activity的上下文
    private String cid;// 直播的ID

    /**
     * Its handleMessage only writes a debug log.
     */
    public Handler delayedPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("yzs", "----->DelayedPlay");
        }
    };

    /**
     * 构造方法
     * <p>
     * context activity的上下文 cid 直播的ID type 窗口方向（"portrait" 为竖屏）
     */
    public FloatStreamOne(Context context, String cid, String type) {
        super(context);
        this.context = context;
        this.cid = cid;
        setupWindow(context, type);
    }

    private void setupWindow(Context context, String type) {
        /*********************** 动态的设置悬浮窗口 begin ***********************/
        if (type.equals("portrait")) { // 竖屏
            viewWidth = dpToPx(context, 108);
            viewHeight = dpToPx(context, 192);
        } else {// 横屏
            viewWidth = dpToPx(context, 192);
            viewHeight = dpToPx(context, 108);
        }

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = 1;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this small window go to the windows behind it,
        // so the screen underneath stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;// 宽
        layoutParams.height = viewHeight;// 高

        // 改变位置
        layoutParams.y = layoutParams.y - layoutParams.height / 2;
        layoutParams.x = layoutParams.x + screenWidth / 2 - viewWidth / 2;
        /*********************** 动态的设置悬浮窗口 end ***********************/

        addView(inflateView(context));

    }


    private View inflateView(Context context) {
        // 导入布局
        contentView = LayoutInflater.from(context).inflate(R.layout.float_streamone, null);

        zoomButton = (ImageView) contentView.findViewById(R.id.camera_fd);// 放大缩小按钮
        refreshButton = (ImageView) contentView.findViewById(R.id.camera_sxin);// 刷新按钮
        playerLayout = (RelativeLayout) contentView
                .findViewById(R.id.sv_player1);

        refreshButton.setOnClickListener(new OnClickListener() {// 刷新点击事件

            @Override
            public void onClick(View v) {
                LogUtil.debug("yzs", "click---onresume1......");
                resume();
            }
        });
        zoomButton.setOnClickListener(new OnClickListener() {// 放大缩小点击事件

            @Override
            public void onClick(View v) {
                toggleZoom();

            }
        });
        // The drag listener sits on the inflated content, while the zoom and refresh buttons keep
        // their own click listeners.
        contentView.setOnTouchListener(this);// 设置float的touch事件
        return contentView;
    }

    /******************************** 重写onTouchEvent begin *****************************/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action, including ACTION_DOWN, keeps the whole gesture on this
        // listener, so the following move events keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = (int) event.getRawX();
                touchDownRawY = (int) event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveRawx = (int) event.getRawX();
                int moveRawy = (int) event.getRawY();
                int dx = moveRawx - touchDownRawX;
                int dy = moveRawy - touchDownRawY;
                // The position is the start plus the total drag distance, not a sum of small
                // steps. A finger that goes down at (500,800) over a window at (378,-288) and
                // moves to (520,760) puts the window at (398,-328).
                layoutParams.x = startX + dx;
                layoutParams.y = startY + dy;
                windowManager.updateViewLayout(this, layoutParams);
                break;
            default:
                break;
        }
        return true;
    }

    /******************************** 重写onTouchEvent end *****************************/

    /**
     * 刷新
     */
    public void resume() {
        // Refreshing only writes debug logs with the cid; no player state changes.
        LogUtil.debug("yzs", "onresume1......");
        LogUtil.debug("yzs", "cid......" + cid);
    }

    /**
     * 暂停播放（当前为空实现）
     */
    public void pausePlayback() {

    }

    /**
     * 释放
     */
    public void release() {

        // Release consists only of this pause call.
        pausePlayback();

    }

    /**
     * 显示
     */
    public void show() {
        // If addView throws, as it does on a second show while the view is already added, the
        // catch re-applies the parameters instead; an exception from that call is not caught and
        // leaves show.
        try {
            windowManager.addView(this, layoutParams);
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * 销毁：点击退出完全销毁该窗体
     */
    @SuppressLint("NewApi")
    public void destroy() {

        // Any exception in these steps is printed, and the steps after it are skipped.
        try {
            if (isAttachedToWindow()) {

                windowManager.removeView(this);
            }
            windowManager.updateViewLayout(this, layoutParams);
            release();
            Log.i("zqk", "销毁");
        } catch (Exception e) {
            System.out.println("catch!!!!!!!!!!!!!!");
            e.printStackTrace();
        }
    }

    /**
     * 切换放大与缩小
     */
    public void toggleZoom() {
        /** 如果是横屏模式禁用放大缩小 */
        if (!isLandscape()) {
            // In state 1 each press adds one base size until the width reaches three times
            // viewWidth, which switches to state 2 and swaps the icon. In state 2 each press
            // subtracts one base size until the width equals viewWidth, which is then halved and
            // returns to state 1. With viewWidth 324 the widths go 324, 648, 972 (state 2), 648,
            // 324, 162 (state 1), then 324 again, because a width below viewWidth is reset to the
            // base size.
            if (zoomState == 1) {
                // This compares against viewWidth, the base width for the window's type.
                if (layoutParams.width == viewWidth * 3) {
                    // 已达到最大宽度（3倍），不再放大
                } else {
                    /** 此时进行放大操作 */
                    if (layoutParams.width < viewWidth) {
                        layoutParams.width = viewWidth;
                        layoutParams.height = viewHeight;
                    } else {
                        layoutParams.width += viewWidth;
                        layoutParams.height += viewHeight;
                        if (layoutParams.width == viewWidth * 3) {
                            zoomState = 2;
                            zoomButton.setImageResource(R.mipmap.camera_sx);
                        }
                    }
                }
            } else if (zoomState == 2) {
                // viewWidth/2 is integer division, so an odd width such as 325 gives 162; the
                // height is halved the same way.
                if (layoutParams.width == viewWidth / 2) {
                    // 已达到最小宽度（一半），不再缩小
                } else {
                    /** 此时进行缩小操作 */
                    if (layoutParams.width == viewWidth) {
                        layoutParams.width = viewWidth / 2;
                        layoutParams.height = viewHeight / 2;
                        zoomState = 1;
                        zoomButton.setImageResource(R.mipmap.camera_fd);
                    } else {
                        layoutParams.width -= viewWidth;
                        layoutParams.height -= viewHeight;
                    }
                }
            }
        }

        // This also runs in landscape, where the size was left unchanged, so there it only
        // re-applies the current parameters.
        windowManager.updateViewLayout(this, layoutParams);
    }

    // 判断是否横屏
    public boolean isLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE)// 是否是横屏
        {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT)// 是否是竖屏
        {
            return false;
        } else
            return false;
    }

    /**
     * dp格式转换px格式
     * <p>
     * dp dp值 ,px对应的像素值
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 108 dp at density 2.625 is
        // 283.5, which gives 284.
        return (int) (dp * scale + 0.5f);
    }

    /********************************* 实现横竖置重置Configuration begin ****************************/
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The window keeps its current x and y across the change; only its size and zoom state are
        // reset.
        int x = layoutParams.x;// 获得窗口的左边距
        int y = layoutParams.y;// 获得窗口的上边距
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: // 竖屏模式
                layoutParams.x = x;
                layoutParams.y = y;
                // The screen-size values are replaced on the next two lines, so the window ends at
                // its base size from setupWindow.
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;
                layoutParams.width = viewWidth;// 宽
                layoutParams.height = viewHeight;// 高
                zoomButton.setVisibility(View.VISIBLE);// 放大缩小按钮可见
                break;
            case Configuration.ORIENTATION_LANDSCAPE: // 横屏模式
                layoutParams.x = x;
                layoutParams.y = y;
                layoutParams.width = dm.widthPixels;
                layoutParams.height = dm.heightPixels;
                layoutParams.width = viewWidth;// 宽
                layoutParams.height = viewHeight;// 高
                // Hiding the button in landscape matches toggleZoom, which changes nothing there.
                zoomButton.setVisibility(View.GONE);// 放大缩小按钮不可见
                break;
            default:
                break;
        }
        // The zoom state resets for every orientation value, including the default branch where
        // the size is left as it was, so the next portrait press starts growing from state 1.
        zoomState = 1;
        zoomButton.setImageResource(R.mipmap.camera_fd);
        windowManager.updateViewLayout(this, layoutParams);
    }
    /********************************** 实现横竖置重置Configuration end ****************************/

}
