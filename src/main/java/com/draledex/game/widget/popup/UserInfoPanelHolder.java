package com.draledex.game.widget.popup;

import android.view.View;
import android.widget.TextView;

import com.draledex.game.R;

/**
 * The follow and guard buttons of a user info panel (the narrator card layout, popwindow_narrate),
 * so a screen can update them after following or guarding.
 */
public class UserInfoPanelHolder {

    public final View panel;
    public final TextView followText;
    public final TextView guardText;

    public UserInfoPanelHolder(View panel) {
        this.panel = panel;
        this.followText = (TextView) panel.findViewById(R.id.narrate_follow);
        this.guardText = (TextView) panel.findViewById(R.id.narrate_guard);
    }
}
