/*
 * Screen for binding a phone number to the current user. The user types a number, requests a
 * verification code, then submits the number and the code. Both requests go through
 * RelevancePresenter, told apart by the tags "actcode" and "relevance_phone", and come back as
 * onCodeSent, onPhoneBound or showError. After a code is sent, a Timer on a background thread
 * counts down and posts to uiHandler, which updates the send button on the main thread until it
 * can be pressed again. A successful bind saves the number into the stored user info and finishes
 * with result 202.
 */
package com.draledex.game.page.relevance.PhoneNumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 关联手机号
 */
public class RelevanceActivity extends BaseMVPActivity implements RelevanceView{
    @BindView(R.id.edtext_number)
    EditText edtext_number;
    @BindView(R.id.edtext_code)
    EditText edtext_code;// 验证码
    @BindView(R.id.text_code)
    TextView text_code;// 发送验证码

    @BindView(R.id.text_login)
    TextView text_login;
    @BindView(R.id.text_marked)
    TextView text_marked;
    private MyUserInfo userInfo;
    /**
     * Is 1 only when opened through launchForResult, which adds the hint line; otherwise 0.
     */
    private int marked=0;

    @Override
    protected BaseRequest createPresenter() {
        return getRelevancePresenter();
    }

    public static  void launch(Context context){
        Intent intent=new Intent(context,RelevanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The resultCode argument is used as the request code. The caller later receives result 202
     * from onPhoneBound after a successful bind.
     */
    public static void launchForResult(Activity context,int resultCode){
        Intent intent=new Intent(context,RelevanceActivity.class);
        intent.putExtra("marked",1);
        context.startActivityForResult(intent,resultCode);
    }

    /**
     * Shares the inherited presenter field with createPresenter. The first call creates the
     * presenter and later calls reuse it, so the cast holds only while nothing else assigns that
     * field.
     */
    protected RelevancePresenter getRelevancePresenter(){
        if (presenter==null)
            presenter=new RelevancePresenter(this );
        return (RelevancePresenter) presenter;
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
        marked=getIntent().getIntExtra("marked",0);
        if (marked==1) text_marked.setText("创建赛事需绑定手机号");
        edtext_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send-code button enabled only while the number field has text: grey
                // when empty, yellow otherwise.
                if (AppUiUtils.isEmptyOrNull(s.toString())){
                    text_code.setBackgroundResource(R.drawable.bg_relevance);
                    text_code.setTextColor(getResources().getColor(R.color.white1));
                    text_code.setEnabled(false);
                }else{
                    text_code.setBackgroundResource(R.drawable.bg_relevance_yellow);
                    text_code.setTextColor(getResources().getColor(R.color.page_bg));
                    text_code.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relevance;
    }

    @OnClick({R.id.iv_back})
    void clickback(View view){
        AppManager.getInstance().finishActivity(this);
    }
    @OnClick({R.id.text_code})
    void clickcode(View view){
        // The check uses the untrimmed text but the request sends the trimmed one, so a number of
        // only spaces passes and is sent as an empty string.
        if (TextUtils.isEmpty(edtext_number.getText().toString())) {
            showToast("请输入手机号");
        }else{
            showLoading("");
            getRelevancePresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"user_phone"},
                    new String[]{edtext_number.getText().toString().trim()}
            ),"actcode");
        }
    }

    @OnClick({R.id.text_login})
    void onClickLogin(View view){
            // Both fields must be filled before the bind request. The loading dialog then stays up
            // until showError or onPhoneBound hides it.
            if (AppUiUtils.isEmptyOrNull(edtext_number.getText().toString())){
                ToastUtils.showToast(context,"请输入手机号");
                return;
            }

            if (AppUiUtils.isEmptyOrNull(edtext_code.getText().toString())){
                ToastUtils.showToast(context,"请输入验证码");
                return;
            }

            showLoading("");
            getRelevancePresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"user_phone","actcode"},
                    new String[]{edtext_number.getText().toString().trim(),edtext_code.getText().toString().trim()}
            ),"relevance_phone");

    }


    @Override
    public void showError(String message) {
        hideLoading();
        if(TextUtils.isEmpty(message)){
            return;
        }
        showToast(message);
    }

    @Override
    public void onPhoneBound(String user_phone) {
        hideLoading();
        // Writes the bound number into the user info and saves it through InfoDao, so it persists
        // beyond this screen. Result 202 tells a launchForResult caller that binding succeeded.
        userInfo = getRelevancePresenter().getUserInfo(AppGlobals.appContext);
        userInfo.user_phone=user_phone;
        InfoDao.getInstance(AppGlobals.appContext).save(userInfo);
        ToastUtils.showToast(this,"已成功绑定手机号");
        setResult(202,new Intent());
        finish();
    }

    @Override
    public void onCodeSent() {

        // Blocks re-sending for the countdown. Clickability comes back only when uiHandler handles
        // message 2.
        text_code.setClickable(false);
        text_code.setBackgroundResource(R.drawable.bg_relevance_hui);
        startCountdown();
    }

    /**
     * Is -1 until a code is sent. It is written on the Timer thread and read on the main thread in
     * uiHandler.
     */
    private int countdown=-1;

    private void startCountdown() {
        hideLoading();
        // Trace: the first tick after 1 s makes it 58. The 59th tick reaches 0, and the 60th makes
        // it -1, cancels the timer and sends message 2, so the resend label appears about 60 s
        // after sending.
        countdown=59;
        countdownTimer=new Timer();
        final TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so all view changes are posted to uiHandler
                // instead of made here.
                countdown--;
                Message msg = new Message();
                msg.what=1;
                uiHandler.sendMessage(msg);
                if (countdown<0) {
                    countdownTimer.cancel();
                    Message msg2 = new Message();
                    msg2.what=2;
                    uiHandler.sendMessage(msg2);
                }
            }

        };
        // Waits 1000 ms before the first tick, then ticks every 1000 ms. Each code request creates
        // a new Timer and replaces countdownTimer.
        countdownTimer.schedule(timerTask,1000,1000);
    }
    private Timer countdownTimer;


    /**
     * Created during construction, so it runs on the activity's main thread. Message 1 reads
     * countdown when handled, not when posted, so the shown number can already be one step further
     * on.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Drops messages that arrive after the screen starts finishing, so views of a closing
            // activity are not changed.
            if (RelevanceActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    text_code.setText("发送中..."+"("+countdown+")");
                    break;
                case 2:
                    text_code.setText("重新发送");
                    text_code.setBackgroundResource(R.drawable.bg_relevance_yellow);
                    text_code.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops further ticks. Messages already queued are dropped by the isFinishing check in
        // uiHandler.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
