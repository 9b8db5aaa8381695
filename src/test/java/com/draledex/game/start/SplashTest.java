/*
 * Robolectric tests of app start-up against a fake server that is started once per class and
 * shared. They cover a plain launch that makes a guest, logs it into IM and stores the game list;
 * a launch that passes through the permission prompt; a returning user's splash ad; a deep link
 * into a live room; and two failures that end on the login screen. Tests that edit server data or
 * handlers put them back in finally blocks, because every later test in the class sees the same
 * server.
 */
package com.draledex.game.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.splash.WelcomeActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.gameserver.Reply;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch from the manifest's launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void freshInstall() {
        Host.freshInstall();
    }

    @Test
    public void launchMakesAGuestLogsIntoImAndReachesTheMainScreen() {
        // Follows the screens from the launch until MainFragmentActivity or some other screen is
        // reached.
        Activity screen = Host.startApp(MainFragmentActivity.class, false);
        // Host.describe supplies the failure message, naming the screen that was reached instead.
        assertTrue(Host.describe(screen), screen instanceof MainFragmentActivity);
        MyUserInfo guest = GuestInfoDao.getInstance(screen).query();
        assertTrue(guest.user_token, guest.user_token.startsWith("guest-token-"));
        // The IM session has to belong to the stored guest's cloud id, which shows the login used
        // the guest just created.
        assertEquals(guest.cloud_user_id, TIMManager.getInstance().getLoginUser());
        // The game list was loaded with that same guest's token.
        assertEquals(guest.user_token, Host.server.lastRequest("base_game").userToken());
        // The list includes the hidden first entry that Steps.storedGames keeps.
        assertEquals(Arrays.asList("全部", "王者荣耀", "英雄联盟"), Steps.storedGames(screen));
    }

    /** The system's permission prompt pauses the splash; the user grants and the splash resumes. */
    @Test
    public void grantingThePermissionsAtThePromptMakesOneGuestAndOneLogin() {
        // Counts are taken first because the server is shared; the checks below compare
        // differences.
        int guests = Host.server.requests("login_visit").size();
        int loads = Host.server.requests("base_game").size();
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, Host.launcher()).setup();
        // Pausing stands for the system prompt covering the splash; the grant arrives while it is
        // paused, and the resume follows.
        splash.pause();
        Host.grantAsked(splash.get());
        splash.resume();
        Activity screen = Host.followUntil(splash.get(), MainFragmentActivity.class, false);
        assertTrue(Host.describe(screen), screen instanceof MainFragmentActivity);
        // Exactly one of each: resuming after the grant must not repeat the guest creation or the
        // game load.
        assertEquals(1, Host.server.requests("login_visit").size() - guests);
        assertEquals(1, Host.server.requests("base_game").size() - loads);
    }

    /** A returning user starts the app again: the splash, its ad shown. */
    private static WelcomeActivity splashWithAd() {
        // This first run creates the guest, so the splash launched next is a returning user's.
        Host.startApp(MainFragmentActivity.class, false);
        WelcomeActivity splash = Host.launch(WelcomeActivity.class, Host.launcher());
        View ad = splash.findViewById(R.id.splash_relativelayout);
        // On each poll, any videos in the splash's view tree are played, and polling stops once
        // the ad container is visible.
        Host.await(() -> {
            Host.playVideos(splash.getWindow().getDecorView());
            return ad.getVisibility() == View.VISIBLE;
        });
        return splash;
    }

    @Test
    public void returningUserSeesTheSplashAdAndSkipsItToTheMainScreen() {
        WelcomeActivity splash = splashWithAd();
        TextView skip = splash.findViewById(R.id.splash_shijian);
        // The skip label starts its countdown at 3.
        assertTrue(skip.getText().toString(), skip.getText().toString().contains("跳过( 3 )"));
        Host.tap(skip);
        assertTrue(Host.follow(splash) instanceof MainFragmentActivity);
    }

    @Test
    public void tappingTheSplashAdOpensItsPage() {
        WelcomeActivity splash = splashWithAd();
        Host.tap(splash, R.id.splash_guanggao);
        // The next started screen is read rather than followed, so its intent's target and extras
        // can be checked.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://web.prod.example/gameweb/banner/3", next.getStringExtra("url"));
    }

    @Test
    public void deepLinkToALiveRoomEntersItAfterTheStart() {
        Intent launch = Host.launcher().setData(Uri.parse("draledex://open?type=live&user_id=10001&user_name=x"));
        Activity main = Host.followUntil(Host.launch(WelcomeActivity.class, launch), MainFragmentActivity.class, false);
        // Entering the room happens after the main screen appears, so wait until main starts
        // another screen.
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The user_id from the link is sent as room_user_id when entering the room.
        assertEquals("10001", Host.server.lastRequest("room_enter").bodyString("room_user_id"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchNormalHActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedImLoginLeadsToTheLoginScreen() {
        // Edits the server's login_visit data object in place; an empty user_sign makes the IM
        // login fail.
        JsonObject guest = Host.server.data("login_visit").getAsJsonObject();
        String sig = guest.get("user_sign").getAsString();
        guest.addProperty("user_sign", "");
        try {
            Activity screen = Host.startApp(LoginActivity.class, false);
            assertTrue(Host.describe(screen), screen instanceof LoginActivity);
            assertTrue(ShadowToast.showedToast("登陆信息失效"));
        } finally {
            // The original signature is put back so later tests in the class log in normally.
            guest.addProperty("user_sign", sig);
        }
    }

    @Test
    public void thirdFailedBaseGameLeadsToTheLoginScreen() {
        int before = Host.server.requests("base_game").size();
        // Every base_game request now gets an error reply.
        Host.server.on("base_game", (request, server) -> Reply.error("-1", "服务器繁忙"));
        try {
            Activity screen = Host.startApp(LoginActivity.class, false);
            assertTrue(Host.describe(screen), screen instanceof LoginActivity);
            // Exactly three attempts: the app retries twice and gives up on the third failure,
            // showing the server's message.
            assertEquals(3, Host.server.requests("base_game").size() - before);
            assertTrue(ShadowToast.showedToast("服务器繁忙"));
        } finally {
            // Restores the handler that answers with the server's stored base_game entry.
            Host.server.on("base_game", (request, server) -> Reply.fromEntry(server.entry("base_game")));
        }
    }
}
