/*
 * Drives the report popup in which a team leader reports a fight result, reached in two ways. In
 * the waiting room, the popup appears once the room's owner asks the server for the next round. In
 * the competition detail screen, it appears when the 提交结果 button of a round row is tapped. Each
 * test checks the submit_fight_result request that was sent and, where one was sent, the fight's
 * stored result read back through fight(). pickPicture serves the win case, which requires a
 * screenshot before the report is sent.
 */
package com.draledex.game.match;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.mycenter.competition.MyCompetitionActivity;
import com.draledex.game.page.mycenter.competition.PartDetailsActivity;
import com.draledex.gameserver.GameRequest;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A team leader reports a match result with a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ResultReportTest {

    /**
     * Base64 of the picture file written for the gallery pick; the cover test in CreateMatchTest
     * writes the same bytes.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC";

    @BeforeClass
    public static void server() {
        // Runs once, before any test of the class. The tests then read recorded requests and
        // stored activs from Host.server.
        Host.server();
    }

    /** The user picks a picture in the gallery the screen opened (after granting storage). */
    static void pickPicture(Activity screen) throws Exception {
        // The gallery intent is read only after the permission is granted, because the screen
        // starts the gallery only then.
        Host.grantAsked(screen);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(screen.getCacheDir(), "result.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        // Answers the gallery intent with the written file's URI, as if the user had picked it.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The pick starts the screenshot upload behind a loading dialog; the test waits for it to
        // close so the image is known before submitting.
        Matches.untilLoaded("the screenshot upload");
    }

    /**
     * Returns the first fight in the fights array of that activ in the server's activs section.
     * The tests read its result_A and image_A, the fields the report fills.
     */
    static JsonObject fight(String activId) {
        return Host.server.section("activs").getAsJsonObject(activId).getAsJsonArray("fights").get(0).getAsJsonObject();
    }

    @Test
    public void aSeatedLeaderIsAskedForTheResultAndReportsAWinWithAScreenshot() throws Exception {
        MainFragmentActivity main = Matches.start(Matches.PLAYER);
        WaitingRoomActivity room = Matches.enterRoom(main, "31006");
        // Acts as user 31006, the room's owner, and calls activ_begin_next; a short while later
        // the room shows the result popup for the seated leader.
        Host.asUser("user-token-31006", "activ_begin_next");
        // the room asks for the result half a second after the server's request
        assertTrue(Host.await(() -> Host.popup() != null));

        View report = Host.popup().getContentView();
        // succ chooses a win. A win needs a screenshot, so add_img opens the gallery before
        // submitting.
        Host.tap(report, R.id.succ);
        Host.tap(report, R.id.add_img);
        pickPicture(room);
        Host.tap(report, R.id.submit_btn);

        GameRequest sent = Host.server.lastRequest("submit_fight_result");
        // The request names the opponent, 2101, and the result, and its image URI points at an
        // existing file.
        assertEquals("2101", sent.bodyString("rival_id"));
        assertEquals("SUCCESS", sent.bodyString("result"));
        assertTrue(new File(new java.net.URI(sent.bodyString("image"))).exists());
        // The server stored both the result and the image URI on activ 7004's first fight.
        assertEquals("SUCCESS", fight("7004").get("result_A").getAsString());
        assertEquals(sent.bodyString("image"), fight("7004").get("image_A").getAsString());
    }

    @Test
    public void aLeaderReportsALossFromTheCompetitionDetail() {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.PLAYER);
        // Opens the detail of the played tournament 周末对抗赛; its first-round row offers 提交结果 because
        // no result has been sent yet.
        PartDetailsActivity detail = CompetitionTest.detail(mine, CompetitionTest.played(mine).recyclerView, "周末对抗赛");
        View round = WaitingRoomTest.rowShowing((ListView) detail.findViewById(R.id.partdetails_list), "第 1 轮");
        assertEquals("提交结果", Host.textOf(round, R.id.itemdet_result));
        Host.tap(round, R.id.itemdet_result);

        View report = Host.popup().getContentView();
        // A loss is sent with no screenshot, answered by the 上传成功 toast and stored on activ 7001's
        // first fight as DEFEATED.
        Host.tap(report, R.id.fail);
        Host.tap(report, R.id.submit_btn);
        GameRequest sent = Host.server.lastRequest("submit_fight_result");
        // id 9001 is the round row's id, and rival_id 1101 is the other side in that round.
        assertEquals("9001", sent.bodyString("id"));
        assertEquals("1101", sent.bodyString("rival_id"));
        assertEquals("DEFEATED", sent.bodyString("result"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("DEFEATED", fight("7001").get("result_A").getAsString());
    }

    @Test
    public void aWinIsNotSentWithoutAScreenshotNorAnyReportWithoutAResult() {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.PLAYER);
        PartDetailsActivity detail = CompetitionTest.detail(mine, CompetitionTest.played(mine).recyclerView, "实时娱乐赛");
        View round = WaitingRoomTest.rowShowing((ListView) detail.findViewById(R.id.partdetails_list), "第 1 轮");
        Host.tap(round, R.id.itemdet_result);
        // Counts the result requests so far; the count is compared at the end to show that neither
        // rejected tap reached the server.
        int sent = Host.server.requests("submit_fight_result").size();

        View report = Host.popup().getContentView();
        // Submitting with no result chosen is rejected first. A win without a screenshot is
        // rejected next, and the popup stays open each time.
        Host.tap(report, R.id.submit_btn);
        assertEquals("请选择结果！", ShadowToast.getTextOfLatestToast());
        Host.tap(report, R.id.succ);
        Host.tap(report, R.id.submit_btn);
        assertEquals("获胜必须上传截图！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.popup().isShowing());
        assertEquals(sent, Host.server.requests("submit_fight_result").size());
        assertFalse(detail.isFinishing());
    }
}
