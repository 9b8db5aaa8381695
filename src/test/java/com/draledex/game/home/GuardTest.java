/*
 * Robolectric tests for buying a guard package, driven by calling the page's JavaScript bridge
 * methods directly, as the H5 page would. The fake server starts once per class. Before each test
 * a new user is signed in with 600 coins, so no test sees another's purchases. A test then opens
 * the guard mall from the main screen, makes the bridge calls and answers the confirm dialog. It
 * checks the order request the server received, the toast, the activity's result and the wallet
 * balance left on the server.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.privilegemall.pcenter.guardpay.AttentionsActivity;
import com.draledex.game.page.privilegemall.pcenter.guardpay.GuardPayActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guarding a host from a room through the H5 guard mall (and the GuardPay page it can open). */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    /**
     * Set again before every test by signedInUser, so each test starts from a new main screen.
     */
    private MainFragmentActivity main;
    /**
     * Identifies this test's user to the fake server in the sign-in, follows-store and wallet
     * calls.
     */
    private String token;

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** A signed-in user (their wallet funded with 600 刀币) on the main screen. */
    @Before
    public void signedInUser() {
        main = Screens.main();
        token = Host.newUser().get("user_token").getAsString();
        Host.signIn(token);
        // Every successful purchase below expects 400 coins left, so packages 401 and 402 are
        // judged against this 600.
        Host.fund(token, 600, 0, 0);
    }

    /** The guard mall as a room's guard button opens it (the room's host and room). */
    private static WebMallActivity openMall(Activity room) {
        WebMallActivity.start(room, "10001", "r10001", "");
        // Picks up the activity that start launched from the room, so the mall runs as a real
        // child of it.
        Activity mall = Host.follow(room);
        assertTrue(mall instanceof WebMallActivity);
        return (WebMallActivity) mall;
    }

    /** The page's "choose a host" button: the followed hosts listed, the user taps the one of that name. */
    private static void pickHost(WebMallActivity mall, String nick) {
        // "choose" makes the bridge start the followed-hosts picker for a result instead of
        // buying.
        mall.guradAndroid("choose");
        // The same intent is passed back in receiveResult, so the mall matches the reply to its
        // request.
        Intent pick = shadowOf(mall).getNextStartedActivityForResult().intent;
        Activity attentions = Host.launch(AttentionsActivity.class, pick);
        // Lets 1.5 s pass so the followed hosts are loaded before a row is looked up by name.
        Host.run(1500);
        Host.tap(Host.row((ListView) attentions.findViewById(R.id.video_activity_listview), nick));
        assertTrue(attentions.isFinishing());
        // Hands the picker's result back to the mall, which then pushes the chosen nickname and id
        // into the page.
        shadowOf(mall).receiveResult(pick, shadowOf(attentions).getResultCode(), shadowOf(attentions).getResultIntent());
    }

    /**
     * Fails here if no dialog is showing, rather than pressing a button that isn't there.
     */
    private static void confirm(String button) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.dialogButton(button);
    }

    private int coins() {
        // Reads vcoin from the server's wallet, not from any screen, so it shows what was really
        // charged.
        return Host.wallet(token).get("vcoin").getAsInt();
    }

    @Test
    public void userPicksAFollowedHostAndBuysTheGuardPackage() {
        JsonArray follows = new JsonArray();
        follows.add("10001");
        follows.add("10002");
        // The picker lists exactly these follows; the assertion after pickHost shows 竖屏小鹿 is
        // 10002.
        Host.server.store("follows").add(token, follows);
        WebMallActivity mall = openMall(main);
        WebView page = (WebView) mall.findViewById(R.id.wv_web_content);
        // The page URL carries the user's token, the room's host and room from openMall, and the
        // default package type.
        assertEquals("http://web.prod.example/gameweb/guardPackage/guard_details?user_token=" + token
                + "&player_id=10001&room_id=r10001&guard_type=guard_package_1", shadowOf(page).getLastLoadedUrl());

        pickHost(mall, "竖屏小鹿");
        assertEquals("javascript:fnplaynick('竖屏小鹿', '10002')", shadowOf(page).getLastLoadedUrl());

        // the page's "buy" button with the chosen package, paid with 刀币 (pay type 1)
        mall.guradpayAndroid("401", "1", "1", "10002", "r10001");
        confirm("确定");

        // The order names the picked host 10002, not the room's host 10001, and goes to the
        // enhanced endpoint.
        JsonObject order = Host.server.lastRequest("vip_guard_order_enhance").body();
        assertEquals("10002", order.get("player_id").getAsString());
        assertEquals("401", order.get("sell_id").getAsString());
        assertEquals("r10001", order.get("room_id").getAsString());
        assertEquals("守护主播成功", ShadowToast.getTextOfLatestToast());
        // The mall finishes with result code 9183 for the room that opened it.
        assertEquals(9183, shadowOf(mall).getResultCode());
        assertTrue(mall.isFinishing());
        // 600 less the 200 this package costs.
        assertEquals(400, coins());
    }

    /** A percent escape in the nickname reaches the page as text, not decoded to a quote. */
    @Test
    public void aPickedHostsNicknameWithAPercentEscapeReachesThePageAsWritten() {
        JsonObject host = Host.newUser();
        host.addProperty("user_name", "小鹿%27");
        JsonArray follows = new JsonArray();
        follows.add(host.get("user_id").getAsString());
        Host.server.store("follows").add(token, follows);
        WebMallActivity mall = openMall(main);
        pickHost(mall, "小鹿%27");
        // The '%' is escaped to %25, so loading the javascript: URL decodes %2527 to %27 and never
        // to a quote.
        assertEquals("javascript:fnplaynick('小鹿%2527', '" + host.get("user_id").getAsString() + "')",
                shadowOf((WebView) mall.findViewById(R.id.wv_web_content)).getLastLoadedUrl());
    }

    @Test
    public void shortBalanceOffersRechargeAndASecondPackageForTheHostIsRefused() {
        // No follows are stored, so the purchases below are for the room's own host, 10001.
        WebMallActivity mall = openMall(main);
        // Package 402 costs more than the 600 coins, so confirming brings up the short-balance
        // dialog.
        mall.guradpayAndroid("402", "1", "1", "10001", "r10001");
        confirm("确定");
        assertNotNull(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账户余额不足，请充值。"));
        confirm("去充值");
        assertEquals(AccountActivity.class.getName(), Screens.startedClass(mall));
        // Choosing to recharge opens the account page but leaves the mall open.
        assertFalse(mall.isFinishing());

        mall.guradpayAndroid("401", "1", "1", "10001", "r10001");
        confirm("确定");
        assertTrue(mall.isFinishing());

        // A second mall for the same host. The room "undefined" is the string the page sends when
        // it has none.
        WebMallActivity again = openMall(main);
        again.guradpayAndroid("402", "1", "1", "10001", "undefined");
        confirm("确定");
        assertEquals("已经购买过其他套餐", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The refused order charged nothing, so the balance is still 600 less the first package.
        assertEquals(400, coins());
    }

    @Test
    public void noHostOrNoPackageChosenSendsNoOrder() {
        WebMallActivity mall = openMall(main);
        // The server is shared by the whole class, so the check is against this baseline, not
        // against zero.
        int orders = Host.server.requests("vip_guard_order_enhance").size();

        // A host id of "undefined" means no host was chosen. The toast is shown and no order is
        // sent.
        mall.guradpayAndroid("401", "1", "1", "undefined", "r10001");
        assertEquals("请选择要守护的主播", ShadowToast.getTextOfLatestToast());
        mall.guradpayAndroid("undefined", "1", "1", "10001", "r10001");
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());

        assertEquals(orders, Host.server.requests("vip_guard_order_enhance").size());
    }

    @Test
    public void thePageCanOpenTheGuardPayScreenWhichBuysWithCoins() {
        WebActivity.start(main, "守护", "http://web.prod.example/gameweb/guardPackage/list", "guard");
        // The generic web page with the "guard" tag exposes a different guradAndroid that takes
        // nickname, guard type, host and room.
        WebActivity page = (WebActivity) Host.follow(main);

        page.guradAndroid("阿狸主播", "gold", "10001", "r10001");
        Activity pay = Host.follow(page);
        assertTrue(pay instanceof GuardPayActivity);
        // Waits for the details request so the package name, term and price are on screen.
        Host.run(1500);
        assertEquals("gold", Host.server.lastRequest("vip_guard_info_details_enhance").bodyString("guard_type"));
        assertNotNull(Host.text(pay, "黄金守护"));
        assertNotNull(Host.text(pay, "1个月"));
        assertNotNull(Host.text(pay, "200"));

        Host.tap(pay, R.id.framepay_pay);
        confirm("确定");

        // This screen orders through vip_guard_order, not the enhanced endpoint the mall uses.
        JsonObject order = Host.server.lastRequest("vip_guard_order").body();
        assertEquals("10001", order.get("player_id").getAsString());
        assertEquals("401", order.get("sell_id").getAsString());
        assertEquals("r10001", order.get("room_id").getAsString());
        assertEquals("守护主播成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals(400, coins());
    }
}
