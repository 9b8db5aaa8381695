package com.draledex.game.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.MatchFragment;
import com.draledex.game.user.InfoDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The home area's test helpers: finding fragments, rows and texts as a user sees them. */
final class Screens {

    private Screens() {
    }

    /** The first fragment of the class, searched through the child fragment managers. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (f == null) {
                continue;
            }
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The list's row (the list's direct child) showing the text, scrolling the list to it. */
    static View row(RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int position = 0; position <= count + 2; position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            list.scrollToPosition(Math.min(position, Math.max(0, count + 1)));
            Host.run(100);
        }
        return null;
    }

    /** The program from its start to the main screen; the home tab shows the recommend feed. */
    static MainFragmentActivity main() {
        // the tests share one JVM, where the app's database outlives a test: start as a guest
        signOut();
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /**
     * The program started the way a link opens it: the launcher activity with the link's data,
     * followed (as Host.startApp does) to the main screen.
     */
    static MainFragmentActivity mainFromLink(String link) {
        signOut();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.setAction(Intent.ACTION_VIEW);
        launch.setData(Uri.parse(link));
        Activity screen;
        try {
            screen = Host.launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Host.grantAsked(screen);
        for (int step = 0; step < 20 && !(screen instanceof MainFragmentActivity); step++) {
            Host.run(1000);
            Host.playVideos(screen.getWindow().getDecorView());
            Activity next = Host.follow(screen);
            if (next != null) {
                screen = next;
            }
        }
        return (MainFragmentActivity) screen;
    }

    /** The list of the given fragment (its R.id.recycleView). */
    static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recycleView);
    }

    /** The user taps the home tab's sub-tab (推荐 / 资讯). */
    static void homeTab(MainFragmentActivity main, String title) {
        MatchFragment match = fragment(main, MatchFragment.class);
        text(match.getView(), title).performClick();
        Host.run(1000);
    }

    /** The user taps the row showing the text; the list's own click handling runs. */
    static void tapRow(RecyclerView list, String text) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        tapText(row, text);
    }

    /** The user taps the text: the nearest view around it that reacts to a tap gets the click. */
    static void tapText(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.run(1500);
    }

    /** The activity the screen asked to start (its intent), or null. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static String startedClass(Activity from) {
        Intent next = started(from);
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * A new registered user on the server (a copy of the data file's user with its own token and
     * id, so what these tests buy or follow stays theirs); answers the token.
     */
    static String newUser() {
        int n = Host.server.nextNumber();
        JsonObject user = Host.server.users().get("user-token-20001").deepCopy();
        user.addProperty("user_token", "home-user-" + n);
        user.addProperty("user_id", String.valueOf(80000 + n));
        user.addProperty("cloud_user_id", "u" + (80000 + n));
        Host.server.addUser("home-user-" + n, user);
        return "home-user-" + n;
    }

    /** Signs the user of the given token in the way the login does (its answer kept, its token used). */
    static MyUserInfo signIn(String token) {
        MyUserInfo user = new Gson().fromJson(Host.server.users().get(token), MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(user);
        BaseApplication.getInstance().updateToken(user.user_token);
        return user;
    }

    /** Signs out the way the login screen does, leaving the guest. */
    static void signOut() {
        BaseApplication.getInstance().updateToken("");
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** The popup window shown last (null if none is showing). */
    static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The user taps the view of the given id in the list's row that shows the text. */
    static void tapInRow(RecyclerView list, String text, int id) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        row.findViewById(id).performClick();
        Host.run(1500);
    }

    /** The user's finger moves over the view by dy pixels (negative: up) and lifts. */
    static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        Host.run(1500);
    }

    /** The user scrolls the list to its end (the list asks for the next page there). */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.run(300);
        swipe(list, -100);
    }
}
