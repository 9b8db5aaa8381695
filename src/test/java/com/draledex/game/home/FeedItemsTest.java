/*
 * Checks two things the recommend feed's rows show against the test server's data: the "比赛现场"
 * header leads to a list whose first title opens room 10001, and the "周末团队赛" row shows its prize
 * line.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.more.LiveMoreListFragment;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the feed's items show: the 比赛现场 header opens what it shows, a team match shows its prize. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemsTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void theLiveMoreListsHeaderOpensTheRoomItShows() {
        MainFragmentActivity main = Screens.main();
        Screens.tapRow(Screens.list(Host.fragment(main, RecommendFragmentNew.class)), "比赛现场");
        // The header starts a new activity holding the live more-list fragment.
        FragmentActivity more = (FragmentActivity) Host.follow(main, Activity.class);
        RecyclerView list = Screens.list(Host.fragment(more, LiveMoreListFragment.class));
        assertEquals("王者荣耀 巅峰赛冲分", Host.textOf(list, R.id.official_txt));

        // Tapping the room image sends room_enter for the room whose title was just checked.
        Host.tap(list, R.id.tv_image);

        assertEquals("10001", Host.server.lastRequest("room_enter").bodyString("room_user_id"));
    }

    @Test
    public void theTeamMatchShowsItsPrize() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
        // The row's prize text must read exactly "比赛奖品：500刀币".
        assertNotNull(Host.text(Host.row(feed, "周末团队赛"), "比赛奖品：500刀币"));
    }
}
