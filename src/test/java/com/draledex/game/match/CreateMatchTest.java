package com.draledex.game.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #36: creating a tournament from My competitions. */
@RunWith(RobolectricTestRunner.class)
public class CreateMatchTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    static CreateMatchActivity create(MyCompetitionActivity from) {
        return Matches.open(from, from.findViewById(R.id.compe_establish), CreateMatchActivity.class);
    }

    /** Picks the wheel's row at that index in the shown wheel popup and confirms. */
    static void pick(View form, int layoutId, int... rows) {
        Matches.click(form, layoutId);
        View wheel = Matches.popup().getContentView();
        android.view.ViewGroup wheels = (android.view.ViewGroup) wheel.findViewById(R.id.wheel_container);
        for (int i = 0; i < rows.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(rows[i]);
        }
        Matches.click(wheel, R.id.wheel_confirm);
    }

    /** Chooses the listed prize of that text on the prize screen and returns. */
    static void choosePrize(CreateMatchActivity form, String prize) {
        ComPrizesActivity_new prizes = Matches.open(form, form.findViewById(R.id.match_layout_award), ComPrizesActivity_new.class);
        View row = WaitingRoomTest.rowShowing((ListView) prizes.findViewById(R.id.comprizes_list), prize);
        row.findViewById(R.id.item_prizes_select).performClick();
        Matches.click(prizes.getWindow().getDecorView(), R.id.fee_ok);
        Matches.answer(form, prizes);
    }

    @Test
    public void aJudgeCreatesANonRealTimeTournamentWithPrizeFeeAndTimes() {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        assertEquals("2", Matches.text(page, R.id.player_count));

        ((EditText) page.findViewById(R.id.match_name)).setText("周五约战杯");
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("wx_daofeng");
        pick(page, R.id.match_layout_region, 1);
        assertEquals("QQ大区", Matches.text(page, R.id.match_region));
        pick(page, R.id.match_type_layout, 1);
        assertEquals("非实时赛事", Matches.text(page, R.id.mactch_type));
        pick(page, R.id.player_counts_layout, 2);
        assertEquals("8", Matches.text(page, R.id.player_count));
        pick(page, R.id.match_time_end_layout, 2);
        pick(page, R.id.match_time_layout, 1, 20, 6);
        assertTrue(Matches.text(page, R.id.match_time).endsWith("20:30"));

        choosePrize(form, "王者荣耀点券 100");
        assertEquals("100", Matches.text(page, R.id.mactch_award));
        EntryfeeActivity fee = Matches.open(form, page.findViewById(R.id.fee_layout), EntryfeeActivity.class);
        ((EditText) fee.findViewById(R.id.fee_edit)).setText("20");
        Matches.click(fee.getWindow().getDecorView(), R.id.fee_ok);
        Matches.answer(form, fee);
        assertEquals("20", Matches.text(page, R.id.player_fee));

        Matches.click(page, R.id.award_sponsor);
        GameRequest sent = Host.server.lastRequest("activ_create_various");
        assertEquals("周五约战杯", sent.bodyString("activ_name"));
        assertEquals("STATIC", sent.bodyString("activ_type"));
        assertEquals("QQ大区", sent.bodyString("region"));
        assertEquals("8", sent.bodyString("team_count"));
        assertEquals("100", sent.bodyString("card_count"));
        assertEquals("501", sent.bodyString("award_id"));
        assertEquals("20", sent.bodyString("expense_count"));
        assertFalse(sent.bodyString("apply_end_time").isEmpty());
        assertFalse(sent.bodyString("fight_start_time").isEmpty());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        Matches.answer(mine, form);
        CompetitionTest.row(CompetitionTest.judged(mine).recyclerView, "周五约战杯");
    }

    @Test
    public void theCoverIsCroppedAndUploadedWithTheTournament() throws Exception {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        Matches.click(page, R.id.iv_play_cover_h);
        Dialog source = ShadowDialog.getLatestDialog();
        Matches.find(source.getWindow().getDecorView(), "相册").performClick();
        Host.run(500);
        Host.grantAsked(form);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        File picture = new File(form.getCacheDir(), "cover.png");
        java.nio.file.Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC"));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.run(500);
        ClipImageActivity crop = (ClipImageActivity) Host.follow(form);
        Host.run(500);
        Matches.click(crop.getWindow().getDecorView(), R.id.clip_confirm);
        Matches.answer(form, crop);
        Matches.untilLoaded("the cover upload");

        ((EditText) page.findViewById(R.id.match_name)).setText("封面测试赛");
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("qq_10086");
        pick(page, R.id.match_layout_region, 0);
        pick(page, R.id.match_type_layout, 0);
        choosePrize(form, "王者荣耀限定皮肤");
        Matches.click(page, R.id.award_sponsor);
        GameRequest sent = Host.server.lastRequest("activ_create_various");
        assertEquals("封面测试赛", sent.bodyString("activ_name"));
        assertEquals("DYNAMIC", sent.bodyString("activ_type"));
        assertTrue(new File(new java.net.URI(sent.bodyString("image"))).exists());
        assertTrue(sent.bodyString("image").endsWith(".jpg"));
    }

    @Test
    public void theFormSaysWhatIsMissingFirst() {
        MyCompetitionActivity mine = CompetitionTest.myCompetitions(Matches.CREATOR);
        CreateMatchActivity form = create(mine);
        View page = form.getWindow().getDecorView();
        int sent = Host.server.requests("activ_create_various").size();

        Matches.click(page, R.id.award_sponsor);
        assertEquals("请选择游戏大区", ShadowToast.getTextOfLatestToast());
        pick(page, R.id.match_layout_region, 0);
        Matches.click(page, R.id.award_sponsor);
        assertEquals("请填写赛事名称", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.match_name)).setText("缺项测试赛");
        Matches.click(page, R.id.award_sponsor);
        assertEquals("请选择赛事类型", ShadowToast.getTextOfLatestToast());
        pick(page, R.id.match_type_layout, 1);
        Matches.click(page, R.id.award_sponsor);
        assertEquals("请选择赛事奖励", ShadowToast.getTextOfLatestToast());
        choosePrize(form, "王者荣耀点券 100");
        Matches.click(page, R.id.award_sponsor);
        assertEquals("请填联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.match_wx_text)).setText("wx_1");
        Matches.click(page, R.id.award_sponsor);
        assertEquals("请填写报名截止时间", ShadowToast.getTextOfLatestToast());
        pick(page, R.id.match_time_end_layout, 0);
        Matches.click(page, R.id.award_sponsor);
        assertEquals("请填写比赛时间", ShadowToast.getTextOfLatestToast());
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
        Matches.click(page, R.id.award_sponsor);

        assertEquals("赛事名称已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
