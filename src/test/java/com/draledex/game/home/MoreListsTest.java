/*
 * Robolectric tests for the "more" pages behind the recommend feed's section headers. openMore
 * taps a header, follows to the MatchMoreActivity it starts, waits for loading and checks that the
 * section title is shown. Each test then takes that page's list fragment, which differs by
 * section: live rooms, chat rooms or team matches. It taps rows or scrolls, and checks the request
 * sent to the fake server and the activity started.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.more.ChatMoreListFragment;
import com.draledex.game.page.main.match.more.LiveMoreListFragment;
import com.draledex.game.page.main.match.more.MatchMoreActivity;
import com.draledex.game.page.main.match.more.MatchMoreListFragment;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.webview.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The "more" list of each feed section, opened from the section's header row. */
@RunWith(RobolectricTestRunner.class)
public class MoreListsTest {

    /**
     * Started once for the class. These lists load without a signed-in user.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    private static FragmentActivity openMore(MainFragmentActivity main, String section) {
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
        Screens.tapRow(feed, section);
        Activity more = Host.follow(main);
        assertTrue(more instanceof MatchMoreActivity);
        // Lets 1.5 s pass so the first page of the list has arrived before its title and rows are
        // checked.
        Host.run(1500);
        assertNotNull(Host.text(more, section));
        return (FragmentActivity) more;
    }

    @Test
    public void liveMoreListShowsTheRoomsTwoARowAndOpensOne() {
        MainFragmentActivity main = Screens.main();
        FragmentActivity more = openMore(main, "比赛现场");
        RecyclerView list = Screens.list(Host.fragment(more, LiveMoreListFragment.class));
        // The live list asks the shared index endpoint with type LIVE.
        assertEquals("LIVE", Host.server.lastRequest("index_page_enhance").bodyString("type"));

        // Rows hold two rooms. layout2 is the right-hand cell of the row showing this title.
        Screens.tapInRow(list, "竖屏聊天开黑", R.id.layout2);

        assertEquals("10002", Host.server.lastRequest("room_enter").bodyString("room_user_id"));
        // These two rooms open different watch screens, so the screen is chosen per room, not per
        // list.
        assertEquals(WatchNormalVActivity.class.getName(), Screens.startedClass(more));

        Screens.tapRow(list, "约战进行中 1v1"); // a left-column cell

        assertEquals("10007", Host.server.lastRequest("room_enter").bodyString("room_user_id"));
        assertEquals(WatchHVsLiveActivity.class.getName(), Screens.startedClass(more));
    }

    @Test
    public void theBackArrowClosesTheMoreList() {
        FragmentActivity more = openMore(Screens.main(), "比赛现场");
        Host.tap(more, R.id.img_back);
        assertTrue(more.isFinishing());
    }

    @Test
    public void liveMoreListStopsAskingAfterTheLastPage() {
        MainFragmentActivity main = Screens.main();
        FragmentActivity more = openMore(main, "比赛现场");
        RecyclerView list = Screens.list(Host.fragment(more, LiveMoreListFragment.class));

        Screens.scrollToEnd(list);
        // Reaching the end loads page 2, and the footer row then reports there is nothing more.
        assertEquals("2", Host.server.lastRequest("index_page_enhance").bodyString("page_no"));
        assertNotNull(Host.row(list, "没有更多了"));

        int asked = Host.server.requests("index_page_enhance").size();
        // A further scroll past the footer must send no new page request.
        Screens.scrollToEnd(list);
        assertEquals(asked, Host.server.requests("index_page_enhance").size());
    }

    @Test
    public void chatRoomMoreListOpensTheWaitingRoom() {
        MainFragmentActivity main = Screens.main();
        FragmentActivity more = openMore(main, "个人赛");
        RecyclerView list = Screens.list(Host.fragment(more, ChatMoreListFragment.class));

        // Chat rooms enter through chat_room_enter with the room owner's id before the waiting
        // room opens.
        Screens.tapInRow(list, "个人赛 单挑王者", R.id.layout);

        assertEquals("30001", Host.server.lastRequest("chat_room_enter").bodyString("chat_room_user_id"));
        assertEquals(WaitingRoomActivity.class.getName(), Screens.startedClass(more));
    }

    @Test
    public void teamMatchMoreListOpensTheMatchPage() {
        MainFragmentActivity main = Screens.main();
        FragmentActivity more = openMore(main, "团队赛");
        RecyclerView list = Screens.list(Host.fragment(more, MatchMoreListFragment.class));

        Screens.tapInRow(list, "周末团队赛", R.id.layout);

        // A team match opens a web page rather than entering a room.
        assertEquals(WebActivity.class.getName(), Screens.startedClass(more));
    }
}
