/*
 * Starts NormalHPlayerActivity for match video v501 the way the feed does: it builds a MatchModel
 * from the LIVE items of the server's home_feed section. It then checks playback, the tabs, the
 * view report, the play button, seeking and reporting the video's host. Each test goes in through
 * video() and reads the screen's private livePlayer field to check the player's state.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.widget.popup.ReportPopup;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A match video (NormalHPlayerActivity) from the feed's video item. */
@RunWith(RobolectricTestRunner.class)
public class MatchVideoTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Opens the feed's match video v501 as the feed does (RecommendFragmentNew.openVideo). */
    private static Activity video() {
        Activity main = Room.signedIn();
        MatchModel video = null;
        // Gson maps the feed item's JSON onto MatchModel, and the loop keeps the last item whose
        // id is v501.
        for (JsonElement item : Host.server.section("home_feed").getAsJsonArray("LIVE")) {
            if (item.getAsJsonObject().get("id").getAsString().equals("v501")) {
                video = new Gson().fromJson(item, MatchModel.class);
            }
        }
        NormalHPlayerActivity.start(main, video);
        Activity screen = Host.follow(main);
        // One second of looper time lets the screen's start-up requests and playback begin.
        Host.run(1000);
        return screen;
    }

    @Test
    public void matchVideoPlaysWithItsTabsAndControls() {
        int reports = Host.server.requests("video_report").size();
        Activity screen = video();
        // The view report is checked only after the screen's services are started and 300 ms have
        // run.
        Host.startServices();
        Host.run(300);
        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        assertTrue(player.isPlaying());
        assertEquals("http://video.prod.example/v/501.mp4", player.getPlayUrl());
        assertTrue(Host.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("上周决赛 精彩回看", "赛事", "解说")));
        assertEquals(reports + 1, Host.server.requests("video_report").size());
        assertEquals("{\"video_id\":\"v501\"}", Host.server.lastRequest("video_report").body().toString());
        Host.tapText(screen.getWindow().getDecorView(), "解说");
        // Drawing frames lets the ViewPager's slide to the tapped tab finish.
        Host.frames(screen.getWindow().getDecorView());
        ViewPager pages = (ViewPager) screen.findViewById(R.id.pager);
        // 解说 is the second page, so a finished slide leaves scrollX equal to one page width.
        assertEquals("the 解说 page slid in", pages.getWidth(), pages.getScrollX());

        Host.tap(screen, R.id.btnPlay);
        assertFalse(player.isPlaying());
        Host.tap(screen, R.id.btnPlay);
        assertTrue(player.isPlaying());
        // Seeks to 95 s through the listener's start and stop callbacks, as a drag would.
        Room.seek((SeekBar) screen.findViewById(R.id.seekbar), 95);
        assertEquals(95, player.getSeekPosition());
        // 95 seconds is shown as 01:35.
        assertEquals("01:35", Host.textOf(screen, R.id.play_start));
    }

    @Test
    public void videoHostIsReported() {
        Activity screen = video();
        Host.tap(screen, R.id.report_btn);
        Host.run(300);
        PopupWindow popup = Host.popup();
        assertTrue(popup instanceof ReportPopup);
        ListView reasons = ((ReportPopup) popup).reportList;
        // The second reason row; this screen sends that reason's text.
        Host.tap(reasons.getChildAt(1));
        assertTrue(Host.await(() -> "感谢您的举报，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));

        // The reported user is the video's 10006, and the reason is sent as text, unlike on the
        // watch screen's host card.
        assertEquals("{\"content\":\"色情低俗\",\"inform_user_id\":\"10006\"}", Host.server.lastRequest("inform").body().toString());
    }
}
