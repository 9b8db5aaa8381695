/*
 * Holds the request code that callers pass when starting ClipImageActivity and match in
 * onActivityResult.
 */
package com.draledex.game.widget.ClipImageView;

/**
 * Request code under which screens start {@link ClipImageActivity} for a result.
 */
public final class ClipRequestCode {

    /** Used with ClipImageActivity.builder()...startForResult(activity, REQUEST_CODE). */
    public static final int REQUEST_CODE = 1001;

    private ClipRequestCode() {
    }
}
