/*
 * Screen for creating a live room. The user picks a 3:2 cover from the camera or gallery, enters a
 * title, chooses a game and an orientation, and picks an access mode (open, password or ticket)
 * before submitting. After cropping, the cover is uploaded 300 ms later through uiHandler, and the
 * returned URL is kept in coverImageUrl, which both submitting and sharing require. Submitting
 * packs the form into parallel key/value arrays and sends them through CreateRoomPresenter, which
 * answers through onRoomCreated or showError. passwordToggleState, ticketToggleState and roomMode
 * together record which access mode is on.
 */
package com.draledex.game.page.live.create;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.draledex.game.user.GameDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.StringListPopupWindow;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PasswordPopup;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CreateRoomActivity_old extends BaseMVPActivity implements CreateRoomView {
    @BindView(R.id.iv_play_cover_h)
    SimpleDraweeView iv_play_cover_h;
    @BindView(R.id.et_play_nick)
    EditText et_play_nick;
    @BindView(R.id.h_layout)
    LinearLayout hLayout;
    @BindView(R.id.h_radio)
    ImageView hCheck;
    @BindView(R.id.v_layout)
    LinearLayout vLayout;
    @BindView(R.id.v_radio)
    ImageView vCheck;
    @BindView(R.id.b_layout)
    LinearLayout bLayout;
    @BindView(R.id.b_radio)
    ImageView b_radio;
    @BindView(R.id.g_layout)
    LinearLayout gLayout;
    @BindView(R.id.g_radio)
    ImageView g_radio;
    @BindView(R.id.iv_pawsshome)
    ImageView iv_pawsshome;
    @BindView(R.id.iv_gotoque)
    ImageView iv_gotoque;
    @BindView(R.id.ll_games)
    LinearLayout ll_games;//游戏
    @BindView(R.id.tv_game)
    TextView tv_game;
    @BindView(R.id.btn_play_submit)
    Button btn_play_submit;//创建房间
    /**
     * Obtained in initData and used for the cover upload started both from uiHandler and from
     * onUploadSignReady.
     */
    private FileUploader uploadManager;
    private LoginChecker loginChecker = new LoginChecker();
    private PasswordPopup passwordPopup;//输密密码
    private StringListPopupWindow gamePopup;//选择游戏
    /**
     * -1 means password mode is off and 0 means it is on; click_psw and click_que reset each
     * other's flag, so at most one mode is on at a time.
     */
    private int passwordToggleState = -1;
    private int ticketToggleState = -1;
    /**
     * Loaded once in initData; gameNames is built from it in the same order, so popup index i
     * selects games.get(i).
     */
    private ArrayList<GameModel> games;
    /**
     * Local path of the cropped cover; it is cleared when a new pick starts and set from the crop
     * result before upload.
     */
    private String coverImagePath ;
    /**
     * Index shared by games and gameNames, set by the game popup; click_create reads
     * games.get(selectedGameIndex) for game_id.
     */
    private int selectedGameIndex;
    private ArrayList<String> gameNames = new ArrayList<>();
    /**
     * Only ever assigned "biao" in this class; it is passed to the player screen in onRoomCreated.
     */
    private String roomType="biao";//标准场模式
    /**
     * "0" is open, "1" is password and "2" is ticket; click_create picks the sixth request field
     * from it.
     */
    private String roomMode="0";//房间模式
    private String roomPassword="";//房间密码
    /**
     * Null when the intent has no such extra; initData hides the ticket icon in that case, and
     * click_create uses element 0 in ticket mode.
     */
    private ArrayList<TicketModel> ticketList;//房券模式传值
    private boolean isVerticalScreen = true;//是否竖屏
    /**
     * Remote URL returned by the upload; it stays empty until an upload succeeds, and click_create
     * and shareRoom both stop while it is empty.
     */
    private String coverImageUrl = "";
    private int maxModeCount = 3;
    private int defaultModeCount = 2;
    @BindView(R.id.iv_title_back)
    RelativeLayout iv_title_back;
    /**
     * Hands the base class the same lazily created instance that getPresenter returns.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    protected void initData() {
        uploadManager = FileUploader.getInstance(this);
        games = GameDao.getInstance(this).queryGames(true);
        // The serializable extra is cast to a ticket list; a missing extra gives null, which the
        // visibility check below handles.
        ticketList = (ArrayList<TicketModel>) getIntent().getSerializableExtra("ticketList");
        // Crop output always goes to this one cache file, so each new crop overwrites the previous
        // one.
        chosenImagePath =new File(getExternalCacheDir(), "chosen.jpg").getPath();
        // Must run after games is queried, since it iterates games.
        loadGameNames();
        setFullScreen();
        passwordPopup =new PasswordPopup(this);
        gamePopup = new StringListPopupWindow(this);
        // The ticket-mode icon is shown only when at least one ticket was passed in.
        if (ticketList!=null&&ticketList.size()>0){
            iv_gotoque.setVisibility(View.VISIBLE);
        }else {
            iv_gotoque.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
    }
    /**
     * Appends without clearing gameNames, so it must be called only once; names keep the order of
     * games so that popup indexes line up.
     */
    private void loadGameNames(){
        for (GameModel game:games){
            gameNames.add(game.name);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_room_old;
    }

    @OnClick(R.id.iv_title_back)
    void clickback(View v){
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 竖屏操作
     * @param v
     */
    @OnClick(R.id.v_layout)
    void clickVL(View v){
        // Orientation is a two-way radio: ic_red marks the chosen row and ic_wite the other;
        // portrait sends screen_type Y and opens PlayVLiveActivity.
        isVerticalScreen =true;
        vCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        hCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }
    /**
     * 横屏操作
     * @param v
     */
    @OnClick(R.id.h_layout)
    void clickHL(View v){
        // Landscape makes click_create send screen_type X and makes onRoomCreated open
        // PlayHLiveActivity.
        isVerticalScreen =false;
        hCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        vCheck.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }
    /**
     * 标准专
     * @param v
     */
    @OnClick(R.id.b_layout)
    void clickBL(View v){
        roomType="biao";
        b_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_red));
        g_radio.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wite));
    }
    /**
     * 一起过专
     * @param v
     */
    @OnClick(R.id.g_layout)
    void clickGL(View v){
        // Leaves roomType and the radio icons unchanged and only shows a toast.
        showToast("敬请期待");
    }
    @OnClick(R.id.ll_games)
    void click_ll_game(View v){
        // Items and listener are set again each time the popup opens; the listener stores the
        // index so click_create can map it back to games.
        gamePopup.setItems(gameNames);
        gamePopup.setWidth(AppUtils.dpToPx(this,150f));
        gamePopup.showAsDropDown(v);
        gamePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                gamePopup.setSelectedIndex(i);
                selectedGameIndex=i;
                tv_game.setText(gameNames.get(i));
                gamePopup.dismiss();
            }
        });
    }
    /**
     *选择封面
     * @param v
     */
    @OnClick(R.id.iv_play_cover_h)
    void click_cover_h(View v){
        // Clears the earlier local path before picking; coverImageUrl keeps the last uploaded URL
        // until a new upload succeeds.
        coverImagePath="";
        showCoverPickDialog();
    }
    /**
     *微博分享
     * @param v
     */
    @OnClick(R.id.iv_wb)
    void click_wb(View v){
        // Each share button passes a platform name to shareRoom, which validates the form and then
        // calls getUserInfo.
        shareRoom("SinaWeibo");
    }
    /**
     *微信分享
     * @param v
     */
    @OnClick(R.id.iv_wx)
    void click_wx(View v){
        shareRoom("Wechat");
    }
    /**
     * 朋友圈分享
     * @param v
     */
    @OnClick(R.id.iv_fr)
    void click_fr(View v){
        shareRoom("WechatMoments");
    }
    /**
     *密码模式移动
     * @param v
     */
    @OnClick(R.id.rl_t_psw)
    void click_psw(View v){
        // The first click turns password mode on: it sets roomMode to 1 at once, turns ticket mode
        // off and opens the popup. A second click turns the mode off and clears the password.
        if (passwordToggleState==-1){
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_sred));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            // The mode becomes 1 before any password is confirmed; if the popup closes without
            // one, roomPassword stays empty and click_create sends no password field.
            roomMode="1";
            ticketToggleState=-1;
            passwordToggleState=0;
            passwordPopup.setWidth(AppUiUtils.dpToPixels(this,200f));
            passwordPopup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
            passwordPopup.showAsDropDown(v);
            // Confirm stores the password and dismisses only when the popup has text; an empty
            // entry keeps the popup open and shows a toast.
            passwordPopup.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(passwordPopup.getPassword())){
                        showToast("您还没有设置密码哦");
                    }else {
                        roomPassword=passwordPopup.getPassword();
                        passwordPopup.dismiss();
                    }
                }
            });
        }else {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            roomPassword="";
            roomMode="0";
            ticketToggleState=-1;
            passwordToggleState=-1;
        }
    }
    /**
     *券模式移动
     * @param v
     */
    @OnClick(R.id.rl_t_gque)
    void click_que(View v){
        // Ticket mode toggles the same way but has no popup; turning it on clears any password and
        // turns password mode off.
        if (ticketToggleState==-1){
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qred));
            roomPassword="";
            roomMode="2";
            passwordToggleState=-1;
            ticketToggleState=0;
        }else {
            iv_pawsshome.setImageDrawable(getResources().getDrawable(R.mipmap.ic_swite));
            iv_gotoque.setImageDrawable(getResources().getDrawable(R.mipmap.ic_qwite));
            roomPassword="";
            roomMode="0";
            passwordToggleState=-1;
            ticketToggleState=-1;
        }
    }
    /**
     *创建房间移动
     * @param v
     */
    @OnClick(R.id.btn_play_submit)
    void click_create(View v){

        // The checks run in order and stop at the first failure: login, title, uploaded cover URL,
        // game, then Android 5.0 (API 21) or newer.
        if (!loginChecker.isLoggedIn(this)) {
            loginChecker.startLogin(this);
            return;//---------------------登陆检测-------------------------
        }
        if (TextUtils.isEmpty(et_play_nick.getText().toString().trim())) {
            showToast("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(coverImageUrl)) {
            showToast("请设置封面");
            return;
        }
        if (TextUtils.isEmpty(tv_game.getText().toString().trim())){
            showToast("请选择游戏");
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showToast("手机系统版需要5.0");
            return;
        }

            // Six parallel slots, where keys[i] pairs with parms[i]; slots 0 to 4 are always
            // filled, and slot 5 only in password or ticket mode.
            String[] keys = new String[6];
            String[] parms = new String[6];
            keys[0] = "image_x";
            parms[0] = coverImageUrl ;
            keys[1] = "title";
            // The title is sent untrimmed, although the check above tested the trimmed text.
            parms[1] = et_play_nick.getText().toString();
            keys[2] = "game_id";
            parms[2] = games.get(selectedGameIndex).id;
            keys[3] = "show_type";
            parms[3] = "SCREEN";
            // For example, after clickHL isVerticalScreen is false, so parms[4] is "X"; after
            // clickVL it is "Y".
            if (!isVerticalScreen){
                keys[4] = "screen_type";
                parms[4] = "X";
            }else {
            keys[4] = "screen_type";
            parms[4] = "Y";
        }
          // For example, roomMode "1" with password "abc" sends password=abc, and roomMode "2"
          // sends the first ticket's id; roomMode "0", or "1" with an empty password, leaves slot
          // 5 null.
          if (!TextUtils.isEmpty(roomPassword)&&roomMode.equals("1") ){
              keys[5] = "password";
              parms[5] = roomPassword;
          }else if (roomMode.equals("2")){
              keys[5] = "ticket_id";
              parms[5] = ticketList.get(0).id ;

        }
            // The loading indicator stays up until onRoomCreated or showError hides it.
            showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(keys,parms), CreateRoomPresenter.roomCreateAction);
    }

    /**
     * Creates the presenter in the base class's presenter field on first use and casts it, so
     * every caller gets the same instance.
     */
    protected CreateRoomPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateRoomPresenter(this);
        }
        return (CreateRoomPresenter) presenter;
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void setData(List modelList) {

    }

    @Override
    public void appendData(List modelList) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showError(String describe) {
        // Shared failure path for presenter requests: it closes the loading shown by click_create
        // and shows the message.
        hideLoading();
        showToast(describe);
    }


    @Override
    public void onUploadSignReady() {
        // Repeats the cover upload with the same naming as uiHandler; for example, user_id 42 at
        // millis 1234 gives "/roompicture/42_1234.jpg".
        String fileName = "/roompicture/"
                + getPresenter().getUserInfo(this).user_id + "_"
                + System.currentTimeMillis() + ".jpg";
        uploadManager.upload(fileName, coverImagePath, true,
                "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }


    @Override
    public void onRoomCreated(LiveModelP roomModel) {
        hideLoading();
        showToast( "创建成功");
        // The orientation chosen decides between the landscape and portrait player, and this
        // screen then closes.
        if (!isVerticalScreen){
            PlayHLiveActivity.start(this,roomModel,roomType);
        }else {
            PlayVLiveActivity.start(this,roomModel,roomType);
        }
        finish();
    }
    private String chosenImagePath;
    /**
     * The negative button opens the gallery and the positive button opens the camera; each
     * dismisses the dialog before launching.
     */
    private void showCoverPickDialog() {
        CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("请选择获取图片的方式");
        dialog.styleNegativeButton();
        dialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
                openGallery();
            }
        });
        dialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog12, int which) {
                dialog12.dismiss();
                openCamera();
            }
        });
        dialog.show();
    }
    /**
     * Set by openCamera and read when request 100 returns.
     */
    private Uri cameraPhotoUri;
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtils.createTempMediaFile(FileUtils.MediaType.IMG);
            // When no temp file is made, cameraPhotoUri is not updated; if it is null on return,
            // request 100 shows the failure toast.
            if (photoFile != null) {
                cameraPhotoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
            // Request code 100 marks a camera result in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  //打开相册
        intent.setType("image/*"); //选择图片类型
        // Request code 200 marks a gallery result.
        startActivityForResult(intent, 200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before any request code, so a -101 result from any request shows the
        // save-failure toast.
        if (resultCode == -101) {
            hideLoading();
            showToast("图片保存失败");
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK && cameraPhotoUri != null) {
                // The camera photo is cropped to 3:2 into chosenImagePath, and the crop result
                // comes back under ClipRequestCode.REQUEST_CODE.
                ClipImageActivity.builder().setAspectX(3).setAspectY(2)
                        .setSourcePath(cameraPhotoUri.getPath())
                        .setOutputPath(chosenImagePath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                // The gallery pick is turned from its content Uri into a file path and then
                // cropped the same way.
                ClipImageActivity
                        .builder()
                        .setAspectX(3)
                        .setAspectY(2)
                        .setSourcePath(FileUtils.getPathFromUri(this, data.getData()))
                        .setOutputPath(chosenImagePath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            // A cancelled crop or missing data does nothing here, so coverImagePath stays empty
            // from click_cover_h.
            if (resultCode == RESULT_OK && data != null) {
                ClipImageActivity.ClipResult  result = ClipImageActivity.ClipResult.fromIntent(data);
                coverImagePath = result.getOutputPath();
                if (coverImagePath != null) {
                    showLoading("");

                    // The upload starts 300 ms later on uiHandler. Any what other than 100 means
                    // upload.
                    uiHandler.sendEmptyMessageDelayed(0, 300);

                } else {
                    showToast("获取图片失败");
                }
            }
        } else if (requestCode == 11 && isOverlayPermissionGranted(this)) {
        }
    }

    /**
     * The callback has two roles: what 100 carries the uploaded URL back from uploadCallback, and
     * any other what starts the upload. Returning false for the upload also lets
     * Handler.handleMessage run.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                // Stores the URL that click_create and shareRoom require, then shows it in the
                // cover view.
                coverImageUrl = msg.obj.toString();
                AppUtils.setImageFromUri(iv_play_cover_h, coverImageUrl);
                hideLoading();
            } else {
                // The remote name is /roompicture/<user_id>_<millis>.jpg, so repeated uploads by
                // one user get distinct names.
                String fileName = "/roompicture/"
                        + getPresenter().getUserInfo(CreateRoomActivity_old.this).user_id + "_"
                        + System.currentTimeMillis() + ".jpg";
                uploadManager.upload(fileName, coverImagePath, true,
                        "showgame", uploadCallback, AppConfig.roomPictureBucket);
                return false;
            }
            return true;
        }
    });
    /**
     * Listener shared by both upload starts; progress is ignored.
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onSucceed(String response) {
            System.out.println("==image_url-->" + response);
            // Hands the result to uiHandler as what 100, so the cover view and coverImageUrl are
            // updated on the handler's thread.
            Message message = Message.obtain();
            message.what = 100;
            message.obj = response;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onFailed(String message) {
            // coverImageUrl is left as it was, so submitting still needs an earlier successful
            // upload.
            hideLoading();
            showToast( message);
        }

        @Override
        public void onAuthEmpty() {
            // Asks the presenter for an upload signature, sending an empty JSON body.
            getPresenter().request(AppUtils.buildEmptyJsonBody(), CreateRoomPresenter.uploadSignAction);
        }

    };
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOverlayPermissionGranted(Context context) {
        // On API 19 and later the app-op check decides; below that, the result comes from a bit in
        // the application info flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 is the app-op code for drawing over other apps
            return checkAppOp(context, 24);
        } else if ((context.getApplicationInfo().flags & 0x8000000) == 0x8000000) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection with the calling uid and this
     * package. It returns true only for MODE_ALLOWED, and any reflection or invocation failure
     * falls through to false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            try {
                Class.forName(manager.getClass().getName());
                Method met = manager.getClass().getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
                int property = ((Integer) met.invoke(manager, new Object[]{op, Binder.getCallingUid(), context.getPackageName()})).intValue();
                Log.e("399"," property: "+property);
                return (property == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // AppOpsManager does not exist below API 19, so the result is false.
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }
// share to
    private void shareRoom(String id){
        // Same checks as click_create, but in a different order and without the login check; when
        // all pass it only calls getUserInfo.
        if (TextUtils.isEmpty(et_play_nick.getText().toString().trim())) {
            showToast("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(tv_game.getText().toString().trim())){
            showToast("请选择游戏");
            return;
        }
        if (TextUtils.isEmpty(coverImageUrl)) {
            showToast("请设置封面");
            return;
        }
        getUserInfo();
    }
}
