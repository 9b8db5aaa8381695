/*
 * Supplies the shared steps the stream tests combine. openAppSignedIn gives a signed-in main
 * screen, and tapPlay or openForm reaches the creation form. pick and create work that form, and
 * goLive chains them all into a streamer screen. The steps wait on the shared server's recorded
 * requests or on new toasts rather than on fixed time alone, so they depend on Host.server keeping
 * every request. overlay finds a floating window by reading the screen's own fields and matching
 * them against the windows now shown.
 */
package com.draledex.game.stream;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stream tests' helpers: the streamers of the stream area's data (stream-data.json), the way
 * a streamer reaches room creation (a user who signed in earlier opens the app, Mine tab, play
 * button), the choices on the creation form and the floating windows a streamer screen adds.
 */
final class Streamers {
    /** able_show 1: regular rooms; owns ticket t3001. */
    static final String STREAMER = "stream-token-30001";
    /** fight_live_status 1 with fights 501 and 502 assigned: competition rooms. */
    static final String NARRATOR = "stream-token-30002";
    /** A cover uploaded on an earlier visit; the form reuses it (pref live_img / live_match_img). */
    static final String EARLIER_COVER = "http://img.prod.example/cover/earlier.jpg";

    /**
     * Only static helpers; no instances.
     */
    private Streamers() {
    }

    /** The server's record of the user, live (rights can be changed on it). */
    static JsonObject user(String token) {
        // Returns the server's own record; edits to it change the server's answers until a test
        // restores them.
        return Host.server.users().get(token);
    }

    /** A fresh install where the user signed in as the login does, opened to its main screen. */
    static MainFragmentActivity openAppSignedIn(String token) {
        // A fresh install clears what an earlier test left behind, such as kept covers, before
        // signing in.
        Host.freshInstall();
        Host.signIn(token);
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /** Opens the Mine tab and taps its play button; the screen the app then starts (or null). */
    static Activity tapPlay(MainFragmentActivity main) {
        Host.tap(main, R.id.rl_mine);
        // Waits until the user details request has been made and the play button exists in the
        // Mine tab.
        Host.await(() -> Host.server.lastRequest("user_details_enhance") != null && main.findViewById(R.id.ic_matching_play) != null);
        Host.run(500);
        // The tap leads to a new vip_ticket_live_info_list request, so the count before the tap
        // lets the wait spot it.
        int asked = Host.server.requests("vip_ticket_live_info_list").size();
        Host.tap(main, R.id.ic_matching_play);
        Host.await(() -> Host.server.requests("vip_ticket_live_info_list").size() > asked);
        Host.run(1000);
        return Host.follow(main);
    }

    /** As tapPlay, with the cover of an earlier visit kept by the app. */
    static Activity openForm(MainFragmentActivity main) {
        // commit writes synchronously, so the form reads both covers as soon as it opens.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("live_img", EARLIER_COVER).putString("live_match_img", EARLIER_COVER).commit();
        return tapPlay(main);
    }

    /** The user has allowed drawing over other apps (what Settings.canDrawOverlays reads). */
    static void allowOverlays() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Taps the anchor, then row `row` of the list popup it shows. */
    static void pick(Activity screen, int anchorId, int row) {
        Host.tap(screen, anchorId);
        Host.run(200);
        ListView list = (ListView) Host.popup().getContentView().findViewById(R.id.lv_ppwindow);
        // getChildAt indexes visible children only, so the first visible position is subtracted:
        // row 1 with position 0 visible is child 1.
        Host.tap(list.getChildAt(row - list.getFirstVisiblePosition()));
        Host.run(300);
    }

    /** Taps create, grants the camera and microphone it asks for, lets room_create answer (a toast either way). */
    static void create(Activity form) {
        // Counting toasts before the tap lets the wait end on a new one, whether it reports
        // success or a refusal.
        int toasts = ShadowToast.shownToastCount();
        Host.tap(form, R.id.btn_play_submit);
        Host.run(200);
        // Grants the camera and microphone permissions the submit asks for; the request to the
        // server follows.
        Host.grantAsked(form);
        Host.await(() -> ShadowToast.shownToastCount() > toasts); // 创建成功, or the server's refusal
        Host.run(200);
    }

    /** From the main screen to a streamer screen: form, title, first game, the given choices, create. */
    static Activity goLive(MainFragmentActivity main, int... choiceIds) {
        allowOverlays();
        Activity form = openForm(main);
        Host.type(form, R.id.et_play_nick, "今晚冲分");
        pick(form, R.id.singnupactivity, 1);
        // Choices are tapped after the game pick and in the order given, so pc_layout then
        // h_layout selects PC landscape.
        for (int id : choiceIds) {
            Host.tap(form, id);
        }
        create(form);
        Activity screen = Host.followKept(form).get();
        // Gives the new screen time to add its floating windows before callers look for them.
        Host.run(1500);
        return screen;
    }

    /** The last start of that service the app asked for (null if none). */
    static Intent startedService(Activity screen, Class<?> service) {
        Intent found = null;
        // Drains the queue of started services and keeps the last match, so a second call finds
        // none of these again.
        for (Intent next = shadowOf(screen).getNextStartedService(); next != null; next = shadowOf(screen).getNextStartedService()) {
            // Implicit intents carry no component and are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** The floating window of that class the screen keeps, if it is shown now; else null. */
    static <T extends View> T overlay(Activity screen, Class<T> cls) {
        List<View> shown = Host.windows(View.class);
        // Only fields declared by the screen's own class are searched, not inherited ones.
        for (java.lang.reflect.Field field : screen.getClass().getDeclaredFields()) {
            if (cls.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    Object view = field.get(screen);
                    // The field must also hold a window that is shown now; a kept but dismissed
                    // view gives null.
                    if (view != null && shown.contains(view)) {
                        return cls.cast(view);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
