package com.draledex.game.watch;

import android.app.Activity;

import com.draledex.game.Host;
import com.draledex.game.base.BaseApplication;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.user.InfoDao;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendPresenter;
import com.draledex.game.page.main.match.newrecommend.RecommendView;
import com.draledex.game.utils.AppUtils;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The watch tests' way into a room, as the feed does it: the app starts (guest account, IM
 * login) to the main screen, then room_enter and base_gift_list go through the feed's presenter
 * and the room answered is the LiveModelW the watch screens are started with.
 */
final class Rooms {

    private Rooms() {
    }

    static MainFragmentActivity main() {
        // ButterKnife's click debouncer is static; a click at the end of an earlier test in this JVM
        // leaves it off (its re-enabling post dies with that test's looper). A new process has it on.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Likewise the IM relay and the user table (static singletons) still hold the earlier test's
        // state; a fresh start has no IM session and no signed-in user.
        TIMManager.getInstance().reset();
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /**
     * The user of the stand-in's data with that token signs in the way the app's login does
     * (LoginPresenter / LoginActivity.onLoginSuccess): kept in InfoDao, its token sent from now
     * on, IM login with its cloud id and sign.
     */
    static MyUserInfo signIn(String token) {
        MyUserInfo info = new Gson().fromJson(Host.server.users().get(token), MyUserInfo.class);
        InfoDao.getInstance(RuntimeEnvironment.getApplication()).save(info);
        BaseApplication.getInstance().updateToken(info.user_token);
        TimAccount.login2(info.cloud_user_id, info.user_sign, new TIMCallBack() {
            @Override public void onError(int code, String desc) { }
            @Override public void onSuccess() { }
        });
        Host.run(200);
        return info;
    }

    /** Another viewer (sender, with a nick) writes text into a room's IM group; false if not joined. */
    static boolean groupText(String groupId, String sender, String nick, String text) {
        TIMManager.getInstance().setUserProfile(sender, nick, Collections.singletonMap(
                "Tag_Profile_Custom_LvViewer", "5".getBytes(StandardCharsets.UTF_8)));
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        boolean delivered = TIMManager.getInstance().deliverGroupMessage(groupId, sender, msg);
        Host.run(300);
        return delivered;
    }

    /** The service posts a group system message (the JSON the app's CustomMessage reads). */
    static boolean groupSystem(String groupId, String json) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(groupId, json.getBytes(StandardCharsets.UTF_8)));
        boolean delivered = TIMManager.getInstance().deliverGroupMessage(groupId, "admin", msg);
        Host.run(300);
        return delivered;
    }

    /** A user sends the signed-in viewer a command (GroupChatManager.sendCommand's custom element). */
    static void command(String sender, int userAction, String actionParam) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"userAction\":" + userAction + ",\"actionParam\":\"" + actionParam + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().deliverC2CMessage(sender, msg);
        Host.run(300);
    }

    /**
     * Another user's client (the streamer's, say) sends a request to the stand-in, as the app's
     * network layer does; answers the envelope.
     */
    static JsonObject asUser(String token, String messageName, String... keysAndValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(Host.server.baseUrl()
                    + "/gameapi/appreq?message_name=" + messageName + "&user_token=" + token).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user turns the device; the screen handles the change itself (its manifest configChanges). */
    static void turnToLandscape(Activity screen) {
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        Host.run(300);
    }

    /** The visible texts under a view (as Host.describe collects them). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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

    /** The text rows a chat list holds (its adapter's rows, drawn or not). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The room of room_user_id as room_enter answers it, after its gift list arrived. */
    static LiveModelW enter(String roomUserId) {
        final Object[] room = new Object[1];
        RecommendPresenter presenter = new RecommendPresenter(new Feed() {
            @Override
            public void onResult(Object data, String tag) {
                if (tag.equals("room_enter")) {
                    room[0] = data;
                }
            }
        });
        presenter.request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{roomUserId}), "room_enter");
        until(() -> room[0] != null);
        int gifts = Host.server.requests("base_gift_list").size();
        presenter.request(AppUtils.buildJsonBodyFromArrays(new String[]{"room_user_id"}, new String[]{roomUserId}), "base_gift_list");
        until(() -> Host.server.requests("base_gift_list").size() > gifts);
        Host.run(300);
        return (LiveModelW) room[0];
    }

    /** Runs the app (its main looper, the network threads meanwhile) until the condition holds, 10 s at most. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Host.run(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The user taps the view; the app runs until the stand-in received the request of that name it sends, and its answer arrived. */
    static void tap(View view, String messageName) {
        int before = Host.server.requests(messageName).size();
        view.performClick();
        until(() -> Host.server.requests(messageName).size() > before);
        Host.run(300);
    }

    /** Starts the screen its starter asked for, as Android does, and lets it load. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Activity next = Host.follow(from);
        settle();
        return cls.cast(next);
    }

    /** Runs the app until the stand-in has received no new request for a while (the screen's requests answered). */
    static void settle() {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 3; i++) {
            int before = Host.server.requests().size();
            Host.run(200);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = Host.server.requests().size() == before ? quiet + 1 : 0;
        }
        Host.run(300);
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
