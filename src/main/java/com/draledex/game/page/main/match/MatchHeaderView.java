/*
 * Builds the match page header: an endlessly paging banner carousel with indicator dots, a live
 * entry, chat room and system event lists, and entry points to search and the more-lists. Banners
 * are read from BannerDao in the constructor before initView creates one dot per banner; a daemon
 * Timer then posts a message every four seconds to scrollHandler, which advances the pager on the
 * thread that built this view until stopAutoScroll sets paused and cancels the timer.
 * bindRecommend fills the three sections from a RecommendResponse, and taps either start
 * activities here or go as numbered messages to eventHandler.
 */
package com.draledex.game.page.main.match;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.battle.search.SearchActivity;
import com.draledex.game.page.main.match.adapter.ChatRoomAdapter;
import com.draledex.game.page.main.match.adapter.MatchListAdapter;
import com.draledex.game.page.main.match.more.MatchMoreActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.BannerDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 赛事的homeHeaderView
 * 
 */
public class MatchHeaderView extends ViewContainer implements View.OnClickListener {
	/**
	 * Holds the wrapped banner index set by onPageSelected, not the raw pager position.
	 */
	private volatile Integer currentPage = 0;

	private ArrayList<TextView> pointViews = new ArrayList<>();

	private ArrayList<ImageView> pointImages = new ArrayList<>();

	public ArrayList<BannerModel> banners = new ArrayList<>();

	private boolean firstRun = true;
	private Timer timer;
	private AutoScrollTask autoScrollTask;
	/**
	 * Runs on the looper of the thread that built this view; each message from AutoScrollTask
	 * moves one page forward, and the huge page count turns that into wrapping back to the first
	 * banner after the last.
	 */
	Handler scrollHandler = new Handler() {
		public void handleMessage(Message message) {
			if (!paused)
				bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// no banners, nothing to select
			if (banners.isEmpty())
				return;
			synchronized (currentPage) {
				// The pager position grows without bound, so it is reduced modulo the banner
				// count; with 3 banners, position 7 gives banner 1 and lights dot 1.
				index = index % banners.size();
				currentPage = index;
				selectPoint(index);
			}
		}
	};

	private PagerAdapter bannerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages let auto-scroll keep adding one to the current item without
			// running off the end; an empty list reports 0 pages, so instantiateItem never divides
			// by a zero size.
			return (banners == null || banners.size() <= 0) ? 0
					: Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Same modulo mapping as onPageSelected, so page 7 with 3 banners shows
			// banners.get(1).
			final int index = position % banners.size();

			View view = LayoutInflater.from(context).inflate(
					R.layout.item_lv_header, null);
			SimpleDraweeView imageView = (SimpleDraweeView) view
					.findViewById(R.id.item_lv_header_img);
			// The image height is half the display width, e.g. 540 for a 1080-wide display, set
			// apart from the pager height chosen in initView.
			imageView.getLayoutParams().height = AppConfig.displayWidth / 2;
			String url = banners.get(index).image;
			AppUtils.setImageFromUri(imageView, url);

			// The tag holds the banner index.
			view.setTag(index);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Banners with no url do nothing on tap; others open WebActivity with the
					// banner's title and url.
					if (!AppUiUtils.isEmptyOrNull(banners.get(index).url)) {
						WebActivity.start(context,
								banners.get(index).title, banners.get(index).url,
								"banner");
					}
				}
			});

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
	private TextView countText;
	private TextView adTitle;
	private ViewPager bannerPager;
	private LinearLayout pointLayoutTwo;
	private LinearLayout pointLayout;

	private LinearLayout liveMoreLayout;
	private LinearLayout matchMoreLayout;
	private LinearLayout chatMoreLayout;
	private LinearLayout systemMoreLayout;
	private RelativeLayout tvView;
	private SimpleDraweeView tvImage;
	private LinearLayout tvLayout;
	private LinearLayout chatRoomLayout;
	private ListView chatRoomList;
	private LinearLayout systemMatchLayout;
	private ListView systemMatchList;
	private ChatRoomAdapter chatRoomAdapter;
	private MatchListAdapter systemActivAdapter;
	private LinearLayout searchImageLayout;
	private ImageView searchImage;
	private ViewFlipper viewFlipper;

	private int type;

	Handler eventHandler;

	// stops the banner auto-scroll
	boolean paused = false;

	public MatchHeaderView(Context context, int type,
			Handler eventHandler) {
		super(context);
		this.eventHandler = eventHandler;
		this.type = type;
		this.context = context;
		// Banners must be loaded before initView, since createDots and the first onPageSelected
		// read banners.size(); entries added to the public list later get no dots.
		banners.addAll(BannerDao.getInstance(context).queryByType("5"));
		initView();
		// Auto-scroll starts only here, and firstRun keeps it to a single timer.
		startAutoScroll();
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void initView() {
		super.initView();
		view = LayoutInflater.from(context).inflate(
				R.layout.layout_main_rec_header, null);
		pointLayout = (LinearLayout) view
				.findViewById(R.id.layout_tqsc_pointlayout);
		pointLayoutTwo = (LinearLayout) view
				.findViewById(R.id.layout_tqsc_pointlayouttwo);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
		countText = (TextView) view.findViewById(R.id.tv_count);
		adTitle = (TextView) view.findViewById(R.id.ad_title);
		searchImageLayout = (LinearLayout) view.findViewById(R.id.search_imag);

		searchImage = (ImageView) view.findViewById(R.id.search_img);
		bannerPager = (ViewPager) view.findViewById(R.id.layout_tqsc_viewpager);
		tvView = (RelativeLayout) view.findViewById(R.id.tv_view);
		tvLayout = (LinearLayout) view.findViewById(R.id.tv_layout);
		systemMatchLayout = (LinearLayout) view.findViewById(R.id.system_match_layout);
		chatRoomLayout = (LinearLayout) view.findViewById(R.id.chat_room_layout);
		tvImage = (SimpleDraweeView) view.findViewById(R.id.tv_image);
		chatRoomList = (ListView) view.findViewById(R.id.chat_room_list);
		systemMatchList = (ListView) view.findViewById(R.id.system_match_list);

		liveMoreLayout = (LinearLayout) view.findViewById(R.id.live_more);
		chatMoreLayout = (LinearLayout) view.findViewById(R.id.chat_more);
		systemMoreLayout = (LinearLayout) view.findViewById(R.id.system_more);
		matchMoreLayout = (LinearLayout) view.findViewById(R.id.match_more);


		// Heights scale with AppConfig.displayWidth. With 1080, the banner is 1080*288/1000 = 311
		// and the live view is 1080*405/750 = 583.
		bannerPager.getLayoutParams().height = AppConfig.displayWidth * 288 / 1000;
		tvView.getLayoutParams().height = AppConfig.displayWidth * 405 / 750;

		// One dot per banner is built before the first selection below, so selectPoint has dots to
		// light.
		createDots(banners.size());
		System.out.println("mBanner.size()---->" + banners.size());
		bannerPager.addOnPageChangeListener(pageChangeListener);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setCurrentItem(0);
		// Calling the listener directly lights dot 0 at start rather than waiting for a page
		// change; with no banners it returns at once.
		pageChangeListener.onPageSelected(0);
		liveMoreLayout.setOnClickListener(this);
		chatMoreLayout.setOnClickListener(this);
		systemMoreLayout.setOnClickListener(this);
		matchMoreLayout.setOnClickListener(this);
		searchImageLayout.setOnClickListener(this);
		searchImage.setOnClickListener(this);

		// With displayWidth 1080, the padding is 1080*15/750 = 21, and the official text's top
		// padding is 21*8/10 = 16.
		int padding = AppConfig.displayWidth * 15 / 750;
		officialText = (TextView) view.findViewById(R.id.official_txt);
		officialText.setPadding(padding, padding * 8 / 10, padding, padding);
		tvView.setPadding(padding, 0, padding, 0);
	}

	private TextView officialText;

	/**
	 * Each of the three sections is shown only when its list is non-null and non-empty, otherwise
	 * set GONE; the response and its LIVE, CHAT_ROOM and SYSTEM_ACTIV parts must be non-null. The
	 * live section shows only the first entry, and a repeat call replaces both list adapters.
	 */
	public void bindRecommend(final RecommendResponse response) {
		if(response.LIVE.list != null && response.LIVE.list.size() > 0){
			tvLayout.setVisibility(View.VISIBLE);
			officialText.setText(response.LIVE.list.get(0).title);
			AppUtils.setImageFromUri(tvImage, response.LIVE.list.get(0).image);
			// tvImage gets its click listener only when there is a live entry, so onClick's
			// tv_image case can fire only then.
			tvImage.setOnClickListener(this);
		}else{
			tvLayout.setVisibility(View.GONE);
		}
		if(response.CHAT_ROOM.list != null && response.CHAT_ROOM.list.size() > 0){
			chatRoomLayout.setVisibility(View.VISIBLE);
			chatRoomAdapter = new ChatRoomAdapter(context,response.CHAT_ROOM.list);
			chatRoomList.setAdapter(chatRoomAdapter);
			chatRoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					// Chat room taps are not handled here: the tapped entry goes to eventHandler
					// as obj with what set to 91002.
					Message msg = new Message();
					msg.what = 91002;
					msg.obj = response.CHAT_ROOM.list.get(position);
					eventHandler.sendMessage(msg);

				}
			});
		}else{
			chatRoomLayout.setVisibility(View.GONE);
		}
		if(response.SYSTEM_ACTIV.list != null && response.SYSTEM_ACTIV.list.size() > 0){
			systemMatchLayout.setVisibility(View.VISIBLE);
			systemActivAdapter = new MatchListAdapter(context,response.SYSTEM_ACTIV.list);
			systemMatchList.setAdapter(systemActivAdapter);
			systemMatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					// A system event tap opens WebActivity with the entry's activ_name as title
					// and activ_url as address.
					WebActivity.start(context, response.SYSTEM_ACTIV.list.get(position).activ_name, response.SYSTEM_ACTIV.list.get(position).activ_url, "");
				}
			});
		}else{
			systemMatchLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 自动播放
	 */
	private void startAutoScroll() {
		// firstRun guards against a second Timer; it stays false after stopAutoScroll, so
		// scrolling cannot be restarted through this method.
		if (firstRun) {
			timer = new Timer(true);
			autoScrollTask = new AutoScrollTask();
			// Timer(true) runs on a daemon thread; the first tick comes after 1000 ms, then one
			// every 4000 ms.
			timer.schedule(autoScrollTask, 1000, 4000);
			firstRun = false;
		}
	}

	private class AutoScrollTask extends TimerTask {
		@Override
		public void run() {

			// The timer thread never touches the pager; it hands a message to scrollHandler, whose
			// handleMessage does the page change.
			Message msg = new Message();
			msg.what = 1;
			scrollHandler.sendMessage(msg);
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 2.75, 8 dp gives 22 + 0.5 = 22.5, truncated to 22.
	 */
	public int dpToPx(float dp) {
		return (int) (dp
				* ((float) context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	private void createDots(int count) {
		// Clearing the old dots and the pointImages list first makes a repeat call rebuild rather
		// than append; each dot is 8 dp square with 6 px side margins.
		pointLayoutTwo.removeAllViews();
		pointImages.clear();

		for (int i = 0; i < count; i++) {
			ImageView imgview = new ImageView(context);
			imgview.setImageResource(R.mipmap.radio);
			imgview.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dpToPx(8), dpToPx(8));
			params.setMargins(6, 0, 6, 0);
			pointLayoutTwo.addView(imgview, params);
			pointImages.add(imgview);
		}
	}

	private void selectPoint(int index) {
		// Lights only the dot at index; an index outside pointImages leaves every dot unselected.
		for (int i = 0; i < pointImages.size(); i++) {
			if (i == index)
				pointImages.get(i).setImageResource(R.mipmap.radio_sell);
			else
				pointImages.get(i).setImageResource(R.mipmap.radio);
		}
	}



	@Override
	public void onClick(View v) {
		// Both the search icon and its surrounding layout open search, the more buttons pass the
		// category names LIVE, CHAT_ROOM, SYSTEM_ACTIV and ORTHER_ACTIV, and the live image goes
		// to eventHandler as message 91001.
		switch (v.getId()) {
			case R.id.tv_image:
				eventHandler.sendEmptyMessage(91001);
				break;
			case R.id.live_more:
				MatchMoreActivity.start(context, "LIVE");
				break;
			case R.id.search_imag:
				SearchActivity.start(context, null);
				break;
			case R.id.search_img:
				SearchActivity.start(context, null);
				break;
			case R.id.chat_more:
				MatchMoreActivity.start(context, "CHAT_ROOM");
				break;
			case R.id.system_more:
				MatchMoreActivity.start(context, "SYSTEM_ACTIV");
				break;
			case R.id.match_more:
				MatchMoreActivity.start(context, "ORTHER_ACTIV");
				break;
		}
	}

	public void stopAutoScroll(){
		// paused turns any message already queued in scrollHandler into a no-op, since cancelling
		// the timer stops future ticks but does not remove pending messages.
		paused = true;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
}
