/*
 * Displays an image that can be pinch-zoomed, double-tap-zoomed and dragged, all through one
 * shared transform matrix. After the first layout with a drawable, the image is scaled to fit and
 * centred, and that fit scale sets the minimum, double-tap and maximum zoom levels. Touch events
 * go first to a gesture detector for double taps, which start a stepped zoom animation; other
 * events feed a pinch detector and a one- or multi-finger drag. After every change the matrix is
 * pulled back so the image either covers the view on an axis or is centred on it.
 */
package com.draledex.game.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The only transform applied to the image; zooming, dragging and animation all post onto it
	 * and then hand it to setImageMatrix.
	 */
	private Matrix imageMatrix = new Matrix();

	/**
	 * Zoom limits set by onGlobalLayout: minScale is the fit scale, doubleTapScale is twice it and
	 * maxScale is four times it.
	 */
	private float minScale;

	private float doubleTapScale;

	private float maxScale;

	private ScaleGestureDetector scaleDetector;

	private GestureDetector gestureDetector;

	private float lastFocusX;

	private float lastFocusY;

	private int touchSlop;

	/**
	 * Finger count from the previous event; a change means the centroid jumped, so the drag
	 * baseline is reset.
	 */
	private int pointerCount;

	private boolean dragging;

	/**
	 * Ensures the fit-and-centre setup runs once; gestures are ignored for double taps until it is
	 * true.
	 */
	private boolean laidOut;

	/**
	 * Cleared for an axis on which the image is narrower than the view, so clampTranslation leaves
	 * that axis alone.
	 */
	private boolean canMoveX;

	private boolean canMoveY;

	/**
	 * Blocks a second double tap from starting another animator while one is still running.
	 */
	private boolean animating;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Matrix scale type is needed for setImageMatrix to control how the image is drawn.
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!animating && laidOut) {
					float focusX = e.getX();
					float focusY = e.getY();
					// 在双击此处进行缩放
					if (getScale() < doubleTapScale) {
						// Below the double-tap level the tap zooms in around the tap point; at or
						// above it the tap zooms back out to the fit scale.
						ZoomAnimator animator = new ZoomAnimator(doubleTapScale, focusX, focusY);
						postDelayed(animator, 16L);
						animating = true;
					} else {
						ZoomAnimator animator = new ZoomAnimator(minScale, focusX, focusY);
						postDelayed(animator, 16L);
						animating = true;
					}
				}

				return true;
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		if (laidOut) {
			return;
		}
		// A zero size or missing drawable returns early without setting laidOut, so a later layout
		// pass tries again.
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		Drawable drawable = getDrawable();

		if (drawable == null) {
		return ;
		}

		int drawableHeight = drawable.getIntrinsicHeight();
		int drawableWidth = drawable.getIntrinsicWidth();
		if (drawableWidth <= 0 || drawableHeight <= 0) {
		return ;
		}
		float scale = 1.0f;
		// 如果图片的宽或者高大于控件的宽高，则缩小至图片刚好适应于控件
		if (drawableHeight > viewHeight && drawableWidth < viewWidth) {
		// Only one side overflows, so that side is shrunk to fit, e.g. a 2160x1000 image in a
		// 1080x1920 view gets scale 1080 / 2160 = 0.5.
		scale = viewHeight * 1.0f / drawableHeight;
		} else if (drawableWidth > viewWidth && drawableHeight < viewHeight) {
		scale = viewWidth * 1.0f / drawableWidth;
		}
		// 如果宽或高均大于控件的宽高，则缩放至宽或高其中之一的刚好可以填充控件的
		if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
		scale = Math.min(viewWidth * 1.0f / drawableWidth, viewHeight * 1.0f / drawableHeight);
		}
		// 如果图像的宽或高均小于控件的宽高，则放大至宽或高其中之一填充控件
		if (drawableWidth < viewWidth && drawableHeight < viewHeight) {
		scale = Math.min(viewWidth * 1.0f / drawableWidth, viewHeight * 1.0f / drawableHeight);
		}
	
		// With the 0.5 example, minScale is 0.5, doubleTapScale 1.0 and maxScale 2.0; an image
		// matching the view on one side while smaller on the other keeps scale 1.0.
		minScale = scale;
		maxScale = scale * 4;
		doubleTapScale = minScale * 2;
		// First moves the unscaled image so its centre sits on the view centre, e.g. x = 540 -
		// 1080 = -540 for the example above.
		int x = getWidth() / 2 - drawableWidth / 2;
		int y = getHeight() / 2 - drawableHeight / 2;
		imageMatrix.postTranslate(x, y);
		// Scaling about the view centre then shrinks or grows the already centred image without
		// moving it off centre.
		imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
		setImageMatrix(imageMatrix);
		laidOut = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach so the fit runs once the view has a real
		// size.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	public float getScale() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
		// Because every scale posted onto the matrix uses equal x and y factors, the x scale entry
		// stands for the whole zoom level.
		return values[Matrix.MSCALE_X];
	}

	/**
	* 缩放监听事件
	*/
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		// Acts only when the gesture moves toward a limit that has not been reached; pinching
		// further at a limit leaves the matrix unchanged.
		if (getDrawable() != null && 
			((scale < maxScale && scaleFactor > 1) || 
			(scale > minScale && scaleFactor < 1))) {
			// Shrinks the factor so the new scale lands exactly on the limit, e.g. scale 3.8,
			// maximum 4 and factor 1.1 would give 4.18, so the factor becomes 4 / 3.8, about
			// 1.053.
			if (scaleFactor * scale < minScale) {
			scaleFactor = minScale / scale;
			}
			if (scaleFactor * scale > maxScale) {
			scaleFactor = maxScale / scale;
			}
			imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			// Zooming about the fingers can open gaps at the edges or shift a small image off
			// centre, which this corrects before drawing.
			keepInBounds();
			setImageMatrix(imageMatrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	/**
	* 触屏监听事件
	*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A double tap is reported as handled, so that event skips pinch and drag handling
		// entirely.
		if (!gestureDetector.onTouchEvent(event)) {
			scaleDetector.onTouchEvent(event);
			float focusX = 0;
			float focusY = 0;
			// Dragging follows the centroid of all fingers, so one and two finger drags use the
			// same code.
			int pointerCount = event.getPointerCount();
			for (int i = 0; i < pointerCount; i++) {
				focusX += event.getX(i);
				focusY += event.getY(i);
			}
			focusX /= pointerCount;
			focusY /= pointerCount;
			// Resets the baseline when a finger lands or lifts, e.g. fingers at x 100 and 300 move
			// the centroid from 100 to 200, which would otherwise read as a 100-pixel jump.
			if (this.pointerCount != pointerCount) {
			dragging = false;
			lastFocusX = focusX;
			lastFocusY = focusY;
			}
			this.pointerCount = pointerCount;
			RectF rect = getMatrixRectF();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// While the image is larger than the view, the ViewPager parent is told not to
					// take the touch, so dragging pans the image instead of flipping pages; 0.01
					// absorbs float rounding at the fit scale.
					if (rect.width() > getWidth() + 0.01 || rect.height() > getHeight() + 0.01) {
						if (getParent() instanceof ViewPager) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (rect.width() > getWidth() + 0.01 || rect.height() > getHeight() + 0.01) {
						if (getParent() instanceof ViewPager) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					float dx = focusX - lastFocusX;
					float dy = focusY - lastFocusY;

					// Movement must first exceed the system touch slop, so small finger jitter
					// does not pan the image.
					if (!dragging) {
						dragging = exceedsTouchSlop(dx, dy);
					}
					if (dragging && getDrawable() != null) {
						canMoveX = true;
						canMoveY = true;
						// An axis where the image is smaller than the view is locked, so a centred
						// small image cannot be dragged sideways.
						if (rect.width() < getWidth()) {
							canMoveX = false;
							dx = 0;
						}
						if (rect.height() < getHeight()) {
							canMoveY = false;
							dy = 0;
						}
						imageMatrix.postTranslate(dx, dy);
						// Pulls back any gap the drag opened at the edges, but only on axes that
						// were allowed to move.
						clampTranslation();
						setImageMatrix(imageMatrix);
					}
					lastFocusX = focusX;
					lastFocusY = focusY;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Clearing the count makes the next touch start with a fresh drag baseline.
					this.pointerCount = 0;
					break;
			}
		}
		return true;
	}

	private RectF getMatrixRectF() {
		Matrix matrix = imageMatrix;
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the drawable's own bounds through the matrix to get its on-screen rectangle;
			// with no drawable the empty rectangle is returned.
			matrix.mapRect(rectF);
		}
		return rectF;
	}

	private void keepInBounds() {
		RectF rect = getMatrixRectF();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float dx = 0;
		float dy = 0;
		// When the image covers the view on an axis, any gap at either edge is closed by shifting
		// it back to that edge.
		if (rect.width() >= viewWidth) {
			if (rect.left > 0) {
			dx = -rect.left;
			}
			if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
			}
		}
		if (rect.height() >= viewHeight) {
			if (rect.top > 0) {
			dy = -rect.top;
			}
			if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
			}
		}
		if (rect.width() < viewWidth) {
			// Moves the image centre onto the view centre, e.g. view width 1080 and image from 100
			// to 700 give dx = 540 - 700 + 300 = 140.
			dx = viewWidth / 2f - rect.right + rect.width() / 2f;
		}
		if (rect.height() < viewHeight) {
			dy = viewHeight / 2f - rect.bottom + rect.height() / 2f;
		}
		imageMatrix.postTranslate(dx, dy);
	}

	/**
	 * Unlike keepInBounds, it never centres; it only closes edge gaps on axes that the drag left
	 * movable.
	 */
	private void clampTranslation() {
		RectF rect = getMatrixRectF();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float dx = 0;
		float dy = 0;
		if (rect.top > 0 && canMoveY) {
			dy = -rect.top;
		}
		if (rect.bottom < viewHeight && canMoveY) {
			dy = viewHeight - rect.bottom;
		}
		if (rect.left > 0 && canMoveX) {
			dx = -rect.left;
		}
		if (rect.right < viewWidth && canMoveX) {
			dx = viewWidth - rect.right;
		}
		imageMatrix.postTranslate(dx, dy);
	}

	private boolean exceedsTouchSlop(float dx, float dy) {
		// Compares the straight-line distance of the movement with the slop.
		return Math.sqrt(dx * dx + dy * dy) > touchSlop;
	}

	/**
	 * Zooms in steps toward a target scale, one step per 16 ms post, keeping the tap point fixed.
	 */
	private class ZoomAnimator implements Runnable {
		private float focusX;
		private float focusY;
		private float targetScale;
		private float scaleStep;
		/**
		 * Per-frame multipliers, e.g. from 1.0 to 2.0 it takes 11 steps of 1.07, reaching about
		 * 2.105 and overshooting the target.
		 */
		private final float zoomInFactor = 1.07F;
		private final float zoomOutFactor = 0.93F;

		public ZoomAnimator(float targetScale, float focusX, float focusY) {
			this.targetScale = targetScale;
			this.focusX = focusX;
			this.focusY = focusY;
			// The direction of the step is chosen once, from the scale when the animation begins.
			if (getScale() < targetScale) {
				this.scaleStep = zoomInFactor;
			}
			if (getScale() > targetScale) {
				this.scaleStep = zoomOutFactor;
			}
		}

		@Override
		public void run() {
			imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
			keepInBounds();
			setImageMatrix(imageMatrix);
			float currentScale = getScale();
			// Keeps stepping until the scale reaches or passes the target in the step's direction.
			if ((scaleStep > 1.0f && currentScale < targetScale) || (scaleStep < 1.0f && currentScale > targetScale)) {
				postDelayed(this, 16);
			} else {
				// Scales by the exact ratio to land on the target, e.g. 2.0 / 2.105 is about 0.95,
				// then clears animating so another double tap can start.
				float correction = targetScale / currentScale;
				imageMatrix.postScale(correction, correction, focusX, focusY);
				keepInBounds();
				setImageMatrix(imageMatrix);
				animating = false;
			}
		}
    }
}
