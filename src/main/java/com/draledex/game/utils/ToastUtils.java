/*
 * Shows a short toast; showToast is a second name for show.
 */
package com.draledex.game.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown from any screen, popup or service.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding on to a screen; the given context
        // is used when none is returned.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
