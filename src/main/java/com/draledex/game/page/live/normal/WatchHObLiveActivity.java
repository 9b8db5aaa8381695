/*
 * Plays one live FLV stream in a single-page vertical pager, moving one shared room container onto
 * the page that settles and then attaching the room-info fragment and starting playback once each.
 * The page transformer detects the settled page by comparing its id with the scroll position.
 * attachRoom uses fragmentAddedFlag and playing as one-time guards. Player events switch the
 * loading animation and the fragment's regain control. Unlike the sibling watch screen, it starts
 * no service, sends no broadcast on destroy, and renders with resolution-adjusting mode.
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
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.VerticalViewPager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class WatchHObLiveActivity extends BaseMVPActivity implements LiveNormalSimpleView,ITXLivePlayListener{
	/**
	 * Holds the model image; its size is the pager's page count, 1 once loadImages runs.
	 */
	private ArrayList<String> imageUrls=new ArrayList<>();
	private WatchHObRoomPagerAdapter pagerAdapter;

	private VerticalViewPager viewPager;
	private RelativeLayout roomContainer;
	private FrameLayout fragmentContainer;
	private RoomInfoFragmentHOb roomInfoFragment;
	private FragmentManager fragmentManager;

	private rx.Subscription subscription= rx.subscriptions.Subscriptions.empty();

	/**
	 * Set on every scroll callback and compared with page ids in the transformer.
	 */
	private int currentPage;
	/**
	 * -1 so the first settled page, 0, counts as new and triggers attachRoom.
	 */
	private int lastPage=-1;
	/**
	 * Guards attachRoom against starting the stream twice; stopPlayback clears it.
	 */
	private boolean playing;
	private boolean fragmentAddedFlag=false;

	private TXLivePlayConfig playConfig;
	private TXLivePlayer player=null;
	private TXCloudVideoView videoView;
	private ImageView loadingImage;

	private int playType=TXLivePlayer.PLAY_TYPE_LIVE_FLV;

	private LiveModelW liveModel;

	private GestureDetector.OnGestureListener gestureListener=null;

	public static void start(Context context,LiveModelW liveModel){
		Intent intent=new Intent(context,WatchHObLiveActivity.class);
		intent.putExtra("live",liveModel);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		initData3();

		liveModel= (LiveModelW) getIntent().getSerializableExtra("live");
		roomInfoFragment =new RoomInfoFragmentHOb(liveModel);

		viewPager= (VerticalViewPager) this.findViewById(R.id.view_pager);
		// Inflated once, without a parent, so it can be moved from page to page.
		roomContainer= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container,null);
		fragmentContainer= (FrameLayout) roomContainer.findViewById(R.id.fragment_container);

		fragmentManager=getSupportFragmentManager();

		playConfig = new TXLivePlayConfig();
		// The player tunes its cache itself within the bounds 1 to 5.
		playConfig.setAutoAdjustCacheTime(true);
		playConfig.setMaxAutoAdjustCacheTime(5);
		playConfig.setMinAutoAdjustCacheTime(1);

		if(player==null){
			player=new TXLivePlayer(this);
		}
		player.setConfig(playConfig);
		// Adjusts rendering to the stream's resolution rather than filling the screen.
		player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
		videoView= (TXCloudVideoView) roomContainer.findViewById(R.id.video_view);
		videoView.disableLog(true);
		loadingImage= (ImageView) roomContainer.findViewById(R.id.loadingImageView);
		playing=false;

		// Must come before setAdapter, since getCount reads imageUrls and an empty list gives no
		// page.
		loadImages();
		pagerAdapter=new WatchHObRoomPagerAdapter();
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
				// Fires only when the page whose id equals currentPage reaches offset 0 and
				// differs from lastPage, so each newly settled page attaches exactly once;
				// repeated transforms of the same page are ignored.
				if(group.getId()==currentPage&&position==0&&currentPage!=lastPage){
					// A view has one parent at most, so the container leaves its old page before
					// attachRoom adds it; otherwise addView throws.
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

	public boolean startPlay() {
		String play_url=liveModel.play_url;
		player.setPlayerView(videoView);
		player.setPlayListener(this);
		player.setConfig(playConfig);
		player.setAutoPlay(true);

		// The start result is ignored and true is returned regardless, so playing is set even on
		// failure.
		player.startPlay(play_url, playType);
		showLoading();
		return true;
	}

	private void stopPlayback() {
		hideLoadingView();
		if (player != null) {
			// The listener is removed before stopping so no more events arrive; playing resets so
			// the stream can be started again.
			player.stopRecord();
			player.setPlayListener(null);
			player.stopPlay(true);
		}
		playing = false;
	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		// Buffering shows the loading animation; play begin or the first key frame hides it;
		// disconnect or end stops playback.
		if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
			hideLoadingView();
		}else if(event==TXLiveConstants.PLAY_ERR_NET_DISCONNECT||event==TXLiveConstants.PLAY_EVT_PLAY_END){
			stopPlayback();
		}else if(event==TXLiveConstants.PLAY_EVT_PLAY_LOADING){
			showLoading();
		}else if(event==TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME){
			hideLoadingView();
		}
		// A negative event code shows the fragment's regain control, and play begin hides it.
		if( event < 0 ) {
			roomInfoFragment.setRegainVisibility(View.VISIBLE);
		}else if( event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
			hideLoadingView();
			roomInfoFragment.setRegainVisibility(View.GONE);
		}
	}

	@Override
	public void onNetStatus(Bundle bundle) {
	}

	private void showLoading(){
		// Requires the loading image's drawable to be an AnimationDrawable, or the cast throws.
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

	private void initData3(){

	}

	@Override
	protected void initViews() {
		landscape=true;
	}

	@Override
	public Handler getHandler() {
		// Delegates to the fragment, which exists only after initData.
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
		// Request 9180 with result 9181 passes account_note to the fragment's guess text; request
		// 201 makes the fragment rejoin the room regardless of result code.
		if(requestCode==9180&&resultCode==9181){
			roomInfoFragment.updateGuessMessage(data.getStringExtra("account_note"));
		}

		if(requestCode==201){
			LogUtil.debug("live","----->reIM");
			roomInfoFragment.rejoinRoom();
		}
	}

	private void loadImages(){
		imageUrls.add(liveModel.image);
	}

	class WatchHObRoomPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per image; 1 here.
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
			// The id equals the position, which transformPage matches against currentPage and
			// destroyItem uses to find the page.
			root.setId(position);
			container.addView(root);
			return root;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Looks the page up by its position id, not by the passed object.
			container.removeView(container.findViewById(position));
		}
	}


	private void attachRoom(ViewGroup group,int position){
		//attach fragment
		if(!fragmentAddedFlag){
			// commitAllowingStateLoss keeps a late attach from throwing; the flag prevents adding
			// the fragment twice.
			fragmentManager.beginTransaction().add(fragmentContainer.getId(),roomInfoFragment).commitAllowingStateLoss();
			fragmentAddedFlag =true;
		}
		group.addView(roomContainer);
		//startPlay
		if(!playing&&playType== TXLivePlayer.PLAY_TYPE_LIVE_FLV){
			// Starts only for the FLV live type and only while not playing.
			playing=startPlay();
		}

		// Marks this page as holding the room so repeated transforms skip it.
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

		// The player is stopped and dropped before the video view is destroyed.
		if(player!=null){
			player.stopPlay(true);
			player=null;
		}
		if(videoView!=null){
			videoView.onDestroy();
			videoView=null;
		}

		if(roomInfoFragment!=null){
			roomInfoFragment.releaseResources();
		}

		subscription.unsubscribe();

		// Removes the pages, including the one still holding the room container.
		viewPager.removeAllViews();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so closing is left to the fragment's closeRoom.
		roomInfoFragment.closeRoom();
	}
}
