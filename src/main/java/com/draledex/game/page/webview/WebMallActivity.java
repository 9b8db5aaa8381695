/*
 * Shows the guard purchase web page in a WebView and lets its script drive a native purchase
 * through the "hy" bridge. initData builds the page URL from the user token and the launch extras,
 * and keeps same-host http(s) links inside the view. A guradpayAndroid call leads to a confirm
 * dialog and then a vip_guard_order_enhance request. Its success reaches onGuardOrderSuccess,
 * which requests base_gift_list for the remembered targetUserId. That success reaches
 * onGuardSuccess, which sets result 9183 and finishes. Each bridge action checks login first, and
 * back steps through web history before closing.
 */
package com.draledex.game.page.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.mycenter.attention.User_list;
import com.draledex.game.page.privilegemall.pcenter.guardpay.AttentionsActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

public class WebMallActivity extends BaseMVPActivity implements WebMallView {
    @BindView(R.id.wv_web_content)
    WebView wv_web_content;
    @BindView(R.id.title)
    TextView title;
    /**
     * The player id from the last guradpayAndroid call that passed validation. onGuardOrderSuccess
     * reads it later for the gift-list request, and it stays set even if the confirm dialog is
     * cancelled.
     */
    private String targetUserId;

    @OnClick(R.id.iv_back)
    void clickback(View view){
        goBackOrExit();
    }

    @Override
    public void onBackPressed() {
        goBackOrExit();
    }

    /**
     * Steps back through the WebView's own history first, and closes the screen through AppManager
     * only when there is no page to return to. The back button, the back view and the handler's
     * login-dialog cancel all share this path.
     */
    private void goBackOrExit()
    {
        if(wv_web_content.canGoBack()) {
            wv_web_content.goBack();
        }else{
            AppManager.getInstance().finishActivity(this);
        }
    }

    /**
     * initData reads these extras by key. An empty or missing value is left out of the URL, except
     * guard_type, which falls back to guard_package_1.
     */
    public static void start(Context mContext, String user_id, String roomId, String guardType){
        Intent intent = new Intent(mContext, WebMallActivity.class);
        intent.putExtra("userId",user_id);
        intent.putExtra("roomId", roomId);
        intent.putExtra("guard_type",guardType);
        mContext.startActivity(intent);
    }

    /**
     * On a completed purchase, onGuardSuccess returns result code 9183 to this caller.
     */
    public static void startForResult(Activity mContext, String user_id,String roomId,String guardType,int requestcode){
        Intent intent = new Intent(mContext, WebMallActivity.class);
        intent.putExtra("userId",user_id);
        intent.putExtra("roomId",roomId);
        intent.putExtra("guard_type",guardType);
        mContext.startActivityForResult(intent,requestcode);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        wv_web_content.setBackgroundColor(0);
        wv_web_content.setBackgroundResource(R.color.page_bg);
        title.setText("守护");
        initWebSettings();
        // The user_token parameter is always present, even with no value, so every later parameter
        // can start with &. Example: token t1, userId 42, no roomId and no guard_type give
        // ...guard_details?user_token=t1&player_id=42&guard_type=guard_package_1.
        String url= AppConfig.webBaseUrl+"/gameweb/guardPackage/guard_details?user_token=";
        if(getUserInfo()!=null && !TextUtils.isEmpty(getUserInfo().user_token)){
            url+=getUserInfo().user_token;
        }
        String userId=getIntent().getStringExtra("userId");
        String roomId=getIntent().getStringExtra("roomId");
        String guard_type=getIntent().getStringExtra("guard_type");
        if(!TextUtils.isEmpty(userId)){
            url+="&player_id="+userId;
        }
        if(!TextUtils.isEmpty(roomId)){
            url+="&room_id="+roomId;
        }
        // Both branches send the same guard type to the page and to the report, so the default
        // guard_package_1 is reported too.
        if(!TextUtils.isEmpty(guard_type)){
            url+="&guard_type="+guard_type;
            ReportManager.getInstance(this).reportVipDetail("4",guard_type);
        }else{
            url+="&guard_type=guard_package_1";
            ReportManager.getInstance(this).reportVipDetail("4","guard_package_1");
        }
        // 日志中不输出用户 token
        LogUtil.debug("dev","url---->"+url.replaceFirst("user_token=[^&]*","user_token=***"));
        wv_web_content.loadUrl(url);
        // isAppPage links load in this view, and every other link goes to whichever app handles
        // it. Returning true in both cases stops the WebView's own loading, and a link no app
        // handles is only logged.
        wv_web_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.debug("dev", "no activity for url");
                    }
                }
                return true;
            }
        });
        // The page reaches the @JavascriptInterface methods play, guradAndroid, guradpayAndroid
        // and getAodroidToken as hy.
        wv_web_content.addJavascriptInterface(this, "hy");
    }

    /**
     * Returns true for http or https, in any case, when the host equals webBaseUrl's host ignoring
     * case; port and path are not compared. An empty url, another scheme, a URL with no host, or a
     * base with no host give false.
     */
    private static boolean isAppPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(AppConfig.webBaseUrl);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Builds the presenter on first use and keeps it in the inherited presenter field, so
     * createPresenter and every caller share one instance.
     */
    protected WebMallPresenter getPresenter() {
        if (presenter == null) {
            presenter = new WebMallPresenter(this);
        }
        return (WebMallPresenter) presenter;
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List datas) {

    }

    @Override
    public void setData(List datas) {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * This is the purchase's second request. Its success goes through the presenter to
     * onGuardSuccess, and String.valueOf sends the text null if no player id was saved.
     */
    @Override
    public void onGuardOrderSuccess(Object data) {
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"room_user_id"},
                new String[]{String.valueOf(targetUserId)}), "base_gift_list");
    }

    @Override
    public void onGuardError(String errorid) {
        // Only codes -14 and -1 are answered, and any other code is ignored. For -14, a dialog
        // that back cannot cancel offers AccountActivity; for -1, a toast is shown.
        if (errorid.equals("-14")) {
            CommonDialog noticeDialog = new CommonDialog(this, R.style.dialog_common, false);
            noticeDialog.setCancelable(false);
            noticeDialog.setTitle("充值提醒");
            noticeDialog.setMessage("您的账户余额不足，请充值。");
            noticeDialog.setNegativeButton("返回", null);
            noticeDialog.setYellowPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AccountActivity.start(WebMallActivity.this);
                }
            });
            noticeDialog.show();
        } else if (errorid.equals("-1")) {
            ToastUtils.showToast(this,"已经购买过其他套餐");
        }
    }

    @Override
    public void onGuardSuccess(Object data) {
        // This is the last step, reached after the gift list has been stored.
        ToastUtils.showToast(this,"守护主播成功");
        setResult(9183,new Intent());
        finish();
    }

    @Override
    public void onDataLoaded(Object data, String tag) {

    }

    @JavascriptInterface
    public void play(){
        handler.sendEmptyMessage(0);
    }

    /**
     * Branches on result code alone, whatever the request code. Code 1 closes this screen too.
     * Code 2 carries a User_list whose nick and id are passed to the page's fnplaynick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case 1:
                finish();
                break;
            case 2://主播信息
                User_list mUserListModel= (User_list) data.getSerializableExtra("mUserListModel");
                String usernicek = mUserListModel.getUser_nick();
                String usernid = mUserListModel.getUser_id();
                // Both values go through escapeJs so a quote, newline or percent escape in a
                // nickname cannot end the JS string early.
                wv_web_content.loadUrl("javascript:fnplaynick('"+escapeJs(usernicek)+"', '"+escapeJs(usernid)+"')");
                break;
        }
    }

    /**
     * 转义后放入 JS 单引号字符串
     */
    private static String escapeJs(String value) {
        // A null value becomes the bare text null, which the caller still wraps in quotes.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the ones added for quotes and newlines are not doubled
        // again. Example: it's becomes it\'s. A javascript: URL is percent-decoded before it runs,
        // so % is sent as %25 and %27 stays text instead of becoming a quote.
        return value.replace("%", "%25")
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Opens AttentionsActivity with request code 0 once login passes, and its answer returns
     * through onActivityResult. The log argument is only logged.
     */
    @JavascriptInterface
    public void guradAndroid(String log){
        // The page calls in on the WebView's own thread; the login prompt and the screen start
        // run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkLogin()) {
                    LogUtil.debug("dev","log---->web---->"+log);
                    Intent intent = new Intent(WebMallActivity.this, AttentionsActivity.class);
                    intent.putExtra("type","type");
                    startActivityForResult(intent,0);
                }
            }
        });

    }

    /**
     * _count is only logged, and the order always asks for count 1.
     */
    @JavascriptInterface
    public void guradpayAndroid(String _sellid, String _count, String _paytype, String _playerid,String _roomId){
        LogUtil.debug("dev","log---->web---->"
                        +"_sellid:"+_sellid
                        +"_count:"+_count
                        +"_paytype:"+ _paytype
                        +"_playid:"+_playerid
                        +"_roomid:"+_roomId
                );
        // The page calls in on the WebView's own thread; the login prompt, the toasts and the
        // confirm dialog are made on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(checkLogin()){
                    // The literal text undefined counts as empty for the sell id and the player
                    // id.
                    if(TextUtils.isEmpty(_sellid)||_sellid.equals("undefined")){
                        showToast("系统错误");
                        return;
                    }
                    if(TextUtils.isEmpty(_playerid)||_playerid.equals("undefined")){
                        showToast("请选择要守护的主播");
                        return;
                    }
                    targetUserId = _playerid;
                    String title = "确认购买";
                    String message = "确认购买吗?";
                    CommonDialog noticeDialog = new CommonDialog(WebMallActivity.this, R.style.dialog_commonTwo, false);
                    noticeDialog.applyWidth(noticeDialog);
                    noticeDialog.setCancelable(false);
                    noticeDialog.setTitle(title);
                    noticeDialog.setMessage(message);
                    noticeDialog.setNegativeButton("返回", null);
                    final String finalsellid=_sellid;
                    final String finalplayerid=_playerid;
                    final String finalPaytype=_paytype;
                    final String finalRoomId=_roomId;
                    noticeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The five slots are fixed. Without a usable room id, slot 4 stays
                            // null in both arrays when the body is built.
                            String[] keys=new String[5];
                            String[] valus=new String[5];
                            keys[0]="count";
                            valus[0]="1";
                            keys[1]="player_id";
                            valus[1]=finalplayerid;
                            keys[2]="sell_id";
                            valus[2]=finalsellid;
                            keys[3]="pay_type";
                            valus[3]=finalPaytype;
                            if(!TextUtils.isEmpty(finalRoomId)&&!finalRoomId.equals("undefined")){
                                keys[4]="room_id";
                                valus[4]=finalRoomId;
                            }

                            // Only pay type 1 sends the order; any other type just closes the
                            // dialog.
                            if(finalPaytype.equals("1")){
                                getPresenter().request(AppUtils.buildJsonBodyFromArrays(keys,valus),"vip_guard_order_enhance");
                            }else if(finalPaytype.equals("2")){
                                // 暂不处理

                            }

                        }
                    });
                    noticeDialog.show();
                }
            }
        });


    }

    /**
     * JavaScript must be on for the hy bridge and for the javascript: call in onActivityResult.
     * Zoom stays available while the on-screen zoom buttons are hidden from API 11 on.
     */
    private void initWebSettings() {
        WebSettings settings = wv_web_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }
    }

    /**
     * With no token, this returns an empty string and posts message 10, so the handler shows the
     * login dialog.
     */
    @JavascriptInterface
    public String getAodroidToken(){
        MyUserInfo userinfo=getUserInfo();
        if(userinfo!=null&&!TextUtils.isEmpty(userinfo.user_token)){
            return userinfo.user_token;
        }else{
            handler.sendEmptyMessage(10);
            return "";
        }
    }

    /**
     * The handler is created while the activity is constructed, so it runs on the main thread's
     * looper. Message 10 shows the login dialog, whose cancel also leaves through goBackOrExit;
     * message 0, posted by play, does nothing.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:

                    break;
                case 10:
                    CommonDialog m_LoginDialog=new CommonDialog(WebMallActivity.this, R.style.dialog_commonTwo,false);
                    m_LoginDialog.applyWidth(m_LoginDialog);
                    m_LoginDialog.setCancelable(false);
                    m_LoginDialog.setTitle("提示");
                    m_LoginDialog.setMessage("当前模式为游客模式,是否登录?");
                    m_LoginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            goBackOrExit();
                        }
                    });

                    m_LoginDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            LoginActivity.startLogin(WebMallActivity.this,true);
                            dialog.dismiss();
                        }
                    });
                    m_LoginDialog.show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Swaps the guard page for a blank one before the base class's teardown.
        if(wv_web_content!=null){
            wv_web_content.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    /**
     * 检查登录
     *
     */
    private boolean checkLogin() {
        // Reads the user through the presenter, not getUserInfo() as initData does. With no token
        // it shows the login dialog and returns false at once, without waiting; here cancel only
        // closes the dialog.
        boolean success = false;
        MyUserInfo user = getPresenter().getUserInfo(this);
        if (user == null || TextUtils.isEmpty(user.user_token)) {
            CommonDialog m_LoginDialog=new CommonDialog(this, R.style.dialog_commonTwo,false);
            m_LoginDialog.applyWidth(m_LoginDialog);
            m_LoginDialog.setCancelable(false);
            m_LoginDialog.setTitle("提示");
            m_LoginDialog.setMessage("当前模式为游客模式,是否登录?");
            m_LoginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            m_LoginDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    LoginActivity.startLogin(WebMallActivity.this,false);
                    dialog.dismiss();
                }
            });
            m_LoginDialog.show();
        } else {
            success = true;
        }
        return success;
    }

}
