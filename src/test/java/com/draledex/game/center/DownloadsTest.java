/*
 * Drives the download manager end to end. Each test starts a download from a news article's
 * DetailActivity and waits until FileDownloader reports the task completed. It then opens the
 * download list from the Mine tab and checks or acts on that file's row. The order matters:
 * downloadFromNews comes before downloads, and select comes before any rename, move or delete
 * button, because those buttons act on the checked row. Tasks are keyed by the download URL, which
 * downloadFromNews returns for later lookups.
 */
package com.draledex.game.center;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.news.DetailActivity;
import com.draledex.game.page.mycenter.download.DownloadListActivity;
import com.draledex.gameserver.CenterArea;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.Status;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game download manager, with downloads started on a news page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so all tests share one server whose baseUrl the
        // article and package URLs are built from.
        Host.server();
    }

    /**
     * Snapshots the signed-in user's record before each test and restores it afterwards, so one
     * test's edits don't reach the next.
     */
    @Rule
    public final Me.KeptUser user = new Me.KeptUser();

    /** The news article page's download button (its page calls the app's "hy" bridge). */
    private static String downloadFromNews(String name, String path) {
        // The article is built by hand and passed as the "model" extra, so DetailActivity opens on
        // it directly with position 0.
        AmGameModel article = new AmGameModel();
        article.title = name;
        article.intro = "新版本上线";
        article.url = Host.server.baseUrl() + "/news/1";
        article.image = "http://img.prod.example/news/1.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("position", 0).putExtra("model", article);
        DetailActivity detail = Host.launch(DetailActivity.class, intent);
        // The package URL is the server's base plus the given path, e.g.
        // CenterArea.GAME_PACKAGES[0]; the same string keys the FileDownloader task for every
        // later lookup.
        String url = Host.server.baseUrl() + "/" + path;
        // Calls the page's download method directly with the game's name, icon URL, package URL
        // and 601.
        detail.downLoadAndroid(name, "http://img.prod.example/game/1.png", url, "601");
        final String started = url;
        // The task may not exist right after the call, so the condition checks for null before
        // reading its status; the helper returns only once the file is fully downloaded.
        Host.await(() -> FileDownloader.getDownloadFile(started) != null
                && FileDownloader.getDownloadFile(started).getStatus() == Status.DOWNLOAD_STATUS_COMPLETED);
        return url;
    }

    private static DownloadListActivity downloads() {
        MainFragmentActivity main = Me.mineTab();
        return Host.open(main, R.id.first_img_download, DownloadListActivity.class);
    }

    /**
     * Finds the row showing fileName and fails with the screen's description if there is none,
     * then taps its checkbox and asserts it ended up checked.
     */
    private static View select(DownloadListActivity list, String fileName) {
        ListView rows = (ListView) list.findViewById(R.id.lvDownloadFileList);
        View row = Host.row(rows, fileName);
        assertNotNull(Host.describe(list), row);
        Host.tap(row.findViewById(R.id.download_select));
        assertTrue(((CheckBox) row.findViewById(R.id.download_select)).isChecked());
        return row;
    }

    @Test
    public void downloadStartedOnANewsPageShowsWithItsProgress() {
        String url = downloadFromNews("王者荣耀", CenterArea.GAME_PACKAGES[0]);
        DownloadListActivity list = downloads();
        // The row is found by the served file's name, not by the game title passed in.
        View row = Host.row((ListView) list.findViewById(R.id.lvDownloadFileList), "sgame-center.apk");
        assertNotNull(Host.describe(list), row);
        assertEquals("已完成", Host.textOf(row, R.id.download_status));
        // Downloaded and total sizes are both 256.0K, since a 256 × 1024 byte package is fully
        // downloaded.
        assertEquals("256.0K / 256.0K", Host.textOf(row, R.id.download_size));
        assertEquals(View.GONE, list.findViewById(R.id.activiy_null_imag).getVisibility());
        // The file on disk must hold exactly 256 × 1024 = 262144 bytes, so the shown size matches
        // the real file.
        assertEquals(256 * 1024, new File(FileDownloader.getDownloadFile(url).getFilePath()).length());
    }

    @Test
    public void renameMoveAndDeleteWorkOnTheDownloadedFile() {
        String url = downloadFromNews("英雄联盟", CenterArea.GAME_PACKAGES[1]);
        DownloadListActivity list = downloads();

        // Rename, move and delete all act on the checked row, so this selection must come first.
        select(list, "lol-center.apk");
        Host.tap(list, R.id.btnRename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = Host.find(rename.getWindow().getDecorView(), EditText.class);
        name.setText("lol-2.apk");
        Host.dialogButton("确定");
        // The new name shows up in FileDownloader's record only after the rename has run, so the
        // test waits for it; the task stays keyed by the same URL.
        Host.await(() -> "lol-2.apk".equals(FileDownloader.getDownloadFile(url).getFileName()));
        DownloadFileInfo task = FileDownloader.getDownloadFile(url);
        assertEquals("lol-2.apk", task.getFileName());
        assertTrue(new File(task.getFilePath()).isFile());

        // The move target is a games folder in the app's external files directory; the file keeps
        // its new name, so the expected path is target/lol-2.apk.
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "games");
        Host.tap(list, R.id.btnMove);
        AlertDialog move = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.find(move.getWindow().getDecorView(), EditText.class).setText(target.getAbsolutePath());
        Host.dialogButton("确定");
        File moved = new File(target, "lol-2.apk");
        Host.await(moved::isFile);
        assertTrue(moved.isFile());
        // The task's recorded path must now point to the moved file, not the old place.
        assertEquals(moved.getAbsolutePath(), FileDownloader.getDownloadFile(url).getFilePath());

        // Delete relies on the row still being checked from the earlier selection.
        Host.tap(list, R.id.btnDelete);
        Host.dialogButton("是");
        Host.await(() -> FileDownloader.getDownloadFile(url) == null);
        // Gives the list time to refresh after the task disappears, before the row and the
        // placeholder are checked.
        Host.run(500);
        assertFalse(moved.exists());
        assertNull(FileDownloader.getDownloadFile(url));
        assertNull(Host.row((ListView) list.findViewById(R.id.lvDownloadFileList), "lol-2.apk"));
        assertNotNull(Host.describe(list), Host.text(list, "暂无数据")); // the empty list's placeholder
    }
}
