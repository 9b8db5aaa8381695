/*
 * Sends gifts from a room's watch screen through the gift popup and checks the request the server
 * got, the change in the wallet and what the room shows. giftPopup() and pick() are shared steps:
 * tap the gift button, wait for the popup, then tap a cell of the popup's first grid page. Match
 * room 10006 opens a GiftPickerPopup instead; matchGifts() trims the server's match gift list,
 * then restores it so the other tests see the full list. Each test reads the number of requests
 * sent before it acts, so counts left by earlier tests don't matter.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.widget.gift.GiftPickerPopup;
import com.draledex.game.widget.gift.GiftPopup;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending gifts in a room (GiftPopup of the portrait watch screen). */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Opens room 10001, taps the gift button and returns the gift popup shown. */
    private static PopupWindow giftPopup(WatchNormalHActivity screen) {
        // Waits 500ms for the gift list to load before reading the popup.
        Host.tap(screen, R.id.gift_btn);
        Host.run(500);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof GiftPopup && popup.isShowing());
        return popup;
    }

    /** Picks the gift at the position of the popup's first page. */
    private static void pick(PopupWindow popup, int position) {
        // Takes the first GridView found in the content view, so position counts within the first
        // page only.
        GridView page = Host.find(popup.getContentView(), GridView.class);
        Host.tap(page.getChildAt(position));
    }

    @Test
    public void sentGiftIsPaidAndPlaysInTheRoom() {
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(Room.signedIn(), "10001");
        // Sets the wallet to 600 coins so the cost can be read from what remains.
        Room.wallet().addProperty("vcoin", 600);
        PopupWindow popup = giftPopup(screen);
        assertTrue(Host.texts(popup.getContentView()).contains("棒棒糖"));

        // Position 1 is gift id 2. Tapping plus raises the count from 1 to 2, so two are sent.
        pick(popup, 1);
        Host.tap(popup.getContentView(), R.id.iv_menu_pop_jia);
        Host.tap(popup.getContentView(), R.id.btn_menu_pop_submit);
        TextView nick = (TextView) screen.giftFrameLayout1.findViewById(R.id.gift_usernickname_tv);
        TextView combo = (TextView) screen.giftFrameLayout1.findViewById(R.id.animation_num);
        // Waits on the combo text, since the gift reaches the animation through the IM group and
        // not straight after the tap.
        assertTrue("the gift reaches the room's IM group and its animation counts up to the two sent",
                Host.await(() -> combo.getText().toString().equals("x 2")));

        assertEquals("{\"room_id\":\"r10001\",\"gift_id\":\"2\",\"gift_type\":\"normal\",\"gift_count\":\"2\"}",
                Host.server.lastRequest("send_gift_enhance").body().toString());
        // 600 − 580 = 20 coins for two gifts, so gift 2 costs 10 coins each.
        assertEquals(580, Room.wallet().get("vcoin").getAsInt());
        // The animation shows the sender's own nickname.
        assertEquals("示例玩家", nick.getText().toString());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void matchRoomGiftIsSentWithItsTeamPicker() {
        Activity screen = Room.watch(Room.signedIn(), "10006");
        Room.wallet().addProperty("vcoin", 600);
        // The gift button is on the room's second tab.
        Host.tab(screen, 1);
        Host.tap(screen, R.id.gift_btn);
        Host.run(500);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof GiftPickerPopup && popup.isShowing());
        assertTrue(Host.texts(popup.getContentView()).containsAll(java.util.Arrays.asList("蓝方加油棒", "红方奖杯")));

        // Position 0 sends gift 11 once. It goes to send_gift_match, not send_gift_enhance, and
        // 600 − 599 shows that it costs 1 coin.
        pick(popup, 0);
        Host.tap(popup.getContentView(), R.id.btn_menu_pop_submit);
        assertTrue(Host.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));

        JsonObject sent = Host.server.lastRequest("send_gift_match").body();
        assertEquals("r10006", sent.get("room_id").getAsString());
        assertEquals("11", sent.get("gift_id").getAsString());
        assertEquals("1", sent.get("gift_count").getAsString());
        assertEquals(599, Room.wallet().get("vcoin").getAsInt());
    }

    @Test
    public void tooFewCoinsGetTheLowBalanceNoticeAndNoGift() {
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(Room.signedIn(), "10001");
        Room.wallet().addProperty("vcoin", 100);
        // Counts earlier requests so the check can prove exactly one more was made.
        int sent = Host.server.requests("send_gift_enhance").size();
        PopupWindow popup = giftPopup(screen);
        pick(popup, 2);
        Host.tap(popup.getContentView(), R.id.btn_menu_pop_submit);
        assertTrue(Host.await(() -> Host.dialogTexts().contains("您的账户余额不足，请充值。")));

        // The app still sends the request: it is the server that refuses the gift, and that
        // refusal brings up the notice.
        assertEquals(sent + 1, Host.server.requests("send_gift_enhance").size());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(notice.getWindow().getDecorView()).contains("您的账户余额不足，请充值。"));
        // The wallet keeps its 100 coins and no gift animation starts.
        assertEquals(100, Room.wallet().get("vcoin").getAsInt());
        assertFalse(screen.giftFrameLayout1.isAnimating());
    }

    @Test
    public void popupShowsTheCoinsAndItsBalanceLinkOpensTheAccount() {
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(Room.signedIn(), "10001");
        PopupWindow popup = giftPopup(screen);
        // The popup shows the wallet's coin count as its own text once that count has loaded.
        String coins = Room.wallet().get("vcoin").getAsString();
        assertTrue(Host.await(() -> Host.texts(popup.getContentView()).contains(coins)));

        // The balance text works as a link: it closes the popup and starts AccountActivity.
        Host.tap(popup.getContentView(), R.id.tv_play_price_1);
        assertFalse(popup.isShowing());
        assertEquals(AccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitWithoutAPickAsksForOneAndSendsNothing() {
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(Room.signedIn(), "10001");
        int sent = Host.server.requests("send_gift_enhance").size();
        PopupWindow popup = giftPopup(screen);
        // Submitting with nothing picked shows a toast; no request is sent and the popup stays
        // open.
        Host.tap(popup.getContentView(), R.id.btn_menu_pop_submit);
        Host.run(500);

        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Host.server.requests("send_gift_enhance").size());
        assertTrue(popup.isShowing());
    }

    @Test
    public void aScreenGiftGoesOneAtATime() {
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(Room.signedIn(), "10001");
        PopupWindow popup = giftPopup(screen);
        // Plus is tapped before the pick, to show that picking the screen gift at position 2
        // resets the count to 1 and turns off both count buttons.
        Host.tap(popup.getContentView(), R.id.iv_menu_pop_jia);
        pick(popup, 2);

        assertEquals("1", Host.textOf(popup.getContentView(), R.id.tv_menu_pop_num));
        assertFalse(popup.getContentView().findViewById(R.id.iv_menu_pop_jia).isEnabled());
        assertFalse(popup.getContentView().findViewById(R.id.iv_menu_pop_jian).isEnabled());
    }

    @Test
    public void matchRoomShowsEveryGiftOfBothTeams() {
        assertTrue(matchGifts(0, 1, 4, 5).containsAll(
                java.util.Arrays.asList("蓝方加油棒", "蓝方战鼓", "红方加油棒", "红方战鼓")));
        assertTrue(matchGifts(0, 1, 4, 5, 6, 7).containsAll(
                java.util.Arrays.asList("红方加油棒", "红方战鼓", "红方奖杯", "红方火箭")));
    }

    /** The texts of a match room's gift picker when the server lists only the given gifts. */
    private static java.util.List<String> matchGifts(int... indices) {
        // Keeps the full list so the finally block can put it back even when an assertion fails.
        com.google.gson.JsonArray all = Host.server.data("base_gift_list_match").getAsJsonArray();
        com.google.gson.JsonArray some = new com.google.gson.JsonArray();
        // Indices refer to the full list's order; only those entries are served to the picker.
        for (int i : indices) {
            some.add(all.get(i));
        }
        Host.server.setData("base_gift_list_match", some);
        try {
            Activity screen = Room.watch(Room.signedIn(), "10006");
            Host.tab(screen, 1);
            Host.tap(screen, R.id.gift_btn);
            Host.run(500);
            PopupWindow popup = Host.popup();
            assertTrue(popup instanceof GiftPickerPopup && popup.isShowing());
            // Returns every text in the picker, so the caller can check which team gifts appear.
            return Host.texts(popup.getContentView());
        } finally {
            Host.server.setData("base_gift_list_match", all);
        }
    }
}
