/*
 * Robolectric tests of the home tab's recommend feed, the list inside RecommendFragmentNew,
 * against the test server set up once for the class. Tests tap rows, then check which activity
 * class the main screen started and which request bodies the server recorded. Other tests page the
 * feed, make a refresh fail, or change the server's base_game or index_page_enhance data. Every
 * data change is made on a deepCopy or on a saved reference and is set back in finally, so the
 * shared server is back to its normal data for the next test.
 */
package com.draledex.game.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.live.normal.WatchHVsLiveActivity;
import com.draledex.game.page.live.normal.WatchMatchHActivity;
import com.draledex.game.page.live.normal.WatchNormalHActivity;
import com.draledex.game.page.live.normal.WatchNormalVActivity;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.gameserver.Reply;
import com.draledex.gameserver.StartArea;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The recommend feed of the home tab and what each of its rows opens. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void feedShowsItsSectionsAndARoomOpensItsWatchScreen() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
        // a section and its rows stand one below the other on the screen, each as high as its content
        int top = -1;
        for (String text : new String[]{"比赛现场", "王者荣耀 巅峰赛冲分", "竖屏聊天开黑"}) {
            View row = Host.row(feed, text);
            assertTrue(text + " at " + row.getTop(), row.getTop() > top && row.getTop() < feed.getHeight());
            // A row stretched to half the list's height or more fails here.
            assertTrue(text + " is " + row.getHeight() + " high", row.getHeight() < feed.getHeight() / 2);
            top = row.getTop();
        }
        assertNotNull(Host.row(feed, "个人赛"));
        assertNotNull(Host.row(feed, "团队赛"));

        Screens.tapRow(feed, "王者荣耀 巅峰赛冲分");

        // Entering a live row first sends room_enter with the row's user id, and only then is the
        // horizontal watch screen checked.
        assertEquals("10001", Host.server.lastRequest("room_enter").bodyString("room_user_id"));
        assertEquals(WatchNormalHActivity.class.getName(), Screens.startedClass(main));
    }

    @Test
    public void eachKindOfRowOpensItsOwnScreen() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
        // Every tap is made on the same main screen, and each one's started screen is checked
        // before the next tap.
        Screens.tapRow(feed, "竖屏聊天开黑");
        assertEquals(WatchNormalVActivity.class.getName(), Screens.startedClass(main));
        Screens.tapRow(feed, "春季联赛 总决赛");
        assertEquals(WatchMatchHActivity.class.getName(), Screens.startedClass(main));
        Screens.tapRow(feed, "约战进行中 1v1");
        assertEquals(WatchHVsLiveActivity.class.getName(), Screens.startedClass(main));
        Screens.tapRow(feed, "上周决赛 精彩回看");
        assertEquals(NormalHPlayerActivity.class.getName(), Screens.startedClass(main));
        // A match row enters a chat room instead of a live room. The chat_room_enter body carries
        // its id, and the waiting room opens.
        Screens.tapRow(feed, "个人赛 单挑王者");
        assertEquals("30001", Host.server.lastRequest("chat_room_enter").bodyString("chat_room_user_id"));
        assertEquals(WaitingRoomActivity.class.getName(), Screens.startedClass(main));
        Screens.tapRow(feed, "周末团队赛");
        assertEquals(WebActivity.class.getName(), Screens.startedClass(main));
    }

    @Test
    public void aLinkThatOpenedTheAppEntersItsRoomOnce() {
        // Counts room_enter requests before the link-driven start, so the test can prove the link
        // enters its room exactly once.
        int entered = Host.server.requests("room_enter").size();
        // The link's query names the kind of entry and the room's user id, plus a url-encoded name
        // and icon.
        MainFragmentActivity main = Screens.mainFromLink(
                "hydj://open?type=live&user_id=10002&user_name=%E7%AB%96%E5%B1%8F%E5%B0%8F%E9%B9%BF&user_icon=http%3A%2F%2Fimg.prod.example%2Fhead%2F10002.png");
        // 1500 ms lets start-up and the handling of the link finish before the counts are
        // compared.
        Host.run(1500);

        assertEquals(entered + 1, Host.server.requests("room_enter").size());
        assertEquals("10002", Host.server.lastRequest("room_enter").bodyString("room_user_id"));
        assertEquals(WatchNormalVActivity.class.getName(), Screens.startedClass(main));
        assertNull(AppConfig.webInterface);
    }

    @Test
    public void feedLoadsMoreUntilTheLastPage() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));

        // The feed has two pages, so one scroll to the end reaches the last page and shows the
        // footer.
        Screens.scrollToEnd(feed);
        assertEquals("2", Host.server.lastRequest("index_page_enhance").bodyString("page_no"));
        assertNotNull(Host.row(feed, "没有更多了"));

        // No request may be sent when scrolling past the last page, so the request count must stay
        // the same.
        int asked = Host.server.requests("index_page_enhance").size();
        Screens.scrollToEnd(feed);
        assertEquals(asked, Host.server.requests("index_page_enhance").size());
    }

    @Test
    public void aFailedRefreshLeavesLoadMoreOnTheNextPage() {
        MainFragmentActivity main = Screens.main();
        RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
        // From here on, every index_page_enhance request gets a 500 reply, so the pull-to-refresh
        // below fails.
        Host.server.on("index_page_enhance", (request, server) -> Reply.status(500));
        try {
            Screens.swipe(feed, 400); // the user pulls to refresh; the request fails
        } finally {
            // Registers StartArea's handlers on the server again, even if the swipe throws, so the
            // load-more after it gets a normal answer.
            new StartArea().register(Host.server);
        }

        Screens.scrollToEnd(feed);
        // The failed refresh must not change the page that load-more asks for: it is still page 2,
        // just as after the first load.
        assertEquals("2", Host.server.lastRequest("index_page_enhance").bodyString("page_no"));
    }

    @Test
    public void theFeedOpensWhenNoBannerIsGivenForIt() {
        // Keeps the real base_game data and builds a copy that drops every banner of type "5". The
        // feed must still build its rows without those banners.
        JsonElement game = Host.server.data("base_game");
        JsonObject withoutFeedBanners = game.deepCopy().getAsJsonObject();
        JsonArray banners = new JsonArray();
        for (JsonElement banner : withoutFeedBanners.getAsJsonArray("banner")) {
            if (!"5".equals(banner.getAsJsonObject().get("type").getAsString())) {
                banners.add(banner);
            }
        }
        withoutFeedBanners.add("banner", banners);
        Host.server.setData("base_game", withoutFeedBanners);
        try {
            MainFragmentActivity main = Screens.main();
            RecyclerView feed = Screens.list(Host.fragment(main, RecommendFragmentNew.class));
            assertNotNull(Host.row(feed, "王者荣耀 巅峰赛冲分"));
        } finally {
            Host.server.setData("base_game", game);
        }
    }

    /** Two feed banners turn by themselves while the screen is shown, and stop once it is gone. */
    @Test
    public void theFeedBannersStopTurningWhenTheirScreenIsGone() throws InterruptedException {
        // A second banner is made by copying the first, with id "4" and its own title, so the
        // banner pager has two pages and can turn.
        JsonElement game = Host.server.data("base_game");
        JsonObject twoFeedBanners = game.deepCopy().getAsJsonObject();
        JsonObject second = twoFeedBanners.getAsJsonArray("banner").get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", "4");
        second.addProperty("title", "决赛预告");
        twoFeedBanners.getAsJsonArray("banner").add(second);
        Host.server.setData("base_game", twoFeedBanners);
        try {
            MainFragmentActivity main = Screens.main();
            ActivityController<MainFragmentActivity> screen =
                    Robolectric.buildActivity(MainFragmentActivity.class, main.getIntent()).setup();
            Host.settle();
            ViewPager banners = (ViewPager) Host.fragment(screen.get(), RecommendFragmentNew.class)
                    .getView().findViewById(R.id.head_page);
            // Host.await waits until the pager has moved past the first page on its own while the
            // screen is shown.
            assertTrue(Host.await(() -> banners.getCurrentItem() > 0));

            // After the whole lifecycle ends and 100 ms pass, the page shown now is the one that
            // must stay.
            screen.pause().stop().destroy();
            Host.run(100);
            int shown = banners.getCurrentItem();
            // more than one turn's 4 s of real time
            for (int i = 0; i < 50; i++) {
                // 50 rounds of a 100 ms sleep give 5 s of real time, and each round also gives 100
                // ms to Host.run for queued work.
                Thread.sleep(100);
                Host.run(100);
            }
            assertEquals(shown, banners.getCurrentItem());
        } finally {
            Host.server.setData("base_game", game);
        }
    }

    @Test
    public void anEmptyFeedShowsTheEmptyMessage() {
        JsonElement feed = Host.server.data("index_page_enhance");
        JsonObject empty = feed.deepCopy().getAsJsonObject();
        // Empties the list of each of the four feed sections, using the section keys as the server
        // data spells them. With nothing left, the fragment must show "没有数据".
        for (String section : new String[]{"LIVE", "CHAT_ROOM", "SYSTEM_ACTIV", "ORTHER_ACTIV"}) {
            empty.getAsJsonObject(section).add("list", new JsonArray());
        }
        Host.server.setData("index_page_enhance", empty);
        try {
            MainFragmentActivity main = Screens.main();
            assertNotNull(Host.text(Host.fragment(main, RecommendFragmentNew.class).getView(), "没有数据"));
        } finally {
            Host.server.setData("index_page_enhance", feed);
        }
    }
}
