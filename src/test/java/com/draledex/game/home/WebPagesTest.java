/*
 * Robolectric tests of the app's H5 pages: a WebActivity opened from the feed banner, a
 * WebMallActivity, and a WebActivity reached from the splash ad. The tests call the activities'
 * bridge methods directly, as a page's script would through the interface registered as "hy". They
 * then check the started intents, the server's requests, toasts, dialogs and the share data.
 * openBanner gives three tests their page by tapping the banner that the pager shows on a new main
 * screen.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.page.main.shop.privilegepay.PrivilegePayActivity;
import com.draledex.game.page.privilegemall.Guard_list;
import com.draledex.game.page.splash.WelcomeActivity;
import com.draledex.game.page.privilegemall.pcenter.guardpay.GuardPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.page.webview.WebMallActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages and what their bridge "hy" opens, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The feed's banner, as the user opens an H5 page. */
    private static WebActivity openBanner() {
        MainFragmentActivity main = Screens.main();
        View feed = Host.fragment(main, RecommendFragmentNew.class).getView();
        ViewPager banners = (ViewPager) feed.findViewById(R.id.head_page);
        // The tapped banner is the pager's child at the current item, and the activity it starts
        // must be a WebActivity.
        Host.tap(banners.getChildAt(banners.getCurrentItem()));
        Activity page = Host.follow(main);
        assertTrue(page instanceof WebActivity);
        return (WebActivity) page;
    }

    @Test
    public void bannerPageLoadsAndItsBridgeOpensPlayPayRechargeAndGuard() {
        WebActivity page = openBanner();
        WebView web = (WebView) page.findViewById(R.id.wv_web_content);
        assertEquals("http://web.prod.example/gameweb/banner/1", shadowOf(web).getLastLoadedUrl());
        assertNotNull(Host.text(page, "新赛季开战"));
        // The interface named "hy" must be the activity itself, so calling its methods here stands
        // for the page's own calls.
        assertTrue(shadowOf(web).getJavascriptInterface("hy") == page);

        page.playAndroid("http://video.prod.example/v/501.mp4", "决赛回看");
        Intent play = Screens.started(page);
        assertEquals(TencentPlayerActivity.class.getName(), play.getComponent().getClassName());
        // playAndroid passes its video url on to the player as the extra "url".
        assertEquals("http://video.prod.example/v/501.mp4", play.getStringExtra("url"));

        page.AndroidPrivilegePay("12", "0");
        assertEquals(PrivilegePayActivity.class.getName(), Screens.startedClass(page));

        page.androidRecharge();
        assertEquals(GuessPayActivity.class.getName(), Screens.startedClass(page));

        // rechargeAndroid starts two activities, and both reads below belong to this one call.
        page.rechargeAndroid();
        // the last screen asked for comes first
        assertEquals(AccountActivity.class.getName(), Screens.startedClass(page));
        assertEquals(GuessPayActivity.class.getName(), Screens.startedClass(page));

        // The third argument comes back as player id 10001 in the Guard_list extra "guardModel",
        // the fourth as extra "room_id", and the web page finishes itself.
        page.guradAndroid("阿狸主播", "guard_package_1", "10001", "r10001");
        Intent guard = Screens.started(page);
        assertEquals(GuardPayActivity.class.getName(), guard.getComponent().getClassName());
        Guard_list chosen = (Guard_list) guard.getSerializableExtra("guardModel");
        assertEquals(10001, chosen.getPlayer_id());
        assertEquals("r10001", guard.getStringExtra("room_id"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageDownloadsAndSharesThroughTheBridge() {
        WebActivity page = openBanner();

        // The same download bridge as on the news detail page, here with game id "1". 1000 ms lets
        // the request and the toast happen.
        page.downLoadAndroid("王者荣耀", "http://img.prod.example/game/1.png", "http://dl.prod.example/sgame.apk", "1");
        Host.run(1000);
        assertEquals("1", Host.server.lastRequest("user_game_download").bodyString("am_game_id"));
        assertEquals("已添加至下载任务", ShadowToast.getTextOfLatestToast());

        // webShare opens a share popup. Tapping btn_wxff shares through OnekeyShare, whose last
        // shown instance must carry the Wechat platform and the four values given here.
        page.webShare("新赛季开战", "快来一起打比赛", "http://img.prod.example/banner/5-1.jpg",
                "http://web.prod.example/gameweb/banner/1");
        Host.run(500);
        Host.tap(Host.popup().getContentView(), R.id.btn_wxff);
        OnekeyShare shared = OnekeyShare.getLastShown();
        assertEquals("Wechat", shared.getPlatform());
        assertEquals("http://web.prod.example/gameweb/banner/1", shared.getUrl());
        assertEquals("新赛季开战", shared.getTitle());
        assertEquals("快来一起打比赛", shared.getText());
        assertEquals("http://img.prod.example/banner/5-1.jpg", shared.getImageUrl());
    }

    @Test
    public void tokenGoesToASignedInUserAndAGuestIsOfferedTheLogin() {
        WebActivity page = openBanner();
        // With no user signed in, the token is the empty string and the page asks for a login.
        // Confirming with "确定" opens LoginActivity.
        assertEquals("", page.getAodroidToken());
        Host.run(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Host.tapText(ask.getWindow().getDecorView(), "确定");
        assertEquals(LoginActivity.class.getName(), Screens.startedClass(page));

        // Once signed in, both token getters return the new token.
        Host.signIn("user-token-20001");
        assertEquals("user-token-20001", page.getAodroidToken());
        assertEquals("user-token-20001", page.getAodroidTokenDisLogin());
    }

    /**
     * A guest's guard taps on the guard mall, called in on the bridge's own thread as a WebView
     * calls it, offer the login.
     */
    @Test
    public void aGuestsGuardTapsOnTheMallPageOfferTheLogin() throws InterruptedException {
        MainFragmentActivity main = Screens.main();
        WebMallActivity.start(main, "10001", "r10001", "");
        WebMallActivity mall = (WebMallActivity) Host.follow(main);
        // A one-slot array carries any throwable out of the thread, because the lambda can only
        // read an effectively final local, not assign it.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                mall.guradAndroid("choose");
                mall.guradpayAndroid("401", "1", "1", "10001", "r10001");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridge.start();
        // join waits for both bridge calls to return, and the 300 ms run then lets the main looper
        // show the dialog.
        bridge.join();
        Host.run(300);
        // String.valueOf puts the throwable into the failure message, or "null" when there is
        // none.
        assertNull(String.valueOf(failed[0]), failed[0]);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNotNull(Host.text(ask.getWindow().getDecorView(), "当前模式为游客模式,是否登录?"));
        Host.tapText(ask.getWindow().getDecorView(), "确定");
        assertEquals(LoginActivity.class.getName(), Screens.startedClass(mall));
    }

    @Test
    public void theSplashAdPageGoesBackToTheMainScreen() {
        Screens.main();
        // the next start shows the splash ad; the user taps it before the countdown ends
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Host.launch(WelcomeActivity.class, launch);
        Host.grantAsked(welcome);
        View ad = welcome.findViewById(R.id.splash_guanggao);
        // Up to 40 rounds of 250 ms, about 10 s, wait for splash_relativelayout to become visible,
        // playing the window's videos each round. The loop stops early once the layout shows.
        for (int i = 0; i < 40 && welcome.findViewById(R.id.splash_relativelayout).getVisibility() != View.VISIBLE; i++) {
            Host.run(250);
            Host.playVideos(welcome.getWindow().getDecorView());
        }
        Host.tap(ad);
        Host.run(300);
        Activity page = Host.follow(welcome);
        assertTrue(page instanceof WebActivity);
        assertEquals("http://web.prod.example/gameweb/banner/3",
                shadowOf((WebView) page.findViewById(R.id.wv_web_content)).getLastLoadedUrl());

        // Back on the ad page starts MainFragmentActivity and finishes the page.
        Host.tap(page, R.id.iv_back);

        assertEquals(MainFragmentActivity.class.getName(), Screens.startedClass(page));
        assertTrue(page.isFinishing());
    }
}
