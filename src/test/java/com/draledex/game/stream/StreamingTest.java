/*
 * Checks the streamer screens from going live to leaving: pushing the phone screen, the recording
 * service, the PC push-address dialog and monitor player, the PK challenge handshake and the
 * narrator's OB screens. Each test signs in, chooses layouts to reach a screen, then reads its
 * players and pushers by reflection and compares them with the rooms and requests the shared
 * server recorded. The server starts once for the class and screens close after each test. The
 * narrator test puts back the online status it changes, so later tests find the value they started
 * with.
 */
package com.draledex.game.stream;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatPunishMaleView;
import com.draledex.game.page.live.newtop.FloatingGameView;
import com.draledex.game.page.live.newtop.FloatingView;
import com.draledex.game.page.live.play.PlayHLiveActivity;
import com.draledex.game.page.live.play.PlayHObMatchActivity;
import com.draledex.game.page.live.play.PlayVLiveActivity;
import com.draledex.game.page.live.play.PlayVsHLiveActivity;
import com.draledex.game.page.live.play.TCScreenRecordService;
import com.draledex.game.page.live.top.FloatBadGiftForAnim;
import com.draledex.game.page.live.play.pcplay.PlayHObPcMatchActivity;
import com.draledex.game.page.live.play.pcplay.PlayHPcLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.widget.chat.ChatSimpleDialog;
import com.draledex.game.widget.chat.LinkDialog;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The streamer screens. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    /**
     * One server for the whole class: rooms, requests and users persist from one test to the next.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @After
    public void closeScreens() {
        Host.closeScreens();
    }

    /** The room the streamer's last room_create made, as room_enter answers it to viewers. */
    private static JsonObject room(String userId) {
        // Returns null when no room is stored under that id, so a caller then fails with a
        // NullPointerException rather than with an assertion message.
        return Host.server.section("rooms").getAsJsonObject(userId);
    }

    /** The phone screen is pushed to the room's push URL while the recording service runs; closing ends the room. */
    @Test
    public void streamsThePhoneScreenUntilClosed() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main);
        assertTrue(screen instanceof PlayVLiveActivity);

        // pusher and pushUrl are read by reflection from the screen and the pusher; the URL must
        // be room 30001's push address with a query string after it.
        TXLivePusher pusher = ReflectionHelpers.getField(screen, "pusher");
        assertTrue(pusher.isPushing());
        String pushUrl = ReflectionHelpers.getField(pusher, "pushUrl");
        assertTrue(pushUrl, pushUrl.startsWith("rtmp://push.prod.example/live/30001?"));
        // Robolectric only records that the service was started, so the recorded intent is
        // replayed into a service built here, and its foreground notification title is then
        // checked.
        Intent record = Streamers.startedService(screen, TCScreenRecordService.class);
        TCScreenRecordService service = Robolectric.buildService(TCScreenRecordService.class, record).create().startCommand(0, 1).get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在进行录制", shadowOf(notice).getContentTitle().toString());

        // The heartbeat must carry the room id that room_create stored, so the wait matches only
        // this room's heartbeat and not one left over from an earlier test.
        String roomId = room("30001").getAsJsonObject("room").get("room_id").getAsString();
        Host.await(() -> Host.server.lastRequest("room_heart") != null
                && roomId.equals(Host.server.lastRequest("room_heart").bodyString("room_id")));
        assertEquals(roomId, Host.server.lastRequest("room_heart").bodyString("room_id"));

        // The expected ticker line has the viewer id before the colon.
        assertTrue(Host.groupText("room_30001", "u90001", "主播加油"));
        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        assertTrue(Host.texts(menu).contains("u90001:主播加油"));

        Host.tap(menu.closeLiveLayout);
        Host.tap(Streamers.overlay(screen, FloatCloseView.class).okView);
        // Runs the scheduler for a second so the close steps finish before the finishing check.
        Host.run(1000);
        assertTrue(screen.isFinishing());
        Host.closeScreens(); // Android ends the finished screen: its windows and the recording go
        assertNull(Streamers.overlay(screen, FloatingView.class));
        // Closing the finished screen must stop the recording service, which shows up as the next
        // stopped-service intent.
        assertEquals(TCScreenRecordService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertEquals("30001", room("30001").getAsJsonObject("room").get("user_id").getAsString());
        assertTrue(room("30001").get("closed").getAsBoolean());
        // room_close must send the same user_token query parameter that room_create sent.
        assertEquals(Host.server.lastRequest("room_create").query().get("user_token"),
                Host.server.lastRequest("room_close").query().get("user_token"));
    }

    /** The punishment wheel a lost battle brings up goes away with the room when the streamer closes it. */
    @Test
    public void closingTheRoomTakesThePunishmentWheelAway() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main);
        // An over notice with result and able_punishment both set to 1 raises the wheel before the
        // room is closed.
        assertTrue(Host.groupNotice("room_30001", "{\"action\":\"battle_together\",\"type\":\"over\",\"result\":\"1\",\"able_punishment\":\"1\",\"text\":\"主播输了\"}"));
        assertNotNull(Streamers.overlay(screen, FloatPunishMaleView.class)); // the streamer is male

        FloatingView menu = Streamers.overlay(screen, FloatingView.class);
        Host.tap(menu.closeLiveLayout);
        Host.tap(Streamers.overlay(screen, FloatCloseView.class).okView);
        Host.run(1000);
        assertTrue(screen.isFinishing());
        Host.closeScreens();
        assertTrue(Host.windows(FloatPunishMaleView.class).isEmpty());
    }

    /** The landscape streamer mutes the microphone from the menu; leaving the room gives the phone its microphone back. */
    @Test
    public void leavingTheRoomUnmutesTheMicrophone() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main, R.id.h_layout);
        assertTrue(screen instanceof PlayHLiveActivity);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The mute goes through the floating menu, so the check after closing relies on the screen
        // restoring the microphone as it leaves.
        Host.tap(Streamers.overlay(screen, FloatingView.class).soundLayout);
        assertTrue(audio.isMicrophoneMute());

        Host.tap(Streamers.overlay(screen, FloatingView.class).closeLiveLayout);
        Host.tap(Streamers.overlay(screen, FloatCloseView.class).okView);
        Host.run(1000);
        assertTrue(screen.isFinishing());
        Host.closeScreens();
        assertFalse(audio.isMicrophoneMute());
    }

    /** Android restarts the sticky recording service after its process was killed, with no intent: it records on. */
    @Test
    public void recordingServiceComesBackAfterItsProcessWasKilled() {
        // The service is created without an intent and without startCommand, then onStartCommand
        // is called directly with a null intent, as Android does when it restarts a sticky
        // service; it must still return START_STICKY and post its notification.
        TCScreenRecordService service = Robolectric.buildService(TCScreenRecordService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在进行录制", shadowOf(notice).getContentTitle().toString());
    }

    /** From PC the streamer copies the push address for the PC's encoder and monitors the stream. */
    @Test
    public void pcStreamerCopiesThePushAddressAndMonitors() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main, R.id.pc_layout, R.id.h_layout);
        assertTrue(screen instanceof PlayHPcLiveActivity);
        // tldz_image opens the link dialog with the push URL already filled in; submitting copies
        // exactly that text to the clipboard and shows a toast.
        Host.tap(screen, R.id.tldz_image);
        LinkDialog link = (LinkDialog) Host.popup();
        String pushUrl = link.linkInput.getText().toString();
        assertTrue(pushUrl, pushUrl.startsWith("rtmp://push.prod.example/live/30001?"));
        Host.tap(link.submitButton);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pushUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // start_video starts the monitor player on room 30001's play URL, whose host differs from
        // the push host.
        Host.tap(screen, R.id.start_video);
        TXLivePlayer monitor = ReflectionHelpers.getField(screen, "player");
        assertTrue(monitor.isPlaying());
        assertEquals("rtmp://live.prod.example/live/30001", ReflectionHelpers.getField(monitor, "url"));
    }

    /** In a PK room a viewer's challenge is let in: it gets push URL 1, and its stream plays. */
    @Test
    public void pkStreamerLetsAChallengerIn() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main, R.id.vs_layout);
        assertTrue(screen instanceof PlayVsHLiveActivity);
        assertTrue(((TXLivePusher) ReflectionHelpers.getField(screen, "pusher")).isPushing());

        // The first command carries the challenger's nickname and must bring up an invite popup
        // that shows it.
        challenger("u90007", "挑战者小明");
        PlayMessagePopup invite = (PlayMessagePopup) Host.popup();
        assertTrue(invite.isShowing());
        assertTrue(Host.texts(invite.getContentView()).toString(), Host.texts(invite.getContentView()).contains("挑战者小明"));
        // The recharge button on the invite accepts the challenge; the reply is the newest C2C
        // custom message to the challenger, a JSON object with userAction 2051 and a push URL for
        // stream 30001_1.
        Host.tap(invite.getContentView().findViewById(R.id.recharge));
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u90007").getStoredMessages();
        String command = new String(((TIMCustomElem) sent.get(sent.size() - 1).getElement(0)).getData(), StandardCharsets.UTF_8);
        JsonObject json = com.google.gson.JsonParser.parseString(command).getAsJsonObject();
        assertEquals(2051, json.get("userAction").getAsInt());
        assertTrue(command, json.get("actionParam").getAsString().startsWith("rtmp://push.prod.example/live/30001_1?"));

        // After the second command, playerOne must be playing.
        challenger("u90007", ""); // the challenger's stream is up
        TXLivePlayer first = ReflectionHelpers.getField(screen, "playerOne");
        assertTrue(first.isPlaying());
    }

    /** The narrator's OB screen lists the assigned fights, switches the room to another and switches the narrator's state. */
    @Test
    public void obStreamerSwitchesFightAndState() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
        Streamers.allowOverlays();
        Activity form = Streamers.tapPlay(main);
        // Picks the first entry of the singnupactivity list; the room created from it must be on
        // fight 501.
        Streamers.pick(form, R.id.singnupactivity, 0);
        Streamers.create(form);
        // followKept yields the screen started from the form; the scheduler then runs 1.5 seconds
        // so that screen is set up before the checks.
        Activity screen = Host.followKept(form).get();
        Host.run(1500);
        assertTrue(screen instanceof PlayHObMatchActivity);
        assertTrue(((TXLivePusher) ReflectionHelpers.getField(screen, "pusher")).isPushing());
        assertEquals("501", room("30002").getAsJsonObject("room").get("fight_id").getAsString());

        ListView fights = (ListView) screen.findViewById(R.id.competition_list);
        // Two fights are assigned; the second row shows both team names, and tapping it asks for
        // confirmation before switching.
        assertEquals(2, fights.getAdapter().getCount());
        android.view.View second = fights.getChildAt(1);
        assertTrue(Host.texts(second).containsAll(java.util.Arrays.asList("猎鹰", "雷霆")));
        Host.tap(second.findViewById(R.id.competition_layout));
        ChatSimpleDialog confirm = (ChatSimpleDialog) Host.popup();
        Host.tap(confirm.submitButton);
        Host.await(() -> Host.server.lastRequest("activ_narrate_switchover_fight") != null);
        // Both the switch request and the stored room must move to fight 502.
        assertEquals("502", Host.server.lastRequest("activ_narrate_switchover_fight").bodyString("fight_id"));
        assertEquals("502", room("30002").getAsJsonObject("room").get("fight_id").getAsString());

        FloatingGameView menu = Streamers.overlay(screen, FloatingGameView.class);
        assertTrue(Host.texts(menu).contains("空闲"));
        // The number of status switches is taken before the tap, so the wait detects a new request
        // whatever earlier tests sent.
        int switches = Host.server.requests("narrate_switchover_status").size();
        Host.tap(menu.stateLayout);
        Host.await(() -> Host.server.requests("narrate_switchover_status").size() > switches);
        // The tap must set the narrator's on_line_status to N; the next line puts Y back in the
        // shared user store so later tests start from it.
        assertEquals("N", Streamers.user(Streamers.NARRATOR).get("on_line_status").getAsString());
        Streamers.user(Streamers.NARRATOR).addProperty("on_line_status", "Y");
    }

    /** The narrator's OB screen from PC: the push address is copied for the PC and the fights are listed. */
    @Test
    public void pcObStreamerCopiesThePushAddress() {
        Activity screen = pcObScreen();
        // Opening the PC OB screen must have requested the live fight list.
        assertNotNull(Host.server.lastRequest("activ_fight_list_live"));
        Host.tap(screen, R.id.tldz_image);
        LinkDialog link = (LinkDialog) Host.popup();
        // The prefilled push URL must belong to the narrator's room, 30002.
        assertTrue(link.linkInput.getText().toString().startsWith("rtmp://push.prod.example/live/30002?"));
        Host.tap(link.submitButton);
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    /** The PC OB screen's fight list shows each fight's event and teams when first drawn. */
    @Test
    public void pcObFightListShowsTheFights() {
        Activity screen = pcObScreen();
        // The first row is read right after the screen opens, so its event and team names must
        // already be bound when the list is first drawn.
        android.view.View first = ((ListView) screen.findViewById(R.id.competition_list)).getChildAt(0);
        assertEquals("冬季杯", Host.textOf(first, R.id.activ_name));
        assertEquals("红队", Host.textOf(first, R.id.aname));
        assertEquals("蓝队", Host.textOf(first, R.id.bname));
    }

    /** The narrator goes live from PC on the first fight: the PC OB screen. */
    private static Activity pcObScreen() {
        // Same steps as the phone OB test, except that pc_layout is tapped before creating the
        // room, which must lead to the PC OB screen.
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
        Streamers.allowOverlays();
        Activity form = Streamers.tapPlay(main);
        Streamers.pick(form, R.id.singnupactivity, 0);
        Host.tap(form, R.id.pc_layout);
        Streamers.create(form);
        Activity screen = Host.followKept(form).get();
        Host.run(1500);
        assertTrue(screen instanceof PlayHObPcMatchActivity);
        return screen;
    }

    /** A viewer's C2C command to the streamer (PK): 2049 with the viewer's nick, or "" once its stream is up. */
    private static void challenger(String viewer, String nick) {
        // The nick is placed as actionParam in a JSON command with userAction 2049; the scheduler
        // then runs half a second so the screen handles the command before the caller checks.
        assertTrue(Host.command(viewer, "{\"userAction\":2049,\"actionParam\":\"" + nick + "\"}"));
        Host.run(500);
    }

    /** A viewer's big pound-screen gift plays its frames over the streamer's screen, then the gift window goes. */
    @Test
    public void bigPoundScreenGiftPlaysToItsEnd() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity screen = Streamers.goLive(main);
        // A pound_screen_gift_big notice opens an animation window; a second later that window
        // must be gone while the streamer's screen stays open.
        assertTrue(Host.groupNotice("room_30001", "{\"action\":\"sendgift\",\"gift_type\":\"pound_screen_gift_big\","
                + "\"user_nick\":\"观众乙\",\"gift_name\":\"板砖\",\"gift_count\":\"1\",\"gift_image_id\":\"1\",\"msg\":\"\"}"));
        Host.run(1000);
        assertTrue(Host.windows(FloatBadGiftForAnim.class).isEmpty());
        assertFalse(screen.isFinishing());
    }
}
