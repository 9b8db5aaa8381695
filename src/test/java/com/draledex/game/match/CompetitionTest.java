/*
 * Walks the user's competition screens under Robolectric, signed in through Matches.start as a
 * player, a judge or a user without tournaments. From the Mine tab the user reaches
 * MyCompetitionActivity, whose two fragments list the tournaments played and the ones judged. A
 * row leads to PartDetailsActivity with its rounds, rules page, objection and players, and a judge
 * goes on to ResultVerifyActivity to decide or cancel a fight. Several tests change the shared
 * server's users, stores or sections mid-test and restore them in finally, so later tests see the
 * original data.
 */
package com.draledex.game.match;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.mine.MineFragment;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.page.mycenter.competition.MyCompetitionActivity;
import com.draledex.game.page.mycenter.competition.OBParticipationFragment;
import com.draledex.game.page.mycenter.competition.ParticipationFragment;
import com.draledex.game.page.mycenter.competition.PartDetailsActivity;
import com.draledex.game.page.mycenter.competition.ResultVerifyActivity;
import com.draledex.game.page.webview.WebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My competitions as participant and as judge, opening the chat room; a competition's detail,
 * objection and rules; judging results and cancelling a match.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

    /**
     * Runs once before the class's tests, which all share Host.server.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The program's start as that user, the Mine tab, then 我的赛事. */
    static MyCompetitionActivity myCompetitions(String token) {
        MainFragmentActivity main = Matches.start(token);
        Host.tap(main.getWindow().getDecorView(), R.id.rl_mine);
        Host.tapText(Host.fragment(main, MineFragment.class).getView(), "比赛");
        return Host.follow(main, MyCompetitionActivity.class);
    }

    /**
     * The played list is the first fragment held by the screen's support fragment manager, so this
     * depends on the order in which the screen adds its fragments.
     */
    static ParticipationFragment played(MyCompetitionActivity screen) {
        return (ParticipationFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** The OB tab, which the user opens by its title. */
    static OBParticipationFragment judged(MyCompetitionActivity screen) {
        // The judged list is read as the second fragment only after its tab was tapped and the
        // screen's frames were drawn.
        Host.tapText(screen.findViewById(R.id.pager_tabstrip), "OB的赛事");
        Host.frames(screen.getWindow().getDecorView());
        return (OBParticipationFragment) screen.getSupportFragmentManager().getFragments().get(1);
    }

    /** Opens a tournament's detail by tapping its row. */
    static PartDetailsActivity detail(MyCompetitionActivity screen, RecyclerView list, String name) {
        return Host.open(screen, row(list, name), PartDetailsActivity.class);
    }

    @Test
    public void theMineTabListsTheTournamentsIPlayIn() {
        MyCompetitionActivity screen = myCompetitions(Matches.PLAYER);
        // For a player, each tournament row shows its status, and the OB tab's chat room icon
        // stays gone.
        RecyclerView list = played(screen).recyclerView;
        assertNotNull(Host.text(row(list, "周末对抗赛"), "进行中"));
        assertNotNull(Host.text(row(list, "夜间积分赛"), "报名中"));
        assertNotNull(Host.text(row(list, "冠军杯"), "已结束"));
        assertEquals(View.GONE, judged(screen).chatRoomIcon.getVisibility());
    }

    /**
     * One unsubmitted result is stored for the player, with the HelperV2 preference set to false,
     * before the start; the reminder popup must then lead to the player's competitions.
     */
    @Test
    public void theResultReminderLeadsToMyCompetitions() {
        JsonArray unsubmitted = new JsonArray();
        JsonObject fight = new JsonObject();
        fight.addProperty("id", "9001");
        fight.addProperty("fight_id", "8001");
        fight.addProperty("activ_name", "周末对抗赛");
        unsubmitted.add(fight);
        // The store is keyed by the user's token; finally removes the entry so other tests start
        // without a reminder.
        Host.server.store("unsubmitted_results").add(Matches.PLAYER, unsubmitted);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("HelperV2", false).commit();
        try {
            MainFragmentActivity main = Matches.start(Matches.PLAYER);
            // Host.await polls until a popup exists and is showing; the message names what was
            // missing if it never does.
            assertTrue("the reminder", Host.await(() -> Host.popup() != null && Host.popup().isShowing()));
            View reminder = Host.popup().getContentView();
            assertEquals("你有比赛结果尚未提交", Host.textOf(reminder, R.id.title));
            // Tapping the reminder's submit_btn must open MyCompetitionActivity, listing the
            // stored tournament.
            MyCompetitionActivity screen = Host.open(main, reminder.findViewById(R.id.submit_btn), MyCompetitionActivity.class);
            assertNotNull(row(played(screen).recyclerView, "周末对抗赛"));
        } finally {
            Host.server.store("unsubmitted_results").remove(Matches.PLAYER);
        }
    }

    /**
     * A judge's OB tab lists the tournament and shows the chat room icon; the room it opens
     * carries the settings icon and the tournament's name as its title.
     */
    @Test
    public void aJudgeSeesTheTournamentsJudgedAndOpensTheChatRoom() {
        MyCompetitionActivity screen = myCompetitions(Matches.JUDGE);
        OBParticipationFragment judged = judged(screen);
        assertNotNull(row(judged.recyclerView, "周末对抗赛"));
        assertEquals(View.VISIBLE, judged.chatRoomIcon.getVisibility());

        WaitingRoomActivity room = Host.open(screen, judged.chatRoomIcon, WaitingRoomActivity.class);
        View owner = room.getWindow().getDecorView();
        assertEquals(View.VISIBLE, owner.findViewById(R.id.iv_setting).getVisibility());
        assertEquals("周末对抗赛", Host.textOf(owner, R.id.title));
    }

    @Test
    public void aJudgeWhoseChatRoomWasWithdrawnIsToldSo() {
        MyCompetitionActivity screen = myCompetitions(Matches.JUDGE);
        OBParticipationFragment judged = judged(screen);
        // Withdrawn only after the OB list has loaded with the icon showing, so the refusal must
        // come from a check made when the icon is tapped.
        Host.server.users().get(Matches.JUDGE).addProperty("chat_room_jurisdiction", "0");
        try {
            Host.tap(judged.chatRoomIcon);
            assertEquals("您还没有开通聊天室", ShadowToast.getTextOfLatestToast());
            // Nothing was asked to start.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // Restored in finally so later judge tests keep the chat room.
            Host.server.users().get(Matches.JUDGE).addProperty("chat_room_jurisdiction", "1");
        }
    }

    /**
     * Checks one detail screen in stages: its name and status, the second round's victory and
     * own-side markers, then the rules page, an objection on the first round, and the first
     * round's players.
     */
    @Test
    public void theDetailShowsTheRoundsWithRulesObjectionAndPlayers() {
        MyCompetitionActivity screen = myCompetitions(Matches.PLAYER);
        PartDetailsActivity detail = detail(screen, played(screen).recyclerView, "周末对抗赛");
        View page = detail.getWindow().getDecorView();
        assertEquals("周末对抗赛", Host.textOf(page, R.id.partdetails_name));
        assertEquals("进行中", Host.textOf(page, R.id.partdetails_status));
        ListView rounds = (ListView) page.findViewById(R.id.partdetails_list);
        View second = WaitingRoomTest.rowShowing(rounds, "第 2 轮");
        assertEquals(View.VISIBLE, second.findViewById(R.id.itemdet_avictory).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.itemdet_amy).getVisibility());

        WebActivity rules = Host.open(detail, page.findViewById(R.id.partdetails_particulars), WebActivity.class);
        // The rules button opens a WebActivity whose url extra carries the tournament's activ_id.
        assertEquals("http://web.prod.example/gameweb/activ/detail?activ_id=7001", rules.getIntent().getStringExtra("url"));

        View first = WaitingRoomTest.rowShowing(rounds, "第 1 轮");
        Host.tap(first, R.id.itemdet_query);
        View ask = Host.popup().getContentView();
        assertEquals("你是否对此场比赛有异议", Host.textOf(ask, R.id.title));
        Host.tap(ask, R.id.submit_btn);
        // Confirming the objection sends activ_result_report with the round's fight id and toasts
        // success.
        assertEquals("8001", Host.server.lastRequest("activ_result_report").bodyString("fight_id"));
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());

        Host.tap(first, R.id.itemdet_list);
        View players = Host.popup().getContentView();
        assertEquals("刀锋战队", Host.textOf(players, R.id.participant_a));
        assertEquals("烈焰战队", Host.textOf(players, R.id.participant_b));
    }

    /**
     * Round 1 first offers 确认结果. The verify screen shows both sides, and choosing side B sends
     * decide_fight_result with SUCCESS_B and the fight's id, then closes with a toast. The
     * detail's first round afterwards hides the button and shows B's victory.
     */
    @Test
    public void aJudgeDecidesAResultAndTheDetailThenShowsIt() {
        MyCompetitionActivity screen = myCompetitions(Matches.JUDGE);
        PartDetailsActivity detail = detail(screen, judged(screen).recyclerView, "裁判练习赛");
        ListView rounds = (ListView) detail.findViewById(R.id.partdetails_list);
        View round = WaitingRoomTest.rowShowing(rounds, "第 1 轮");
        assertEquals("确认结果", Host.textOf(round, R.id.itemdet_result));

        ResultVerifyActivity verify = Host.open(detail, round.findViewById(R.id.itemdet_result), ResultVerifyActivity.class);
        View page = verify.getWindow().getDecorView();
        assertEquals("暴风战队", Host.textOf(page, R.id.result_bname));
        assertEquals("胜利", Host.textOf(page, R.id.result_btext2));
        assertEquals("选择失败", Host.textOf(page, R.id.result_atext1));
        Host.tap(page, R.id.result_blayout);
        assertTrue(Host.popup().isShowing());
        Host.popup().dismiss();

        Host.tap(page, R.id.success_b);
        assertEquals("SUCCESS_B", Host.server.lastRequest("decide_fight_result").bodyString("result"));
        assertEquals("9601", Host.server.lastRequest("decide_fight_result").bodyString("id"));
        assertTrue(verify.isFinishing());
        assertEquals("确认结果成功", ShadowToast.getTextOfLatestToast());

        // Hands the finished verify screen's result back to the detail, as its return would. The
        // round row is looked up again afterwards so the check sees the row as it is now shown.
        Host.answer(detail, verify);
        round = WaitingRoomTest.rowShowing(rounds, "第 1 轮");
        assertEquals(View.GONE, round.findViewById(R.id.itemdet_result).getVisibility());
        assertEquals(View.VISIBLE, round.findViewById(R.id.itemdet_bvictory).getVisibility());
    }

    @Test
    public void aResultAnotherJudgeDecidedMeanwhileIsRefused() {
        MyCompetitionActivity screen = myCompetitions(Matches.JUDGE);
        PartDetailsActivity detail = detail(screen, judged(screen).recyclerView, "争议对决赛");
        View round = WaitingRoomTest.rowShowing((ListView) detail.findViewById(R.id.partdetails_list), "第 1 轮");
        ResultVerifyActivity verify = Host.open(detail, round.findViewById(R.id.itemdet_result), ResultVerifyActivity.class);
        // A decision for fight 9701 reaches the server as the judge before this screen's choice,
        // as if made elsewhere in the meantime.
        Host.asUser(Matches.JUDGE, "decide_fight_result", "id", "9701", "result", "SUCCESS_A");

        // The screen's own choice is then refused with 比赛结果已确认, and the verify screen stays open.
        Host.tap(verify.getWindow().getDecorView(), R.id.success_no);
        assertEquals("比赛结果已确认", ShadowToast.getTextOfLatestToast());
        assertTrue(!verify.isFinishing());
    }

    @Test
    public void aResultTappedWhileTheFightCouldNotBeLoadedSendsNothing() {
        MyCompetitionActivity screen = myCompetitions(Matches.JUDGE);
        PartDetailsActivity detail = detail(screen, judged(screen).recyclerView, "争议对决赛");
        View round = WaitingRoomTest.rowShowing((ListView) detail.findViewById(R.id.partdetails_list), "第 1 轮");
        // The fights of tournament 7007 are taken straight from the server's activs section, so
        // changing this array changes what the server answers.
        JsonArray fights = Host.server.section("activs").getAsJsonObject("7007").getAsJsonArray("fights");
        // The first fight is removed before the verify screen opens, so its load answers 比赛不存在;
        // finally adds it back, at the end of the array.
        JsonElement fight = fights.remove(0);
        try {
            ResultVerifyActivity verify = Host.open(detail, round.findViewById(R.id.itemdet_result), ResultVerifyActivity.class);
            assertEquals("比赛不存在", ShadowToast.getTextOfLatestToast());
            int sent = Host.server.requests("decide_fight_result").size();

            // Choosing a result with no fight loaded must send no decide_fight_result and must
            // keep the screen open.
            Host.tap(verify.getWindow().getDecorView(), R.id.success_b);
            assertEquals(sent, Host.server.requests("decide_fight_result").size());
            assertTrue(!verify.isFinishing());
        } finally {
            fights.add(fight);
        }
    }

    /**
     * Cancelling asks first through a popup. Its confirmation sends ob_abolish_activ with the
     * tournament's id, toasts success and leaves the tournament marked ABOLISH in the server's
     * activs section.
     */
    @Test
    public void aJudgeCancelsTheMatch() {
        MyCompetitionActivity screen = myCompetitions(Matches.JUDGE);
        PartDetailsActivity detail = detail(screen, judged(screen).recyclerView, "雨季友谊赛");
        View round = WaitingRoomTest.rowShowing((ListView) detail.findViewById(R.id.partdetails_list), "第 1 轮");
        ResultVerifyActivity verify = Host.open(detail, round.findViewById(R.id.itemdet_result), ResultVerifyActivity.class);
        Host.tap(verify.getWindow().getDecorView(), R.id.success_cancel);
        View ask = Host.popup().getContentView();
        assertEquals("是否取消本场比赛", Host.textOf(ask, R.id.title));
        Host.tap(ask, R.id.submit_btn);

        assertEquals("7008", Host.server.lastRequest("ob_abolish_activ").bodyString("activ_id"));
        assertEquals("成功取消比赛", ShadowToast.getTextOfLatestToast());
        assertEquals("ABOLISH", Host.server.section("activs").getAsJsonObject("7008").get("activ_status").getAsString());
    }

    @Test
    public void someoneWithoutTournamentsIsToldSoOnBothLists() {
        // For a user with no tournaments, the whole screen's text must hold the empty message of
        // both lists, played and judged.
        MyCompetitionActivity screen = myCompetitions("user-token-31010");
        String shown = Host.describe(screen);
        assertTrue(shown, shown.contains("你还没有参与任何比赛"));
        assertTrue(shown, shown.contains("暂无OB的赛事"));
    }

    /** The list's shown row that holds the text, scrolling through it; fails if none. */
    static View row(RecyclerView list, String text) {
        View row = Host.row(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }
}
