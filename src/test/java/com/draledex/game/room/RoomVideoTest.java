/*
 * Drives TencentPlayerActivity in two modes: a game room video started from the first summon room
 * with type live, and a plain URL video. Each test reads the screen's private player field, and
 * some fire player events at the screen. The tests check playback state, the host card's follow
 * and report requests, and which URL formats are played. The room video tests go through
 * roomVideo(), so the video and its host are those of the summon list's first entry.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.widget.popup.HomePopup;
import com.draledex.game.widget.popup.ReportPopup;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A game room's video or a URL video in TencentPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class RoomVideoTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Room 10001's video, started as the room lists start it (startWithGameRoom, type live). */
    private static Activity roomVideo() {
        Activity main = Room.signedIn();
        // The first summon room is room 10001, whose video URL and host the tests below check.
        GameRoomMode room = Room.summonList().get(0);
        TencentPlayerActivity.startWithGameRoom(main, room, "live");
        Activity screen = Host.follow(main);
        Host.run(1000);
        return screen;
    }

    @Test
    public void gameRoomVideoPlaysAndIsCounted() {
        int reports = Host.server.requests("video_report").size();
        Activity screen = roomVideo();
        // The view report is checked only after the screen's services are started and 300 ms have
        // run.
        Host.startServices();
        Host.run(300);
        TXLivePlayer player = ReflectionHelpers.getField(screen, "player");
        assertTrue(player.isPlaying());
        assertEquals("http://video.prod.example/summon/r10001.mp4", player.getPlayUrl());
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("阿狸主播"));
        // Counted against the value read before the screen opened, so exactly one report came from
        // this screen.
        assertEquals(reports + 1, Host.server.requests("video_report").size());
        assertEquals("{\"video_id\":\"r10001\"}", Host.server.lastRequest("video_report").body().toString());

        Host.tap(screen, R.id.btnPlay);
        assertFalse(player.isPlaying());
        Host.tap(screen, R.id.btnPlay);
        assertTrue(player.isPlaying());
        // Seeks to 30 s through the listener's start and stop callbacks.
        Room.seek((SeekBar) screen.findViewById(R.id.seekbar), 30);
        assertEquals(30, player.getSeekPosition());
        Host.tap(screen, R.id.btnStop);
        // The stop button also leaves the player not playing.
        assertFalse(player.isPlaying());
    }

    @Test
    public void videoHostIsFollowedAndReportedFromTheCard() {
        // Clearing the user's follows makes the card open in the not-followed state.
        Host.server.store("follows").remove(Room.TOKEN);
        Activity screen = roomVideo();
        Host.tap(screen, R.id.host_layout);
        assertTrue(Host.await(() -> Host.popup() instanceof HomePopup));
        HomePopup card = (HomePopup) Host.popup();
        assertEquals("阿狸主播", card.nameText.getText().toString());
        assertEquals("关注", card.followButton.getText().toString());
        // The card loads the host's profile from user_homepage_simple, using the host's user id.
        assertEquals("{\"user_id\":\"10001\"}", Host.server.lastRequest("user_homepage_simple").body().toString());

        Host.tap(card.followButton);
        assertTrue(Host.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // This follow request carries no room_id, unlike the one from the watch screen's card.
        assertEquals("{\"type\":\"1\",\"userId\":\"10001\"}", Host.server.lastRequest("follow_enhance").body().toString());
        // The button label switches once the follow succeeds.
        assertEquals("已关注", card.followButton.getText().toString());

        Host.tap(card.reportLayout);
        Host.run(300);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof ReportPopup);
        ListView reasons = ((ReportPopup) popup).reportList;
        // The first reason row; this screen sends that reason's text.
        Host.tap(reasons.getChildAt(0));
        assertTrue(Host.await(() -> "感谢您的举报，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("{\"content\":\"政治谣言\",\"inform_user_id\":\"10001\"}", Host.server.lastRequest("inform").body().toString());
    }

    @Test
    public void urlVideoPlaysWithoutHostOrShare() {
        Activity main = Room.signedIn();
        // The second argument is empty here, and the test checks that the share and host name
        // views are hidden.
        TencentPlayerActivity.startWithUrl(main, "http://video.prod.example/news/7.m3u8", "", "js");
        Activity screen = Host.follow(main);
        Host.run(500);

        TXLivePlayer player = ReflectionHelpers.getField(screen, "player");
        assertTrue(player.isPlaying());
        assertEquals("http://video.prod.example/news/7.m3u8", player.getPlayUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.void_share).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viod_host_name).getVisibility());
    }

    @Test
    public void urlOfAnUnknownFormatIsNotPlayed() {
        Activity main = Room.signedIn();
        // A URL ending in .avi is refused with a toast and playback never starts, while the .m3u8
        // URL above is accepted.
        TencentPlayerActivity.startWithUrl(main, "http://video.prod.example/news/7.avi", "", "js");
        Activity screen = Host.follow(main);
        Host.run(500);

        assertEquals("播放地址不合法!", ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.<TXLivePlayer>getField(screen, "player").isPlaying());
    }

    @Test
    public void playButtonPausesAVideoThatStartedOverAtItsEnd() {
        Activity main = Room.signedIn();
        TencentPlayerActivity.startWithUrl(main, "http://video.prod.example/news/7.m3u8", "", "js");
        Activity screen = Host.follow(main);
        Host.run(500);
        TXLivePlayer player = ReflectionHelpers.getField(screen, "player");

        // the video reaches its end and starts over
        ((ITXLivePlayListener) screen).onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        Host.run(500);
        // After the end, the screen starts the video again by itself.
        assertTrue(player.isPlaying());

        // The play button must still pause a video that the screen, not the user, restarted.
        Host.tap(screen, R.id.btnPlay);
        assertFalse(player.isPlaying());
    }
}
