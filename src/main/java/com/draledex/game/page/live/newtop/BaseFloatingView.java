/*
 * Base for views shown as their own overlay window through WindowManager rather than inside an
 * activity layout, and moved by dragging. Subclasses attach with addToWindow, which picks a window
 * type by SDK level, and detach with removeFromWindow. Touches go to a GestureDetector that calls
 * back into this class: onDown records the raw screen point, and each onScroll shifts the window
 * by the change since the last point. addToWindow sets windowManager and layoutParams, and
 * onScroll reads them.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.draledex.game.utils.LogUtil;

public abstract class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * Read only inside addToWindow, so a subclass must change it before attaching.
     * FLAG_NOT_FOCUSABLE also makes the window not touch-modal, so touches outside it reach the
     * windows behind.
     */
    protected boolean notFocusable = true;
    protected final Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected GestureDetector gestureDetector;

    protected float lastRawX, lastRawY;

    public BaseFloatingView(Context context) {
        super(context);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    protected void addToWindow(View view) {
        addToWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Window type by SDK level: 24 and lower get TYPE_TOAST, and 25 is above N so it gets
     * TYPE_PHONE. 26 and up also pass the O check, which overrides that with
     * TYPE_APPLICATION_OVERLAY.
     */
    protected void addToWindow(View view, int width, int height) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type=WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Fresh params on each add, so x and y start at 0 and a view added again does not keep its
        // earlier drag offset.
        layoutParams = new WindowManager.LayoutParams(type);
        if (notFocusable) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }

        LogUtil.debug("yzs","~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+type);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(view, layoutParams);


    }

    /**
     * Removes this view, not the one given to addToWindow; the null check makes a repeat call do
     * nothing.
     */
    protected void removeFromWindow() {
        if (windowManager != null)
            windowManager.removeViewImmediate(this);
        windowManager = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastRawX = e.getRawX();
        lastRawY = e.getRawY();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getRawX();
        float y = e2.getRawY();

        // Example: last point (100, 200) and new point (130, 190) move the window by (30, -10).
        // The int fields keep the float sum truncated, so x at 5 plus a 2.7 step becomes 7.
        float deltaX = x - lastRawX;
        float deltaY = y - lastRawY;

        layoutParams.x += deltaX;
        layoutParams.y += deltaY;

        windowManager.updateViewLayout(this, layoutParams);

        // Deltas are taken from the previous event rather than the down point, so each step adds
        // only the new movement.
        lastRawX = x;
        lastRawY = y;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
