package com.draledex.game.start;

import android.app.Activity;
import android.content.Context;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.user.GameDao;

import java.util.List;
import java.util.stream.Collectors;

/** The start area's steps a user takes, as the app joins them. */
final class Steps {

    private Steps() {
    }

    /**
     * From the program's start as a guest, the user opens the login screen and logs in with phone
     * and the SMS code the server sent to it; returns the main screen the login leads to.
     */
    static MainFragmentActivity logInWithPhone(String phone) {
        Activity main = Host.startApp(MainFragmentActivity.class, false);
        LoginActivity.startLogin(main, true);
        LoginActivity login = (LoginActivity) Host.follow(main);
        Host.type(login, R.id.et_login_phone, phone);
        Host.tap(login, R.id.code_btn);
        Host.await(() -> Host.server.store("actcodes").has(phone));
        String code = Host.server.store("actcodes").get(phone).getAsString();
        Host.type(login, R.id.et_sms_code, code);
        Host.tap(login, R.id.login_btn);
        return (MainFragmentActivity) Host.followUntil(login, MainFragmentActivity.class, false);
    }

    /** The names of the games the app stored, in order (the hidden 全部 entry too). */
    static List<String> storedGames(Context context) {
        return GameDao.getInstance(context).queryGames(false).stream().map(g -> g.name).collect(Collectors.toList());
    }
}
