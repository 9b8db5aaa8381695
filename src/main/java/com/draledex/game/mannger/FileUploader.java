/*
 * Uploads a local file to a storage bucket through the upload SDK's UploadManager and reports
 * progress and the result to an UploadListener. One lazily created instance holds the manager, the
 * current task, the current listener and the current sign type. upload() stores the listener and
 * sign type, then reports onAuthEmpty while authKeyDefault is empty. Otherwise startUpload()
 * builds a FileUploadTask, picks an auth key by sign type and queues the task. The static auth
 * keys are set from outside and are read at the moment each upload starts.
 */
package com.draledex.game.mannger;

import android.content.Context;

import com.draledex.game.config.AppConfig;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

/**
 * Description 文件上传
 */

public class FileUploader {

    private static final String TAG = FileUploader.class.getSimpleName();
    private static FileUploader instance;
    /**
     * These keys start empty, and upload() keeps calling onAuthEmpty until authKeyDefault has a
     * value.
     */
    public static String authKeyDefault = "";
    public static String authKeyVideo = "";
    public static String authKeyUserCard = "";
    public static String authKeyRoomPicture = "";
    UploadManager uploadManager = null;
    Context context;
    private FileUploadTask uploadTask = null;

    /**
     * Each upload() call overwrites listener and signType. The task callbacks read listener when
     * they fire, so a second upload started before the first ends sends the first one's callbacks
     * to the new listener.
     */
    private UploadListener listener = null;
    String signType;

    private FileUploader(Context context)
    {
        this.context = context;
        uploadManager = new UploadManager(context, AppConfig.appId, Const.FileType.File, "filePersistenceId");
    }

    /**
     * The instance keeps the context from the first call and ignores any context passed later.
     */
    public static FileUploader getInstance(Context context) {
        if(instance == null) {
            instance = new FileUploader(context);
        }
        return instance;
    }

    /**
     * @param dstPath 上传后路径
     * @param srcPath 本地路径
     * @param overWrite 是否覆盖同名文件
     * @param bucket bucket名
     * @param listener 上传回调
     * @param sign 签名类型
     */
    public void upload(String dstPath, String srcPath, boolean overWrite, String bucket, UploadListener listener, String sign) {
        this.listener = listener;
        this.signType = sign;
        if(authKeyDefault.equals(""))
        {
            this.listener.onAuthEmpty();
        }
        else {
            startUpload(dstPath, srcPath, overWrite, bucket);
        }
    }

    /**
     * Returns true when no task has been started; otherwise it returns the task's own cancel
     * result.
     */
    public boolean cancel() {
        if(uploadTask != null) {
            return uploadTask.cancel();
        }
        return true;
    }
    /**
     * This method reads the listener and signType that upload() stored, so both must be set before
     * calling it directly; a null signType throws at the first equals below.
     */
    public void startUpload(String dstPath, String srcPath, boolean overWrite, String bucket){
        System.out.println( "bucket:"+bucket+ "srcFilePath:"+srcPath + "destPath:"+dstPath );
        uploadTask = new FileUploadTask(bucket, srcPath,
                dstPath, "", overWrite,
                new IUploadTaskListener() {
                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                        System.out.println("upload succeed: " + result.url);
                        listener.onSucceed(result.url);
                    }

                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                        // The percentage is used only for the log; for example 512 of 2048 bytes
                        // gives 100*512/2048 = 25. The listener receives the raw byte counts.
                        long p = (long) (100 * sendSize / (1f * totalSize));
                        System.out.println("上传进度: " + p + "%");
                        listener.onProgress(sendSize, totalSize);
                    }

                    @Override
                    public void onUploadFailed(final int errorCode, final String errorMsg) {
                        System.out.println( "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
                        listener.onFailed(errorMsg);
                    }
                });
        // 设置上传签名(authority)
        String authKey = authKeyDefault;
        // The sign type is matched against the AppConfig bucket names. The user icon bucket and
        // any value that matches none of them use authKeyDefault.
        if(signType.equals(AppConfig.roomPictureBucket)) {
            authKey = authKeyRoomPicture;
        } else
        if(signType.equals(AppConfig.videoBucket)) {
            authKey = authKeyVideo;
        } else
        if(signType.equals(AppConfig.userIconBucket)) {
            authKey = authKeyDefault;
        } else
        if(signType.equals(AppConfig.userCardBucket)) {
            authKey = authKeyUserCard;
        }
        // The log shows only whether the key is empty, never the key itself.
        System.out.println("sign:" + (authKey == null || authKey.isEmpty() ? "empty" : "***"));
        uploadTask.setAuth(authKey);
        // The queueing result is only logged; a false return is not passed on to the listener.
        boolean bool = uploadManager.upload(uploadTask);
        System.out.println( "bool:"+bool);
    }

    public interface UploadListener {
        void onAuthEmpty();
        void onProgress(long uploadSize, long totalSize);
        void onSucceed(String fileUrl);
        void onFailed(String msg);
    }
}
