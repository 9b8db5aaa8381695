/*
 * Checks two wallet rules against the server Host.server starts once for the class. A bean pack
 * that costs more than the 刀币 balance is refused on screen with no exchange request sent. The 刀币
 * history loads 12 records a page, and a page shorter than that ends the list.
 */
package com.draledex.game.shop;

import android.content.Intent;
import android.widget.GridView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.account.rechargerecord.RechargeRecordActivity;
import com.draledex.game.page.account.rechargerecord.RechargeRecordFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the wallet rests on (balance checks, paging). */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, so request counts keep growing across tests; each test
        // compares counts it took itself.
        Host.server();
    }

    /** A bean pack dearer than the 刀币 balance is refused on the screen; nothing is exchanged. */
    @Test
    public void beansBeyondTheCoinBalanceAreRefused() {
        Shops.signIn();
        GuessPayActivity beans = Shops.launch(GuessPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuessPayActivity.class));
        GridView packs = (GridView) beans.findViewById(R.id.lv_recharge_show);
        // The click needs the third pack's row, so the test waits until the grid holds all three.
        Host.await(() -> packs.getCount() == 3);
        Shops.clickItem(packs, 2);
        assertEquals("1000", Host.textOf(beans, R.id.tv_price));
        // A new user has no 刀币, so the 1000 price is over the balance; the count taken here must
        // still hold after the tap.
        int sent = Shops.count("note_exchange");
        Host.tap(beans, R.id.framepay_pay);
        assertEquals("账户余额不足请先充值！", Host.toast());
        assertFalse(beans.isFinishing());
        assertEquals(sent, Shops.count("note_exchange"));
    }

    /** The history comes in pages of 12; a short page ends it ("没有更多了"). */
    @Test
    public void historyPagesEndOnAShortPage() {
        MyUserInfo user = Shops.signIn();
        // the user has 13 records, one more than a page
        for (int i = 1; i <= 13; i++) {
            Shops.record(user, "vcoin_records", "礼物 " + i, 1, false);
        }

        RechargeRecordActivity history = Shops.launch(RechargeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeRecordActivity.class));
        RechargeRecordFragment records = Host.fragment(history, RechargeRecordFragment.class);
        Host.await(() -> records.recyclerView.getAdapter() != null);
        // The first page's 12 records plus one footer row make 13 items.
        assertEquals(12 + 1, records.recyclerView.getAdapter().getItemCount());
        int sent = Shops.count("vcoin_record_list");
        // Scrolling to position 12, the footer, is what asks for page 2.
        records.recyclerView.smoothScrollToPosition(12);
        Host.await(() -> Shops.count("vcoin_record_list") > sent);
        assertEquals("2", Shops.lastBody("vcoin_record_list").get("page_no").getAsString());
        Host.await(() -> records.recyclerView.getAdapter().getItemCount() == 13 + 1);
        // Each seeded record is older than those before it, so 礼物 13 is the oldest and the last
        // row; 13 records plus the footer make 14 items.
        assertTrue(Shops.texts(Shops.row(records.recyclerView, 12)).contains("礼物 13"));
        // Page 2 holds one record, fewer than 12, so the footer becomes "没有更多了"; the wait covers
        // the row's change.
        Host.await(() -> Shops.texts(Shops.row(records.recyclerView, 13)).equals("[没有更多了]"));
        assertEquals("[没有更多了]", Shops.texts(Shops.row(records.recyclerView, 13)));
    }
}
