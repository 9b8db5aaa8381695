/*
 * Places, opens and settles bets in the guess popups, and checks the request sent, the wallet's
 * beans and the balance shown. room() opens guess 10001, signs in, sets the beans and turns the
 * screen to landscape before guessPopup() opens GuessPopupWindow2 on a tab. row() and betOnBlue()
 * then act on the first question's row. PK room 10007 opens the older GuessPopupWindow with fixed
 * ids instead. Wallet amounts are set after the room opens, and every bet check reads the wallet
 * the server keeps.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.widget.guess.GuessPopupWindow;
import com.draledex.game.widget.guess.GuessPopupWindow2;
import com.draledex.game.widget.guess.GuessResultPopup;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Guessing in a room (GuessPopupWindow2 of the watch screen turned to landscape): bet (押注),
 * open a bet (开盘), see the result when the host settles the guess; and a bet in a PK room
 * (GuessPopupWindow, which bets through the room screen's broadcasts).
 */
@RunWith(RobolectricTestRunner.class)
public class GuessTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Room 10001 with its guess open and the user holding the given beans, turned to landscape. */
    private static WatchNormalHActivity room(int beans) {
        // The guess has to be open before the room loads, or the guess button would not be
        // visible.
        Room.openGuess("10001");
        WatchNormalHActivity screen = (WatchNormalHActivity) Room.watch(Room.signedIn(), "10001");
        Room.wallet().addProperty("beans", beans);
        Host.turnToLandscape(screen);
        return screen;
    }

    /** Taps the guess button and the given tab (tv_ydz 押注 / tv_kp 开盘); the popup shown. */
    private static PopupWindow guessPopup(WatchNormalHActivity screen, int tab) {
        View button = screen.findViewById(R.id.test_guess);
        assertEquals(View.VISIBLE, button.getVisibility());
        Host.tap(button);
        Host.run(500);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof GuessPopupWindow2 && popup.isShowing());
        // Taps the tab inside the popup's own content view, then lays out the view again so that
        // the tab's list has rows.
        Host.tap(((GuessPopupWindow2) popup).contentView, tab);
        Host.frames(popup.getContentView());
        return popup;
    }

    /** The first question's row on the page of the given list. */
    private static View row(PopupWindow popup, int list) {
        // Waits 100ms for the list adapter before taking child 0, which is null if the list has no
        // row yet.
        Host.run(100);
        return ((ListView) popup.getContentView().findViewById(list)).getChildAt(0);
    }

    /** Bets 10000 beans (the first chip) on the first option of the first question. */
    private static void betOnBlue(PopupWindow popup) {
        // layout_one is the first option (blue), and tv_item1 is the first chip, 10000 beans.
        Host.tap(row(popup, R.id.guess_ydz_list), R.id.layout_one);
        Host.tap(popup.getContentView(), R.id.tv_item1);
    }

    private static String balance(PopupWindow popup) {
        return Host.textOf(popup.getContentView(), R.id.tv_account_note);
    }

    @Test
    public void betIsPlacedOnTheChosenOption() {
        WatchNormalHActivity screen = room(200000);
        PopupWindow popup = guessPopup(screen, R.id.tv_ydz);
        assertTrue(Host.texts(row(popup, R.id.guess_ydz_list)).containsAll(java.util.Arrays.asList("本局谁能获胜", "蓝方", "红方", "押一返1.8")));

        betOnBlue(popup);
        assertTrue(Host.await(() -> "押注成功！！！".equals(ShadowToast.getTextOfLatestToast())));

        // Detail 9001 is the blue option of the first question.
        assertEquals("{\"detail_id\":\"9001\",\"amount\":\"10000\"}", Host.server.lastRequest("guess_bet").body().toString());
        assertEquals(190000, Room.wallet().get("beans").getAsInt());
        // The popup shows 200000 − 10000 = 190000 as 19万, in units of ten thousand.
        assertEquals("19万", balance(popup));
        // The row then shows the amount bet.
        assertTrue(Host.await(() -> Host.texts(row(popup, R.id.guess_ydz_list)).contains("已押10000豆")));
    }

    @Test
    public void openingABetOffersItsRateOnTheOtherOption() {
        WatchNormalHActivity screen = room(200000);
        PopupWindow popup = guessPopup(screen, R.id.tv_kp);
        Host.tap(row(popup, R.id.guess_kp_list), R.id.layout_one);
        View row = row(popup, R.id.guess_kp_list);
        ((EditText) row.findViewById(R.id.tv_content)).setText("2.0");
        Host.tap(row, R.id.iv_jia);
        ((EditText) row.findViewById(R.id.tv_money)).setText("20000");
        Host.tap(row, R.id.tv_kp);
        assertTrue(Host.await(() -> "开盘成功！！！".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("{\"detail_id\":\"9002\",\"amount\":\"20000\",\"rate\":\"2.1\"}", Host.server.lastRequest("guess_hold").body().toString());
        assertEquals(180000, Room.wallet().get("beans").getAsInt());
        assertEquals("18万", balance(popup));
        // Reads the server's stored guess: the red option (detail index 1) now carries the offered
        // rate.
        JsonObject red = Host.server.store("guesses").getAsJsonObject("10001").getAsJsonArray("question_list").get(0)
                .getAsJsonObject().getAsJsonArray("question_detail_list").get(1).getAsJsonObject();
        assertEquals("2.1", red.get("rate").getAsString());
    }

    @Test
    public void settledGuessShowsTheWinAndTheNewBalance() {
        WatchNormalHActivity screen = room(200000);
        PopupWindow popup = guessPopup(screen, R.id.tv_ydz);
        betOnBlue(popup);
        assertTrue(Host.await(() -> "押注成功！！！".equals(ShadowToast.getTextOfLatestToast())));

        // the streamer's own device settles the guess
        Host.asUser("host-token-10001", "guess_lock", "match_id", "9000");
        // 9001 (blue) wins and 9002 (red) loses, so the earlier blue bet pays out.
        Host.asUser("host-token-10001", "guess_clear", "match_id", "9000",
                "question_detail_results", "{\"9001\":\"SUCCESS\",\"9002\":\"FAIL\"}");
        assertTrue(Host.await(() -> Host.popup() instanceof GuessResultPopup));

        GuessResultPopup result = (GuessResultPopup) Host.popup();
        assertTrue(result.isShowing());
        // 10000 bet at 1.8 returns 18000, a win of 8000, and the wallet goes 190000 + 18000 =
        // 208000.
        assertEquals("竞猜结束，恭喜您赢得8000豆", result.messageText.getText().toString());
        assertEquals(208000, Room.wallet().get("beans").getAsInt());
        // 208000 shows as 20万, which drops the remainder below ten thousand.
        assertEquals("20万", balance(popup));
    }

    @Test
    public void pkRoomBetGoesThroughTheRoomScreen() {
        Room.openGuess("10007");
        Activity screen = Room.watch(Room.signedIn(), "10007");
        Room.wallet().addProperty("beans", 200000);
        Host.tap(screen, R.id.test_guess);
        Host.run(500);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof GuessPopupWindow && popup.isShowing());
        Host.tap(popup.getContentView(), R.id.tv_ydz);
        // In the PK popup, ll_ydz_item1_btn2 picks the second option, so the bet goes to 9002.
        Host.tap(popup.getContentView(), R.id.ll_ydz_item1_btn2);
        Host.tap(popup.getContentView(), R.id.tv_item1);
        assertTrue(Host.await(() -> "押注成功！！！".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("{\"detail_id\":\"9002\",\"amount\":\"10000\"}", Host.server.lastRequest("guess_bet").body().toString());
        assertEquals(190000, Room.wallet().get("beans").getAsInt());
        // This popup shows the balance as a plain number, not in 万.
        assertEquals("190000", Host.textOf(popup.getContentView(), R.id.tv_account_note));
    }

    @Test
    public void betBeyondTheBeansIsRefused() {
        // 5000 beans is less than the 10000 chip, so the server refuses and nothing is added to
        // the option's bet total.
        WatchNormalHActivity screen = room(5000);
        PopupWindow popup = guessPopup(screen, R.id.tv_ydz);
        betOnBlue(popup);
        assertTrue(Host.await(() -> "豆不足，请充值".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals(5000, Room.wallet().get("beans").getAsInt());
        assertEquals(0, Host.server.store("guesses").getAsJsonObject("10001").getAsJsonArray("question_list").get(0)
                .getAsJsonObject().getAsJsonArray("question_detail_list").get(0).getAsJsonObject().get("bet_amount_total").getAsInt());
    }

    @Test
    public void openingABetUnder10000IsStoppedBeforeSending() {
        WatchNormalHActivity screen = room(200000);
        int holds = Host.server.requests("guess_hold").size();
        PopupWindow popup = guessPopup(screen, R.id.tv_kp);
        // Takes the second option (layout_two) at rate 1.5.
        Host.tap(row(popup, R.id.guess_kp_list), R.id.layout_two);
        View row = row(popup, R.id.guess_kp_list);
        ((EditText) row.findViewById(R.id.tv_content)).setText("1.5");
        ((EditText) row.findViewById(R.id.tv_money)).setText("9999");
        Host.tap(row, R.id.tv_kp);
        Host.run(500);

        assertEquals("底金金额必须大于10000！", ShadowToast.getTextOfLatestToast());
        // The check is made in the popup before any request: no new guess_hold request reaches the
        // server.
        assertEquals(holds, Host.server.requests("guess_hold").size());
    }

    @Test
    public void openingABetTakesTheOfferedRateWhenOnlyTheAmountIsTyped() {
        WatchNormalHActivity screen = room(200000);
        PopupWindow popup = guessPopup(screen, R.id.tv_kp);
        Host.tap(row(popup, R.id.guess_kp_list), R.id.layout_one);
        View row = row(popup, R.id.guess_kp_list);
        // Picking the first option fills the rate box with 2.0, which is sent unchanged when only
        // the amount is typed.
        assertEquals("2.0", ((EditText) row.findViewById(R.id.tv_content)).getText().toString());
        ((EditText) row.findViewById(R.id.tv_money)).setText("20000");
        Host.tap(row, R.id.tv_kp);
        assertTrue(Host.await(() -> "开盘成功！！！".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("{\"detail_id\":\"9002\",\"amount\":\"20000\",\"rate\":\"2.0\"}", Host.server.lastRequest("guess_hold").body().toString());
        assertEquals(180000, Room.wallet().get("beans").getAsInt());
    }

    @Test
    public void pkRoomRateBoxClearedByTheUserStepsFromTheLowestRate() {
        Room.openGuess("10007");
        Activity screen = Room.watch(Room.signedIn(), "10007");
        Host.tap(screen, R.id.test_guess);
        Host.run(500);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof GuessPopupWindow && popup.isShowing());
        Host.tap(popup.getContentView(), R.id.tv_kp);
        Host.tap(popup.getContentView(), R.id.ll_k_item1_btn1);
        EditText rate = (EditText) popup.getContentView().findViewById(R.id.tv_item1_content);
        // After the box is cleared, minus gives 0.1 and does not go below it.
        rate.setText("");
        Host.tap(popup.getContentView(), R.id.iv_item1_jian);
        assertEquals("0.1", rate.getText().toString());

        rate.setText("");
        Host.tap(popup.getContentView(), R.id.iv_item1_jia);
        // After the box is cleared, plus also gives 0.1: an empty box counts as starting from the
        // lowest rate.
        assertEquals("0.1", rate.getText().toString());
    }
}
