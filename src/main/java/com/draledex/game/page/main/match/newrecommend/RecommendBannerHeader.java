/*
 * Shows a banner carousel with dot indicators and a search button above the recommend list. The
 * constructor loads the banners stored for a tag, then initView sizes the pager, builds the dots
 * and, for more than one banner, starts a daemon Timer. Each tick posts a message to
 * autoScrollHandler, which moves the pager one page forward unless paused is set. The adapter
 * reports Integer.MAX_VALUE pages for two or more banners and maps every position to
 * banners[position % size], so forward scrolling never runs out. The page listener maps the same
 * way to pick the highlighted dot, and an attach listener stops the timer on detach and restarts
 * it on attach.
 */
package com.draledex.game.page.main.match.newrecommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.main.battle.search.SearchActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.BannerDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendBannerHeader extends ViewContainer implements View.OnClickListener{

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private ImageView searchImage;

	private AutoScrollTask autoScrollTask;
	private Timer timer;
	/**
	 * Index into banners of the page last selected, kept in the range 0 to banners.size() - 1 by
	 * the modulo in onPageSelected.
	 */
	private volatile Integer currentPage = 0;

	private ArrayList<ImageView> dots = new ArrayList<ImageView>();

	public ArrayList<BannerModel> banners = new ArrayList<BannerModel>();

	/**
	 * Guards startAutoScroll so only one Timer runs at a time; onViewDetachedFromWindow sets it
	 * back to true after cancelling.
	 */
	private boolean timerNotStarted = true;
	/**
	 * True when exactly two banners were doubled to four; in that case only two dots exist and
	 * selectDot chooses between them by parity.
	 */
	private boolean duplicatedBanners = false;


	/**
	 * 自动滚动
	 */
	Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!paused) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		}
	};
	
	/**
	 * 滚动监听
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			synchronized (currentPage) {
				int index = position % banners.size();
				currentPage = index;
				selectDot(index);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	private PagerAdapter pagerAdapter;

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; 8 dp at density 1.5 gives 12.5,
	 * which becomes 12.
	 */
	public int dpToPx(float dp){
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	{
		// An instance initializer runs before the constructor body, so pagerAdapter already exists
		// when initView hands it to the pager.
		pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				if (banners != null && banners.size() > 0) {
					if (banners.size() == 1) {
						return 1;
					} else {
						// A huge count lets the pager keep advancing by one forever; each position
						// still maps back to a real banner through the modulo.
						return Integer.MAX_VALUE;
					}

				} else {
					return 0;
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final int index = position % banners.size();
				View view= LayoutInflater.from(context).inflate(R.layout.item_lv_header, null);
				SimpleDraweeView imageView = (SimpleDraweeView)view.findViewById(R.id.item_lv_header_img);
				// Keeps a 248:750 height ratio. For example, a displayWidth of 1080 gives 357.
				imageView.getLayoutParams().height = AppConfig.displayWidth * 248 / 750;

				AppUtils.setImageFromUri(imageView, banners.get(index).image);

				// The tag holds the banner index, and destroyItem looks the view up by that same
				// index.
				view.setTag(index);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!AppUiUtils.isEmptyOrNull(banners.get(index).url)) { //打开网页
							WebActivity.start(context,banners.get(index).title,banners.get(index).url,"banner");
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup view, int position, Object result) {
				// findViewWithTag returns the first child whose tag equals position % size, and
				// that child is removed.
				view.removeView(view.findViewWithTag(position % banners.size()));
			}
		};
	}


	Handler handler;

	public RecommendBannerHeader(Context context, Handler handler,String tag) {
		super(context);
		this.handler = handler;
		this.context = context;
		// Banners are loaded before initView because the header's layout, dots and timer all
		// depend on how many there are.
		banners.addAll(BannerDao.getInstance(context).queryByType(tag));
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		view= LayoutInflater.from(context).inflate(R.layout.recommen_headnew, null);
		dotsLayout = (LinearLayout)view.findViewById(R.id.head_layout);
		viewPager = (ViewPager)view.findViewById(R.id.head_page);

		// Uses the same 248:750 ratio as each banner image, so the pager is exactly one image
		// tall.
		viewPager.getLayoutParams().height = AppConfig.displayWidth * 248 / 750;

		if (banners.size() == 2) { //如果只有两个banner则重复4个
			duplicatedBanners = true;
			// Appends the list to itself, so [A, B] becomes [A, B, A, B].
			banners.addAll(banners);
		}


		// With zero or one banner, no dots, timer or attach listener are set up.
		if (banners.size() > 1) {
			if (duplicatedBanners) {
				// The four pages are only two banners repeated, so two dots are shown.
				createDots(2);
			} else {
				createDots(banners.size());
			}
			startAutoScroll();
			// The timer stops when the header leaves the window and starts again when it comes back,
			// so a discarded header leaves no timer thread holding it.
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					startAutoScroll();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					timer.cancel();
					timerNotStarted = true;
				}
			});
		}

		System.out.println("mBanner.size()---->" + banners.size());
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// onPageSelected divides by banners.size(), so it is called for page 0 only when at least
		// one banner exists; this highlights the first dot.
		if (!banners.isEmpty()) {
			pageChangeListener.onPageSelected(0);
		}
		searchImage =(ImageView)view.findViewById(R.id.search_imag);
		searchImage.setOnClickListener(this);

	}


	/**
	 * The timer is a daemon that first fires after 1 second and then every 4 seconds. A fresh
	 * Timer is created on each start, because a cancelled Timer cannot schedule new tasks.
	 */
	private void startAutoScroll(){
		if (timerNotStarted) {
			timer = new Timer(true);
			autoScrollTask = new AutoScrollTask();
			timer.schedule(autoScrollTask, 1000, 4000);
			timerNotStarted = false;
		}
	}


	/**
	 * Runs on the Timer's own thread and only posts a message, leaving all view changes to
	 * autoScrollHandler.
	 */
	private class AutoScrollTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			autoScrollHandler.sendMessage(msg);
		}

	}


	/**
	 * While true, autoScrollHandler ignores ticks, but the timer itself keeps running.
	 */
	boolean paused = false;


	/**
	 * Clears the old dots first, so calling this again replaces them instead of adding more. Each
	 * dot is 8 dp square, with 6 px margins on its left and right.
	 */
	private void createDots(int count){
		dotsLayout.removeAllViews();
		dots.clear();

		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.mipmap.radio);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
			dotLayoutParams.setMargins(6, 0, 6, 0);

			dotsLayout.addView(dot, dotLayoutParams);
			dots.add(dot);
		}
	}

	//选中banner圆点
	private void selectDot(int position){
		// In duplicated mode, indices 0 and 2 highlight the first dot and indices 1 and 3
		// highlight the second.
		if (duplicatedBanners) {
			if (position % 2 == 0) {
				dots.get(0).setImageResource(R.mipmap.radio_sell);
				dots.get(1).setImageResource(R.mipmap.radio);
			} else {
				dots.get(1).setImageResource(R.mipmap.radio_sell);
				dots.get(0).setImageResource(R.mipmap.radio);
			}
		} else {
			for (int i = 0; i < dots.size(); i++) {
				if (i == position) {
					dots.get(i).setImageResource(R.mipmap.radio_sell);
				} else {
					dots.get(i).setImageResource(R.mipmap.radio);
				}
			}
		}
	}

	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
			 case R.id.search_imag:
				 SearchActivity.start(context, (String) null);
				 break;
			 default:
				 break;
		 }
	 }

}
