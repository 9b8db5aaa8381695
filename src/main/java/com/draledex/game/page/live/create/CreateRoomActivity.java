/*
 * Collects the settings for a new live room (phone or PC source, orientation, clarity, normal or
 * PK mode, open, password or ticket access, title, game and cover) and asks the presenter to
 * create it. Click handlers only change fields and toggle icons. The create button validates the
 * input, sets pendingAction to "create" and passes through checkPermissions; submitCreate then
 * sends the request, and onRoomCreated opens the matching player screen. The cover goes from the
 * pick dialog through gallery or camera, a 16:9 crop and an upload driven by imageHandler, and the
 * resulting URL is saved in preferences under "live_img". The shared field pendingAction tells the
 * permission callbacks which step to resume.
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
import com.draledex.game.beans.GameModel;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.TicketModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.mannger.login.LoginChecker;
import com.draledex.game.page.live.play.PlayHLiveActivity;
import com.draledex.game.page.live.play.PlayVLiveActivity;
import com.draledex.game.page.live.play.PlayVsHLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayHPcLiveActivity;
import com.draledex.game.page.live.play.pcplay.PlayVPcLiveActivity;
import com.draledex.game.user.GameDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.TimeUtils;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.StringListPopupWindow;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PasswordPopup;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：创建房间
 */
public class CreateRoomActivity extends BaseMVPActivity implements CreateRoomView {

    /**
     * click_create uses this to test whether the user is logged in and, if not, to start the login
     * flow instead of creating the room.
     */
    private LoginChecker overlayChecker = new LoginChecker(); // 登录检查
    /**
     * Created lazily on the first checkPermissions call.
     */
    private PermissionChecker permissionHelper; // 权限助手

    // 以下为界面相关
    @BindView(R.id.iv_title_back)
    RelativeLayout iv_title_back;
    @BindView(R.id.sj_radio)
    ImageView sj_radio; //手机直播 点击
    @BindView(R.id.pc_radio)
    ImageView pc_radio; //电脑直播 点击
    @BindView(R.id.v_radio)
    ImageView v_radio; //竖屏直播 点击

    @BindView(R.id.v_layout)
    LinearLayout v_layout;
    @BindView(R.id.h_radio)
    ImageView h_radio; //横排直播 点击

    @BindView(R.id.h_layout)
    LinearLayout h_layout;
    @BindView(R.id.b_radio)
    ImageView b_radio; //清晰度 标 点击

    @BindView(R.id.b_layout)
    LinearLayout b_layout;
    @BindView(R.id.g_radio)
    ImageView g_radio; //清晰度 高 点击

    @BindView(R.id.g_layout)
    LinearLayout g_layout;
    @BindView(R.id.normal_radio)
    ImageView normal_radio; //普通直播 点击
    @BindView(R.id.vs_radio)
    ImageView vs_radio; //PK直播 点击
    @BindView(R.id.iv_play_cover_h)
    SimpleDraweeView iv_play_cover_h; //封面

    //标题
    @BindView(R.id.et_play_nick)
    EditText et_play_nick;
    //选择游戏
    @BindView(R.id.singnupactivity)
    LinearLayout singnupactivity; //选择游戏 LinearLayout
    @BindView(R.id.text_singnupactivity)
    TextView text_singnupactivity; //选择游戏 文字
    //创建
    @BindView(R.id.btn_play_submit)
    Button btn_play_submit; //创建直播按钮

    @BindView(R.id.login_wb)
    ImageView login_wb; //微博分享
    @BindView(R.id.login_wx)
    ImageView login_wx; //微信分享
    @BindView(R.id.login_fr)
    ImageView login_fr; //朋友圈分享

    @BindView(R.id.iv_pawsshome)
    ImageView iv_pawsshome; //进房密码

    @BindView(R.id.iv_gotoque)
    ImageView iv_gotoque; //进房票
    /**
     * Default shared preferences; the key "live_img" keeps the last uploaded cover URL, and
     * initData restores it so the cover check can pass without a new upload.
     */
    SharedPreferences prefs;
    /**
     * -1 means the password option is off and 0 means it is on; click_psw toggles it and click_que
     * resets it, so password and ticket are never on together.
     */
    private int passwordState = -1; // 密码弹框状态
    /**
     * -1 off, 0 on; the ticket counterpart of passwordState, reset whenever the password option is
     * used.
     */
    private int ticketState = -1; // 票状态
    /**
     * Position into games and gameNames at once, because buildGameNames fills gameNames in the
     * same order as games; it stays 0 until a dropdown item is picked.
     */
    private int gameIndex; // 选中游戏的索引
    private ArrayList<String> gameNames = new ArrayList<>(); // 游戏名列表
    private ArrayList<GameModel> games; // 可选游戏
    private ArrayList<TicketModel> tickets; // 可选门票
    private StringListPopupWindow gameDropdown; // 游戏选择列表
    /**
     * "biao" or "gao", set by the two clarity toggles and passed unchanged to the player screen
     * after creation.
     */
    private String clarity = "biao"; // 直播清晰度
    /**
     * "APP" or "PC"; sent as device_type and, outside PK mode, decides whether the phone or PC
     * player screen opens.
     */
    private String deviceType = "APP"; //直播类型
    /**
     * "0", "1" or "2"; submitCreate adds a password entry for "1" and a ticket_id entry for "2",
     * and "0" adds neither.
     */
    private String roomType = "0"; //房间类型
    private String password = ""; //房间密码
    private boolean vertical = true; //直播展示
    private String coverUrl = ""; // 上传的封面URL
    /**
     * Crop output file in the external cache dir; the crop screen writes here for both the camera
     * and the gallery source.
     */
    private String chosenImagePath; // 裁剪图片的输出路径
    /**
     * Local path of the cropped cover; cleared when the cover is tapped, set from the crop result
     * and read by both upload call sites.
     */
    private String coverPath; // 封面本地路径
    /**
     * File URI for the camera output, set in takePhoto and read back when request 100 returns.
     */
    private Uri imageUri;
    private FileUploader uploader;
    private int maxPlayers = 3,
            defaultPlayers = 2;
    /**
     * PK mode; adds the "falg" entry to the request, forces horizontal when chosen and routes
     * success to the PK player.
     */
    private boolean vsMode = false; // 是否为玩家PK模式
    private PasswordPopup passwordPopup;


    /**
     * Delegates to getCreatePresenter so the base class and this screen share one presenter
     * instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getCreatePresenter();
    }

    /**
     * Permission sets per pending action: storage for the gallery, camera for a photo, and camera
     * plus audio before creating the live room.
     */
    final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    final String[] cameraPermissions = {Manifest.permission.CAMERA};
    final String[] livePermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Set true when the helper is first built and after a grant, false after a denial. While
     * false, the next checkPermissions call only sets it back to true without checking or
     * resuming, so the check after that runs normally.
     */
    private boolean permissionRequested; // 权限是否查询过
    /**
     * "img", "camera" or "create"; set just before checkPermissions and read by
     * continuePendingAction and showPermissionHelp, which call equals on it, so it must be set
     * before either runs.
     */
    private String pendingAction;

    /**
     * Passes the ticket list as the serializable extra "ticketList"; initData reads it back and
     * shows the ticket option only when the list is non-empty.
     */
    public static void start(Context context, ArrayList<TicketModel> ticketList) {
        Intent intent = new Intent(context, CreateRoomActivity.class);
        intent.putExtra("ticketList", ticketList);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_room;
    }

    /**
     * Games must be loaded before buildGameNames runs, and the tickets must be read before the
     * ticket button's visibility is decided below.
     */
    @Override
    protected void initData() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        uploader = FileUploader.getInstance(this);
        games = GameDao.getInstance(this).queryGames(true);
        // Null when the caller gave no "ticketList" extra; the visibility check below handles that
        // case.
        tickets = (ArrayList<TicketModel>) getIntent().getSerializableExtra("ticketList");

        // 裁剪图片的输出文件
        chosenImagePath = new File(getExternalCacheDir(), "chosen.jpg").getPath();

        buildGameNames();
        setFullScreen();
        passwordPopup = new PasswordPopup(this);
        gameDropdown = new StringListPopupWindow(this);
        // Hidden when there are no tickets, because a ticket room makes submitCreate read
        // tickets.get(0).
        if (tickets != null && tickets.size() > 0) {
            iv_gotoque.setVisibility(View.VISIBLE);
        } else {
            iv_gotoque.setVisibility(View.GONE);
        }
        // The PK section appears only when AppConfig.pkOptionsOpen is true.
        showVsLayout(AppConfig.pkOptionsOpen);
        // An empty string means no saved cover, so the preview is left untouched and the create
        // check will ask for one.
        coverUrl = prefs.getString("live_img", "");
        if (!TextUtils.isEmpty(coverUrl)) {
            AppUtils.setImageFromUri(iv_play_cover_h, coverUrl);
        }
    }

    /**
     * Only grows select_bg to 203 dp and shows vs_par_layout; passing false leaves the layout as
     * it is rather than hiding anything.
     */
    public void showVsLayout(boolean is) {
        if (is) {
            findViewById(R.id.select_bg).getLayoutParams().height = AppUiUtils.dpToPixels(this, 203f);
            findViewById(R.id.vs_par_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends rather than replaces, so it relies on running once after games is loaded.
     */
    private void buildGameNames() {
        for (GameModel game : games) {
            gameNames.add(game.name);
        }
    }

    @OnClick(R.id.iv_title_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Each toggle pair works the same way: set the field, give the chosen option the red icon and
     * the other one the white icon.
     */
    @OnClick(R.id.sj_layout)
    void clickSJL(View v) {
        deviceType = "APP";
        sj_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        pc_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.pc_layout)
    void clickPCL(View v) {
        deviceType = "PC";
        pc_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        sj_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.v_layout)
    void clickVL(View v) {
        vertical = true;
        v_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        h_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.h_layout)
    void clickHL(View v) {
        vertical = false;
        h_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        v_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.b_layout)
    void clickBL(View v) {
        clarity = "biao";
        b_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        g_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.g_layout)
    void clickGL(View v) {
        clarity = "gao";
        g_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        b_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    @OnClick(R.id.normal_layout)
    void clicknormal(View v) {
        vsMode = false;
        normal_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        vs_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    /**
     * PK also forces horizontal and updates the orientation icons to match; tapping portrait
     * afterwards still sets vertical back to true, and onRoomCreated then opens the PK player
     * whatever vertical holds.
     */
    @OnClick(R.id.vs_layout)
    void clickvs(View v) {
        vsMode = true;
        vertical = false;
        h_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        v_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
        vs_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        normal_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }

    /**
     * Rebuilds the items on every open; the x offset is minus half the anchor width (a 300 px
     * anchor gives -150) and the y offset is 40 px.
     */
    @OnClick(R.id.singnupactivity)
    void click_ll_game(View v) {
        this.gameDropdown.setItems(gameNames);
        this.gameDropdown.setWidth(AppUtils.dpToPx(this, 200.0F));
        int offset = -(v.getWidth() / 2);
        this.gameDropdown.showAsDropDown(v, offset, 40);
        this.gameDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new label text is what the create and share checks compare against the
                // placeholder "选择游戏", so picking any game clears that check.
                gameDropdown.setSelectedIndex(position);
                gameIndex = position;
                text_singnupactivity.setText(gameNames.get(position));
                gameDropdown.dismiss();
            }
        });
    }


    /**
     * Clears the previous cropped path so an upload can only use the file from this new pick.
     */
    @OnClick(R.id.iv_play_cover_h)
    void click_cover_h(View v) {
        coverPath = "";
        showPickDialog();

    }

    /**
     * Each share button passes its own target string to checkFieldsThen, which runs the same field
     * checks.
     */
    @OnClick(R.id.login_wb)
    void click_wb(View v) {
        checkFieldsThen("SinaWeibo");
    }

    @OnClick(R.id.login_wx)
    void click_wx(View v) {
        checkFieldsThen("Wechat");
    }

    @OnClick(R.id.login_fr)
    void click_fr(View v) {
        checkFieldsThen("WechatMoments");
    }

    @OnClick(R.id.login_qq)
    void click_qq(View v) {
        checkFieldsThen("QQ");
    }

    @OnClick(R.id.login_zone)
    void click_zone(View v) {
        checkFieldsThen("QZone");
    }

    /**
     * When off, this turns the password option on, sets roomType "1", switches the ticket option
     * off and opens the popup. Confirming accepts only a non-empty password. submitCreate sends a
     * password only when it is non-empty, so closing the popup without confirming leaves no
     * password entry in the request.
     */
    @OnClick(R.id.ll_pawsshome)
    void click_psw(View v) {
        if (passwordState == -1) {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_sred));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            roomType = "1";
            ticketState = -1;
            passwordState = 0;
            passwordPopup.setWidth(AppUiUtils.dpToPixels(this, 200f));
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup height follows its content.
            passwordPopup.setHeight(-2);
            passwordPopup.showAsDropDown(v);
            passwordPopup.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(passwordPopup.getPassword())) {
                        showToast("您还没有设置密码哦");
                    } else {
                        password = passwordPopup.getPassword();
                        passwordPopup.dismiss();
                    }
                }
            });
        } else {
            // Turning the option off clears the stored password and returns the room to type "0".
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            password = "";
            roomType = "0";
            ticketState = -1;
            passwordState = -1;
        }
    }

    /**
     * Ticket toggle, mutually exclusive with the password: turning it on clears any password and
     * sets type "2", and turning it off returns to type "0".
     */
    @OnClick(R.id.ll_gotoque)
    void click_que(View v) {
        if (ticketState == -1) {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qred));
            password = "";
            roomType = "2";
            passwordState = -1;
            ticketState = 0;
        } else {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            password = "";
            roomType = "0";
            passwordState = -1;
            ticketState = -1;
        }
    }

    /**
     * Checks run in order and stop at the first failure: login, overlay permission on API 23+
     * (request 2002), title, cover URL, chosen game and API 21+. Only then are the camera and
     * audio permissions checked, and submitCreate runs once they are granted.
     */
    @OnClick(R.id.btn_play_submit)
    void click_create(View v) {
        LogUtil.debug("yzs_time", "-----》点击了创建房间:" + TimeUtils.getCurrentTime());
        if (!overlayChecker.isLoggedIn(this)) {
            overlayChecker.login(this);
        } else if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 2002);
        } else if (TextUtils.isEmpty(et_play_nick.getText().toString().trim())) {
            showToast("请输入标题");
        } else if (TextUtils.isEmpty(coverUrl)) {
            showToast("请设置封面");
        } else if (text_singnupactivity.getText().toString().equals("选择游戏")) {
            showToast("请选择游戏");
        } else if (Build.VERSION.SDK_INT < 21) {
            showToast("手机系统版需要5.0");
        } else {
            // Set before checkPermissions because the action resumes either right away or later
            // from onRequestPermissionsResult.
            pendingAction = "create";
            checkPermissions(livePermissions);
        }
    }

    /**
     * Fills eight parallel key/value slots. Slot 5 stays null for an open room and slot 7 stays
     * null outside PK mode; buildJsonBodyFromArrays decides how null slots are treated. Example: a
     * vertical, open, phone, normal room gives image_x, title, game_id, show_type SCREEN,
     * screen_type Y and device_type APP.
     */
    private void submitCreate() {
        String[] key = new String[8];
        String[] valuse = new String[8];

        key[0] = "image_x";
        valuse[0] = coverUrl;
        key[1] = "title";
        valuse[1] = et_play_nick.getText().toString();
        key[2] = "game_id";
        // gameIndex is valid here only because click_create requires a game to have been picked
        // from the dropdown.
        valuse[2] = games.get(gameIndex).id;
        key[3] = "show_type";
        valuse[3] = "SCREEN";
        if (!vertical) {
            key[4] = "screen_type";
            valuse[4] = "X";
        } else {
            key[4] = "screen_type";
            valuse[4] = "Y";
        }

        // The password goes out only when it is non-empty and the password option is active.
        if (!TextUtils.isEmpty(password) && roomType.equals("1")) {
            key[5] = "password";
            valuse[5] = password;
        } else if (roomType.equals("2")) {
            key[5] = "ticket_id";
            // A ticket room always uses the first ticket from the list passed to start.
            valuse[5] = tickets.get(0).id;
        }

        key[6] = "device_type";
        valuse[6] = deviceType;

        // Key used as it stands; PK mode sends it with the value TO_PEOPLE.
        if (vsMode) {
            key[7] = "falg";
            valuse[7] = "TO_PEOPLE";
        }

        // The loading indicator stays until onRoomCreated or showError hides it.
        showLoading("");
        getCreatePresenter().request(AppUtils.buildJsonBodyFromArrays(key,valuse), CreateRoomPresenter.roomCreateAction);
    }

    //-----------------------图片上传-------------------
    /**
     * 获取图片
     */
    private void showPickDialog() {
        // The negative button chooses the gallery and the positive one the camera; each records
        // its pendingAction and then goes through checkPermissions, which opens the source once
        // access is granted.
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
                pendingAction = "img";
                checkPermissions(storagePermissions);
            }
        });
        dialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pendingAction = "camera";
                checkPermissions(cameraPermissions);
            }
        });
        dialog.show();
    }

    /**
     * Runs only when some app can handle the capture intent. If the temp file cannot be created,
     * imageUri keeps its earlier value (null the first time), and the result handler then reports
     * failure. The result arrives as request 100.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtils.createTempMediaFile(FileUtils.MediaType.IMG);
            if (photoFile != null) {
                imageUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * The result arrives as request 200 with the chosen content URI in the returned intent.
     */
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");//选择图片
        startActivityForResult(intent, 200);
    }

    /**
     * A message with what == 100 carries the uploaded URL from onSucceed: show it, save it and
     * hide the loader. Any other what, such as the delayed 0 sent after cropping, starts the
     * upload to "/roompicture/<user_id>_<millis>.jpg"; user 42 at 123456 ms gives
     * "/roompicture/42_123456.jpg".
     */
    private Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                coverUrl = msg.obj.toString();
                AppUtils.setImageFromUri(iv_play_cover_h, coverUrl);

                // A non-empty URL is saved so the next visit restores it in initData.
                if (!TextUtils.isEmpty(coverUrl)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("live_img", coverUrl);
                    // commit writes synchronously and returns only after the value is stored.
                    editor.commit();
                }
                hideLoading();
            } else {
                // The timestamp keeps names unique per user; onUploadSignReady builds the same
                // kind of path when it retries.
                String path = "/roompicture/" + getCreatePresenter().getUserInfo(CreateRoomActivity.this).user_id + "_" + System.currentTimeMillis() + ".jpg";
                uploader.upload(path, coverPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
                return false;
            }
            return true;
        }
    });


    /**
     * onSucceed routes the URL through imageHandler, so the view and preference updates run on the
     * thread that owns the handler. onAuthEmpty asks the presenter for an upload signature, and
     * the presenter's onUploadSignReady then repeats the upload.
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String image_url) {
            System.out.println("==image_url-->" + image_url);
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = image_url;
            imageHandler.sendMessage(msg);
        }

        @Override
        public void onFailed(String cause) {
            // Failure ends the loading state here because no message reaches the handler.
            hideLoading();
            showToast(cause);
        }


        @Override
        public void onProgress(long bytes, long total) {

        }

        @Override
        public void onAuthEmpty() {
            // The empty JSON body goes out under uploadSignAction; the upload resumes only when
            // onUploadSignReady is called.
            getCreatePresenter().request(AppUtils.buildEmptyJsonBody(), CreateRoomPresenter.uploadSignAction);
        }
    };
    //----------------------结束，图片上传----------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2002 only reports the overlay setting, and the user must tap create again. A
        // result code of -101 from any other request is treated as a save failure. Camera (100)
        // and gallery (200) results both go to a 16:9 crop into chosenImagePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 2002) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                showToast("权限已开启");
            } else {
                showToast("权限已被拒绝");
            }
        } else if (resultCode == -101) {
            // The loader is hidden here because a cover upload may have shown it.
            hideLoading();
            showToast("图片保存失败");
        } else if (requestCode == 100) {
            // Uses the file path from the URI set in takePhoto as the crop source.
            if (resultCode == RESULT_OK && imageUri != null) {
                ClipImageActivity.builder()
                        .setAspectX(16)
                        .setAspectY(9)
                        .setSourcePath(imageUri.getPath())
                        .setOutputPath(chosenImagePath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == 200) {
            // The content URI is turned into a file path for the crop screen; a failed pick or a
            // cancel shows the failure toast.
            if (resultCode == RESULT_OK && data != null) {
                LogUtil.debug("yzs", "-------------------------->" + FileUtils.getPathFromUri(this, data.getData()));
                ClipImageActivity.builder()
                        .setAspectX(16)
                        .setAspectY(9)
                        .setSourcePath(FileUtils.getPathFromUri(this, data.getData()))
                        .setOutputPath(chosenImagePath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            // A crop cancel does nothing. On success, the 300 ms delayed message 0 makes
            // imageHandler start the upload of coverPath while the loader shows.
            if (resultCode == RESULT_OK && data != null) {
                coverPath = ClipImageActivity.ClipResult.fromIntent(data).getOutputPath();
                if (coverPath != null) {
                    showLoading("");
                    imageHandler.sendEmptyMessageDelayed(0, 300);
                } else {
                    showToast("获取图片失败");
                }
            }
        } else if (requestCode == 11 && isFloatWindowAllowed(this)) {
        }
    }

    /**
     * On API 19+ it asks checkAppOp for op 24; below that it tests whether bit 134217728 (bit 27)
     * is set in the app's applicationInfo.flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowAllowed(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? checkAppOp(context, 24) : (context.getApplicationInfo().flags & 134217728) == 134217728;
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) through reflection with the calling uid and
     * the package name. It returns true only for MODE_ALLOWED and false for any other mode, a
     * reflection exception or an API below 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> spClazz = Class.forName(appOpsMgr.getClass().getName());
                Method method = spClazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(appOpsMgr, op, Binder.getCallingUid(), context.getPackageName());
                Log.e("399", " property: " + property);
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }

    /**
     * Runs the same field checks as create but in a different order (title, game, cover) and skips
     * the login, overlay and permission steps before calling getUserInfo().
     */
    private void checkFieldsThen(String sdk) {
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

    /**
     * The first call builds the helper and arms the flag, so it checks straight away. When nothing
     * is missing, the pending action resumes at once; otherwise the system dialog is shown and
     * onRequestPermissionsResult resumes it.
     */
    private void checkPermissions(String[] perms) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionRequested = true;
        }

        if (permissionRequested) {
            if (permissionHelper.lacksPermissions(perms)) {
                askPermissions(perms);
            } else {
                continuePendingAction();
            }
        } else {
            permissionRequested = true;
        }
    }

    /**
     * Request code 0 is the only code onRequestPermissionsResult accepts as a grant.
     */
    private void askPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    /**
     * Dispatches on the value set before the permission check; any other value does nothing.
     */
    private void continuePendingAction() {
        if (pendingAction.equals("img")) {
            pickFromGallery();
        } else if (pendingAction.equals("camera")) {
            takePhoto();
        } else if (pendingAction.equals("create")) {
            submitCreate();
        }
    }

    /**
     * Any other request code or any denial clears the flag and shows the help dialog rather than
     * resuming.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == 0 && allGranted(grantResults)) {
            permissionRequested = true;
            continuePendingAction();
        } else {
            permissionRequested = false;
            showPermissionHelp();
        }
    }

    /**
     * An empty grantResults array counts as all granted.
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
     * The message matches the pending action. Quit only closes the dialog, Settings opens the app
     * details page, and because the dialog cannot be cancelled the user must pick one of the two.
     */
    private void showPermissionHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);


        if (pendingAction.equals("img")) {
            builder.setMessage(R.string.string_help_text3);
        } else if (pendingAction.equals("camera")) {
            builder.setMessage(R.string.string_help_text4);
        } else if (pendingAction.equals("create")) {
            builder.setMessage(R.string.string_help_text5);
        }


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

    /**
     * The "package:" URI opens the settings page for this app.
     */
    private void openAppSettings() {
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(appSettings);
    }

    /**
     * Hides the loader that submitCreate or an upload showed before showing the message.
     */
    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }

    /**
     * Lazily creates the base class's presenter field and casts it, so every call shares one
     * CreateRoomPresenter.
     */
    protected CreateRoomPresenter getCreatePresenter() {
        if (presenter == null) {
            presenter = new CreateRoomPresenter(this);
        }
        return (CreateRoomPresenter) presenter;
    }

    /**
     * setData, appendData and setNoMore come from the view interface and do nothing on this
     * screen.
     */
    @Override
    public void setData(List list) {
    }

    @Override
    public void appendData(List list) {
    }

    @Override
    public void setNoMore() {
    }

    /**
     * Retries the upload with a fresh timestamp in the same "/roompicture/<user_id>_<millis>.jpg"
     * scheme once the signature has arrived.
     */
    @Override
    public void onUploadSignReady() {
        String path = "/roompicture/" + getCreatePresenter().getUserInfo(this).user_id + "_" + System.currentTimeMillis() + ".jpg";
        uploader.upload(path, coverPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }

    /**
     * Routes by mode: PK always opens PlayVsHLiveActivity; otherwise APP with horizontal opens
     * PlayHLiveActivity, APP with vertical PlayVLiveActivity, PC with horizontal
     * PlayHPcLiveActivity and PC with vertical PlayVPcLiveActivity. Each path passes the clarity
     * and then finishes this screen.
     */
    @Override
    public void onRoomCreated(LiveModelP liveItem) {
        hideLoading();
        showToast("创建成功");
        if (vsMode) {
            PlayVsHLiveActivity.start(CreateRoomActivity.this, liveItem, clarity);
            finish();
        } else {
            if (deviceType.equals("APP")) {
                if (!vertical) {
                    PlayHLiveActivity.start(CreateRoomActivity.this, liveItem, clarity);
                } else {
                    LogUtil.debug("yzs_time", "-----》创建成功回调:" + TimeUtils.getCurrentTime());
                    PlayVLiveActivity.start(CreateRoomActivity.this, liveItem, clarity);
                }
            } else {
                if (!vertical) {
                    PlayHPcLiveActivity.start(CreateRoomActivity.this, liveItem, clarity);
                } else {
                    LogUtil.debug("yzs_time", "-----》创建成功回调:" + TimeUtils.getCurrentTime());
                    PlayVPcLiveActivity.start(CreateRoomActivity.this, liveItem, clarity);
                }
            }
            finish();
        }

    }

    @Override
    public void onLoadFailed() {
    }
}
