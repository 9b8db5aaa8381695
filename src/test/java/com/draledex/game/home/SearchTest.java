/*
 * Covers the search screen opened from the feed's search button. Typing a keyword and tapping 搜索
 * sends activ_info_search, and its answer fills a match list and a row of live rooms, or the empty
 * view when nothing matches. Searched keywords are kept in a history panel that a new
 * SearchActivity shows, and that panel's delete button clears it for later screens too. Tapping a
 * room leads to a watch screen, a ticket popup or a password dialog, as the room's kind and lock
 * require; a match row leads to its H5 page.
 */
package com.draledex.game.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchHObLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.battle.search.SearchActivity;
import com.draledex.game.page.main.match.newrecommend.RecommendFragmentNew;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayActivity;
import com.draledex.game.page.webview.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Searching matches and live rooms from the feed, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The feed's search button, as the user opens the search. */
    private static SearchActivity openSearch(MainFragmentActivity main) {
        View feed = Host.fragment(main, RecommendFragmentNew.class).getView();
        Host.tap(feed, R.id.search_imag);
        Activity search = Host.follow(main);
        assertTrue(search instanceof SearchActivity);
        return (SearchActivity) search;
    }

    private static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(keyword);
        // Submits by the button's text, then allows 1500 ms for the activ_info_search answer.
        Host.tapText(screen.getWindow().getDecorView(), "搜索");
        Host.run(1500);
    }

    /** The user taps the live room of the results that shows the name. */
    private static void tapRoom(SearchActivity screen, String name) {
        // The room views are the children of hlv_column's first child. Each is checked for the
        // name, and the first match is tapped on its search_live_room view.
        ViewGroup rooms = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.hlv_column)).getChildAt(0);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (Host.text(rooms.getChildAt(i), name) != null) {
                Host.tap(rooms.getChildAt(i), R.id.search_live_room);
                Host.run(1500);
                return;
            }
        }
        // Reached only when no child shows the name.
        throw new AssertionError("no room shows " + name);
    }

    @Test
    public void searchShowsMatchesAndRoomsAndTheKeywordIsKeptInTheHistory() {
        MainFragmentActivity main = Screens.main();
        SearchActivity screen = openSearch(main);

        search(screen, "闪电");

        // The keyword reaches the server under the "search" field.
        assertEquals("闪电", Host.server.lastRequest("activ_info_search").bodyString("search"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search1).getVisibility());
        assertNotNull(Host.text(screen, "闪电战队 vs 雷霆战队"));
        assertNotNull(Host.text(screen, "闪电战队的比赛直播间"));
        assertNotNull(Host.text(screen, "闪电战队 训练赛"));
        // While results are shown, neither the hot keywords nor the history is visible.
        assertFalse(screen.findViewById(R.id.fl_hot).isShown() || screen.findViewById(R.id.fl_history).isShown());

        // Finishing and opening a new search screen shows the history kept from the search above.
        screen.finish();
        SearchActivity again = openSearch(main);
        // Counted before tapping the history entry, which must send exactly one new search.
        int searches = Host.server.requests("activ_info_search").size();
        Host.tapText(again.findViewById(R.id.fl_history), "闪电");
        Host.run(1500);
        assertEquals(searches + 1, Host.server.requests("activ_info_search").size());
        assertNotNull(Host.text(again, "闪电战队 训练赛"));
    }

    /**
     * With nothing typed, tapping 取消 closes the screen and the search count stays as it was.
     */
    @Test
    public void anEmptyKeywordSearchesNothingAndTheButtonCloses() {
        SearchActivity screen = openSearch(Screens.main());
        int searches = Host.server.requests("activ_info_search").size();

        Host.tapText(screen.getWindow().getDecorView(), "取消");
        Host.run(500);

        assertTrue(screen.isFinishing());
        assertEquals(searches, Host.server.requests("activ_info_search").size());
    }

    @Test
    public void aKeywordWithoutMatchesShowsTheEmptyView() {
        SearchActivity screen = openSearch(Screens.main());
        search(screen, "不存在的战队");
        assertNotNull(Host.text(screen.findViewById(R.id.ll_null), "暂无搜索结果"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_search1).getVisibility());
    }

    @Test
    public void theHistoryIsClearedWithItsButton() {
        MainFragmentActivity main = Screens.main();
        SearchActivity screen = openSearch(main);
        search(screen, "闪电");
        screen.finish();
        SearchActivity again = openSearch(main);
        // The history shows here only because a search was made on the earlier screen.
        assertTrue(again.findViewById(R.id.fl_history).isShown());

        Host.tap(again, R.id.iv_del);

        assertFalse(again.findViewById(R.id.fl_history).isShown());
        again.finish();
        // A fresh screen still shows no history, so the clearing outlasted the screen that did it.
        assertFalse(openSearch(main).findViewById(R.id.fl_history).isShown());
    }

    @Test
    public void roomsOpenTheirWatchScreensAndAMatchRowItsPage() {
        SearchActivity screen = openSearch(Screens.main());
        search(screen, "战队");
        tapRoom(screen, "闪电战队 训练赛");
        assertEquals(WatchHLiveActivity.class.getName(), Screens.startedClass(screen));
        tapRoom(screen, "雷霆战队 娱乐赛");
        assertEquals(WatchVLiveActivity.class.getName(), Screens.startedClass(screen));
        tapRoom(screen, "春季联赛 总决赛");
        assertEquals(WatchHObLiveActivity.class.getName(), Screens.startedClass(screen));

        ListView matches = (ListView) screen.findViewById(R.id.video_activity_listview);
        Host.tap(matches.getChildAt(0), R.id.search_list_h5);
        Intent page = Screens.started(screen);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/gameweb/activ/fight_list_enhance?rival_id=9001"));
    }

    @Test
    public void lockedRoomsAskForTheTicketOrThePassword() {
        SearchActivity screen = openSearch(Screens.main());
        search(screen, "战队");

        tapRoom(screen, "雷霆战队 门票专场");
        PopupWindow popup = Host.popup();
        assertNotNull(popup);
        Host.tapText(popup.getContentView(), "去购买");
        Host.run(500);
        assertEquals(TicketPayActivity.class.getName(), Screens.startedClass(screen));

        tapRoom(screen, "火焰战队 内部训练");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_first_password)).setText("1234");
        Host.tap(dialog.getWindow().getDecorView(), R.id.btn_pwd_submit);
        Host.run(1500);
        assertEquals("1234", Host.server.lastRequest("room_enter").bodyString("password"));
        assertEquals(WatchHLiveActivity.class.getName(), Screens.startedClass(screen));
    }
}
