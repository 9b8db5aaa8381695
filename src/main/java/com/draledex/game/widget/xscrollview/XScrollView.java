/*
 * Tracks two pull distances in pixels: pullDownOffset above the content and pullUpOffset below it.
 * It applies them by translating the single child rather than scrolling, so the drawn hints sit in
 * the space that opens. onTouchEvent grows an offset while a drag continues past the top or bottom
 * edge, and consumes those moves. On release it either latches the refreshing or loadingMore flag
 * at trigger height and calls the listener, or returns the offset to zero. Each flag blocks
 * further pulls of its own kind until stopRefresh or stopLoadMore clears it.
 */
package com.draledex.game.widget.xscrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with pull-to-refresh and (when enabled) pull-up-to-load-more.
 * <p>
 * Pulling down while at the top opens a hint area above the content; releasing it beyond the
 * trigger height calls {@link ScrollListener#onRefresh()} and keeps the area open until
 * {@link #stopRefresh()}. With {@link #setPullLoadEnable(boolean) load-more enabled}, pulling up
 * at the bottom the same way calls {@link ScrollListener#onLoadMore()} until {@link #stopLoadMore()}.
 */
public class XScrollView extends ScrollView {

    public interface ScrollListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Offsets grow only while this is set, and release calls the listener only after an offset has
     * grown.
     */
    private ScrollListener listener;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Pixels, never negative; both offsets feed one translation of the child, pullDownOffset minus
     * pullUpOffset.
     */
    private int pullDownOffset;
    private int pullUpOffset;
    /**
     * -1 means no pointer position is known yet.
     */
    private float lastY = -1;
    private final int triggerHeight;
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels; e.g. on a screen of density 3 this is 150 px.
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        hintPaint.setColor(Color.GRAY);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        // Ensures onDraw runs for this ViewGroup, which drawing the hint text needs.
        setWillNotDraw(false);
    }

    public void setXScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        // Turning load-more off also drops a running load and closes its area.
        if (!enable) {
            loadingMore = false;
            setPullUpOffset(0);
        }
    }

    /** The refresh has finished: closes the refresh area. */
    public void stopRefresh() {
        refreshing = false;
        setPullDownOffset(0);
    }

    /** The load has finished: closes the load-more area. */
    public void stopLoadMore() {
        loadingMore = false;
        setPullUpOffset(0);
    }

    /**
     * The single scrolling child, or null before one is added; the offsets still update without
     * it.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        // canScrollVertically(-1) is false only when no further upward scroll is possible, i.e. at
        // the top edge.
        return !canScrollVertically(-1);
    }

    private boolean atBottom() {
        return !canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here because a child may consume the down event, and
            // onTouchEvent would then never see it.
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // A move can arrive without a recorded position, e.g. after a cancel reset; it
                // then only sets the baseline, with dy 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (listener != null && !refreshing && atTop() && (dy > 0 || pullDownOffset > 0)) {
                    // Half the finger distance moves the area, truncated toward zero; e.g. a 30 px
                    // drag adds 15, and a 1 px move adds nothing. Moving back up shrinks the
                    // offset to zero, never below.
                    setPullDownOffset(Math.max(0, pullDownOffset + (int) (dy / 2)));
                    // While the area is open the move is consumed, so the ScrollView does not also
                    // scroll; at zero it falls through to normal scrolling.
                    if (pullDownOffset > 0) return true;
                } else if (listener != null && pullLoadEnable && !loadingMore && atBottom()
                        && (dy < 0 || pullUpOffset > 0)) {
                    // Subtracting dy/2 makes an upward move, with negative dy, grow the bottom
                    // area; e.g. dy -40 adds 20.
                    setPullUpOffset(Math.max(0, pullUpOffset - (int) (dy / 2)));
                    if (pullUpOffset > 0) return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                lastY = -1;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // While a refresh runs, the area stays at triggerHeight and a release falls
                // through to the bottom check.
                if (!refreshing && pullDownOffset > 0) {
                    // Only a real lift past the trigger starts a refresh. A cancel, or a lift
                    // short of it (e.g. 40 px against a 150 px trigger), closes the area.
                    if (up && pullDownOffset >= triggerHeight) {
                        refreshing = true;
                        // The area snaps to exactly triggerHeight while the refresh runs.
                        setPullDownOffset(triggerHeight);
                        listener.onRefresh();
                    } else {
                        setPullDownOffset(0);
                    }
                    // The release is not passed on to the ScrollView once it has settled a pull.
                    return true;
                }
                if (!loadingMore && pullUpOffset > 0) {
                    if (up && pullUpOffset >= triggerHeight) {
                        loadingMore = true;
                        setPullUpOffset(triggerHeight);
                        listener.onLoadMore();
                    } else {
                        setPullUpOffset(0);
                    }
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setPullDownOffset(int offset) {
        pullDownOffset = offset;
        View content = content();
        if (content != null) {
            // Both setters combine the two offsets, so open top and bottom areas partly cancel;
            // e.g. 150 down and 40 up translate the child 110 px down.
            content.setTranslationY(offset - pullUpOffset);
        }
        // invalidate redraws the hints at the new offset.
        invalidate();
    }

    private void setPullUpOffset(int offset) {
        pullUpOffset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(pullDownOffset - offset);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the sum of descent and ascent centres text vertically on a y position, since ascent
        // is negative.
        float textOffset = (hintPaint.descent() + hintPaint.ascent()) / 2;
        if (pullDownOffset > 0) {
            // The hint follows the state: a refresh in progress, an offset past the trigger, or a
            // pull still short of it.
            String hint = refreshing ? "正在刷新..." : pullDownOffset >= triggerHeight ? "释放立即刷新" : "下拉刷新";
            // Canvas coordinates follow the scroll, so getScrollY is added to place the hint in
            // the middle of the visible gap above the child.
            canvas.drawText(hint, getWidth() / 2f, getScrollY() + pullDownOffset / 2f - textOffset, hintPaint);
        }
        if (pullUpOffset > 0) {
            String hint = loadingMore ? "正在加载..." : pullUpOffset >= triggerHeight ? "松开载入更多" : "上拉加载更多";
            // Centred in the gap at the bottom of the visible area, measured up from its lower
            // edge.
            canvas.drawText(hint, getWidth() / 2f,
                    getScrollY() + getHeight() - pullUpOffset / 2f - textOffset, hintPaint);
        }
    }
}
