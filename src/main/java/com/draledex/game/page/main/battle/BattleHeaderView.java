/*
 * Builds the battle page header: an endless banner carousel with dot indicators, a search button
 * and three tabs (live, help, video). The constructor loads the banners of type "4", inflates the
 * layout in initView, then starts a daemon Timer. Every 4 seconds the Timer posts a message to
 * bannerHandler, which moves the pager forward one page on the thread that built the view. The
 * adapter maps any page position to position % banners.size(), and the page-change listener maps
 * the selected page back to one dot. Tab clicks send 1, 2 or 3 to the caller's handler, and
 * stopAutoScroll cancels the timer and sets stopped.
 */
package com.draledex.game.page.main.battle;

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
import android.widget.TextView;
import android.widget.ViewFlipper;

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

public class BattleHeaderView extends ViewContainer implements View.OnClickListener {
    private ViewFlipper flipper;
    private TextView countText,adTitle;
    private TextView videoText;
    private ViewPager bannerPager;
    private LinearLayout liveLayout,helpLayout,videoLayout;
    private SimpleDraweeView liveImage,helpImage,videoImage;
    private LinearLayout pointLayout,indicatorLayout;
    /**
     * Wrapped index of the selected banner, written only inside onPageSelected.
     */
    private volatile Integer currentIndex = 0;
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ImageView searchImage;
    private ArrayList<ImageView> dotViews = new ArrayList<>();
    public ArrayList<BannerModel> banners = new ArrayList<>();
    private TextView liveText, helpText;
    private Timer timer;
    private BannerTimerTask bannerTask;
    /**
     * Lets startAutoScroll create the timer at most once; it is never set back to true here.
     */
    private boolean needsSchedule = true;
    private View liveView,helpView,videoView;
    /**
     * Handler supplied by the constructor's caller; it gets tab codes 1 to 3, so it must be
     * non-null before a tab is clicked.
     */
    Handler callbackHandler;
    Handler bannerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages the timer queued before stopAutoScroll still arrive, so this check drops
            // them; because the page count is Integer.MAX_VALUE, adding one keeps scrolling
            // forward instead of wrapping to page 0.
            if(!stopped)
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
        };
    };

    ViewPager.OnPageChangeListener pageChangeListener  = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			synchronized (currentIndex) {
				// With no banners the modulo below would divide by zero, so the selection is
				// ignored.
				if (banners.isEmpty()) {
					return;
				}
				// Converts an unbounded page number to a banner slot, e.g. page 7 with 3 banners
				// gives 7 % 3 = 1, so the second dot is highlighted.
				int p = arg0 % banners.size();
				currentIndex = p;
				updateIndicator(p);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	private PagerAdapter pagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		// Effectively endless paging; positions wrap around the banner list.
		@Override
		public int getCount() {
			// Returning 0 for an empty list means instantiateItem, which divides by
			// banners.size(), is never called with no banners.
			return banners!=null&&banners.size()>0?Integer.MAX_VALUE:0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page 5 with 2 banners shows banner 5 % 2 = 1; the final index is captured so the
			// click handler opens that same banner.
			final int index = position % banners.size();
			View view = LayoutInflater.from(context).inflate(R.layout.item_lv_header,null);
			SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.item_lv_header_img);
			// Height of half the display width keeps banners at a 2:1 aspect ratio.
			img.getLayoutParams().height = AppConfig.displayWidth / 2;
			AppUtils.setImageFromUri(img,banners.get(index).image);
			// The tag holds the wrapped index, not the page position.
			view.setTag(index);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only banners with a non-empty url are clickable; the title and the source
					// label "banner" go to the web page along with the url.
					if(!AppUiUtils.isEmptyOrNull(banners.get(index).url)){
                        WebActivity.start(context, banners.get(index).title, banners.get(index).url, "banner");
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page's own view is removed, since several live pages can share a wrapped index tag.
			container.removeView((View) object);
		}

	};
	/**
	 * Set by stopAutoScroll and read by bannerHandler; nothing here clears it again.
	 */
	boolean stopped = false;

    public BattleHeaderView(Context context,int headerType,Handler h) {
        super(context);
        this.callbackHandler = h;
        this.headerType = headerType;
		this.context = context;
		// Banners must be loaded before initView, because createDots and the adapter's page count
		// both read banners.size(); the timer starts last because its messages move bannerPager,
		// which initView creates.
		banners.addAll(BannerDao.getInstance(context).queryByType("4"));
		initView();
        startAutoScroll();
    }

    private int headerType;

    @Override
    protected void initView() {
        super.initView();
        view = LayoutInflater.from(context).inflate(R.layout.layout_main_header, null);
        pointLayout = (LinearLayout) view.findViewById(R.id.layout_tqsc_pointlayout);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_tqsc_pointlayouttwo);
        flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        countText = (TextView) view.findViewById(R.id.tv_count);
        adTitle = (TextView) view.findViewById(R.id.ad_title);
        searchImage = (ImageView) view.findViewById(R.id.search_imag);
        bannerPager = (ViewPager) view.findViewById(R.id.layout_tqsc_viewpager);
        bannerPager.getLayoutParams().height = AppConfig.displayWidth/2;

        // One dot per banner, built before the adapter is attached so the first selection has a
        // dot to light.
        createDots(banners.size());
		System.out.println("mBanner.size()---->"+banners.size());
        bannerPager.addOnPageChangeListener(pageChangeListener);
		bannerPager.setAdapter(pagerAdapter);
		// Selecting page 0 while it is already current raises no selection event, so the next line
		// calls the listener directly to highlight the first dot.
		bannerPager.setCurrentItem(0);
		pageChangeListener.onPageSelected(0);
        liveLayout = (LinearLayout) view.findViewById(R.id.ll_live);
        helpLayout = (LinearLayout) view.findViewById(R.id.ll_help);
        videoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
        liveImage = (SimpleDraweeView) view.findViewById(R.id.iv_live);
        helpImage = (SimpleDraweeView) view.findViewById(R.id.iv_help);
        videoImage = (SimpleDraweeView) view.findViewById(R.id.iv_video);
        liveView = view.findViewById(R.id.iv_live_view);
        helpView = view.findViewById(R.id.iv_help_view);
        videoView = view.findViewById(R.id.iv_video_view);
        liveText = (TextView) view.findViewById(R.id.iv_live_text);
        helpText = (TextView) view.findViewById(R.id.iv_help_text);
        videoText = (TextView) view.findViewById(R.id.iv_video_text);
        // The help tab starts out highlighted in yellow; every tab's underline view gets the same
        // yellow background here and in each click branch.
        helpText.setTextColor(context.getResources().getColor(R.color.color_bt_yellow3));
        helpView.setBackgroundResource(R.drawable.bg_battel_yellow);
        liveView.setBackgroundResource(R.drawable.bg_battel_yellow);
        videoView.setBackgroundResource(R.drawable.bg_battel_yellow);

        liveLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        searchImage.setOnClickListener(this);
    }

    private void startAutoScroll() {
    	if(needsSchedule){
    		// A daemon timer does not keep the process alive on its own.
    		timer = new Timer(true);
    		bannerTask = new BannerTimerTask();
    		// The first advance comes after 1 second, then one every 4 seconds.
    		timer.schedule(bannerTask, 1000,4000);
    		needsSchedule = false;
    	}
	}


    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 2.625
        // gives 7.875 + 0.5 = 8.375, which becomes 8 px.
        return (int) (dp * density + 0.5f);

    }

    private void createDots(int iconsLength) {
    	// Clearing first lets this rebuild the dots without leaving stale ones behind.
    	indicatorLayout.removeAllViews();
        dotViews.clear();
        for (int i = 0; i < iconsLength; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.radio);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
            // These margins are raw pixels, unlike the dp-converted dot size.
            layoutParams.setMargins(6, 0, 6, 0);
            indicatorLayout.addView(imageView, layoutParams);
            dotViews.add(imageView);
        }
    }

    private void updateIndicator(int currItem) {
        // Exactly the dot at currItem gets the selected image; an index outside the dot range
        // leaves every dot plain.
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == currItem) {
                dotViews.get(i).setImageResource(R.mipmap.radio_sell);
            } else {
                dotViews.get(i).setImageResource(R.mipmap.radio);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sends its code (1 live, 2 help, 3 video), colors its own label yellow and sets
        // the other two labels to the title color.
        switch (v.getId()) {
            case R.id.search_imag:
                SearchActivity.start(context,null);
                break;
            case R.id.ll_live:
                callbackHandler.sendEmptyMessage(1);
                liveText.setTextColor(context.getResources().getColor(R.color.color_bt_yellow3));
                helpText.setTextColor(context.getResources().getColor(R.color.my_title_color));
                videoText.setTextColor(context.getResources().getColor(R.color.my_title_color));

                liveView.setBackgroundResource(R.drawable.bg_battel_yellow);
                helpView.setBackgroundResource(R.drawable.bg_battel_yellow);
                videoView.setBackgroundResource(R.drawable.bg_battel_yellow);
                break;
            case R.id.ll_help:
                callbackHandler.sendEmptyMessage(2);
                liveText.setTextColor(context.getResources().getColor(R.color.my_title_color));
                helpText.setTextColor(context.getResources().getColor(R.color.color_bt_yellow3));
                videoText.setTextColor(context.getResources().getColor(R.color.my_title_color));

                liveView.setBackgroundResource(R.drawable.bg_battel_yellow);
                helpView.setBackgroundResource(R.drawable.bg_battel_yellow);
                videoView.setBackgroundResource(R.drawable.bg_battel_yellow);
                break;
            case R.id.ll_video:
                callbackHandler.sendEmptyMessage(3);
                liveText.setTextColor(context.getResources().getColor(R.color.my_title_color));
                helpText.setTextColor(context.getResources().getColor(R.color.my_title_color));
                videoText.setTextColor(context.getResources().getColor(R.color.color_bt_yellow3));

                liveView.setBackgroundResource(R.drawable.bg_battel_yellow);
                helpView.setBackgroundResource(R.drawable.bg_battel_yellow);
                videoView.setBackgroundResource(R.drawable.bg_battel_yellow);
                break;
        }
    }
    /**
     * Cancelling and nulling the timer makes repeated calls harmless; stopped also blocks any
     * messages already queued, and the timer is not recreated afterwards.
     */
    public void stopAutoScroll(){
    	stopped = true;
    	if(timer!=null)
    	{
    		timer.cancel();
    		timer = null;
    	}
    		
    }

    /**
     * Runs on the timer's background thread, so it never touches the pager directly and only posts
     * a message; the value of what is not checked by bannerHandler.
     */
    private class BannerTimerTask extends TimerTask{
    	@Override
    	public void run() {
    		Message msg = new Message();
    		msg.what = 1;
    		bannerHandler.sendMessage(msg);
    	}
    }

}
