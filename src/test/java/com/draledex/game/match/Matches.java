/*
 * Gives the match tests shared user tokens, an app start already signed in as one of those users,
 * and a way into a waiting room built from the server's chat room data. It also waits until a
 * loading dialog has closed, so a test can continue after an upload.
 */
package com.draledex.game.match;

import android.app.Activity;

import com.draledex.game.Host;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.gameserver.MatchArea;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

/**
 * The match tests' helpers: the stand-in's users of the match area, the program's start as one of
 * them, entering a waiting room, the device's drawing and waiting out a loading dialog.
 */
final class Matches {

    /** The signed-in player (game-data.json). */
    static final String PLAYER = "user-token-20001";
    /** A judge (OB) with a chat room of their own (match-data.json). */
    static final String JUDGE = "user-token-31001";
    /** A user who plays in no tournament yet and creates them (match-data.json). */
    static final String CREATOR = "user-token-31009";
    /** A judge whose room plays a real-time (DYNAMIC) match. */
    static final String DYNAMIC_JUDGE = "user-token-31005";

    /**
     * The class has only static members and is never instantiated.
     */
    private Matches() {
    }

    /** The program's start as that user, to the main screen (signed in to the IM relay too). */
    static MainFragmentActivity start(String token) {
        // Signs in before starting the app, so the main screen opens already signed in; settle
        // then runs pending work before the activity is returned.
        Host.signIn(token);
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        Host.settle();
        return main;
    }

    /** Opens the waiting room of that owner as the feed does with the chat_room_enter answer. */
    static WaitingRoomActivity enterRoom(Activity from, String ownerId) {
        // Reads the owner's chat room JSON from Host.server, maps it onto ChatRoomModel with Gson
        // and starts the room with it. follow then returns the WaitingRoomActivity that was
        // started.
        ChatRoomModel model = new Gson().fromJson(MatchArea.chatRoom(Host.server, ownerId), ChatRoomModel.class);
        WaitingRoomActivity.start(from, model);
        return Host.follow(from, WaitingRoomActivity.class);
    }

    /** Runs the app until its loading dialog (the latest dialog) is gone, as after an upload. */
    static void untilLoaded(String what) {
        // The wait ends when there is no dialog at all or the latest one is no longer showing. If
        // Host.await gives up first, the test fails and the message names what it waited for.
        if (!Host.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())) {
            throw new AssertionError("waited in vain for " + what);
        }
        Host.settle();
    }
}
