/*
 * Robolectric tests of the news tab against the test server that Host.server() sets up once for
 * the whole class. Each test reaches the list through newsList, acts as a user would, and then
 * checks both the screen and what the server recorded. Tests that change the server's news data
 * restore it in a finally block, because every test in the class shares the same server.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.NewsFragment;
import com.draledex.game.page.main.match.news.DetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.wlf.filedownloader.FileDownloader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab, an article's detail and downloading the game from it; the list's paging. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Selects the home tab titled "资讯" before looking up NewsFragment, so the fragment and its
     * list exist when they are read. All four tests get the list through this helper.
     */
    private static RecyclerView newsList(MainFragmentActivity main) {
        Screens.homeTab(main, "资讯");
        return Screens.list(Host.fragment(main, NewsFragment.class));
    }

    @Test
    public void articleOpensItsDetailWhoseDownloadIsRecorded() {
        MainFragmentActivity main = Screens.main();
        RecyclerView news = newsList(main);

        // The tap goes to the row's community_image view inside the row with that title, and the
        // activity it starts must be a DetailActivity.
        Screens.tapInRow(news, "资讯01 新英雄上线", R.id.community_image);
        Activity detail = Host.follow(main);
        assertTrue(detail instanceof DetailActivity);
        WebView page = (WebView) detail.findViewById(R.id.wv_web_content);
        assertEquals("http://web.prod.example/gameweb/news/detail?id=601", shadowOf(page).getLastLoadedUrl());

        // the article page calls the bridge "hy" as a page would
        ((DetailActivity) detail).downLoadAndroid("王者荣耀", "http://img.prod.example/game/1.png",
                "http://dl.prod.example/sgame.apk", "601");
        // Gives the queued work 1000 ms, so the download request reaches the server and the toast
        // appears before the asserts run.
        Host.run(1000);

        // The download is checked in three places: the request body's am_game_id, the server's
        // per-game counter in store "game_downloads" (1 after this single call for "601"), and a
        // FileDownloader entry for the apk url.
        assertEquals("601", Host.server.lastRequest("user_game_download").bodyString("am_game_id"));
        assertEquals(1, Host.server.store("game_downloads").get("601").getAsInt());
        assertEquals("已添加至下载任务", ShadowToast.getTextOfLatestToast());
        assertNotNull(FileDownloader.getDownloadFile("http://dl.prod.example/sgame.apk"));
    }

    @Test
    public void anArticleUrlWithoutSchemeOpensOverHttps() {
        JsonObject article = Host.server.section("news").getAsJsonArray("list").get(0).getAsJsonObject();
        String url = article.get("url").getAsString();
        article.addProperty("url", "web.prod.example/gameweb/news/detail?id=601");
        try {
            MainFragmentActivity main = Screens.main();
            Screens.tapInRow(newsList(main), "资讯01 新英雄上线", R.id.community_image);
            WebView page = (WebView) Host.follow(main).findViewById(R.id.wv_web_content);
            assertEquals("https://web.prod.example/gameweb/news/detail?id=601", shadowOf(page).getLastLoadedUrl());
        } finally {
            article.addProperty("url", url);
        }
    }

    @Test
    public void pagesLoadUntilTheLastAndARefreshStartsAgain() {
        MainFragmentActivity main = Screens.main();
        RecyclerView news = newsList(main);
        // The first load asks only for page 1, so a row from further down is not there yet.
        assertEquals("1", Host.server.lastRequest("gather_list").bodyString("page_no"));
        assertNull(Host.row(news, "资讯13 版本前瞻"));

        // Scrolling to the end loads page 2, which is also the last page, so the "没有更多了" footer
        // row follows it.
        Screens.scrollToEnd(news);
        assertEquals("2", Host.server.lastRequest("gather_list").bodyString("page_no"));
        assertNotNull(Host.row(news, "资讯14 版本前瞻"));
        assertNotNull(Host.row(news, "没有更多了"));

        // Counts the requests so far, because a second scroll past the last page must send no new
        // request.
        int asked = Host.server.requests("gather_list").size();
        Screens.scrollToEnd(news);
        assertEquals(asked, Host.server.requests("gather_list").size());

        // Goes back to the top and lets it settle for 300 ms, so the 400 swipe works as a
        // pull-to-refresh. The refresh asks for page 1 again and drops the rows of page 2.
        news.scrollToPosition(0);
        Host.run(300);
        Screens.swipe(news, 400);
        assertEquals("1", Host.server.lastRequest("gather_list").bodyString("page_no"));
        assertNull(Host.row(news, "资讯14 版本前瞻"));
    }

    @Test
    public void anEmptyListShowsTheEmptyMessage() {
        // Keeps the real list and puts an empty array in its place. The fragment must then show
        // "没有数据", and the finally block puts the list back.
        JsonObject section = Host.server.section("news");
        JsonArray all = section.getAsJsonArray("list");
        section.add("list", new JsonArray());
        try {
            MainFragmentActivity main = Screens.main();
            newsList(main);
            assertNotNull(Host.text(Host.fragment(main, NewsFragment.class).getView(), "没有数据"));
        } finally {
            section.add("list", all);
        }
    }
}
