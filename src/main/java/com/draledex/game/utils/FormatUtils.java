/*
 * Forwards image display to FrescoUtils, so callers get the same null and empty handling.
 */
package com.draledex.game.utils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Display helpers.
 */
public class FormatUtils {

    private FormatUtils() {
    }

    /** Shows the image at the address in a Fresco view (see {@link FrescoUtils}). */
    public static void setImageFromUri(SimpleDraweeView view, String uri) {
        FrescoUtils.setImageFromUri(view, uri);
    }
}
