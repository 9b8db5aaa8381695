/*
 * Keeps the crop frame in bitmap pixels and recomputes the on-screen image rectangle and scale on
 * every draw, so the frame survives view resizes. setAspect and setImageBitmap both recentre the
 * frame. Touch moves are divided by the scale from the last draw, then clamped by moveFrame to the
 * bitmap's bounds. getCropRect rounds the frame into an integer Rect for cropping that same
 * bitmap.
 */
package com.draledex.game.widget.ClipImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame of a fixed aspect ratio over it. The
 * frame starts as the largest one centred in the image; dragging moves it (it stays inside the
 * image). {@link #getCropRect()} gives the frame in the bitmap's own pixels.
 */
public class ClipImageView extends View {

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /** The frame in bitmap pixels. */
    private final RectF cropRect = new RectF();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageOnScreen = new RectF();
    /**
     * View pixels per bitmap pixel. It is set by computeImageOnScreen during onDraw and used by
     * touch handling.
     */
    private float scale = 1f;
    /**
     * Last touch position in view pixels; each move event uses the change since the previous one.
     */
    private float lastX;
    private float lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, converted to pixels with the screen density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Ratio of the frame's width to its height; values of 0 or less mean 1. */
    public void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX > 0 ? aspectX : 1;
        this.aspectY = aspectY > 0 ? aspectY : 1;
        resetCropRect();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The frame in bitmap pixels, at least 1x1 and inside the bitmap. */
    public Rect getCropRect() {
        Rect r = new Rect();
        // Rounding can push an edge one pixel past the bitmap; intersect trims it back.
        cropRect.round(r);
        if (bitmap != null) {
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // Width and height are forced to at least 1, so Bitmap.createBitmap gets a non-empty size.
        if (r.width() < 1) r.right = r.left + 1;
        if (r.height() < 1) r.bottom = r.top + 1;
        return r;
    }

    private void resetCropRect() {
        if (bitmap == null) {
            // No bitmap means no frame; drawing and touch handling both return early without one.
            cropRect.setEmpty();
            invalidate();
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Tries full width first, else full height. A 1600x1200 bitmap at 1:1 gives frameH 1600,
        // which is too tall, so the frame becomes 1200x1200 at left 200, top 0.
        float frameW = w;
        float frameH = w * aspectY / aspectX;
        if (frameH > h) {
            frameH = h;
            frameW = h * aspectX / aspectY;
        }
        float left = (w - frameW) / 2f;
        float top = (h - frameH) / 2f;
        cropRect.set(left, top, left + frameW, top + frameH);
        invalidate();
    }

    private void computeImageOnScreen() {
        float vw = getWidth();
        float vh = getHeight();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Fit-centre scale: a 1080x1500 view and a 1600x1200 bitmap give min(0.675, 1.25) = 0.675.
        // The image is then drawn 1080x810 at top 345.
        scale = Math.min(vw / bw, vh / bh);
        float dw = bw * scale;
        float dh = bh * scale;
        float left = (vw - dw) / 2f;
        float top = (vh - dh) / 2f;
        imageOnScreen.set(left, top, left + dw, top + dh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeImageOnScreen();
        canvas.drawBitmap(bitmap, null, imageOnScreen, bitmapPaint);
        // The frame maps from bitmap to view pixels through the same scale and offset as the drawn
        // image.
        RectF frame = new RectF(
                imageOnScreen.left + cropRect.left * scale,
                imageOnScreen.top + cropRect.top * scale,
                imageOnScreen.left + cropRect.right * scale,
                imageOnScreen.top + cropRect.bottom * scale);
        // darken everything outside the frame
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        // The top and bottom bands span the full width and the side strips only the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches go to View's default handling.
        if (bitmap == null || scale <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dividing by scale turns view pixels into bitmap pixels: at scale 0.675, a 27px
                // drag moves the frame 40 bitmap pixels.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                moveFrame(dx, dy);
                return true;
            default:
                // Returning true for every action keeps the gesture's later events coming to this
                // view.
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        float maxDx = bitmap.getWidth() - cropRect.right;
        float minDx = -cropRect.left;
        float maxDy = bitmap.getHeight() - cropRect.bottom;
        float minDy = -cropRect.top;
        // Clamping keeps the frame inside the bitmap while its size never changes. For example,
        // with left 200 and right 1400 on a 1600-wide bitmap, dx is limited to -200..200.
        dx = Math.max(minDx, Math.min(maxDx, dx));
        dy = Math.max(minDy, Math.min(maxDy, dy));
        cropRect.offset(dx, dy);
        invalidate();
    }
}
