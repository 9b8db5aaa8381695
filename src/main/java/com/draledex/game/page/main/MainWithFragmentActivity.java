/*
 * Main screen of the app: a three-page pager (community, live list, mine) driven by a custom tab
 * bar, plus an app-wide hub for background work. initData wires everything up in order: the global
 * download listener, the group-message callback, the pager and start tab, the version check, the
 * periodic online report, and the first-run help pages. Replies from MainPresenter come back
 * through the MainView methods. showSign feeds the sign that the timer thread later sends.
 * showVersion starts an update download whose progress goes to downloadDialog through
 * downloadTaskListener, while downloadStatusListener installs or re-fetches the finished file.
 */
package com.draledex.game.page.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.draledex.game.beans.VersionModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.im.GroupMessageListener;
import com.draledex.game.page.live.normal.WatchHLiveActivity;
import com.draledex.game.page.live.normal.WatchVLiveActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.main.battle.LiveListFragment;
import com.draledex.game.page.main.match.CreateMatchActivity;
import com.draledex.game.page.main.match.news.CommunityFragment;
import com.draledex.game.page.main.mine.MineFragment;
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

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.DownloadStatusConfiguration;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.FileDownloader;

public class MainWithFragmentActivity extends BaseMVPActivity implements MainView {

    @BindView(R.id.view_pager)
    NoScrollViewPager view_pager;
    @BindView(R.id.iv_game)
    ImageView iv_game;
    @BindView(R.id.tv_game)
    TextView tv_game;

    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.tv_mine)
    TextView tv_mine;
    @BindView(R.id.iv_battle)
    ImageView iv_battle;
    @BindView(R.id.tv_battle)
    TextView tv_battle;
    @BindView(R.id.help_pager)
    ViewPager help_pager;
    SharedPreferences prefs;

    /**
     * 记录两次点击退出按钮时间间隔
     */
    private long lastBackPressTime;
    /**
     * Created in initData and released in onDestroy, so group messages reach groupListener only
     * while this activity exists.
     */
    private GroupMessageListener groupManager;
    /**
     * Progress dialog for the update download; assigned only when the user accepts an update, and
     * written to by downloadTaskListener.
     */
    private UpdateDialog downloadDialog;
    /**
     * Daemon timer that runs OnlineTimerTask. It is cancelled and cleared in onDestroy so no more
     * reports are sent after the activity is gone.
     */
    private Timer onlineTimer;
    private OnlineTimerTask onlineTask;
    /**
     * Set by showSign and read from the timer thread. While it is still empty, the online report
     * goes out with an empty body.
     */
    private String userSign;
    /**
     * Guard that lets startOnlineTimer schedule at most one timer per activity instance.
     */
    private boolean timerPending = true;
    private static boolean firstRunFlag = true;
    /**
     * Drawables for the first-run help pager, one page per entry. Its length is the pager's page
     * count.
     */
    private int[] helpImages = {R.mipmap.ic_help1,
            R.mipmap.ic_help2, R.mipmap.ic_help3,R.mipmap.ic_help3};

    /**
     * Receives group-message events from groupManager. It updates the mine tab's red hint and
     * shows battle-result popups over whatever activity is current.
     */
    private GroupMessageListener.GroupMessageCallback groupListener = new GroupMessageListener.GroupMessageCallback() {
        @Override
        public void onMessagesReceived(List<MyTMessage> msgs) {

        }

        @Override
        public void onOtherMessage() {
            // Reads AppGlobals.currentActivity; every branch below assumes it is non-null.
            LogUtil.debug("dev", "activytname---->" + AppGlobals.currentActivity.getLocalClassName());
            //判断不是在自己界面的时候
            if (!AppGlobals.currentActivity.getLocalClassName().equals("page.letter.LetterActivity")) {

                // Asks the pager adapter for page 2, the MineFragment added third in initData. Any
                // failure, such as a failed cast, is caught and only printed.
                try {
                    ((MineFragment) view_pager.getAdapter().instantiateItem(view_pager, 2)).setRedHintVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onLottery(CustomMessage message) {
            // Result "1" means the user's battle entry was chosen. Any other value falls through
            // to the not-chosen popup at the end.
            String speak_yueZhan = "您参与的 " + message.user_nick + " 的约战";
            if (message.result.equals("1")) {
                // Checks the top activity by class name, then casts AppGlobals.currentActivity to
                // that class. Both must refer to the same screen for the cast to hold.
                if (AppUiUtils.getTopActivityName(AppGlobals.appContext).equals(WatchVLiveActivity.class.getName())) {
                    // Same room as the message: the watch screen's buttons are updated and the
                    // popup gets that screen's handler, so its button can act inside the room. A
                    // different room gets a plain popup with no handler.
                    if (((WatchVLiveActivity) AppGlobals.currentActivity).getRoomId().equals(message.room_id)) {
                        ((WatchVLiveActivity) AppGlobals.currentActivity).setBtInitiate(message.result);
                        ((WatchVLiveActivity) AppGlobals.currentActivity).setBtInitiateChanId(message.initiate_chan_id);
                        String content = speak_yueZhan + "被选中,请抓紧进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity,
                                "lottery_in_room", "约战信息", "确定", "右边", content,
                                ((WatchVLiveActivity) AppGlobals.currentActivity).getHandler()).showAtLocation(AppGlobals.currentActivity.
                                getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    } else {
                        String content = speak_yueZhan + "被选中,请抓紧进入该直播间进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity, "message", "约战信息", "确定",
                                "右边", content, null).showAtLocation(AppGlobals.currentActivity.
                                getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                } else if (AppUiUtils.getTopActivityName(AppGlobals.appContext).equals(WatchHLiveActivity.class.getName())) {
                    if (((WatchHLiveActivity) AppGlobals.currentActivity).getRoomId().equals(message.room_id)) {
                        ((WatchHLiveActivity) AppGlobals.currentActivity).setBtInitiate(message.result);
                        ((WatchHLiveActivity) AppGlobals.currentActivity).setBtInitiateChanId(message.initiate_chan_id);
                        String content = speak_yueZhan + "被选中,请抓紧进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity,
                                "lottery_in_room", "约战信息", "确定", "右边", content,
                                ((WatchHLiveActivity) AppGlobals.currentActivity).getHandler()).showAtLocation(AppGlobals.currentActivity.
                                getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    } else {
                        String content = speak_yueZhan + "被选中,请抓紧进入该直播间进行对战！";
                        new PlayMessagePopup(AppGlobals.currentActivity, "message", "约战信息", "确定",
                                "右边", content, null).showAtLocation(AppGlobals.currentActivity.
                                getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
            } else {
                String content = speak_yueZhan + "没被选中.";
                new PlayMessagePopup(AppGlobals.currentActivity, "message", "约战信息", "确定",
                        "右边", content, null).showAtLocation(AppGlobals.currentActivity.
                        getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }

        }

        @Override
        public void onSwitchoverFight(CustomMessage message) {

        }
    };

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so the base class and this activity share one lazily created
        // MainPresenter.
        return getPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_with_fragment;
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

        // Registered without a URL filter, so this listener hears every FileDownloader task. It is
        // unregistered in onDestroy.
        FileDownloader.registerDownloadStatusListener(downloadStatusListener);


        //设置主界面无法调出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        groupManager = new GroupMessageListener();
        groupManager.addGroupListener(groupListener);
        // Page order fixes the tab indices used everywhere else: 0 community, 1 live list, 2
        // MineFragment.
        view_pager.setAdapter(new BaseFragmentPagerAdapter.PagerBuilder(getSupportFragmentManager())
                .addFragment(new CommunityFragment())
                .addFragment(new LiveListFragment())
                .addFragment(new MineFragment()).build(null));

        // A limit of 2 on a three-page pager keeps all pages alive. That lets
        // instantiateItem(view_pager, 2) reach the MineFragment from any tab.
        view_pager.setOffscreenPageLimit(2);
        updateTabIcons();

        // A start path of exactly "gather" opens tab 0. Null, empty or any other value opens tab
        // 1.
        if (!TextUtils.isEmpty(AppConfig.startPagePath) && AppConfig.startPagePath.equals("gather")) {
            switchTab(0);
            highlightTab(0);
        } else {
            switchTab(1);
            highlightTab(1);
        }

        checkVersion();
        startOnlineTimer();

        //初次启动显示帮助的界面
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "first" flag is cleared right away with a synchronous commit, so the help pages show
        // on the first launch only, even if the user leaves them early.
        if (prefs.getBoolean("first", true)) {
            help_pager.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            help_pager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    // Four entries give four help pages, at positions 0 to 3.
                    return helpImages.length;
                }

                @Override
                public Fragment getItem(int position) {
                    return HelpFragment.newInstance(helpImages[position], position);
                }
            });

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("first", false);
            edit.commit();
        }else {
            help_pager.setVisibility(View.GONE);
        }
    }

    private void checkVersion() {
        // The "2.40" sent here as "no" is the same literal showVersion compares against. Both must
        // change together.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                new String[]{"no", "type"},
                new String[]{"2.40", "1"}), "version_check");
    }

    @Override
    protected void initViews() {
        // Only sets the base class flag; the views themselves are bound through Butter Knife
        // fields.
        translucentStatus = true;
    }

    protected MainPresenter getPresenter() {
        // Created on first use and cached in the base class field. Every later call returns the
        // same instance cast to MainPresenter.
        if (presenter == null)
            presenter = new MainPresenter(this);
        return (MainPresenter) presenter;
    }

    @OnClick(R.id.rl_findgoods)
    void clickfindgoods(View view) {
        // rl_findgoods maps to tab 0, rl_buyshow to tab 1 and rl_mine to tab 2. Each handler
        // switches the page and then recolours the tab bar.
        switchTab(0);
        highlightTab(0);
    }

    @OnClick(R.id.rl_buyshow)
    void clickbuyshow(View view) {
        switchTab(1);
        highlightTab(1);

    }

    @OnClick(R.id.rl_mine)
    void clickmine(View view) {
        getUserInfo();

        switchTab(2);
        highlightTab(2);
    }

    /**
     * Resets all three tabs to their plain icon and gray text. Both branches set identical values,
     * so the current page does not affect the outcome.
     */
    private void updateTabIcons() {
        if (view_pager.getCurrentItem() == 0) {
            iv_game.setImageResource(R.mipmap.ic_main_community);
            iv_battle.setImageResource(R.mipmap.ic_main_play);
            iv_mine.setImageResource(R.mipmap.ic_main_my);
            tv_game.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_battle.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_mine.setTextColor(getResources().getColor(R.color.color_bt_gray));
        } else{
            iv_game.setImageResource(R.mipmap.ic_main_community);
            iv_battle.setImageResource(R.mipmap.ic_main_play);
            iv_mine.setImageResource(R.mipmap.ic_main_my);
            tv_game.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_battle.setTextColor(getResources().getColor(R.color.color_bt_gray));
            tv_mine.setTextColor(getResources().getColor(R.color.color_bt_gray));
        }
    }

    public void highlightTab(int index) {
        // Clears every tab first, so only the chosen one ends up highlighted. An index outside 0–2
        // leaves all tabs gray.
        updateTabIcons();
        switch (index) {
            case 0:
                iv_game.setImageResource(R.mipmap.ic_main_community_true);
                tv_game.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
            case 1:
                iv_battle.setImageResource(R.mipmap.ic_main_play_true);
                tv_battle.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
            case 2:
                iv_mine.setImageResource(R.mipmap.ic_main_my_true);
                tv_mine.setTextColor(getResources().getColor(R.color.color_bt_yellow3));
                break;
        }
    }

    public void switchTab(int i) {
        // Null check covers calls made before Butter Knife has bound the pager. Passing false
        // jumps to the page without the scroll animation.
        if (view_pager != null) {
            view_pager.setCurrentItem(i, false);
        }
    }

    /**
     * 监听双击退出应用
     */
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 is 1500
        // ms later, within the 2000 ms window, and exits. A press at 12500 instead would be 2500
        // ms later and restart the cycle.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            Toast.makeText(MainWithFragmentActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (AppConfig.debugEnabled) {
                // 当前为测试环境时关闭进程
                System.exit(0);
            } else {
                // 实际环境时关闭进程
                AppManager.getInstance().exitApp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches groupListener so no group event touches this destroyed activity or its pager.
        if (groupManager != null) {
            groupManager.removeListener();
            groupManager = null;
        }
        if (onlineTimer != null) {
            // Cancelling stops the daemon timer thread, so OnlineTimerTask makes no more presenter
            // calls.
            onlineTimer.cancel();
            onlineTimer = null;
        }

        FileDownloader.unregisterDownloadStatusListener(downloadStatusListener);
    }

    @Override
    public void showSign(String sign) {
        // Only stored here. OnlineTimerTask picks it up on its next run.
        this.userSign = sign;
    }

    @Override
    public void showVersion(VersionModel version) {
        // Only the first entry of versions is checked. Its NO is compared as a number, e.g. "2.5"
        // gives 2.5 > 2.4 and an update dialog, while "2.40" or "2.3" shows the up-to-date toast.
        if (version.versions.size() > 0 && Double.valueOf(version.versions.get(0).NO) >
                Double.valueOf("2.40")) {

            Boolean forceUpdate;
            // Any force_update other than "1" gives the optional form of the dialog.
            if (version.force_update.equals("1")) {
                forceUpdate = true;
            } else {
                forceUpdate = false;
            }

            // Cannot be cancelled, so a forced update leaves only quit or update as choices.
            final CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, forceUpdate);
            dialog.setCancelable(false);
            dialog.setTitle("发现新版本");
            dialog.setMessage(version.versions.get(0).intro);
            if (forceUpdate) {
                //相应弹框按键事件
                dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Declining a forced update ends the whole process, not just the dialog.
                        System.exit(0);
                    }
                });
                dialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DownloadStatusConfiguration.Builder builder = new DownloadStatusConfiguration.Builder();
                        builder.addListenUrl(version.versions.get(0).download_url);
                        // Filtered to this one URL and registered before start, so progress for
                        // this download reaches downloadTaskListener from the first status.
                        FileDownloader.registerDownloadStatusListener(downloadTaskListener, builder.build());

                        FileDownloader.start(version.versions.get(0).download_url);
                        DownLoadModel model = new DownLoadModel();
                        model.icon = "示例应用";
                        model.name = "示例应用V" + version.versions.get(0).NO;
                        model.url = version.versions.get(0).download_url;
                        // Stores a record of this download with a name built from the new version
                        // number, e.g. NO "2.5" becomes the "示例应用V2.5" record.
                        DownloadDao.getInstance(MainWithFragmentActivity.this).save(model);

                        downloadDialog = new UpdateDialog(MainWithFragmentActivity.this, R.style.dialog_commonTwo, AppConfig.displayWidth);
                        downloadDialog.setDialogWidth(downloadDialog);
                        downloadDialog.setCancelable(false);
                        downloadDialog.setTitle("下载更新");
                        // The hide button has no listener, and the download keeps running in
                        // FileDownloader either way.
                        downloadDialog.setNegativeButton("隐 藏", null);
                        downloadDialog.show();
                    }
                });
                dialog.show();
            } else {
                // No listener on the remind-later button; the optional update can be skipped.
                dialog.setNegativeButton("下次提醒", null);
                dialog.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DownloadStatusConfiguration.Builder builder = new DownloadStatusConfiguration.Builder();
                        builder.addListenUrl(version.versions.get(0).download_url);
                        FileDownloader.registerDownloadStatusListener(downloadTaskListener, builder.build());

                        FileDownloader.start(version.versions.get(0).download_url);
                        DownLoadModel model = new DownLoadModel();
                        model.icon = "示例应用";
                        model.name = "示例应用V" + version.versions.get(0).NO;
                        model.url = version.versions.get(0).download_url;
                        DownloadDao.getInstance(MainWithFragmentActivity.this).save(model);

                        downloadDialog = new UpdateDialog(MainWithFragmentActivity.this, R.style.dialog_commonTwo, AppConfig.displayWidth);
                        downloadDialog.setDialogWidth(downloadDialog);
                        downloadDialog.setCancelable(false);
                        downloadDialog.setTitle("下载更新!");
                        downloadDialog.setNegativeButton("隐 藏", null);
                        downloadDialog.show();
                    }
                });
                dialog.show();
            }


        } else {
            showToast("当前为最新版本");
        }
    }

    @Override
    public void showOnlineStatus(Object parse) {

    }

    /**
     * Progress side of the update flow. It only updates downloadDialog, which the update click
     * handler creates right after starting the download.
     */
    OnFileDownloadStatusListener downloadTaskListener = new OnFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo task) {
            downloadDialog.setProgress(0);
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo task) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo task) {
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo task) {
        }


        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo task, OnFileDownloadStatusListener.FileDownloadStatusFailReason failure) {
            System.out.println("failReason:--->" + failure.getMessage() + "----" + failure.getType());
        }


        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo task, float totalSize, long processedSize) {
            //添加进度条
            int rate = (int) (((double) (task.getDownloadedSizeLong() / 1024f / 1024f)) / (double) (task.getFileSizeLong() / 1024f / 1024f) * 100);
            downloadDialog.setProgress(rate);

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo task) {
            // 状态 5：下载完成
            if (task.getStatus() == 5) {
                downloadDialog.setProgress(100);
            }
        }

    };

    /**
     * Completion side of every download. A finished file is installed, and any other completion is
     * deleted and fetched again.
     */
    OnFileDownloadStatusListener downloadStatusListener = new OnFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo task) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo task) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo task) {
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo task) {
        }


        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo task, OnFileDownloadStatusListener.FileDownloadStatusFailReason failure) {
            System.out.println("33333----***");

        }


        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo task, float totalSize, long processedSize) {


        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo task) {
            // 状态 5：下载完成，安装 APK；否则删除后重新下载
            if (task.getStatus() == 5) {
                // Opens the installer for the downloaded file at the path FileDownloader reports.
                AppUiUtils.installApk(MainWithFragmentActivity.this, new File(task.getFilePath()));
            } else {
                FileDownloader.delete(task.getUrl(), true, new org.wlf.filedownloader.listener.OnDeleteDownloadFileListener() {

                    @Override
                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadTask) {
                        System.out.println("redownload");
                        // Restarts the same URL only after the delete succeeds. If the delete
                        // fails, only a line is printed and no retry happens.
                        FileDownloader.start(task.getUrl());

                    }

                    @Override
                    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadTask) {
                        if (downloadTask != null) {
                            System.out.println("11111-----***");
                        }
                    }

                    @Override
                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadTask, org.wlf.filedownloader.listener.OnDeleteDownloadFileListener.DeleteDownloadFileFailReason downloadError) {
                        System.out.println("22222-----***");
                    }
                });
            }

        }
    };
    boolean loaded = false;

    public void showBindPhoneDialog() {

        MyUserInfo info = null;
        info = this.getUserInfo();
        //登陆的时候弹出绑定手机号对话框
        if (info != null && !TextUtils.isEmpty(info.user_token)) {
            if (info.is_register.equals("1") && AppUiUtils.isEmptyOrNull(info.user_phone)) {
                final CommonDialog dialog = new CommonDialog(this, R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setPositiveTextColor(getResources().getColor(R.color.main_yellow));
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.setMessage("绑定手机号参与直播互动");
                //相应弹框按键事件
                dialog.setNegativeButton("否", null);
                dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Dismisses before opening RelevanceActivity, so the dialog is not left
                        // behind this activity.
                        RelevanceActivity.launch(MainWithFragmentActivity.this);
                    }
                });
                dialog.show();
            }
        }
    }

    private void startOnlineTimer() {

        if (timerPending) {
            // The daemon flag means this timer thread does not keep the process alive.
            onlineTimer = new Timer(true);
            onlineTask = new OnlineTimerTask();

            if (AppConfig.testEnvironment) {
                // First report after 1 s, then every 60 s in the test environment or every 5
                // minutes (300000 ms) otherwise.
                onlineTimer.schedule(onlineTask, 1000, 1000 * 60);
            } else {
                onlineTimer.schedule(onlineTask, 1000, 1000 * 60 * 5);
            }
            timerPending = false;
        }
    }

    /**
     * Runs on the Timer thread, not the UI thread, and reports the user as online through the
     * presenter.
     */
    private class OnlineTimerTask extends TimerTask {

        @Override
        public void run() {
            // No report is sent while the app is in the background. The timer keeps ticking and
            // sends again once the app returns to the foreground.
            if (ForegroundTracker.getInstance().isInForeground()) {
                LogUtil.debug("dev", "online---->sign:" + userSign);
                if (TextUtils.isEmpty(userSign)) {
                    getPresenter().request(AppUtils.buildEmptyJsonBody(), "stat_user_online");
                } else {
                    getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                            new String[]{"sign"},
                            new String[]{userSign}), "stat_user_online");
                }
            } else {
                LogUtil.debug("dev", "online---->sign:" + false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recolours the tab bar from the pager's actual page, keeping the two in step after
        // returning from another screen.
        highlightTab(view_pager.getCurrentItem());
        if (LoginActivity.loginFlag == true) {
            // The shared login flag is cleared before use, so the red hint is hidden once per
            // login and not on every resume.
            LoginActivity.loginFlag = false;
            ((MineFragment) view_pager.getAdapter().instantiateItem(view_pager,
                    2)).setRedHintVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 202 must come back for each branch to run. 201 leads to the phone-binding
        // prompt; 203 leads to match creation or phone binding first.
        if (requestCode == 201 && resultCode == 202) {
            showBindPhoneDialog();
        } else if (requestCode == 203 && resultCode == 202) {
            MyUserInfo info = this.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.user_token)) {
                if (info != null && !TextUtils.isEmpty(info.user_phone)) {
                    CreateMatchActivity.launch(MainWithFragmentActivity.this);
                } else {
                    // Without a phone number, binding comes first. Its result returns as request
                    // 204, which then opens match creation.
                    RelevanceActivity.launchForResult(MainWithFragmentActivity.this, 204);
                }
            }
        } else if (requestCode == 204 && resultCode == 202) {
            MyUserInfo info = this.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.user_token)) {
                // Checks only the token, since a 202 result from request 204 follows a finished
                // binding.
                CreateMatchActivity.launch(MainWithFragmentActivity.this);
            }
        }
    }
}
