/*
 * Starts BattleVideoActivity with the summon rooms list. It checks that the first page plays room
 * r10001's video, that tapping the summon button sends gm_summon_user and raises both the shown
 * and the stored counts, that a second summon is refused, and that playback follows the activity
 * lifecycle. pager() first clears the user's summoned mark for r10001, because the server keeps it
 * between tests. closeScreens runs after each test so screens do not carry into the next one.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.video.BattleVideoActivity;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The summon (召唤) video pager (BattleVideoActivity) and summoning a host. */
@RunWith(RobolectricTestRunner.class)
public class SummonVideoTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @After
    public void closeScreens() {
        // Closes the screens this test opened so they do not carry into the next test.
        Host.closeScreens();
    }

    /** The pager started with the summon rooms, as the more lists start it with their result. */
    private static Activity pager() {
        // The store key joins the token and the room id with a slash, and removing it lets this
        // test summon again.
        Host.server.store("summoned").remove(Room.TOKEN + "/r10001");
        Activity main = Room.signedIn();
        BattleVideoActivity.start(main, Room.summonList());
        Activity screen = Host.follow(main);
        Host.run(1000);
        return screen;
    }

    /** The shown page of the pager (its view id is its position). */
    private static View page(Activity screen, int position) {
        // Pages are found by view id, which the pager sets to the page's position, so page 0 is
        // the first room.
        return screen.findViewById(R.id.view_pager).findViewById(position);
    }

    @Test
    public void pagerPlaysTheFirstRoomAndSummonsItsHost() {
        Activity screen = pager();
        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        assertTrue(player.isPlaying());
        assertEquals("http://video.prod.example/summon/r10001.mp4", player.getPlayUrl());
        // Read from the server data before the tap, so the expected value is one more whatever
        // earlier tests did.
        int summons = Room.summonCount("r10001");
        assertTrue(Host.texts(page(screen, 0)).containsAll(Arrays.asList("阿狸主播", String.valueOf(summons))));

        Host.tap(page(screen, 0), R.id.summon_xin);
        String next = String.valueOf(summons + 1);
        // Waits for the page's count text to reach the next value, which arrives after the reply.
        assertTrue(Host.await(() -> next.equals(((TextView) page(screen, 0).findViewById(R.id.summon_num)).getText().toString())));
        assertEquals("{\"summon_id\":\"r10001\"}", Host.server.lastRequest("gm_summon_user").body().toString());
        assertEquals(summons + 1, Room.summonCount("r10001"));
    }

    @Test
    public void hostIsSummonedOnlyOnce() {
        Activity screen = pager();
        Host.tap(page(screen, 0), R.id.summon_xin);
        // Waits for the server to record the summon, then lets the reply settle before counting
        // requests.
        assertTrue(Host.await(() -> Host.server.store("summoned").has(Room.TOKEN + "/r10001")));
        Host.run(500);
        int sent = Host.server.requests("gm_summon_user").size();

        Host.tap(page(screen, 0), R.id.summon_xin);
        Host.run(500);
        // The second tap is refused with a toast, and no new request is sent.
        assertEquals("您已召唤完成", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Host.server.requests("gm_summon_user").size());
    }

    @Test
    public void playingPausesWhileTheAppIsAwayAndGoesOnOnReturn() {
        Host.server.store("summoned").remove(Room.TOKEN + "/r10001");
        Activity main = Room.signedIn();
        BattleVideoActivity.start(main, Room.summonList());
        // The controller is kept so the test can drive pause, stop, restart and resume.
        ActivityController<? extends Activity> pager = Host.followKept(main);
        Host.run(1000);
        TXLivePlayer player = ReflectionHelpers.getField(pager.get(), "livePlayer");
        assertTrue(player.isPlaying());

        // the user sends the app to the background, then comes back to it
        pager.pause().stop();
        assertFalse(player.isPlaying());
        pager.restart().resume();
        assertTrue(player.isPlaying());
    }
}
