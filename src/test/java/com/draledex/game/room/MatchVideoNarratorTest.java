/*
 * Opens a match video from the feed into NormalHPlayerActivity, then fires the player's end event
 * directly on the listener the player holds. It checks what the screen does depending on whether
 * the narrate_data request succeeded. With narrator data, the end shows the restart layout listing
 * the uploader's other replays; when narrate_data fails, the video starts over instead. The second
 * test swaps the server's narrate_data handler and restores it in finally, because every test that
 * uses the server shares the handler map.
 */
package com.draledex.game.room;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.gameserver.MessageHandler;
import com.draledex.gameserver.Reply;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The match video's 解说 tab gets its uploader, whose other replays the video's end offers. */
@RunWith(RobolectricTestRunner.class)
public class MatchVideoNarratorTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void theVideosEndOffersItsUploadersOtherReplays() {
        MainFragmentActivity main = Room.signedIn();
        // The feed list lives in the main screen's RecommendFragmentNew; Host.row finds the row
        // that holds the title.
        RecyclerView feed = (RecyclerView) Host.fragment(main, RecommendFragmentNew.class).getView().findViewById(R.id.recycleView);
        Host.tapText(Host.row(feed, "上周决赛 精彩回看"), "上周决赛 精彩回看");
        Activity screen = Host.follow(main, NormalHPlayerActivity.class);

        // the player reaches the video's end
        TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
        ((ITXLivePlayListener) ReflectionHelpers.getField(player, "listener")).onPlayEvent(2006, new Bundle());
        Host.run(300);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.restart_layout).getVisibility());
        ListView replays = (ListView) screen.findViewById(R.id.list_void);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < replays.getAdapter().getCount(); i++) {
            // Each adapter row is built with a null convertView and its texts are joined by
            // spaces, so a title split over several text views can still be matched.
            rows.add(String.join(" ", Host.texts(replays.getAdapter().getView(i, null, replays))));
        }
        // Exactly one row is expected, and it must hold the other replay's title; the rows are
        // printed if the check fails.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("春季联赛 半决赛 回看"));
    }

    @Test
    public void theVideoStartsAgainWhenItEndsBeforeTheNarratorLoaded() {
        // The original handler is kept so the finally block can put it back for later tests.
        Map<String, MessageHandler> handlers = ReflectionHelpers.getField(Host.server, "handlers");
        MessageHandler narrator = handlers.get("narrate_data");
        // Every narrate_data request now gets an error reply, so the screen has no narrator data
        // when the end event arrives.
        Host.server.on("narrate_data", (request, server) -> Reply.error("-1", "服务器繁忙"));
        try {
            MainFragmentActivity main = Room.signedIn();
            RecyclerView feed = (RecyclerView) Host.fragment(main, RecommendFragmentNew.class).getView().findViewById(R.id.recycleView);
            Host.tapText(Host.row(feed, "上周决赛 精彩回看"), "上周决赛 精彩回看");
            Activity screen = Host.follow(main, NormalHPlayerActivity.class);

            // the player reaches the video's end, with no replays to offer
            TXLivePlayer player = ReflectionHelpers.getField(screen, "livePlayer");
            ((ITXLivePlayListener) ReflectionHelpers.getField(player, "listener")).onPlayEvent(2006, new Bundle());
            Host.run(300);

            // With no replays to offer, the screen restarts playback and keeps the restart layout
            // hidden.
            assertTrue(player.isPlaying());
            assertEquals(View.GONE, screen.findViewById(R.id.restart_layout).getVisibility());
        } finally {
            // Restoring the handler even when the test fails keeps the failure from reaching the
            // other tests.
            Host.server.on("narrate_data", narrator);
        }
    }
}
