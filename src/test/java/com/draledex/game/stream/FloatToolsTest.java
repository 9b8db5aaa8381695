/*
 * Drives the landscape phone streamer screen and the two PC streamer screens through their
 * floating overlays. Room traffic goes in as group texts and group notices, and each test checks
 * what the overlays show and what the server stored. Each test first signs in as the streamer and
 * picks layouts to reach a live screen, then looks up overlays on that screen by class. The server
 * starts once for the class and screens close after every test, so only the server's stores carry
 * over from one test to the next. The guess tests hold the stored guess object itself, and their
 * waits on its status end only if the server changes that same object.
 */
package com.draledex.game.stream;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.newtop.FloatGuessResultView_new;
import com.draledex.game.page.live.newtop.FloatGuessSetView;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatNoTalkingView;
import com.draledex.game.page.live.newtop.FloatPunishMaleView;
import com.draledex.game.page.live.newtop.FloatingCameraView;
import com.draledex.game.page.live.newtop.FloatingView;
import com.draledex.game.page.live.play.PlayHLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayHPcLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayVPcLiveActivity;
import com.draledex.game.page.live.top.FloatBadGiftForGif;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.gameserver.GameRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The streamer's floating tools, on the landscape phone screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatToolsTest {

    /**
     * Group id of the streamer's room; its 30001 suffix matches the key under which the server's
     * guesses store keeps this streamer's guess.
     */
    private static final String GROUP = "room_30001";

    /**
     * Runs once before any test, so the server and its stores are shared by every test in the
     * class.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Closing every screen after each test keeps one test's overlays and windows out of the
     * lookups and window counts of the next.
     */
    @After
    public void closeScreens() {
        Host.closeScreens();
    }

    /**
     * Signs in as the streamer and chooses h_layout; the instanceof check makes every caller fail
     * here, and not later, if that choice opens some other screen.
     */
    private static Activity live() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main, R.id.h_layout);
        assertTrue(screen instanceof PlayHLiveActivity);
        return screen;
    }

    /** The menu's ticker and list show viewers' chat and gifts; a thrown gift plays over the game; the count follows the room. */
    @Test
    public void tickerShowsChatAndGifts() {
        Activity screen = live();
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        // Gives the sender a nickname, so the ticker line below is expected as nickname, colon,
        // text rather than with the id.
        TIMManager.getInstance().setUserProfile("u90001", "观众甲", null);
        // groupText returns whether the text reached the room; asserting it keeps a failed send
        // from showing up only as a ticker mismatch.
        assertTrue(Host.groupText(GROUP, "u90001", "主播加油"));
        assertEquals("观众甲:主播加油", menu.messageText.getText().toString());
        assertEquals(1, menu.listView.getAdapter().getCount());

        // The userlist notice has three entries and no total field, so the 3 in the expected label
        // can only come from the list's length.
        Host.groupNotice(GROUP, "{\"action\":\"userlist\",\"user_list\":[{\"user_id\":\"1\"},{\"user_id\":\"2\"},{\"user_id\":\"3\"}]}");
        assertEquals("3人", menu.rightNumber.getText().toString());

        // The gift window count is taken before the gift notice, so the check after it is relative
        // and holds even if earlier windows are still open.
        int windows = Host.windows(FloatBadGiftForGif.class).size();
        // A pound-screen gift must add exactly one gift window and one list row, which makes two
        // rows together with the earlier chat line.
        Host.groupNotice(GROUP, "{\"action\":\"sendgift\",\"gift_type\":\"pound_screen_gift\",\"pound_screen_part_index\":\"4\","
                + "\"user_nick\":\"观众乙\",\"gift_name\":\"臭鸡蛋\",\"gift_count\":\"1\",\"gift_image_id\":\"1\",\"msg\":\"\"}");
        assertEquals(windows + 1, Host.windows(FloatBadGiftForGif.class).size());
        assertEquals(2, menu.listView.getAdapter().getCount());

        // Compares the visibility before and after the tap rather than with a fixed value, so the
        // test holds whichever state the list starts in.
        int list = menu.listLayout.getVisibility();
        Host.tap(menu.shrinkImage); // the message list opens or closes
        assertTrue(list != menu.listLayout.getVisibility());
    }

    /** The menu mutes the streamer's microphone and opens the camera window over the game. */
    @Test
    public void menuMutesTheMicAndOpensTheCamera() {
        // Robolectric reports no cameras unless one is registered; adding a front-facing camera at
        // index 0 before going live lets the camera window open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front); // the device's camera
        Activity screen = live();
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        // soundLayout toggles the mute: this tap mutes, and the second tap at the end must give
        // the microphone back.
        Host.tap(menu.soundLayout);
        assertTrue(((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        // playLayout toggles the camera window: the first tap adds it and the second removes it,
        // both checked by looking the overlay up by class.
        Host.tap(menu.playLayout);
        assertNotNull(Streamers.overlay(screen, FloatingCameraView.class));
        Host.tap(menu.playLayout);
        assertNull(Streamers.overlay(screen, FloatingCameraView.class));
        Host.tap(menu.soundLayout);
        assertTrue(!((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
    }

    /** A picked result that was closed without confirming is not sent when the panel is opened again. */
    @Test
    public void resultPickedThenClosedIsAskedForAgain() {
        Activity screen = live();
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        Host.tap(menu.guessLayout);
        FloatGuessSetView set = Streamers.overlay(screen, FloatGuessSetView.class);
        set.item1Content.setText("谁拿一血");
        set.item1Just.setText("红方");
        set.item1Against.setText("蓝方");
        Host.tap(set.okButton);
        // Only a guess_info request newer than guess_create counts, so the wait ends after the
        // panel has read the guess back following its creation, not on an earlier read.
        Host.await(() -> Host.server.lastRequest("guess_info") != null
                && Host.server.lastRequest("guess_info").time() > Host.server.lastRequest("guess_create").time());
        // Runs the scheduler for half a second so the work that follows the refresh settles before
        // the panel is opened again.
        Host.run(500);
        // The guess is stored under the streamer's id; this same object is polled below for its
        // LOCK and END statuses.
        JsonObject guess = Host.server.store("guesses").getAsJsonObject("30001");
        Host.tap(menu.guessLayout);
        // With a guess already running, the set panel's ok button seals it; the other guess test
        // checks that the button is relabeled for this.
        Host.tap(Streamers.overlay(screen, FloatGuessSetView.class).okButton); // seal
        Host.await(() -> "LOCK".equals(guess.get("status").getAsString()));
        Host.run(500);

        Host.tap(menu.guessLayout);
        FloatGuessResultView_new result = Streamers.overlay(screen, FloatGuessResultView_new.class);
        ListView rows = (ListView) result.findViewById(R.id.guess_result_list);
        // Picks the second option of the first question, then dismisses the panel without
        // confirming.
        Host.tap(rows.getChildAt(0).findViewById(R.id.layout_two)); // 蓝方, then closed unconfirmed
        Host.tap(result.findViewById(R.id.iv_dismiss));
        Host.tap(menu.guessLayout);
        result = Streamers.overlay(screen, FloatGuessResultView_new.class);
        // Confirming on the reopened panel must bring back the choose-a-result toast and leave the
        // status at LOCK, which shows that the pick made before dismissing was not kept.
        Host.tap(result.findViewById(R.id.tv_ok));
        assertEquals("请完成竞猜结果项的选择", ShadowToast.getTextOfLatestToast());
        assertEquals("LOCK", guess.get("status").getAsString());

        // The list is read again because the earlier rows belong to the dismissed panel.
        rows = (ListView) result.findViewById(R.id.guess_result_list);
        Host.tap(rows.getChildAt(0).findViewById(R.id.layout_one)); // 红方 won
        Host.tap(result.findViewById(R.id.tv_ok));
        Host.await(() -> "END".equals(guess.get("status").getAsString()));
        // question_detail_list keeps the options in the order they were entered, so index 0 is the
        // first option, the one picked here, and it must be marked SUCCESS.
        JsonArray details = guess.getAsJsonArray("question_list").get(0).getAsJsonObject().getAsJsonArray("question_detail_list");
        assertEquals("SUCCESS", details.get(0).getAsJsonObject().get("result").getAsString());
    }

    /** A guess is created, sealed, then settled from the guess tools; the server keeps what viewers read. */
    @Test
    public void guessIsCreatedSealedAndSettled() {
        Activity screen = live();
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        Host.tap(menu.guessLayout);
        FloatGuessSetView set = Streamers.overlay(screen, FloatGuessSetView.class);
        // An empty form is refused first, then a question with only one side; each refusal's toast
        // is checked before the next field is filled in.
        Host.tap(set.okButton);
        assertEquals("请至少填写一项竞猜！", ShadowToast.getTextOfLatestToast());
        set.item1Content.setText("谁拿一血");
        set.item1Just.setText("红方");
        Host.tap(set.okButton);
        assertEquals("请填写完整胜利条件", ShadowToast.getTextOfLatestToast());
        set.item1Against.setText("蓝方");
        Host.tap(set.okButton);
        Host.await(() -> Host.server.lastRequest("guess_info") != null
                && Host.server.lastRequest("guess_info").time() > Host.server.lastRequest("guess_create").time());
        Host.run(500);

        JsonObject guess = Host.server.store("guesses").getAsJsonObject("30001");
        // IN_TIME is the status of a guess that has been created but not sealed, and the first
        // detail's title is the text of the first option.
        assertEquals("IN_TIME", guess.get("status").getAsString());
        JsonArray details = guess.getAsJsonArray("question_list").get(0).getAsJsonObject().getAsJsonArray("question_detail_list");
        assertEquals("红方", details.get(0).getAsJsonObject().get("title").getAsString());

        Host.tap(menu.guessLayout); // the panel now seals
        set = Streamers.overlay(screen, FloatGuessSetView.class);
        // Once a guess is running, the guess button opens the same set panel, but with its button
        // relabeled to seal.
        assertEquals("封盘", set.okButton.getText().toString());
        Host.tap(set.okButton);
        Host.await(() -> "LOCK".equals(guess.get("status").getAsString()));
        Host.run(500);
        // guess_lock must send the match_id the server stored for this guess, so the seal is
        // applied to that guess.
        assertEquals(guess.get("match_id").getAsString(), Host.server.lastRequest("guess_lock").bodyString("match_id"));

        Host.tap(menu.guessLayout); // sealed: the result panel
        FloatGuessResultView_new result = Streamers.overlay(screen, FloatGuessResultView_new.class);
        // Confirming before any option is picked is refused with a toast and sends nothing.
        Host.tap(result.findViewById(R.id.tv_ok));
        assertEquals("请完成竞猜结果项的选择", ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) result.findViewById(R.id.guess_result_list);
        Host.tap(rows.getChildAt(0).findViewById(R.id.layout_two)); // 蓝方 won
        Host.tap(result.findViewById(R.id.tv_ok));
        Host.await(() -> "END".equals(guess.get("status").getAsString()));
        // details was read before settling and still shows the results, because it is the same
        // stored array the server updated: the first option lost and the second won.
        assertEquals("FAIL", details.get(0).getAsJsonObject().get("result").getAsString());
        assertEquals("SUCCESS", details.get(1).getAsJsonObject().get("result").getAsString());
        // A successful settle also closes the result panel.
        assertNull(Streamers.overlay(screen, FloatGuessResultView_new.class));
    }

    /** Tapping a viewer's line asks first; confirming mutes them for an hour and tells the room. */
    @Test
    public void mutingAViewerForbidsThemAndTellsTheRoom() {
        Activity screen = live();
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        TIMManager.getInstance().setUserProfile("u90002", "捣乱的人", null);
        Host.groupText(GROUP, "u90002", "刷屏刷屏");
        Host.tap(menu.shrinkImage); // the message list
        // Tapping the message text in the viewer's row opens a confirmation overlay instead of
        // muting at once.
        Host.tap(menu.listView.getChildAt(0).findViewById(R.id.tv_play_message));
        FloatNoTalkingView ask = Streamers.overlay(screen, FloatNoTalkingView.class);
        assertNotNull(ask);
        List<TIMMessage> said = TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP).getStoredMessages();
        // The number of stored messages before confirming; the wait below ends once the room
        // notice adds one more.
        int before = said.size();
        Host.tap(ask.okText);
        Host.await(() -> TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP).getStoredMessages().size() > before);

        GameRequest forbid = Host.server.lastRequest("forbid");
        // forbid_time is in seconds, so 3600 is one hour.
        assertEquals("3600", forbid.bodyString("forbid_time"));
        assertNull(Streamers.overlay(screen, FloatNoTalkingView.class));
        said = TIMManager.getInstance().getConversation(TIMConversationType.Group, GROUP).getStoredMessages();
        // The server's forbidden store must now hold the viewer's id, and the room's newest
        // message must come from the streamer's u30001 and carry the viewer's nickname.
        assertTrue(Host.server.store("forbidden").has("u90002"));
        TIMMessage notice = said.get(said.size() - 1);
        assertEquals("u30001", notice.getSender());
        assertEquals("捣乱的人", ((TIMTextElem) notice.getElement(0)).getText());
    }

    /**
     * The menu's PK button is under maintenance in this version and nothing shows the battle
     * panels, so a battle reaches the streamer only through the server's notices: they drive the
     * menu and the punishment wheel.
     */
    @Test
    public void battleNoticesDriveTheMenuAndThePunishmentWheel() {
        Activity screen = live();
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        Host.tap(menu.pkLayout);
        assertEquals("功能维护中！", ShadowToast.getTextOfLatestToast());

        // A create notice followed by a join notice with a count of 2 must show that count on the
        // menu and make its contest layout visible.
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"create\",\"together_id\":\"b1\"}");
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"join\",\"join_persion_count\":\"2\"}");
        assertEquals("2", menu.contestText.getText().toString());
        assertEquals(View.VISIBLE, menu.contestLayout.getVisibility());
        // An over notice with able_punishment 0 brings up no wheel; the next over notice, with
        // result and able_punishment set to 1, does.
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"over\",\"result\":\"0\",\"able_punishment\":\"0\",\"text\":\"\"}");
        assertNull(Streamers.overlay(screen, FloatPunishMaleView.class)); // no punishment asked for

        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"over\",\"result\":\"1\",\"able_punishment\":\"1\",\"text\":\"约战结束\"}");
        FloatPunishMaleView wheel = Streamers.overlay(screen, FloatPunishMaleView.class);
        assertNotNull(wheel);
        // The punish notice with measure id 9 must move the wheel to index 2; currentIndex is read
        // by reflection from the wheel object.
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"punish\",\"punish\":\"1\",\"punish_measure_id\":\"9\",\"text\":\"惩罚\"}");
        assertEquals(2, (int) ReflectionHelpers.getField(wheel, "currentIndex"));
    }

    /** On the PC screen a punishment shows its wheel; the battle's end then takes the wheel away. */
    @Test
    public void battleOverHidesThePunishmentWheelOnPc() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        // Choosing pc_layout and then h_layout opens the landscape PC screen.
        Activity screen = Streamers.goLive(main, R.id.pc_layout, R.id.h_layout);
        assertTrue(screen instanceof PlayHPcLiveActivity);
        // On this screen a punish notice raises the wheel without any earlier over notice, and an
        // over notice then removes it, whereas on the phone screen an over notice brings the wheel
        // up.
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"punish\",\"punish\":\"1\",\"punish_measure_id\":\"9\",\"text\":\"惩罚\"}");
        assertNotNull(Streamers.overlay(screen, FloatPunishMaleView.class));
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"over\",\"result\":\"1\",\"able_punishment\":\"1\",\"text\":\"约战结束\"}");
        assertNull(Streamers.overlay(screen, FloatPunishMaleView.class));
    }

    /** On the PC screen a sealed guess that the server sends without its questions still opens the result panel. */
    @Test
    public void sealedGuessWithoutQuestionsOpensTheResultPanelOnPc() {
        JsonObject sealed = new JsonObject();
        // A guess with status LOCK and no question_list is stored before going live, so the PC
        // screen reads it when it opens and must still show the result panel.
        sealed.addProperty("match_id", 9001);
        sealed.addProperty("status", "LOCK"); // no question_list
        Host.server.store("guesses").add("30001", sealed);
        // The finally removes the stored guess even when an assertion fails, so later tests that
        // create a guess for 30001 start without one.
        try {
            Activity screen = Streamers.goLive(Streamers.openAppSignedIn(Streamers.STREAMER), R.id.pc_layout, R.id.h_layout);
            assertTrue(screen instanceof PlayHPcLiveActivity);
            Host.tap(Streamers.overlay(screen, FloatingView.class).guessLayout);
            assertNotNull(Streamers.overlay(screen, FloatGuessResultView_new.class));
        } finally {
            Host.server.store("guesses").remove("30001");
        }
    }

    /** On either PC screen, leaving the room with the wheel up and the mic muted takes the wheel away and gives the mic back. */
    @Test
    public void leavingThePcRoomTakesTheWheelAwayAndUnmutes() {
        // The same scenario runs on the portrait and the landscape PC screens; the helper closes
        // screens itself, so the second run starts without the first run's windows.
        leaveWithWheelUpAndMicMuted(PlayVPcLiveActivity.class, R.id.pc_layout, R.id.v_layout);
        leaveWithWheelUpAndMicMuted(PlayHPcLiveActivity.class, R.id.pc_layout, R.id.h_layout);
    }

    /**
     * Goes live with the given layout choices, raises the wheel with a punish notice, mutes from
     * the menu, then closes the room through the close confirmation. After the finished screen is
     * closed, no wheel windows may remain and the microphone must be unmuted.
     */
    private static void leaveWithWheelUpAndMicMuted(Class<? extends Activity> cls, int... choiceIds) {
        Activity screen = Streamers.goLive(Streamers.openAppSignedIn(Streamers.STREAMER), choiceIds);
        assertTrue(cls.isInstance(screen));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        Host.groupNotice(GROUP, "{\"action\":\"battle_together\",\"type\":\"punish\",\"punish\":\"1\",\"punish_measure_id\":\"9\",\"text\":\"惩罚\"}");
        assertNotNull(Streamers.overlay(screen, FloatPunishMaleView.class));
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        Host.tap(menu.soundLayout);
        assertTrue(audio.isMicrophoneMute());
        Host.tap(menu.closeLiveLayout);
        Host.tap(Streamers.overlay(screen, FloatCloseView.class).okView);
        // Waits until the screen reports that it is finishing, rather than running the scheduler
        // for a fixed time.
        Host.await(screen::isFinishing);
        Host.closeScreens(); // Android ends the finished screen
        assertTrue(Host.windows(FloatPunishMaleView.class).isEmpty());
        assertTrue(!audio.isMicrophoneMute());
    }
}
