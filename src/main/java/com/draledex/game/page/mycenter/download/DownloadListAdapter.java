/*
 * The adapter keeps its own copy of the downloader's task list. The copy is filled at construction
 * and by refresh, and update patches it whenever a status callback arrives. Selection is stored as
 * URLs rather than positions or objects, so it survives refresh and the status updates that
 * replace DownloadFileInfo objects; selectedTasks maps the URLs back to the current task objects.
 * getView rebinds each recycled row and clears the check-box listener before setting its state, so
 * setChecked does not report a change the user never made.
 */
package com.draledex.game.page.mycenter.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledex.game.R;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.base.Status;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the download manager, one per task the downloader knows: file name, progress bar,
 * downloaded / total size and state. A tap on a row pauses a running download and resumes a
 * paused or failed one. The check box selects the row; every change of the selection is reported
 * to the {@link OnItemSelectListener} with the tasks now selected.
 * <p>
 * Registered as the downloader's status listener, it keeps the rows up to date while downloads run.
 */
public class DownloadListAdapter extends BaseAdapter implements OnFileDownloadStatusListener {

    /** Receives the tasks whose rows are checked, after each change of the selection. */
    public interface OnItemSelectListener {
        void onItemSelect(List<DownloadFileInfo> selectedTasks);
    }

    private final Context context;
    private final int minRowHeight;
    /**
     * Tasks are matched to downloader entries by URL, never by object identity.
     */
    private final List<DownloadFileInfo> tasks = new ArrayList<>();
    /**
     * URLs of the checked rows. The check-box listener keeps out duplicates, and refresh trims
     * entries whose tasks are gone.
     */
    private final List<String> selectedUrls = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;

    /**
     * @param screenLength the screen's longer side in px; a row is at least a twelfth of it high
     */
    public DownloadListAdapter(Context context, int screenLength) {
        this.context = context;
        // Example: a 1920 px screen gives rows at least 160 px high; zero or a negative length
        // gives no minimum.
        this.minRowHeight = screenLength > 0 ? screenLength / 12 : 0;
        tasks.addAll(FileDownloader.getDownloadFiles());
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /** Reloads the task list from the downloader (after delete, move, rename). */
    public void refresh() {
        tasks.clear();
        tasks.addAll(FileDownloader.getDownloadFiles());
        List<String> known = new ArrayList<>();
        for (DownloadFileInfo task : tasks) {
            known.add(task.getUrl());
        }
        // Drops selections for tasks the downloader no longer has, such as after a delete; the
        // select listener is not told of this change.
        selectedUrls.retainAll(known);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public DownloadFileInfo getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class RowHolder {
        CheckBox select;
        TextView name;
        ProgressBar progress;
        TextView size;
        TextView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_file, parent, false);
            // Set only when a row is first inflated; recycled rows already have it.
            convertView.setMinimumHeight(minRowHeight);
            holder = new RowHolder();
            holder.select = (CheckBox) convertView.findViewById(R.id.download_select);
            holder.name = (TextView) convertView.findViewById(R.id.download_name);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.size = (TextView) convertView.findViewById(R.id.download_size);
            holder.status = (TextView) convertView.findViewById(R.id.download_status);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final DownloadFileInfo task = tasks.get(position);

        holder.name.setText(task.getFileName());
        long total = task.getFileSizeLong();
        long done = task.getDownloadedSizeLong();
        // Example: 3 MB of 12 MB gives 25. done*100 is computed in long, so large files do not
        // overflow before the division. An unknown total (0 or less) shows 0 here and "--" in the
        // size text.
        holder.progress.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
        holder.size.setText(formatSize(done) + " / " + (total > 0 ? formatSize(total) : "--"));
        holder.status.setText(statusText(task.getStatus()));

        // Without clearing it first, setChecked on a recycled row would fire the listener of the
        // row's previous task and change that task's selection.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(selectedUrls.contains(task.getUrl()));
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps a URL from being added twice.
                    if (!selectedUrls.contains(task.getUrl())) selectedUrls.add(task.getUrl());
                } else {
                    selectedUrls.remove(task.getUrl());
                }
                if (onItemSelectListener != null) {
                    // The listener gets a fresh list in task order, not in the order the rows were
                    // checked.
                    onItemSelectListener.onItemSelect(selectedTasks());
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status comes from the task object captured when the row was bound. Each
                // update redraws the list, and that rebinds the row with the newer object.
                switch (task.getStatus()) {
                    case Status.DOWNLOAD_STATUS_WAITING:
                    case Status.DOWNLOAD_STATUS_PREPARING:
                    case Status.DOWNLOAD_STATUS_PREPARED:
                    case Status.DOWNLOAD_STATUS_DOWNLOADING:
                        FileDownloader.pause(task.getUrl());
                        break;
                    case Status.DOWNLOAD_STATUS_PAUSED:
                    case Status.DOWNLOAD_STATUS_ERROR:
                        FileDownloader.start(task.getUrl());
                        break;
                    // A tap on a completed task, or on any other state, does nothing.
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    private List<DownloadFileInfo> selectedTasks() {
        List<DownloadFileInfo> selected = new ArrayList<>();
        for (DownloadFileInfo task : tasks) {
            // URLs whose tasks are gone match nothing, so they never reach the listener.
            if (selectedUrls.contains(task.getUrl())) {
                selected.add(task);
            }
        }
        return selected;
    }

    private static String statusText(int status) {
        switch (status) {
            case Status.DOWNLOAD_STATUS_WAITING:
                return "等待中";
            case Status.DOWNLOAD_STATUS_PREPARING:
            case Status.DOWNLOAD_STATUS_PREPARED:
                return "连接中";
            case Status.DOWNLOAD_STATUS_DOWNLOADING:
                return "下载中";
            case Status.DOWNLOAD_STATUS_COMPLETED:
                return "已完成";
            case Status.DOWNLOAD_STATUS_PAUSED:
                return "已暂停";
            case Status.DOWNLOAD_STATUS_ERROR:
                return "下载失败";
            default:
                // An unknown state shows no text.
                return "";
        }
    }

    private static String formatSize(long bytes) {
        // Examples: 500 gives "500B", 1536 gives "1.5K" and 3145728 gives "3.0M". Locale.CHINA
        // keeps the decimal point the same whatever the device locale.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fK", bytes / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fM", bytes / 1024f / 1024f);
    }

    // ---------------------------------------------------------------- downloader status

    /** Puts the reported task into the list (tasks new to the downloader are appended) and redraws. */
    private void update(DownloadFileInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            // The stale object is swapped for the one the downloader just reported.
            if (tasks.get(i).getUrl().equals(info.getUrl())) {
                tasks.set(i, info);
                notifyDataSetChanged();
                return;
            }
        }
        // A task not yet listed is appended only if the downloader still knows its URL, so late
        // reports for deleted tasks do not bring rows back.
        if (FileDownloader.getDownloadFile(info.getUrl()) != null) {
            tasks.add(info);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        update(downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        update(downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
        update(downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        update(downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        update(downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        update(downloadFileInfo);
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
                                           FileDownloadStatusFailReason failReason) {
        // failReason is not shown; the row only shows the failed state from the new info, and a
        // failure with null info is dropped by update.
        update(downloadFileInfo);
    }
}
