/*
 * Shows one game's detail screen: a cover image that arrives through a shared element transition,
 * a title and intro, and the game's web page in a WebView inside a scroll view. initData reads the
 * model from the intent, sizes the cover and spacer, normalizes the page URL, then wires the
 * scroll gesture, web settings, link routing and a JavaScript bridge named hy. The page can call
 * downLoadAndroid or playAndroid through that bridge, and a download also sends a report through
 * NewsListPresenter whose answer comes back in showResult. Pulling the content down past a
 * threshold, the close button and back all end in closeWithTransition.
 */
package com.draledex.game.page.main.match.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.graphics.Palette;
import android.transition.Transition;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.view.DataView;
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.live.video.TencentPlayerActivity;
import com.draledex.game.page.main.match.news.other.ObservableScrollView;
import com.draledex.game.page.main.match.news.other.ScrollViewListener;
import com.draledex.game.page.main.match.news.other.TransitionListenerAdapter;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ShareHelper;
import com.draledex.game.widget.popup.SharePopup;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import org.wlf.filedownloader.FileDownloader;

public class DetailActivity extends BaseMVPActivity implements DataView {

    @BindView(R.id.activity_detail_cover)
    SimpleDraweeView activity_detail_cover;
    @BindView(R.id.wv_web_content)
    WebView wv_web_content;
    /**
     * Game model passed in the intent under "model"; its title, intro, image, url and id feed the
     * views, link routing and sharing.
     */
    private AmGameModel game ;
    @BindView(R.id.scroll)
    ObservableScrollView scrollView;
    @BindView(R.id.take_place)
    View take_place;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.intro)
    TextView intro;
    @BindView(R.id.btn_close)
    ImageView btn_close;

    /**
     * Hands the base class the same lazily built NewsListPresenter that getPresenter returns, so
     * both paths share one instance.
     */
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @OnClick(R.id.btn_close)
    void clickback(View view) {
        closeWithTransition();
    }

    @OnClick(R.id.share_btn)
    void click_share(View view) {
        showShareDialog();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        // Position defaults to 0 when the extra is absent and only matters for the transition name
        // below.
        int position = getIntent().getIntExtra("position", 0);
        game= (AmGameModel) getIntent().getSerializableExtra("model");
        if (Build.VERSION.SDK_INT >= 21) {
            // Shared element transitions pair views by transition name, so "cover" plus the
            // position must match the name used on the launching screen.
            activity_detail_cover.setTransitionName("cover" + position);
            getWindow().getSharedElementEnterTransition().addListener(sharedEnterListener);
            getWindow().getSharedElementReturnTransition().addListener(sharedReturnListener);
            // On 21+ the views are only prepared here; the title, intro and scale-in animations
            // run later in sharedEnterListener once the cover transition ends.
            ViewScaleAnimator.prepareScaleY(wv_web_content);
            ViewScaleAnimator.prepareScaleY(title);
            ViewScaleAnimator.prepareScaleY(intro);
        } else {
            ViewScaleAnimator.prepareScaleY(wv_web_content);
            ViewScaleAnimator.prepareScaleY(title);
            ViewScaleAnimator.prepareScaleY(intro);
            // Below 21 there is no shared element transition to wait for, so the same reveal steps
            // run straight away.
            ViewScaleAnimator.animateScaleInImmediately(wv_web_content).start();
            title.setText(game.title);
            intro.setText(game.intro);
            ViewScaleAnimator.animateScaleIn(title, 500).start();
            ViewScaleAnimator.animateScaleIn(intro, 500).start();
        }

        //设置图片
        int imch = (AppConfig.displayWidth * 978) / 750;
        // Spacer height is the screen height minus the cover height plus 10; with integer math a
        // 750 by 1334 display gives a cover of 978 and a spacer of 366.
        int miniH=AppConfig.displayHeight-imch+10;
        activity_detail_cover.getLayoutParams().height=imch;
        AppUtils.setImageFromUri(activity_detail_cover,game.image);
        take_place.getLayoutParams().height=miniH;
        String url = game.url;
        pageUrl=url;
        if (!(pageUrl.startsWith("http://")||pageUrl.startsWith("https://")))
        {
            pageUrl="https://"+pageUrl;
        }

        LogUtil.debug("dbg","imgh--->"+imch+"----->miniH---->"+miniH);

        setupScrollListeners();
        //webview设置
        configureWebSettings();
        //加载web数据
        wv_web_content.loadUrl(pageUrl);
        //点击跳转
        wv_web_content.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("dbg","logurl---->"+url);
                // Links are routed in three ways: an exact match of the raw model URL stays in
                // this WebView, a link on the page's host or the web base host opens in
                // WebActivity, and anything else goes to an external app. Returning true stops the
                // WebView from loading the link on its own.
                if (url.equals(game.url)){
                    view.loadUrl(url);
                }else if (isAppPage(url)) {
                    WebActivity.start(DetailActivity.this,"加载中...",url,"web");
                }else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.debug("dbg", "no activity for link");
                    }
                }
                return true;
            }
        });
        // Exposes this activity to page scripts as the object hy; only methods marked
        // @JavascriptInterface (downLoadAndroid and playAndroid) can be called.
        wv_web_content.addJavascriptInterface(this, "hy");
    }

    /**
     * Compares hosts case-insensitively against the normalized pageUrl and AppConfig.webBaseUrl; a
     * link whose host parses as null, such as a mailto or relative link, counts as external.
     */
    private boolean isAppPage(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppConfig.webBaseUrl).getHost()));
    }

    @Override
    protected void initViews() {
        translucentStatus = true;
        if (Build.VERSION.SDK_INT >= 21) {
            // The enter transition morphs the cover from center crop to fit-XY, and the return
            // transition reverses it.
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_XY));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.CENTER_CROP));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @JavascriptInterface
    public void downLoadAndroid(String source, String image, String url, String id) {
        LogUtil.debug("dbg", "log---->web---->download");

        try {
            FileDownloader.start(url);
            DownLoadModel model = new DownLoadModel();
            model.icon = image;
            model.name = source;
            model.url = url;
            DownloadDao.getInstance(DetailActivity.this).save(model);
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                    new String[]{"am_game_id", "app_system", "source"},
                    new String[]{id, "android", "game"}), "user_game_download");
            showToast("已添加至下载任务");
        } catch (Exception e) {
            showToast("下载出错");
        }
    }

    @JavascriptInterface
    public void playAndroid(String source, String url) {
        LogUtil.debug("dbg", "log---->web---->play");
        // Opens the player with the page's source and URL, marked "js" as its origin.
        TencentPlayerActivity.startWithUrl(this, source, url, "js");
    }

    /**
     * 配置webview
     */
    private void configureWebSettings() {
        WebSettings settings = wv_web_content.getSettings();
        // JavaScript must be on for the hy bridge and page scripts to work.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden on API 11 and
        // later.
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDisplayZoomControls(false);
        }
    }

    private String pageUrl;

    /**
     * The scroll listener turns a pull-down into a shrink-and-close gesture.
     */
    private void setupScrollListeners() {
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {

                LogUtil.debug("dbg", "ScrollViewListener--------y-------->" + y);
                // Scale is y / 1000 + 1, so it drops below 1 only for negative y: y = -50 gives
                // 0.95, and at y = -125 it reaches 0.875.
                float f_y = (float) y / 1000 + 1;
                LogUtil.debug("dbg", "scale--------y-------->" + f_y);

                // Between 0.875 and 1 the whole scroll view shrinks with the pull; at 0.875 or
                // below it stops shrinking and closes instead.
                if (f_y > 0.875 && f_y <= 1) {
                    try {
                        ViewHelper.setScaleX(scrollView, f_y);
                        ViewHelper.setScaleY(scrollView, f_y);
                    } catch (Exception e) {

                    }
                }


                if (f_y<=0.875f){
                    // The flag lets repeated scroll events during the close start only one
                    // transition.
                    if (!closing){
                        closing=true;
                        closeWithTransition();
                    }
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once closing is set, every touch is consumed, so the scroll view ignores input
                // while the exit runs.
                return closing;
            }
        });

    }

    /**
     * Set once by the scroll gesture and never cleared in this class.
     */
    boolean closing=false;

    /**
     * Runs the reveal that initData defers on API 21 and later: show the web content, fill title
     * and intro, then scale them in over 500 ms.
     */
    private TransitionListenerAdapter sharedEnterListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionEnd(Transition transition) {
            super.onTransitionEnd(transition);
            ViewScaleAnimator.animateScaleInImmediately(wv_web_content).start();
            title.setText(game.title);
            intro.setText(game.intro);
            ViewScaleAnimator.animateScaleIn(title,500).start();
            ViewScaleAnimator.animateScaleIn(intro,500).start();
        }
    };


    /**
     * Collapses the web content and then finishes through supportFinishAfterTransition, which
     * plays the return transition where supported; any exception is swallowed so closing cannot
     * crash the screen.
     */
    private void closeWithTransition() {
        try {
            ViewScaleAnimator.animateCollapseY(wv_web_content);
            supportFinishAfterTransition();
        } catch (Exception e) {

        }
    }

    private TransitionListenerAdapter sharedReturnListener = new TransitionListenerAdapter() {

        @Override
        public void onTransitionStart(Transition transition) {
            LogUtil.debug("dbg", "end----------------->start");

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            LogUtil.debug("dbg", "end----------------->");
            // Sets the static CommunityFragment.refreshOnResume flag when the return transition
            // finishes.
            CommunityFragment.refreshOnResume = true;
        }
    };

    private Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onGenerated(Palette palette) {
            title.setText(game.title);
            intro.setText(game.intro);
            ViewScaleAnimator.animateScaleIn(title,500).start();
            ViewScaleAnimator.animateScaleIn(intro,500).start();
        }
    };

    @Override
    protected void onDestroy() {
        LogUtil.debug("dbg", "-------------------->destory");
        if (wv_web_content!=null){
            // Loading a blank page before destroy stops the current page's scripts and media.
            wv_web_content.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        closeWithTransition();
    }

    @Override
    public void showList(List list) {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void showResult(Object data, String source) {
        hideLoading();
        // Only the download report sent by downLoadAndroid is handled; results with any other
        // source tag are ignored apart from hiding the loading view.
        if (source.equals("user_game_download")) {

            try {
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("下载出错");
            }
        }

    }

    @Override
    public void showErrorResponse(ErrResponseEntity data) {

    }

    @Override
    public void showMessage(String message) {
        // Hides any loading view before showing the presenter's message as a toast.
        hideLoading();
        showToast(message);
    }

    /**
     * Creates the presenter on first use and stores it in the base class field; later calls return
     * that same instance cast to NewsListPresenter.
     */
    protected NewsListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewsListPresenter(this);
        }
        return (NewsListPresenter) presenter;
    }

    private void showShareDialog() {
        // The popup is anchored to the bottom of the window's decor view.
        final SharePopup shareDialog = new SharePopup(this);
        shareDialog.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Each of the five buttons sends the same image, id, title and intro to
        // ShareHelper.shareGather with a different platform name, then dismisses the popup.
        shareDialog.wxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGather("Wechat", game.image, game.id, game.title, game.intro);
                shareDialog.dismiss();
            }
        });
        shareDialog.wxTimelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGather("WechatMoments", game.image, game.id, game.title, game.intro);
                shareDialog.dismiss();
            }
        });
        shareDialog.weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGather("SinaWeibo", game.image, game.id, game.title, game.intro);
                shareDialog.dismiss();
            }
        });
        shareDialog.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGather("QQ", game.image, game.id, game.title, game.intro);
                shareDialog.dismiss();
            }
        });
        shareDialog.zoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGather("QZone", game.image, game.id, game.title, game.intro);
                shareDialog.dismiss();
            }
        });
    }
}
