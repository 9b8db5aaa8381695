package com.draledex.game.room;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.more.MatchMorePresenter;
import com.draledex.game.page.main.match.newrecommend.RecommendPresenter;
import com.draledex.game.page.main.match.newrecommend.RecommendView;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The room tests' way in: a user who signed in earlier (the record the app's login keeps in
 * InfoDao) starts the app to the main screen; a room is entered as the feed does it (room_enter,
 * then base_gift_list through the feed's presenter) and its watch screen started with the feed's
 * choice of screen.
 */
final class Room {

    /** The signed-in user of the stand-in's data (users: user-token-20001). */
    static final String TOKEN = "user-token-20001";

    private Room() {
    }

    static MainFragmentActivity signedIn() {
        MyUserInfo user = new Gson().fromJson(Host.server().users().get(TOKEN), MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(user);
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /** The room of room_user_id as room_enter answers it, after its gift list arrived. */
    static LiveModelW enter(String roomUserId) {
        final Object[] answers = new Object[2];
        RecommendPresenter presenter = new RecommendPresenter(new Feed() {
            @Override
            public void onResult(Object data, String tag) {
                answers[tag.equals("room_enter") ? 0 : 1] = data;
            }
        });
        presenter.request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{roomUserId}), "room_enter");
        until(() -> answers[0] != null, 3000);
        presenter.request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{roomUserId}), "base_gift_list");
        until(() -> answers[1] != null, 3000);
        return (LiveModelW) answers[0];
    }

    /** Opens the room's watch screen as the feed chooses it, and lets it load. */
    static Activity watch(Activity from, String roomUserId) {
        return watchKept(from, roomUserId).get();
    }

    /** As watch, keeping the screen's controller (to close it as Android would). */
    static ActivityController<? extends Activity> watchKept(Activity from, String roomUserId) {
        LiveModelW room = enter(roomUserId);
        if (room.live_type.equals("MATCH")) {
            WatchMatchHActivity.start(from, room);
        } else if (room.scren_type.equals("Y")) {
            WatchNormalVActivity.start(from, room);
        } else if (room.bt_status.equals("TO_PEOPLE")) {
            WatchHVsLiveActivity.start(from, room);
        } else {
            WatchNormalHActivity.start(from, room);
        }
        ActivityController<? extends Activity> screen = open(from);
        Host.run(1000);
        return screen;
    }

    /** Starts the activity the given one asked for, as Android would, keeping its controller. */
    static ActivityController<? extends Activity> open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The summon rooms as the more lists' presenter gets them (live_summon_list_enhence). */
    static ArrayList<GameRoomMode> summonList() {
        final Object[] rooms = new Object[1];
        MatchMorePresenter presenter = new MatchMorePresenter(new More() {
            @Override
            public void showResult(Object result, String action) {
                rooms[0] = result;
            }
        }, "LIVE");
        presenter.request(AppUtils.buildEmptyJsonBody(), "live_summon_list_enhence");
        until(() -> rooms[0] != null, 3000);
        return (ArrayList<GameRoomMode>) rooms[0];
    }

    /** The popup window the screen showed last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the app (50 ms steps) until the condition holds, at most ms; whether it holds. */
    static boolean until(java.util.concurrent.Callable<Boolean> condition, long ms) {
        try {
            for (long t = 0; t < ms && !condition.call(); t += 50) {
                Thread.sleep(20);
                Host.run(50);
            }
            return condition.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts under root, in order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The device turns to landscape; the screen handles the change itself (configChanges). */
    static void turnToLandscape(Activity screen) {
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        Host.run(300);
    }

    /** The signed-in user's wallet on the stand-in (ShopArea's: vcoin, beans, vcard). */
    static JsonObject wallet() {
        return Host.server.store("wallets").getAsJsonObject(TOKEN);
    }

    /** Whether the signed-in user follows the user on the stand-in (store "follows", token -> ids). */
    static boolean follows(String userId) {
        com.google.gson.JsonArray mine = Host.server.store("follows").getAsJsonArray(TOKEN);
        return mine != null && mine.contains(new com.google.gson.JsonPrimitive(userId));
    }

    /** The host of the room has the guess of the room data open (again), with no bets yet. */
    static void openGuess(String roomUserId) {
        Host.server.store("guesses").add(roomUserId, Host.server.section("open_guesses").get("10001").deepCopy());
        Host.server.store("guess_bets").remove(TOKEN);
    }

    /** The streamer's own device sends a request to the game server (e.g. settling a guess). */
    static void streamerSends(String messageName, JsonObject body) {
        try {
            URL url = new URL(Host.server.baseUrl() + "/gameapi/appreq?message_name=" + messageName
                    + "&user_token=host-token-10001");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(messageName + " answered HTTP " + connection.getResponseCode());
            }
            connection.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The summons a room of live_summon_list_enhence has on the stand-in. */
    static int summonCount(String roomId) {
        for (com.google.gson.JsonElement room : Host.server.data("live_summon_list_enhence").getAsJsonObject().getAsJsonArray("list")) {
            if (room.getAsJsonObject().get("id").getAsString().equals(roomId)) {
                return room.getAsJsonObject().get("current_summon").getAsInt();
            }
        }
        throw new IllegalArgumentException(roomId);
    }

    /** The live player (stand-in) a screen plays with, kept in its field of that name. */
    static com.tencent.rtmp.TXLivePlayer player(Activity screen, String field) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (com.tencent.rtmp.TXLivePlayer) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user drags the seek bar to the given position (s) and lets go. */
    static void seek(android.widget.SeekBar bar, int position) {
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(position);
        listener.onStopTrackingTouch(bar);
    }

    /** The first view of the given class under root, depth first. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static class More implements DataView {
        @Override public void showMessage(String msg) { }
        @Override public void showList(List result) { }
        @Override public void showResult(Object result, String action) { }
        @Override public void showErrorResponse(ErrResponseEntity entity) { }
        @Override public void showNetworkError() { }
        @Override public void showEmptyMessage(String msg) { }
        @Override public void appendData(List data) { }
        @Override public void showErrorMessage(String msg) { }
        @Override public void setData(List data) { }
        @Override public void hideLoading() { }
        @Override public void setNoMore() { }
        @Override public void onLoadFailed() { }
    }

    private static class Feed implements RecommendView {
        @Override public void onError(ErrResponseEntity errResponse) { }
        @Override public void showRecommend(Object data) { }
        @Override public void onResult(Object data, String tag) { }
        @Override public void onRefreshData(Object data) { }
        @Override public void onLoadMoreData(Object data) { }
        @Override public void showNetworkError() { }
        @Override public void showEmptyMessage(String msg) { }
        @Override public void appendData(List data) { }
        @Override public void showErrorMessage(String msg) { }
        @Override public void setData(List data) { }
        @Override public void hideLoading() { }
        @Override public void setNoMore() { }
        @Override public void onLoadFailed() { }
    }
}
