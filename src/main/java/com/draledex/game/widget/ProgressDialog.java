package com.draledex.game.widget;

import android.content.Context;

/**
 * The app's progress dialog: a message with a spinner or, with setProgressStyle(1)
 * (STYLE_HORIZONTAL), a bar showing setProgress out of setMax.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
