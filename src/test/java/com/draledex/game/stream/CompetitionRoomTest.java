package com.draledex.game.stream;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.create.CompetitionRoomActivity;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatingGameView;
import com.draledex.game.page.live.play.PlayHObMatchActivity;
import com.draledex.game.page.live.play.pcplay.PlayHObPcMatchActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.gameserver.GameRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Creating a competition live room for an assigned event. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionRoomTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @After
    public void closeScreens() {
        Host.closeScreens();
    }

    /** The narrator picks an assigned fight; its title and cover fill in; the OB screen opens. */
    @Test
    public void createsACompetitionRoomForAnAssignedFight() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
        Streamers.allowOverlays();
        Activity form = Streamers.tapPlay(main);
        assertTrue(form instanceof CompetitionRoomActivity);
        Streamers.pick(form, R.id.singnupactivity, 1);
        assertEquals("冬季杯 - DL30002", ((EditText) form.findViewById(R.id.et_play_nick)).getText().toString());
        assertTrue(Host.texts(form.getWindow().getDecorView()).contains("冬季杯: 猎鹰 VS 雷霆"));
        Streamers.create(form);

        GameRequest create = Host.server.lastRequest("room_create");
        assertEquals("MATCH", create.bodyString("type"));
        assertEquals("502", create.bodyString("fight_id"));
        assertEquals("http://img.prod.example/activ/71.jpg", create.bodyString("image_x"));
        assertEquals("APP", create.bodyString("device_type"));
        assertTrue(Host.followKept(form).get() instanceof PlayHObMatchActivity);
        JsonObject room = Host.server.section("rooms").getAsJsonObject("30002").getAsJsonObject("room");
        assertEquals("MATCH", room.get("live_type").getAsString());
        assertEquals("502", room.get("fight_id").getAsString());
    }

    /** PC streaming of a fight opens the PC OB screen. */
    @Test
    public void pcChoiceOpensThePcObScreen() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
        Streamers.allowOverlays();
        Activity form = Streamers.tapPlay(main);
        Streamers.pick(form, R.id.singnupactivity, 0);
        Host.tap(form, R.id.pc_layout);
        Streamers.create(form);
        assertEquals("PC", Host.server.lastRequest("room_create").bodyString("device_type"));
        assertEquals("501", Host.server.lastRequest("room_create").bodyString("fight_id"));
        assertTrue(Host.followKept(form).get() instanceof PlayHObPcMatchActivity);
    }

    /** A password set on the form goes with the competition room: another user entering is asked for it. */
    @Test
    public void passwordLockGoesWithTheRoom() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
        Streamers.allowOverlays();
        Activity form = Streamers.tapPlay(main);
        Streamers.pick(form, R.id.singnupactivity, 1);
        Host.tap(form, R.id.iv_pawsshome);
        View popup = Host.popup().getContentView();
        ((EditText) popup.findViewById(R.id.et_pawss)).setText("6666");
        Host.tap(popup, R.id.tv_ok);
        Streamers.create(form);
        assertEquals("6666", Host.server.lastRequest("room_create").bodyString("password"));
        assertEquals("-902", Host.asUser("user-token-20001", "room_enter", "room_user_id", "30002")
                .get("result_code").getAsString());
    }

    /** A narrator with no fight assigned gets the Mine tab's message and no form. */
    @Test
    public void withoutAnAssignedFightThereIsNoForm() {
        JsonObject narrator = Streamers.user(Streamers.NARRATOR);
        JsonElement fights = narrator.get("fight_list");
        narrator.add("fight_list", new JsonArray());
        try {
            MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
            assertNull(Streamers.tapPlay(main));
            assertEquals("没有开播权限", ShadowToast.getTextOfLatestToast());
        } finally {
            narrator.add("fight_list", fights);
        }
    }

    /** On either OB screen, a narrator who mutes the mic and then closes the room gets the mic back. */
    @Test
    public void leavingTheObRoomGivesTheMicBack() {
        leaveWithMicMuted(PlayHObMatchActivity.class, 1);
        leaveWithMicMuted(PlayHObPcMatchActivity.class, 0, R.id.pc_layout);
    }

    /** Left within its first second, the phone OB room starts no stream and the PC one asks for no fight list afterwards. */
    @Test
    public void anObRoomLeftAtOnceStartsNothingAfterwards() {
        TXLivePusher pusher = ReflectionHelpers.getField(leaveAtOnce(1), "pusher");
        assertTrue(pusher == null || !pusher.isPushing());
        int asked = Host.server.requests("activ_fight_list_live").size();
        leaveAtOnce(0, R.id.pc_layout);
        assertEquals(asked, Host.server.requests("activ_fight_list_live").size());
    }

    private static Activity leaveAtOnce(int fightRow, int... choiceIds) {
        Activity screen = openObRoom(fightRow, choiceIds);
        Host.closeScreens(); // the narrator leaves at once: Android ends the screen
        Host.run(1500);
        return screen;
    }

    /** The narrator signs in, picks a fight row and the given choices on the competition form, and goes live. */
    private static Activity openObRoom(int fightRow, int... choiceIds) {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
        Streamers.allowOverlays();
        Activity form = Streamers.tapPlay(main);
        Streamers.pick(form, R.id.singnupactivity, fightRow);
        for (int id : choiceIds) {
            Host.tap(form, id);
        }
        Streamers.create(form);
        return Host.followKept(form).get();
    }

    private static void leaveWithMicMuted(Class<? extends Activity> cls, int fightRow, int... choiceIds) {
        Activity screen = openObRoom(fightRow, choiceIds);
        Host.run(1500);
        assertTrue(cls.isInstance(screen));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        FloatingGameView menu = Streamers.overlay(screen, FloatingGameView.class);
        Host.tap(menu.soundLayout);
        assertTrue(audio.isMicrophoneMute());
        Host.tap(menu.closeLiveLayout);
        Host.tap(Streamers.overlay(screen, FloatCloseView.class).okView);
        Host.await(screen::isFinishing);
        Host.closeScreens(); // Android ends the finished screen
        assertTrue(!audio.isMicrophoneMute());
    }
}
