/*
 * Plays one room's live stream inside a one-page vertical pager, and can also push the device
 * screen to an RTMP URL. initData builds the player and a shared room container holding the video
 * view, the loading image and the fragment slot. The page transformer moves that container into
 * the settled page through loadPage, which adds RoomInfoFragmentHVs once and starts playback once.
 * Play events drive the loading animation and the fragment's regain control. The first push-begin
 * event sends an IM command and hands off through a "watch_top" broadcast before going home.
 * onDestroy tells the same receiver to close and then stops the service, the push, the player and
 * the fragment.
 */
package com.draledex.game.page.live.normal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.page.live.top.WatchService;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.VerticalViewPager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class WatchHVsLiveActivity extends BaseMVPActivity implements LiveNormalSimpleView, ITXLivePlayListener, ITXLivePushListener {
    /**
     * Set to startPlay's result in loadPage and cleared by stopPlayer. While it is true, loadPage
     * does not start playback a second time.
     */
    private boolean isPlaying;
    /**
     * goHome sends videoWidth as res_code in portrait and videoHeight in landscape.
     */
    private final int videoWidth = 992;
    private final int videoHeight = 982;
    private TXCloudVideoView videoView;
    private ImageView loadingImage;

    private TXLivePlayConfig playConfig;
    private TXLivePushConfig pushConfig;
    private TXLivePusher pusher;


    /**
     * Started in initData and stopped in onDestroy, which skips it if initData never ran.
     */
    public Intent serviceIntent;

    private LiveModelW liveModel;

    private VerticalViewPager viewPager;
    private RelativeLayout roomContainer;
    private RoomPagerAdapter pagerAdapter;
    /**
     * Written by onPageScrolled; the page transformer compares it with each page view's id.
     */
    private int currentPage;
    private FrameLayout fragmentContainer;
    private FragmentManager fragmentManager;
    private RoomInfoFragmentHVs roomInfoFragment;
    /**
     * The adapter's page count comes from this list alone. loadImages adds one entry, so the pager
     * has exactly one page, and the URL itself is never shown.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private rx.Subscription subscription = rx.subscriptions.Subscriptions.empty();
    /**
     * -1 means no page has been loaded yet, so the first settled page (position 0) passes the
     * transformer's check.
     */
    private int loadedPage = -1;
    /**
     * Guards the one-time fragment add in loadPage, so a later reload does not attach a second
     * copy.
     */
    private boolean fragmentAdded = false;
    private TXLivePlayer player = null;
    /**
     * Passed as the player type to startPlay, and loadPage starts playback only while it equals 1.
     */
    private int playType = 1;
    private GestureDetector.OnGestureListener gestureListener = null;


    /**
     * initData reads the model back with getSerializableExtra under the same "live" key.
     */
    public static void start(Context context, LiveModelW liveModel) {
        Intent intent = new Intent(context, WatchHVsLiveActivity.class);
        intent.putExtra("live", liveModel);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        init();
        serviceIntent = new Intent(this, WatchService.class);
        startService(serviceIntent);

        // liveModel must be set before the fragment is built and before loadImages, startPlay and
        // goHome read it.
        liveModel = (LiveModelW) getIntent().getSerializableExtra("live");
        roomInfoFragment = new RoomInfoFragmentHVs(liveModel);

        viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        // Inflated without a parent so the container can be moved between pages. A view may have
        // only one parent at a time.
        roomContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        fragmentContainer = (FrameLayout) roomContainer.findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();

        playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5);
        playConfig.setMinAutoAdjustCacheTime(1);
        // player is still null from its initializer on the first run, so a new one is created
        // here.
        if (player == null) {
            player = new TXLivePlayer(this);
        }
        player.setConfig(playConfig);
        // This activity renders with mode 0, while WatchVLiveActivity uses 1.
        player.setRenderMode(0);

        videoView = (TXCloudVideoView) roomContainer.findViewById(R.id.video_view);
        videoView.disableLog(true);
        loadingImage = (ImageView) roomContainer.findViewById(R.id.loadingImageView);
        isPlaying = false;

        loadImages();
        pagerAdapter = new RoomPagerAdapter();
        // ViewPager reports the position of the first visible page here, both during a drag and
        // once it settles.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }
        });

        // Runs for every laid-out page on each scroll frame, but loads only when the page whose id
        // equals currentPage sits exactly at 0.0 and is not already loaded. For example, right
        // after setAdapter, page 0 is laid out at 0.0 with currentPage 0 and loadedPage -1, so
        // loadPage runs. On later frames loadedPage is 0, so it does not run again.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup viewGroup = (ViewGroup) page;
                LogUtil.debug("yzs", "---->调用viewpager_change");
                if (viewGroup.getId() == currentPage && position == 0.0f && currentPage != loadedPage) {
                    // The container is detached from its previous page first, because addView in
                    // loadPage throws if it still has a parent.
                    if (roomContainer.getParent() != null && (roomContainer.getParent() instanceof ViewGroup)) {
                        LogUtil.debug("yzs", "---->调用viewpager_remove");
                        ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
                    }
                    LogUtil.debug("yzs", "---->即将reload");
                    loadPage(viewGroup, currentPage);
                }
            }
        });

        // The adapter is set last, so the listener, the transformer and every field they read are
        // ready before pages are created.
        viewPager.setAdapter(pagerAdapter);

    }


    /**
     * Binds the player to the video view and this listener, then plays liveModel.play_url with
     * playType. The SDK's result code is only logged; the method still returns true, and loadPage
     * stores that in isPlaying.
     */
    public boolean startPlay() {
        String play_url = liveModel.play_url;
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.setConfig(playConfig);
        player.setAutoPlay(true);
        LogUtil.debug("yzs", "result:" + player.startPlay(play_url, playType) + "---url:" + play_url);
        showLoading();

        return true;
    }


    /**
     * Hides the loading animation and detaches the listener before stopPlay, so no more play
     * events arrive. Clearing isPlaying lets a later loadPage start playback again.
     */
    private void stopPlayer() {
        hideLoading();
        if (player != null) {
            player.stopRecord();
            player.setPlayListener(null);
            player.stopPlay(true);
        }
        isPlaying = false;
    }


    /**
     * Chooses which command text onPushEvent sends; set on each startPush.
     */
    boolean pushFlag = true;
    /**
     * Makes goHome run only on the first begin event after each startPush.
     */
    boolean pushStarted = false;

    /**
     * Builds a new push config on every call but reuses any existing pusher. It resets
     * pushStarted, so the next push-begin event calls goHome again.
     */
    public void startPush(String rtmpUrl, boolean pushFlag) {
        this.pushFlag = pushFlag;
        pushStarted = false;
        pushConfig = new TXLivePushConfig();
        if (pusher == null) {
            pusher = new TXLivePusher(this);
        }
        pusher.setVideoQuality(1, false, false);
        pushConfig.setVideoResolution(0);
        pushConfig.setHardwareAcceleration(0);
        pushConfig.setPauseImg(300, 10);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The pause image is the splash icon, decoded at ARGB_8888.
        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_splash_start, options);
        pushConfig.setPauseImg(picture);
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);
        pusher.startScreenCapture();
        pusher.startPusher(rtmpUrl);
    }

    /**
     * Does nothing when startPush never ran, because pusher is still null. onDestroy calls it in
     * either case.
     */
    public void stopPush() {
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
    }


    /**
     * The first chain toggles the loading animation. The second shows the fragment's regain
     * control for any negative event, so a network disconnect both stops the player and shows the
     * control. PLAY_BEGIN hides the control again.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // 2004: play begin, -2301: network disconnected, 2006: play end, 2007: loading, 2003: first I-frame
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlayer();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoading();
        }

        if (event < 0) {
            roomInfoFragment.setRegainVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
            roomInfoFragment.setRegainVisibility(View.GONE);
        }
    }


    @Override
    public void onNetStatus(Bundle bundle) {
        // Only logs the reported video size.
        LogUtil.debug("yzswideo", "w:" + bundle.getInt("VIDEO_WIDTH")
                + "---h:" + bundle.getInt("VIDEO_HEIGHT"));
    }

    @Override
    public void onPushEvent(int pushcode, Bundle bundle) {
        String msg = bundle.getString("EVT_MSG");
        LogUtil.debug("yzs", "yzs---pushcode:" + pushcode + "----pushmsg:" + msg);
        // 1002: push has begun
        if (pushcode == 1002) {
            LogUtil.debug("yzs", "yzs---begincode:" + pushcode + "----pushmsg:" + msg);
            // The command goes through the fragment's IM manager with liveModel.cloud_user_id on
            // every begin event, and its text depends on pushFlag.
            if (pushFlag) {
                roomInfoFragment.imManager.sendCommand(2049,
                        "玩1", liveModel.cloud_user_id);
            } else {
                roomInfoFragment.imManager.sendCommand(2049,
                        "玩2", liveModel.cloud_user_id);
            }
            if (!pushStarted) {
                pushStarted = true;
                goHome();
            }
        }
    }

    /**
     * Opens the small player of the room's stream for the screen's orientation (WatchService), then
     * brings the home launcher to the front. This activity is not finished by it.
     */
    public void goHome() {
        // Any orientation other than landscape counts as portrait. In portrait, res_code is
        // videoWidth (992) and "portrait" is sent; otherwise res_code is videoHeight (982).
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        Intent window = new Intent("watch_top");
        window.putExtra("res_code", portrait ? videoWidth : videoHeight);
        window.putExtra("content", liveModel.chan_id);
        window.putExtra("portrait", portrait ? "portrait" : "landscape");
        sendBroadcast(window);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }


    /**
     * Does nothing before initData finds the image. The cast needs the image's drawable to be an
     * AnimationDrawable, or it throws ClassCastException.
     */
    private void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnim.start();
        }
    }


    public void hideLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnim.stop();
        }
    }


    /**
     * Has an empty body and is called first in initData.
     */
    private void init() {

    }

    @Override
    protected void initViews() {
        // Sets the inherited landscape flag, which WatchVLiveActivity leaves untouched.
        landscape = true;
    }


    @Override
    public Handler getHandler() {
        // Needs initData to have built roomInfoFragment first; before that, the call throws
        // NullPointerException.
        return roomInfoFragment.getHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_v_room;
    }


    private void loadImages() {
        imageUrls.add(liveModel.image);
    }

    /**
     * This and the next three LiveNormalSimpleView callbacks do nothing here.
     */
    @Override
    public void appendData(List dataList) {

    }

    @Override
    public void setData(List dataList) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Called by the page transformer after the container has been detached. It attaches the
     * fragment on the first call only, places the container into the page and starts playback if
     * none is running. It then records the page, so the transformer stops calling it for that
     * page.
     */
    private void loadPage(ViewGroup parentView, int page) {
        LogUtil.debug("yzs", "---->load:");
        if (!fragmentAdded) {
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
            // the activity's state has been saved.
            fragmentManager.beginTransaction().add(fragmentContainer.getId(), roomInfoFragment).commitAllowingStateLoss();
            fragmentAdded = true;
        }
        parentView.addView(roomContainer);
        if (!isPlaying && playType == 1) {
            LogUtil.debug("yzs", "---->play:");
            isPlaying = startPlay();
        }
        loadedPage = page;
    }


    @Override
    protected void onPause() {
        super.onPause();


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug("yzs", "watch---ondestory");
        // Uses the same "watch_top" action as goHome, with res_code 753.
        Intent intent = new Intent();
        intent.setAction("watch_top");
        intent.putExtra("res_code", 753);
        sendBroadcast(intent);
        if (serviceIntent != null)
            stopService(serviceIntent);
        // The push is stopped before the player and the video view are torn down. stopPush does
        // nothing if no push was started.
        stopPush();
        if (player != null) {
            player.stopPlay(true);
            player = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }

        playConfig = null;


        if (roomInfoFragment != null) {
            roomInfoFragment.releaseResources();
        }
        subscription.unsubscribe();
        viewPager.removeAllViews();

    }


    /**
     * Each page view's id is set to its position. The transformer matches that id against
     * currentPage, and destroyItem finds the view by it.
     */
    class RoomPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_room_item, null);
            SimpleDraweeView anchorImg = (SimpleDraweeView) itemView.findViewById(R.id.anchor_img);
            anchorImg.setImageResource(R.drawable.page_bg);
            itemView.setId(position);
            container.addView(itemView);
            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the page up by the id set in instantiateItem instead of using the passed
            // object.
            container.removeView(container.findViewById(position));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("yzs", "----->requestCode:" + requestCode);
        // Request code 201 makes the fragment rejoin the room, whatever the result code is.
        if (requestCode == 201) {
            LogUtil.debug("yzs", "----->reIM");
            roomInfoFragment.rejoinRoom();
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; it is handed to the fragment's closeRoom.
        roomInfoFragment.closeRoom();
    }
}
