/*
 * Shows one competition's details and its list of fights, and lets the user act on each fight.
 * initData requests the fight list using the type and activ_id of the UaListBean that start passed
 * in. onSuccess then fills the header through bindFightDetail and gives the rows to DetailAdapter.
 * A team leader's row opens MatchResultPopup, and this activity's handler covers the rest: 92014
 * opens the image picker, 300 and 100 upload the image, and 92015 submits the result. An
 * observer's row opens ResultVerifyActivity, and a return with result code 8015 reloads the list.
 * resultId, rivalId and imagePath are shared between the row clicks, the activity results and the
 * handler messages.
 */
package com.draledex.game.page.mycenter.competition;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.beans.AufLISTBean;
import com.draledex.game.beans.AufLISTModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.UaListBean;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.popup.ParticipantPopup;
import com.draledex.game.widget.chat.ChatSimpleDialog;
import com.draledex.game.widget.chat.MatchResultPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PartDetailsActivity extends BaseMVPActivity implements ResultVerifyView {

    @BindView(R.id.activiy_null_imag)
    RelativeLayout activiy_null_imag;
    /**
     * Entry passed in by start; its type and activ_id are the parameters of every fight-list
     * request.
     */
    private UaListBean activityEntry;
    @BindView(R.id.partdetails_list)
    ListView partdetails_list;
    DetailAdapter adapter;
    @BindView(R.id.partdetails_name)
    TextView partdetails_name;
    @BindView(R.id.partdetails_time)
    TextView partdetails_time;
    @BindView(R.id.partdetails_region)
    TextView partdetails_region;
    @BindView(R.id.partdetails_status)
    TextView partdetails_status;
    /**
     * Built on the first dispute tap and reused for all rows afterwards.
     */
    private ChatSimpleDialog confirmDialog;
    /**
     * Last fight-list response; it stays null until the first onSuccess, and click_particulars
     * depends on that.
     */
    private AufLISTModel fightListModel;
    private ParticipantPopup audienceListPopup;
    private AudListModel audienceListModel;
    private FileUploader uploadManager;
    private String imagePath;
    private MatchResultPopup uploadPopup;
    /**
     * Set when a team leader taps a row's result button and read by message 92015, so a submit
     * always goes out for the row tapped last.
     */
    private String resultId;
    private String rivalId;
    /**
     * Read only by the request-code-100 result, which crops the image at this Uri when it is set.
     */
    private Uri imageUri;
    private boolean permissionRequested;
    private PermissionChecker permissionChecker;
    private String pendingAction; // img, camera, create
    /**
     * Crop output file in the external cache, set in initData; because the name is fixed, each
     * crop overwrites the previous one.
     */
    private String chosenImagePath;
    /**
     * Runs on the thread that created the activity and drops every message once the activity is
     * finishing. Code 100 shows an uploaded image URL, 300 starts an upload, 92015 submits a
     * result and 92014 opens the image picker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 100:
                        String imageUrl = msg.obj.toString();
                        // The URL is applied only while the popup is open; if the popup was closed
                        // during the upload the URL is dropped, but loading is still hidden.
                        if (uploadPopup != null && uploadPopup.isShowing()) {
                            uploadPopup.setScreenshotPath(imageUrl);
                            AppUtils.setImageFromUri(uploadPopup.addImage, imageUrl);
                        }
                        hideLoading();
                        break;
                    case 300:
                        // A logged-in user's id is used; when there is no user or the id is empty,
                        // the stored guest's id is used instead.
                        MyUserInfo user = getPresenter().getUserInfo(PartDetailsActivity.this);
                        //用户ID
                        String uploadId = (null != user && !TextUtils.isEmpty(user.user_id)) ?
                                user.user_id :
                                GuestInfoDao.getInstance(PartDetailsActivity.this).query().user_id;
                        //照片名字
                        String uploadName = "/roompicture/" + uploadId + "_" + System.currentTimeMillis() + ".jpg";
                        // Same upload as onComplete. For user 42 at millis 1000 the name is
                        // /roompicture/42_1000.jpg, and a success comes back through
                        // uploadListener as message 100.
                        uploadManager.upload(uploadName, imagePath, true, "showgame", uploadListener, AppConfig.roomPictureBucket);
                        break;
                    case 92015:
                        showLoading("");
                        // msg.obj must be a list with at least two strings: entry 0 is sent as
                        // result and entry 1 as image, together with the stored resultId and
                        // rivalId.
                        final ArrayList paths = (ArrayList) msg.obj;
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"id","rival_id","result", "image"},
                                        new String[]{resultId,rivalId,(String) paths.get(0), (String) paths.get(1)}),
                                "submit_fight_result");
                        break;
                    case 92014:
                        // Clears the last image and records the img action, so that granted
                        // permission leads on to openImagePicker.
                        imagePath = "";
                        pendingAction = "img";
                        checkAndRequestPermissions(readStoragePermissions);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Checked before the request code, so a -101 result from any launched activity ends
            // loading with a save-failure toast.
            if (resultCode == -101) {
                hideLoading();
                showToast("图片保存失败");
            } else if (requestCode == 100) {
                if (resultCode == RESULT_OK && imageUri != null) {
                    ClipImageActivity.builder()
                            .setAspectX(1)
                            .setAspectY(1)
                            .setSourcePath(imageUri.getPath())
                            .setOutputPath(chosenImagePath)
                            .startForResult(PartDetailsActivity.this, ClipRequestCode.REQUEST_CODE);
                } else {
                    showToast("获取图片失败");
                }
            } else if (requestCode == 200) {
                if (resultCode == RESULT_OK && intent != null) {
                    imagePath = FileUtils.getPathFromUri(this, intent.getData());
                    showLoading("");
                    handler.sendEmptyMessageDelayed(300, 300);
                } else {
                    showToast("获取图片失败");
                }
            } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
                // A crop that was cancelled or returned no intent falls through here with no toast
                // and no upload.
                if (resultCode == RESULT_OK && intent!=null) {
                    ClipImageActivity.ClipResult result = ClipImageActivity.ClipResult.fromIntent(intent);
                    imagePath = result.getOutputPath();
                    if (imagePath!=null){
                        showLoading("");
                        handler.sendEmptyMessageDelayed(300, 300);
                    }else {
                        showToast("获取图片失败");
                    }

                }
            } else if (requestCode == 8014 && resultCode == 8015) {
                showLoading("");
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "activ_id"},
                        new String[]{activityEntry.getType(), activityEntry.getActiv_id()}),
                        "activ_user_fight_list");
            }
    }

    /**
     * FileUploader callbacks. onSucceed posts the URL as message 100, so the popup is updated
     * through the handler rather than directly from the callback.
     */
    private FileUploader.UploadListener uploadListener = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String url) {
            System.out.println("==image_url-->" + url);
            Message message = Message.obtain();
            message.what = 100;
            message.obj = url;
            handler.sendMessage(message);
        }

        @Override
        public void onProgress(long current, long left) {

        }

        // The upload needs a sign first. onComplete repeats the same upload for imagePath.
        @Override
        public void onAuthEmpty() {
            getPresenter().request(AppUtils.buildEmptyJsonBody(), "get_upload_sign");
        }

        @Override
        public void onFailed(String error) {
            hideLoading();
            showToast(error);
        }
    };
    /**
     * Requested before the gallery picker opens.
     */
    final String[] readStoragePermissions = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };
    final String[] cameraAndAudioPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Creates the checker on first use with the flag set. While the flag is set, missing
     * permissions are requested; if none are missing, onPermissionGranted runs at once. A denial
     * clears the flag, so the next call only sets the flag again and does nothing else, and the
     * call after that checks again.
     */
    private void checkAndRequestPermissions(String[] permissions) {
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
            permissionRequested = true;
        }

        if (permissionRequested) {
            if (permissionChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);
            } else {
                onPermissionGranted();
            }
        } else {
            permissionRequested = true;
        }
    }

    /**
     * 执行请求权限操作
     * @param permissions
     */
    private void requestPermissions(String... permissions) {
        // Request code 0 is the code that onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }
    private void onPermissionGranted() {
        // Only the img action leads anywhere: it opens the gallery picker.
        if (pendingAction.equals("img")) {
            openImagePicker();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code, or any denied entry, clears the flag and shows the help dialog.
        // An empty result array counts as all granted.
        if (requestCode == 0 && allGranted(grantResults)) {
            permissionRequested = true;
            onPermissionGranted();
        } else {
            permissionRequested = false;
            showPermissionDialog();
        }
    }
    private boolean allGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    /**
     * The message is chosen by pendingAction, and for any other value the dialog has only a title
     * and buttons. Back and outside taps cannot dismiss it. Quit only closes it, and settings
     * opens this app's settings page.
     */
    private void showPermissionDialog() {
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
    private void openAppSettings() {
        // Opens this app's details page in the system settings so the user can grant permissions
        // there.
        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }
    /**
     * 打开图片选择
     */
    public void openImagePicker(){
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*");
        // The picked image comes back in onActivityResult under request 200.
        startActivityForResult(innerIntent, 200);
    }
    @Override
    protected BaseRequest createPresenter() {
        // Returns the lazily created ResultVerifyPresenter.
        return getPresenter();
    }

    public static void start(Context activity,UaListBean entity) {
        Intent intent = new Intent(activity, PartDetailsActivity.class);
        // The entry goes under the key model; initData reads it back with getSerializableExtra.
        intent.putExtra("model",entity);
        activity.startActivity(intent);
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

    @Override
    protected void initData() {
        // The model extra must be present, because both fight-list requests read the type and
        // activ_id from this entry.
        activityEntry = (UaListBean) getIntent().getSerializableExtra("model");
        uploadManager = FileUploader.getInstance(this);
        chosenImagePath = new File(getExternalCacheDir(), "chosen.jpg").getPath();
        showLoading("");
        // Loading stays visible until onSuccess, onError or onFailure hides it.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "activ_id"},
                new String[]{activityEntry.getType(), activityEntry.getActiv_id()}),
                "activ_user_fight_list");
    }

    @Override
    protected void initViews() {
        translucentStatus = true;
    }
    protected ResultVerifyPresenter getPresenter() {
        // Created on the first call and stored in the base-class field; later calls cast and
        // return the same instance.
        if (presenter == null) {
            presenter = new ResultVerifyPresenter(this);
        }
        return (ResultVerifyPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partdetails;
    }
    @OnClick(R.id.partdetails_lines)
    void click_particulars(View view) {
        // Needs a loaded fightListModel, so a tap before the first successful response does
        // nothing.
        if (fightListModel == null) {
            return;
        }
        // Opens the competition's activ_url page in WebActivity.
        WebActivity.start(PartDetailsActivity.this,"加载中...",fightListModel.getActiv_url(),"signup");
    }

    @OnClick(R.id.titlebar_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(PartDetailsActivity.this);
    }
    @Override
    public void onError(String err) {
        hideLoading();
        showToast(err);
    }
    /**
     * 比赛列表数据显示
     *
     * @param response
     */
    @Override
    public void onSuccess(Object response) {
        hideLoading();
        // Stores the response and refreshes the header first. When there are rows, the adapter is
        // created once and its list is replaced on later loads; when there are none, the empty
        // placeholder is shown.
        fightListModel = (AufLISTModel) response;
        bindFightDetail();
        //如果当前请求的参数 也就是  type和activeID 关联的列表对象 数量大于零
        if (fightListModel.getList().size()>0){
            activiy_null_imag.setVisibility(View.GONE);
            if(adapter==null){
                adapter = new DetailAdapter();
                partdetails_list.setAdapter(adapter);
            }
            adapter.setData(fightListModel.getList());
            adapter.notifyDataSetChanged();
        }else {
            activiy_null_imag.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void showAudList(Object response) {
        LogUtil.debug("zqk", "succeedAUD_LIST");
        // Binds the audience list into one reused ParticipantPopup and shows it at the bottom of
        // the window.
        audienceListModel = (AudListModel) response;
        if (audienceListPopup == null) {
            audienceListPopup = new ParticipantPopup(this);
        }
        audienceListPopup.bindData(audienceListModel);
        audienceListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showFightDetail(Object response) {

    }

    @Override
    public void onResultSubmitted() {
    }

    /**
     * 上传已选择的图片
     */
    @Override
    public void onComplete() {
        MyUserInfo user = getPresenter().getUserInfo(this);
        String uploadId = (null != user && !TextUtils.isEmpty(user.user_id)) ?
                user.user_id :
                GuestInfoDao.getInstance(this).query().user_id;
        String uploadName = "/roompicture/" + uploadId + "_" + System.currentTimeMillis() + ".jpg";
        // imagePath is the path set by the last gallery pick or crop.
        uploadManager.upload(uploadName, imagePath, true, "showgame", uploadListener, AppConfig.roomPictureBucket);
    }

    /**
     * Unknown status values are shown the same way as CLOSE. For example, PROCEED shows 进行中 in
     * red1, APPLY uses white, and INIT, CLOSE and ABOLISH use white3.
     */
    private void bindFightDetail() {
        partdetails_name.setText(fightListModel.getActiv_name());
        partdetails_region.setText(fightListModel.getRegion());
        partdetails_time.setText(fightListModel.getStart_time());
        if (fightListModel.getActiv_status().equals("INIT")) {
            partdetails_status.setText("未开始");
            partdetails_status.setTextColor(getResources().getColor(R.color.white3));
        } else if (fightListModel.getActiv_status().equals("APPLY")) {
            partdetails_status.setText("报名中");
            partdetails_status.setTextColor(getResources().getColor(R.color.white));
        } else if (fightListModel.getActiv_status().equals("PROCEED")) {
            partdetails_status.setText("进行中");
            partdetails_status.setTextColor(getResources().getColor(R.color.red1));
        } else if (fightListModel.getActiv_status().equals("CLOSE")) {
            partdetails_status.setText("已结束");
            partdetails_status.setTextColor(getResources().getColor(R.color.white3));
        } else if (fightListModel.getActiv_status().equals("ABOLISH")) {
            partdetails_status.setText("已取消");
            partdetails_status.setTextColor(getResources().getColor(R.color.white3));
        }else {
            partdetails_status.setText("已结束");
            partdetails_status.setTextColor(getResources().getColor(R.color.white3));
        }
    }

    /**
     * Rows of the fight list. setData swaps the list, so notifyDataSetChanged must follow it.
     */
    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final AufLISTBean item = items.get(position);
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; the holder kept in the view's
            // tag stores the child views so they are looked up once.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PartDetailsActivity.this).inflate(R.layout.item_partdetails, null);
                holder.teamAMyTag = (TextView) view.findViewById(R.id.itemdet_amy);
                holder.teamAName = (TextView) view.findViewById(R.id.itemdet_aname);
                holder.teamAScore = (TextView) view.findViewById(R.id.itemdet_ascore);
                holder.teamBMyTag = (TextView) view.findViewById(R.id.itemdet_bmy);
                holder.teamBName = (TextView) view.findViewById(R.id.itemdet_bname);
                holder.teamBScore = (TextView) view.findViewById(R.id.itemdet_bscore);
                holder.roundText = (TextView) view.findViewById(R.id.itemdet_round);
                holder.resultText = (TextView) view.findViewById(R.id.itemdet_result);
                holder.queryButton = (ImageView) view.findViewById(R.id.itemdet_query);
                holder.detailLayout = (LinearLayout) view.findViewById(R.id.itemdet_list);
                holder.teamAVictory = (ImageView) view.findViewById(R.id.itemdet_avictory);
                holder.teamBVictory = (ImageView) view.findViewById(R.id.itemdet_bvictory);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.teamAName.setText(item.getTeam_name_A());
            // Appending an empty string turns the numeric score into text before it is shown.
            holder.teamAScore.setText(item.getRival_score_A() + "");
            holder.teamBName.setText(item.getTeam_name_B());
            holder.teamBScore.setText(item.getRival_score_B() + "");
            holder.roundText.setText("第 " + item.getCycle() + " 轮");
            // Marks the user's own side. With no user rival id neither tag shows; an id equal to
            // rival_id_A marks A, and any other id marks B.
            if (AppUiUtils.isEmptyOrNull(item.getUser_rival_id())) {
                holder.teamAMyTag.setVisibility(View.GONE);
                holder.teamBMyTag.setVisibility(View.GONE);
            } else {
                if (item.getUser_rival_id().equals(item.getRival_id_A())) {
                    //设置当前组队为A队
                    holder.teamAMyTag.setVisibility(View.VISIBLE);
                    holder.teamBMyTag.setVisibility(View.GONE);
                } else {
                    holder.teamAMyTag.setVisibility(View.GONE);
                    holder.teamBMyTag.setVisibility(View.VISIBLE);
                }
            }
            // The higher score gets the victory icon; a tie, such as 2 to 2, hides both icons.
            if (item.getRival_score_A() > item.getRival_score_B()) {
                holder.teamAVictory.setVisibility(View.VISIBLE);
                holder.teamBVictory.setVisibility(View.GONE);
            } else if (item.getRival_score_A() < item.getRival_score_B()) {
                holder.teamAVictory.setVisibility(View.GONE);
                holder.teamBVictory.setVisibility(View.VISIBLE);
            } else {
                holder.teamAVictory.setVisibility(View.GONE);
                holder.teamBVictory.setVisibility(View.GONE);
            }

            // The result button depends on the user's position. An observer sees 确认结果 and a team
            // leader sees 提交结果, each only when the fight has a result_id; members never see it.
            if(item.getPosition().equals("OB")){
                if (!AppUiUtils.isEmptyOrNull(item.result_id)) {
                    holder.resultText.setVisibility(View.VISIBLE);
                    holder.resultText.setText("确认结果");
                }else {
                    holder.resultText.setVisibility(View.GONE);
                }
            }else if(item.getPosition().equals("TEAM_LEADER")){
                if (!AppUiUtils.isEmptyOrNull(item.result_id)) {
                    holder.resultText.setVisibility(View.VISIBLE);
                    holder.resultText.setText("提交结果");
                }else {
                    holder.resultText.setVisibility(View.GONE);
                }
            }else if(item.getPosition().equals("MEMBER")){
                holder.resultText.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so a recycled view acts on the item it
            // currently shows.
            holder.resultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getPosition().equals("TEAM_LEADER")){
                        if (uploadPopup == null) {
                            uploadPopup = new MatchResultPopup(PartDetailsActivity.this, handler);
                        }
                        if (!uploadPopup.isShowing()) {
                            uploadPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        // Stored for message 92015, which sends them together with the chosen
                        // result and image.
                        resultId = item.result_id;
                        rivalId = item.getUser_rival_id();

                    }else if (item.getPosition().equals("OB")){
                        // Request code 8014 matches the onActivityResult branch that reloads the
                        // list on result 8015.
                        ResultVerifyActivity.start(PartDetailsActivity.this,item.getFight_id(),item.activ_id,8014);
                    }else if (item.getPosition().equals("MEMBER")){
                    }
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests this fight's detail list by its fight id.
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"},
                            new String[]{item.getFight_id()}),
                            "activ_user_detail_list");
                }
            });
                holder.queryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is built once, but its submit listener is replaced on every
                        // tap, so it reports the fight of the row tapped last.
                        if (confirmDialog == null) {
                            confirmDialog = new ChatSimpleDialog(PartDetailsActivity.this, null, 0, "你是否对此场比赛有异议", "取消", "是的");
                        }
                        confirmDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        confirmDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"},
                                                new String[]{item.getFight_id()}),
                                        "activ_result_report");
                                confirmDialog.dismiss();
                            }
                        });

                    }
                });
            return view;
        }

        private void setData(ArrayList<AufLISTBean> data) {
            // Keeps the given list itself rather than a copy.
            items = data;
        }

        private ArrayList<AufLISTBean> items = new ArrayList<>();

        class ViewHolder {

            TextView teamAMyTag;
            TextView teamAName;
            TextView teamAScore;
            TextView teamBMyTag;
            TextView teamBName;
            TextView teamBScore;
            TextView roundText;
            TextView resultText;
            ImageView queryButton;
            LinearLayout detailLayout;
            ImageView teamAVictory;
            ImageView teamBVictory;
        }
    }

    @Override
    public void onDataLoaded(Object data, String tag) {
        hideLoading();
        // Every tag hides loading, but only submit_fight_result is handled: success shows a toast
        // and fail shows nothing.
        if (tag.equals("submit_fight_result")){
            String str = (String) data;
            if (str.equals("fail")){

            }else if (str.equals("success")){
                showToast("上传成功");
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        hideLoading();
        showToast(msg);
    }
}
