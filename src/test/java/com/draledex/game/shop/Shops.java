package com.draledex.game.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.gameserver.GameRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shop tests' helpers: a signed-in user of their own (so each test starts from the wallet a new
 * user has), the program's start to a main tab, following started screens, dialogs, popups and
 * what the stand-in keeps.
 */
final class Shops {

    private static int users;

    private Shops() {
    }

    /**
     * A new registered user on the stand-in (a copy of its known user with a token of its own),
     * kept as the app's login keeps it (InfoDao), so requests go out with that token.
     */
    static MyUserInfo signIn() {
        return signIn(true);
    }

    static MyUserInfo signIn(boolean withPhone) {
        JsonObject user = Host.server.users().get("user-token-20001").deepCopy();
        int n = ++users;
        String token = "shop-token-" + System.nanoTime() + "-" + n;
        user.addProperty("user_token", token);
        user.addProperty("user_id", String.valueOf(40000 + n));
        user.addProperty("user_name", "商城玩家" + n);
        if (!withPhone) {
            user.addProperty("user_phone", "");
        }
        Host.server.addUser(token, user);
        MyUserInfo info = new Gson().fromJson(user, MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(info);
        return info;
    }

    /** The user follows these hosts (kept where the stand-in's follow keeps them: store "follows"). */
    static void follow(MyUserInfo user, String... hostIds) {
        com.google.gson.JsonArray follows = new com.google.gson.JsonArray();
        for (String id : hostIds) {
            follows.add(id);
        }
        Host.server.store("follows").add(user.user_token, follows);
    }

    /** The program's start as the signed-in user, then the bottom tab clicked. */
    static MainFragmentActivity mainTab(int tabId) {
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        main.findViewById(tabId).performClick();
        Host.run(1000);
        return main;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return fragment(activity.getSupportFragmentManager(), cls);
    }

    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (f == null) {
                continue;
            }
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T child = fragment(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The row of the list's item (header rows counted), scrolled into view as the user does. */
    static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.run(200);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The row of the list view's item, scrolled into view as the user does. */
    static View row(android.widget.AbsListView list, int position) {
        list.setSelection(position);
        Host.run(200);
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        if (view == null) {
            throw new AssertionError("no row " + position + " of " + list.getCount());
        }
        return view;
    }

    /** Clicks the list view's item as the user does. */
    static void clickItem(android.widget.AbsListView list, int position) {
        View row = row(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.run(500);
    }

    /** Lets the app run (its requests answer) until the condition holds, 50 s of app time at most. */
    static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Host.run(50);
        }
    }

    /** Starts the screen as its caller does (its intent) and lets its requests answer. */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T screen = Host.launch(cls, intent);
        Host.run(1000);
        return screen;
    }

    /** The user taps the view (taps come apart in time, as ButterKnife's debouncing expects). */
    static void tap(View view) {
        view.performClick();
        Host.run(300);
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Clicks the view and starts the screen the click asked for. */
    static <T extends Activity> T open(Activity from, View control, Class<T> cls) {
        control.performClick();
        Host.run(300);
        Activity next = Host.follow(from);
        if (next == null) {
            throw new AssertionError("no screen started; " + Host.describe(from));
        }
        Host.run(1000);
        return cls.cast(next);
    }

    static <T extends Activity> T open(Activity from, int controlId, Class<T> cls) {
        return open(from, from.findViewById(controlId), cls);
    }

    /** The class of the screen the activity asked for last (without starting it), or null. */
    static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    /** The user leaves the screen with back and returns to the one below it, which resumes. */
    static void back(Activity screen, Activity below) {
        screen.onBackPressed();
        android.app.Instrumentation instrumentation = new android.app.Instrumentation();
        instrumentation.callActivityOnPause(below);
        instrumentation.callActivityOnResume(below);
        Host.run(1000);
    }

    /** The intent of the screen the activity asked for last (without taking it), or null. */
    static Intent nextScreenIntent(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The finished screen's result goes back to the screen that started it for a result. */
    static void answer(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Host.run(500);
    }

    /** Clicks the view of the latest dialog that reads the text. */
    static void dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog shown");
        }
        click(dialog.getWindow().getDecorView(), text);
    }

    /** The latest dialog's visible texts ("" without one). */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The latest shown popup window (null without one). */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupTexts() {
        PopupWindow popup = popup();
        return popup == null || !popup.isShowing() ? "" : texts(popup.getContentView());
    }

    static void popupButton(String text) {
        click(popup().getContentView(), text);
    }

    static void click(View root, String text) {
        TextView button = text(root, text);
        if (button == null) {
            throw new AssertionError("no control " + text + " in " + texts(root));
        }
        button.performClick();
        Host.run(1000);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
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

    /** The visible texts under the view, joined. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append('[').append(text).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The body of the last request of that name the stand-in received. */
    static JsonObject lastBody(String name) {
        GameRequest request = Host.server.lastRequest(name);
        if (request == null) {
            throw new AssertionError("the stand-in received no " + name);
        }
        return request.body();
    }

    static int count(String name) {
        List<GameRequest> found = Host.server.requests(name);
        return found.size();
    }

    /** The signed-in user's wallet as the stand-in keeps it. */
    static JsonObject wallet(MyUserInfo user) {
        return Host.server.store("wallets").getAsJsonObject(user.user_token);
    }

    static int balance(MyUserInfo user, String kind) {
        return wallet(user).get(kind).getAsInt();
    }
}
