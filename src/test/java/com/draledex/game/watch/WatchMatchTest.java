/*
 * Opens the match room from the feed by its title and walks through its screen: the playing player
 * and its address, the schedule, the participants list, the chat and narrator pages of the pager,
 * and, after turning to landscape, the fight popup. The second test changes a participant's nick
 * in the server's user data, checks that reopening the list shows the new nick, and restores the
 * old one afterwards.
 */
package com.draledex.game.watch;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.google.gson.JsonObject;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Watching a match live, opened from the feed, with its schedule, chat and narrator tabs and its fights. */
@RunWith(RobolectricTestRunner.class)
public class WatchMatchTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void theFeedsMatchRoomShowsItsScheduleChatNarratorAndFights() {
        MainFragmentActivity main = Rooms.main();
        // fromFeed opens the feed item with this title, and the cast fails if that is not a match
        // screen.
        WatchMatchHActivity screen = (WatchMatchHActivity) Rooms.fromFeed(main, "春季联赛 总决赛");

        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        assertTrue(player.isPlaying());
        assertEquals("rtmp://live.prod.example/live/10006", ReflectionHelpers.getField(player, "url"));
        String schedule = Host.texts(screen.getWindow().getDecorView()).toString();
        assertTrue(schedule, schedule.contains("春季联赛 总决赛") && schedule.contains("闪电战队") && schedule.contains("雷霆战队"));

        // itemdet_list opens the participants, and players from both teams must be listed.
        Host.tap(screen, R.id.itemdet_list);
        String players = Host.texts(screen.getWindow().getDecorView()).toString();
        assertTrue(players, players.contains("闪电队长") && players.contains("雷霆·怒吼"));

        Host.tab(screen, 1);
        assertTrue(Rooms.groupText("room_10006", "u79", "球迷阿强", "闪电加油"));
        // The chat list is looked up inside pager child 1 rather than by id on the whole screen,
        // so the list read is the one on the chat page.
        ListView chat = (ListView) ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.list);
        String rows = Rooms.rows(chat).toString();
        assertTrue(rows, rows.contains("闪电加油"));

        Host.tab(screen, 2);
        String narrator = Host.texts(screen.getWindow().getDecorView()).toString();
        assertTrue(narrator, narrator.contains("赛事官方") && narrator.contains("+ 关注"));

        Host.turnToLandscape(screen);
        // The fight button is checked only after the turn to landscape, and it must then be
        // VISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.test_fight).getVisibility());
        Rooms.tap(screen.findViewById(R.id.test_fight), "activ_fight_list_live");
        PopupWindow fights = Host.popup();
        String fight = Host.texts(fights.getContentView()).toString();
        assertTrue(fight, fights.isShowing() && fight.contains("春季联赛 总决赛") && fight.contains("雷霆·怒吼"));
    }

    @Test
    public void participantsOpenedAgainShowTheServersNewList() {
        MainFragmentActivity main = Rooms.main();
        WatchMatchHActivity screen = (WatchMatchHActivity) Rooms.fromFeed(main, "春季联赛 总决赛");
        Host.tap(screen, R.id.itemdet_list);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("闪电队长"));
        // The list is opened and tapped again before the data changes, so the later open has to
        // show fresh data rather than keep what was already on screen.
        Host.tap(screen, R.id.itemdet_list);

        // the team changes its player meanwhile
        JsonObject player = Host.server.users().get("home-token-10006").getAsJsonArray("fight_list").get(0)
                .getAsJsonObject().getAsJsonArray("detail_list_A").get(0).getAsJsonObject();
        // The first A-side player of the first fight for home-token-10006 is edited in place in
        // the server's user data.
        player.addProperty("user_nick", "闪电新秀");
        try {
            Host.tap(screen, R.id.itemdet_list);
            String players = Host.texts(screen.getWindow().getDecorView()).toString();
            assertTrue(players, players.contains("闪电新秀") && !players.contains("闪电队长"));
        } finally {
            // The old nick is restored even when the assertion fails, so other tests that share
            // the server data still find 闪电队长.
            player.addProperty("user_nick", "闪电队长");
        }
    }
}
