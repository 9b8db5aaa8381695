/*
 * Robolectric tests of WaitingRoomActivity against the test server, played as a player
 * (Matches.PLAYER) and as a room's owner (Matches.JUDGE, Matches.DYNAMIC_JUDGE or a user token).
 * Calls by other users are made through Host.asUser. Each test starts a main screen for one user,
 * enters a room by id, and taps seats and popups. It then checks the screen, the server's seat and
 * room data read through MatchArea, the recorded requests, and the chat and voice state kept by
 * TIMManager and GCloudVoiceEngine. Messages from others come in through Host.groupText and
 * Host.command, while coins and rowShowing are helpers shared by several tests.
 */
package com.draledex.game.match;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.gameserver.GameRequest;
import com.draledex.gameserver.MatchArea;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The match waiting room, as a player and as the room's owner (its judge). */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void aPlayerTakesAnEmptySeatAndLeavesTheRoom() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40001");
        View screen = room.getWindow().getDecorView();
        assertEquals("萌新练习房", Host.textOf(screen, R.id.title));

        // Tapping seat A1 sends chat_room_hold with team "A" and index "1". The player's name
        // appears in that seat, and the cancel_list_btn button shows.
        Host.tap(screen, R.id.item_a_1);
        GameRequest hold = Host.server.lastRequest("chat_room_hold");
        assertEquals("A", hold.bodyString("team"));
        assertEquals("1", hold.bodyString("index"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_a_1_name).getVisibility());
        assertEquals("示例玩家", Host.textOf(screen, R.id.item_a_1_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_list_btn).getVisibility());

        // Back first opens a confirm popup, and only its submit button leaves. Leaving sends
        // chat_room_out, finishes the room, leaves the voice room and frees seat A1 on the server,
        // where it is no longer a JSON object.
        Host.tap(screen, R.id.iv_back);
        PopupWindow confirm = Host.popup();
        assertEquals("将要退出该房间!", Host.textOf(confirm.getContentView(), R.id.title));
        Host.tap(confirm.getContentView(), R.id.submit_btn);
        assertEquals("40001", Host.server.lastRequest("chat_room_out").bodyString("chat_room_user_id"));
        assertTrue(room.isFinishing());
        assertNull(GCloudVoiceEngine.getInstance().getRoomName());
        assertFalse(MatchArea.seats(Host.server, "40001").get("A1").isJsonObject());
    }

    @Test
    public void aSeatWithAFeeIsPaidFromTheCoinsBeforeItIsTaken() {
        // Funds the player so room 40002's 10-coin fee can be paid, which makes the popup's button
        // read "支付" rather than offer a recharge.
        Host.fund(Matches.PLAYER, 10, 0, 0);
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40002");
        View screen = room.getWindow().getDecorView();

        Host.tap(screen, R.id.item_b_2);
        View fee = Host.popup().getContentView();
        assertEquals("本场比赛需要支付报名费 10 刀币", Host.textOf(fee, R.id.title));
        assertEquals("支付", Host.textOf(fee, R.id.submit_btn));
        // Reads the balance from the server just before paying, so the check is "10 less than
        // before" rather than a fixed number. For example, a balance of 10 must drop to 0.
        int before = coins(Matches.PLAYER);
        Host.tap(fee, R.id.submit_btn);

        assertEquals("10", Host.server.lastRequest("chat_room_hold").bodyString("expense_count"));
        assertEquals("示例玩家", Host.textOf(screen, R.id.item_b_2_name));
        assertEquals(before - 10, coins(Matches.PLAYER));
        // Leaving after a paid seat shows a different title in the confirm popup.
        Host.tap(screen, R.id.iv_back);
        assertEquals("因个人原因退出比赛或房间，报名费不退!", Host.textOf(Host.popup().getContentView(), R.id.title));
    }

    @Test
    public void aFeeAboveTheCoinsAsksForARechargeInstead() {
        // This test funds nothing, so room 40006's fee is above the player's coins and the button
        // offers "充值". Tapping it opens AccountActivity, and seat A3 stays empty.
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40006");
        View screen = room.getWindow().getDecorView();

        Host.tap(screen, R.id.item_a_3);
        View fee = Host.popup().getContentView();
        assertEquals("充值", Host.textOf(fee, R.id.submit_btn));
        Host.tap(fee, R.id.submit_btn);

        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.item_a_3_name).getVisibility());
    }

    @Test
    public void playersChatInTheRoomsGroup() throws Exception {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40003");
        View screen = room.getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.list);

        // Gives u31002 a profile with a nickname and a custom level tag. Rows show the nickname
        // followed directly by the text, as in "对手玩家准备好了吗".
        TIMManager.getInstance().setUserProfile("u31002", "对手玩家",
                Collections.singletonMap("Tag_Profile_Custom_LvViewer", "3".getBytes(StandardCharsets.UTF_8)));
        assertTrue(Host.groupText("chat_40003", "u31002", "准备好了吗"));
        // 500 ms lets the group message reach the room's list before it is searched.
        Host.run(500);
        assertNotNull(rowShowing(list, "对手玩家准备好了吗"));

        // The message dialog's confirm button adds a row with the player's own name and stores a
        // text message in the group conversation, which is read back as its last stored message.
        Host.tap(screen, R.id.btn_message);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("马上来");
        Host.tap(input.getWindow().getDecorView(), R.id.confrim_btn);
        assertNotNull(rowShowing(list, "示例玩家马上来"));
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.Group, "chat_40003").getStoredMessages();
        assertEquals("马上来", ((TIMTextElem) sent.get(sent.size() - 1).getElement(0)).getText());
    }

    @Test
    public void textFromASenderWithoutAProfileStillShows() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40003");
        // u39999 has no profile set, so the row uses the sender id where the name would go.
        assertTrue(Host.groupText("chat_40003", "u39999", "有人吗"));
        assertNotNull(rowShowing((ListView) room.findViewById(R.id.list), "u39999有人吗"));
    }

    @Test
    public void theAudienceHearsTheRoomAndMayTurnItsSpeakerOff() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40003");
        View screen = room.getWindow().getDecorView();
        // Entering 40003 joins the voice room that has the chat group's id, with the speaker on. A
        // player in the audience gets no mic button.
        GCloudVoiceEngine voice = GCloudVoiceEngine.getInstance();
        assertEquals("chat_40003", voice.getRoomName());
        assertTrue(voice.isSpeakerOpen());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_mic).getVisibility());

        // Each tap on btn_voice switches the speaker, off and then on again.
        Host.tap(screen, R.id.btn_voice);
        assertFalse(voice.isSpeakerOpen());
        Host.tap(screen, R.id.btn_voice);
        assertTrue(voice.isSpeakerOpen());
    }

    @Test
    public void theOwnerSpeaksAndTellsTheSeatsToGetReady() throws Exception {
        // The judge owns room 31001, so the settings button shows, and seat B1 already holds the
        // other player.
        MainFragmentActivity main = Matches.start(Matches.JUDGE);
        WaitingRoomActivity room = Matches.enterRoom(main, "31001");
        View screen = room.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_setting).getVisibility());
        assertEquals("对手玩家", Host.textOf(screen, R.id.item_b_1_name));

        Host.tap(screen, R.id.btn_mic);
        assertTrue(GCloudVoiceEngine.getInstance().isMicOpen());

        // prepare sends a custom C2C message to the seated user u31002. Its data is UTF-8 JSON
        // with userAction 0x900.
        Host.tap(screen, R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.prepare);
        List<TIMMessage> toSeat = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u31002").getStoredMessages();
        JSONObject command = new JSONObject(new String(((TIMCustomElem) toSeat.get(toSeat.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8));
        assertEquals(0x900, command.getInt("userAction"));
    }

    @Test
    public void aSeatedPlayerConfirmsReadyToTheOwner() throws Exception {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        Matches.enterRoom(main, "31008");
        // Plays the owner's side: a 0x900 command to this player, with timeParam set to now plus
        // 60000 ms, given as a millisecond string. 500 ms then lets the popup show.
        JSONObject ready = new JSONObject();
        ready.put("userAction", 0x900);
        ready.put("actionParam", "");
        ready.put("timeParam", String.valueOf(System.currentTimeMillis() + 60000));
        Host.command("u31008", ready.toString());
        Host.run(500);

        // Confirming the popup answers u31008 with the same userAction and an actionParam that
        // ends in "1".
        Host.tap(Host.popup().getContentView(), R.id.submit_btn);
        List<TIMMessage> toOwner = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u31008").getStoredMessages();
        JSONObject answer = new JSONObject(new String(((TIMCustomElem) toOwner.get(toOwner.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8));
        assertEquals(0x900, answer.getInt("userAction"));
        assertTrue(answer.getString("actionParam").endsWith("1"));
    }

    @Test
    public void theOwnerPostsTheGamesRoomLink() {
        MainFragmentActivity judge = Matches.start(Matches.JUDGE);
        WaitingRoomActivity owner = Matches.enterRoom(judge, "31001");
        // Only the clipboard holds the link, so the value checked in the request and in the room's
        // game_context must have got there through the long press on the dialog's input.
        ClipboardManager clipboard = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "sgame://room/778899"));
        Host.tap(owner.getWindow().getDecorView(), R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.link);
        View linkDialog = Host.popup().getContentView();
        Host.longPress(linkDialog.findViewById(R.id.input));
        Host.tap(linkDialog, R.id.submit_btn);
        assertEquals("sgame://room/778899", Host.server.lastRequest("activ_copy_link").bodyString("link"));
        assertEquals("sgame://room/778899", MatchArea.seats(Host.server, "31001").get("game_context").getAsString());
    }

    @Test
    public void aSeatedPlayerIsSentIntoTheGameWithTheOwnersLink() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "31008");
        // Another user posts a link for room 31008, with the request fields given as name and
        // value pairs after the method name. After 2000 ms, the seated player sees the enter
        // button and a countdown popup.
        Host.asUser("user-token-31008", "activ_copy_link", "chat_room_user_id", "31008", "link", "sgame://room/5566", "team", "");
        Host.run(2000);
        View screen = room.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_enter_btn).getVisibility());
        assertTrue(Host.textOf(Host.popup().getContentView(), R.id.startgame_time).startsWith("进入游戏倒计时"));
        // The enter button starts the game package, with the posted link as extra "gamedata".
        Host.tap(screen, R.id.chat_enter_btn);
        Intent game = shadowOf(room).getNextStartedActivity();
        assertEquals("com.tencent.tmgp.sgame", game.getComponent().getPackageName());
        assertEquals("sgame://room/5566", game.getStringExtra("gamedata"));
    }

    @Test
    public void theOwnerSwitchesTheRoomToAnotherFight() {
        MainFragmentActivity main = Matches.start(Matches.JUDGE);
        WaitingRoomActivity room = Matches.enterRoom(main, "31001");
        View screen = room.getWindow().getDecorView();
        Host.tap(screen, R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.select);
        View fights = Host.popup().getContentView();
        ListView list = (ListView) fights.findViewById(R.id.matchselect_list);
        // 500 ms lets the fight list fill before a row is searched. Then a row is picked, ok asks
        // for confirmation, and submit switches the room.
        Host.run(500);
        View row = rowShowing(list, "实时娱乐赛");
        Host.tap(row, R.id.itemdet_layout);
        Host.tap(fights, R.id.matchselect_ok);
        View confirm = Host.popup().getContentView();
        assertEquals("是否切换比赛", Host.textOf(confirm, R.id.title));
        Host.tap(confirm, R.id.submit_btn);

        assertEquals("实时娱乐赛", Host.textOf(screen, R.id.title));
        // The switch is checked both on the screen's title and in the room's fight_id on the
        // server.
        assertEquals("8501", MatchArea.chatRoom(Host.server, "31001").get("fight_id").getAsString());
        // Switches room 31001 back to fight 8001 as the judge, so later tests find it with its
        // first fight.
        Host.asUser(Matches.JUDGE, "activ_ob_swithover_fight", "", "8001");
    }

    @Test
    public void aFightPickedInAClosedListIsNotSwitchedToLater() {
        MainFragmentActivity main = Matches.start(Matches.JUDGE);
        WaitingRoomActivity room = Matches.enterRoom(main, "31001");
        View screen = room.getWindow().getDecorView();
        Host.tap(screen, R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.select);
        View fights = Host.popup().getContentView();
        Host.run(500);
        Host.tap(rowShowing((ListView) fights.findViewById(R.id.matchselect_list), "实时娱乐赛"), R.id.itemdet_layout);
        // Closing with matchselect_no must drop the pick. Reopening the list and pressing ok
        // without a pick shows the "请选择切换的对阵" toast, and the list popup stays open.
        Host.tap(fights, R.id.matchselect_no);

        Host.tap(screen, R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.select);
        Host.run(500);
        Host.tap(Host.popup().getContentView(), R.id.matchselect_ok);
        assertEquals("请选择切换的对阵", ShadowToast.getTextOfLatestToast());
        assertEquals(fights, Host.popup().getContentView());
    }

    @Test
    public void theOwnerOfARealTimeMatchDealsThePlayersAtRandom() {
        // DYNAMIC_JUDGE owns the real-time room 31005. random deals the seats, sets random_status
        // to "1" on the server and shows team A's captain label.
        MainFragmentActivity main = Matches.start(Matches.DYNAMIC_JUDGE);
        WaitingRoomActivity room = Matches.enterRoom(main, "31005");
        View screen = room.getWindow().getDecorView();
        Host.tap(screen, R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.random);

        assertEquals("随机比赛完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_animator).getVisibility());
        assertEquals("1", MatchArea.seats(Host.server, "31005").get("random_status").getAsString());
        assertEquals("蓝队", Host.textOf(screen, R.id.item_a_captain));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_a_captain).getVisibility());
    }

    @Test
    public void aSeatedPlayerBuysANarratorForTheRoom() {
        // Funds the player for the narrator price. In room 40004, tapping seat C2 opens the
        // narrator list, and after 500 ms it is filled.
        Host.fund(Matches.PLAYER, 20, 0, 0);
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40004");
        View screen = room.getWindow().getDecorView();
        Host.tap(screen, R.id.item_c_2);
        View narrators = Host.popup().getContentView();
        Host.run(500);
        View row = rowShowing((ListView) narrators.findViewById(R.id.narrate_list), "金牌解说");
        Host.tap(row, R.id.narrate_play);
        View pay = Host.popup().getContentView();
        assertEquals("支付", Host.textOf(pay, R.id.submit_btn));
        // Pay sends narrate_order with narrator id 50001, and the narrator's name then shows in
        // liver_name.
        Host.tap(pay, R.id.submit_btn);

        assertEquals("50001", Host.server.lastRequest("narrate_order").bodyString("narrate_user_id"));
        assertEquals("购买解说成功", ShadowToast.getTextOfLatestToast());
        assertEquals("金牌解说", Host.textOf(screen, R.id.liver_name));
    }

    @Test
    public void onlyAPlayerWithASeatMayChooseANarrator() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40003");
        // In room 40003, the same seat tap shows only a notice popup instead of the narrator list.
        Host.tap(room.getWindow().getDecorView(), R.id.item_c_2);
        assertEquals("参与本场比赛,就能选择心仪的解说", Host.textOf(Host.popup().getContentView(), R.id.title));
    }

    @Test
    public void aKickedPlayerLosesTheSeatAndIsTold() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "31007");
        View screen = room.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_list_btn).getVisibility());

        // The room's own token kicks seat A1, with the fields given as name and value pairs. After
        // 1000 ms the player's seat, the cancel button and a dialog show the kick.
        Host.asUser("user-token-31007", "chat_room_kick", "chat_room_user_id", "31007", "type", "single", "team", "A", "index", "1");
        Host.run(1000);
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_list_btn).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.item_a_1_name).getVisibility());
        assertNotNull(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已被房主请出座位"));
    }

    @Test
    public void theRoomsRulesShowTheMatchPatternAndPrize() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "31001");
        Host.tap(room.getWindow().getDecorView(), R.id.chat_info_btn);
        View rules = Host.popup().getContentView();
        // Room 31001 shows both its pattern and its prize text, with the second price layout shown
        // and the first one gone.
        assertEquals("5V5 单败淘汰", Host.textOf(rules, R.id.explain_pattern));
        assertEquals("王者荣耀点券 100", Host.textOf(rules, R.id.explain_tetx));
        assertEquals(View.GONE, rules.findViewById(R.id.explain_price_layout).getVisibility());
        assertEquals(View.VISIBLE, rules.findViewById(R.id.explain_price_layout2).getVisibility());
    }

    @Test
    public void theOwnerConfirmsTheMatchStarted() {
        MainFragmentActivity main = Matches.start(Matches.JUDGE);
        WaitingRoomActivity room = Matches.enterRoom(main, "31001");
        View screen = room.getWindow().getDecorView();
        // Counts activ_begin_next requests first, so confirming must add exactly one.
        int begun = Host.server.requests("activ_begin_next").size();
        Host.tap(screen, R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.has_match);
        View ask = Host.popup().getContentView();
        assertEquals("比赛是否已正常开始", Host.textOf(ask, R.id.title));
        Host.tap(ask, R.id.submit_btn);

        assertEquals(begun + 1, Host.server.requests("activ_begin_next").size());
        // The room's list also gains a row that joins the sender "系统消息" with its text.
        assertNotNull(rowShowing((ListView) screen.findViewById(R.id.list), "系统消息比赛已开始"));
    }

    @Test
    public void theOwnerCancelsAMatchThatDidNotStart() {
        // Token user-token-31006 owns room 31006, whose match is activ 7004. The cancel flow ends
        // with ob_abolish_activ, and the server then marks 7004 as "ABOLISH".
        MainFragmentActivity main = Matches.start("user-token-31006");
        WaitingRoomActivity room = Matches.enterRoom(main, "31006");
        Host.tap(room.getWindow().getDecorView(), R.id.iv_setting);
        Host.tap(Host.popup().getContentView(), R.id.has_match);
        Host.tap(Host.popup().getContentView(), R.id.cancle_btn);
        View ask = Host.popup().getContentView();
        assertEquals("是否取消本场比赛", Host.textOf(ask, R.id.title));
        Host.tap(ask, R.id.submit_btn);

        assertEquals("7004", Host.server.lastRequest("ob_abolish_activ").bodyString("activ_id"));
        assertEquals("成功取消比赛", ShadowToast.getTextOfLatestToast());
        assertEquals("ABOLISH", Host.server.section("activs").getAsJsonObject("7004").get("activ_status").getAsString());
    }

    @Test
    public void theNarratorsPasswordedLiveRoomOpensFromTheWaitingRoom() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        // Room 40007 links to a narrator's live room with a password. After the confirm, the
        // password dialog's submit sends room_enter with "1234" and starts the watch screen.
        WaitingRoomActivity room = Matches.enterRoom(main, "40007");
        View screen = room.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_live_btn).getVisibility());
        Host.tap(screen, R.id.chat_live_btn);
        View ask = Host.popup().getContentView();
        assertEquals("是否进入直播间", Host.textOf(ask, R.id.title));
        Host.tap(ask, R.id.submit_btn);

        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.et_first_password)).setText("1234");
        Host.tap(password.getWindow().getDecorView(), R.id.btn_pwd_submit);
        assertEquals("1234", Host.server.lastRequest("room_enter").bodyString("password"));
        Intent watch = shadowOf(room).getNextStartedActivity();
        assertEquals(WatchNormalHActivity.class.getName(), watch.getComponent().getClassName());
    }

    @Test
    public void aRealTimeSeatIsTakenWithAGameAccountOfTheRoomsRegion() {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "40008");
        View screen = room.getWindow().getDecorView();
        // Seat B3 in the real-time room 40008 asks for a game account. Submitting holds the seat
        // with game_relevance_id "801", and the account's game name appears in the seat.
        Host.tap(screen, R.id.item_b_3);
        View accounts = Host.popup().getContentView();
        assertNotNull(rowShowing((ListView) accounts.findViewById(R.id.chat_list), "峡谷小王子"));
        Host.tap(accounts, R.id.submit_btn);

        assertEquals("801", Host.server.lastRequest("chat_room_hold").bodyString("game_relevance_id"));
        assertEquals("峡谷小王子", Host.textOf(screen, R.id.item_b_3_game_name));
    }

    @Test
    public void theOwnerSendsTheBoughtNarratorAway() {
        // Token user-token-31008 owns room 31008, which already has a bought narrator. The owner's
        // tap on seat C2 opens the narrator's card instead of the list.
        MainFragmentActivity main = Matches.start("user-token-31008");
        WaitingRoomActivity room = Matches.enterRoom(main, "31008");
        View screen = room.getWindow().getDecorView();
        assertEquals("金牌解说", Host.textOf(screen, R.id.liver_name));
        Host.tap(screen, R.id.item_c_2);
        View card = Host.popup().getContentView();
        assertEquals("金牌解说", Host.textOf(card, R.id.popwindow_home_name));
        // shot_off and then submit send chat_room_kick_narrate and clear liver_name to "".
        Host.tap(card, R.id.shot_off);
        View ask = Host.popup().getContentView();
        assertEquals("踢出当前解说", Host.textOf(ask, R.id.title));
        Host.tap(ask, R.id.submit_btn);

        assertEquals("31008", Host.server.lastRequest("chat_room_kick_narrate").bodyString("chat_room_user_id"));
        assertEquals("踢出解说成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", Host.textOf(screen, R.id.liver_name));
    }

    /**
     * Asks the server, as that user, for vcoin_balance and reads result_json.vcoin_balance as an
     * int, so balance checks use the server's state and not the screen.
     */
    static int coins(String token) {
        return Host.asUser(token, "vcoin_balance").getAsJsonObject("result_json").get("vcoin_balance").getAsInt();
    }

    /** The list's shown row holding that text, the list scrolled to it as a user would. */
    static View rowShowing(ListView list, String text) {
        // Builds each adapter row with no view to reuse, so rows that are not on screen can be
        // searched too. On a match, it selects that position, lets 100 ms run for layout and
        // returns the child at position minus the first visible position. For example, position 7
        // with first visible 5 is child 2.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Host.text(list.getAdapter().getView(i, null, list), text) != null) {
                list.setSelection(i);
                Host.run(100);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Fails the test, naming the text, when no row holds it.
        throw new AssertionError("no row shows " + text);
    }
}
