/*
 * Builds three wheels in a fixed order (day, hour, minute) and on confirm turns their indexes back
 * into a Calendar moment. The day labels are computed once at construction, while pickedItem works
 * from the current clock; both offset today by firstDay plus the wheel index. The minute index is
 * multiplied by MINUTE_STEP both for the labels and for the picked minute, so label and value
 * agree.
 */
package com.draledex.game.widget.wheelview;

import android.content.Context;
import android.os.Handler;
import android.widget.NumberPicker;

import com.draledex.game.widget.wheelview.bean.WheelItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day, hour and minute wheels for a start time. The days begin {@code firstDay} days after today
 * (e.g. the day sign-up ends) and run for {@value DateWheelPopup#DAYS} days; minutes go in steps of
 * five. Confirm sends a {@link WheelItem} with TimeNmae "yyyy-MM-dd HH:mm" and TimeInMillis that
 * moment in milliseconds.
 */
public class DateTimeWheelPopup extends WheelPopup {

    private static final int MINUTE_STEP = 5;

    private final int firstDay;
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public DateTimeWheelPopup(Context context, Handler handler, int what, int firstDay) {
        super(context, handler, what);
        // A negative offset is treated as zero, so the first day is then today.
        this.firstDay = Math.max(0, firstDay);

        String[] days = new String[DateWheelPopup.DAYS];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        // The first label is firstDay days from today, and each further label one day later; e.g.
        // with firstDay 2, label i is the day i + 2 days after today.
        day.add(Calendar.DAY_OF_MONTH, this.firstDay);
        for (int i = 0; i < days.length; i++) {
            days[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[] hours = new String[24];
        for (int h = 0; h < hours.length; h++) {
            hours[h] = String.format(Locale.CHINA, "%02d时", h);
        }
        // 60 / 5 gives 12 entries, showing minutes 00 to 55.
        String[] minutes = new String[60 / MINUTE_STEP];
        for (int m = 0; m < minutes.length; m++) {
            minutes[m] = String.format(Locale.CHINA, "%02d分", m * MINUTE_STEP);
        }
        Calendar now = Calendar.getInstance();
        dayWheel = addWheel(days, 0, 2f);
        // The hour wheel starts at the current hour, while the day and minute wheels start at
        // their first entries.
        hourWheel = addWheel(hours, now.get(Calendar.HOUR_OF_DAY), 1f);
        minuteWheel = addWheel(minutes, 0, 1f);
    }

    @Override
    protected WheelItem pickedItem() {
        Calendar time = Calendar.getInstance();
        // Index i maps back to today plus firstDay plus i, the same offset the label at i was
        // built with.
        time.add(Calendar.DAY_OF_MONTH, firstDay + dayWheel.getValue());
        time.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
        // E.g. minute index 6 gives minute 30. Seconds and milliseconds are zeroed, so
        // TimeInMillis is always a whole minute.
        time.set(Calendar.MINUTE, minuteWheel.getValue() * MINUTE_STEP);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        WheelItem item = new WheelItem();
        item.TimeNmae = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
        item.TimeInMillis = String.valueOf(time.getTimeInMillis());
        return item;
    }
}
