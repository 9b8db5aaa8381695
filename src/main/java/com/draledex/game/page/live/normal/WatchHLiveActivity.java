/*
 * Plays one live FLV stream inside a vertical pager whose page count equals the image list, which
 * holds the single image of the launching model. One shared room container (video view, loading
 * image, fragment slot) is moved onto whichever page settles, from inside the page transformer.
 * attachRoom then adds the room-info fragment once and starts playback once, guarded by
 * fragmentAdded and playing. Player events drive the loading animation and the fragment's regain
 * control. A background service runs from initData until onDestroy, which also broadcasts a close
 * notice and releases the player, video view and fragment. Back presses go to the fragment.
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

public class WatchHLiveActivity extends BaseMVPActivity implements LiveNormalSimpleView,ITXLivePlayListener{
	/**
	 * Sets the pager's page count; loadImages fills it before the adapter is set, so the pager
	 * starts with exactly one page.
	 */
	private ArrayList<String> imageUrls=new ArrayList<>();

	public Intent serviceIntent;
	private WatchHRoomPagerAdapter pagerAdapter;

	private VerticalViewPager viewPager;
	private RelativeLayout roomContainer;
	private FrameLayout fragmentContainer;
	private RoomInfoFragmentH roomInfoFragment;
	private FragmentManager fragmentManager;

	private rx.Subscription subscription= rx.subscriptions.Subscriptions.empty();

	/**
	 * Overwritten on every scroll callback; the transformer compares it with a page's id to pick
	 * the settled page.
	 */
	private int currentPage;
	/**
	 * Page the room container was last attached to; starting at -1 makes the first settled page,
	 * 0, differ and trigger an attach.
	 */
	private int lastPage=-1;
	/**
	 * True from startPlay until stopPlayback; keeps attachRoom from starting the stream a second
	 * time.
	 */
	private boolean playing;
	private boolean fragmentAdded=false;

	private TXLivePlayConfig playConfig;
	private TXLivePlayer player=null;
	private TXCloudVideoView videoView;
	private ImageView loadingImage;

	private int playType=TXLivePlayer.PLAY_TYPE_LIVE_FLV;

	private LiveModelW liveModel;

	private GestureDetector.OnGestureListener gestureListener=null;

	private final int firstCode=992;
	private final int secondCode=982;

	public static void start(Context context,LiveModelW liveModel){
		Intent intent=new Intent(context,WatchHLiveActivity.class);
		intent.putExtra("live",liveModel);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		initData2();

		serviceIntent = new Intent(this, WatchService.class);
		startService(serviceIntent);

		liveModel= (LiveModelW) getIntent().getSerializableExtra("live");
		roomInfoFragment =new RoomInfoFragmentH(liveModel);

		viewPager= (VerticalViewPager) this.findViewById(R.id.view_pager);
		// Inflated once and without a parent, so the same container is moved between pages rather
		// than rebuilt per page.
		roomContainer= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container,null);
		fragmentContainer= (FrameLayout) roomContainer.findViewById(R.id.fragment_container);

		fragmentManager=getSupportFragmentManager();

		playConfig = new TXLivePlayConfig();
		// Lets the player adjust its cache on its own, bounded between 1 and 5.
		playConfig.setAutoAdjustCacheTime(true);
		playConfig.setMaxAutoAdjustCacheTime(5);
		playConfig.setMinAutoAdjustCacheTime(1);

		if(player==null){
			player=new TXLivePlayer(this);
		}
		player.setConfig(playConfig);
		player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
		videoView= (TXCloudVideoView) roomContainer.findViewById(R.id.video_view);
		videoView.disableLog(true);
		loadingImage= (ImageView) roomContainer.findViewById(R.id.loadingImageView);
		playing=false;

		// Must run before setAdapter: getCount reads imageUrls, and an empty list would leave no
		// page for the room to attach to.
		loadImages();
		pagerAdapter=new WatchHRoomPagerAdapter();
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPage=position;
			}
		});
		viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				final ViewGroup group= (ViewGroup) page;
				LogUtil.debug("live","---->调用viewpager_change");
				// Attaches only when the page id (its position, set in instantiateItem) is the
				// current page, the page sits fully in place at offset 0, and it is not already
				// the room's page. At start, page 0 settles with lastPage -1 and attaches once;
				// later transforms of page 0 do nothing.
				if(group.getId()==currentPage&&position==0&&currentPage!=lastPage){
					// A view can have only one parent, so the container is detached from its
					// previous page first; addView in attachRoom would otherwise throw.
					if(roomContainer.getParent()!=null&&roomContainer.getParent() instanceof ViewGroup){
						LogUtil.debug("live","---->调用viewpager_remove");
						((ViewGroup)roomContainer.getParent()).removeView(roomContainer);
					}
					LogUtil.debug("live","---->即将reload");
					attachRoom(group,currentPage);
				}
			}
		});
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Binds the player to the container's video view, registers this activity for play events, and
	 * starts the model's play_url with autoplay on.
	 */
	public boolean startPlay() {
		String play_url=liveModel.play_url;
		player.setPlayerView(videoView);
		player.setPlayListener(this);
		player.setConfig(playConfig);
		player.setAutoPlay(true);

		// The result code is only logged; the method reports true either way, so attachRoom marks
		// playing even if the start failed.
		int result = player.startPlay(play_url, playType);
		LogUtil.debug("live","result:"+result+"---url:"+play_url);

		showLoading();
		return true;
	}

	private void stopPlayback() {
		hideLoadingView();
		if (player != null) {
			// The listener is cleared before stopping so no further events reach onPlayEvent;
			// resetting playing lets a later attachRoom start the stream again.
			player.stopRecord();
			player.setPlayListener(null);
			player.stopPlay(true);
		}
		playing = false;
	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		// The loading animation follows the stream: shown while buffering, hidden at play begin or
		// the first key frame; a disconnect or end stops playback entirely.
		if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
			hideLoadingView();
		}else if(event==TXLiveConstants.PLAY_ERR_NET_DISCONNECT||event==TXLiveConstants.PLAY_EVT_PLAY_END){
			stopPlayback();
		}else if(event==TXLiveConstants.PLAY_EVT_PLAY_LOADING){
			showLoading();
		}else if(event==TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME){
			hideLoadingView();
		}

		// Any negative event code shows the fragment's regain control; play begin hides it again.
		if( event < 0 ) {
			roomInfoFragment.setRegainVisibility(View.VISIBLE);
		}else if( event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
			hideLoadingView();
			roomInfoFragment.setRegainVisibility(View.GONE);
		}
	}

	@Override
	public void onNetStatus(Bundle bundle) {
		LogUtil.debug("livewideo","w:"+bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH)+"---h:"+bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT));
	}

	private void showLoading(){
		// The loading image's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		if(loadingImage!=null){
			loadingImage.setVisibility(View.VISIBLE);
			((AnimationDrawable)loadingImage.getDrawable()).start();
		}
	}

	private void hideLoadingView(){
		if(loadingImage!=null){
			loadingImage.setVisibility(View.GONE);
			((AnimationDrawable)loadingImage.getDrawable()).stop();
		}
	}

	private void initData2(){

	}

	@Override
	protected void initViews() {
		landscape=true;
	}

	@Override
	public Handler getHandler() {
		// The handler comes from the fragment created in initData, so calling this earlier would
		// throw NullPointerException.
		return roomInfoFragment.getHandler();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_v_room;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("live","----->requestCode:"+requestCode);
		// Request 9180 with result 9181 hands the returned account_note text to the fragment's
		// guess display; request 201 makes the fragment reconnect whatever the result code.
		if(requestCode==9180&&resultCode==9181){
			roomInfoFragment.updateGuessText(data.getStringExtra("account_note"));
		}

		if(requestCode==201){
			LogUtil.debug("live","----->reIM");
			roomInfoFragment.reconnectIm();
		}
	}

	private void loadImages(){
		imageUrls.add(liveModel.image);
	}

	class WatchHRoomPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per entry in imageUrls; with the single model image this is 1.
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View root= LayoutInflater.from(container.getContext()).inflate(R.layout.view_room_item,null);
			SimpleDraweeView draweeView= (SimpleDraweeView) root.findViewById(R.id.anchor_img);
			draweeView.setImageResource(R.drawable.page_bg);
			// The id equals the position so transformPage can match the page to currentPage and
			// destroyItem can find it again.
			root.setId(position);
			container.addView(root);
			return root;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Finds the page by the id set in instantiateItem instead of using the passed object.
			container.removeView(container.findViewById(position));
		}
	}


	private void attachRoom(ViewGroup group,int position){
		LogUtil.debug("live","---->load:");
		//attach fragment
		if(!fragmentAdded){
			// commitAllowingStateLoss avoids an exception if the attach lands after state was
			// saved; the flag stops a second add as the container moves between pages.
			fragmentManager.beginTransaction().add(fragmentContainer.getId(),roomInfoFragment).commitAllowingStateLoss();
			fragmentAdded=true;
		}
		group.addView(roomContainer);
		//startPlay
		if(!playing&&playType== TXLivePlayer.PLAY_TYPE_LIVE_FLV){
			LogUtil.debug("live","---->play:");
			// Only the FLV live type starts here; playing then stays true until stopPlayback
			// clears it.
			playing=startPlay();
		}

		// Recording the page stops later transforms of the same page from attaching again.
		lastPage=position;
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
		LogUtil.debug("live","watch---ondestory");
		//关闭直播间时加入发送关闭回调
		Intent intent=new Intent();
		// The broadcast carries action "watch_top" with extra res_code 753 and is sent before the
		// service and player are stopped.
		intent.setAction("watch_top");
		intent.putExtra("res_code",753);
		sendBroadcast(intent);

		// serviceIntent is only set in initData, so the check covers destruction before initData
		// ran.
		if(serviceIntent!=null){
			stopService(serviceIntent);
		}

		if(player!=null){
			player.stopPlay(true);
			player=null;
		}
		if(videoView!=null){
			videoView.onDestroy();
			videoView=null;
		}
		playConfig=null;

		if(roomInfoFragment!=null){
			roomInfoFragment.releaseResources();
		}

		subscription.unsubscribe();

		// Removes the pages, including the one still holding the room container.
		viewPager.removeAllViews();
	}

	public String getRoomId(){
		return liveModel.room_id;
	}

	public void setBtInitiate(String initiate){
		// Updates both the model and the fragment; setBtInitiateChanId changes only the model.
		liveModel.bt_initiate = initiate;
		roomInfoFragment.setBattleInitiate(initiate);
	}

	public void setBtInitiateChanId(String chanId){
		liveModel.bt_initiate_chan_id= chanId;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity here; closing is left to the
		// fragment's closeRoom.
		roomInfoFragment.closeRoom();
	}

}
