/*
 * Taps locked or closed rooms in the recommend feed and checks how each answer to the room entry
 * is handled. A closed room opens LiveOverActivity and reloads the feed, and a ticket room offers
 * a purchase popup leading to TicketPayActivity. A password room keeps asking through its dialog
 * until the right password is sent.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Entering a room from the feed, with its closed / ticket / password answers. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void closedRoomShowsTheLiveOverScreenWithItsHost() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
        // Counted before the tap, because the closed-room answer makes the feed load once more:
        // one extra index_page_enhance request is expected.
        int feeds = Host.server.requests("index_page_enhance").size();

        Screens.tapRow(feed, "昨晚的直播");

        Activity over = Host.follow(main);
        assertTrue(over instanceof LiveOverActivity);
        assertTrue(Host.describe(over).contains("已下播主播"));
        assertEquals(feeds + 1, Host.server.requests("index_page_enhance").size());
    }

    @Test
    public void ticketRoomOffersTheTicketPurchase() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));

        Screens.tapRow(feed, "门票专场 解说");

        PopupWindow popup = Host.popup();
        assertNotNull("ticket prompt", popup);
        Host.tapText(popup.getContentView(), "去购买");
        // Gives the purchase tap time to run before the started intent is read.
        Host.run(500);
        Intent pay = Screens.started(main);
        assertEquals(TicketPayActivity.class.getName(), pay.getComponent().getClassName());
        // The ticket's model id reaches the pay screen as a string extra.
        assertEquals("7", pay.getStringExtra("ticketModelId"));
    }

    @Test
    public void passwordRoomAsksAgainAfterAWrongPasswordAndOpensWithTheRightOne() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));

        Screens.tapRow(feed, "密码房 内部训练");
        submitPassword("0000");
        // A wrong password leaves the dialog open with this toast. The second submitPassword call
        // checks that the dialog is still showing.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        submitPassword("1234");

        // The latest room_enter is the second attempt, so it carries the right password.
        assertEquals("1234", Host.server.lastRequest("room_enter").bodyString("password"));
        assertEquals(WatchNormalHActivity.class.getName(), Screens.startedClass(main));
    }

    /**
     * Types the password into the newest dialog and taps submit, failing at once if that dialog is
     * not showing. It then waits 1500 ms for the room_enter answer.
     */
    private static void submitPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_first_password)).setText(password);
        Host.tap(dialog.getWindow().getDecorView(), R.id.btn_pwd_submit);
        Host.run(1500);
    }
}
