/*
 * Sets a Fresco view's image from an address string.
 */
package com.draledex.game.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads an image address into a Fresco view.
 */
public class FrescoUtils {

    private FrescoUtils() {
    }

    /** Shows the image at the address (http(s), file, res …); an empty address clears the view. */
    public static void setImageFromUri(SimpleDraweeView view, String uri) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            // The cast selects the Uri overload; a bare null would be ambiguous with the String
            // one.
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(Uri.parse(uri));
        }
    }
}
