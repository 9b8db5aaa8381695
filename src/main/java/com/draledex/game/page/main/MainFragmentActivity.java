/*
 * Main screen of the app: a four-page pager with no swiping, driven by a bottom tab bar, and a
 * help pager shown over it on the first launch. After the help is closed, or at once on later
 * launches, it asks the presenter for "version_check". showVersion then either offers an update,
 * which downloads, checks the package signature and installs, or asks about unsubmitted fight
 * results. A daemon Timer reports online status while the app is in the foreground, and a
 * GroupMessageListener callback turns incoming group messages into popups on whatever activity is
 * current. Listeners and the timer are set up in initData and released in onDestroy.
 */
package com.draledex.game.page.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.adapter.BaseFragmentPagerAdapter;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.SfrRemindModel;
import com.draledex.game.beans.VersionModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.GroupMessageListener;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.match.CreateMatchActivity;
import com.draledex.game.page.main.match.MatchFragment;
import com.draledex.game.page.main.mine.MineFragment;
import com.draledex.game.page.main.shop.ShopFragment;
import com.draledex.game.page.mycenter.competition.MyCompetitionActivity;
import com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ForegroundTracker;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.NoScrollViewPager;
import com.draledex.game.widget.UpdateDialog;
import com.draledex.game.widget.dialog.CommonDialog;
import com.draledex.game.widget.popup.PlayMessagePopup;
import com.draledex.game.widget.popup.UpdatePopup;
import com.draledex.game.widget.chat.ChatSimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.DownloadStatusConfiguration;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.FileDownloader;

public class MainFragmentActivity extends BaseMVPActivity implements MainView {
    @BindView(R.id.iv_game)
    ImageView iv_game;
    @BindView(R.id.iv_narrate)
    ImageView iv_narrate;
    @BindView(R.id.iv_battle)
    ImageView iv_battle;
    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.tv_game)
    TextView tv_game;
    @BindView(R.id.tv_narrate)
    TextView tv_narrate;
    @BindView(R.id.tv_battle)
    TextView tv_battle;
    @BindView(R.id.tv_mine)
    TextView tv_mine;
    @BindView(R.id.view_pager)
    NoScrollViewPager view_pager;
    @BindView(R.id.help_pager)
    ViewPager help_pager;
    /**
     * Default shared preferences, loaded in initData and used only to read and clear the
     * "HelperV2" first-run flag.
     */
    SharedPreferences preferences;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onBackPressed
     * compares against it with a 2000 ms window.
     */
    private long lastBackPressTime;
    private static boolean firstLaunch = true;

    /**
     * Timer and task that send the periodic online report; the timer is cancelled and cleared in
     * onDestroy.
     */
    private Timer onlineTimer;
    private OnlineTask onlineTask;
    /**
     * Starts true and is cleared by startOnlineTimer, so each instance creates at most one Timer.
     */
    private boolean timerPending = true;
    /**
     * Value last passed to showSign; OnlineTask sends it with each online report, or sends an
     * empty body while it is empty.
     */
    private String sign;

    private GroupMessageListener messageManager;
    private ChatSimpleDialog competitionDialog;
    private ChatSimpleDialog fightDialog;
    /**
     * Replaced wholesale by showOnlineStatus with the list it receives.
     */
    private ArrayList<SfrRemindModel> unfinishedResults = new ArrayList<>();
    /**
     * The help pager's page count is this array's length, three here, and each page shows the
     * image at its own position.
     */
    private int[] helpImages = {R.mipmap.ic_help1, R.mipmap.ic_help2, R.mipmap.ic_help3};

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to the lazy getter, so the base class and this activity share one
        // MainPresenter.
        return getPresenter();
    }

    /**
     * Launches this activity from any context with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Registered with no URL filter, so downloadListener sees every download; onDestroy
        // unregisters it.
        FileDownloader.registerDownloadStatusListener(downloadListener);
        // Pans the window instead of resizing it, and keeps the keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        messageManager = new GroupMessageListener();
        messageManager.addGroupListener(groupListener);
        // Adding order fixes page indices 0 to 3, which the tab click handlers, highlightTab and
        // the casts at index 3 depend on; the null cast gives build a String[] argument with no
        // titles.
        view_pager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(new MatchFragment())
                .addFragment(new NarrateH5Fragment())
                .addFragment(new ShopFragment())
                .addFragment(new MineFragment())
                .build((String[]) null));
        //设置viewpager最多保存多少个子界面
        view_pager.setOffscreenPageLimit(2);
        // Clears every tab, then shows page 0 without animation and highlights its tab.
        resetTabColors();
        setCurrentPage(0);
        highlightTab(0);
        // Started before the help check, so online reports begin one second after launch even
        // while the help pager is up.
        startOnlineTimer();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so a fresh install or cleared preferences shows the help
        // pages.
        boolean isFirst = preferences.getBoolean("HelperV2", true);

        // 首次进入时显示引导页，否则直接检查版本
        if (isFirst) {
            // The help pager sits over the main pager, and the version check waits for
            // hideHelpPager.
            help_pager.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            help_pager.setAdapter(new FragmentStatePagerAdapter(fm) {
                @Override
                public int getCount() {
                    return helpImages.length;
                }

                @Override
                public Fragment getItem(int position) {
                    return HelpFragment.newInstance(helpImages[position], position);
                }
            });

            // The flag is written false as soon as the help is shown, so it appears only once even
            // if the user leaves before finishing; commit writes synchronously.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("HelperV2", false);
            editor.commit();
        } else {
            help_pager.setVisibility(View.GONE);
            // The help is skipped, so the version check runs at once.
            checkVersion();
        }
    }

    /**
     * Hides the help pages and runs the deferred version check, so either path in initData ends in
     * one "version_check" request.
     */
    public void hideHelpPager() {
        help_pager.setVisibility(View.GONE);
        checkVersion();
    }

    /**
     * Sends the app's version "2.40" and type "1" to the "version_check" endpoint; showVersion
     * compares the reply with the same literal, so both must change together.
     */
    private void checkVersion() {
        String no = "2.40";
        String type = "1";
        getPresenter().request((AppUtils.buildJsonBodyFromArrays(new String[]{"no", "type"}, new String[]{no, type})), "version_check");
    }

    @Override
    protected void initViews() {

    }

    /**
     * Creates the MainPresenter on first use; the cast requires the base presenter field to hold a
     * MainPresenter.
     */
    protected MainPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return (MainPresenter) presenter;
    }

    /**
     * Each tab handler shows its page without animation and highlights the tab with the same
     * index.
     */
    @OnClick(R.id.ll_game)
    void clickfindgoods(View view) {
        setCurrentPage(0);
        highlightTab(0);
    }

    @OnClick(R.id.ll_narrate)
    void clicknarrate(View view) {
        setCurrentPage(1);
        highlightTab(1);
    }

    @OnClick(R.id.ll_battle)
    void clickbuyshow(View view) {
        setCurrentPage(2);
        highlightTab(2);
    }

    @OnClick(R.id.ll_mine)
    void clickmine(View view) {
        // The returned user info is not used here; only the call itself happens before page 3
        // opens.
        getUserInfo();
        setCurrentPage(3);
        highlightTab(3);
    }

    // 重置tab
    private void resetTabColors() {
        if(view_pager.getCurrentItem() == 0){
            iv_game.setImageResource(R.mipmap.ic_main_community);
            iv_battle.setImageResource(R.mipmap.ic_main_play);
            iv_mine.setImageResource(R.mipmap.ic_main_my);
            iv_narrate.setImageResource(R.mipmap.ic_main_narrate);
            tv_narrate.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_game.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_battle.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_mine.setTextColor(getResources().getColor(R.color.color_bt_gray));
        }else {
            iv_game.setImageResource(R.mipmap.ic_main_community);
            iv_battle.setImageResource(R.mipmap.ic_main_play);
            iv_mine.setImageResource(R.mipmap.ic_main_my);
            iv_narrate.setImageResource(R.mipmap.ic_main_narrate);
            tv_narrate.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_game.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_battle.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_mine.setTextColor(getResources().getColor(R.color.color_bt_gray));
        }
    }

    /**
     * Resets all tabs, then gives the tab at index its selected icon and yellow text; an index
     * outside 0 to 3 leaves all four gray.
     */
    public void highlightTab(int index) {
        resetTabColors();//切换tab
        switch (index) {
            case 0:
                iv_game.setImageResource(R.mipmap.ic_main_community_true);
                tv_game.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
            case 1:
                iv_narrate.setImageResource(R.mipmap.ic_main_narrate_true);
                tv_narrate.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
            case 2:
                iv_battle.setImageResource(R.mipmap.ic_main_play_true);
                tv_battle.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
            case 3:
                iv_mine.setImageResource(R.mipmap.ic_main_my_true);
                tv_mine.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
            default:
                break;
        }
    }

    /**
     * Null-guarded for calls made before views are bound; false turns off the scroll animation.
     */
    public void setCurrentPage(int index) {
        if (view_pager != null) {
            view_pager.setCurrentItem(index, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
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

    // 点击两次退出程序
    @Override
    public void onBackPressed() {
        // During a forced update, back kills the process at once so the update popup can't be
        // escaped. Otherwise a press shows the toast; a second press within 2000 ms exits.
        // Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms give two
        // toasts.
        if (forceUpdate) System.exit(0);
        else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Debug builds kill the process directly; other builds go through AppManager's
            // exitApp.
            if (AppConfig.debugEnabled) {
                System.exit(0);
            } else {
                AppManager.getInstance().exitApp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the group message callback and stops online reports so neither runs against a
        // destroyed activity.
        if (messageManager != null) {
            messageManager.removeListener();
            messageManager = null;
        }
        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer = null;
        }

        FileDownloader.unregisterDownloadStatusListener(downloadListener);
    }

    @Override
    public void showSign(String sign) {
        // Stored for the next OnlineTask run rather than sent immediately.
        this.sign = sign;
    }

    UpdatePopup updateDialog;
    private UpdateDialog progressDialog;

    /**
     * Set by each showVersion that finds a newer version; onBackPressed reads it.
     */
    Boolean forceUpdate = false;

    @Override
    public void showVersion(final VersionModel version) {
        // Only the first version entry is checked, parsed as a double against 2.40. Example:
        // "2.41" shows the popup, while "2.4" and "2.100" (2.1) do not. An empty list goes to the
        // else branch, and a non-numeric NO throws NumberFormatException.
        if (version.versions.size() > 0 && Double.valueOf(version.versions.get(0).NO) > Double.valueOf("2.40")) {
            // Only the exact string "1" forces the update; any other value makes it optional.
            if (version.force_update.equals("1")) forceUpdate = true;
            else forceUpdate = false;
            updateDialog = new UpdatePopup(this);
            // Turns literal backslash-n pairs in the intro text into real line breaks.
            updateDialog.introText.setText(version.versions.get(0).intro.replace("\\n", "\n"));
            updateDialog.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tap, progressListener is registered for this one download URL, the
                    // download starts, a DownLoadModel record is saved through DownloadDao, and a
                    // progress dialog that can't be cancelled is shown.
                    DownloadStatusConfiguration.Builder requestBuilder = new DownloadStatusConfiguration.Builder();
                    requestBuilder.addListenUrl(version.versions.get(0).download_url);
                    FileDownloader.registerDownloadStatusListener(progressListener, requestBuilder.build());
                    FileDownloader.start(version.versions.get(0).download_url);


                    DownLoadModel model = new DownLoadModel();
                    model.icon = "示例应用";
                    model.name = "示例应用V" + version.versions.get(0).NO;
                    model.url = version.versions.get(0).download_url;

                    DownloadDao.getInstance(MainFragmentActivity.this).save(model);


                    progressDialog = new UpdateDialog(MainFragmentActivity.this, R.style.dialog_commonTwo, AppConfig.displayWidth);
                    progressDialog.setDialogWidth(progressDialog);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("下载更新!");
                    progressDialog.setNegativeButton("隐 藏", null);
                    progressDialog.show();
                }
            });
            // A forced update makes the popup non-focusable and hides its dismiss button, so the
            // popup has no way to be closed.
            if(forceUpdate) {
                updateDialog.setFocusable(false);
                updateDialog.dismissButton.setVisibility(View.GONE);
            }else {
                updateDialog.setFocusable(true);
                updateDialog.dismissButton.setVisibility(View.VISIBLE);
            }
            if (!updateDialog.isShowing()) {
                updateDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else {
            // No newer version: after the toast, a logged-in user, meaning one with a non-empty
            // token, triggers the "submit_fight_result_remind" request.
            showToast("当前为最新版本");

            MyUserInfo userInfo = getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.user_token))
                getPresenter().request(AppUtils.buildEmptyJsonBody(), "submit_fight_result_remind");
        }
    }

    /**
     * Drives progressDialog for the update download only, because showVersion registers it with a
     * filter for that URL.
     */
    OnFileDownloadStatusListener progressListener = new OnFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadTask) {
            // A waiting download resets the bar to 0.
            progressDialog.setProgress(0);

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadTask, OnFileDownloadStatusListener.FileDownloadStatusFailReason downloadFailure) {
            // Failure is only printed here; the retry is done by downloadListener.
            System.out.println("failReason:--->" + downloadFailure.getMessage() + "----" + downloadFailure.getType());
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadTask) {
            // Only status 5 sets the bar to 100.
            if (downloadTask.getStatus() == 5) {
                progressDialog.setProgress(100);
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadTask, float v, long l) {
            // Percentage is the ratio of downloaded size to file size times 100, truncated to int; the /1024/1024 on
            // both sides cancels out. Example: 3145728 over 12582912 gives 25. Because the
            // division is in floating point, 0/0 casts to 0 and x/0 casts to Integer.MAX_VALUE.
            int progress = (int) (((double) (downloadTask.getDownloadedSizeLong() / 1024.0F / 1024.0F) / (downloadTask.getFileSizeLong() / 1024.0F / 1024.0F)) * 100.0);
            progressDialog.setProgress(progress);


        }
    };

    /**
     * Registered without a filter in initData, so it reacts to every download, including the
     * update started in showVersion.
     */
    OnFileDownloadStatusListener downloadListener = new OnFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadTask, OnFileDownloadStatusListener.FileDownloadStatusFailReason downloadFailure) {
            System.out.println("33333----***");
            // Each failure starts the same URL again.
            FileDownloader.start(downloadTask.getUrl());
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadTask) {

        }

        @Override
        public void onFileDownloadStatusCompleted(final DownloadFileInfo downloadTask) {
            // Status 5 leads to a signature check on the file before install; any other status
            // deletes the download and starts it again once the delete succeeds.
            if (downloadTask.getStatus() == 5) {
                File apkFile = new File(downloadTask.getFilePath());
                // The package is handed to the installer only when its package name and signatures
                // match this app's; otherwise a failure toast is shown.
                if (matchesAppSignature(apkFile)) {
                    AppUiUtils.installApk(MainFragmentActivity.this, apkFile);
                } else {
                    showToast("安装包校验失败");
                }
            } else {
                FileDownloader.delete(downloadTask.getUrl(), true, new org.wlf.filedownloader.listener.OnDeleteDownloadFileListener() {
                    @Override
                    public void onDeleteDownloadFileSuccess(DownloadFileInfo task) {
                        System.out.println("redownload");
                        FileDownloader.start(downloadTask.getUrl());
                    }

                    @Override
                    public void onDeleteDownloadFilePrepared(DownloadFileInfo task) {
                        if (task != null) {
                            System.out.println("11111-----***");

                        }
                    }

                    @Override
                    public void onDeleteDownloadFileFailed(DownloadFileInfo task, org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason downloadError) {
                        System.out.println("22222-----***");
                    }
                });

            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadTask, float v, long l) {

        }
    };

    /**
     * Reads the archive's package info with signatures and returns false if it can't be parsed,
     * has no signatures, or names another package. It then compares the signature arrays with the
     * installed app's using Arrays.equals, so count and order must match. A missing installed
     * package also yields false.
     */
    private boolean matchesAppSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void showOnlineStatus(Object o) {
        // Unchecked cast: the argument must be an ArrayList of SfrRemindModel, and null throws at
        // size().
        unfinishedResults = (ArrayList<SfrRemindModel>) o;

        // A non-empty list shows a prompt whose confirm button opens MyCompetitionActivity and
        // then dismisses the prompt.
        if (unfinishedResults.size() > 0) {
            competitionDialog = new ChatSimpleDialog(this, null, 92024, "你有比赛结果尚未提交", "取消", "前往");
            competitionDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            competitionDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCompetitionActivity.start(MainFragmentActivity.this);
                    competitionDialog.dismiss();
                }
            });
        }
    }

    /**
     * Registered through messageManager in initData and removed in onDestroy; the popups it shows
     * use AppGlobals.currentActivity, not this activity.
     */
    private GroupMessageListener.GroupMessageCallback groupListener = new GroupMessageListener.GroupMessageCallback() {
        @Override
        public void onMessagesReceived(List<MyTMessage> result) {
        }

        @Override
        public void onOtherMessage() {
            LogUtil.debug("dev", "activytname---->" + AppGlobals.currentActivity.getLocalClassName());
            // The red hint is skipped only when the current activity's local class name is exactly
            // "page.letter.LetterActivity".
            if (!AppGlobals.currentActivity.getLocalClassName().equals("page.letter.LetterActivity")) {
                try {
                    // instantiateItem returns the adapter's fragment at page 3, the MineFragment;
                    // any failure here is only printed.
                    MineFragment fragment = (MineFragment) view_pager.getAdapter().instantiateItem(view_pager, 3);
                    fragment.setRedHintVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLottery(CustomMessage message) {
            String title = "您参与的 " + message.user_nick + " 的约战";
            // Result "1" means the user was selected. In that case a popup appears only when the
            // top activity is one of the two live-watching activities; in any other activity
            // nothing is shown. Every other result shows the "not selected" message.
            if (message.result.equals("1")) {
                if (AppUiUtils.getTopActivityName(AppGlobals.appContext).equals(WatchVLiveActivity.class.getName())) {
                    // The cast relies on AppGlobals.currentActivity being the same
                    // WatchVLiveActivity the top-activity check found. A matching room updates its
                    // initiate state and channel id and passes its handler to the popup; another
                    // room gets a plain message.
                    if (((WatchVLiveActivity) AppGlobals.currentActivity).getRoomId().equals(message.room_id)) {
                        ((WatchVLiveActivity) AppGlobals.currentActivity).setBtInitiate(message.result);
                        ((WatchVLiveActivity) AppGlobals.currentActivity).setBtInitiateChanId(message.initiate_chan_id);
                        String content = title + "被选中,请抓紧进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity, "lottery_in_room", "约战信息", "确定", "右边", content, ((WatchVLiveActivity) AppGlobals.currentActivity).getHandler()).showAtLocation(AppGlobals.currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    } else {
                        String content = title + "被选中,请抓紧进入该直播间进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity, "message", "约战信息", "确定", "右边", content, null).showAtLocation(AppGlobals.currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                } else if (AppUiUtils.getTopActivityName(AppGlobals.appContext).equals(WatchHLiveActivity.class.getName())) {
                    // Same flow as the vertical case, for WatchHLiveActivity.
                    if (((WatchHLiveActivity) AppGlobals.currentActivity).getRoomId().equals(message.room_id)) {
                        ((WatchHLiveActivity) AppGlobals.currentActivity).setBtInitiate(message.result);
                        ((WatchHLiveActivity) AppGlobals.currentActivity).setBtInitiateChanId(message.initiate_chan_id);
                        String content = title + "被选中,请抓紧进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity, "lottery_in_room", "约战信息", "确定", "右边", content, ((WatchHLiveActivity) AppGlobals.currentActivity).getHandler()).showAtLocation(AppGlobals.currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    } else {
                        String content = title + "被选中,请抓紧进入该直播间进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity, "message", "约战信息", "确定", "右边", content, null).showAtLocation(AppGlobals.currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
            } else {
                String content = title + "没被选中.";
                new PlayMessagePopup(AppGlobals.currentActivity, "message", "约战信息", "确定", "右边", content, null).showAtLocation(AppGlobals.currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }

        @Override
        public void onSwitchoverFight(CustomMessage message) {
            // Only messages of type "switchover_fight" show the match-starting notice.
            if (message.type.equals("switchover_fight")) {
                fightDialog = new ChatSimpleDialog(AppGlobals.currentActivity, null, 92012, "您参加的 " + message.activ_name + " 比赛即将开赛", "", "确定");
                fightDialog.showAtLocation(AppGlobals.currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-highlights the current page's tab so the bar matches the pager after returning here.
        highlightTab(view_pager.getCurrentItem());
        // LoginActivity.loginFlag is static and is cleared here, so the red hint on the Mine page
        // is hidden once per login.
        if (LoginActivity.loginFlag) {
            LoginActivity.loginFlag = false;
            MineFragment fragment = (MineFragment) view_pager.getAdapter().instantiateItem(view_pager, 3);
            fragment.setRedHintVisibility(View.GONE);
        }
    }

    // 定时上报在线状态
    private class OnlineTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's daemon thread; a report is sent only while ForegroundTracker
            // says the app is in the foreground, with the stored sign when it is non-empty.
            if (ForegroundTracker.getInstance().isInForeground()) {
                LogUtil.debug("dev", "online---->sign:" + sign);
                if (TextUtils.isEmpty(sign))
                    getPresenter().request(AppUtils.buildEmptyJsonBody(), "stat_user_online");
                else
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"sign"}, new String[]{sign}), "stat_user_online");
            } else {
                LogUtil.debug("dev", "online---->sign:" + "false");
            }
        }
    }


    /**
     * Prompts only a logged-in user whose is_register is "1" and whose phone is empty or null. "否"
     * closes the dialog with no action; "是" dismisses it and opens RelevanceActivity.
     */
    public void showBindPhoneDialog() {
        MyUserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.user_token)
                && userInfo.is_register.equals("1") && AppUiUtils.isEmptyOrNull(userInfo.user_phone)) {
            CommonDialog confirmDialog = new CommonDialog(MainFragmentActivity.this, R.style.dialog_commonTwo, false);
            confirmDialog.applyWidth(confirmDialog);
            confirmDialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
            confirmDialog.setCancelable(false);
            confirmDialog.setTitle("提示");
            confirmDialog.setMessage("绑定手机号参与直播互动");
            confirmDialog.setNegativeButton("否", (DialogInterface.OnClickListener) null);
            confirmDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    RelevanceActivity.launch(MainFragmentActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Timer(true) runs on a daemon thread. The first report comes after 1 s, then every 60 s in
     * the test environment or every 5 minutes otherwise. Example: in production, runs happen at 1
     * s, 301 s and 601 s.
     */
    private void startOnlineTimer() {
        if (timerPending) {
            onlineTimer = new Timer(true);
            onlineTask = new OnlineTask();
            if (AppConfig.testEnvironment)
                onlineTimer.schedule(onlineTask, 1000, 60 * 1000);
            else
                onlineTimer.schedule(onlineTask, 1000, 5 * 60 * 1000);
            timerPending = false;
        }
    }

    boolean pendingRedirect = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 202 from request 201 leads to the bind-phone prompt. From 203, a logged-in user
        // with a phone goes to CreateMatchActivity; without a phone, RelevanceActivity opens for
        // request 204. A 202 result from 204 then goes to CreateMatchActivity.
        if (requestCode == 201 && resultCode == 202) {
            showBindPhoneDialog();
        } else if (requestCode == 203 && resultCode == 202) {
            MyUserInfo userInfo = getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.user_token)) {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.user_phone)) {
                    CreateMatchActivity.launch(MainFragmentActivity.this);
                } else {
                    RelevanceActivity.launchForResult(MainFragmentActivity.this, 204);
                }
            }
        } else if (requestCode == 204 && resultCode == 202) {
            MyUserInfo userInfo = getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.user_token))
                CreateMatchActivity.launch(MainFragmentActivity.this);
        } else if (requestCode == 206 && resultCode == 205) {
            // Result 205 from request 206 returns to page 0 and resets the match page's inner
            // pager to its first tab.
            setCurrentPage(0);
            highlightTab(0);
            // Casts the fragment manager's first fragment, so MatchFragment must be first in that
            // list, or a ClassCastException follows.
            MatchFragment fragment = (MatchFragment) getSupportFragmentManager().getFragments().get(0);
            fragment.mViewPager.setCurrentItem(0);
        }
    }
}
