/*
 * Shared helpers for the center tests. TOKEN keys the signed-in user's record in the server's
 * users map, and KeptUser snapshots that record before each test and restores it after, so tests
 * can edit it freely. The other helpers act as the user would: mineTab signs in and opens the Mine
 * tab, returnTo replays an activity's pause-to-resume lifecycle, and answerLatest and pickInPopup
 * answer pending result requests and popups.
 */
package com.draledex.game.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.google.gson.JsonObject;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The center tests' helpers: the signed-in user as the app keeps it after a login (InfoDao), the
 * program's start to the Mine tab, coming back to screens and answering their requests for results.
 */
final class Me {

    /**
     * The token every center test signs in with; the users map and the follows store are keyed by
     * it.
     */
    static final String TOKEN = "user-token-20001";

    private Me() {
    }

    /** Keeps the user's record as the stand-in has it for a test, and puts it back after it. */
    static final class KeptUser extends org.junit.rules.ExternalResource {
        private JsonObject saved;

        @Override
        protected void before() {
            // Deep-copied, so edits to the live record during the test leave the snapshot
            // unchanged.
            saved = record().deepCopy();
        }

        @Override
        protected void after() {
            JsonObject user = record();
            // Keys are copied into a list first, because removing entries while iterating the key
            // set itself would throw ConcurrentModificationException; the record is then emptied
            // and refilled in place.
            for (String key : new java.util.ArrayList<>(user.keySet())) {
                user.remove(key);
            }
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : saved.entrySet()) {
                // Each value is deep-copied again, so the restored record shares no elements with
                // the snapshot.
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** The stand-in's record of the signed-in user. */
    static JsonObject record() {
        return Host.server.users().get(TOKEN);
    }

    /** The program's start as the signed-in user, to the main screen's Mine tab. */
    static MainFragmentActivity mineTab() {
        // Sign-in must come before the app starts, so the main screen loads as this user.
        Host.signIn(TOKEN);
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        Host.tap(main, R.id.rl_mine);
        return main;
    }

    /** The user comes back to the screen (it stops and restarts, as under a finished one). */
    static void returnTo(Activity screen) {
        // Calls Activity's internal lifecycle methods by reflection in the platform's order
        // (pause, stop, restart, resume) with their flag and reason arguments, then gives the
        // resumed screen 1000 ms to reload.
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performStop",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop"));
        ReflectionHelpers.callInstanceMethod(screen, "performRestart", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "resume"));
        Host.run(1000);
    }

    /** A picture file on the device's storage, as a gallery would hand it over (a file Uri). */
    static android.net.Uri pictureFile(String name, int width, int height) throws java.io.IOException {
        java.io.File dcim = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        return android.net.Uri.fromFile(Host.pictureFile(new java.io.File(dcim, name), width, height));
    }

    /** The gallery (or another app) answers the screen's latest request for a result. */
    static void answerLatest(Activity screen, int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Fails with a clear message when no result request is pending, instead of a
        // NullPointerException on the next line.
        if (asked == null) {
            throw new AssertionError("the screen asked for no result");
        }
        shadowOf(screen).receiveResult(asked.intent, resultCode, data);
        Host.run(500);
    }

    /** The user taps the item showing the text in the list of the latest shown popup window. */
    static void pickInPopup(int listId, String item) {
        android.widget.ListView list = (android.widget.ListView) Host.popup().getContentView().findViewById(listId);
        View row = Host.row(list, item);
        // Puts the popup's texts in the failure message, so the missing item is easy to spot.
        if (row == null) {
            throw new AssertionError("no " + item + " in the popup: " + Host.texts(list));
        }
        Host.tap(row);
    }
}
