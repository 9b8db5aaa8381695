/*
 * Inflates the shared wheel layout, wires its cancel and confirm buttons, and offers addWheel so
 * subclasses can fill the container with NumberPickers from their constructors. Confirm asks the
 * subclass for pickedItem at click time and posts it to the handler given at construction. The
 * what code travels unchanged, so one handler can tell several popups apart. The window is full
 * width, sized to its content, focusable, and closed by an outside touch.
 */
package com.draledex.game.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.draledex.game.R;
import com.draledex.game.widget.wheelview.bean.WheelItem;

/**
 * Base of the wheel popups: a bottom sheet with cancel / confirm over one or more wheels.
 * Confirm sends the picked {@link WheelItem} to the caller's Handler as a Message with the
 * caller's {@code what} and the item as {@code obj}, then closes; cancel only closes.
 */
abstract class WheelPopup extends PopupWindow {

    protected final Context context;
    private final Handler handler;
    private final int what;
    private final LinearLayout wheelContainer;

    WheelPopup(Context context, Handler handler, int what) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.what = what;
        // Inflated without a parent; the window's size comes from the setWidth and setHeight calls
        // below instead.
        View content = LayoutInflater.from(context).inflate(R.layout.popup_wheel, null);
        wheelContainer = (LinearLayout) content.findViewById(R.id.wheel_container);
        content.findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelItem item = pickedItem();
                // A null item sends nothing; Message.obtain fills the target, what and obj in one
                // step.
                if (item != null) {
                    Message msg = Message.obtain(WheelPopup.this.handler, WheelPopup.this.what, item);
                    WheelPopup.this.handler.sendMessage(msg);
                }
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // On older Android versions a PopupWindow needs a background for the outside touch to
        // dismiss it; a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Adds a wheel showing {@code values}, starting at {@code selected}; null when there are no values. */
    protected NumberPicker addWheel(String[] values, int selected, float weight) {
        if (values.length == 0) {
            return null;
        }
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard for editing.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Displayed values are cleared before the range changes, so the new range is never checked
        // against an older, shorter array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        // The start index is clamped into 0..length-1; e.g. selected 45 with 30 values starts at
        // 29, and selected -1 starts at 0.
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        // Zero width with a weight shares the row by weight; e.g. weights 2, 1 and 1 give the
        // first wheel half the width.
        wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /** The value to hand to the caller, or null when there is nothing to pick. */
    protected abstract WheelItem pickedItem();
}
