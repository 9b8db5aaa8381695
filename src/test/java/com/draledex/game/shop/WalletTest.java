/*
 * Drives the wallet screens end to end under Robolectric against the shared test server that Host
 * starts once for the class, checking what each screen shows and what it sends. Most tests sign in
 * through Shops, optionally give the user 刀币, 豆 and 刀卡 balances with Host.fund, and reach a page
 * the way a user does: the Mine tab, then the hub from hub(), then a tile. Payments go through
 * Pingpp, whose paid-or-unpaid answer is set per test and reset after each one. Tests that change
 * the server's shop section restore it in a finally block, because the server outlives a single
 * test.
 */
package com.draledex.game.shop;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.account.accounthome.AccountHomeActivity;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.account.knifeblock.BlockDetailsActivity;
import com.draledex.game.page.account.knifeblock.KnifeBlockActivity;
import com.draledex.game.page.account.knifeblock.KnifeBlockFragment;
import com.draledex.game.page.account.rechargerecord.RechargeRecordActivity;
import com.draledex.game.page.account.rechargerecord.RechargeRecordFragment;
import com.draledex.game.page.main.MainFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet (hub, recharge, history, beans, 刀卡 records). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, so any server data a test changes is seen by every later
        // test unless that test puts it back.
        Host.server();
    }

    @After
    public void unpaid() {
        // Resets the Ping++ answer to unpaid after every test, so a test that sets it to paid
        // cannot leak into the next one; the unpaid tests depend on this default.
        Pingpp.answerPaidForTest(false);
    }

    /** The wallet hub as the user reaches it: Mine tab, 钱包. */
    static AccountHomeActivity hub() {
        // Enters through the Mine tab and the hub's entry image, not by launching the hub
        // directly, so the hub's inputs are the ones a user's path would give it.
        MainFragmentActivity main = Shops.mainTab(R.id.rl_mine);
        return Host.open(main, R.id.first_img_zh, AccountHomeActivity.class);
    }

    static AccountActivity coins(AccountHomeActivity hub) {
        // Waits for the product grid to hold its three products, so callers can read the balance
        // and pick products without racing the load.
        AccountActivity coins = Host.open(hub, R.id.layout_knife_money, AccountActivity.class);
        Host.await(() -> ((GridView) coins.findViewById(R.id.lv_recharge_show)).getCount() == 3);
        return coins;
    }

    /** The hub leads to the 刀币, 豆 and 刀卡 pages. */
    @Test
    public void hubLeadsToCoinsBeansAndCards() {
        // The three amounts are 刀币, 豆 and 刀卡 in that order, and each one is then read back on its
        // own page.
        Host.fund(Shops.signIn().user_token, 600, 1000, 300);
        AccountHomeActivity hub = hub();
        assertEquals("600", Host.textOf(coins(hub), R.id.tv_recharge_price));
        GuessPayActivity beans = Host.open(hub, R.id.layout_beans, GuessPayActivity.class);
        // Each page loads its balance after opening, so the test waits for the value before
        // asserting it.
        Host.await(() -> Host.textOf(beans, R.id.tv_guess_number).equals("1000"));
        assertEquals("1000", Host.textOf(beans, R.id.tv_guess_number));
        KnifeBlockActivity cards = Host.open(hub, R.id.layout_knife_block, KnifeBlockActivity.class);
        Host.await(() -> Host.textOf(cards, R.id.knifeblock_price).equals("300"));
        assertEquals("300", Host.textOf(cards, R.id.knifeblock_price));
    }

    /** A 刀币 recharge creates an order and goes to Ping++, which answers unpaid here. */
    @Test
    public void rechargeGoesThroughPingppUnpaid() {
        Shops.signIn();
        AccountActivity coins = coins(hub());
        // Without Host.fund the user's bean count starts at 0.
        assertEquals("豆子数量：0", Host.textOf(coins, R.id.tv_guess_number));
        GridView prods = (GridView) coins.findViewById(R.id.lv_recharge_show);
        // Row 1 of the grid is the 300刀币 product, shown for 30.0.
        assertEquals("[300刀币]", Shops.texts(Shops.row(prods, 1)));
        Shops.clickItem(prods, 1);
        assertEquals("30.0", Host.textOf(coins, R.id.tv_price));

        Host.tap(coins, R.id.rl_recharge_zhifubao);
        Host.tap(coins, R.id.framepay_pay);
        // Paying first asks for a quantity in a dialog; one tap on the plus button raises it from
        // 1 to 2.
        Dialog count = ShadowDialog.getLatestDialog();
        Host.tap(count.findViewById(R.id.iv_menu_pop_jia));
        assertEquals("2", ((TextView) count.findViewById(R.id.tv_menu_pop_num)).getText().toString());
        Host.tap(count.findViewById(R.id.btn_recharge_submit));
        Host.await(() -> "支付失败".equals(Host.toast()));
        assertEquals("支付失败", Host.toast());
        // The order body records what was chosen: product v2 (the 300刀币 row), quantity 2, and
        // alipay from the Alipay option tapped above.
        assertEquals("v2", Shops.lastBody("gameapi/payment/create").get("prodId").getAsString());
        assertEquals("2", Shops.lastBody("gameapi/payment/create").get("prodCount").getAsString());
        assertEquals("alipay", Shops.lastBody("gameapi/payment/create").get("type").getAsString());
        // Ping++ answered unpaid, so the 刀币 balance stays at 0.
        assertEquals("0", Host.textOf(coins, R.id.tv_recharge_price));
    }

    /** A 刀币 recharge, paid (the test's own call): the server credits the order; the history shows the 充值. */
    @Test
    public void rechargePaidReachesTheBalanceAndTheHistory() {
        Shops.signIn();
        AccountActivity coins = coins(hub());
        Shops.clickItem((GridView) coins.findViewById(R.id.lv_recharge_show), 1);
        // With a paid answer and the quantity left at 1, the credited balance is 300刀币.
        Pingpp.answerPaidForTest(true);
        Host.tap(coins, R.id.framepay_pay);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge_submit));
        Host.await(() -> Shops.dialogTexts().contains("充值成功"));
        // The balance is read only after the success dialog is closed.
        Host.dialogButton("关闭");
        Host.await(() -> Host.textOf(coins, R.id.tv_recharge_price).equals("300"));
        assertEquals("300", Host.textOf(coins, R.id.tv_recharge_price));

        RechargeRecordActivity history = Host.open(coins, R.id.tv_manage, RechargeRecordActivity.class);
        RechargeRecordFragment records = Host.fragment(history, RechargeRecordFragment.class);
        Host.await(() -> records.recyclerView.getAdapter() != null);
        String row = Shops.texts(Shops.row(records.recyclerView, 0));
        // The date part of the row varies with when the test runs, so only its shape is matched.
        assertTrue(row, row.matches("\\[充值 300刀币\\]\\[[-0-9: ]+\\]\\[\\+300刀币\\].*"));
    }

    /** The recharge history lists the 刀币 records. */
    @Test
    public void historyListsCoinRecords() {
        // Seeds one 刀币 record directly on the server: a 充值 of 600刀币 with a positive sign, which
        // the row shows as +600刀币.
        Shops.record(Shops.signIn(), "vcoin_records", "充值 60刀币", 600, true);
        AccountActivity coins = coins(hub());
        RechargeRecordActivity history = Host.open(coins, R.id.tv_manage, RechargeRecordActivity.class);
        RechargeRecordFragment records = Host.fragment(history, RechargeRecordFragment.class);
        Host.await(() -> records.recyclerView.getAdapter() != null);
        String row = Shops.texts(Shops.row(records.recyclerView, 0));
        assertTrue(row, row.startsWith("[充值 60刀币][2026-11-20 20:00:00][+600刀币]"));
    }

    /** Beans bought with 刀币; both balances as read next have changed. */
    @Test
    public void buysBeansWithCoins() {
        Host.fund(Shops.signIn().user_token, 600, 1000, 0);
        AccountHomeActivity hub = hub();
        GuessPayActivity beans = Host.open(hub, R.id.layout_beans, GuessPayActivity.class);
        // 100 刀币 is the default price on the bean page, in the default 刀币 mode.
        Host.await(() -> Host.textOf(beans, R.id.tv_price).equals("100"));
        assertEquals(" 刀币", Host.textOf(beans, R.id.tv_unit));
        Host.tap(beans, R.id.framepay_pay);
        Host.await(beans::isFinishing);
        // Exchanging closes the page and returns the new bean count as a string extra.
        assertEquals("兑换成功", Host.toast());
        assertEquals("2000", org.robolectric.Shadows.shadowOf(beans).getResultIntent().getStringExtra("account_note"));

        AccountActivity coins = coins(hub);
        // Worked numbers: 600 − 100 = 500 刀币 left, and 1000 + 1000 = 2000 豆, the same 2000
        // returned in the result extra.
        Host.await(() -> Host.textOf(coins, R.id.tv_recharge_price).equals("500"));
        assertEquals("500", Host.textOf(coins, R.id.tv_recharge_price));
        assertEquals("豆子数量：2000", Host.textOf(coins, R.id.tv_guess_number));
    }

    /** An amount tile in the default 刀币 mode prices in 刀币, and paying exchanges the beans. */
    @Test
    public void anAmountTileInCoinModePaysWithCoins() {
        Host.fund(Shops.signIn().user_token, 600, 0, 0);
        GuessPayActivity beans = Host.open(hub(), R.id.layout_beans, GuessPayActivity.class);
        Host.await(() -> Host.textOf(beans, R.id.tv_price).equals("100"));
        // Tapping the first amount tile changes the price from the default 100 to 10 刀币.
        Host.tap(beans, R.id.tv_guess_number1);
        assertEquals("10", Host.textOf(beans, R.id.tv_price));
        assertEquals(" 刀币", Host.textOf(beans, R.id.tv_unit));
        Host.tap(beans, R.id.framepay_pay);
        Host.await(beans::isFinishing);
        assertEquals("兑换成功", Host.toast());
    }

    /** A bean pack priced at one fen, chosen in the default 刀币 mode, is paid with 刀币. */
    @Test
    public void aPackOfOneFenInCoinModePaysWithCoins() {
        // This edits the live product list on the shared server, so the finally block removes the
        // added pack again.
        JsonArray packs = Host.server.section("shop").getAsJsonObject("prods").getAsJsonArray("vnote");
        // Copies an existing pack so the new one has every field the server and app expect, then
        // overrides id, name, price (1, one fen) and size.
        JsonObject cheap = packs.get(0).getAsJsonObject().deepCopy();
        cheap.addProperty("prod_id", "n0");
        cheap.addProperty("prod_name", "10豆");
        cheap.addProperty("prod_price", "1");
        cheap.addProperty("prod_size", "10");
        packs.add(cheap);
        try {
            Host.fund(Shops.signIn().user_token, 600, 0, 0);
            GuessPayActivity beans = Host.open(hub(), R.id.layout_beans, GuessPayActivity.class);
            GridView list = (GridView) beans.findViewById(R.id.lv_recharge_show);
            // The appended pack is the fourth entry, so the grid must reach 4 items and index 3
            // selects it.
            Host.await(() -> list.getCount() == 4);
            Shops.clickItem(list, 3);
            assertEquals(" 刀币", Host.textOf(beans, R.id.tv_unit));
            Host.tap(beans, R.id.framepay_pay);
            Host.await(beans::isFinishing);
            assertEquals("兑换成功", Host.toast());
            // The 10 returned is the pack's prod_size, credited in 刀币 mode even though the pack's
            // price is one fen.
            assertEquals("10", org.robolectric.Shadows.shadowOf(beans).getResultIntent().getStringExtra("account_note"));
        } finally {
            packs.remove(cheap);
        }
    }

    /** With no bean pack on offer, WeChat can still be chosen, and paying orders nothing. */
    @Test
    public void noPackOnOfferPaysNothing() {
        JsonArray packs = Host.server.section("shop").getAsJsonObject("prods").getAsJsonArray("vnote");
        // Keeps a copy of the offered packs before emptying the list, so the finally block can put
        // all of them back.
        JsonArray offered = packs.deepCopy();
        while (packs.size() > 0) {
            packs.remove(0);
        }
        try {
            Shops.signIn();
            // Counts earlier order requests, since the server's request log is shared across
            // tests.
            int ordered = Host.server.requests("gameapi/payment/create").size();
            GuessPayActivity beans = Host.open(hub(), R.id.layout_beans, GuessPayActivity.class);
            Host.settle();
            Host.tap(beans, R.id.rl_recharge_weixin);
            // Choosing WeChat switches the unit to 元 even with nothing on offer.
            assertEquals(" 元", Host.textOf(beans, R.id.tv_unit));
            Host.tap(beans, R.id.framepay_pay);
            Host.settle();
            // The count is unchanged, so paying with nothing selected sent no payment order.
            assertEquals(ordered, Host.server.requests("gameapi/payment/create").size());
        } finally {
            packs.addAll(offered);
        }
    }

    /** Beans paid with WeChat go through Ping++, which answers unpaid here. */
    @Test
    public void buysBeansWithWeChatUnpaid() {
        Shops.signIn();
        GuessPayActivity beans = Host.open(hub(), R.id.layout_beans, GuessPayActivity.class);
        Host.await(() -> Host.textOf(beans, R.id.tv_price).equals("100"));
        Host.tap(beans, R.id.rl_recharge_weixin);
        // In WeChat mode the default 100 刀币 price becomes 10.0, in 元.
        assertEquals("10.0", Host.textOf(beans, R.id.tv_price));
        Host.tap(beans, R.id.framepay_pay);
        Host.await(() -> "支付失败".equals(Host.toast()));
        assertEquals("支付失败", Host.toast());
        // The order is for pack n1 with type wx.
        assertEquals("n1", Shops.lastBody("gameapi/payment/create").get("prodId").getAsString());
        assertEquals("wx", Shops.lastBody("gameapi/payment/create").get("type").getAsString());
    }

    /** Beans paid with WeChat (the test's own call): the server credits the 豆. */
    @Test
    public void buysBeansWithWeChatPaid() {
        Shops.signIn();
        GuessPayActivity beans = Host.open(hub(), R.id.layout_beans, GuessPayActivity.class);
        Host.await(() -> Host.textOf(beans, R.id.tv_price).equals("100"));
        Pingpp.answerPaidForTest(true);
        Host.tap(beans, R.id.rl_recharge_weixin);
        Host.tap(beans, R.id.framepay_pay);
        // The server credits the pack's 1000 豆; the user had none before this test.
        Host.await(() -> Host.textOf(beans, R.id.tv_guess_number).equals("1000"));
        assertEquals("1000", Host.textOf(beans, R.id.tv_guess_number));
        assertTrue(Shops.dialogTexts(), Shops.dialogTexts().contains("充值成功"));
    }

    /** The 刀卡 records, and an exchange's detail. */
    @Test
    public void cardRecordsAndExchangeDetail() {
        MyUserInfo user = Shops.signIn();
        // Seeds a 420 刀卡 reward, then gives the user exactly the 120 刀卡 the exchange below costs.
        Shops.record(user, "vcard_records", "赛事奖励", 420, true);
        // the user exchanged a prize earlier (on another device)
        Host.fund(user.user_token, 0, 0, 120);
        // Exchanges award 3 as the user on the server, not through the app, with the required sub
        // value; the app sees it only when it loads the list.
        Host.asUser(user.user_token, "card_award_exchange", "award_id", "3", "sub_value_1", "13800000000");
        KnifeBlockActivity cards = Host.open(hub(), R.id.layout_knife_block, KnifeBlockActivity.class);
        KnifeBlockFragment records = Host.fragment(cards, KnifeBlockFragment.class);
        Host.await(() -> records.recyclerView.getAdapter() != null);
        String exchange = Shops.texts(Shops.row(records.recyclerView, 0));
        // The exchange, made after the reward record, is row 0, and its date varies per run so
        // only its shape is matched.
        assertTrue(exchange, exchange.matches("\\[兑换 话费充值30元\\]\\[[-0-9: ]+\\]\\[详情\\]\\[- 120刀卡\\]"));
        assertEquals("[赛事奖励][2026-11-20 20:00:00][+ 420刀卡]", Shops.texts(Shops.row(records.recyclerView, 1)));

        // Opens the detail from the row's own detail view, the same view a user taps.
        BlockDetailsActivity detail = Host.open(cards,
                Shops.row(records.recyclerView, 0).findViewById(R.id.item_block_details), BlockDetailsActivity.class);
        assertEquals("话费充值30元", Host.textOf(detail, R.id.block_details_name));
        assertEquals("120刀卡", Host.textOf(detail, R.id.block_details_price));
        assertEquals("未发货", Host.textOf(detail, R.id.block_details_state));
        assertEquals("手机号码: 13800000000", Host.textOf(detail, R.id.block_details_nice));
    }

    /** Scrolling the 刀卡 records to the end loads the last, short page, then asks for no more. */
    @Test
    public void cardRecordsStopAfterTheLastPage() {
        MyUserInfo user = Shops.signIn();
        for (int i = 1; i <= 14; i++) {
            // Seeds 14 records of 10 刀卡 each, enough that the list needs more than its first load.
            Shops.record(user, "vcard_records", "赛事奖励" + i, 10, true);
        }
        KnifeBlockActivity cards = Host.open(hub(), R.id.layout_knife_block, KnifeBlockActivity.class);
        KnifeBlockFragment records = Host.fragment(cards, KnifeBlockFragment.class);
        Host.await(() -> records.recyclerView.getAdapter() != null);
        // Remembers how many list requests have been made so far, including the first page.
        int asked = Host.server.requests("vcard_record_list").size();

        scrollToEnd(records.recyclerView);
        // The first scroll to the end asks for the next page.
        Host.await(() -> Host.server.requests("vcard_record_list").size() > asked);
        Host.run(500);
        scrollToEnd(records.recyclerView);
        scrollToEnd(records.recyclerView);
        Host.run(500);
        // After the short last page, two more scrolls send no request, so the total is exactly one
        // above the earlier count.
        assertEquals(asked + 1, Host.server.requests("vcard_record_list").size());
        assertTrue(Host.describe(cards), Host.describe(cards).contains("没有更多了"));
    }

    /** The user flings the list to its last row and lets it settle. */
    private static void scrollToEnd(RecyclerView list) {
        // Jumps to the last adapter position, which needs the adapter to be set; callers wait for
        // that first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.run(200);
        // Reports the idle scroll state directly, as the end of a real fling would, and then
        // pauses again before the caller's next step.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Host.run(200);
    }
}
