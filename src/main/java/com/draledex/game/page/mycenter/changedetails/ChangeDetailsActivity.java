/*
 * Shows the stored user's profile fields and lets the user change sex, head image, signature,
 * address and nickname. Values come from the presenter's stored user info and are redrawn in
 * initData, onStart and onResume, with "未填写" for empty fields. Sex and head-image edits fill
 * changeInfo and then go to the presenter with USER_EDIT_TAG; onEditSuccess copies that field into
 * userInfo, resets changeInfo and saves userInfo through InfoDao. A head-image change runs in this
 * order: the photo dialog sets pickType, a permission check passes, the gallery or camera opens,
 * the crop activity runs, and a delayed handler message starts the upload. The upload's success
 * message sends the new URL as an edit, and when the uploader reports no auth, the presenter
 * fetches an upload sign and onSignReady retries.
 */
package com.draledex.game.page.mycenter.changedetails;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.page.mycenter.editnick.EditNickActivity;
import com.draledex.game.page.mycenter.edituserinfo.EditUserInfoActivity;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.dialog.CommonDialog;

import java.io.File;
import java.util.List;

/**
 * 更改详细资料
 */

public class ChangeDetailsActivity extends BaseMVPActivity implements ChangeDetailsView {

    @BindView(R.id.ll_edit_head)
    LinearLayout ll_edit_head;
    @BindView(R.id.iv_edit_head)
    SimpleDraweeView iv_edit_head;
    @BindView(R.id.ll_edit_qianming)
    LinearLayout ll_edit_qianming;
    @BindView(R.id.tv_edit_qianming)
    TextView tv_edit_qianming;
    @BindView(R.id.ll_edit_sex)
    LinearLayout ll_edit_sex;
    @BindView(R.id.tv_edit_sex)
    TextView tv_edit_sex;
    @BindView(R.id.ll_edit_name)
    LinearLayout ll_edit_name;
    @BindView(R.id.tv_edit_name)
    TextView tv_edit_name;
    @BindView(R.id.ll_edit_age)
    LinearLayout ll_edit_age;
    @BindView(R.id.tv_edit_age)
    TextView tv_edit_age;
    @BindView(R.id.ll_edit_marital)
    LinearLayout ll_edit_marital;
    @BindView(R.id.tv_edit_marital)
    TextView tv_edit_marital;
    @BindView(R.id.ll_edit_addr)
    LinearLayout ll_edit_addr;
    @BindView(R.id.tv_edit_addr)
    TextView tv_edit_addr;
    /**
     * Replaced by the presenter's copy in initData, onStart and onResume; onEditSuccess changes
     * one field of it and saves it.
     */
    private MyUserInfo userInfo = new MyUserInfo();
    /**
     * Holds the field of the edit request in flight; onEditSuccess reads it to decide which view
     * to update, so it must be filled before request is called.
     */
    ChangeDetailsBean changeInfo = new ChangeDetailsBean();
    /**
     * Set from the upload success message and copied into changeInfo.userIcon.
     */
    private String uploadedHeadUrl = "";

    private FileUploader imageUploader;
    /**
     * Cleared when the head is tapped, set to the crop output path in onActivityResult, and read
     * by both upload call sites.
     */
    private String imagePath;
    /**
     * File URI passed as the camera's EXTRA_OUTPUT; the camera result branch needs it non-null to
     * start cropping.
     */
    private Uri photoUri;
    /**
     * Single crop output file in the external cache dir, shared by gallery and camera picks, so
     * each new crop writes over the last one.
     */
    private String cameraImagePath;
    private PermissionChecker permissionChecker;
    /**
     * Together with permissionChecker, decides in requestPermission whether a tap checks
     * permissions or is skipped.
     */
    private boolean permissionRequested;
    /**
     * "img" or "camera", set by the photo dialog buttons and read by openPicker and
     * showPermissionDenied.
     */
    private String pickType;

    /**
     * Goes through getChangePresenter so the base class and this screen share one presenter
     * instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getChangePresenter();
    }

    /**
     * Opens this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeDetailsActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Fills each view from stored info; an empty name, signature or hometown shows "未填写", sex "1"
     * shows 男, "0" shows 女, and any other value, null included, shows "未填写".
     */
    @Override
    protected void initData() {
        imageUploader = FileUploader.getInstance(this);
        userInfo = getChangePresenter().getUserInfo(this);
        cameraImagePath = new File(getExternalCacheDir(), "chosen.jpg").getPath();

        AppUtils.setImageFromUri(iv_edit_head, userInfo.user_head_path);

        if (TextUtils.isEmpty(userInfo.user_name)) {
            tv_edit_name.setText("未填写");
        } else {
            tv_edit_name.setText(userInfo.user_name);
        }
        if (TextUtils.isEmpty(userInfo.user_signature)) {
            tv_edit_qianming.setText("未填写");
        } else {
            tv_edit_qianming.setText(userInfo.user_signature);
        }
        // The constant comes first in equals, so a null user_sex falls through to the last branch
        // without throwing.
        if ("1".equals(userInfo.user_sex)) {
            tv_edit_sex.setText("男");
        } else if ("0".equals(userInfo.user_sex)) {
            tv_edit_sex.setText("女");
        } else {
            tv_edit_sex.setText("未填写");
        }
        // Marital status always shows fixed text, whatever userInfo holds.
        tv_edit_marital.setText("暂无功能");
        if (TextUtils.isEmpty(userInfo.user_hometown)) {
            tv_edit_addr.setText("未填写");
        } else {
            tv_edit_addr.setText(userInfo.user_hometown);
        }
    }

    @OnClick(R.id.ll_edit_sex)
    void editSex(View v) {
        showSexDialog();
    }

    @OnClick(R.id.ll_edit_addr)
    void editAddress(View v) {
        EditUserInfoActivity.start(this, "addr");
    }

    @OnClick(R.id.ll_edit_qianming)
    void editSing(View view) {
        EditUserInfoActivity.start(this, "qianming");
    }

    @OnClick(R.id.ll_edit_name)
    void editNick(View view) {
        EditNickActivity.start(this);
    }

    /**
     * The views are not changed here; the chosen value ("0" for 女, "1" for 男) is stored in
     * changeInfo and sent, and tv_edit_sex updates only in onEditSuccess.
     */
    private void showSexDialog() {
        CommonDialog dialog = new CommonDialog(ChangeDetailsActivity.this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.styleNegativeButton();
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("你的性别");
        dialog.setNegativeButton("女", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                changeInfo.userSex = "0";
                getChangePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_sex"}, new String[]{changeInfo.userSex}), ChangeDetailsPresenter.USER_EDIT_TAG);
            }
        });
        dialog.setPositiveButton("男", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                changeInfo.userSex = "1";
                getChangePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_sex"}, new String[]{changeInfo.userSex}), ChangeDetailsPresenter.USER_EDIT_TAG);
            }
        });
        dialog.show();
    }

    /**
     * Records the source in pickType and asks for READ_EXTERNAL_STORAGE for the gallery or CAMERA
     * for the camera; the picker itself opens only once that permission is held.
     */
    private void showPhotoDialog() {
        CommonDialog dialog = new CommonDialog(ChangeDetailsActivity.this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("请选择获取图片的方式");
        dialog.styleNegativeButton();
        dialog.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pickType = "img";
                requestPermission(readStoragePermissions);
            }
        });
        dialog.setPositiveButton("拍照", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pickType = "camera";
                requestPermission(cameraPermissions);
            }
        });
        dialog.show();
    }

    // 100: upload finished; 7002/7003: handled; any other code starts the head image upload.
    private Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handler.Callback semantics: returning false in the upload branch lets the Handler's
            // own handleMessage run as well, while true marks the message consumed.
            boolean flag = true;
            if (msg.what == 100) {
                // msg.obj is the URL posted by uploadListener.onSucceed.
                uploadedHeadUrl = msg.obj.toString();
                AppUtils.setImageFromUri(iv_edit_head, uploadedHeadUrl);
                changeInfo.userIcon = uploadedHeadUrl;
                // changeInfo.userIcon is set first, so onEditSuccess finds the icon field when the
                // server confirms.
                getChangePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_icon"}, new String[]{changeInfo.userIcon}), ChangeDetailsPresenter.USER_EDIT_TAG);
                // Closes the loading view opened in onActivityResult before the upload began.
                hideLoading();
            } else if (msg.what == 7002) {
                setResult(1);
            } else if (msg.what == 7003) {
            } else {
                flag = false;
                // Reached from the empty message (what 0) sent after cropping; for user_id 42 and
                // a millisecond clock of 1234 the key is "/roompicture/42_1234.jpg".
                String picId = "/roompicture/" + getChangePresenter().getUserInfo(ChangeDetailsActivity.this).user_id + "_" + System.currentTimeMillis() + ".jpg";
                imageUploader.upload(picId, imagePath, true, "showgame", uploadListener, AppConfig.roomPictureBucket);
            }
            return flag;
        }
    });

    /**
     * Request code 0xc8 (200) is matched in onActivityResult to start cropping the chosen image.
     */
    public void openGallery() {
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        picker.setType("image/*");
        startActivityForResult(picker, 0xc8);
    }

    /**
     * Starts only if some app handles image capture; if the temp file can't be made, photoUri
     * keeps its earlier value, and the result branch then checks it for null. Request code 100 is
     * the 0x64 that onActivityResult tests.
     */
    public void openCamera() {
        Intent picker = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (picker.resolveActivity(getPackageManager()) != null) {
            File temp = FileUtils.createTempMediaFile(FileUtils.MediaType.IMG);
            if (temp != null) {
                photoUri = Uri.fromFile(temp);
            }
            picker.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(picker, 100);
        }
    }

    @OnClick(R.id.iv_edit_head)
    void click_cover_h(View view) {
        // Clears the previous path so a new pick starts from nothing.
        imagePath = "";
        showPhotoDialog();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_details;
    }

    /**
     * Creates the presenter lazily into the base class field and casts it, so each caller,
     * createPresenter included, gets the same instance.
     */
    protected ChangeDetailsPresenter getChangePresenter() {
        if (presenter == null) {
            presenter = new ChangeDetailsPresenter(this);
        }
        return (ChangeDetailsPresenter) presenter;
    }

    /**
     * Repeats initData's loading each time the screen becomes visible, so a name or other field
     * changed on another screen shows on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        imageUploader = FileUploader.getInstance(this);
        userInfo = getChangePresenter().getUserInfo(this);
        cameraImagePath = new File(getExternalCacheDir(), "chosen.jpg").getPath();

        AppUtils.setImageFromUri(iv_edit_head, userInfo.user_head_path);
        if (TextUtils.isEmpty(userInfo.user_name)) {
            tv_edit_name.setText("未填写");
        } else {
            tv_edit_name.setText(userInfo.user_name);
        }
        if (TextUtils.isEmpty(userInfo.user_signature)) {
            tv_edit_qianming.setText("未填写");
        } else {
            tv_edit_qianming.setText(userInfo.user_signature);
        }
        if ("1".equals(userInfo.user_sex)) {
            tv_edit_sex.setText("男");
        } else if ("0".equals(userInfo.user_sex)) {
            tv_edit_sex.setText("女");
        } else {
            tv_edit_sex.setText("未填写");
        }
        tv_edit_marital.setText("暂无功能");
        if (TextUtils.isEmpty(userInfo.user_hometown)) {
            tv_edit_addr.setText("未填写");
        } else {
            tv_edit_addr.setText(userInfo.user_hometown);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result (0x64 = 100): the saved photo at photoUri is cropped 1:1 into
        // cameraImagePath.
        if (requestCode == 0x64) {
            if (resultCode == RESULT_OK && photoUri != null) {
                ClipImageActivity.builder().setAspectX(1).setAspectY(1).setSourcePath(photoUri.getPath()).setOutputPath(cameraImagePath).startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == 0xc8) {
            if (resultCode == RESULT_OK && data != null) {
                ClipImageActivity.builder().setAspectX(1).setAspectY(1).setSourcePath(FileUtils.getPathFromUri(this, data.getData())).setOutputPath(cameraImagePath).startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                imagePath = ClipImageActivity.ClipOptions.fromIntent(data).getOutputPath();
                if (imagePath != null) {
                    showLoading("");
                    // An empty message has what 0, which lands in the handler's else branch and
                    // starts the upload 300 ms later.
                    uploadHandler.sendEmptyMessageDelayed(0, 300);
                } else {
                    showToast("获取图片失败");
                }
            }
        }
    }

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

    /**
     * Called once the presenter has the upload sign requested in onAuthEmpty; it builds a new key
     * and repeats the same upload of imagePath.
     */
    @Override
    public void onSignReady() {
        String picId = "/roompicture/" + getChangePresenter().getUserInfo(ChangeDetailsActivity.this).user_id + "_" + System.currentTimeMillis() + ".jpg";
        imageUploader.upload(picId, imagePath, true, "showgame", uploadListener, AppConfig.roomPictureBucket);
    }

    /**
     * Success is posted to uploadHandler as what 100, so the view and request work runs on the
     * handler's thread, not the uploader's callback thread.
     */
    private FileUploader.UploadListener uploadListener = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String url) {
            System.out.println("==image_url-->" + url);
            Message m = Message.obtain();
            m.what = 100;
            m.obj = url;
            uploadHandler.sendMessage(m);
        }

        @Override
        public void onProgress(long progress, long zong) {
        }

        @Override
        public void onAuthEmpty() {
            // No upload auth yet: an empty-body request for the sign follows, and onSignReady
            // retries the upload when it arrives.
            getChangePresenter().request(AppUtils.buildEmptyJsonBody(), ChangeDetailsPresenter.GET_UPLOAD_SIGN_TAG);
        }

        @Override
        public void onFailed(String msg) {
            // Ends the loading view opened before the upload; imagePath is kept.
            hideLoading();
            showToast(msg);
        }
    };

    /**
     * Refreshes only signature and address from stored info, the two fields EditUserInfoActivity
     * is opened for.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userInfo = getChangePresenter().getUserInfo(this);
        System.out.println("mMyUserInfo.user_signature:" + userInfo.user_signature);
        if (TextUtils.isEmpty(userInfo.user_signature)) {
            System.out.println("这里");
            tv_edit_qianming.setText("未填写");
        } else {
            System.out.println("mMyUserInfo.user_signature" + userInfo.user_signature);
            tv_edit_qianming.setText(userInfo.user_signature);
        }
        if (TextUtils.isEmpty(userInfo.user_hometown)) {
            tv_edit_addr.setText("未填写");
        } else {
            tv_edit_addr.setText(userInfo.user_hometown);
        }
    }

    @Override
    public void onEditSuccess(Object o) {
        ToastUtils.show(this, "修改成功");
        // Only the first non-empty field, in the order name, sex, signature, icon, is applied per
        // success. changeInfo is then reset, so an earlier edit's field does not hide a later one.
        if (!TextUtils.isEmpty(changeInfo.userName)) {
            userInfo.user_name = changeInfo.userName;
            tv_edit_name.setText(userInfo.user_name);
        } else if (!TextUtils.isEmpty(changeInfo.userSex)) {
            userInfo.user_sex = changeInfo.userSex;
            // A sex value other than "1" or "0" leaves the text as it was, though userInfo still
            // stores it.
            if ("1".equals(userInfo.user_sex)) {
                tv_edit_sex.setText("男");
            } else if ("0".equals(userInfo.user_sex)) {
                tv_edit_sex.setText("女");
            }
        } else if (!TextUtils.isEmpty(changeInfo.userSignature)) {
            userInfo.user_signature = changeInfo.userSignature;
            tv_edit_qianming.setText(userInfo.user_signature);
        } else if (!TextUtils.isEmpty(changeInfo.userIcon)) {
            userInfo.user_head_path = changeInfo.userIcon;

            userInfo.user_head_path = changeInfo.userIcon;
            AppUtils.setImageFromUri(iv_edit_head, userInfo.user_head_path);
        }
        changeInfo = new ChangeDetailsBean();
        // The whole userInfo is saved after each success, even when no changeInfo field was set.
        InfoDao.getInstance(this).save(userInfo);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * One permission per source; the array chosen by the photo dialog is passed to
     * requestPermission.
     */
    final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    final String[] cameraPermissions = {Manifest.permission.CAMERA};

    /**
     * The first call makes the checker and sets the flag, then asks the system for missing
     * permissions or opens the picker. After a denial the flag is false, so the next tap only sets
     * it back and opens nothing; the tap after that checks again (deny, tap: nothing, tap:
     * prompt).
     */
    private void requestPermission(String[] requestCamera) {
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(ChangeDetailsActivity.this);
            permissionRequested = true;
        }

        if (permissionRequested) {
            if (permissionChecker.lacksPermissions(requestCamera)) {
                requestPermissions(requestCamera);
            } else {
                openPicker();
            }
        } else {
            permissionRequested = true;
        }
    }


    private void requestPermissions(String... permissions) {
        // Request code 0 is what onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(ChangeDetailsActivity.this, permissions, 0);
    }

    /**
     * pickType must already be set by the photo dialog, since equals is called on it directly.
     */
    private void openPicker() {
        if (pickType.equals("img")) {
            openGallery();
        } else if (pickType.equals("camera")) {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && allGranted(grantResults)) {
            permissionRequested = true;
            openPicker();
        } else {
            // Clearing the flag makes the next requestPermission call a no-op, as traced there.
            permissionRequested = false;
            showPermissionDenied();
        }
    }

    /**
     * Returns true for an empty array, because the loop finds no denial to report.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The message depends on pickType; the dialog can't be dismissed by back or outside tap, and
     * only the settings button does anything.
     */
    private void showPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeDetailsActivity.this);
        builder.setTitle(R.string.help);
        if (pickType.equals("img")) {
            builder.setMessage(R.string.string_help_text3);
        } else if (pickType.equals("camera")) {
            builder.setMessage(R.string.string_help_text4);
        }

        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the settings screen open on this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

}
