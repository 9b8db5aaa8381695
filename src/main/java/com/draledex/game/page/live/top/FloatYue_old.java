/*
 * Empty LinearLayout subclass whose only constructor is protected.
 */
package com.draledex.game.page.live.top;

import android.widget.LinearLayout;

public class FloatYue_old extends LinearLayout {

    protected FloatYue_old() {
        super(null);
    }
}
