/*
 * Shows the caller's strings in one wheel, starting at the first, and on confirm wraps the
 * selected string in a WheelItem. A null list is taken as empty, which leaves no wheel. pickedItem
 * then returns null, so confirm only closes.
 */
package com.draledex.game.widget.wheelview;

import android.content.Context;
import android.os.Handler;
import android.widget.NumberPicker;

import com.draledex.game.widget.wheelview.bean.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel over a list of texts (game, grade, region, match type ...). Confirm sends a
 * {@link WheelItem} whose name is the picked text, with {@code what} = the caller's type.
 */
public class WheelSelectPopup extends WheelPopup {

    private final List<String> values;
    private final NumberPicker wheel;

    public WheelSelectPopup(Context context, Handler handler, ArrayList<String> values, int what) {
        super(context, handler, what);
        this.values = values != null ? values : new ArrayList<String>();
        wheel = addWheel(this.values.toArray(new String[0]), 0, 1f);
    }

    @Override
    protected WheelItem pickedItem() {
        if (wheel == null) {
            return null;
        }
        return new WheelItem(values.get(wheel.getValue()));
    }
}
