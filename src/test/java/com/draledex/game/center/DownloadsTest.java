package com.draledex.game.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.match.news.DetailActivity;
import com.draledex.game.page.mycenter.download.DownloadListActivity;
import com.draledex.gameserver.CenterArea;

import org.filedownloader.DownloadFileInfo;
import org.filedownloader.FileDownloader;
import org.filedownloader.base.Status;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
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

/** Issue 21: the game download manager, with downloads started on a news page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void keepTheUser() {
        Me.keep();
    }

    @After
    public void restoreTheUser() {
        Me.restore();
    }

    /** The news article page's download button (its page calls the app's "hy" bridge). */
    private static String downloadFromNews(String name, String path) {
        AmGameModel article = new AmGameModel();
        article.title = name;
        article.intro = "新版本上线";
        article.url = Host.server.baseUrl() + "/news/1";
        article.image = "http://img.prod.example/news/1.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("position", 0).putExtra("model", article);
        DetailActivity detail = Host.launch(DetailActivity.class, intent);
        String url = Host.server.baseUrl() + "/" + path;
        detail.downLoadAndroid(name, "http://img.prod.example/game/1.png", url, "601");
        final String started = url;
        Me.until(() -> FileDownloader.getDownloadFile(started) != null
                && FileDownloader.getDownloadFile(started).getStatus() == Status.DOWNLOAD_STATUS_COMPLETED, 20000);
        return url;
    }

    private static DownloadListActivity downloads() {
        MainFragmentActivity main = Me.mineTab();
        return Me.open(main, R.id.first_img_download, DownloadListActivity.class);
    }

    private static View select(DownloadListActivity list, String fileName) {
        ListView rows = (ListView) list.findViewById(R.id.lvDownloadFileList);
        View row = Me.row(rows, fileName);
        assertNotNull(Host.describe(list), row);
        ((CheckBox) row.findViewById(R.id.download_select)).setChecked(true);
        Host.run(300);
        return row;
    }

    @Test
    public void downloadStartedOnANewsPageShowsWithItsProgress() {
        String url = downloadFromNews("王者荣耀", CenterArea.GAME_PACKAGES[0]);
        DownloadListActivity list = downloads();
        View row = Me.row((ListView) list.findViewById(R.id.lvDownloadFileList), "sgame-center.apk");
        assertNotNull(Host.describe(list), row);
        assertEquals("已完成", ((TextView) row.findViewById(R.id.download_status)).getText().toString());
        assertEquals("256.0K / 256.0K", ((TextView) row.findViewById(R.id.download_size)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.activiy_null_imag).getVisibility());
        assertEquals(256 * 1024, new File(FileDownloader.getDownloadFile(url).getFilePath()).length());
    }

    @Test
    public void renameMoveAndDeleteWorkOnTheDownloadedFile() {
        String url = downloadFromNews("英雄联盟", CenterArea.GAME_PACKAGES[1]);
        DownloadListActivity list = downloads();

        select(list, "lol-center.apk");
        Me.click(list, R.id.btnRename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = findEdit(rename.getWindow().getDecorView());
        name.setText("lol-2.apk");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Me.until(() -> "lol-2.apk".equals(FileDownloader.getDownloadFile(url).getFileName()), 10000);
        DownloadFileInfo task = FileDownloader.getDownloadFile(url);
        assertEquals("lol-2.apk", task.getFileName());
        assertTrue(new File(task.getFilePath()).isFile());

        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "games");
        Me.click(list, R.id.btnMove);
        AlertDialog move = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(move.getWindow().getDecorView()).setText(target.getAbsolutePath());
        move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File moved = new File(target, "lol-2.apk");
        Me.until(moved::isFile, 10000);
        assertTrue(moved.isFile());
        assertEquals(moved.getAbsolutePath(), FileDownloader.getDownloadFile(url).getFilePath());

        Me.click(list, R.id.btnDelete);
        Me.dialogButton("是");
        Me.until(() -> FileDownloader.getDownloadFile(url) == null, 10000);
        Host.run(500);
        assertFalse(moved.exists());
        assertNull(FileDownloader.getDownloadFile(url));
        assertNull(Me.row((ListView) list.findViewById(R.id.lvDownloadFileList), "lol-2.apk"));
    }

    private static EditText findEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
