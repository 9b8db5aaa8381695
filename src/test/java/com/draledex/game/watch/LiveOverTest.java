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

/** Job #25: the "live has ended" page when the room being watched closes. */
@RunWith(RobolectricTestRunner.class)
public class LiveOverTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void roomClosedWhileWatchingShowsTheEndedPage() {
        MainFragmentActivity main = Rooms.main();
        WatchNormalHActivity.start(main, Host.enterRoom("10001"));
        WatchNormalHActivity screen = Host.follow(main, WatchNormalHActivity.class);

        assertTrue(Host.groupNotice("room_10001", "{\"action\":\"closeroom\",\"type\":\"\",\"msg\":\"\"}"));
        assertTrue(screen.isFinishing());
        LiveOverActivity over = Host.follow(screen, LiveOverActivity.class);
        assertTrue(Host.describe(over), Host.describe(over).contains("阿狸主播"));

        Host.tap(over, R.id.btn_over_first);
        assertTrue(over.isFinishing());
    }
}
