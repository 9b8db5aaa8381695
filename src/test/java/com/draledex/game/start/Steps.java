package com.draledex.game.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.splash.WelcomeActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.user.InfoDao;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start area's steps a user takes, as the app joins them. */
final class Steps {

    private Steps() {
    }

    /**
     * The app as freshly installed: no stored user or guest account. (The app's database helper is
     * one per process and outlives the host's per-test application, so rows would carry over.)
     */
    static void freshInstall() {
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        GuestInfoDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /**
     * Follows the app's own flow from screen, the user granting what it asks and the device
     * playing its videos, until a screen of the given class is shown (at most 15 s on the clock:
     * the app's network threads answer on the clock).
     */
    static Activity follow(Activity screen, Class<? extends Activity> until) {
        Host.grantAsked(screen);
        for (long end = System.currentTimeMillis() + 15000; !until.isInstance(screen) && System.currentTimeMillis() < end; ) {
            Host.run(500);
            Host.playVideos(screen.getWindow().getDecorView());
            Activity next = Host.follow(screen);
            if (next != null) {
                screen = next;
            }
        }
        Host.run(500);
        return screen;
    }

    /** Opens the manifest's launcher activity as Android does and follows the app's flow (see follow). */
    static Activity startApp(Class<? extends Activity> until) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(Host.launch(WelcomeActivity.class, launch), until);
    }

    /**
     * Runs the main looper until done holds (the app's network and download threads answer on
     * the clock), at most 10 s.
     */
    static boolean await(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            Host.run(100);
        }
        return done.getAsBoolean();
    }

    /** The user taps the view (taps come apart in time: the looper runs in between). */
    static void tap(View view) {
        Host.run(100);
        view.performClick();
        Host.run(100);
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The visible texts of a view (a popup's or dialog's content), in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * From the program's start as a guest, the user opens the login screen and logs in with phone
     * and the SMS code the server sent to it; returns the main screen the login leads to.
     */
    static MainFragmentActivity logInWithPhone(String phone) {
        Activity main = startApp(MainFragmentActivity.class);
        LoginActivity.startLogin(main, true);
        LoginActivity login = (LoginActivity) Host.follow(main);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        tap(login, R.id.code_btn);
        await(() -> Host.server.store("actcodes").has(phone));
        String code = Host.server.store("actcodes").get(phone).getAsString();
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(code);
        tap(login, R.id.login_btn);
        return (MainFragmentActivity) follow(login, MainFragmentActivity.class);
    }
}
