/*
 * Robolectric tests of the shop tab's successful paths: a 刀卡 prize exchange with its CD key, a
 * real prize whose delivery info carries over between screens, the avatar-frame list and its pay
 * screen, and a privilege paid through Ping++ (WeChat, Alipay) or by SMS. Tests read balances from
 * row 0 of each list, open a detail from a row, and check both the screen and the last request
 * body the server got, through Shops.lastBody. Pingpp answers unpaid unless a test switches it,
 * and @After switches it back. The Alipay test reuses PrivilegeMallTest's mall and manage helpers
 * to check ownership.
 */
package com.draledex.game.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.shop.frame.FrameListFragment_new;
import com.draledex.game.page.main.shop.privilegefragment.PrivilegeListFragment;
import com.draledex.game.page.main.shop.privilegepay.PrivilegePayActivity;
import com.draledex.game.page.main.shop.prizefragment.CashDetailsActivity;
import com.draledex.game.page.main.shop.prizefragment.CashInfoActivity;
import com.draledex.game.page.main.shop.prizefragment.PrizeListFragment_new;
import com.draledex.game.page.privilegemall.mallmanage.MallManageActivity;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop tab (prizes with 刀卡, avatar frames, privileges and their payment). */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @After
    public void unpaid() {
        // Resets Ping++ to answer unpaid after each test, so a paid answer set by one test never
        // reaches another.
        Pingpp.answerPaidForTest(false);
    }

    private static MainFragmentActivity shopTab() {
        // rl_battle opens the tab that holds the prize, frame and privilege lists.
        return Shops.mainTab(R.id.rl_battle);
    }

    /** The prize of the list row (header row 0, prizes from 1), its 兑换 tapped. */
    private static CashDetailsActivity prize(MainFragmentActivity main, int row) {
        PrizeListFragment_new prizes = Host.fragment(main, PrizeListFragment_new.class);
        CashDetailsActivity details = Host.open(main,
                Shops.row(prizes.recyclerView, row).findViewById(R.id.privilege_buy), CashDetailsActivity.class);
        // the detail, then the balance the exchange button is set from
        Host.await(() -> !Host.textOf(details, R.id.cashdetails_exchange).isEmpty());
        return details;
    }

    /** A CD-key prize paid with 刀卡; its key is shown to copy, and the 刀卡 balance drops. */
    @Test
    public void exchangesAPrizeForCardsAndShowsItsKey() {
        // 300 刀卡 for a 50 prize leaves 250, which is checked back on the list.
        Host.fund(Shops.signIn().user_token, 0, 0, 300);
        MainFragmentActivity main = shopTab();
        PrizeListFragment_new prizes = Host.fragment(main, PrizeListFragment_new.class);
        assertTrue(Shops.texts(prizes.getView()), Shops.texts(prizes.getView()).contains("[我的刀卡:][300]"));
        // Row 2 is the CD-key prize; row 0 is the balance header.
        assertTrue(Shops.texts(Shops.row(prizes.recyclerView, 2)).contains("100点券兑换码"));

        CashDetailsActivity details = prize(main, 2);
        assertEquals("50", Host.textOf(details, R.id.cashdetails_price));
        assertEquals("兑换", Host.textOf(details, R.id.cashdetails_exchange));
        // The delivery layout stays hidden for a CD-key prize.
        assertEquals(View.GONE, details.findViewById(R.id.layout).getVisibility());

        Host.tap(details, R.id.cashdetails_exchange);
        // The popup states the price being paid before the exchange is sent.
        assertTrue(Shops.popupTexts(), Shops.popupTexts().contains("确定支付 50 刀卡 兑换？"));
        Shops.popupButton("确定");
        // The key arrives in the same popup after the exchange answer; the pattern requires the DL
        // prefix followed by digits.
        Host.await(() -> Shops.popupTexts().contains("兑换码"));
        String key = Shops.popupTexts();
        assertTrue(key, key.matches("\\[请复制兑换码: DL\\d+\\].*"));
        Host.tap(Host.popup().getContentView(), R.id.cdkey_copy);
        assertEquals("已复制到剪切板", Host.toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's text must appear inside the shown key, so the copy took the key itself.
        assertTrue(key.contains(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // back on the list, the balance read next
        Shops.back(details, main);
        assertEquals("[我的刀卡:][250]", Shops.texts(Shops.row(prizes.recyclerView, 0)));
    }

    /**
     * A real prize needs delivery info; it is given on CashInfoActivity and sent with the
     * exchange. The next detail of a real prize brings it back, and an exchange there sends it.
     */
    @Test
    public void exchangesARealPrizeWithDeliveryInfo() {
        Host.fund(Shops.signIn().user_token, 0, 0, 400);
        MainFragmentActivity main = shopTab();
        CashDetailsActivity details = prize(main, 1);
        // Row 1 is a real prize, so its detail shows the delivery layout.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout).getVisibility());

        // The three fields are name, phone and address; OK closes the form, and Host.answer hands
        // its result to the detail, which joins the fields with single spaces.
        CashInfoActivity info = Host.open(details, R.id.cashdetails_layout, CashInfoActivity.class);
        ((EditText) info.findViewById(R.id.cashinfo_edit1)).setText("张三");
        ((EditText) info.findViewById(R.id.cashinfo_edit2)).setText("13900000000");
        ((EditText) info.findViewById(R.id.cashinfo_edit3)).setText("北京市海淀区");
        Host.tap(info, R.id.cashinfo_ok);
        assertTrue(info.isFinishing());
        Host.answer(details, info);
        assertEquals("张三 13900000000 北京市海淀区",
                ((EditText) details.findViewById(R.id.cashdetails_info)).getText().toString());

        Host.tap(details, R.id.cashdetails_exchange);
        Shops.popupButton("确定");
        Host.await(details::isFinishing);
        assertEquals("兑换成功", Host.toast());
        // The exchange body carries the fields as sub_value_1 to sub_value_3; the third is the
        // address.
        assertEquals("北京市海淀区", Shops.lastBody("card_award_exchange").get("sub_value_3").getAsString());

        // the next detail of a real prize has the address filled in
        CashDetailsActivity again = prize(main, 1);
        assertEquals("张三 13900000000 北京市海淀区",
                ((EditText) again.findViewById(R.id.cashdetails_info)).getText().toString());
        Host.tap(again, R.id.cashdetails_exchange);
        Shops.popupButton("确定");
        Host.await(again::isFinishing);
        assertEquals("张三", Shops.lastBody("card_award_exchange").get("sub_value_1").getAsString());
        assertEquals("北京市海淀区", Shops.lastBody("card_award_exchange").get("sub_value_3").getAsString());
    }

    /** The avatar-frame tab lists the frames with the 刀币 balance; a frame opens its pay screen. */
    @Test
    public void framesTabListsFramesAndOpensTheirPayScreen() {
        Host.fund(Shops.signIn().user_token, 600, 0, 0);
        MainFragmentActivity main = shopTab();
        Shops.subTab(main, "头像框");
        FrameListFragment_new frames = Host.fragment(main, FrameListFragment_new.class);
        // Row 0 of the frames list shows the 600 刀币 balance.
        assertEquals("[我的刀币:][600]", Shops.texts(Shops.row(frames.recyclerView, 0)));
        assertTrue(Shops.texts(Shops.row(frames.recyclerView, 1)).contains("黄金头像框"));

        // Row 2 is the second frame; opening it requests its details with frame_id "2" and shows a
        // price of 1000, the frame MallRulesTest uses for a short balance.
        FramePayActivity pay = Host.open(main, Shops.row(frames.recyclerView, 2), FramePayActivity.class);
        Host.await(() -> Shops.texts(pay).contains("钻石头像框"));
        assertEquals("2", Shops.lastBody("vip_icon_frame_details").get("frame_id").getAsString());
        assertEquals("1000", Host.textOf(pay, R.id.framepay_daobi));
    }

    private static PrivilegePayActivity privilegePay(MainFragmentActivity main) {
        Shops.subTab(main, "特权");
        PrivilegeListFragment privileges = Host.fragment(main, PrivilegeListFragment.class);
        Host.await(() -> privileges.recyclerView != null && privileges.recyclerView.getAdapter() != null);
        View row = Shops.row(privileges.recyclerView, 1);
        // Row 1 of the privilege list is the membership, with 开通 as its button text.
        assertEquals("[开通][刀锋会员][专属标识 每日礼物]", Shops.texts(row));
        PrivilegePayActivity pay = Host.open(main, row, PrivilegePayActivity.class);
        Host.await(() -> Shops.texts(pay).contains("刀锋会员介绍"));
        return pay;
    }

    /** A membership paid with WeChat goes through Ping++, which answers unpaid here. */
    @Test
    public void privilegePaidWithWeChatShowsTheUnpaidAnswer() {
        Shops.signIn();
        PrivilegePayActivity pay = privilegePay(shopTab());
        // Before a way to pay is picked, the button reads 立即支付.
        assertEquals("立即支付", Host.textOf(pay, R.id.framepay_pay));

        Host.tap(pay, R.id.layout_wx);
        // With WeChat picked, the price field shows the money amount, 10.00.
        assertEquals("10.00", Host.textOf(pay, R.id.framepay_daobi));
        Host.tap(pay, R.id.framepay_pay);
        Host.await(() -> "支付失败".equals(Host.toast()));
        assertEquals("支付失败", Host.toast());
        assertEquals("wx", Shops.lastBody("gameapi/payment/create_order").get("payType").getAsString());
        // The order names payType "wx" and the same sell id, 301, as the 刀币 membership.
        assertEquals("301", Shops.lastBody("gameapi/payment/create_order").get("sellId").getAsString());
    }

    /** A membership paid with WeChat: when Ping++ answers paid (the test's own call) the purchase-complete dialog shows and the user owns the membership. */
    @Test
    public void privilegePaidWithAlipayShowsThePurchaseWhenPaid() {
        Shops.signIn();
        PrivilegePayActivity pay = privilegePay(shopTab());
        // Set after the screen has loaded but before paying, so Ping++ answers paid and the
        // purchase dialog follows.
        Pingpp.answerPaidForTest(true);
        // layout_zfb selects Alipay, so the order body must say "alipay".
        Host.tap(pay, R.id.layout_zfb);
        Host.tap(pay, R.id.framepay_pay);
        Host.await(() -> Shops.dialogTexts().contains("购买成功"));
        assertTrue(Shops.dialogTexts(), Shops.dialogTexts().contains("购买成功"));
        assertEquals("alipay", Shops.lastBody("gameapi/payment/create_order").get("payType").getAsString());

        // Ownership is read from the mall's manage screen, on its membership tab.
        MallManageActivity manage = PrivilegeMallTest.manage(PrivilegeMallTest.mall());
        Host.tap(manage, R.id.manage_hy);
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("刀锋会员"));
    }

    /** A membership paid by SMS: the monthly SMS order goes on in the web page the server names. */
    @Test
    public void privilegePaidBySmsOpensTheOrderPage() {
        Shops.signIn();
        PrivilegePayActivity pay = privilegePay(shopTab());
        Host.tap(pay, R.id.layout_sms);
        // SMS shows the same 10.00 price.
        assertEquals("10.00", Host.textOf(pay, R.id.framepay_daobi));
        Host.tap(pay, R.id.framepay_pay);
        Host.await(() -> Shops.nextScreenIntent(pay) != null);
        // The SMS way sends mm_monthly_order with type MEMBER, then starts a screen whose class
        // name ends in WebActivity; the intent's URI is the failure message.
        assertEquals("MEMBER", Shops.lastBody("mm_monthly_order").get("type").getAsString());
        assertTrue(Shops.nextScreenIntent(pay).toUri(0), Shops.nextScreenIntent(pay).getComponent().getClassName().endsWith("WebActivity"));
    }
}
