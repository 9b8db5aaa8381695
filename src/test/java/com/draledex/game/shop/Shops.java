/*
 * Helpers the shop and wallet tests share, all built on Host and its server. A test signs in a
 * fresh user first (signIn), may seed follows or wallet records in the server's stores, then
 * reaches a screen through mainTab, subTab or launch. It reads the screen back through row, texts,
 * dialogTexts or popupTexts, which flatten visible text into "[a][b]" strings that assertions
 * compare whole or by regex. lastBody and count read what the server received, so a test can
 * compare counts taken before and after an action.
 */
package com.draledex.game.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.shop.ShopFragment;
import com.draledex.gameserver.GameRequest;
import com.google.gson.JsonObject;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shop tests' helpers: a signed-in user of their own (so each test starts from the empty wallet
 * a new user has), the program's start to a main tab, list rows, the texts of dialogs and popups,
 * and what the stand-in keeps.
 */
final class Shops {

    private Shops() {
    }

    /** A new registered user on the stand-in (Host.newUser), signed in as the app's login does. */
    static MyUserInfo signIn() {
        return signIn(true);
    }

    /**
     * Each call makes a different user, because the name appends the server's new user_id to a
     * fixed prefix. With withPhone false the phone is overwritten with an empty string before
     * sign-in. The user returned is whatever Host.signIn gives for the new token.
     */
    static MyUserInfo signIn(boolean withPhone) {
        JsonObject user = Host.newUser();
        user.addProperty("user_name", "商城玩家" + user.get("user_id").getAsString());
        if (!withPhone) {
            user.addProperty("user_phone", "");
        }
        return Host.signIn(user.get("user_token").getAsString());
    }

    /** The user follows these hosts (kept where the stand-in's follow keeps them: store "follows"). */
    static void follow(MyUserInfo user, String... hostIds) {
        // The list is keyed by this user's token in the "follows" store, so it applies to this
        // user only; no hostIds gives an empty list.
        com.google.gson.JsonArray follows = new com.google.gson.JsonArray();
        for (String id : hostIds) {
            follows.add(id);
        }
        Host.server.store("follows").add(user.user_token, follows);
    }

    /** The program's start as the signed-in user, then the bottom tab clicked. */
    static MainFragmentActivity mainTab(int tabId) {
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        // The tab is tapped on the started activity, so the caller gets the main screen already on
        // that tab.
        Host.tap(main, tabId);
        return main;
    }

    /**
     * The user taps the shop tab's sub-tab of that title; the device's frames then carry the pager
     * to its page (a frame has each view compute its scroll before drawing, which Robolectric does
     * not do by itself).
     */
    static void subTab(MainFragmentActivity main, String title) {
        // The title is looked up only under the shop fragment's view, so the same text elsewhere
        // on the main screen is never tapped.
        View shop = Host.fragment(main, ShopFragment.class).getView();
        Host.tapText(shop, title);
        Host.frames(shop);
    }

    /** The row of the list's item (header rows counted), scrolled into view as the user does. */
    static View row(android.support.v7.widget.RecyclerView list, int position) {
        // The lookup comes only after the scroll and Host.run(200), because a holder exists only
        // for a laid-out row. Positions count footer rows too: the history tests read the "没有更多了"
        // footer as row 13.
        list.scrollToPosition(position);
        Host.run(200);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
        // A null holder means the row was never laid out (past the end, or not reached); the error
        // gives the adapter's item count so a short list shows at once.
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The row of the list view's item, scrolled into view as the user does. */
    static View row(android.widget.AbsListView list, int position) {
        list.setSelection(position);
        Host.run(200);
        // getChildAt counts only rows on screen, so the index is the position less the first
        // visible one: position 5 with rows from 3 shown is child 2.
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        if (view == null) {
            throw new AssertionError("no row " + position + " of " + list.getCount());
        }
        return view;
    }

    /** The user taps the list view's item. */
    static void clickItem(android.widget.AbsListView list, int position) {
        Host.tap(row(list, position));
    }

    /**
     * The program's start, then the screen as its caller starts it (its intent), its requests
     * answered.
     */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // The main screen starts first so the app's start has run before the caller's screen opens
        // on top; Host.run(1000) then gives that screen's requests time to be answered.
        Host.startApp(MainFragmentActivity.class, false);
        T screen = Host.launch(cls, intent);
        Host.run(1000);
        return screen;
    }

    /** The user leaves the screen with back and returns to the one below it, which resumes. */
    static void back(Activity screen, Activity below) {
        screen.onBackPressed();
        // The lower screen is paused and then resumed by hand, so whatever it does on resume runs
        // as when the top screen leaves.
        android.app.Instrumentation instrumentation = new android.app.Instrumentation();
        instrumentation.callActivityOnPause(below);
        instrumentation.callActivityOnResume(below);
        Host.run(1000);
    }

    /**
     * A record the stand-in keeps of the user's 刀币 (list vcoin_records) or 刀卡 (vcard_records),
     * older than those it has: amount in (true) or out.
     */
    static void record(MyUserInfo user, String list, String remark, int amount, boolean in) {
        JsonObject record = new JsonObject();
        record.addProperty("ard_remark", remark);
        record.addProperty("ard_create_time", "2026-11-20 20:00:00");
        // The amount key depends on the list: "vcoin_records" uses ard_amount, any other list
        // ard_card. So record(user, "vcoin_records", "x", 600, true) adds ard_amount "600" with
        // ard_in_out "1"; out gives "-1".
        record.addProperty(list.equals("vcoin_records") ? "ard_amount" : "ard_card", String.valueOf(amount));
        record.addProperty("ard_in_out", in ? "1" : "-1");
        record.addProperty("order_id", "");
        // Appended at the end of that list in the fund object Host.fund returns, after the records
        // it already holds.
        Host.fund(user.user_token, 0, 0, 0).getAsJsonArray(list).add(record);
    }

    /** The intent of the screen the activity asked for last (without taking it), or null. */
    static Intent nextScreenIntent(Activity from) {
        // Peeking leaves the intent queued, so a second call returns it again.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The latest dialog's visible texts, each in brackets ("" without one). */
    static String dialogTexts() {
        return brackets(Host.dialogTexts());
    }

    static String popupTexts() {
        PopupWindow popup = Host.popup();
        // With no popup this gives "" instead of failing, so a test can assert that none appeared.
        return popup == null ? "" : texts(popup.getContentView());
    }

    static void popupButton(String text) {
        // A popup must exist before this is called; the text is looked for only in its content
        // view.
        Host.tapText(Host.popup().getContentView(), text);
    }

    /** The visible texts under the view, each in brackets. */
    static String texts(View root) {
        return brackets(Host.texts(root));
    }

    private static String brackets(List<String> texts) {
        StringBuilder out = new StringBuilder();
        // Each text gets its own brackets with nothing between: ["a", "b"] becomes "[a][b]", and
        // an empty list gives "". Texts with spaces thus stay apart in one comparable string.
        for (String text : texts) {
            out.append('[').append(text).append(']');
        }
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The body of the last request of that name the stand-in received. */
    static JsonObject lastBody(String name) {
        // The latest request of that name is the one read; a name never received fails here rather
        // than as a null body later.
        GameRequest request = Host.server.lastRequest(name);
        if (request == null) {
            throw new AssertionError("the stand-in received no " + name);
        }
        return request.body();
    }

    static int count(String name) {
        // Counts every request of that name so far, for all users; tests compare it before and
        // after an action because the class shares one server.
        return Host.server.requests(name).size();
    }
}
