/*
 * Checks that a viewer on a landscape normal watch screen is moved to the ended page when the
 * streamer closes the room, and that the page's back button then finishes it. The streamer's side
 * runs through Host.asUser with the STREAMER token, and the viewer's side through Host.follow on
 * the screens that follow one another.
 */
package com.draledex.game.watch;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.LiveOverActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.main.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The "live has ended" page when the streamer closes the room being watched. */
@RunWith(RobolectricTestRunner.class)
public class LiveOverTest {

    static final String STREAMER = "stream-token-30001";

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void roomClosedByItsStreamerWhileWatchingShowsTheEndedPage() {
        MainFragmentActivity main = Rooms.main();
        // The room id is read from result_json.room_id in the create response and passed unchanged
        // to room_close, so the close names the room created here.
        String roomId = Host.asUser(STREAMER, "room_create", "type", "NORMAL", "screen_type", "X",
                "show_type", "SCREEN", "title", "今晚开黑", "game_id", "1")
                .getAsJsonObject("result_json").get("room_id").getAsString();
        WatchNormalHActivity.start(main, Host.enterRoom("30001"));
        WatchNormalHActivity screen = Host.follow(main, WatchNormalHActivity.class);

        Host.asUser(STREAMER, "room_close", "room_id", roomId);
        Host.run(500);
        // The watch screen must already be finishing before the ended page is followed from it.
        assertTrue(screen.isFinishing());
        LiveOverActivity over = Host.follow(screen, LiveOverActivity.class);
        // The page's description is also the assertion message, so a failure prints what the page
        // showed.
        assertTrue(Host.describe(over), Host.describe(over).contains("主播小刀"));

        Host.tap(over, R.id.back);
        assertTrue(over.isFinishing());
    }
}
