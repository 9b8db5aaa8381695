/*
 * Shows the list of downloaded files and lets the user delete, move or rename the selected ones
 * through the FileDownloader library. initViews() builds the DownloadListAdapter, registers it for
 * download status updates and sets this activity as its selection listener; onDestroy()
 * unregisters the adapter. When the adapter reports a selection, onItemSelect() shows the
 * operation bar and rebinds the three buttons to act on that selection. Each button turns the
 * selected tasks into a list of URLs that the library uses as keys. Library callbacks show toasts
 * and call refreshList(), which reloads the adapter and switches the empty view on or off.
 */
package com.draledex.game.page.mycenter.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnMoveDownloadFileListener;
import org.wlf.filedownloader.FileDownloader;

/**
 * Acts as the adapter's OnItemSelectListener, so selection changes in the list arrive through
 * onItemSelect().
 */
public class DownloadListActivity extends BaseActivity implements DownloadListAdapter.OnItemSelectListener{


    /**
     * Created in initViews() and registered with FileDownloader as a download status listener
     * until onDestroy().
     */
    private DownloadListAdapter adapter;
    private Button deleteButton;
    private Button moveButton;
    private Button renameButton;
    private LinearLayout operationLayout;
    private RelativeLayout nullImageLayout;

    /**
     * Starts the activity with a plain Intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadListActivity.class));
    }
    /**
     * ButterKnife binds this to the back button. The activity is finished through AppManager
     * instead of by calling finish() directly.
     */
    @OnClick(R.id.iv_back)
    void clickback(View v){
        AppManager.getInstance().finishActivity(DownloadListActivity.this);
    }
    @Override
    protected void initViews() {
        operationLayout = (LinearLayout)findViewById(R.id.lnlyOperation);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        moveButton = (Button) findViewById(R.id.btnMove);
        renameButton = (Button) findViewById(R.id.btnRename);
        ListView listView = (ListView) findViewById(R.id.lvDownloadFileList);
        nullImageLayout = (RelativeLayout)findViewById(R.id.activiy_null_imag);
        adapter = new DownloadListAdapter(this, AppConfig.displayHeight);
        listView.setAdapter(adapter);
        // Must run after nullImageLayout is assigned and the adapter exists, because
        // updateEmptyView() uses both.
        updateEmptyView();
        // Lets the adapter receive download status updates; the matching unregister call is in
        // onDestroy().
        FileDownloader.registerDownloadStatusListener(adapter);
        adapter.setOnItemSelectListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard covers a resume that runs before initViews() has created the adapter.
        if (adapter != null) {
            adapter.refresh();
            updateEmptyView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileDownloader.unregisterDownloadStatusListener(adapter);
    }


    /**
     * 如果当前列表长度为0，切换显示空视图
     */
    public void updateEmptyView() {
        // Decides only on adapter.getCount(): zero shows the empty layout and any other count
        // hides it. There is no null check on the adapter, so this may only be called after
        // initViews() has run.
        if (adapter.getCount() == 0) {
            nullImageLayout.setVisibility(View.VISIBLE);
        } else {
            nullImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Every delete, move and rename callback below calls this, so all list refreshes pass
        // through the same null guard.
        if (adapter != null) {
            adapter.refresh();
            updateEmptyView();
        }
    }

    @Override
    public void onItemSelect(final List<DownloadFileInfo> selectedTasks) {
        LogUtil.debug("yzs", "download_select");
        // Within this class the operation bar is made visible only here and hidden only in
        // setStatusBarColor().
        operationLayout.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is deleted until the positive button is pressed; the negative button
                // gets no listener.
                CommonDialog dialog = new CommonDialog(DownloadListActivity.this, R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setPositiveTextColor(DownloadListActivity.this.getResources().getColor(R.color.main_yellow));
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.setMessage("是否删除保存文件");
                dialog.setNegativeButton("否", (DialogInterface.OnClickListener) null);
                dialog.setPositiveButton("是", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This path always passes true for deleteOriginFile, so the library is
                        // asked to delete the downloaded file as well as the task.
                        deleteFiles(true, selectedTasks);
                    }});
                dialog.show();
            }

            private void deleteFiles(boolean deleteOriginFile,List<DownloadFileInfo> downloadTasks) {
                // Null entries in the selection are skipped. Each remaining task contributes its
                // URL, which FileDownloader uses to identify the download.
                List<String> paths = new ArrayList<>();
                for (DownloadFileInfo task : downloadTasks) {
                    if (task != null) {
                        paths.add(task.getUrl());
                    }
                }

                // Exactly one URL uses the single-file delete. Any other count, including zero,
                // goes to the batch delete below.
                if (paths.size() == 1) {//只删除一个下载任务
                    FileDownloader.delete(paths.get(0), deleteOriginFile, new org.wlf.filedownloader.listener.OnDeleteDownloadFileListener() {
                        @Override
                        public void onDeleteDownloadFileSuccess(DownloadFileInfo task) {
                            //单个删除成功
                            showToast(getString(R.string.main__delete_succeed));
                            refreshList();
                            Log.e("wlf","onDeleteDownloadFileSuccess 成功回调，单个删除"+task.getFileName()+"成功");
                        }

                        @Override
                        public void onDeleteDownloadFilePrepared(DownloadFileInfo task) {
                            if (task != null) {
                                //单个删除进行中，提示正在删除的任务文件名
                                showToast(getString(R.string.main__deleting) + task.getFileName());
                            }
                        }

                        @Override
                        public void onDeleteDownloadFileFailed(DownloadFileInfo task, org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason error) {
                            //单个删除错误，提示任务文件名
                            try {
                                // The catch covers a null task, whose getFileName() call would
                                // throw, and falls back to a fixed message.
                                showToast(getString(R.string.main__delete) + task.getFileName() + getString(R.string.main__failed));
                            }catch (Exception e){
                                showToast("删除失败");
                                e.printStackTrace();
                            }

                            Log.e("wlf","onDeleteDownloadFileFailed 出错回调，单个删除"+(task != null ? task.getFileName() : "")+"失败");
                        }
                    });

                } else {//批量删除下载任务
                        Log.e("wlf_deletes","点击开始批量删除");
                    FileDownloader.delete(paths, deleteOriginFile, new org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener() {
                        // The progress toast shows done = successes + failures, then the failure
                        // count, then the total. For example, with 5 tasks after 2 successes and 1
                        // failure it reports 3 done, 1 failed, of 5. The list is refreshed after
                        // every step, even when nowDownloadTask is null.
                        @Override
                        public void onDeletingDownloadFiles(List<DownloadFileInfo> totalDownloadTasks, List<DownloadFileInfo> successDownloadTasks, List<DownloadFileInfo> failedDownloadTasks, DownloadFileInfo nowDownloadTask) {
                            if (nowDownloadTask != null) {
                                //提示删除进度
                                showToast(getString(R.string.main__deleting) + nowDownloadTask.getFileName() + getString(R.string.main__progress)
                                        + (successDownloadTasks.size() + failedDownloadTasks.size()) + getString(R.string.main__failed2) + failedDownloadTasks.size()
                                        + getString(R.string.main__skip_and_total_delete_division) + totalDownloadTasks.size());
                            }
                            refreshList();
                        }

                        @Override
                        public void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> totalDownloadTasks) {
                            //准备删除
                            showToast(getString(R.string.main__need_delete) + totalDownloadTasks.size());
                        }

                        // The completion message derives the success count as total minus failed.
                        // For example, 5 tasks with 2 failures reports 2 failed and 3 deleted.
                        @Override
                        public void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> totalDownloadTasks, List<DownloadFileInfo> failedDownloadTasks) {
                            //删除完成
                            String msg = getString(R.string.main__delete_finish) + failedDownloadTasks.size()
                                    + getString(R.string.main__failed3) + (totalDownloadTasks.size() - failedDownloadTasks.size());
                            showToast(msg);
                            refreshList();
                            Log.e("wlf","onDeleteDownloadFilesCompleted 完成回调，"+msg);
                        }
                    });
                }
            }
        });

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String downloadDir = FileDownloader.getDownloadDir();
                final EditText dirEditText = new EditText(DownloadListActivity.this);
                // The editor is prefilled with the value from FileDownloader.getDownloadDir() so the user edits a starting
                // path rather than typing one.
                dirEditText.setText(downloadDir);
                dirEditText.setFocusable(true);

                LinearLayout dialogLayout = new LinearLayout(DownloadListActivity.this);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);

                dialogLayout.addView(dirEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadListActivity.this);
                builder.setTitle(getString(R.string.main__confirm_the_dir_path_move_to))
                        .setView(dialogLayout)
                        .setNegativeButton(getString(R.string.main__dialog_btn_cancel), null);
                builder.setPositiveButton(getString(R.string.main__dialog_btn_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding whitespace is trimmed from the entered directory before it
                        // is passed to the move call.
                        String dir = dirEditText.getText().toString().trim();
                        // Built when the dialog is confirmed, so it reflects selectedTasks at that
                        // moment. Null tasks are skipped, as in the delete path.
                        List<String> paths = new ArrayList<>();
                        for (DownloadFileInfo task : selectedTasks) {
                            if (task != null) {
                                paths.add(task.getUrl());
                            }
                        }

                        // As with delete, a single URL uses the single-file move, and any other
                        // count, including zero, uses the batch move.
                        if (paths.size() == 1) {//单个移动
                            FileDownloader.move(paths.get(0), dir, new OnMoveDownloadFileListener() {
                                @Override
                                public void onMoveDownloadFileSuccess(DownloadFileInfo task) {
                                    // On success the toast shows the task's new file path.
                                    showToast(getString(R.string.main__move_succeed) + task.getFilePath());
                                    refreshList();
                                }

                                @Override
                                public void onMoveDownloadFilePrepared(DownloadFileInfo task) {
                                    if (task != null) {
                                        showToast(getString(R.string.main__moving) + task.getFileName());
                                    }
                                }

                                @Override
                                public void onMoveDownloadFileFailed(DownloadFileInfo task, OnMoveDownloadFileListener.MoveDownloadFileFailReason error) {
                                    // A null task is shown with an empty file name in the failure
                                    // toast.
                                    String fileName = task != null ? task.getFileName() : "";
                                    showToast(getString(R.string.main__move) + fileName + getString(R.string.main__failed));
                                    Log.e("wlf","出错回调，移动"+fileName+"失败");
                                }
                            });
                        } else {//批量移动
                            FileDownloader.move(paths, dir, new org.wlf.filedownloader.listener.OnMoveDownloadFilesListener() {
                                @Override
                                public void onMoveDownloadFilesPrepared(List<DownloadFileInfo> totalDownloadTasks) {
                                    showToast(getString(R.string.main__need_move) + totalDownloadTasks.size());
                                }

                                @Override
                                public void onMovingDownloadFiles(List<DownloadFileInfo> totalDownloadTasks, List<DownloadFileInfo> successDownloadTasks, List<DownloadFileInfo> failedDownloadTasks, DownloadFileInfo nowDownloadTask) {
                                    if (nowDownloadTask != null) {
                                        showToast(getString(R.string.main__moving) + nowDownloadTask.getFileName() + getString(R.string.main__progress)
                                                + (successDownloadTasks.size() + failedDownloadTasks.size()) + getString(R.string.main__failed2)
                                                + failedDownloadTasks.size() + getString(R.string.main__skip_and_total_delete_division) + totalDownloadTasks.size());
                                    }
                                    refreshList();
                                }

                                @Override
                                public void onMoveDownloadFilesCompleted(List<DownloadFileInfo> totalDownloadTasks, List<DownloadFileInfo> successDownloadTasks) {
                                    // This callback receives the successful tasks, so the second
                                    // number is total minus successes. For example, 4 tasks with 3
                                    // moved reports 3 moved and 1 not moved. refreshList() is not
                                    // called here; the list was refreshed in each
                                    // onMovingDownloadFiles step.
                                    showToast(getString(R.string.main__move_finish) + successDownloadTasks.size()
                                            + getString(R.string.main__failed3) + (totalDownloadTasks.size() - successDownloadTasks.size()));
                                }
                            });
                        }
                    }
                });
                builder.show();
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取已选中的下载任务
                final List<String> paths = new ArrayList<>();
                // A non-null selected task with an empty URL ends the click at once with no
                // message. Null tasks are ignored.
                for (DownloadFileInfo task : selectedTasks) {
                    if (task != null) {
                        if (TextUtils.isEmpty(task.getUrl())) {
                            return;
                        }
                        paths.add(task.getUrl());
                    }
                }
                //获取选择任务名;
                if (paths.size() == 1) {
                    // Re-scans selectedTasks for the task whose URL equals the one collected path,
                    // so its current file name can prefill the editor.
                    DownloadFileInfo selectedTask = null;
                    for (DownloadFileInfo task : selectedTasks) {
                        if (task != null && paths.get(0).equals(task.getUrl())) {
                            selectedTask = task;
                            break;
                        }
                    }
                    if (selectedTask == null) {
                        showToast(getString(R.string.main__can_not_rename));
                        return;
                    }
                    String taskName = selectedTask.getFileName();
                    final EditText nameEditText = new EditText(DownloadListActivity.this);
                    nameEditText.setText(taskName);
                    nameEditText.setFocusable(true);
                    // The check box starts checked. Its state when the user confirms becomes the
                    // boolean argument of FileDownloader.rename().
                    final CheckBox checkBox = new CheckBox(DownloadListActivity.this);
                    checkBox.setChecked(true);
                    checkBox.setText(getString(R.string.main__rename_included_suffix));

                    LinearLayout dialogLayout = new LinearLayout(DownloadListActivity.this);
                    dialogLayout.setOrientation(LinearLayout.VERTICAL);
                    dialogLayout.addView(nameEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    dialogLayout.addView(checkBox, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadListActivity.this);
                    builder.setTitle(getString(R.string.main__confirm_rename_info))
                            .setView(dialogLayout)
                            .setNegativeButton(getString(R.string.main__dialog_btn_cancel), null);
                    builder.setPositiveButton(getString(R.string.main__dialog_btn_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is passed exactly as typed, without the trimming that the
                            // move path applies.
                            String name = nameEditText.getText().toString();
                            FileDownloader.rename(paths.get(0), name, checkBox.isChecked(), new org.wlf.filedownloader.listener.OnRenameDownloadFileListener() {
                                @Override
                                public void onRenameDownloadFilePrepared(DownloadFileInfo task) {
                                }

                                // In this listener the success toast and list refresh are in
                                // onRenameDownloadFileSuccess(task); the prepared callback does nothing.
                                @Override
                                public void onRenameDownloadFileSuccess(DownloadFileInfo task) {
                                    showToast(getString(R.string.main__rename_succeed));
                                    refreshList();
                                }

                                @Override
                                public void onRenameDownloadFileFailed(DownloadFileInfo task, org.wlf.filedownloader.listener.OnRenameDownloadFileListener.RenameDownloadFileFailReason error) {
                                    showToast(getString(R.string.main__rename_failed));
                                    Log.e("wlf","出错回调，重命名失败");
                                }
                            });
                        }
                    });
                    builder.show();
                } else {
                    //重命名，不支持批量
                    showToast(getString(R.string.main__rename_failed_note));
                    // This branch is reached when the selection yields zero URLs as well as when
                    // it yields several.
                    return;
                }
            }
        });
    }

    @Override
    public void setStatusBarColor() {
        // Hides the operation bar, which is shown again by onItemSelect(). This relies on
        // initViews() having already assigned operationLayout.
        operationLayout.setVisibility(View.GONE);
    }

}
