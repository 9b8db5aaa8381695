/*
 * Covers the main screen on a fresh install: first-run help, the version check that follows, tabs,
 * the narration page and its file field, double back to exit, the unsubmitted-result reminder, the
 * online timer and system notices. Server data a test changes (version_check, stores) is restored
 * in a finally block, so the class's shared server is left as found. Where Robolectric lacks a
 * part, the test supplies it, as with the WebView provider below.
 */
package com.draledex.game.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.HelpFragment;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.NarrateH5Fragment;
import com.draledex.game.page.main.match.MatchFragment;
import com.draledex.game.page.main.mine.MineFragment;
import com.draledex.game.page.main.shop.ShopFragment;
import com.draledex.game.page.mycenter.competition.MyCompetitionActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.widget.NoScrollViewPager;
import com.draledex.game.widget.UpdateDialog;
import com.draledex.gameserver.GameRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, first-run help, update, timers and notices. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void freshInstall() {
        // Fresh install every test, so the help pages show and no user is stored.
        Host.freshInstall();
    }

    private static MainFragmentActivity start() {
        return (MainFragmentActivity) Host.startApp(MainFragmentActivity.class, false);
    }

    /** The user swipes to the last help page and taps its enter button. */
    private static void leaveHelp(MainFragmentActivity main) {
        ViewPager help = main.findViewById(R.id.help_pager);
        // Jumps to the last page without animation; the enter button is taken from the fragment
        // whose help_position is 2, the last of three pages.
        help.setCurrentItem(help.getAdapter().getCount() - 1, false);
        Host.run(200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HelpFragment && f.getArguments().getInt("help_position") == 2) {
                Host.tap(f.getView().findViewById(R.id.enter));
            }
        }
        // the version_check answer: the update popup, or the toast of the latest version
        Host.await(() -> ShadowToast.showedToast("当前为最新版本")
                || (Host.popup() != null && Host.popup().isShowing()));
    }

    /** The server publishes this version; returns the version answered before. */
    private static JsonElement publish(String no, String force) {
        // Copied twice: before keeps the server's answer for the finally restore, while v is the
        // copy edited.
        JsonElement before = Host.server.data("version_check").deepCopy();
        JsonObject v = before.getAsJsonObject().deepCopy();
        JsonObject item = v.getAsJsonArray("versions").get(0).getAsJsonObject();
        item.addProperty("NO", no);
        // The intro holds a backslash followed by n; the update popup is expected to show a real
        // line break there.
        item.addProperty("intro", "1.新赛季\\n2.修复问题");
        // The path names the version, so the download request can be found by that name.
        item.addProperty("download_url", "gameapi/download/draledex-" + no + ".apk");
        v.addProperty("force_update", force);
        Host.server.setData("version_check", v);
        return before;
    }

    @Test
    public void firstRunShowsTheHelpPagesAndTheLastOneHidesThem() {
        MainFragmentActivity main = start();
        ViewPager help = main.findViewById(R.id.help_pager);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(3, help.getAdapter().getCount());
        int checks = Host.server.requests("version_check").size();
        leaveHelp(main);
        assertEquals(View.GONE, help.getVisibility());
        // Leaving help sends exactly one version_check.
        assertEquals(checks + 1, Host.server.requests("version_check").size());
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFourTabsShowTheirFragmentsInOrder() {
        MainFragmentActivity main = start();
        NoScrollViewPager pager = main.findViewById(R.id.view_pager);
        int[] tabs = {R.id.rl_game, R.id.rl_narrate, R.id.rl_battle, R.id.rl_mine};
        Class<?>[] pages = {MatchFragment.class, NarrateH5Fragment.class, ShopFragment.class, MineFragment.class};
        // Tabs go last to first, so every tap moves the pager off another page; starting at the
        // first tab would not move it. instantiateItem gives the page at that position.
        for (int i = tabs.length - 1; i >= 0; i--) {
            Host.tap(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            Object page = pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
        }
    }

    @Test
    public void narrateTabShowsTheNarrationPortal() {
        MainFragmentActivity main = start();
        Host.tap(main, R.id.rl_narrate);
        NoScrollViewPager pager = main.findViewById(R.id.view_pager);
        NarrateH5Fragment page = (NarrateH5Fragment) pager.getAdapter().instantiateItem(pager, 1);
        WebView web = page.getView().findViewById(R.id.wv_web_content);
        assertEquals(AppConfig.h5Url + "/index.html?channel_id=hydjapp", shadowOf(web).getLastLoadedUrl());

        // The user taps the page's file field (the WebView asks its client for a chooser, as it would
        // for the page) and picks a file in the chooser that opens.
        final Uri[][] picked = {null};
        // picked is a one-slot array so the lambda can store the answer the test reads later.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, new FileField());
        Uri file = Uri.parse("file:///sdcard/DCIM/me.jpg");
        // The chooser the app started for a result; its answer is sent back below.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The provider is set only around receiveResult, so parsing the result there reaches
        // systemWebView, then cleared so no later test sees it.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", systemWebView());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    /**
     * The device's WebView, which Robolectric lacks, in the one part used here: it reads a chooser's
     * answer as the picked file's Uri (none unless RESULT_OK with data).
     */
    private static WebViewFactoryProvider systemWebView() {
        ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        // Both are dynamic proxies; the provider answers getStatics with this statics object and
        // every other method with null.
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> "parseFileChooserResult".equals(method.getName())
                        && (int) args[0] == Activity.RESULT_OK && args[1] != null && ((Intent) args[1]).getData() != null
                        ? new Uri[]{((Intent) args[1]).getData()} : null);
        return (WebViewFactoryProvider) Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> "getStatics".equals(method.getName()) ? statics : null);
    }

    /** What the WebView hands its client for the page's file field. */
    private static final class FileField extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // The chooser intent opens any openable image, matching getAcceptTypes.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainFragmentActivity main = start();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The first back only warned; this second one finishes the screen and kills the process.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void newerVersionOffersTheUpdateWhichDownloadsFromTheServer() {
        // Version 2.50, not forced: force "0" keeps the dismiss button.
        JsonElement before = publish("2.50", "0");
        try {
            MainFragmentActivity main = start();
            leaveHelp(main);
            PopupWindow popup = Host.popup();
            assertTrue(popup.isShowing());
            assertTrue(Host.texts(popup.getContentView()).contains("1.新赛季\n2.修复问题"));
            assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.update_dismiss).getVisibility());

            Host.tap(popup.getContentView().findViewById(R.id.update_btn));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof UpdateDialog);
            // The download reaches 100% and then fails verification, so the flow stops at this
            // toast.
            Host.await(() -> ShadowToast.showedToast("安装包校验失败"));
            assertNotNull(Host.server.lastRequest("gameapi/download/draledex-2.50.apk"));
            // the downloaded file is no build signed as this app: the installer is not opened
            assertTrue(ShadowToast.showedToast("安装包校验失败"));
            assertTrue(Host.texts(progress.getWindow().getDecorView()).contains("100%"));
        } finally {
            Host.server.setData("version_check", before);
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Forced: no dismiss button, and a popup that does not take focus.
        JsonElement before = publish("2.50", "1");
        try {
            MainFragmentActivity main = start();
            leaveHelp(main);
            PopupWindow popup = Host.popup();
            assertTrue(popup.isShowing());
            assertEquals(View.GONE, popup.getContentView().findViewById(R.id.update_dismiss).getVisibility());
            assertFalse(popup.isFocusable());
        } finally {
            Host.server.setData("version_check", before);
        }
    }

    @Test
    public void pendingResultReminderOpensMyCompetitions() {
        JsonArray pending = JsonParser.parseString("[{\"activ_name\":\"周末杯\",\"fight_id\":\"31\","
                + "\"rival_id_A\":\"20001\",\"rival_id_B\":\"20002\",\"team_name_A\":\"A\","
                + "\"team_name_B\":\"B\",\"id\":\"31\"}]").getAsJsonArray();
        // Keyed by the token the phone login below receives, the same token LoginTest expects for
        // its first login.
        Host.server.store("unsubmitted_results").add("user-token-20001", pending);
        try {
            MainFragmentActivity main = Steps.logInWithPhone("13800000000");
            PopupWindow popup = Host.popup();
            assertTrue(popup.isShowing());
            assertTrue(Host.texts(popup.getContentView()).toString(),
                    Host.texts(popup.getContentView()).contains("你有比赛结果尚未提交"));
            // The submit button closes the reminder and opens the competitions screen.
            Host.tap(popup.getContentView().findViewById(R.id.submit_btn));
            assertFalse(popup.isShowing());
            assertEquals(MyCompetitionActivity.class, Host.follow(main).getClass());
        } finally {
            Host.server.store("unsubmitted_results").remove("user-token-20001");
        }
    }

    @Test
    public void onlineTimerReportsTheUserOnline() {
        MainFragmentActivity main = start();
        String guest = GuestInfoDao.getInstance(main).query().user_token;
        // the timer runs on the clock: its first report goes 1 s after the screen opened
        assertTrue(Host.await(() -> {
            for (GameRequest online : Host.server.requests("stat_user_online")) {
                if (online.userToken().equals(guest)) {
                    return true;
                }
            }
            return false;
        }));
        Host.run(500);
        // After another 500 ms the server's "online" store must hold a session under the guest's
        // token.
        boolean kept = false;
        for (java.util.Map.Entry<String, JsonElement> session : Host.server.store("online").entrySet()) {
            kept |= session.getValue().getAsJsonObject().get("user_token").getAsString().equals(guest);
        }
        assertTrue(kept);
    }

    private static void systemNotice(String json) {
        // Host.letter must report the letter delivered.
        assertTrue(Host.letter("100000000010000001", json));
    }

    @Test
    public void systemNoticesOpenTheirDialogs() {
        start();
        // dead_time is a millisecond time one minute from now, so the match is still to come.
        systemNotice("{\"action\":\"activ\",\"type\":\"switchover_fight\",\"activ_name\":\"周末杯\",\"dead_time\":"
                + (System.currentTimeMillis() + 60000) + "}");
        List<String> shown = Host.texts(Host.popup().getContentView());
        assertTrue(shown.toString(), shown.contains("您参加的 周末杯 比赛即将开赛"));

        // result "0" gives the not-selected message with the host's nick.
        systemNotice("{\"action\":\"battle_together\",\"type\":\"lottery\",\"result\":\"0\",\"user_nick\":\"阿狸主播\"}");
        shown = Host.texts(Host.popup().getContentView());
        assertTrue(shown.toString(), shown.contains("您参与的 阿狸主播 的约战没被选中."));
    }
}
