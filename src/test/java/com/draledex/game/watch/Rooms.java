/*
 * Helpers the watch tests share: main starts a freshly installed app on the main screen, signIn
 * signs a user in and logs them into IM, and the rest act as another viewer, read chat rows, or
 * tap and wait for the server. The watch screens are then started with the room model from
 * Host.enterRoom, or opened from the feed by a row's title. tap ties a tap to the request it must
 * send, so later checks see the server's answer.
 */
package com.draledex.game.watch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.im2.TimAccount;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The watch tests' way into a room, as the feed does it: the app starts (guest account, IM
 * login) to the main screen, then Host.enterRoom gives the LiveModelW the watch screens are
 * started with; and the IM service's part.
 */
final class Rooms {

    /**
     * Only static helpers; never created.
     */
    private Rooms() {
    }

    static MainFragmentActivity main() {
        // Each test starts from a fresh install, so no sign-in or cache from an earlier test
        // carries over.
        Host.freshInstall();
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /** The user taps the row of the main screen's feed that shows the title; the screen it opens, loaded. */
    static Activity fromFeed(MainFragmentActivity main, String title) {
        // Finds the row by its title in the recommend fragment's list, taps that text, and returns
        // the screen it started.
        RecyclerView feed = (RecyclerView) Host.fragment(main, RecommendFragmentNew.class).getView().findViewById(R.id.recycleView);
        Host.tapText(Host.row(feed, title), title);
        return Host.follow(main, Activity.class);
    }

    /**
     * The user of the stand-in's data with that token signs in the way the app's login does
     * (LoginPresenter / LoginActivity.onLoginSuccess): Host.signIn, then IM login with its cloud
     * id and sign.
     */
    static MyUserInfo signIn(String token) {
        MyUserInfo info = Host.signIn(token);
        // The login callbacks ignore the outcome; 200 ms of looper time lets the login finish
        // before the caller goes on.
        TimAccount.login(info.cloud_user_id, info.user_sign, new TIMCallBack() {
            @Override public void onError(int code, String desc) { }
            @Override public void onSuccess() { }
        });
        Host.run(200);
        return info;
    }

    /** Another viewer (sender, with a nick) writes text into a room's IM group; false if not joined. */
    static boolean groupText(String groupId, String sender, String nick, String text) {
        // Sets the sender's nick and a custom profile field before sending, so the screen shows
        // the nick with the text.
        TIMManager.getInstance().setUserProfile(sender, nick, Collections.singletonMap(
                "Tag_Profile_Custom_LvViewer", "5".getBytes(StandardCharsets.UTF_8)));
        return Host.groupText(groupId, sender, text);
    }

    /** The text rows a chat list holds (its adapter's rows, drawn or not). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter with no reused view, so rows not on screen count
            // too; a row's texts are joined with spaces.
            rows.add(String.join(" ", Host.texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The user taps the view; the app runs until the stand-in received the request of that name it sends, and its answer arrived. */
    static void tap(View view, String messageName) {
        // Counts the requests first, so an earlier request of the same name does not end the wait.
        int before = Host.server.requests(messageName).size();
        Host.tap(view);
        Host.await(() -> Host.server.requests(messageName).size() > before);
        // Settling after the request lets the server's answer be handled before the caller checks.
        Host.settle();
    }
}
