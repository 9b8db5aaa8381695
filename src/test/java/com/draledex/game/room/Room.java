/*
 * Helpers shared by the room tests. Each one starts from a signed-in user on the main screen,
 * opens a room or video screen the way the app does, and then runs the looper. watchKept makes the
 * same choice of watch screen as the feed, based on the room data. The other helpers read or reset
 * stores on the shared test server (follows, guesses, bets, summon counts) so tests can set up and
 * check server-side state. Because the server is shared, callers clear the stores they depend on
 * before acting.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.more.MatchMorePresenter;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.utils.AppUtils;
import com.google.gson.JsonObject;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The room tests' way in: a user who signed in earlier (the record the app's login keeps in
 * InfoDao) starts the app to the main screen; a room is entered as the feed does it
 * (Host.enterRoom) and its watch screen started with the feed's choice of screen.
 */
final class Room {

    /** The signed-in user of the stand-in's data (users: user-token-20001). */
    static final String TOKEN = "user-token-20001";

    /**
     * No instances are made; every helper is static.
     */
    private Room() {
    }

    static MainFragmentActivity signedIn() {
        // The user record is written before startApp, so the app comes up already signed in.
        Host.signIn(TOKEN);
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /**
     * The signed-in user, in a new process (no earlier test's IM session), taps the feed's row of
     * that title; its watch screen starts (kept) and loads.
     */
    static <T extends Activity> ActivityController<T> fromFeed(String title, Class<T> cls) {
        // Starts from a fresh install so no IM session from an earlier test carries over.
        Host.freshInstall();
        MainFragmentActivity main = signedIn();
        RecyclerView feed = (RecyclerView) Host.fragment(main, RecommendFragmentNew.class).getView().findViewById(R.id.recycleView);
        Host.tapText(Host.row(feed, title), title);
        // Keeping the controller lets the caller drive the screen's lifecycle later; settle lets
        // its loading finish first.
        ActivityController<? extends Activity> screen = Host.followKept(main);
        Host.settle();
        // An unchecked cast, so the caller's class must match the screen the feed row starts, or
        // the mismatch only shows when get() is used.
        return (ActivityController<T>) screen;
    }

    /** Opens the room's watch screen as the feed chooses it, and lets it load. */
    static Activity watch(Activity from, String roomUserId) {
        return watchKept(from, roomUserId).get();
    }

    /** As watch, keeping the screen's controller (to close it as Android would). */
    static ActivityController<? extends Activity> watchKept(Activity from, String roomUserId) {
        // Host.enterRoom returns the room data the feed would pass to the screen.
        LiveModelW room = Host.enterRoom(roomUserId);
        // The order of the checks matters. A MATCH room gets the match screen whatever its other
        // fields, then scren_type Y is checked, then bt_status TO_PEOPLE, and any other room gets
        // WatchNormalHActivity. Room 10001 ends up there, which HostCardTest relies on.
        if (room.live_type.equals("MATCH")) {
            WatchMatchHActivity.start(from, room);
        } else if (room.scren_type.equals("Y")) {
            WatchNormalVActivity.start(from, room);
        } else if (room.bt_status.equals("TO_PEOPLE")) {
            WatchHVsLiveActivity.start(from, room);
        } else {
            WatchNormalHActivity.start(from, room);
        }
        ActivityController<? extends Activity> screen = Host.followKept(from);
        // One second of looper time for the screen's loading requests.
        Host.run(1000);
        return screen;
    }

    /** The summon rooms as the more lists' presenter gets them (live_summon_list_enhence). */
    static ArrayList<GameRoomMode> summonList() {
        // A one-slot array lets the anonymous view pass the result out of the callback.
        final Object[] rooms = new Object[1];
        // More gives no-op DataView methods, and only showResult is overridden here to catch the
        // list.
        MatchMorePresenter presenter = new MatchMorePresenter(new More() {
            @Override
            public void showResult(Object result, String action) {
                rooms[0] = result;
            }
        }, "LIVE");
        // Sends an empty JSON body to the live_summon_list_enhence action.
        presenter.request(AppUtils.buildEmptyJsonBody(), "live_summon_list_enhence");
        // Waits until the presenter delivers its result on the looper.
        Host.await(() -> rooms[0] != null);
        return (ArrayList<GameRoomMode>) rooms[0];
    }

    /** The signed-in user's wallet on the stand-in (ShopArea's: vcoin, beans, vcard). */
    static JsonObject wallet() {
        return Host.wallet(TOKEN);
    }

    /** Whether the signed-in user follows the user on the stand-in (store "follows", token -> ids). */
    static boolean follows(String userId) {
        com.google.gson.JsonArray mine = Host.server.store("follows").getAsJsonArray(TOKEN);
        // A user with no entry in the store follows nobody. Ids are compared as JSON string
        // primitives, so they must match as strings.
        return mine != null && mine.contains(new com.google.gson.JsonPrimitive(userId));
    }

    /** The host of the room has the guess of the room data open (again), with no bets yet. */
    static void openGuess(String roomUserId) {
        // deepCopy keeps later edits to the guesses store from changing the open_guesses data
        // section.
        Host.server.store("guesses").add(roomUserId, Host.server.section("open_guesses").get("10001").deepCopy());
        // Removing the user's bets makes the guess start with none.
        Host.server.store("guess_bets").remove(TOKEN);
    }

    /** The summons a room of live_summon_list_enhence has on the stand-in. */
    static int summonCount(String roomId) {
        // Reads the list from the server's data for the summon list action; SummonVideoTest relies
        // on this count rising by one after a summon.
        for (com.google.gson.JsonElement room : Host.server.data("live_summon_list_enhence").getAsJsonObject().getAsJsonArray("list")) {
            if (room.getAsJsonObject().get("id").getAsString().equals(roomId)) {
                return room.getAsJsonObject().get("current_summon").getAsInt();
            }
        }
        // An unknown room id throws instead of returning a count.
        throw new IllegalArgumentException(roomId);
    }

    /** The user drags the seek bar to the given position (s) and lets go. */
    static void seek(android.widget.SeekBar bar, int position) {
        // The listener comes from Robolectric's shadow, since SeekBar offers no getter for it.
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // The progress is set between the start and stop callbacks, so the stop callback sees the
        // new position.
        bar.setProgress(position);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Extends Host.QuietView and leaves every DataView callback empty, so a presenter can be built
     * without a screen.
     */
    private static class More extends Host.QuietView implements DataView {
        @Override public void showMessage(String msg) { }
        @Override public void showList(List result) { }
        @Override public void showResult(Object result, String action) { }
        @Override public void showErrorResponse(ErrResponseEntity entity) { }
    }
}
