/*
 * Drives the form for creating a match room. The user picks one of the activities passed to
 * launch, then sets a title, a cover, a level, a device type and an optional password or question
 * lock. A new cover comes from the camera or the gallery and ClipImageActivity crops it to 16:9.
 * uiHandler then starts a FileUploader upload; if the uploader reports no auth, the presenter
 * fetches a sign and onUploadSignReady retries, and a success stores the URL in coverUrl and
 * prefs. Gallery, camera and create each set pendingAction first and go through
 * requestPermissionsIfNeeded, which ends in dispatchPendingAction. onRoomCreated opens the play
 * screen chosen by videoMode and deviceType, then finishes.
 */
package com.draledex.game.page.live.create;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AflLiveModel;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.TicketModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.login.LoginChecker;
import com.draledex.game.page.live.play.PlayHObMatchActivity;
import com.draledex.game.page.live.play.PlayVLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayHObPcMatchActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.TimeUtils;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.MatchPopupWindow;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PasswordPopup;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CompetitionRoomActivity extends BaseMVPActivity implements CreateRoomView {

    // ==================== 常量定义 ====================
    private static final String ACTION_IMAGE = "img";
    /**
     * Values of pendingAction. dispatchPendingAction reads them to run the waiting step, and
     * showPermissionHelpDialog reads them to pick its message.
     */
    private static final String ACTION_CAMERA = "camera";
    private static final String ACTION_CREATE = "create";

    // 上传消息标识
    private static final int MSG_UPLOAD_SIGN = 0;
    /**
     * Message codes for uiHandler. MSG_UPLOAD_SUCCESS carries the uploaded URL in obj; every other
     * code, MSG_UPLOAD_SIGN included, makes the handler start an upload.
     */
    private static final int MSG_UPLOAD_SUCCESS = 100;
    // ==================== 视图绑定 ====================
    @BindView(R.id.iv_title_back)
    RelativeLayout iv_title_back;
    @BindView(R.id.iv_play_cover_h)
    SimpleDraweeView iv_play_cover_h;
    @BindView(R.id.et_play_nick)
    EditText et_play_nick;

    @BindView(R.id.h_layout)
    LinearLayout h_layout;
    @BindView(R.id.h_radio)
    ImageView h_radio;
    @BindView(R.id.v_layout)
    LinearLayout v_layout;
    @BindView(R.id.v_radio)
    ImageView v_radio;
    @BindView(R.id.g_layout)
    RelativeLayout g_layout;
    @BindView(R.id.g_radio)
    ImageView g_radio;
    @BindView(R.id.b_layout)
    LinearLayout b_layout;
    @BindView(R.id.b_radio)
    ImageView b_radio;
    @BindView(R.id.pc_radio)
    ImageView pc_radio;
    @BindView(R.id.sj_radio)
    ImageView sj_radio;
    @BindView(R.id.text_singnupactivity)
    TextView text_singnupactivity;

    @BindView(R.id.login_fr)
    ImageView login_fr;
    @BindView(R.id.login_wb)
    ImageView login_wb;
    @BindView(R.id.login_wx)
    ImageView login_wx;

    @BindView(R.id.iv_gotoque)
    ImageView iv_gotoque;
    @BindView(R.id.iv_pawsshome)
    ImageView iv_pawsshome;

    @BindView(R.id.btn_play_submit)
    Button btn_play_submit;

    @BindView(R.id.singnupactivity)
    LinearLayout singnupactivity;

    /**
     * Checked first in click_create, before any overlay, form or permission step.
     */
    private LoginChecker overlayHelper = new LoginChecker();
    /**
     * Read in initData; applyEvent appends its invite_code to the title.
     */
    private MyUserInfo info;


    private FileUploader imageUploader;
    /**
     * Keeps the last uploaded cover URL under live_match_img, and initData shows it again on the
     * next visit.
     */
    SharedPreferences prefs;

    // ==================== 状态字段 ====================
    private int selectedGameIndex;
    /**
     * The two locks are exclusive, and turning one on resets the other to -1. roomLockType mirrors
     * them: "0" none, "1" password, "2" question.
     */
    private int passwordState = -1;     // -1关闭, 0开启
    private int questionState = -1;     // -1关闭, 0开启
    /**
     * One label per activityList entry, in the same order, so a picker position indexes both
     * lists.
     */
    private ArrayList<String> gameNames = new ArrayList<>();

    /**
     * Either "biao" or "gao", set by the b and g layouts and passed on to the play screen.
     */
    private String levelType = "biao";
    /**
     * "APP" or "PC". It is sent as device_type and, in match mode, picks the PC or the mobile
     * match screen.
     */
    private String deviceType = "APP";
    private String roomLockType = "0";
    private String roomPassword = "";
    /**
     * clickHL sets it to false; when it is true, onRoomCreated opens PlayVLiveActivity instead of
     * a match screen.
     */
    private boolean videoMode = false;
    /**
     * Must be non-empty to create or share. It is set from prefs, from the picked activity's
     * image, or from a finished upload, whichever happened last.
     */
    private String coverUrl = "";
    /**
     * Set just before requestPermissionsIfNeeded, so a permission result knows which step to
     * resume.
     */
    private String pendingAction;
    /**
     * Gates requestPermissionsIfNeeded. It is cleared after a denial, and the next call then only
     * sets it again and returns without acting.
     */
    private boolean permissionRequested;

    private int roomSizeLimit = 3;
    private int roomSizeMin = 2;


    /**
     * Fixed crop output in the external cache directory, so each crop overwrites the previous
     * file.
     */
    private String chosenImagePath;
    /**
     * Crop output path that both upload paths read: the handler's upload and onUploadSignReady.
     */
    private String uploadImagePath;
    /**
     * Only replaced when openCamera manages to make a temp file; request 100 fails with a toast
     * while it is null.
     */
    private Uri cameraUri;

    /**
     * Only the first ticket's id is ever sent, and only with the question lock ("2").
     */
    private ArrayList<TicketModel> ticketList;

    private PasswordPopup passwordPopup;
    private MatchPopupWindow gamePicker;

    private PermissionChecker permissionHelper;

    /**
     * Replaced in initData from the activList extra. buildGameNames loops over it, so a missing
     * extra leaves it null and that loop throws.
     */
    public ArrayList<AflLiveModel> activityList = new ArrayList<>();

    @Override
    protected BaseRequest createPresenter() {
        return getRoomPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_competition_room;
    }

    /**
     * Both lists go as Serializable extras under ticketList and activList, the keys that initData
     * reads back.
     */
    public static void launch(Context context, ArrayList<TicketModel> tickets, ArrayList<AflLiveModel> activities) {
        Intent intent = new Intent(context, CompetitionRoomActivity.class);
        intent.putExtra("ticketList", tickets);
        intent.putExtra("activList", activities);
        context.startActivity(intent);
    }

    /**
     * Creates the presenter lazily and keeps it in the base class field, so createPresenter and
     * every request share one instance.
     */
    protected CreateRoomPresenter getRoomPresenter() {
        if (null == presenter) {
            presenter = new CreateRoomPresenter(this);
        }
        return (CreateRoomPresenter) presenter;
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onUploadSignReady() {
        String tempUrl = "/roompicture/" + getRoomPresenter().getUserInfo(this).user_id + "_" + System.currentTimeMillis() + ".jpg";
        imageUploader.upload(tempUrl, uploadImagePath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }

    @Override
    public void onRoomCreated(LiveModelP liveModel) {
        hideLoading();
        showToast("创建成功");
        if (!videoMode) {
            if (deviceType.equals("PC")) {
                PlayHObPcMatchActivity.start(this, liveModel, levelType, selectedGameIndex + "");
            } else {
                PlayHObMatchActivity.start(this, liveModel, levelType, selectedGameIndex + "");
            }
        } else {
            LogUtil.debug("yzs_time","-----》创建成功回调:"+ TimeUtils.getCurrentTime());
            PlayVLiveActivity.start(this, liveModel, levelType);
        }
        // Closes the form so that going back from the play screen does not return to it.
        finish();
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void initData() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        imageUploader = FileUploader.getInstance(this);
        ticketList = (ArrayList) getIntent().getSerializableExtra("ticketList");
        chosenImagePath = new File(getExternalCacheDir(), "chosen.jpg").getPath();
        info = getUserInfo();
        activityList = (ArrayList) getIntent().getSerializableExtra("activList");
        buildGameNames();
        setFullScreen();
        passwordPopup = new PasswordPopup(this);
        gamePicker = new MatchPopupWindow(this);
        // Hides the question lock when there are no tickets, because that lock sends
        // ticketList.get(0).
        if (ticketList == null || ticketList.size() <= 0) {
            iv_gotoque.setVisibility(View.GONE);
        }
        // Starts from the last cover saved by the upload handler, if there is one.
        coverUrl = prefs.getString("live_match_img", "");
        if (!TextUtils.isEmpty(coverUrl)) {
            AppUtils.setImageFromUri(iv_play_cover_h, coverUrl);

        }


    }

    /**
     * Builds labels of the form "Cup: Red VS Blue" from the activity name and both team names.
     */
    private void buildGameNames() {
        for (AflLiveModel m : activityList) {
            gameNames.add(m.getActiv_name() + ": " + m.getTeam_name_A() + " VS " + m.getTeam_name_B());
        }
    }

    @OnClick(R.id.iv_title_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.v_layout)
    void clickVL(View view) {

    }

    @OnClick(R.id.h_layout)
    void clickHL(View view) {
        videoMode = false;
        // Red marks the selected option and white the other; the same pattern is used for each
        // pair of toggles below.
        h_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        v_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.b_layout)
    void clickBL(View view) {
        levelType = "biao";
        b_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        g_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.g_layout)
    void clickGL(View view) {
        levelType = "gao";
        g_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        b_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.sj_radio)
    void clickSJL(View view) {
        deviceType = "APP";
        sj_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        pc_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.pc_radio)
    void clickPCL(View view) {
        deviceType = "PC";
        pc_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        sj_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.ll_game)
    void click_ll_game(View view) {
        // The integer division happens first. With AppConfig.displayWidth 1080, the width is 108 *
        // 9 = 972 and the x offset is -(1080 / 30) = -36.
        gamePicker.setWidth(AppConfig.displayWidth / 10 * 9);
        gamePicker.setMatches(activityList);
        gamePicker.showAsDropDown(view, -(AppConfig.displayWidth / 30), 40);
        gamePicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedGameIndex indexes activityList and gameNames alike. Replacing the
                // default label 选择游戏 is what tells create and share that a game was chosen.
                gamePicker.setSelectedIndex(position);
                selectedGameIndex = position;
                applyEvent(selectedGameIndex);
                // Replaces any uploaded cover with the chosen activity's image.
                coverUrl = activityList.get(position).getActiv_image();
                text_singnupactivity.setText(gameNames.get(position));
                gamePicker.dismiss();
            }
        });
    }

    /**
     * Fills the title as "<activity name> - <invite_code>" and shows the activity's image as the
     * cover.
     */
    public void applyEvent(int index) {
        et_play_nick.setText(activityList.get(index).getActiv_name() + " - " + info.invite_code);
        AppUtils.setImageFromUri(iv_play_cover_h, activityList.get(index).getActiv_image());

    }

    @OnClick(R.id.iv_play_cover_h)
    void click_cover_h(View view) {
        // Clears the previous crop path before a new pick starts.
        uploadImagePath = "";
        showImageSourceDialog();
    }

    @OnClick(R.id.login_wb)
    void click_wb(View view) {
        shareToPlatform("SinaWeibo");
    }

    @OnClick(R.id.login_wx)
    void click_wx(View view) {
        shareToPlatform("Wechat");
    }

    @OnClick(R.id.login_fr)
    void click_fr(View view) {
        shareToPlatform("WechatMoments");
    }

    @OnClick(R.id.login_qq)
    void click_qq(View view) {
        shareToPlatform("QQ");
    }

    @OnClick(R.id.login_zone)
    void click_zone(View view) {
        shareToPlatform("QZone");
    }

    @OnClick(R.id.ll_pawsc)
    void click_psw(View view) {
        // Opening the password lock shows the popup and resets the question lock. roomPassword
        // stays empty until the popup button is pressed with a non-empty entry, and an empty
        // password leaves the key out of the request.
        if (passwordState == -1) {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_sred));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            roomLockType = "1";
            questionState = -1;
            passwordState = 0;
            passwordPopup.setWidth(AppUiUtils.dpToPixels(this, 200.0F));
            passwordPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            passwordPopup.showAsDropDown(view);
            passwordPopup.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(passwordPopup.getPassword())) {
                        showToast("您还没有设置密码哦");
                    } else {
                        roomPassword = passwordPopup.getPassword();
                        passwordPopup.dismiss();
                    }
                }
            });

        } else {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            roomPassword = "";
            roomLockType = "0";
            questionState = -1;
            passwordState = -1;
        }
    }

    @OnClick(R.id.ll_gotoque)
    void click_que(View view) {
        // The question lock drops any password and sets type "2", so submitCreateRoom sends the
        // first ticket id.
        if (questionState == -1) {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qred));
            roomPassword = "";
            roomLockType = "2";
            passwordState = -1;
            questionState = 0;
        } else {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            roomPassword = "";
            roomLockType = "0";
            passwordState = -1;
            questionState = -1;
        }
    }

    @OnClick(R.id.btn_play_submit)
    void click_create(View view) {
        LogUtil.debug("yzs_time","-----》点击了创建房间:"+ TimeUtils.getCurrentTime());
        // The checks run in order: login, then the overlay permission on API 23+, then title,
        // cover and game, then API 21, then runtime permissions.
        if (!overlayHelper.isLoggedIn(this)) {
            overlayHelper.toLogin(this);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            // Request code 2002 only shows a toast in onActivityResult; the user has to tap create
            // again.
            startActivityForResult(intent, 2002);
        } else {
            if (TextUtils.isEmpty(et_play_nick.getText().toString().trim())) {
                showToast("请输入标题");
            } else if (TextUtils.isEmpty(coverUrl)) {
                showToast("请设置封面");
            } else if (text_singnupactivity.getText().toString().equals("选择游戏")) {
                showToast("请选择游戏");
            } else {
                if (Build.VERSION.SDK_INT < 21) {
                    showToast("手机系统版需要5.0");
                } else {
                    // Camera and audio must be granted before submitCreateRoom runs through
                    // dispatchPendingAction.
                    pendingAction = ACTION_CREATE;
                    requestPermissionsIfNeeded(cameraAudioPermissions);
                }
            }
        }
    }

    private void submitCreateRoom() {
        // The keys and values are matched by position. Both arrays must keep the same length and
        // order. A null value leaves its key out: the password goes only with a set password, the
        // ticket only with the question lock.
        String[] keys = {"game_id", "show_type", "title", "image_x", "screen_type", "type", "fight_id", "device_type", "password", "ticket_id"};
        // All three activity fields are read at the same selectedGameIndex, so the game, screen
        // type and fight always match.
        String[] values = {
                activityList.get(selectedGameIndex).getActiv_game_id(), "SCREEN", et_play_nick.getText().toString(),
                coverUrl, activityList.get(selectedGameIndex).getScreen_type(), "MATCH",
                activityList.get(selectedGameIndex).getFight_id(), deviceType,
                TextUtils.isEmpty(roomPassword) ? null : roomPassword,
                roomLockType.equals("2") ? ticketList.get(0).id : null
        };
        showLoading("");
        // The response arrives in onRoomCreated or in showError, and both hide the loading view.
        getRoomPresenter().request(AppUtils.buildJsonBodyFromArrays(keys, values), CreateRoomPresenter.roomCreateAction);
    }

    @Override
    protected void initViews() {

    }

    /**
     * 选择图片来源的弹窗
     */
    private void showImageSourceDialog() {
        // The negative button opens the gallery and the positive button the camera, each behind
        // its own permission set.
        CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("请选择获取图片的方式");
        dialog.styleNegativeButton();
        dialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pendingAction = ACTION_IMAGE;
                requestPermissionsIfNeeded(readStoragePermissions);
            }
        });
        dialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pendingAction = ACTION_CAMERA;
                requestPermissionsIfNeeded(cameraPermissions);
            }
        });
        dialog.show();

    }

    /**
     * 选择拍照
     */
    public void openCamera() {
        // If no app can handle the capture intent, nothing happens and no toast is shown.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = FileUtils.createTempMediaFile(FileUtils.MediaType.IMG);
            if (file != null) {
                cameraUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Request code 100 is handled in onActivityResult, which sends cameraUri's path to the
            // crop step.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 选择相册
     */
    public void openGallery() {
        Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
        intentPick.setType("image/*");
        // Request code 200 returns a content URI, which FileUtils.getPathFromUri turns into a file
        // path for cropping.
        startActivityForResult(intentPick, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && requestCode == 2002) {
            if (Settings.canDrawOverlays(this)) {
                showToast("权限已开启");
            } else {
                showToast("权限已被拒绝");
            }
        } else if (resultCode == -101) {
            hideLoading();
            showToast("图片保存失败");
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK && cameraUri != null) {
                // Both sources crop to a 16:9 aspect and write to chosenImagePath.
                ClipImageActivity.builder().setAspectX(16).setAspectY(9).setSourcePath(cameraUri.getPath()).setOutputPath(chosenImagePath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                ClipImageActivity.builder().setAspectX(16).setAspectY(9).setSourcePath(FileUtils.getPathFromUri(this, data.getData()))
                        .setOutputPath(chosenImagePath).startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                uploadImagePath = ClipImageActivity.ClipResult.fromIntent(data).getOutputPath();
                if (uploadImagePath != null) {
                    showLoading("");
                    // Posts MSG_UPLOAD_SIGN after 300 ms; the handler then starts the upload of
                    // uploadImagePath.
                    uiHandler.sendEmptyMessageDelayed(MSG_UPLOAD_SIGN, 300);
                }
                else showToast("获取图片失败");
            }

        } else if (requestCode == 11 && isOverlayPermissionGranted(this)) {

        }
    }

    /**
     * 校验悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOverlayPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkAppOp(context, 24);
        } else {
            return (context.getApplicationInfo().flags & (1 << 27)) == (1 << 27);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        //android 4.4及以上才能execute AppOpsManager
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());

                Log.e("399", " property: " + property);
                return AppOpsManager.MODE_ALLOWED == property;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }


    /**************************************************************
     * 各分享平台
     *************************************************************/
    private void shareToPlatform(String plat_type) {
        if (TextUtils.isEmpty(et_play_nick.getText().toString().trim())) {
            showToast("请输入标题");
        } else if (text_singnupactivity.getText().toString().equals("选择游戏")) {
            showToast("请选择游戏");
        } else if (TextUtils.isEmpty(coverUrl)) {
            showToast("请设置封面");
        } else {
            getUserInfo();
        }
    }


    /*****************************Handler***********************************************/
    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_SUCCESS) {
                // The URL is only saved to prefs when it is non-empty; commit writes it
                // synchronously.
                coverUrl = msg.obj.toString();
                AppUtils.setImageFromUri(iv_play_cover_h, coverUrl);
                if (!TextUtils.isEmpty(coverUrl)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("live_match_img", coverUrl);
                    editor.commit();
                }
                hideLoading();
                return true;
            } else {
                // Object names follow /roompicture/<user_id>_<millis>.jpg, for example
                // /roompicture/42_1700000000000.jpg.
                String tempUrl = "/roompicture/" + getRoomPresenter().getUserInfo(CompetitionRoomActivity.this).user_id + "_" + System.currentTimeMillis() + ".jpg";
                imageUploader.upload(tempUrl, uploadImagePath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);

                return false;
            }
        }
    });

    /**
     * Shared by both upload calls. Success goes through uiHandler instead of touching views
     * directly, and a missing auth asks the presenter for a sign, which leads to
     * onUploadSignReady.
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String url) {
            System.out.println("==image_url-->" + url);
            Message msg = Message.obtain();
            msg.what = CompetitionRoomActivity.MSG_UPLOAD_SUCCESS;
            msg.obj = url;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(long consumedBytes, long totalBytes) {
        }

        @Override
        public void onAuthEmpty() {
            getRoomPresenter().request(AppUtils.buildEmptyJsonBody(), CreateRoomPresenter.uploadSignAction);
        }

        @Override
        public void onFailed(String message) {
            hideLoading();
            showToast(message);
        }
    };
    /*****************************Handler***********************************************/

    final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Permission sets per pending action: storage read for the gallery, the camera for capture,
     * and camera plus audio for creating.
     */
    final String[] cameraPermissions = {Manifest.permission.CAMERA};
    final String[] cameraAudioPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * The first call builds the helper and sets the flag, so it checks permissions at once. After
     * a denial the flag is false, so the next call only sets it again and returns; the call after
     * that checks again.
     */
    private void requestPermissionsIfNeeded(String[] perms) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionRequested = true;
        }
        if (!permissionRequested) {
            permissionRequested = true;
            return;
        }
        if (permissionHelper.lacksPermissions(perms)) {
            requestPermissions(perms);
        } else {
            dispatchPendingAction();
        }
    }

    private void requestPermissions(String... perms) {
        // Request code 0 is the only one that onRequestPermissionsResult treats as a possible
        // grant.
        ActivityCompat.requestPermissions(this, perms, 0);
    }

    private void dispatchPendingAction() {
        // pendingAction must be set before this runs; each entry point assigns it just before
        // asking for permissions.
        if (pendingAction.equals(ACTION_IMAGE)) openGallery();
        else if (pendingAction.equals(ACTION_CAMERA)) openCamera();
        else if (pendingAction.equals(ACTION_CREATE)) submitCreateRoom();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && allGranted(grantResults)) {
            permissionRequested = true;
            dispatchPendingAction();
        } else {
            permissionRequested = false;
            showPermissionHelpDialog();
        }
    }

    /**
     * An empty result array has nothing denied, so it counts as all granted.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        for (int res : grantResults) {
            if (res == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

    /**
     * The message matches the pending step, and the dialog can only be closed with one of its two
     * buttons.
     */
    private void showPermissionHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        if (pendingAction.equals(ACTION_IMAGE)) builder.setMessage(R.string.string_help_text3);
        else if (pendingAction.equals(ACTION_CAMERA)) builder.setMessage(R.string.string_help_text4);
        else if (pendingAction.equals(ACTION_CREATE)) builder.setMessage(R.string.string_help_text5);

        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        // Opens this package's system details page, where the user can grant the permissions by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
}
