/*
 * Stateless: every check reads AccountUtils.isLoggedIn afresh, and every prompt ends in
 * LoginActivity.startLoginForResultDefault(activity, false). The alias methods therefore differ
 * only in name and can be used interchangeably. Nothing here waits for the login result; the
 * calling activity receives it in onActivityResult.
 */
package com.draledex.game.mannger.login;

import android.app.Activity;

import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.utils.AccountUtils;

/**
 * Guards an action that needs a logged-in user (creating a room, joining a battle): tells whether
 * one is logged in and, when not, opens the login screen (result code 201 comes back to the
 * activity). The screens call the two steps under several names.
 */
public class LoginChecker {

    /** True when a user (not a guest) is logged in. */
    public boolean isLoggedIn(Activity activity) {
        // Asked each time, so a login or logout done elsewhere shows on the next call.
        return AccountUtils.isLoggedIn(activity);
    }

    /** Same as {@link #isLoggedIn(Activity)}. */
    public boolean isAppInstalled(Activity activity) {
        return isLoggedIn(activity);
    }

    /** Same as {@link #isLoggedIn(Activity)}. */
    public boolean isReady(Activity activity) {
        return isLoggedIn(activity);
    }

    /** Opens the login screen. */
    public void login(Activity activity) {
        LoginActivity.startLoginForResultDefault(activity, false);
    }

    /** Same as {@link #login(Activity)}. */
    public void startLogin(Activity activity) {
        login(activity);
    }

    /** Same as {@link #login(Activity)}. */
    public void toLogin(Activity activity) {
        login(activity);
    }

    /** Same as {@link #login(Activity)}. */
    public void promptLogin(Activity activity) {
        login(activity);
    }

    /** Same as {@link #login(Activity)}. */
    public void promptInstall(Activity activity) {
        login(activity);
    }

    /** Same as {@link #login(Activity)}. */
    public void prepare(Activity activity) {
        login(activity);
    }
}
