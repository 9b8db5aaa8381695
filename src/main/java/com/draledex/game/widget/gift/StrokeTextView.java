/*
 * Draws outlined text by running TextView's own drawing twice per frame: first in the stroke color
 * with a 5-pixel stroke, then in the fill color with no stroke width on top.
 */
package com.draledex.game.widget.gift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draledex.game.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
	private boolean useStroke = true;
	TextPaint paint = getPaint();
	int fillColor;
	int strokeColor;

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle,
						  int strokeColor, int fillColor) {
		super(context, attrs, defStyle);
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // 获取自定义属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.StrokeTextView);
		// Index 1 of the styleable is read as the fill color and index 0 as the stroke color, both
		// with the same default.
		fillColor = ta
				.getColor(1, 0xffffff);
		strokeColor = ta.getColor(
				0, 0xffffff);
	}

	public StrokeTextView(Context context, int strokeColor, int fillColor) {
		super(context);
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both passes change the shared paint, so the second must reset stroke width to 0 before
		// drawing the fill over the outline.
		if (useStroke) {
			setTextColorUseReflection(strokeColor);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			super.onDraw(canvas);

			setTextColorUseReflection(fillColor);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		super.onDraw(canvas);
	}

	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			// Sets TextView's private current-color field directly instead of calling
			// setTextColor, which would invalidate the view from inside onDraw; TextView's drawing
			// takes its paint color from this field. On failure the error is only printed and the
			// paint color is still set.
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		paint.setColor(color);
	}

}
