/*
 * Robolectric tests that drive the mall's pay screens against the server Host sets up, and check
 * what each refusal or payment answer does on screen and in the requests sent. Each test signs in
 * through Shops, opens a pay screen directly by intent, and waits for its detail text before
 * tapping, because the pay button acts on that loaded detail. The SMS cases switch
 * AppConfig.loggingEnabled on, and the paid ones make Purchase answer paid; the @After method puts
 * both back. Ownership is then checked through PrivilegeMallTest.manage, which waits until the
 * owned goods have been read.
 */
package com.draledex.game.shop;

import android.content.Intent;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.privilegemall.Guard_list;
import com.draledex.game.page.privilegemall.PrivilegeMallActivity;
import com.draledex.game.page.privilegemall.mallmanage.MallManageActivity;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.draledex.game.page.privilegemall.pcenter.guardpay.GuardPayActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.purchasesdk.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The error codes the pay screens check, and the SMS (MM) path of the MM channel build. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test of the class, so every test shares one server; a test that
        // edits its data must put it back, as memberOrderRefusals does.
        Host.server();
    }

    @After
    public void restore() {
        // JUnit fixes no test order, so the paid answer and the logging switch are reset after
        // every test instead of relying on each test to undo its own.
        Purchase.answerPaidForTest(false);
        AppConfig.loggingEnabled = false;
    }

    /**
     * Returns only once "30天" is among the screen's texts, meaning the frame detail has loaded;
     * callers tap pay right away.
     */
    private static FramePayActivity framePay(String frameId) {
        FramePayActivity pay = Shops.launch(FramePayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FramePayActivity.class).putExtra("frameId", frameId));
        Host.await(() -> Shops.texts(pay).contains("30天"));
        return pay;
    }

    /**
     * Opens the membership pay screen with member_type "vip"; its intro text marks the detail as
     * loaded.
     */
    private static MemberPayActivity memberPay() {
        MemberPayActivity pay = Shops.launch(MemberPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberPayActivity.class).putExtra("member_type", "vip"));
        Host.await(() -> Shops.texts(pay).contains("刀锋会员介绍"));
        return pay;
    }

    /** -14: 刀币 short; the screen offers the recharge page. */
    @Test
    public void coinsShortOfferRecharge() {
        // The user is signed in but not funded, and frame "2" is priced at 1000 刀币 (as ShopTabTest
        // reads it), so the order is refused for a short balance.
        Shops.signIn();
        FramePayActivity pay = framePay("2");
        Host.tap(pay, R.id.framepay_pay);
        Host.dialogButton("确定");
        // The recharge dialog follows the failed order's answer, so the test waits for it before
        // reading the toast.
        Host.await(() -> Shops.dialogTexts().contains("充值提醒"));
        assertEquals("支付失败", Host.toast());
        assertTrue(Shops.dialogTexts(), Shops.dialogTexts().contains("您的账户余额不足，请充值。"));
        Host.dialogButton("去充值");
        // 去充值 must start AccountActivity; the class name of the next started intent shows it.
        assertEquals("com.draledex.game.page.account.AccountActivity", Shops.nextScreenIntent(pay).getComponent().getClassName());
    }

    /** -1: another package of the same membership is owned; "default": the package was withdrawn meanwhile. */
    @Test
    public void memberOrderRefusals() {
        // The membership is priced at 300 (PrivilegeMallTest reads it), so 300 刀币 pays exactly one
        // and the first order goes through.
        Host.fund(Shops.signIn().user_token, 300, 0, 0);
        MemberPayActivity first = memberPay();
        Host.tap(first, R.id.framepay_pay);
        Host.dialogButton("确定");
        // The first pay screen closes on success; waiting for that makes the membership owned
        // before the next orders are tried.
        Host.await(first::isFinishing);

        MemberPayActivity other = memberPay();
        // Grid item 1 is another package of the same membership, sent as sell_id 302, which the
        // server refuses because one is already owned.
        Shops.clickItem((android.widget.GridView) other.findViewById(R.id.framepay_gridview), 1);
        Host.tap(other, R.id.framepay_pay);
        Host.dialogButton("确定");
        Host.await(() -> "已经购买过其他套餐".equals(Host.toast()));
        assertEquals("302", Shops.lastBody("vip_member_order").get("sell_id").getAsString());

        // This screen has loaded package 301 before the catalog is edited, so its order names a
        // package the server no longer lists.
        MemberPayActivity withdrawn = memberPay();
        // The shop catalog is held by Host.server as JSON that can be changed in place; setting
        // the first option's sell_id to 399 removes 301 from the server's side only.
        JsonObject member = Host.server.section("shop").getAsJsonArray("members").get(0).getAsJsonObject();
        JsonObject option = member.getAsJsonArray("list").get(0).getAsJsonObject();
        option.addProperty("sell_id", 399);
        try {
            Host.tap(withdrawn, R.id.framepay_pay);
            Host.dialogButton("确定");
            Host.await(() -> "该套餐不存在".equals(Host.toast()));
            assertEquals("该套餐不存在", Host.toast());
        } finally {
            // Puts sell_id 301 back even if an assertion failed, because later tests of the class
            // share this server.
            option.addProperty("sell_id", 301);
        }
    }

    /** A guard without a host named or picked is not ordered. */
    @Test
    public void guardNeedsAHost() {
        Shops.signIn();
        // A gold guard with no player set, opened with room id "-1", gives the screen no host to
        // guard.
        Guard_list guard = new Guard_list();
        guard.setGuard_type("gold");
        GuardPayActivity pay = Shops.launch(GuardPayActivity.class, PrivilegeMallTest.guardIntent(guard, "-1"));
        Host.await(() -> Shops.texts(pay).contains("黄金守护介绍"));
        // Guard orders are counted before the tap, so the equality after it proves the tap sent
        // none.
        int sent = Shops.count("vip_guard_order");
        Host.tap(pay, R.id.framepay_pay);
        assertEquals("请选择要守护的主播", Host.toast());
        assertEquals(sent, Shops.count("vip_guard_order"));
    }

    /** MM channel build: a frame by SMS goes through the MM purchase, which answers unpaid; nothing is owned. */
    @Test
    public void frameBySmsUnpaidIsNotOwned() {
        // The SMS tests switch logging on, and the tap on radio_debug2 selects the SMS way before
        // the order is confirmed.
        AppConfig.loggingEnabled = true;
        Shops.signIn();
        FramePayActivity pay = framePay("1");
        Host.tap(pay, R.id.radio_debug2);
        Host.tap(pay, R.id.framepay_pay);
        Host.dialogButton("确定");
        // Host.grantAsked answers the permission request the pay screen made; the screen then
        // closes once the MM purchase has answered.
        Host.grantAsked(pay);
        Host.await(pay::isFinishing);
        // The callback sent to the server carries the MM purchase's result code, here
        // ORDER_NOT_PAID, while the create request carries the goods type "frame".
        JsonObject callback = Shops.lastBody("gameapi/mmpay/callback");
        assertEquals(Purchase.ORDER_NOT_PAID, callback.get("bill_order_ok").getAsString());
        assertEquals("frame", Shops.lastBody("gameapi/mmpay/create").get("type").getAsString());

        MallManageActivity manage = PrivilegeMallTest.manage(mall());
        // With nothing owned, the manage screen shows its no-frames text.
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("你还没购买头像框！"));
    }

    /** MM channel build, the MM purchase set paid by the test: the frame is owned. */
    @Test
    public void frameBySmsPaidIsOwned() {
        AppConfig.loggingEnabled = true;
        // Set before sign-in so the MM purchase answers paid; the callback then carries ORDER_OK
        // and the frame shows as owned.
        Purchase.answerPaidForTest(true);
        Shops.signIn();
        FramePayActivity pay = framePay("1");
        Host.tap(pay, R.id.radio_debug2);
        Host.tap(pay, R.id.framepay_pay);
        Host.dialogButton("确定");
        Host.grantAsked(pay);
        Host.await(pay::isFinishing);
        assertEquals(Purchase.ORDER_OK, Shops.lastBody("gameapi/mmpay/callback").get("bill_order_ok").getAsString());

        MallManageActivity manage = PrivilegeMallTest.manage(mall());
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("黄金头像框"));
    }

    /** MM channel build: a membership by SMS goes through the MM purchase; unpaid, it says so. */
    @Test
    public void membershipBySmsUnpaidSaysSo() {
        AppConfig.loggingEnabled = true;
        Shops.signIn();
        MemberPayActivity pay = memberPay();
        Host.tap(pay, R.id.radio_debug2);
        Host.tap(pay, R.id.framepay_pay);
        Host.dialogButton("确定");
        Host.grantAsked(pay);
        // An unpaid membership leaves the screen open, so the wait is on the toast, not on
        // finishing.
        Host.await(() -> "支付失败!".equals(Host.toast()));
        assertEquals("支付失败!", Host.toast());
        assertEquals("member", Shops.lastBody("gameapi/mmpay/create").get("type").getAsString());
    }

    /** MM channel build, the MM purchase set paid by the test: the monthly order is sent on and the membership owned. */
    @Test
    public void membershipBySmsPaidIsOwned() {
        AppConfig.loggingEnabled = true;
        // Paid, the membership's callback carries MONTHLY_OK rather than ORDER_OK, and the screen
        // closes with the same success toast as a 刀币 purchase.
        Purchase.answerPaidForTest(true);
        Shops.signIn();
        MemberPayActivity pay = memberPay();
        Host.tap(pay, R.id.radio_debug2);
        Host.tap(pay, R.id.framepay_pay);
        Host.dialogButton("确定");
        Host.grantAsked(pay);
        Host.await(pay::isFinishing);
        assertEquals("刀锋会员充值成功", Host.toast());
        assertEquals(Purchase.MONTHLY_OK, Shops.lastBody("gameapi/mmpay/callback").get("bill_order_ok").getAsString());

        MallManageActivity manage = PrivilegeMallTest.manage(mall());
        // manage_hy switches the manage screen to memberships, where the bought one must now be
        // listed.
        Host.tap(manage, R.id.manage_hy);
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("刀锋会员"));
    }

    /**
     * Opens the mall directly rather than through the Mine tab, and waits until the list holds
     * more than header row 0, which means the catalog has loaded.
     */
    private static PrivilegeMallActivity mall() {
        PrivilegeMallActivity mall = Shops.launch(PrivilegeMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivilegeMallActivity.class));
        Host.await(() -> ((ListView) mall.findViewById(R.id.lv_list)).getCount() > 1);
        return mall;
    }
}
