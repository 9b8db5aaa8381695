/*
 * Robolectric tests of creating a regular live room as the streamer account, through the form that
 * the play button opens. They cover picking and cropping a cover, the choices that select each
 * streamer screen, rooms left at once, password and ticket rooms, the order of the form's checks,
 * a refusal by the server, and the dialog offered to a user who holds both rights. The fake server
 * starts once per class and open screens are closed after each test. Streamers holds the shared
 * steps: signing in, opening the form, picking a game row and creating. Server users that a test
 * changes are restored in finally blocks.
 */
package com.draledex.game.stream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.create.CreateRoomActivity;
import com.draledex.game.page.live.newtop.BaseFloatingView;
import com.draledex.game.page.live.play.PlayHLiveActivity;
import com.draledex.game.page.live.play.PlayVLiveActivity;
import com.draledex.game.page.live.play.PlayVsHLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayHPcLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayVPcLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.gameserver.GameRequest;
import com.google.gson.JsonObject;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a regular live room, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @After
    public void closeScreens() {
        // Closes the screens after each test, so a live screen from one test is not still running
        // during the next.
        Host.closeScreens();
    }

    /** A cover from the gallery is cropped and uploaded, room_create opens the portrait streamer. */
    @Test
    public void createsARegularRoomWithAPickedCover() throws Exception {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Activity form = Streamers.tapPlay(main);
        assertTrue(form instanceof CreateRoomActivity);
        // A 640 by 480 picture is written to the form's cache directory; it is handed back below
        // as the gallery's result.
        File picture = Host.pictureFile(new File(form.getCacheDir(), "gallery-cover.png"), 640, 480);

        Host.tap(form, R.id.iv_play_cover_h);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.negative_bt)); // 相册
        // Grants whatever the form asked for; only after that is its started gallery intent read.
        Host.grantAsked(form);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answering the gallery with RESULT_OK and the file's Uri makes the form start the crop
        // screen, which is followed next.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = Host.follow(form);
        assertTrue(crop instanceof ClipImageActivity);
        Host.tap(crop, R.id.clip_confirm);
        // The crop screen's result is delivered by hand, using its own result code and intent,
        // since Robolectric does not pass results between activities.
        shadowOf(form).receiveResult(new Intent(form, ClipImageActivity.class),
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(form);
        // The upload runs asynchronously; wait until the live_img preference holds a file Uri.
        Host.await(() -> prefs.getString("live_img", "").startsWith("file://")); // the uploaded cover

        // The server handed this user an upload signature, which shows the upload requested one.
        assertTrue(Host.server.store("upload_signs").has(Streamers.STREAMER));
        Host.type(form, R.id.et_play_nick, "今晚冲分");
        Streamers.pick(form, R.id.singnupactivity, 1);
        // Overlay permission is granted only now, just before creating; without it the submit
        // opens the settings screen instead (see missingPermissionAndChoicesShowTheFormsMessages).
        Streamers.allowOverlays();
        Streamers.create(form);

        JsonObject body = Host.server.lastRequest("room_create").body();
        String cover = body.get("image_x").getAsString();
        // The cover that is sent is a file Uri ending in .jpg, not the picked PNG.
        assertTrue(cover, cover.startsWith("file://") && cover.endsWith(".jpg"));
        File uploaded = new File(Uri.parse(cover).getPath());
        assertTrue(uploaded.length() > 0);
        try (FileInputStream in = new FileInputStream(uploaded)) {
            // 0xFF is the first byte of a JPEG's start-of-image marker, so the uploaded file is
            // the cropped output.
            assertEquals(0xFF, in.read()); // a JPEG: the cropped picture
        }
        assertEquals("今晚冲分", body.get("title").getAsString());
        // Y is the default portrait screen type; the PK room below sends X.
        assertEquals("Y", body.get("screen_type").getAsString());
        assertEquals("APP", body.get("device_type").getAsString());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Activity screen = Host.followKept(form).get();
        assertTrue(screen instanceof PlayVLiveActivity);
        // The form finishes itself once the streamer screen is open.
        assertTrue(form.isFinishing());
    }

    /** The choices pick the streamer screen: landscape, PC portrait (PlayVPcLiveActivity.start), PC landscape, PK. */
    @Test
    public void theChoicesOpenTheirStreamerScreens() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        // Each goLive opens a fresh form, taps the given choices and creates; h_layout alone
        // selects landscape.
        assertTrue(Streamers.goLive(main, R.id.h_layout) instanceof PlayHLiveActivity);
        Activity pc = Streamers.goLive(main, R.id.pc_layout);
        assertTrue(pc instanceof PlayVPcLiveActivity);
        assertEquals("PC", Host.server.lastRequest("room_create").bodyString("device_type"));
        // Tapping start_video starts the monitor player on the PC portrait screen.
        Host.tap(pc, R.id.start_video); // the monitor: the room's own stream
        // The player is read from a private field by reflection, so the field name must match the
        // activity's.
        assertTrue(ReflectionHelpers.<TXLivePlayer>getField(pc, "livePlayer").isPlaying());
        assertTrue(pc.findViewById(R.id.video_view).isShown());
        // Choices can be combined: PC followed by landscape gives the PC landscape screen.
        assertTrue(Streamers.goLive(main, R.id.pc_layout, R.id.h_layout) instanceof PlayHPcLiveActivity);
        assertTrue(Streamers.goLive(main, R.id.vs_layout) instanceof PlayVsHLiveActivity);
        GameRequest pk = Host.server.lastRequest("room_create");
        // The PK choice sends TO_PEOPLE under the request key falg.
        assertEquals("TO_PEOPLE", pk.bodyString("falg"));
        assertEquals("X", pk.bodyString("screen_type"));
    }

    /** Left within its first second (portrait and PK screens), before its stream started, the room pushes nothing afterwards. */
    @Test
    public void aRoomLeftAtOnceNeverStartsItsStream() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Streamers.allowOverlays();
        // The empty array is the default portrait room; the second row adds the PK choice.
        for (int[] choices : new int[][]{{}, {R.id.vs_layout}}) {
            Activity form = Streamers.openForm(main);
            Host.type(form, R.id.et_play_nick, "今晚冲分");
            Streamers.pick(form, R.id.singnupactivity, 1);
            for (int id : choices) {
                Host.tap(form, id);
            }
            Streamers.create(form);
            Activity screen = Host.followKept(form).get();
            // The 1500 ms of clock run after closing let any delayed start fire, so a late push
            // would show up here.
            Host.closeScreens(); // the streamer leaves at once: Android ends the screen
            Host.run(1500);
            TXLivePusher pusher = ReflectionHelpers.getField(screen, "pusher");
            // The pusher may never have been made; either way it must not be pushing.
            assertTrue(pusher == null || !pusher.isPushing());
        }
    }

    /** Left within a second of the server's battle invite, a PC room (portrait or landscape) opens no panel afterwards. */
    @Test
    public void aPcRoomLeftRightAfterABattleInviteOpensNoPanel() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        for (int[] choices : new int[][]{{R.id.pc_layout}, {R.id.pc_layout, R.id.h_layout}}) {
            Activity screen = Streamers.goLive(main, choices);
            // Host.letter delivers a battle invite and must report it delivered before the screen
            // is closed.
            assertTrue(Host.letter("100000000010000001", "{\"action\":\"battle_together\",\"type\":\"initiate\",\"text\":\"\"}"));
            Host.closeScreens(); // the streamer leaves before the online panel shows
            Host.run(1500);
            // No floating panel may be left on the closed screen.
            assertNull(Streamers.overlay(screen, BaseFloatingView.class));
        }
    }

    /** A password room asks viewers for it; a ticket room names the streamer's own ticket. */
    @Test
    public void passwordAndTicketRoomsAreKeptForViewers() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Streamers.allowOverlays();
        Activity form = Streamers.openForm(main);
        Host.type(form, R.id.et_play_nick, "密码房");
        Streamers.pick(form, R.id.singnupactivity, 1);
        Host.tap(form, R.id.iv_pawsshome);
        android.widget.PopupWindow popup = Host.popup();
        Host.tap(popup.getContentView().findViewById(R.id.tv_ok));
        // Confirming with an empty password shows a toast and keeps the popup open, so the same
        // popup is filled next.
        assertEquals("您还没有设置密码哦", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) popup.getContentView().findViewById(R.id.et_pawss)).setText("8888");
        Host.tap(popup.getContentView().findViewById(R.id.tv_ok));
        Streamers.create(form);
        assertEquals("8888", Host.server.lastRequest("room_create").bodyString("password"));
        // The server's stored room keeps the password it received.
        JsonObject room = Host.server.section("rooms").getAsJsonObject("30001");
        assertEquals("8888", room.get("password").getAsString());

        form = Streamers.openForm(main);
        // The ticket option is visible on a fresh form for this user.
        assertTrue(form.findViewById(R.id.iv_gotoque).isShown());
        Host.type(form, R.id.et_play_nick, "门票房");
        Streamers.pick(form, R.id.singnupactivity, 1);
        Host.tap(form, R.id.iv_gotoque);
        Streamers.create(form);
        GameRequest ticket = Host.server.lastRequest("room_create");
        assertEquals("t3001", ticket.bodyString("ticket_id"));
        // The ticket room sends an empty password, so the earlier lock does not carry over to a
        // new form.
        assertEquals("", ticket.bodyString("password"));
    }

    /** Overlay permission first (the settings screen), then the form's own messages, in order. */
    @Test
    public void missingPermissionAndChoicesShowTheFormsMessages() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        // Counted first; the last check proves that none of the refused submits reached the
        // server.
        int created = Host.server.requests("room_create").size();
        Activity form = Streamers.tapPlay(main);
        Host.tap(form, R.id.btn_play_submit);
        // Without overlay permission, the first submit opens the system's overlay settings screen.
        Intent settings = shadowOf(form).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Both results come back as CANCELED: the form checks the permission itself, so it reports
        // denied first and granted once allowOverlays has run.
        shadowOf(form).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("权限已被拒绝", ShadowToast.getTextOfLatestToast());
        Streamers.allowOverlays();
        shadowOf(form).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("权限已开启", ShadowToast.getTextOfLatestToast());

        Host.tap(form, R.id.btn_play_submit);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // A title of only spaces is rejected the same way as an empty one.
        Host.type(form, R.id.et_play_nick, "  ");
        Host.tap(form, R.id.btn_play_submit);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        Host.type(form, R.id.et_play_nick, "今晚冲分");
        Host.tap(form, R.id.btn_play_submit);
        assertEquals("请设置封面", ShadowToast.getTextOfLatestToast());
        form = Streamers.openForm(main); // a cover kept from an earlier visit
        Host.type(form, R.id.et_play_nick, "今晚冲分");
        Host.tap(form, R.id.btn_play_submit);
        // With a title and a cover present, a missing game is the next check.
        assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(created, Host.server.requests("room_create").size());
    }

    /** The server refuses a room to a user whose rights were withdrawn; the form shows its answer. */
    @Test
    public void withoutTheRightTheServerRefusesTheRoom() {
        MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.STREAMER);
        Streamers.allowOverlays();
        Activity form = Streamers.openForm(main);
        // Withdrawn after the form opens, so the refusal comes from the server when the room is
        // created, not from the form.
        Streamers.user(Streamers.STREAMER).addProperty("able_show", "0");
        try {
            Host.type(form, R.id.et_play_nick, "今晚冲分");
            Streamers.pick(form, R.id.singnupactivity, 1);
            Streamers.create(form);
        } finally {
            // Restored before the assertions, so a failing check cannot leave the streamer without
            // the right.
            Streamers.user(Streamers.STREAMER).addProperty("able_show", "1");
        }
        assertEquals("没有开播权限", ShadowToast.getTextOfLatestToast());
        // Nothing new opens and the form stays, showing the server's refusal.
        assertNull(Host.follow(form));
        assertFalse(form.isFinishing());
    }

    /** With both rights the play button asks which kind of room; 常规 opens the regular form. */
    @Test
    public void theRightsDecideWhatThePlayButtonOffers() {
        JsonObject narrator = Streamers.user(Streamers.NARRATOR);
        // The narrator is given the regular right too, and it is set back to 0 in finally.
        narrator.addProperty("able_show", "1");
        try {
            MainFragmentActivity main = Streamers.openAppSignedIn(Streamers.NARRATOR);
            Host.tap(main, R.id.rl_mine);
            // Each tap is followed by a second of clock so the Mine tab and then the dialog can
            // appear.
            Host.run(1000);
            Host.tap(main, R.id.ic_matching_play);
            Host.run(1000);
            android.app.Dialog choice = ShadowDialog.getLatestDialog();
            assertTrue(Host.texts(choice.getWindow().getDecorView()).containsAll(Arrays.asList("开播类型", "常规", "赛事")));
            Host.tap(choice.findViewById(R.id.negative_bt)); // 常规
            assertTrue(Host.follow(main) instanceof CreateRoomActivity);
        } finally {
            narrator.addProperty("able_show", "0");
        }
    }
}
