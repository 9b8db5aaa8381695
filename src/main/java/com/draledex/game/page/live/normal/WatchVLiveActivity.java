/*
 * Plays one room's live stream inside a one-page vertical pager, with no screen push. initData
 * reads the LiveModelW, starts WatchService and builds the player and a shared room container. The
 * page transformer then places that container into the settled page through loadPage, which adds
 * RoomInfoFragment once and starts playback once. Play events drive the loading animation and the
 * fragment's regain control. Activity results update the guess balance or reconnect IM, and back
 * goes to the fragment's closeRoom. onDestroy broadcasts "watch_top", stops the service and the
 * player, and releases the fragment's IM.
 */
package com.draledex.game.page.live.normal;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.page.live.top.WatchService;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.VerticalViewPager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class WatchVLiveActivity extends BaseMVPActivity implements LiveNormalSimpleView, ITXLivePlayListener {
    /**
     * Holds startPlay's result from loadPage and is cleared by stopPlayer. While it is true,
     * loadPage does not start playback a second time.
     */
    private boolean isPlaying;
    private final int videoWidth = 992;
    private TXCloudVideoView videoView;
    private ImageView loadingImage;

    private TXLivePlayConfig playConfig;


    public Intent serviceIntent;

    private LiveModelW liveModel;

    private VerticalViewPager viewPager;
    private RelativeLayout roomContainer;
    private RoomPagerAdapter pagerAdapter;
    private int currentPage;
    private FrameLayout fragmentContainer;
    private FragmentManager fragmentManager;
    private RoomInfoFragment roomInfoFragment;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private rx.Subscription subscription = rx.subscriptions.Subscriptions.empty();
    /**
     * -1 means nothing is loaded yet, so the first settled page passes the transformer's check.
     */
    private int loadedPage = -1;
    /**
     * Makes loadPage add the fragment only once.
     */
    private boolean fragmentAdded = false;
    private TXLivePlayer player = null;
    /**
     * Passed as the player type to startPlay, and loadPage starts playback only while it equals 1.
     */
    private int playType = 1;
    private GestureDetector.OnGestureListener gestureListener = null;
    private Toast toast = null;


    public static void start(Context context, LiveModelW liveModel) {
        Intent intent = new Intent(context, WatchVLiveActivity.class);
        intent.putExtra("live", liveModel);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        init();
        serviceIntent = new Intent(this, WatchService.class);
        startService(serviceIntent);

        // Must be read before the fragment is built and before loadImages and startPlay
        // dereference it.
        liveModel = (LiveModelW) getIntent().getSerializableExtra("live");
        roomInfoFragment = new RoomInfoFragment(liveModel);

        viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        // Inflated without a parent so the transformer can move it between pages.
        roomContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        fragmentContainer = (FrameLayout) roomContainer.findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();

        playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(5);
        playConfig.setMinAutoAdjustCacheTime(1);
        if (player == null) {
            player = new TXLivePlayer(this);
        }
        player.setConfig(playConfig);
        // Renders with mode 1, while WatchHVsLiveActivity uses 0.
        player.setRenderMode(1);

        videoView = (TXCloudVideoView) roomContainer.findViewById(R.id.video_view);
        videoView.disableLog(true);
        loadingImage = (ImageView) roomContainer.findViewById(R.id.loadingImageView);
        isPlaying = false;

        loadImages();
        pagerAdapter = new RoomPagerAdapter();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Holds the first visible page's position, both during a drag and once it settles.
                currentPage = position;
            }
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup viewGroup = (ViewGroup) page;
                LogUtil.debug("yzs", "---->调用viewpager_change");
                // Loads only when the page whose id equals currentPage rests exactly at 0.0 and is
                // not the loaded one. For example, right after setAdapter, page 0 is at 0.0 with
                // loadedPage -1, so loadPage runs once and then sets loadedPage to 0.
                if (viewGroup.getId() == currentPage && position == 0.0f && currentPage != loadedPage) {
                    // The container must be detached first, because addView in loadPage throws
                    // while it still has a parent.
                    if (roomContainer.getParent() != null && (roomContainer.getParent() instanceof ViewGroup)) {
                        LogUtil.debug("yzs", "---->调用viewpager_remove");
                        ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
                    }
                    LogUtil.debug("yzs", "---->即将reload");
                    loadPage(viewGroup, currentPage);
                }
            }
        });

        // Set last so the listener, the transformer and every field they read exist before pages
        // are built.
        viewPager.setAdapter(pagerAdapter);

    }


    /**
     * Unlike WatchHVsLiveActivity, the player's result code is not read. The method returns true
     * either way.
     */
    public boolean startPlay() {
        String play_url = liveModel.play_url;
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.setConfig(playConfig);
        player.setAutoPlay(true);
        player.startPlay(play_url, playType);
        showLoading();
        return true;
    }


    /**
     * Detaches the listener before stopPlay so no more events arrive, and clears isPlaying so a
     * later loadPage can start playback.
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
        // Any negative event shows the fragment's regain control, so a network disconnect both
        // stops the player and shows it. PLAY_BEGIN hides it.
        if (event < 0) {
            roomInfoFragment.setRegainVisible(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
            roomInfoFragment.setRegainVisible(View.GONE);
        }
    }


    @Override
    public void onNetStatus(Bundle bundle) {

    }


    /**
     * Does nothing until initData has found the image. The drawable must be an AnimationDrawable,
     * or the cast throws.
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


    private void init() {

    }

    @Override
    protected void initViews() {

    }


    /**
     * Throws NullPointerException if called before initData builds roomInfoFragment.
     */
    @Override
    public Handler getHandler() {
        return roomInfoFragment.getHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_v_room;
    }


    /**
     * Adds the single entry that gives the pager its one page; the URL is not displayed.
     */
    private void loadImages() {
        imageUrls.add(liveModel.image);
    }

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
     * Adds the fragment on the first call only, with commitAllowingStateLoss so the add does not
     * throw once state is saved. It then puts the container into the page, starts playback if
     * needed and records the page.
     */
    private void loadPage(ViewGroup parentView, int page) {
        if (!fragmentAdded) {
            fragmentManager.beginTransaction().add(fragmentContainer.getId(), roomInfoFragment).commitAllowingStateLoss();
            fragmentAdded = true;
        }
        parentView.addView(roomContainer);
        if (!isPlaying && playType == 1) {
            isPlaying = startPlay();
        }
        loadedPage = page;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The toast field is cleared whenever the activity pauses.
        toast = null;


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug("yzs", "watch---ondestory");
        // Sends the "watch_top" action with res_code 753.
        Intent intent = new Intent();
        intent.setAction("watch_top");
        intent.putExtra("res_code", 753);
        sendBroadcast(intent);
        if (serviceIntent != null)
            stopService(serviceIntent);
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
            // The fragment's IM is released after the player and the video view are gone.
            roomInfoFragment.releaseIm();
        }
        subscription.unsubscribe();
        viewPager.removeAllViews();

    }


    /**
     * Uses each page's position as its view id, which the transformer and destroyItem both rely
     * on.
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
            // Finds the page by the id set in instantiateItem instead of using the passed object.
            container.removeView(container.findViewById(position));
        }
    }


    /**
     * Returns the room id straight from the model passed in at launch.
     */
    public String getRoomId() {
        return liveModel.room_id;
    }

    /**
     * Writes the value to the model and the fragment together so both hold the same value.
     */
    public void setBtInitiate(String bt1) {
        liveModel.bt_initiate = bt1;
        roomInfoFragment.setBtInitiate(bt1);
    }

    /**
     * Updates the model only; the fragment is not told.
     */
    public void setBtInitiateChanId(String bt_chan_id) {
        liveModel.bt_initiate_chan_id = bt_chan_id;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("yzs", "----->requestCode:" + requestCode);
        // Needs both request code 9180 and result code 9181, then passes the "account_note" extra
        // from data to the fragment.
        if (requestCode == 9180 && resultCode == 9181) {
            roomInfoFragment.setGuessBalance(data.getStringExtra("account_note"));
        }
        // Request code 201 reconnects the fragment's IM, whatever the result code is.
        if (requestCode == 201) {
            LogUtil.debug("yzs", "----->reIM");
            roomInfoFragment.reconnectIm();
        }
    }


    @Override
    public void onBackPressed() {
        // Back is handed to the fragment's closeRoom instead of finishing the activity here.
        roomInfoFragment.closeRoom();
    }


}
