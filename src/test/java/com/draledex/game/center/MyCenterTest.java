/*
 * Exercises the Mine tab and the screens it opens: the profile and narrator status switch, profile
 * edits, the paged follow list, settings with logout, cache clearing and the guest view. Tests set
 * up state on the signed-in user's server record or stores before Me.mineTab starts the app. They
 * then assert on the screen and on what the server or InfoDao received. Shared server sections a
 * test changes are restored in finally blocks, and tests ending on the login screen reset
 * LoginActivity.loginFlag.
 */
package com.draledex.game.center;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.mycenter.attention.AttentionActivity;
import com.draledex.game.page.mycenter.changedetails.ChangeDetailsActivity;
import com.draledex.game.page.mycenter.edituserinfo.EditUserInfoActivity;
import com.draledex.game.page.mycenter.feedback.FeedBackActivity;
import com.draledex.game.page.mycenter.setting.SettingActivity;
import com.draledex.game.page.mycenter.wxinnumber.WxNumberActivity;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.user.InfoDao;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Mine tab, editing the profile, the follow list, downloads and settings. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Rule
    public final Me.KeptUser user = new Me.KeptUser();

    @Test
    public void mineTabShowsTheProfileAndSwitchesTheNarratorStatus() {
        JsonObject me = Me.record();
        // Set on the server record before the app starts, so the tab loads them; KeptUser puts the
        // old values back after the test.
        me.addProperty("fight_live_status", "1");
        me.addProperty("on_line_status", "Y");
        me.addProperty("user_signature", "今天也要上分");
        me.addProperty("user_name", "示例玩家");
        MainFragmentActivity main = Me.mineTab();
        String screen = Host.describe(main);
        assertTrue(screen, screen.contains("示例玩家") && screen.contains("今天也要上分"));

        Host.tap(main, R.id.my_narrate_bg);
        // Online status Y switches to N: the request's type is N, and the locally stored user in
        // InfoDao follows it.
        assertEquals("N", Host.server.lastRequest("narrate_switchover_status").bodyString("type"));
        assertEquals("切换状态成功", Host.toast());
        assertEquals("N", InfoDao.getInstance(main).query().on_line_status);

        AttentionActivity follows = Host.open(main, R.id.first_img_gz, AttentionActivity.class);
        assertNotNull(follows);
    }

    @Test
    public void editingTheProfileChangesWhatTheMineTabShows() {
        MainFragmentActivity main = Me.mineTab();
        ChangeDetailsActivity details = Host.open(main, R.id.iv_my_head, ChangeDetailsActivity.class);

        Host.tap(details, R.id.ll_edit_sex);
        // Choosing 女 shows it on screen and stores user_sex as "0" on the server record.
        Host.dialogButton("女");
        assertEquals("女", Host.textOf(details, R.id.tv_edit_sex));
        assertEquals("0", Me.record().get("user_sex").getAsString());

        EditUserInfoActivity sign = Host.open(details, R.id.ll_edit_qianming, EditUserInfoActivity.class);
        ((EditText) sign.findViewById(R.id.name)).setText("新的签名");
        Host.tap(sign, R.id.btn_setting_submit);
        // Submitting finishes the edit screen; returnTo then restarts the main screen so it shows
        // the new signature.
        assertTrue(sign.isFinishing());

        Me.returnTo(main);
        String screen = Host.describe(main);
        assertTrue(screen, screen.contains("新的签名"));
    }

    @Test
    public void followListShowsTheFollowedUsersAndOpensTheirHomepage() {
        JsonArray follows = new JsonArray();
        follows.add("10001");
        Host.server.store("follows").add(Me.TOKEN, follows);
        MainFragmentActivity main = Me.mineTab();
        AttentionActivity list = Host.open(main, R.id.first_img_gz, AttentionActivity.class);
        String screen = Host.describe(list);
        assertTrue(screen, screen.contains("阿狸主播") && screen.contains("每晚八点不见不散"));

        ViewGroup rows = (ViewGroup) list.findViewById(R.id.recycleView);
        HomePageActivity page = Host.open(list, Host.row(rows, "阿狸主播"), HomePageActivity.class);
        // The homepage is told which user to show through the user_id extra.
        assertEquals("10001", page.getIntent().getStringExtra("user_id"));
    }

    @Test
    public void followListStopsAskingForPagesAfterItsShortLastPage() {
        JsonObject people = Host.server.section("people");
        JsonArray follows = new JsonArray();
        // Adds 13 followed people whose ids are 2100 followed by i, so i = 1 gives 21001 and i =
        // 13 gives 210013.
        for (int i = 1; i <= 13; i++) {
            JsonObject person = new JsonObject();
            person.addProperty("user_id", "2100" + i);
            person.addProperty("user_nick", "关注的人" + i);
            people.add("2100" + i, person);
            follows.add("2100" + i);
        }
        Host.server.store("follows").add(Me.TOKEN, follows);
        try {
            MainFragmentActivity main = Me.mineTab();
            AttentionActivity list = Host.open(main, R.id.first_img_gz, AttentionActivity.class);
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleView);
            scrollToEnd(rows);
            // Scrolling to the end asks for page 2, and that page carries the last person.
            assertEquals("2", Host.server.lastRequest("user_list_enhance").bodyString("page_no"));
            assertNotNull(Host.row(rows, "关注的人13"));

            // Page 2 is short, so the list must treat it as the last: a second scroll to the end
            // sends no further user_list_enhance request.
            int asked = Host.server.requests("user_list_enhance").size();
            scrollToEnd(rows);
            assertEquals(asked, Host.server.requests("user_list_enhance").size());
        } finally {
            // Removes the added people even if an assertion fails, since the people section is
            // shared by all tests.
            for (int i = 1; i <= 13; i++) {
                people.remove("2100" + i);
            }
        }
    }

    /** The user scrolls the list to its end and swipes on up (the list asks for the next page there). */
    private static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last item first, so the swipe happens at the list's end, where the next
        // page is requested.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.run(300);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The swipe starts 10 px above the bottom and moves up 10 px in each of 10 events 16 ms
        // apart, then lifts 100 px higher at t + 200 ms; with height 800 it runs from y 790 to
        // 690.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - 10 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
        // Leaves time for the page request and its rows to arrive.
        Host.run(1500);
    }

    @Test
    public void settingsOpenTheirPagesAndLogoutGoesToLogin() {
        MainFragmentActivity main = Me.mineTab();
        SettingActivity settings = Host.open(main, R.id.first_img_sz, SettingActivity.class);
        WxNumberActivity wx = Host.open(settings, R.id.ll_wx, WxNumberActivity.class);
        assertNotNull(Host.describe(wx), Host.text(wx, "微信"));
        ArrayList<View> code = new ArrayList<>();
        // The image is found by its content description and must be shown, laid out with a
        // non-zero size and carry a drawable.
        wx.getWindow().getDecorView().findViewsWithText(code, "二维码", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ImageView image = (ImageView) code.get(0);
        assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0 && image.getDrawable() != null);
        FeedBackActivity feedback = Host.open(settings, R.id.ll_feedback, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望多些比赛");
        Host.tap(feedback, R.id.tv_action);
        assertEquals("感谢您的宝贵意见！", Host.toast());

        // Logout asks for confirmation, then opens the login screen and clears the stored user.
        Host.tap(settings, R.id.btn_setting_submit);
        Host.dialogButton("确定");
        Activity login = Host.follow(settings);
        Host.run(500);
        assertTrue(login instanceof LoginActivity);
        assertNull(InfoDao.getInstance(main).query());
        // the user does not sign in here; the next test's start is a new process, without the flag
        LoginActivity.loginFlag = false;
    }

    @Test
    public void clearCacheEmptiesTheImageCacheFolder() throws Exception {
        MainFragmentActivity main = Me.mineTab();
        // Writes 64 × 1024 = 65536 bytes under one key into Fresco's main disk cache, so settings
        // shows 64.0KB.
        final byte[] image = new byte[64 * 1024];
        Fresco.getImagePipelineFactory().getMainFileCache().insert(new SimpleCacheKey("http://img.prod.example/head/10001.png"),
                new WriterCallback() {
                    @Override
                    public void write(OutputStream os) throws IOException {
                        os.write(image);
                    }
                });
        SettingActivity settings = Host.open(main, R.id.first_img_sz, SettingActivity.class);
        assertEquals("64.0KB", Host.textOf(settings, R.id.tv_setting_catch));

        Host.tap(settings, R.id.ll_setting_clear);
        Host.dialogButton("确定");
        Host.run(2000);
        // After clearing, no regular files remain anywhere under image_cache, and a reopened
        // settings screen shows 0.00B.
        assertEquals(0, files(new File(main.getCacheDir(), "image_cache")));
        SettingActivity again = Host.open(main, R.id.first_img_sz, SettingActivity.class);
        assertEquals("0.00B", Host.textOf(again, R.id.tv_setting_catch));
    }

    private static int files(File dir) {
        // Counts regular files in dir and all its subfolders; a missing folder makes listFiles
        // return null and counts as 0.
        int n = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                n += child.isDirectory() ? files(child) : 1;
            }
        }
        return n;
    }

    @Test
    public void aGuestSeesNoMemberEntriesAndIsAskedToLogIn() {
        // Deleting the stored user before start makes the app run as a guest.
        InfoDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).deleteAll();
        MainFragmentActivity main = (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
        Host.tap(main, R.id.rl_mine);
        assertEquals(android.view.View.GONE, main.findViewById(R.id.ic_matching_play).getVisibility());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.first_img_video).getVisibility());

        Host.tap(main, R.id.first_img_gz);
        // A guest's tap on the follow list starts nothing; a dialog asks them to log in, and
        // confirming it opens LoginActivity.
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        Host.dialogButton("确定");
        assertTrue(Host.follow(main) instanceof LoginActivity);
        LoginActivity.loginFlag = false;
    }
}
