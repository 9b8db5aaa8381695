/*
 * Shows a row of banner images in a ViewPager that pages endlessly and draws one dot per banner,
 * with the dot for the visible banner highlighted. The adapter reports a huge page count and maps
 * each page position onto the list with a modulo, so swiping never reaches an end. The page
 * listener applies the same mapping to store the current index and repaint the dots. Tapping a
 * page opens that banner's title and URL in the web screen.
 */
package com.draledex.game.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;

public class BannerView extends ViewContainer {

	/**
	 * Holds the indicator dots, one ImageView per banner, kept in the same order as the dots list.
	 */
	private LinearLayout dotContainer;

	private ViewPager viewPager;
	
	/**
	 * Index into banners of the page on screen, always already reduced modulo the list size.
	 */
	private volatile Integer currentIndex = 0;
	
	private ArrayList<ImageView> dots = new ArrayList<>();

	private boolean autoScrollEnabled = true;
	
	/**
	 * Each message advances the pager by one page unless paused is set; since the page count is
	 * near unlimited, the next item always exists.
	 */
	Handler autoScrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!paused) {
				viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
			}
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			synchronized (BannerView.this.currentIndex) {
				if (banners.size() == 0) {
					return;
				}
				// Folds the unbounded pager position back into the list, e.g. 3 banners and
				// position 7 give index 1.
				int index = position % banners.size();
				currentIndex = index;
				selectDot(index);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE gives endless paging; an empty list reports 0 so no
			// page is built and the modulo below never divides by zero.
			return banners != null && banners.size() > 0 ? Integer.MAX_VALUE : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int index = position % banners.size();
			// Inflated with no parent because the pager owns placement; the same view is added to
			// the container below and returned as the page key.
			View view = LayoutInflater.from(context).inflate(R.layout.item_lv_header, null);
			SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.item_lv_header_img);
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			// Keeps a 750:300 aspect ratio from the screen width using integer math, e.g. a width
			// of 1080 gives 324000 / 750 = 432 pixels.
			params.height = AppConfig.displayWidth * 300 / 750;
			AppUtils.setImageFromUri(iv, banners.get(index).image);
			// Tags the view with its banner index.
			view.setTag(Integer.valueOf(index));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(banners.get(index).url)){

					}
					// Opens the banner in the web screen with its title, its URL and the "banner"
					// source label, whatever the URL holds.
					WebActivity.start(context,banners.get(index).title,banners.get(index).url,"banner");
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key returned by instantiateItem is the view itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}
	};

	boolean paused = false;

	public ArrayList<BannerModel> banners;
	
	public BannerView(Context context,ArrayList<BannerModel> banners){
		super(context);
		this.banners = banners;
		// A null list is swapped for an empty one so every later size check and modulo can rely on
		// a non-null list.
		if(this.banners == null) {
			this.banners = new ArrayList<BannerModel>();
		}
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		view = LayoutInflater.from(context).inflate(R.layout.layout_game_header, null);
		dotContainer = (LinearLayout)view.findViewById(R.id.video_banner_pointlayout);
		viewPager = (ViewPager)view.findViewById(R.id.video_banner_viewpager);
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		// Gives the pager the same height as each page image so pages fill it exactly.
		layoutParams.height = AppConfig.displayWidth * 300 / 750;
		// A single banner gets no dots, since an indicator with one entry tells the user nothing.
		if (banners.size() > 1) {
			createDots(banners.size());
		} else {
			createDots(0);
		}
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Calls the listener directly so the current index is set and the first dot is highlighted
		// as soon as the view is built.
		pageChangeListener.onPageSelected(0);
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */  
    public int dpToPx(float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 12 dp at density 2.625
        // gives 31.5 + 0.5 = 32.
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    /**
     * Rebuilds the dots from scratch, clearing both the layout and the list so they stay the same
     * length; a count of 0 leaves no dots.
     */
    private void createDots(int count) {
		dotContainer.removeAllViews();
		dots.clear();
		for (int i = 0; i < count; ++i) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.mipmap.point_normal);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(12), dpToPx(12));
			dotContainer.addView(dot, params);
			dots.add(dot);
		}
	}
    
    /**
     * Highlights only the dot at index and resets all others; an index with no dot, as with zero
     * dots, just leaves every dot normal.
     */
    private void selectDot(int index) {
		for (int i = 0; i < dots.size(); ++i) {
			if (i == index) {
				dots.get(i).setImageResource(R.mipmap.point_selected);
			} else {
				dots.get(i).setImageResource(R.mipmap.point_normal);
			}
		}
	}
}
