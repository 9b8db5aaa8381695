package com.draledex.game.match;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.gameserver.MatchArea;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The match tests' helpers: signing in as a user of the stand-in the way the app's login keeps it
 * (InfoDao), the program's start, entering a waiting room, the latest popup, texts and results.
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

    private Matches() {
    }

    static MyUserInfo signIn(String token) {
        MyUserInfo info = new Gson().fromJson(Host.server.users().get(token), MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(info);
        return info;
    }

    /** The program's start as that user, to the main screen (signed in to the IM relay too). */
    static MainFragmentActivity start(String token) {
        signIn(token);
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        settle();
        return main;
    }

    /** Opens the waiting room of that owner as the feed does with the chat_room_enter answer. */
    static WaitingRoomActivity enterRoom(Activity from, String ownerId) {
        ChatRoomModel model = new Gson().fromJson(MatchArea.chatRoom(Host.server, ownerId), ChatRoomModel.class);
        WaitingRoomActivity.start(from, model);
        WaitingRoomActivity room = (WaitingRoomActivity) Host.follow(from);
        settle();
        return room;
    }

    /**
     * Runs the app until its requests settle: at least 500 ms of app time, then until no new
     * request reached the stand-in for 100 ms (with real time for the network threads).
     */
    static void settle() {
        int seen = -1;
        for (int i = 0; i < 100; i++) {
            Host.run(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int now = Host.server.requests().size();
            if (i >= 5 && now == seen) {
                Host.run(100);
                return;
            }
            seen = now;
        }
    }

    /** Runs the app until the condition holds (at most about ten seconds); fails otherwise. */
    static void until(String what, java.util.concurrent.Callable<Boolean> condition) {
        for (int i = 0; i < 300; i++) {
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(30);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Host.run(100);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** Runs the app until its loading dialog (the latest dialog) is gone, as after an upload. */
    static void untilLoaded(String what) {
        until(what, () -> {
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return loading == null || !loading.isShowing();
        });
        settle();
    }

    /** Clicks the view and starts the screen the click asked for. */
    static <T extends Activity> T open(Activity from, View control, Class<T> cls) {
        control.performClick();
        settle();
        Activity next = Host.follow(from);
        settle();
        return cls.cast(next);
    }

    /** The finished screen's result goes back to the screen that started it for a result. */
    static void answer(Activity caller, Activity finished) {
        Intent started = finished.getIntent();
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /**
     * Another device's request: the user of that token sends message name with that body to the
     * stand-in (the app's common parameters are not needed by it). Answers the reply's text.
     */
    static String asUser(String token, String name, String jsonBody) {
        try {
            URL url = new URL(Host.server.baseUrl() + "/gameapi/appreq?message_name=" + name + "&user_token=" + token);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = http.getOutputStream();
            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = http.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** The text of the view with that id under root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view whose text is the given one, or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
