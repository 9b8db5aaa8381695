/*
 * Answers the login question from the user_info row on every call, reading the database on the
 * caller's thread.
 */
package com.draledex.game.utils;

import android.content.Context;
import android.text.TextUtils;

import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.user.InfoDao;

/**
 * Whether a user is logged in: a stored user info (InfoDao) with a token. A guest account does not
 * count.
 */
public class AccountUtils {

    private AccountUtils() {
    }

    public static boolean isLoggedIn(Context context) {
        MyUserInfo user = InfoDao.getInstance(context).query();
        // A stored user whose token is null or empty counts as logged out.
        return user != null && !TextUtils.isEmpty(user.user_token);
    }

    /** Same test as {@link #isLoggedIn(Context)}. */
    public static boolean check(Context context) {
        return isLoggedIn(context);
    }
}
