/*
 * Collects the settings for a new match on one form, checks them, and posts them through the
 * presenter as an "activ_create_various" request; on success it sets result 8015 and closes.
 * initData sends "activ_create_init", whose answer fills the team-count choices, while the type
 * and region choices are built locally. The wheel popups and the upload callback all report back
 * through uiHandler by message code, and each message writes the pick into a view and into a field
 * that submitCreate later reads. A cover image goes through a permission check, the gallery or
 * camera, a square crop, and an upload whose returned URL becomes the "image" value. The fee and
 * award values come back from other screens through onActivityResult.
 */
package com.draledex.game.page.main.match;

import android.Manifest;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MatchInitModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.FileUploader;
import com.draledex.game.page.main.match.matchactivity.ComPrizesActivity_new;
import com.draledex.game.page.main.match.matchactivity.EntryfeeActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.FileUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.PermissionChecker;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.ClipImageView.ClipImageActivity;
import com.draledex.game.widget.ClipImageView.ClipRequestCode;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.wheelview.DateTimeWheelPopup;
import com.draledex.game.widget.wheelview.DateWheelPopup;
import com.draledex.game.widget.wheelview.WheelSelectPopup;
import com.draledex.game.widget.wheelview.bean.WheelItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateMatchActivity extends BaseMVPActivity implements CreateMatchView{
    @BindView(R.id.mactch_award)
    TextView    mactch_award;
    @BindView(R.id.player_fee)
    TextView    player_fee;
    @BindView(R.id.wx_txt)
    TextView wx_txt;
    @BindView(R.id.mactch_type)
    TextView mactch_type;
    @BindView(R.id.player_unit)
    TextView player_unit;
    @BindView(R.id.iv_play_cover_h)
    SimpleDraweeView iv_play_cover_h;
    @BindView(R.id.match_wx_text)
    EditText match_wx_text;
    @BindView(R.id.signup_time)
    TextView signup_time;
    @BindView(R.id.match_time)
    TextView match_time;
    @BindView(R.id.player_count)
    TextView player_count;
    @BindView(R.id.mactch_unit)
    TextView mactch_unit;
    @BindView(R.id.match_region)
    TextView match_region;
    @BindView(R.id.match_name)
    EditText match_name;
    @BindView(R.id.match_sponsor)
    EditText match_sponsor;
    /**
     * Set only from the prize screen's answer to request 8014, where awardFee is the displayed fee
     * and awardId is sent as award_id.
     */
    private String awardId,awardFee;
    /**
     * These three prize texts come back with request 10086 and are joined into the award label.
     */
    private String awardEdOne="";
    private String awardEdTwo="";
    private String awardEdThree="";
    private String edWxStr ="";
    /**
     * Holds the URL returned by a finished upload; submitCreate sends it as "image" only when it
     * is non-empty.
     */
    private String image_url ="";
    /**
     * These are millisecond strings from the wheel popups, sent only when the matching label no
     * longer shows "必选".
     */
    private String applyEndTime="";
    private String fightStartTime="";
    /**
     * Days from today to the chosen signup deadline. Message 20001 writes it and showTimePicker
     * passes it to the match-time popup; it stays 0 until a deadline is chosen.
     */
    private int signupDaysLeft=0;
    /**
     * Starts empty and is replaced by the server list in onDataLoaded; the team-count picker opens
     * only when the list has entries.
     */
    private ArrayList<String> countData = new ArrayList<>();
    private ArrayList<String> typeData = new ArrayList<>();
    private ArrayList<String> regionData = new ArrayList<>();
    /**
     * Set to "DYNAMIC" or "STATIC" by message 20004; it stays empty until a type is picked, which
     * the submit checks require.
     */
    private String activType ="";
    /**
     * Entry fee from request 0x01; it is reset to empty whenever the returned value is empty or
     * not above zero.
     */
    private String fee="";
    private FileUploader imageUploader;
    /**
     * Holds "img" or "camera", as set by the image-source dialog; it decides which picker runs
     * once permission is held and which help text the denial dialog shows.
     */
    private String pickAction;
    /**
     * When true, checkPermissions acts on the next call; a denial sets it false, so the next call
     * only sets it true again.
     */
    private boolean permissionPending;
    private PermissionChecker permissionHelper;
    /**
     * Path of the cropped image to upload; it is cleared on each cover tap and set from the crop
     * result.
     */
    private String coverPath;
    private String cropPath;
    /**
     * The file the camera writes to, read back when request 100 returns, because the capture
     * intent is given this output instead of returning image data.
     */
    private Uri cameraUri;
    /**
     * Each show method builds a fresh popup and stores it here.
     */
    private WheelSelectPopup listPicker1;
    private DateWheelPopup countPicker2;
    private DateTimeWheelPopup timePicker3;

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getMatchPresenter so the base class and this screen share one lazily created
        // presenter.
        return getMatchPresenter();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CreateMatchActivity.class));
    }

    /**
     * Callers that start this screen this way receive result 8015 after a match is created.
     */
    public static void launchForResult(Activity activity,int i){
        activity.startActivityForResult(new Intent(activity,CreateMatchActivity.class),i);
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }
    /**
     *选择赛事奖励
     */
   @OnClick(R.id.award_layout)
    void click_award(View view) {
        // Request 8014 is matched in onActivityResult, where result 8015 carries the prize fee and
        // prize id.
        ComPrizesActivity_new.start(this,8014);
    }

    /**
     * 选择比赛时间
     * @param v
     */
    @OnClick(R.id.signup_time_layout)
    void click_select_time1(View v) {
        // The popup reports with code 20002, which fills the match-time label and fightStartTime.
        showTimePicker(1);
    }

    /**
     * 选择参赛队数
     * @param v
     */
    @OnClick(R.id.player_count_layout)
    void click_select_time3(View v) {
        // Guarded because countData stays empty until the init request returns a non-empty list.
        if(countData.size()>0){
            // The pick comes back to uiHandler as message 20003 and only updates the team-count
            // label.
            showCountPicker(20003,-1);
        }
    }

    /**
     * 选择报名截止时间
     * @param v
     */
    @OnClick(R.id.match_time_layout)
    void click_select_time2(View v) {
        // Code 20001 makes the pick update the signup label, applyEndTime and signupDaysLeft
        // together.
        showCountPicker(20001,0);
    }

    @OnClick(R.id.play_wx_layout)
    void click_select_wx(View v) {
    }

    /**
     * 赛事规则
     * @param v
     */
    @OnClick(R.id.play_regulation_layout)
    void click_regulation(View v) {
        WebActivity.start(this,"赛事规则","http://matchweb.example/wap/game_explain.html","signup");
    }

    @OnClick(R.id.player_fee_layout)
    void click_fee_layout(View v) {
        // Passes the current label so the fee screen opens with it; the answer returns under
        // request 0x01 with result 0x02.
        EntryfeeActivity.start(this,1,player_fee.getText().toString());
    }

    /**
     * 比赛类型
     * @param v
     */
    @OnClick(R.id.mactch_type_layout)
    void click_type_layout(View v) {
        if(typeData.size()>0){
           // The pick arrives as message 20004, which also sets activType.
           showListPicker(20004,typeData);
        }
    }
    /**
     * 选择游戏大区
     * @param v
     */
    @OnClick(R.id.layout_region)
    void click_layout_region(View v) {
        if(regionData.size()>0){
            // The pick arrives as message 20005 and only changes the label; submitCreate sends
            // that label text as the region.
            showListPicker(20005,regionData);
        }
    }

    @OnClick(R.id.play_cover_h_layout)
    void click_cover_h(View v) {
        // Cleared first; a new path is set only when a crop succeeds.
        coverPath="";
        showImageSourceDialog();
    }

    @Override
    protected void initData() {
        imageUploader = FileUploader.getInstance(this);
        // The crop always writes to this one file in the external cache, so each new crop
        // overwrites the last one.
        File cropFile = new File(getExternalCacheDir(), "chosen.jpg");
        cropPath = cropFile.getPath();
        // The loading indicator is hidden again by onDataLoaded or onRequestFailed.
        showLoading("");
        getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), "activ_create_init");
        // Type and region options are fixed here; handler case 20004 compares a pick against the
        // first type string to choose DYNAMIC.
        typeData.add("实时赛事");
        typeData.add("非实时赛事");
        regionData.add("微信大区");
        regionData.add("QQ大区");
    }

    @Override
    protected void initViews() {
    }

    protected CreateMatchPresenter getMatchPresenter() {
        // Creates the presenter lazily in the base class field, so createPresenter and every later
        // call share one instance.
        if (presenter == null) {
            presenter = new CreateMatchPresenter(this);
        }
        return (CreateMatchPresenter) presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_match;
    }

    @Override
    public void onCreateVariousSuccess() {
        hideLoading();
        ToastUtils.show(this,"创建成功");
       // 8015 is the result code that callers of launchForResult see.
       setResult(8015,new Intent());
       finish();
    }

    @Override
    public void onDataLoaded(Object o) {
        hideLoading();
        // The answer to "activ_create_init" is cast to MatchInitModel without a check.
        MatchInitModel matchInitModel = (MatchInitModel)o;
        // Replaces the list instead of adding to it, and the first entry becomes the default team
        // count; for example, a list of "8" and "16" shows "8".
        countData = matchInitModel.team_count_list;
        if(countData.size()>0){
            player_count.setText(countData.get(0));
        }
    }

    @Override
    public void onRequestFailed(String errorMessage) {
        hideLoading();
        ToastUtils.show(this,errorMessage);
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
    public void onUploadSignSuccess() {
        // Reached after onAuthEmpty asked the presenter for upload credentials; it retries the
        // upload with a freshly built key of the same form as handler case 300.
        MyUserInfo userInfo = getMatchPresenter().getUserInfo(this);
        String key = "/roompicture/" + (userInfo != null && !TextUtils.isEmpty(userInfo.user_id) ? userInfo.user_id
                : GuestInfoDao.getInstance(this).query().user_id) + "_" + System.currentTimeMillis() + ".jpg";
        imageUploader.upload(key, coverPath, true, "showgame", uploadCallback, AppConfig.roomPictureBucket);
    }

    @Override
    public void onUploadSignFailed(String message) {
        // Ends the loading that started when the crop finished, because the upload cannot proceed.
        hideLoading();
        showToast(message);
    }

    private void showCountPicker(int key,int loc){
        // Each call builds a new popup bound to uiHandler; the chosen item comes back as a message
        // whose what equals key.
        countPicker2 = new DateWheelPopup(this,uiHandler,key,loc,countData);
        countPicker2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }
    private void showListPicker(int key,ArrayList<String> li){
        // The chosen list item comes back to uiHandler as a message whose what equals key.
        listPicker1 = new WheelSelectPopup(this,uiHandler,li,key);
        listPicker1.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    private void showTimePicker(int key){
        // Reports with code 20002 whatever key is given, and receives signupDaysLeft from the
        // chosen signup deadline.
        timePicker3 = new DateTimeWheelPopup(this,uiHandler,20002,signupDaysLeft);
        timePicker3.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }

    /*************图片上传*************/
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages once the activity is finishing, so no view is touched after finish.
            if(isFinishing()){
                System.out.println("finish-------");
                return;
            }
            switch (msg.what) {
                // Upload finished: shows the remote image and ends the loading begun after
                // cropping.
                case 100:
                    image_url = msg.obj.toString();
                    AppUtils.setImageFromUri(iv_play_cover_h, image_url);
                    LogUtil.debug("match","100=image_url========"+image_url);
                    hideLoading();
                    break;
                // Sent 300 ms after a crop succeeds. It builds the storage key from the logged-in
                // user id, or the guest id when there is none, plus the current millis; for
                // example, user "42" at 1000 ms gives "/roompicture/42_1000.jpg".
                case 300:
                    MyUserInfo userInfo = getMatchPresenter().getUserInfo(CreateMatchActivity.this);
                    String userId;
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.user_id))
                        userId = userInfo.user_id;
                    else
                        userId = GuestInfoDao.getInstance(CreateMatchActivity.this).query().user_id;
                    String key = "/roompicture/" + userId + "_" + System.currentTimeMillis() + ".jpg";
                    imageUploader.upload(key, coverPath, true, "showgame", uploadCallback,AppConfig.roomPictureBucket);
                    break;
                // Label, millis and days-left all come from the same WheelItem for the signup
                // deadline.
                case 20001:
                    WheelItem timeItem = (WheelItem) msg.obj;
                    signup_time.setText(timeItem.TimeNmae);
                    applyEndTime=timeItem.TimeInMillis;
                    signupDaysLeft=timeItem.signupEndDaysForToday;
                    break;
                case 20002:
                    WheelItem timeItem3 = (WheelItem) msg.obj;
                    match_time.setText(timeItem3.TimeNmae);
                    fightStartTime = timeItem3.TimeInMillis;
                    break;
                // Only the label changes; submitCreate sends the label text as team_count.
                case 20003:
                    WheelItem countItem = (WheelItem) msg.obj;
                    player_count.setText(countItem.name);
                    break;
                case 20004:
                    WheelItem typeItem = (WheelItem) msg.obj;
                    mactch_type.setText(typeItem.name);
                    // Only the first type string maps to DYNAMIC, and every other pick maps to
                    // STATIC.
                    if( typeItem.name.equals("实时赛事")){
                        activType = "DYNAMIC";
                    }else{
                        activType = "STATIC";
                    }
                    break;
                case 20005:
                    WheelItem regionItem = (WheelItem) msg.obj;
                    match_region.setText(regionItem.name);
                    break;
            }
        }
    };
    /**
     *图片上传回调
     */
    private FileUploader.UploadListener uploadCallback = new FileUploader.UploadListener() {
        @Override
        public void onSucceed(String url) {
            System.out.println("==image_url-->" +url);
            // The URL is handed to uiHandler as message 100, so the view update runs through the
            // handler instead of inside the callback.
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = url;
            LogUtil.debug("match","succ=image_url========"+url);
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(long percent, long total) {

        }

        @Override
        public void onAuthEmpty() {
            // No upload credentials: asks the presenter for them, and the loading stays up until
            // onUploadSignSuccess or onUploadSignFailed runs.
            getMatchPresenter().request(AppUtils.buildEmptyJsonBody(), CreateMatchPresenter.uploadSignKey);
        }

        @Override
        public void onFailed(String error) {
            hideLoading();
            showToast(error);
        }
    };

    final String[] readStoragePerms = { Manifest.permission.READ_EXTERNAL_STORAGE };
    final String[] cameraPerms = { Manifest.permission.CAMERA };
    final String[] cameraAudioPerms = { Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO };
    boolean flagOne=false,flagTwo=false;
    public void openGallery() {
        // Request 200 returns a content URI in the result intent, which onActivityResult turns
        // into a file path for cropping.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, 200);
    }

    public void openCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle the capture intent.
        if (i.resolveActivity(getPackageManager()) != null) {
            File tempMedia = FileUtils.createTempMediaFile(FileUtils.MediaType.IMG);

            if (tempMedia != null) {
                cameraUri = Uri.fromFile(tempMedia);
            }

            // With EXTRA_OUTPUT set, the photo is written to cameraUri's file, which is read when
            // request 100 returns.
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(i, 100);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Checked before any request code, so result -101 from any returning screen ends loading
        // with a save-failed toast.
        if (resultCode == -101) {
            hideLoading();
            showToast("图片保存失败");
            return;
        }

        if (requestCode == 100) {
            // Both image sources go to the same 1:1 crop into cropPath, and the crop's answer
            // returns under ClipRequestCode.REQUEST_CODE.
            if (resultCode == RESULT_OK && cameraUri != null)
                ClipImageActivity.builder().setAspectX(1)
                        .setAspectY(1)
                        .setSourcePath(cameraUri.getPath())
                        .setOutputPath(cropPath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            else
                showToast("获取图片失败");
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && intent != null)
                ClipImageActivity.builder().setAspectX(1)
                        .setAspectY(1)
                        .setSourcePath(FileUtils.getPathFromUri(this, intent.getData()))
                        .setOutputPath(cropPath)
                        .startForResult(this, ClipRequestCode.REQUEST_CODE);
            else
                showToast("获取图片失败");
        } else if (requestCode == ClipRequestCode.REQUEST_CODE) {
            if (resultCode == RESULT_OK && intent != null) {
                coverPath = ClipImageActivity.ClipResult.fromIntent(intent).getOutputPath();
                if (coverPath != null) {
                    showLoading("");
                    // The delayed message 300 starts the upload through uiHandler 300 ms later,
                    // while the loading indicator stays up.
                    uiHandler.sendEmptyMessageDelayed(300, 300);
                } else
                    showToast("获取图片失败");
            }
        }
        // These are separate if blocks, so they are checked even after a branch above has run; the
        // three texts are joined as, for example, "a,b,c;".
        if(requestCode==10086 && resultCode== 10010){
            awardEdOne=intent.getStringExtra("award_ed_one");
            awardEdTwo=intent.getStringExtra("award_ed_two");
            awardEdThree=intent.getStringExtra("award_ed_three");
            mactch_award.setText(awardEdOne+","+awardEdTwo+","+awardEdThree+";");
        }

        // An empty fee or one not above zero restores the "选填" placeholder in gray, hides the unit
        // and clears fee; for example, "0" resets the field, while "50" shows 50 in white with the
        // unit. submitCreate checks that placeholder.
        if(requestCode==0x01 && resultCode== 0x02 && intent!=null){
            fee = intent.getStringExtra("fee");
            if(AppUiUtils.isEmptyOrNull(fee)){
                player_fee.setText("选填");
                player_fee.setTextColor(getResources().getColor(R.color.my_gray));
                player_unit.setVisibility(View.GONE);
                fee="";
            }else{
                if(Integer.parseInt(fee)>0){
                    player_fee.setText(fee);
                    player_fee.setTextColor(getResources().getColor(R.color.white0));
                    player_unit.setVisibility(View.VISIBLE);
                }else{
                    player_fee.setText("选填");
                    player_fee.setTextColor(getResources().getColor(R.color.my_gray));
                    player_unit.setVisibility(View.GONE);
                    fee="";
                }
            }
        }

        // The prize fee follows the same rule: an empty value or "0" clears the award label, which
        // the submit check then rejects, while awardId is stored either way.
        if(requestCode==8014 && resultCode== 8015 && intent!=null){
            awardFee=intent.getStringExtra("fee_edit");
            awardId = intent.getStringExtra("prizesId");
            if(AppUiUtils.isEmptyOrNull(awardFee)){
                mactch_award.setText("");
                mactch_unit.setVisibility(View.GONE);
            }else{
                 if(Integer.parseInt(awardFee)>0){
                     mactch_award.setText(awardFee);
                     mactch_unit.setVisibility(View.VISIBLE);
                 }else{
                     mactch_award.setText("");
                     mactch_unit.setVisibility(View.GONE);
                 }
            }
        }
    }
      @OnClick(R.id.play_sponsor_layout)
      void onclick_sponsor(){
          // Checks stop at the first failing field, in the order region, name, type, award,
          // contact; "必选" marks a picker that was never used.
          if(match_region.getText().equals("必选")){
              showToast("请选择游戏大区");
          }else if(AppUiUtils.isEmptyOrNull(match_name.getText().toString())){
              showToast("请填写赛事名称");
          }else if(mactch_type.getText().equals("必选")){
              showToast("请选择赛事类型");
          }else if(AppUiUtils.isEmptyOrNull(mactch_award.getText().toString())){
              showToast("请选择赛事奖励");
          }  else if (AppUiUtils.isEmptyOrNull(match_wx_text.getText().toString())){
              showToast("请填联系方式");
          }  else if(mactch_type.getText().equals("非实时赛事")){
              if(signup_time.getText().toString().equals("必选")){
                  showToast("请填写报名截止时间");
              }else if(match_time.getText().toString().equals("必选")){
                  showToast("请填写比赛时间");
              }else{
                  submitCreate();
              }
          }else {
              submitCreate();
          }
      }
    private void submitCreate(){
        // Parallel arrays of twelve slots; slots 10 and 11 stay null when the prize id is "-1" or
        // no image URL is held.
        String[] keys=new String[12];
        String [] values=new String[12];
        keys[0]="activ_name";
        values[0]=match_name.getText().toString();
        keys[1]="card_count";
        values[1]=awardFee;
        keys[2]="game_id";
        values[2]="24";
        keys[3]="activ_type";
        values[3]=activType;
        keys[4]="region";
        values[4]=match_region.getText().toString();
        keys[5]="team_count";
        values[5]=player_count.getText().toString();
        keys[6]="contact";
        values[6]=match_wx_text.getText().toString();
        // A label still showing its placeholder sends a null value under the key instead of the
        // stored field.
        if(player_fee.getText().equals("选填")){
            keys[7]="expense_count";
            values[7]=null;
        }else{
            keys[7]="expense_count";
            values[7]=fee;
        }
        if(signup_time.getText().equals("必选")){
            keys[8]="apply_end_time";
            values[8]=null;
        }else{
            keys[8]="apply_end_time";
            values[8]=applyEndTime;
        }
        if(match_time.getText().equals("必选")){
            keys[9]="fight_start_time";
            values[9]=null;
        }else{
            keys[9]="fight_start_time";
            values[9]=fightStartTime;
        }
        // A prize id of "-1" means no award_id is sent.
        if(!awardId.equals("-1")){
            keys[10]="award_id";
            values[10]=awardId;
        }
        if(!AppUiUtils.isEmptyOrNull(image_url)){
            keys[11]="image";
            values[11]=image_url;
        }
        LogUtil.debug("match","image_url========"+image_url);
        showLoading("");
        // The answer arrives in onCreateVariousSuccess or onRequestFailed, and both hide the
        // loading.
        getMatchPresenter().request(AppUtils.buildJsonBodyFromArrays(keys,values), "activ_create_various");
    }
    /**
     * The first call creates the checker and sets the flag. When the flag is set, the call runs
     * the chosen action at once if every permission is held, and otherwise asks the system, whose
     * answer reaches onRequestPermissionsResult. After a denial the flag is false, so the next
     * call only sets it again.
     */
    private void checkPermissions(String[] permissions) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
            permissionPending = true;
        }

        if (permissionPending) {
            if (permissionHelper.lacksPermissions(permissions))
                requestPermissions(permissions);
            else
                handlePermissionAction();
        } else
            permissionPending = true;
    }

    private void requestPermissions(String... permissions) {
        // Request code 0 is the only code that onRequestPermissionsResult treats as a grant.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void handlePermissionAction() {
        // pickAction must be set before this runs; both dialog buttons set it before calling
        // checkPermissions.
        if (pickAction.equals("img")) {
            openGallery();
        } else if (pickAction.equals("camera")) {
            openCamera();
        } else if (pickAction.equals("create")) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code or any denial clears the flag and shows the help dialog, which
        // offers app settings.
        if (requestCode == 0 && allGranted(grantResults)) {
            permissionPending = true;
            handlePermissionAction();
        } else {
            permissionPending = false;
            showPermissionDialog();
        }
    }

    /**
     * Returns true for an empty array, since only an explicit denial fails the check.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        if (pickAction.equals("img"))
            builder.setMessage(R.string.string_help_text3);
        else if (pickAction.equals("camera")) {
            builder.setMessage(R.string.string_help_text4);
        } else if (pickAction.equals("create")) {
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

        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page in system settings.
        settingsIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(settingsIntent);
    }
    private void showImageSourceDialog() {
        // Gallery is the negative button and camera the positive one; each records pickAction
        // before checking its permission.
        CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo,false);
        dialog.applyWidth(dialog);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("请选择获取图片的方式");
        dialog.styleNegativeButton();
        dialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pickAction = "img";
                checkPermissions(readStoragePerms);
            }
        });

        dialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pickAction = "camera";
                checkPermissions(cameraPerms);
            }
        });

        dialog.show();
    }
}
