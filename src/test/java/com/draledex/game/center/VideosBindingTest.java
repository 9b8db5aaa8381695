/*
 * Exercises the mine tab's video and binding screens against the test server: listing, deleting
 * and uploading videos, binding a phone number with a sent code, and adding, editing and deleting
 * game accounts. Tests seed the server's sections or the user record before a screen opens, drive
 * it by view ids and dialog buttons, then assert on toasts, on rows in the lists and on the bodies
 * of logged requests. Uploads need a real file on external storage, which mp4() writes and
 * registers with Robolectric's media shadow so its size and a frame can be read. A test that
 * overrides a server handler puts the normal one back in a finally block.
 */
package com.draledex.game.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.mycenter.myvideo.MyVideoActivity;
import com.draledex.game.page.mycenter.myvideo.uploadvideo.UploadVideoActivity;
import com.draledex.game.page.mycenter.myvideo.videolist.VideoListActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.page.relevance.binding.AlterActivity;
import com.draledex.game.page.relevance.binding.BindingActivity;
import com.draledex.game.page.relevance.gameinformation.InformationActivity;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.gameserver.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My videos (list, delete, upload), binding a phone number, game accounts. */
@RunWith(RobolectricTestRunner.class)
public class VideosBindingTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Rule
    public final Me.KeptUser user = new Me.KeptUser();

    /**
     * Sets the two record fields the upload path checks before the screen opens: a live status of
     * "1" and a non-empty phone, so upload goes straight to its screen instead of asking to bind a
     * phone, as the binding test shows.
     */
    private static MyVideoActivity myVideos() {
        JsonObject me = Me.record();
        me.addProperty("fight_live_status", "1");
        me.addProperty("user_phone", "13800000000");
        MainFragmentActivity main = Me.mineTab();
        return Host.open(main, R.id.first_img_video, MyVideoActivity.class);
    }

    /** An mp4 file on the device's storage; the device's decoder gives it a first frame. */
    private static File mp4(String name) throws Exception {
        // The grid of local videos later lists exactly this one file; mkdirs() just returns false
        // when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // 48 KiB of zero bytes, 49152 in all; the content is never decoded, only its length is
        // compared after the upload.
        out.write(new byte[48 * 1024]);
        out.close();
        String path = file.getAbsolutePath();
        // The shadow answers MediaMetadataRetriever queries for this exact path with a 2000 ms
        // duration and a 320×240 size.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Frame times are in microseconds, so 1000000 is the 1 s mark, halfway through the 2000 ms
        // clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return file;
    }

    @Test
    public void myVideosListsDeletesAndUploadsALocalMp4() throws Exception {
        // Adds a video to the list the server keeps under key "20001" before the screen loads, so
        // the first fetch shows it.
        JsonArray videos = Host.server.section("my_videos").getAsJsonArray("20001");
        JsonObject old = new JsonObject();
        old.addProperty("id", "690");
        old.addProperty("title", "新手教学");
        old.addProperty("click_count", "3");
        old.addProperty("url", "http://vod.prod.example/video/690.mp4");
        videos.add(old);
        File clip = mp4("clip.mp4");
        MyVideoActivity mine = myVideos();
        ViewGroup list = (ViewGroup) mine.findViewById(R.id.recycleView);
        View row = Host.row(list, "新手教学");
        assertNotNull(Host.describe(mine), row);

        // Deleting goes through the row's delete icon and a "是" confirmation; afterwards the row
        // must be gone from the same list view.
        Host.tap(row.findViewById(R.id.iv_dell));
        Host.dialogButton("是");
        assertEquals("删除视频成功！", Host.toast());
        assertNull(Host.describe(mine), Host.row(list, "新手教学"));

        // The upload form needs a name, a game picked from a popup list and a cover picked from
        // the gallery and cropped, before it is submitted.
        UploadVideoActivity upload = Host.open(mine, R.id.tv_upload, UploadVideoActivity.class);
        ((EditText) upload.findViewById(R.id.et_video_name)).setText("五排上王者");
        Host.tap(upload, R.id.ll_games);
        Me.pickInPopup(R.id.lv_ppwindow, "王者荣耀");
        Host.tap(upload, R.id.iv_play_cover_h);
        Host.dialogButton("相册");
        Host.grantAsked(upload);
        Me.answerLatest(upload, Activity.RESULT_OK, new Intent().setData(Me.pictureFile("cover.jpg", 600, 400)));
        ClipImageActivity crop = (ClipImageActivity) Host.follow(upload);
        Host.tap(crop, R.id.clip_confirm);
        Host.answer(upload, crop);
        // Cropped covers are written into this cache folder; waiting until it holds a file makes
        // sure the cover exists before submitting.
        final File covers = new File(upload.getCacheDir(), "uploads/showgame/roompicture");
        Host.await(() -> covers.list() != null && covers.list().length > 0);
        Host.run(500);

        // Submit opens the grid of local videos, where the file mp4() wrote is the only entry,
        // hence a count of 1.
        VideoListActivity grid = Host.open(upload, R.id.btn_play_submit, VideoListActivity.class);
        GridView files = (GridView) grid.findViewById(R.id.main_gridVideo);
        assertEquals(1, files.getAdapter().getCount());
        Host.tap(files.getChildAt(0).findViewById(R.id.item_img_video));
        // Counted before "上传" is tapped, so the wait ends on this upload's request.
        final int uploads = Host.server.requests("user_video_upload").size();
        Host.dialogButton("上传");
        Host.await(() -> Host.server.requests("user_video_upload").size() > uploads);
        Host.run(500);
        assertEquals("上传成功！！！", Host.toast());

        JsonObject sent = Host.server.lastRequest("user_video_upload").body();
        assertEquals("五排上王者", sent.get("title").getAsString());
        assertEquals("1", sent.get("game_id").getAsString());
        assertTrue(sent.get("image").getAsString().contains("/uploads/"));
        // The file the sent url points to must be exactly as long as the 49152 bytes mp4() wrote.
        assertTrue(new File(android.net.Uri.parse(sent.get("url").getAsString()).getPath()).length() == clip.length());

        Me.returnTo(mine);
        // Back on the list screen, the uploaded title shows as a row.
        assertNotNull(Host.describe(mine), Host.row(list, "五排上王者"));
    }

    @Test
    public void bindingAPhoneNeedsTheCodeSentToIt() {
        // An empty phone makes the upload tap ask first, and "是" leads to the binding screen.
        Me.record().addProperty("user_phone", "");
        Me.record().addProperty("fight_live_status", "1");
        MainFragmentActivity main = Me.mineTab();
        MyVideoActivity mine = Host.open(main, R.id.first_img_video, MyVideoActivity.class);
        Host.tap(mine, R.id.tv_upload);
        Host.dialogButton("是");
        RelevanceActivity bind = (RelevanceActivity) Host.follow(mine);
        Host.run(500);

        ((EditText) bind.findViewById(R.id.edtext_number)).setText("13912345678");
        Host.tap(bind, R.id.text_login);
        // A number with no code is refused before anything is sent for checking.
        assertEquals("请输入验证码", Host.toast());
        Host.tap(bind, R.id.text_code);
        // Tapping text_code has the server store a code for the number under "actcodes", which is
        // read back here.
        String code = Host.server.store("actcodes").get("13912345678").getAsString();

        ((EditText) bind.findViewById(R.id.edtext_code)).setText("0000".equals(code) ? "1111" : "0000");
        Host.tap(bind, R.id.text_login);
        assertEquals("验证码错误", Host.toast());
        ((EditText) bind.findViewById(R.id.edtext_code)).setText(code);
        Host.tap(bind, R.id.text_login);
        assertEquals("已成功绑定手机号", Host.toast());
        // The right code binds the number, closes the screen and writes the number into the user
        // record.
        assertTrue(bind.isFinishing());
        assertEquals("13912345678", Me.record().get("user_phone").getAsString());

        Host.tap(mine, R.id.tv_upload);
        // With a phone bound, upload now opens its screen directly.
        assertTrue(Host.follow(mine) instanceof UploadVideoActivity);
    }

    @Test
    public void aBadPhoneNumberShowsTheServersMessage() {
        MainFragmentActivity main = Me.mineTab();
        // Launched directly, without passing through the video screen.
        RelevanceActivity bind = Host.launch(RelevanceActivity.class, new Intent(main, RelevanceActivity.class));
        ((EditText) bind.findViewById(R.id.edtext_number)).setText("12345");
        ((EditText) bind.findViewById(R.id.edtext_code)).setText("1234");
        Host.tap(bind, R.id.text_login);
        assertEquals("手机号码格式不正确", Host.toast());
        // The refusal comes from the server's reply, and the screen stays open for another try.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void aGameAccountIsBoundAndShowsInTheList() {
        MainFragmentActivity main = Me.mineTab();
        InformationActivity accounts = Host.open(main, R.id.first_img_information, InformationActivity.class);
        // The server data already holds a bound account named "峡谷小王子".
        assertTrue(Host.describe(accounts), Host.describe(accounts).contains("峡谷小王子"));

        BindingActivity bind = Host.open(accounts, R.id.iv_add, BindingActivity.class);
        Host.tap(bind, R.id.binding_game);
        // Wheel indexes choose the game, region and grade; the region and grade they land on are
        // what the list shows afterwards.
        Host.wheel(0);
        Host.tap(bind, R.id.binding_region);
        Host.wheel(1);
        ((EditText) bind.findViewById(R.id.binding_name_edit)).setText("微信小号");
        Host.tap(bind, R.id.binding_dangrading);
        Host.wheel(2);
        Host.tap(bind, R.id.binding_confirm);
        assertEquals("绑定成功", Host.toast());
        Me.returnTo(accounts);
        String screen = Host.describe(accounts);
        // The new account's nick, region and grade must all appear on the list screen it returns
        // to.
        assertTrue(screen, screen.contains("微信小号") && screen.contains("QQ区") && screen.contains("荣耀黄金"));
    }

    @Test
    public void anAccountWithNothingPickedIsNotBound() {
        MainFragmentActivity main = Me.mineTab();
        InformationActivity accounts = Host.open(main, R.id.first_img_information, InformationActivity.class);
        BindingActivity bind = Host.open(accounts, R.id.iv_add, BindingActivity.class);
        int binds = Host.server.requests("user_game_relevance").size();
        Host.tap(bind, R.id.binding_confirm);
        assertEquals("请选择游戏", Host.toast());
        // Confirming with nothing picked asks for a game and sends no user_game_relevance request.
        assertEquals(binds, Host.server.requests("user_game_relevance").size());
    }

    @Test
    public void aBoundAccountIsEditedThenDeletedByALongPress() {
        // Seeds an account under the signed-in user's token so it is listed when the screen loads.
        JsonArray mine = Host.server.section("game_accounts").getAsJsonArray(Me.TOKEN);
        JsonObject account = new JsonObject();
        account.addProperty("id", "890");
        account.addProperty("user_game_nick", "打野专精");
        account.addProperty("region", "微信区");
        account.addProperty("grade", "倔强青铜");
        mine.add(account);
        MainFragmentActivity main = Me.mineTab();
        InformationActivity accounts = Host.open(main, R.id.first_img_information, InformationActivity.class);
        ListView list = (ListView) accounts.findViewById(R.id.information_list);

        AlterActivity alter = Host.open(accounts, Host.row(list, "打野专精"), AlterActivity.class);
        // Tapping the row opens the edit screen preloaded with the account's current grade.
        assertEquals("倔强青铜", ((android.widget.TextView) alter.findViewById(R.id.binding_dangrading_text)).getText().toString());
        Host.tap(alter, R.id.binding_dangrading);
        // Index 6 on the grade wheel lands on "最强王者", which the list then shows.
        Host.wheel(6);
        Host.tap(alter, R.id.binding_confirm);
        assertEquals("修改成功", Host.toast());
        assertTrue(alter.isFinishing());
        Me.returnTo(accounts);
        assertTrue(Host.describe(accounts), Host.describe(accounts).contains("最强王者"));

        View row = Host.row(list, "打野专精");
        // A long press offers deletion; after "是" the row is gone and the last edit request
        // carries type DELETE.
        Host.longPress(row);
        Host.dialogButton("是");
        assertEquals("删除成功", Host.toast());
        assertNull(Host.describe(accounts), Host.row(list, "打野专精"));
        assertEquals("user_game_relevance_edit", Host.server.lastRequest("user_game_relevance_edit").messageName());
        assertEquals("DELETE", Host.server.lastRequest("user_game_relevance_edit").bodyString("type"));
    }

    @Test
    public void pickersTappedWhenTheirListsFailedToLoadKeepTheScreens() {
        // Makes the init request that fills the pickers fail, so they have no lists to show.
        Host.server.on("user_game_relevance_init", (request, server) -> Reply.error("-1", "服务器繁忙"));
        try {
            MainFragmentActivity main = Me.mineTab();
            InformationActivity accounts = Host.open(main, R.id.first_img_information, InformationActivity.class);
            BindingActivity bind = Host.open(accounts, R.id.iv_add, BindingActivity.class);
            Host.tap(bind, R.id.binding_game);
            Host.tap(bind, R.id.binding_region);
            Host.tap(bind, R.id.binding_dangrading);
            // Tapping the pickers with no lists must not close either screen or change its text:
            // the placeholder stays on the new binding and the existing grade on the edit screen.
            assertFalse(bind.isFinishing());
            assertEquals("请选择游戏", Host.textOf(bind, R.id.binding_game_text));

            ListView list = (ListView) accounts.findViewById(R.id.information_list);
            AlterActivity alter = Host.open(accounts, Host.row(list, "峡谷小王子"), AlterActivity.class);
            Host.tap(alter, R.id.binding_dangrading);
            Host.tap(alter, R.id.binding_region);
            assertFalse(alter.isFinishing());
            assertEquals("永恒钻石", Host.textOf(alter, R.id.binding_dangrading_text));
        } finally {
            // Restores the reply from the server's own entry so later tests on this server load
            // the pickers again.
            Host.server.on("user_game_relevance_init", (request, server) -> Reply.fromEntry(server.entry("user_game_relevance_init")));
        }
    }
}
