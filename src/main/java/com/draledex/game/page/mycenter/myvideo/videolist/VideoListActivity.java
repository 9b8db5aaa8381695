/*
 * Lists the device's local videos in a three-column grid and lets the user upload or preview one.
 * initData registers a receiver for the adapter's click broadcast. On receipt it stores the path
 * and shows a dialog: its upload button starts a FileUploader transfer behind a progress dialog,
 * and its preview button opens TencentPlayerActivity. A successful upload goes through uiHandler,
 * which posts "user_video_upload" with the extras given to start. The presenter's success reply
 * then reaches onSuccess, which shows a toast and finishes.
 */
package com.draledex.game.page.mycenter.myvideo.videolist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.VideoBean;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.page.live.create.CreateRoomPresenter;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LocalVideoLoader;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.ProgressDialog;
import com.draledex.game.widget.dialog.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseMVPActivity implements VideoListView {
    @BindView(R.id.main_gridVideo)
    GridView gridVideo;
    private BroadcastReceiver receiver;
    /**
     * Created afresh for each upload and read by uploadCallback and uiHandler; it stays null until
     * the first upload starts.
     */
    private ProgressDialog progressDialog;
    private FileUploader uploadManager;
    /**
     * Set by each broadcast, and the dialog buttons read this field when clicked, so a later
     * broadcast arriving before a click changes the file they act on.
     */
    private String videoPath;

    @Override
    protected BaseRequest createPresenter() {
        // The presenter is created lazily, so this method and getVideoListPresenter share the one
        // instance kept in the presenter field.
        return getVideoListPresenter();
    }

    /**
     * uiHandler reads these three extras back and sends them as the title, image and game_id of
     * the uploaded video.
     */
    public static void start(Context context,String video_name,String image_url,String game_id) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("video_name",video_name);
        intent.putExtra("image_url",image_url);
        intent.putExtra("game_id",game_id);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view){
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initData() {

        // The same uploader is used both to upload and, from the progress dialog's back-key
        // handler, to cancel.
        uploadManager = FileUploader.getInstance(this);
        //注册广播，点击mainGridVideo时，发送广播的file
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the play notice is handled; a null or empty path shows no dialog.
                if (action.equals("send_play_video_notice")) {
                    videoPath = intent.getStringExtra("click_bean_video_path");
                    System.out.println("paht:" + videoPath);
                    if (!TextUtils.isEmpty(videoPath)) {
                        CommonDialog dialog = new CommonDialog(VideoListActivity.this, R.style.dialog_common, false);
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        dialog.setCancelable(false);
                        dialog.setTitle("操作");
                        dialog.setMessage("请选择您要进行的操作");
                        dialog.setNegativeButton("上传", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String name = new File(videoPath).getName();
                                // Matches ".mp4" or ".MP4" anywhere in the name, with the case as
                                // written: "a.mp4" passes and "a.Mp4" does not.
                                if (name.contains(".mp4") || name.contains(".MP4")) {

                                    progressDialog = new ProgressDialog(VideoListActivity.this);
                                    progressDialog.setProgressStyle(1);
                                    progressDialog.setIndeterminate(false);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            // Only the first back press, with repeat count zero,
                                            // asks the uploader to cancel, and the dialog is
                                            // cancelled only if that returns true. Both paths
                                            // return false, so the dialog's own key handling still
                                            // runs.
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                if (event.getRepeatCount() == 0) {
                                                    if (uploadManager.cancel()) {
                                                        progressDialog.cancel();
                                                        return false;
                                                    }
                                                }
                                            }
                                            return false;
                                        }

                                    });
                                    progressDialog.setMessage("正在上传视频");
                                    progressDialog.show();
                                    System.out.println("==str-->" + videoPath);
                                    // Example key for user 42: "/video/42_1234567890.mp4". The
                                    // millisecond time keeps keys apart for uploads by the same
                                    // user started at different moments.
                                    String key = "/video/" + getVideoListPresenter().getUserInfo(VideoListActivity.this).user_id + "_" + System.currentTimeMillis() + ".mp4";

                                    // The result comes back through uploadCallback. A success is
                                    // passed on to uiHandler instead of being handled in the
                                    // callback.
                                    uploadManager.upload(key,videoPath, true, "showgame", uploadCallback, AppConfig.videoBucket);
                                }else {
                                    ToastUtils.show(VideoListActivity.this,"目前仅支持mp4");
                                }
                            }
                        });

                        // Preview plays the local file path directly, and nothing is uploaded on
                        // this path.
                        dialog.setPositiveButton("预览", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //腾讯sdk播放
                                TencentPlayerActivity.startWithUrl(VideoListActivity.this, videoPath, "", "LocalPreview");
                            }
                        });

                        dialog.show();

                    }
                }
            }
        };
        //创建IntentFilter对象,接收发过来的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_play_video_notice");
        //注册接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, the receiver is registered as not exported, so only this app's
            // broadcasts reach it; older versions use the two-argument form.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        //创建对象
        List<VideoBean> videoLiatBeens = new ArrayList<VideoBean>();
        ArrayList<VideoBean> videoBeens = LocalVideoLoader.queryLocalVideos(this, this.getContentResolver());

        if (videoBeens != null) {
            videoLiatBeens.addAll(videoBeens);
        }
        //创建adapter对象
        VideoGridAdapter adapter = new VideoGridAdapter(this, (ArrayList<VideoBean>) videoLiatBeens, 3);
        //设置adapter到gridview中
        gridVideo.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void initViews() {

    }

    protected VideoListPresenter getVideoListPresenter() {
        if (null == presenter) {
            presenter = new VideoListPresenter(this);
        }

        // The cast assumes the presenter field holds a VideoListPresenter, which this method and
        // createPresenter guarantee.
        return (VideoListPresenter) presenter;
    }

    /**
     * This screen does no paged loading, so the list callbacks from the view interface are left
     * empty.
     */
    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onSuccess(Object result) {
        // Reached only when VideoListPresenter gets a success reply for "user_video_upload".
        ToastUtils.show(this,"上传成功！！！");
        finish();
    }


    /**
     * As an instance field this listener is set at construction, before initData runs, so the
     * upload call never receives null.
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {

        @Override
        public void onSucceed(String str) {

            System.out.println("==image_url-->" + str);

            // uiHandler is built during construction on the main thread, so the dismissal and
            // follow-up request run there instead of on the uploader's callback thread.
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = str;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(long currentOffset, long fileSize) {
            // The byte offset and file size become progress and max, so the bar advances in bytes.
            progressDialog.setProgress((int) currentOffset);
            progressDialog.setMax((int) fileSize);
        }

        @Override
        public void onAuthEmpty() {
            // When the uploader reports missing credentials, the presenter sends
            // CreateRoomPresenter's upload-sign action with an empty JSON body.
            getVideoListPresenter().request(AppUtils.buildEmptyJsonBody(), CreateRoomPresenter.uploadSignAction);
        }

        @Override
        public void onFailed(String what) {
            // A failure closes the progress dialog and shows the uploader's message as a toast.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.show(VideoListActivity.this, what);
        }
    };

    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Code 100 is the success code set in onSucceed; other messages return false and are
            // left to the handler's default handling.
            if (msg.what == 100) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // game_id is joined with an empty string, so a missing extra is sent as the text
                // "null".
                getVideoListPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"url", "title","image","game_id"},
                        new String[]{msg.obj.toString(), getIntent().getStringExtra("video_name"),getIntent().getStringExtra("image_url"), getIntent().getStringExtra("game_id")+""}), "user_video_upload");
                Log.i("http",getIntent().getStringExtra("game_id")+"");
                return true;
            } else {
                return false;
            }
        }
    });
}
