/*
 * Screen where the user types a video title, picks a game and sets a cover image before going on
 * to the video list. The cover goes through these steps: a source dialog, a runtime permission
 * check, the camera or the gallery, a 3:2 crop in ClipImageActivity, then a delayed Handler
 * message that starts the upload through FileUploader. If the uploader has no auth keys, the
 * presenter fetches a signature and onSignReceived runs the same upload again. A successful upload
 * posts message 100, which stores coverUrl and shows the image. Submit passes the data on only
 * when validateInput passes.
 */
package com.draledex.game.page.mycenter.myvideo.uploadvideo;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.GameModel;
import com.draledex.game.beans.TicketModel;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.page.mycenter.myvideo.videolist.VideoListActivity;
import com.draledex.game.user.GameDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.StringListPopupWindow;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PasswordPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadVideoActivity extends BaseMVPActivity implements UploadVideoView {


    /**
     * Local path of the cropped cover. It is cleared on every cover tap and set from the crop
     * result. Both upload call sites read it.
     */
    private  String coverPath;
    /**
     * Remote URL of the uploaded cover. It starts empty, so validateInput blocks submit until an
     * upload has succeeded.
     */
    private String coverUrl="";
    private FileUploader uploadManager;

    private ArrayList<GameModel> games;
    private ArrayList<TicketModel> tickets;
    /**
     * Filled from games in the same order, so one popup position indexes both lists.
     */
    private ArrayList<String> gameNames=new ArrayList<>();
    @BindView(R.id.iv_game)       ImageView iv_game;
    @BindView(R.id.ll_games)      LinearLayout ll_games;
    @BindView(R.id.et_video_name) EditText et_video_name;
    @BindView(R.id.text_singnupactivity)  TextView text_singnupactivity;
    @BindView(R.id.iv_play_cover_h)       SimpleDraweeView iv_play_cover_h;


    /**
     * -1 means no game has been chosen yet; validateInput rejects it.
     */
    private int selectedGameId = -1;
    private StringListPopupWindow gamePopup;

    /**
     * Creates the presenter lazily in the inherited presenter field. createPresenter and the
     * upload code both get it here, so they share one instance.
     */
    protected UploadSignPresenter getUploadSignPresenter() {
        if (presenter == null) {
            presenter = new UploadSignPresenter(this);
        }
        return (UploadSignPresenter)presenter;
    }

    /**
     * The Handler is built while the activity is being constructed, so it runs on that thread's
     * looper. The upload callback posts here so that view updates and hideLoading run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        boolean handled = true;
        // what 100 carries the uploaded URL sent by uploadCallback.onSucceed.
        if (msg.what == 100) {
            coverUrl = msg.obj.toString();
            AppUtils.setImageFromUri(iv_play_cover_h,coverUrl);
            hideLoading();
        } else if (msg.what==7002){
            setResult(1);
        }else if(msg.what==7003){

        }else {
            // any other message starts the upload of the clipped cover
            String key = "/roompicture/" + getUploadSignPresenter().getUserInfo(UploadVideoActivity.this).user_id + "_" + System.currentTimeMillis() + ".jpg";
            // The key has the form /roompicture/<user_id>_<millis>.jpg. For example, user 42 at
            // time 123456 gives /roompicture/42_123456.jpg, so uploads at different times get
            // different names.
            uploadManager.upload(key, coverPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
            handled = false;
        }

        return handled;
        }
    });



    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String url) {
            System.out.println("==image_url-->" + url);
            // The URL is not applied here; it goes to the handler as message 100, which sets
            // coverUrl and the image.
            Message msgS = Message.obtain();
            msgS.what = 100;
            msgS.obj = url;
            handler.sendMessage(msgS);
        }

        @Override
        public void onProgress(long transferred, long total) {
        }

        @Override
        public void onAuthEmpty() {
            // The uploader has no keys yet, so fetch a signature. UploadSignPresenter stores it in
            // FileUploader and calls onSignReceived, which repeats the upload.
            getUploadSignPresenter().request(AppUtils.buildEmptyJsonBody(),UploadSignPresenter.UPLOAD_SIGN_ACTION);
        }

        @Override
        public void onFailed(String msg) {
            // Hides the loading view that onActivityResult showed before the upload began.
            hideLoading();
            showToast(msg);
        }
    };

    public static void start(Context context){
        Intent intent=new Intent(context,UploadVideoActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view){
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void initData() {
        uploadManager=FileUploader.getInstance(this);
        games = GameDao.getInstance(this).queryGames(true);
        tickets= (ArrayList<TicketModel>) getIntent().getSerializableExtra("ticketList");
        // Every crop writes to the same chosen.jpg in the external cache, so a new crop overwrites
        // the last one.
        clipOutputPath = new File(getExternalCacheDir(), "chosen.jpg").getPath();
        // Must run after games is loaded, because the names come from it.
        initGameNames();
        setFullScreen();

        chooseDialog = new PasswordPopup(this);
        gamePopup = new StringListPopupWindow(this);
        et_video_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_video_name.setCursorVisible(true);
            }
        });
    }

    //请选择游戏
    @OnClick(R.id.ll_games)
    void click_ll_game(View view){
        // The items are reset from gameNames every time the popup opens.
        gamePopup.setItems(gameNames);
        gamePopup.setWidth(AppUtils.dpToPx(this, 150.0F));
        gamePopup.showAsDropDown(iv_game);
        gamePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gamePopup.setSelectedIndex(position);
                LogUtil.debug("yzs", "gamename---->" + games.get(position).name);
                // The position picks the same game in games and gameNames. That game's id is kept
                // as an int for submit and validation.
                selectedGameId = Integer.valueOf(games.get(position).id);
                text_singnupactivity.setText(gameNames.get(position));
                gamePopup.dismiss();
            }
        });
    }

    private PasswordPopup chooseDialog;

    @OnClick(R.id.iv_play_cover_h)
    void click_cover_h(View view){
        // Clearing the path makes the next upload use only a freshly cropped file. coverUrl still
        // holds the last uploaded cover.
        coverPath="";
        showImageSourceDialog();
    }


    @OnClick(R.id.btn_play_submit)
    void clickPlayVideo(View view){
        if(validateInput()){
            // Title, cover URL and game id go to VideoListActivity as strings, and this screen
            // then closes.
            VideoListActivity.start(this,""+et_video_name.getText(),coverUrl,""+selectedGameId);
            finish();
        }
    }

    /**
     * Checks the title, then the cover, then the game, and shows a toast for the first one
     * missing. For example, with a title but no uploaded cover it stops at the cover message and
     * never checks the game.
     */
    private boolean validateInput(){
       if(TextUtils.isEmpty(""+et_video_name.getText())){
           showToast("请填写视频标题");
           return false;
       }else if(TextUtils.isEmpty(coverUrl)){
           showToast("请上传视频封面");
           return false;
       }else if(selectedGameId==-1){
           showToast("请选择游戏");
           return false;
       }else{
           return true;
       }

    }


    @Override
    protected void initViews() {

    }

    private void initGameNames() {
        for(GameModel g:games){
            gameNames.add(g.name);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_video;
    }


    /**
     * The negative button picks the album and the positive button takes a photo. Each button
     * records pickSource and then runs the permission check for that source.
     */
    private void showImageSourceDialog() {
        CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
        dialog.applyWidth(dialog);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("请选择获取图片的方式");
        dialog.styleNegativeButton();
        dialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                // Set before the permission check, because openChosenSource and the denied dialog
                // read pickSource after the permission result comes back.
                pickSource = "img";
                requestPermissionsIfNeeded(readStoragePermissions);
            }
        });
        dialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                pickSource = "camera";
                requestPermissionsIfNeeded(cameraPermissions);
            }
        });
        dialog.show();
    }

    private Uri cameraUri;
    /**
     * Does nothing if no app can handle image capture. Otherwise the photo is written to cameraUri
     * and comes back to onActivityResult with request code 100.
     */
    public void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断有没有第三方相机应用
        if (captureIntent.resolveActivity(this.getPackageManager()) != null) {
            // 创建拍照后临时的文件
            File tmpFile = FileUtils.createTempMediaFile(FileUtils.MediaType.IMG);
            if (tmpFile != null) {
                cameraUri = Uri.fromFile(tmpFile);
            }
            // If no temp file could be made, cameraUri keeps its previous value, which is null
            // until a file has been created once.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(captureIntent, 100);
        }
    }

    private String clipOutputPath;
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chosen image comes back to onActivityResult with request code 200.
        startActivityForResult(intent, 200);
    }

    /**
     * The list callbacks from the view interface are no-ops, because this screen shows no list.
     */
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

    /**
     * Camera (100) and gallery (200) results both start a 3:2 crop that writes to clipOutputPath.
     * The crop result sets coverPath, shows loading and posts message 0 after 300 ms, which
     * reaches the handler's upload branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // The camera saved to a file URI, so its path is the crop source.
            if (resultCode == RESULT_OK && cameraUri != null) {
                ClipImageActivity.builder()
                        .setAspectX(3).setAspectY(2)
                        .setSourcePath(cameraUri.getPath())
                        .setOutputPath(clipOutputPath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                ClipImageActivity.builder()
                        .setAspectX(3).setAspectY(2)
                        .setSourcePath(FileUtils.getPathFromUri(this, data.getData()))
                        .setOutputPath(clipOutputPath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            } else {
                showToast("获取图片失败");
            }
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            // A cancelled crop shows no toast, because this branch has no else.
            if (resultCode == RESULT_OK && data != null) {
                final ClipImageActivity.ClipResult clipResult = ClipImageActivity.ClipResult.fromIntent(data);
                coverPath = clipResult.getOutputPath();
                if (coverPath != null) {
                    showLoading("");
                    handler.sendEmptyMessageDelayed(0, 300);
                } else {
                    showToast("获取图片失败");
                }
            }
        }

    }


    final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    final String[] cameraPermissions = {Manifest.permission.CAMERA};
    private PermissionChecker permissionHelper;
    /**
     * When false, the next source tap only sets this flag back to true and opens nothing; the tap
     * after that checks permissions again.
     */
    private boolean permissionRequested;
    private String pickSource;


    @Override
    public void onSignReceived() {
        // Uses the same key scheme as the handler branch. coverPath still holds the cropped file,
        // because it was set before the first upload attempt.
        String key = "/roompicture/" + getUploadSignPresenter().getUserInfo(this).user_id + "_" + System.currentTimeMillis() + ".jpg";
        uploadManager.upload(key, coverPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }

    /**
     * On the first call the checker is created and the flag set, so the permissions are checked at
     * once. If they are held, the chosen source opens straight away; if not, the system asks the
     * user.
     */
    private void requestPermissionsIfNeeded(String[] permissions) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionRequested = true;
        }
        if (permissionRequested) {
            if (permissionHelper.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                openChosenSource();
            }
        } else {
            permissionRequested = true;
        }
    }

    private void requestPermissions(String... permissions) {
        // Request code 0 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void openChosenSource(){
        if(pickSource.equals("img")){
            openGallery();
        }else if(pickSource.equals("camera")){
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && allPermissionsGranted(grantResults)) {
            permissionRequested = true;
            openChosenSource();
        } else {
            // A denial clears the flag and explains, through the dialog, how to grant the
            // permission in settings.
            permissionRequested = false;
            showPermissionDeniedDialog();
        }
    }

    /**
     * Returns false if any entry is PERMISSION_DENIED. An empty array therefore gives true.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The message depends on pickSource. Quit only closes the dialog, while Settings opens this
     * app's details page. The dialog cannot be cancelled, so the user has to press a button.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        if(pickSource.equals("img")){
            builder.setMessage(R.string.string_help_text3);
        }else if(pickSource.equals("camera")){
            builder.setMessage(R.string.string_help_text4);
        }

        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's name selects this app's settings page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily created instance that the upload code uses.
        return getUploadSignPresenter();
    }

}
