/*
 * Robolectric tests of buying in the privilege mall with 刀币 (memberships, avatar frames, guards
 * and room tickets) and of finding the result among what the user owns. The static helpers are
 * shared with MallRulesTest and ShopTabTest: mall() reaches the mall through the Mine tab,
 * category() switches its list through the header row, confirm() accepts the purchase dialog, and
 * manage() opens the owned-goods screen once its read has answered. A typical test funds the
 * signed-in user with exactly the price, opens the pay screen from a list row, checks the shown
 * price, confirms, then checks the toast, the order body the server received, and ownership.
 * Host.fund's first amount is the 刀币 balance, as the prices and the balance read on the 刀币 page
 * show.
 */
package com.draledex.game.shop;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.mycenter.privilegemanage.ManageActivity;
import com.draledex.game.page.privilegemall.Guard_list;
import com.draledex.game.page.privilegemall.PrivilegeMallActivity;
import com.draledex.game.page.privilegemall.mallmanage.MallManageActivity;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayActivity;
import com.draledex.game.page.privilegemall.pcenter.guardpay.AttentionsActivity;
import com.draledex.game.page.privilegemall.pcenter.guardpay.GuardPayActivity;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayActivity;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.gameserver.Reply;
import com.draledex.gameserver.ShopArea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The privilege mall (memberships, frames, guards, tickets) and managing what one owns. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeMallTest {

    @BeforeClass
    public static void server() {
        // Runs once before the class; a test that overrides a server handler registers the shop
        // handlers again afterwards.
        Host.server();
    }

    /** The privilege mall as the user reaches it: Mine tab, 特权. */
    static PrivilegeMallActivity mall() {
        // Opens the Mine tab, taps first_img_sc to start the mall, and waits until the list has
        // more than its header row.
        MainFragmentActivity main = Shops.mainTab(R.id.rl_mine);
        PrivilegeMallActivity mall = Host.open(main, R.id.first_img_sc, PrivilegeMallActivity.class);
        Host.await(() -> list(mall).getCount() > 1);
        return mall;
    }

    static ListView list(PrivilegeMallActivity mall) {
        // Row 0 of this list is the category header; goods start at row 1.
        return (ListView) mall.findViewById(R.id.lv_list);
    }

    /** The mall's category tab (header layout 1 frames, 2 members, 3 guards, 4 tickets). */
    static void category(PrivilegeMallActivity mall, int layoutId) {
        // The category layouts sit in header row 0; tapping one replaces the goods below with that
        // category's.
        Host.tap(Shops.row(list(mall), 0).findViewById(layoutId));
    }

    /** The manage screen from the mall's 管理, once what the user owns has been read. */
    static MallManageActivity manage(PrivilegeMallActivity mall) {
        // Waits for either a non-empty owned list or a non-empty empty-state text, since either
        // one means the owned read has answered.
        MallManageActivity manage = Host.open(mall, R.id.tv_manage, MallManageActivity.class);
        ListView owned = (ListView) manage.findViewById(R.id.frame_setting_activity_listview);
        TextView none = (TextView) manage.findViewById(R.id.mallsetting_null_text);
        Host.await(() -> owned.getCount() > 0 || none.getText().length() > 0);
        return manage;
    }

    /** Confirms the purchase dialog and waits for the pay screen to close. */
    static void confirm(android.app.Activity pay) {
        // Fails with the dialog texts as message if the shown dialog is not the purchase
        // confirmation.
        assertTrue(Shops.dialogTexts(), Shops.dialogTexts().contains("确认购买吗?"));
        Host.dialogButton("确定");
        // The pay screens close when the order succeeds, so finishing is the sign the order was
        // accepted.
        Host.await(pay::isFinishing);
    }

    /** The mall lists frames first, and each category on its tab. */
    @Test
    public void mallListsEachCategory() {
        Shops.signIn();
        PrivilegeMallActivity mall = mall();
        // Frames are the category shown first, so row 1 is the first frame before any tab is
        // tapped.
        assertEquals("[黄金头像框][闪耀的黄金头像框]", Shops.texts(Shops.row(list(mall), 1)));
        // Each tap replaces row 1 with the first item of the tapped category: members, then
        // tickets, then guards.
        category(mall, R.id.tqsc_activity_layout2);
        assertEquals("[刀锋会员][专属标识 每日礼物]", Shops.texts(Shops.row(list(mall), 1)));
        category(mall, R.id.tqsc_activity_layout4);
        assertEquals("[门票专场入场券][进入门票专场直播间]", Shops.texts(Shops.row(list(mall), 1)));
        category(mall, R.id.tqsc_activity_layout3);
        assertEquals("[黄金守护][守护你喜欢的主播]", Shops.texts(Shops.row(list(mall), 1)));
    }

    /** The mall's catalog fails to load; tapping a category leaves the mall open and empty. */
    @Test
    public void categoryTappedAfterTheMallFailedToLoadKeepsTheMall() {
        Shops.signIn();
        // Every catalog read now answers error "-1", so the mall never gets past its header row.
        Host.server.on("vip_init_enhance", (request, server) -> Reply.error("-1", "服务器繁忙"));
        try {
            MainFragmentActivity main = Shops.mainTab(R.id.rl_mine);
            PrivilegeMallActivity mall = Host.open(main, R.id.first_img_sc, PrivilegeMallActivity.class);
            // The category is tapped with no catalog loaded; the mall must stay open with only its
            // header row, a count of 1.
            category(mall, R.id.tqsc_activity_layout2);
            assertFalse(mall.isFinishing());
            assertEquals(1, list(mall).getCount());
        } finally {
            // Registering ShopArea again puts the catalog handler back for the tests that follow,
            // even if an assertion failed.
            new ShopArea().register(Host.server);
        }
    }

    /** A membership paid with 刀币; it then shows among what the user owns. */
    @Test
    public void buysAMembershipWithCoins() {
        // 600 刀币 less the 300 membership leaves 300, which the 刀币 page must show at the end.
        Host.fund(Shops.signIn().user_token, 600, 0, 0);
        PrivilegeMallActivity mall = mall();
        category(mall, R.id.tqsc_activity_layout2);
        MemberPayActivity pay = Host.open(mall, Shops.row(list(mall), 1), MemberPayActivity.class);
        Host.await(() -> Shops.texts(pay).contains("刀锋会员介绍"));
        // framepay_daobi shows the price of the selected package.
        assertEquals("300", Host.textOf(pay, R.id.framepay_daobi));

        Host.tap(pay, R.id.framepay_pay);
        confirm(pay);
        assertEquals("刀锋会员充值成功", Host.toast());
        // The default package is sell_id 301, the one MallRulesTest withdraws and restores.
        assertEquals("301", Shops.lastBody("vip_member_order").get("sell_id").getAsString());

        MallManageActivity manage = manage(mall);
        Host.tap(manage, R.id.manage_hy);
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("刀锋会员"));

        // the 刀币 page (where the pay screens send a short balance) reads the lowered balance
        AccountActivity coins = Shops.launch(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        TextView balance = (TextView) coins.findViewById(R.id.tv_recharge_price);
        Host.await(() -> balance.getText().length() > 0);
        assertEquals("300", balance.getText().toString());
    }

    /** An avatar frame paid with 刀币; it then shows among the user's frames. */
    @Test
    public void buysAFrameWithCoins() {
        // 100 刀币 buys the 100 frame exactly.
        Host.fund(Shops.signIn().user_token, 100, 0, 0);
        PrivilegeMallActivity mall = mall();
        FramePayActivity pay = Host.open(mall, Shops.row(list(mall), 1), FramePayActivity.class);
        // "90天" among the texts marks the frame detail as loaded.
        Host.await(() -> Shops.texts(pay).contains("90天"));
        assertEquals("100", Host.textOf(pay, R.id.framepay_daobi));

        Host.tap(pay, R.id.framepay_pay);
        confirm(pay);
        assertEquals("支付成功", Host.toast());

        MallManageActivity manage = manage(mall);
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("黄金头像框"));
    }

    /** A guard package for the host the H5 guard mall names, paid with 刀币. */
    @Test
    public void buysAGuardForTheHost() {
        Host.fund(Shops.signIn().user_token, 200, 0, 0);
        // The guard names host 10001 and is opened with room "r10001", so the screen orders for
        // that host with no pick.
        Guard_list guard = new Guard_list();
        guard.setGuard_type("gold");
        guard.setPlayer_id(10001);
        guard.setUser_id(10001);
        guard.setPalyer_name("阿狸主播");
        GuardPayActivity pay = Shops.launch(GuardPayActivity.class, guardIntent(guard, "r10001"));
        Host.await(() -> Shops.texts(pay).contains("黄金守护介绍"));
        assertEquals("200", Host.textOf(pay, R.id.framepay_daobi));

        Host.tap(pay, R.id.framepay_pay);
        confirm(pay);
        assertEquals("守护主播成功", Host.toast());
        // The order carries the named player id and the gold guard package's sell_id 401.
        assertEquals("10001", Shops.lastBody("vip_guard_order").get("player_id").getAsString());
        assertEquals("401", Shops.lastBody("vip_guard_order").get("sell_id").getAsString());
    }

    /** Without a host named, the user picks one of the hosts they follow. */
    @Test
    public void picksAFollowedHostToGuard() {
        MyUserInfo user = Shops.signIn();
        Host.fund(user.user_token, 200, 0, 0);
        // The user follows two hosts, so the picker lists exactly two rows.
        Shops.follow(user, "10001", "10002");
        Guard_list guard = new Guard_list();
        guard.setGuard_type("gold");
        GuardPayActivity pay = Shops.launch(GuardPayActivity.class, guardIntent(guard, "-1"));
        // Room "-1" names no host, so guardpay_my_name opens the picker of followed hosts.
        AttentionsActivity hosts = Host.open(pay, R.id.guardpay_my_name, AttentionsActivity.class);
        ListView list = (ListView) hosts.findViewById(R.id.video_activity_listview);
        Host.await(() -> list.getCount() == 2);
        // Row 1 is the second followed host; Host.answer hands the picker's result back to the pay
        // screen, which then shows that host's name.
        Shops.clickItem(list, 1);
        Host.answer(pay, hosts);
        assertEquals("竖屏小鹿", Host.textOf(pay, R.id.guardpay_name));

        Host.tap(pay, R.id.framepay_pay);
        confirm(pay);
        // The order goes to 10002, the host picked, not the first one followed.
        assertEquals("10002", Shops.lastBody("vip_guard_order").get("player_id").getAsString());
    }

    /**
     * The guard pay screen reads the Guard_list under "guardModel" and the room under "room_id";
     * the tests pass "-1" when no room names a host.
     */
    static Intent guardIntent(Guard_list guard, String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardPayActivity.class);
        intent.putExtra("guardModel", guard);
        intent.putExtra("room_id", roomId);
        return intent;
    }

    /** A room's entry ticket paid with 刀币; the ticket room then lets the user in. */
    @Test
    public void buysARoomTicket() {
        Host.fund(Shops.signIn().user_token, 100, 0, 0);
        PrivilegeMallActivity mall = mall();
        // Layout 4 is the ticket category.
        category(mall, R.id.tqsc_activity_layout4);
        TicketPayActivity pay = Host.open(mall, Shops.row(list(mall), 1), TicketPayActivity.class);
        Host.await(() -> Shops.texts(pay).contains("门票专场入场券介绍"));
        assertEquals("100", Host.textOf(pay, R.id.framepay_daobi));

        Host.tap(pay, R.id.framepay_pay);
        confirm(pay);
        assertEquals("入场券支付成功", Host.toast());

        MallManageActivity manage = manage(mall);
        // manage_sh is the manage tab that lists tickets.
        Host.tap(manage, R.id.manage_sh);
        assertTrue(Shops.texts(manage), Shops.texts(manage).contains("门票专场入场券"));
    }

    /** Wearing an owned frame in the Mine tab's manage screen; the next read has it worn. */
    @Test
    public void wearsAnOwnedFrame() {
        Host.fund(Shops.signIn().user_token, 100, 0, 0);
        // Frame "1" is bought through its own pay screen with the 100 funded, so the user owns
        // exactly one frame.
        FramePayActivity pay = Shops.launch(FramePayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FramePayActivity.class).putExtra("frameId", "1"));
        Host.await(() -> Shops.texts(pay).contains("90天"));
        Host.tap(pay, R.id.framepay_pay);
        confirm(pay);

        MainFragmentActivity main = Shops.mainTab(R.id.rl_mine);
        ManageActivity manage = Host.open(main, R.id.first_img_manage, ManageActivity.class);
        ListView frames = (ListView) manage.findViewById(R.id.manage_list);
        // Exactly one row: the frame just bought.
        Host.await(() -> frames.getCount() == 1);
        assertTrue(Shops.texts(frames), Shops.texts(frames).contains("黄金头像框"));
        // The owned frame is picked and manage_btn saves it; the group_id sent, 1, is that frame's
        // id.
        Shops.clickItem(frames, 0);
        Host.tap(manage, R.id.manage_btn);
        Host.await(() -> "装扮成功".equals(Host.toast()));
        assertEquals("1", Shops.lastBody("vip_icon_frame_user_change").get("group_id").getAsString());

        // the next read has the frame worn: saving again without a pick keeps it
        ManageActivity again = Host.open(main, R.id.first_img_manage, ManageActivity.class);
        Host.await(() -> ((ListView) again.findViewById(R.id.manage_list)).getCount() == 1);
        // Change requests are counted before the second save, and the wait is on the count
        // reaching sent + 1, because the toast from the first save would already match.
        int sent = Shops.count("vip_icon_frame_user_change");
        Host.tap(again, R.id.manage_btn);
        Host.await(() -> Shops.count("vip_icon_frame_user_change") == sent + 1);
        // No frame was picked on this screen, yet group_id 1 is sent, so the reread list had frame
        // 1 marked as worn.
        assertEquals("1", Shops.lastBody("vip_icon_frame_user_change").get("group_id").getAsString());
    }
}
