/*
 * Drives the tournament-creation form, opened from the My competitions screen as the CREATOR user,
 * and checks the activ_create_various request that Host.server records when the form is submitted.
 * The form is filled in three ways: wheel popups through pick, the prize screen through
 * choosePrize, and the entry-fee screen through its own round trip. Each of those screens hands
 * its result back to the form through Host.answer before the form shows the value. One test
 * follows the full path to a saved tournament. The others cover the cover picture's
 * crop-and-upload step, the order of the toasts for missing fields, and a name the server refuses.
 */
package com.draledex.game.match;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.match.CreateMatchActivity;
import com.draledex.game.page.main.match.matchactivity.ComPrizesActivity_new;
import com.draledex.game.page.main.match.matchactivity.EntryfeeActivity;
import com.draledex.game.page.mycenter.competition.MyCompetitionActivity;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.gameserver.GameRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a tournament from My competitions. */
@RunWith(RobolectricTestRunner.class)
public class CreateMatchTest {

    /**
     * Runs once, before any test of the class. Every test then reads recorded requests from
     * Host.server, so the server's state carries over from one test to the next.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Taps the compe_establish view of My competitions and returns the CreateMatchActivity that
     * the tap started, so callers hold the live form.
     */
    static CreateMatchActivity create(MyCompetitionActivity from) {
        return Host.open(from, from.findViewById(R.id.compe_establish), CreateMatchActivity.class);
    }

    /** Picks the wheel's row at that index in the shown wheel popup and confirms. */
    static void pick(View form, int layoutId, int... rows) {
        // The tap on the field's layout is what shows the wheel popup that Host.wheel then acts
        // on, so the two calls stay in this order.
        Host.tap(form, layoutId);
        // Takes one row index per wheel, in order. The match-time field takes three indexes;
        // region, type, player count and deadline take one each.
        Host.wheel(rows);
    }

    /** Chooses the listed prize of that text on the prize screen and returns. */
    static void choosePrize(CreateMatchActivity form, String prize) {
        // The prize screen is opened by tapping the form's award layout, the same way create opens
        // the form itself.
        ComPrizesActivity_new prizes = Host.open(form, form.findViewById(R.id.match_layout_award), ComPrizesActivity_new.class);
        // rowShowing scrolls the prize list to the row holding that text, and throws an
        // AssertionError if no row shows it.
        View row = WaitingRoomTest.rowShowing((ListView) prizes.findViewById(R.id.comprizes_list), prize);
        Host.tap(row, R.id.item_prizes_select);
        // fee_ok confirms the selection on the prize screen; the entry-fee screen's confirm button
        // has the same id.
        Host.tap(prizes.getWindow().getDecorView(), R.id.fee_ok);
        // Only after the prize screen's result is handed back does the form show the prize's
        // value: 100 for the first test's prize.
        Host.answer(form, prizes);
    }

    @Test
    public void aJudgeCreatesANonRealTimeTournamentWithPrizeFeeAndTimes() {
        // Starts as CREATOR, so the form begins with no field filled except the player count.
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        // The player count shows 2 before any pick; row 2 of its wheel later turns it into 8,
        // which is sent as team_count.
        assertEquals("2", Host.textOf(page, R.id.player_count));

        ((EditText) page.findViewById(R.id.match_name)).setText("周五约战杯");
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("wx_daofeng");
        // The text of the region wheel's row 1 is both shown on the form and sent unchanged as
        // region.
        pick(page, R.id.match_layout_region, 1);
        assertEquals("QQ大区", Host.textOf(page, R.id.match_region));
        // Row 1 of the type wheel is the non-real-time type, which the request carries as STATIC.
        // The cover test picks row 0 and gets DYNAMIC.
        pick(page, R.id.match_type_layout, 1);
        assertEquals("非实时赛事", Host.textOf(page, R.id.mactch_type));
        pick(page, R.id.player_counts_layout, 2);
        assertEquals("8", Host.textOf(page, R.id.player_count));
        pick(page, R.id.match_time_end_layout, 2);
        // The match time takes three wheel rows. With rows 20 and 6 on the last two wheels, the
        // shown time ends in 20:30.
        pick(page, R.id.match_time_layout, 1, 20, 6);
        assertTrue(Host.textOf(page, R.id.match_time).endsWith("20:30"));

        // The chosen prize makes the form show 100, and the request later carries it as card_count
        // 100 with award_id 501.
        choosePrize(form, "王者荣耀点券 100");
        assertEquals("100", Host.textOf(page, R.id.mactch_award));
        // The entry-fee screen opens from fee_layout. The 20 typed there comes back through
        // Host.answer, shows as player_fee and is sent as expense_count.
        EntryfeeActivity fee = Host.open(form, page.findViewById(R.id.fee_layout), EntryfeeActivity.class);
        ((EditText) fee.findViewById(R.id.fee_edit)).setText("20");
        Host.tap(fee.getWindow().getDecorView(), R.id.fee_ok);
        Host.answer(form, fee);
        assertEquals("20", Host.textOf(page, R.id.player_fee));

        // award_sponsor is the submit button: it checks the fields and, when all are filled, sends
        // activ_create_various.
        Host.tap(page, R.id.award_sponsor);
        // lastRequest returns the most recent request of that name; the asserts below read its
        // body field by field.
        GameRequest sent = Host.server.lastRequest("activ_create_various");
        assertEquals("周五约战杯", sent.bodyString("activ_name"));
        assertEquals("STATIC", sent.bodyString("activ_type"));
        assertEquals("QQ大区", sent.bodyString("region"));
        assertEquals("8", sent.bodyString("team_count"));
        assertEquals("100", sent.bodyString("card_count"));
        assertEquals("501", sent.bodyString("award_id"));
        assertEquals("20", sent.bodyString("expense_count"));
        // For both time fields, only their presence in the request is checked, not their exact
        // strings.
        assertFalse(sent.bodyString("apply_end_time").isEmpty());
        assertFalse(sent.bodyString("fight_start_time").isEmpty());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // On success the form shows the 创建成功 toast and finishes itself.
        assertTrue(form.isFinishing());

        // The finished form's result goes back to My competitions, and the new name is then looked
        // up in its judged list.
        Host.answer(mine, form);
        CompetitionTest.row(CompetitionTest.judged(mine).recyclerView, "周五约战杯");
    }

    @Test
    public void theCoverIsCroppedAndUploadedWithTheTournament() throws Exception {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        // Tapping the cover image and then the 相册 dialog button asks for a permission. Once
        // Host.grantAsked grants it, the form starts the GET_CONTENT gallery intent checked below.
        Host.tap(page, R.id.iv_play_cover_h);
        Host.dialogButton("相册");
        Host.grantAsked(form);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // Writes the PNG bytes into the form's cache directory and answers the gallery intent with
        // that file's URI, as a user's pick would.
        File picture = new File(form.getCacheDir(), "cover.png");
        java.nio.file.Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC"));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Each run gives the form half a second: first to handle the gallery result and start the
        // crop screen, then for the crop screen to settle before its confirm button is tapped.
        Host.run(500);
        ClipImageActivity crop = (ClipImageActivity) Host.follow(form);
        Host.run(500);
        Host.tap(crop.getWindow().getDecorView(), R.id.clip_confirm);
        Host.answer(form, crop);
        // Confirming the crop starts the cover upload behind a loading dialog. The test waits for
        // that dialog to close so the image is set before submitting.
        Matches.untilLoaded("the cover upload");

        ((EditText) page.findViewById(R.id.match_name)).setText("封面测试赛");
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("qq_10086");
        // Row 0 of both wheels gives the first region and the real-time type, which the request
        // sends as DYNAMIC.
        pick(page, R.id.match_layout_region, 0);
        pick(page, R.id.match_type_layout, 0);
        choosePrize(form, "王者荣耀限定皮肤");
        Host.tap(page, R.id.award_sponsor);
        GameRequest sent = Host.server.lastRequest("activ_create_various");
        assertEquals("封面测试赛", sent.bodyString("activ_name"));
        assertEquals("DYNAMIC", sent.bodyString("activ_type"));
        // image is a file URI that must point at an existing file ending in .jpg, although the
        // picked file was a .png; so the uploaded file is not the picked one.
        assertTrue(new File(new java.net.URI(sent.bodyString("image"))).exists());
        assertTrue(sent.bodyString("image").endsWith(".jpg"));
    }

    @Test
    public void theFormSaysWhatIsMissingFirst() {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        // Counts the create requests so far; the count is compared at the end to show that no
        // invalid tap reached the server.
        int sent = Host.server.requests("activ_create_various").size();

        // Each submit tap shows a toast for only the first missing field, in a fixed order:
        // region, name, type, prize, contact, deadline, match time. Filling the named field moves
        // the toast on to the next one.
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请选择游戏大区", ShadowToast.getTextOfLatestToast());
        pick(page, R.id.match_layout_region, 0);
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请填写赛事名称", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.match_name)).setText("缺项测试赛");
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请选择赛事类型", ShadowToast.getTextOfLatestToast());
        pick(page, R.id.match_type_layout, 1);
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请选择赛事奖励", ShadowToast.getTextOfLatestToast());
        choosePrize(form, "王者荣耀点券 100");
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请填联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("wx_1");
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请填写报名截止时间", ShadowToast.getTextOfLatestToast());
        pick(page, R.id.match_time_end_layout, 0);
        Host.tap(page, R.id.award_sponsor);
        assertEquals("请填写比赛时间", ShadowToast.getTextOfLatestToast());
        // None of the seven submit taps sent a request, since the count is unchanged.
        assertEquals(sent, Host.server.requests("activ_create_various").size());
    }

    @Test
    public void aTakenNameIsRefusedAndTheFormStays() {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.match_name)).setText("周末对抗赛");
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("wx_2");
        pick(page, R.id.match_layout_region, 0);
        pick(page, R.id.match_type_layout, 0);
        choosePrize(form, "王者荣耀点券 100");
        // 周末对抗赛 is also the tournament that ResultReportTest reports a loss in, so the server
        // answers that the name already exists.
        Host.tap(page, R.id.award_sponsor);

        assertEquals("赛事名称已存在", ShadowToast.getTextOfLatestToast());
        // After the refusal the form stays open with everything still filled in.
        assertFalse(form.isFinishing());
    }
}
