/*
 * Chooses its mode from the sign of loc and keeps the shown strings in values, so pickedItem can
 * return the label at the wheel's index. In date mode the labels are today and the next 29 days.
 * There the picked index also serves as a day offset from the current clock for the end-of-day
 * time. In list mode the caller's list is used as given, with null taken as empty.
 */
package com.draledex.game.widget.wheelview;

import android.content.Context;
import android.os.Handler;
import android.widget.NumberPicker;

import com.draledex.game.widget.wheelview.bean.WheelItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One wheel, in one of two modes chosen by {@code loc}:
 * <ul>
 * <li>{@code loc >= 0}: the next {@value #DAYS} days starting today, with day {@code loc}
 * selected first. Confirm sends a {@link WheelItem} with TimeNmae "yyyy-MM-dd", TimeInMillis the
 * end of that day (23:59:59) and signupEndDaysForToday its distance from today in days.</li>
 * <li>{@code loc < 0}: the given texts (e.g. team counts), first one selected. Confirm sends a
 * {@link WheelItem} named with the picked text.</li>
 * </ul>
 */
public class DateWheelPopup extends WheelPopup {

    /**
     * Also sizes the day wheel of DateTimeWheelPopup, so both date popups offer the same number of
     * days.
     */
    static final int DAYS = 30;

    private final boolean dateMode;
    private final List<String> values;
    private final NumberPicker wheel;

    public DateWheelPopup(Context context, Handler handler, int what, int loc, ArrayList<String> values) {
        super(context, handler, what);
        this.dateMode = loc >= 0;
        if (dateMode) {
            this.values = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar day = Calendar.getInstance();
            for (int i = 0; i < DAYS; i++) {
                this.values.add(format.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            // loc is the first selection and is clamped by addWheel; e.g. loc 45 selects the last
            // day, index 29.
            wheel = addWheel(this.values.toArray(new String[0]), loc, 1f);
        } else {
            // A null list becomes an empty one; addWheel then adds no wheel and returns null.
            this.values = values != null ? values : new ArrayList<String>();
            wheel = addWheel(this.values.toArray(new String[0]), 0, 1f);
        }
    }

    @Override
    protected WheelItem pickedItem() {
        // No wheel means the list was empty; returning null makes WheelPopup's confirm send
        // nothing and only close.
        if (wheel == null) {
            return null;
        }
        int index = wheel.getValue();
        if (!dateMode) {
            return new WheelItem(values.get(index));
        }
        Calendar end = Calendar.getInstance();
        // E.g. index 3 gives 23:59:59 three days after today, with signupEndDaysForToday 3.
        end.add(Calendar.DAY_OF_MONTH, index);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 0);
        WheelItem item = new WheelItem();
        item.TimeNmae = values.get(index);
        item.TimeInMillis = String.valueOf(end.getTimeInMillis());
        item.signupEndDaysForToday = index;
        return item;
    }
}
