/*
 * A plain carrier with public fields that the popups fill and callers read directly; only name has
 * accessors. toString prefers name and falls back to TimeNmae, so list picks and date picks both
 * print their shown text. An item with neither set returns null.
 */
package com.draledex.game.widget.wheelview.bean;

/**
 * One value picked in a wheel popup, handed to the caller's Handler as Message.obj.
 * List pickers fill {@link #name}; the date pickers fill {@link #TimeNmae} (the text shown),
 * {@link #TimeInMillis} and, for a day, {@link #signupEndDaysForToday}.
 */
public class WheelItem {

    /** The picked list entry. */
    public String name;

    /** The picked date or date-time as shown to the user, e.g. "2018-05-03" or "2018-05-03 20:30". */
    public String TimeNmae;

    /** The picked moment in milliseconds since 1970, as a decimal string (sent to the server). */
    public String TimeInMillis;

    /** For a picked day: how many days after today it is (0 = today). */
    public int signupEndDaysForToday;

    public WheelItem() {
    }

    public WheelItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name != null ? name : TimeNmae;
    }
}
