/*
 * Hosts a WebView that shows in-app web pages and exposes this activity to page scripts as the
 * JavaScript object "hy". initData reads the extras that start writes, builds the final URL (a
 * game detail page for type "game_apk"), applies the settings, loads the page and installs clients
 * that keep same-host links inside the WebView and send other links out. Page scripts call the
 * @JavascriptInterface methods on a WebView background thread, so anything that shows UI is posted
 * to uiHandler. Results from login and the file chooser come back through onActivityResult, which
 * answers the page through javascript: URLs.
 */
package com.draledex.game.page.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.config.AppConfig;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.mannger.report.ReportManager;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.shop.privilegepay.PrivilegePayActivity;
import com.draledex.game.page.privilegemall.Guard_list;
import com.draledex.game.page.privilegemall.pcenter.guardpay.GuardPayActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.SharePopup;

import java.util.ArrayList;
import java.util.List;

import org.common.log.AppLog;

public class WebActivity extends BaseMVPActivity implements WebMallView{
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.wv_web_content)
    WebView wv_web_content;

    private String webName = "";
    private String url = "";
    /**
     * Launch mode from the "type" extra; initData and goBack compare it against "game_apk",
     * "splash" and "banner".
     */
    private String type = "";
    private String guardType = "";

    @Override
    protected BaseRequest createPresenter() {
        return getWebPresenter();
    }

    /**
     * For type "game_apk" the url argument carries a game id rather than a URL; initData turns it
     * into the detail-page address.
     */
    public static void start(Context context, String webName, String
            url, String type) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("webName", webName);
        starter.putExtra("type", type);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @OnClick({R.id.tv_back})
    void clickback(View view) {
        goBack();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Shared by the toolbar back button and the system back key: it walks the WebView's history
     * first and only leaves the activity when no earlier page remains.
     */
    private void goBack() {
        if (wv_web_content.canGoBack())
            wv_web_content.goBack();
        else {
            //从启动页打开时,返回主页
            if (type.equals("splash")) {
                MainFragmentActivity.start(this);
                AppManager.getInstance().finishActivity(this);
            } else
                AppManager.getInstance().finishActivity(this);
        }
    }


    @Override
    protected void initData() {
        // Set before the page loads, so the empty WebView matches the page background.
        wv_web_content.setBackgroundColor(getResources().getColor(R.color.page_bg));
        webName = getIntent().getStringExtra("webName");
        // Falls back to a fixed label when the extra is missing or empty; onReceivedTitle later
        // replaces the shown title with the page's own.
        webName = TextUtils.isEmpty(webName) ? "示例应用" : webName;
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        guardType = getIntent().getStringExtra("guard_type");
        LogUtil.debug("yzs","web_result_url-->" + url);

        //游戏详情
        if (type.equals("game_apk")) {
            // Reported with the bare game id, before url is rewritten below.
            ReportManager.getInstance(this).reportGameDetail(url);
            // Example: gameId "42" with token "abc" gives webBaseUrl +
            // "/gameweb/gameDetails/details_enhance?gameId=42&token=abc"; with no logged-in token
            // the &token part is left off.
            if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().user_token)) {
                url = AppConfig.webBaseUrl + "/gameweb/gameDetails/details_enhance?" + "gameId=" + url;
            } else {
                url = AppConfig.webBaseUrl + "/gameweb/gameDetails/details_enhance?" + "gameId=" + url + "&" + "token=" + getUserInfo().user_token;
            }
        } else if (type.equals("splash") || type.equals("banner")) {
            // A missing url becomes the empty string, so the later loadUrl and Uri.parse calls get
            // a non-null value.
            url = TextUtils.isEmpty(url) ? "" : url;
        } else {
            url = TextUtils.isEmpty(url) ? "" : url;
        }
        // Masks the token value, so "...&token=abc" is logged as "...&token=***"; [^&]* stops at
        // the next parameter.
        LogUtil.debug("yzs","web_result_url-->" + url.replaceAll("token=[^&]*", "token=***"));
        title.setText(webName);
        // Settings are applied before loadUrl so that JavaScript and the other options take effect
        // for the first page.
        initWebSettings();
        wv_web_content.loadUrl(url);
        wv_web_content.setWebChromeClient(chromeClient);
        wv_web_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.debug("yzs", "no activity for link");
                    }
                }
                return true;
            }
        });
        // Page scripts reach the @JavascriptInterface methods below as hy.<name>(...).
        wv_web_content.addJavascriptInterface(this, "hy");
    }

    /**
     * Compares hosts case-insensitively against the field url (the page loaded in initData, not
     * the link being checked) and against AppConfig.webBaseUrl. A link with no host, such as
     * mailto:, returns false and is handed to another app.
     */
    private boolean isAppPage(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(url).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppConfig.webBaseUrl).getHost()));
    }


    /**
     * Created on the main thread and bound to its looper, so messages posted from the JavaScript
     * bridge thread are handled where dialogs and popups can be shown. Message 10 comes from
     * getAodroidToken and message 11 from webShare.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Asks a guest user to log in: cancelling tells the page through
                    // androidPageBack(), and confirming opens the login screen.
                    CommonDialog dialog = new CommonDialog(WebActivity.this, R.style.dialog_commonTwo, false);
                    dialog.applyWidth(dialog);
                    dialog.setCancelable(false);
                    dialog.setTitle("提示");
                    dialog.setMessage("当前模式为游客模式,是否登录?");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            wv_web_content.loadUrl("javascript:androidPageBack()");
                        }
                    });
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.startLogin(WebActivity.this,false);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case 11:
                    final ArrayList<String> items = (ArrayList<String>) msg.obj;
                    // items: title, content, imageUrl, url (see webShare); shareWebPage takes the
                    // link, the cover, the title and the text.
                    final SharePopup sharePopup = new SharePopup(WebActivity.this);

                    sharePopup.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);

                    // Every button passes the same four items and differs only in the platform
                    // name given to ShareHelper; each one dismisses the popup after sharing.
                    sharePopup.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWebPage("Wechat"
                                    , items.get(3), items.get(2), items.get(0), items.get(1));
                            sharePopup.dismiss();
                        }
                    });

                    sharePopup.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWebPage("WechatMoments"
                                    , items.get(3), items.get(2), items.get(0), items.get(1));
                            sharePopup.dismiss();
                        }
                    });
                    sharePopup.weiboBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWebPage("SinaWeibo"
                                    , items.get(3), items.get(2), items.get(0), items.get(1));
                            sharePopup.dismiss();
                        }
                    });
                    sharePopup.qqBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWebPage("QQ"
                                    , items.get(3), items.get(2), items.get(0), items.get(1));
                            sharePopup.dismiss();
                        }
                    });
                    sharePopup.zoneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWebPage("QZone"
                                    , items.get(3), items.get(2), items.get(0), items.get(1));
                            sharePopup.dismiss();
                        }
                    });
                    break;

            }
        }
    };

    @JavascriptInterface
    public void play() {
        uiHandler.sendEmptyMessage(0);
    }

    @JavascriptInterface
    public void guradAndroid(String player_name, String guard_type, String player_id, String room_id) {
        try {
            LogUtil.debug("yzs", "player_id----" + player_id + "~~~~~~room_id----" + room_id + "----palyer_name:" + player_name);
            Guard_list guard_list = new Guard_list();
            guard_list.setGuard_type(guard_type);
            guard_list.setPlayer_id(Integer.parseInt(player_id));
            guard_list.setUser_id(Integer.parseInt(player_id));
            guard_list.setPalyer_name(player_name);
            GuardPayActivity.launch(this, guard_list, room_id);
            finish();
        } catch (Exception e) {
            showToast("跳转出错");
        }
    }


    /**
     * Keeps the toolbar title in step with the page's title and lets file inputs open a system
     * picker.
     */
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebActivity.this.title.setText(title);
            super.onReceivedTitle(view, title);

        }

        // For Lollipop 5.0+ Devices
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // WebView expects each callback to be answered once, so a pending callback from an
            // earlier chooser is cancelled with null before the new one is stored.
            if (WebActivity.this.filePathCallback != null) {
                WebActivity.this.filePathCallback.onReceiveValue(null);
                WebActivity.this.filePathCallback = null;

            }
            WebActivity.this.filePathCallback = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                // Request code 100 is matched in onActivityResult, which passes the picked Uris
                // back. Returning false after a failed start tells WebView that no chooser is
                // shown.
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                WebActivity.this.filePathCallback = null;
                Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }


    };


    /**
     * Held between onShowFileChooser and onActivityResult, and null whenever no chooser is open.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 201 checks whether a token now exists, then tells the page to go back (still a
        // guest) or to reload (logged in).
        if (requestCode == 201) {
            if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().user_token)) {
                LogUtil.debug("yzs","login_back");
                wv_web_content.loadUrl("javascript:androidPageBack()");
            }else{
                LogUtil.debug("yzs","login_reload");
                wv_web_content.loadUrl("javascript:androidPageReload()");
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && requestCode == 100) {
            if (null != filePathCallback) {
                // parseResult gives null when the picker was cancelled, which WebView treats as no
                // file chosen.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallback = null;
            }
        } else if (requestCode == 2) {
            if (null != uploadMessage) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }

    /**
     * 下载游戏
     */
    @JavascriptInterface
    public void downLoadAndroid(String name, String icon, String url, String gameId) {
        // Saves the entry to DownloadDao, then reports the download to the server as a JSON body
        // with am_game_id, app_system "android" and source "game". The reply arrives in
        // onDataLoaded under the action "user_game_download", and any exception here shows a toast
        // instead.
        LogUtil.debug("yzs","log---->web---->download");
        try {
            AppLog.log(url);
            DownLoadModel model = new DownLoadModel();
            model.icon = icon;
            model.name = name;
            model.url = url;
            DownloadDao.getInstance(this).save(model);
            getWebPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"am_game_id", "app_system", "source"},
                    new String[]{gameId, "android", "game"}), "user_game_download");
            showToast("已添加至下载任务");
        } catch (Exception e) {
            showToast("下载出错");
        }
    }


    private void initWebSettings() {
        WebSettings webSettings = wv_web_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // API 11 added the plugin state and setDisplayZoomControls; hiding the on-screen controls
        // keeps the pinch zoom enabled by setBuiltInZoomControls.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDisplayZoomControls(false); //remove android 3.0 zoom controller
        }
        // Compatibility mode lets an https page load some http content, such as images.
        if (Build.VERSION.SDK_INT >= 21) webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }


    /**
     * 播放视频
     */
    @JavascriptInterface
    public void playAndroid(String url, String name) {
        LogUtil.debug("yzs","log---->web---->play");
        // Hands the url and name supplied by the page to the video player screen.
        TencentPlayerActivity.startWithUrl(this, url, name,"js");
    }

    /**
     * 获取token(登录token)
     */
    @JavascriptInterface
    public String getAodroidToken() {
        // Returns the empty string for guests and also posts message 10 so the login prompt
        // appears on the main thread; getAodroidTokenDisLogin does the same lookup without the
        // prompt.
        MyUserInfo info = getUserInfo();
        String token = "";
        if (info == null || TextUtils.isEmpty(info.user_token)) {
            uiHandler.sendEmptyMessage(10);
        } else {
            token = info.user_token;
        }
        return token;
    }

    /***
     * 特权支付
     */
    @JavascriptInterface
    public void AndroidPrivilegePay(String id, String is_order) {
        //需要跳转特权支付
        PrivilegeModel privilegeModel = new PrivilegeModel();
        // The payment screen opens only when the id is non-empty; is_order is copied through
        // unchanged.
        privilegeModel.setId(id);
        privilegeModel.is_order = is_order;
        if (!AppUiUtils.isEmptyOrNull(privilegeModel.getId()))
            PrivilegePayActivity.start(WebActivity.this, privilegeModel);
    }

    /**
     * 获取token(不弹出登录提示)
     */
    @JavascriptInterface
    public String getAodroidTokenDisLogin() {
        MyUserInfo info = getUserInfo();
        String token = "";
        if (info != null && !TextUtils.isEmpty(info.user_token)) {
            token = info.user_token;
        }
        return token;
    }


    /**
     * 充值
     */
    @JavascriptInterface
    public void androidRecharge() {
        GuessPayActivity.startForResult(this);
    }

    @JavascriptInterface
    public void rechargeAndroid() {
        // Starts the recharge screen and then the account screen, in that order.
        GuessPayActivity.startForResult(this);
        AccountActivity.start(this);
    }


    /***
     * 分享
     */
    @JavascriptInterface
    public void webShare(String title, String content, String imageUrl, String url) {
        LogUtil.debug("yzs","----->share");
        // The page data is packed into message 11 because the share popup must be built on the
        // main thread, not on the bridge thread that calls this method.
        ArrayList<String> shareInfo = new ArrayList<String>();
        shareInfo.add(title);
        shareInfo.add(content);
        shareInfo.add(imageUrl);
        shareInfo.add(url);
        Message message = new Message();
        message.what = 11;
        message.obj = shareInfo;
        uiHandler.sendMessage(message);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onDestroy() {
        // Loading about:blank replaces the page before teardown, so its scripts and media stop
        // running.
        if (wv_web_content != null) {
            wv_web_content.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    /**
     * Lazily creates the presenter in the inherited presenter field. createPresenter and
     * downLoadAndroid both go through here, so they share one instance.
     */
    protected WebMallPresenter getWebPresenter() {
        if (presenter == null) {
            presenter = new WebMallPresenter(this);
        }
        return (WebMallPresenter) presenter;
    }


    @Override
    public void onDataLoaded(Object data, String action) {
        // The loading indicator is hidden for every action, but only the download report gets a
        // toast.
        hideLoading();
        if (action.equals("user_game_download")) {
            try {
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("下载出错");
            }
        }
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
    public void onGuardOrderSuccess(Object data) {

    }

    @Override
    public void onGuardError(String error) {

    }

    @Override
    public void onGuardSuccess(Object data) {

    }
}
