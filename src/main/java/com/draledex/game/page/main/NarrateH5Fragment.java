/*
 * Shows a web page inside a fragment. Once the view exists, it hides the back button, configures
 * the WebView, loads the H5 index page with a channel_id query and keeps all navigation inside the
 * view. The chrome client copies each page title into the title bar and handles file uploads.
 * onShowFileChooser stores the page's callback and starts a picker activity, and onActivityResult
 * later hands the chosen files back through that callback. Only one upload can be pending at a
 * time, because filePathCallback holds a single callback.
 */
package com.draledex.game.page.main;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.config.AppConfig;

import java.util.List;

public class  NarrateH5Fragment extends BaseFragment<BaseRequest>  {
    private String url;
    private static final int FILECHOOSER_RESULTCODE = 100;
    @BindView(R.id.wv_web_content)
    WebView wv_web_content;
    /**
     * The pending upload callback. It is non-null only between launching the picker and delivering
     * its result.
     */
    public ValueCallback<Uri[]> filePathCallback;
    WebChromeClient chromeClient = new WebChromeClient() {
        //设置网页的头标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Relies on title having been bound. The label follows whatever title the loaded page
            // declares.
            NarrateH5Fragment.this.title.setText(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Callback used to send a selected file back to the JavaScript context.
            if (NarrateH5Fragment.this.filePathCallback != null) {
                // An earlier request that is still waiting is answered with null, so that page is
                // released before the new callback replaces it.
                NarrateH5Fragment.this.filePathCallback.onReceiveValue(null);
                NarrateH5Fragment.this.filePathCallback = null;
            }
            NarrateH5Fragment.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException e) {

                // When no activity can pick files, the stored callback is dropped and false is
                // returned, so WebView treats the request as not handled.
                NarrateH5Fragment.this.filePathCallback = null;
                Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
    };
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }


    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        iv_back.setVisibility(View.GONE);
        initWebSettings();
        url= AppConfig.h5Url + "/index.html?channel_id=hydjapp";
        wv_web_content.loadUrl(url);

        wv_web_content.setWebChromeClient(chromeClient);
        wv_web_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps links inside the fragment
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        wv_web_content.addJavascriptInterface(this, "hy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for this fragment's picker request are handled. parseResult turns the
        // result code and intent into a Uri array, which is null on cancel.
        if (requestCode == FILECHOOSER_RESULTCODE && null != filePathCallback) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
    }


    @Override
    public void setNoMore() {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    private void initWebSettings() {
        WebSettings settings = wv_web_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(settings.LOAD_DEFAULT);//缓存
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setBuiltInZoomControls(true);//开启webview中的缩放功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }


    }
}
