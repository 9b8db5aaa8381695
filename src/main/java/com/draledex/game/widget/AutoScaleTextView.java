/*
 * Keeps single-line text within the view's width by stepping its pixel size down from a remembered
 * preferred size. The preferred size is recorded in the constructor and again whenever a caller
 * sets a size. Every text change, width change or size change refits from that preferred size, so
 * shorter text grows back.
 */
package com.draledex.game.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text until it fits its width (e.g. long team names), and
 * grows it back, up to the size set in the layout, when shorter text is set.
 */
public class AutoScaleTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float preferredTextSize;
    private final float minTextSize;
    private final Paint measurePaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        preferredTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only caller-set sizes reach here. refitText calls TextView's version directly, so a
        // shrunken size never overwrites the preferred one.
        preferredTextSize = getTextSize();
        refitText(getText().toString(), getWidth());
    }

    private void refitText(String text, int viewWidth) {
        // Returns early before layout, when the width is 0, and during TextView's own
        // construction, when the preferred size is still 0.
        if (viewWidth <= 0 || preferredTextSize <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        float size = preferredTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Steps down 1px at a time. For example, with a preferred size of 48px, 200px available
        // and text 240px wide at 48px, it stops at the first size whose width fits. It also stops
        // at minTextSize, where the text may still overflow.
        while (size > minTextSize && measurePaint.measureText(text) > available) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        // Skipped when the size is unchanged, because setting a size requests a new layout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
