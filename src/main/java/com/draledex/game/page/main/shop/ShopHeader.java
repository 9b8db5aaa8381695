/*
 * Builds the shop header view: an auto-scrolling banner pager with indicator dots, a search button
 * and a few public views the caller fills in. The constructor loads the banners of one type from
 * BannerDao and then calls initView. That step inflates the layout, sets the pager height from the
 * display width, builds the dots, starts the timer when there is more than one banner, and
 * attaches the adapter and page listener. A daemon Timer posts a message every four seconds to
 * bannerHandler, which moves the pager one page forward. onPageSelected maps the virtual page
 * position back to a banner index to highlight a dot; stop ends the scrolling.
 */
package com.draledex.game.page.main.shop;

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

public class ShopHeader extends ViewContainer implements View.OnClickListener{
    private  int screenWidth;
    Handler handler;
    public ImageView imageView;
    public TextView nameView,numberView;
    public LinearLayout pointLayoutTwo,listLayout;
    private LinearLayout pointLayout;
    private ViewPager bannerPager;
    private TextView countView,titleView;
    private ImageView searchView;
    private ViewFlipper flipper;
    /**
     * Holds the banner index (page position modulo the banner count) that onPageSelected computed
     * last.
     */
    private volatile Integer currentIndex = 0;
    private ArrayList<TextView> pointTextViews=new ArrayList<>();
    private ArrayList<ImageView> pointImages = new ArrayList<>();
    public ArrayList<BannerModel> banners = new ArrayList<>();
    private AutoScrollTask scrollTask;
    private Timer timer;
    /**
     * Guards startTimer so only one Timer is ever created; it is not reset by stop, so scrolling
     * cannot be restarted afterwards.
     */
    private boolean timerPending = true;
    /**
     * True when exactly two banners were loaded and the list was doubled to four; the dots and
     * selection logic then treat the four entries as two.
     */
    private boolean twoBanners = false;
    public ShopHeader(Context context, int width, Handler handler,String type) {
        super(context);
        this.handler=handler;
        this.screenWidth=width;
        this.context=context;
        // Banners are loaded before initView because the dot count, the timer start and the
        // adapter's page count all depend on the list size.
        banners.addAll(BannerDao.getInstance(context).queryByType(type));
        initView();
    }

    @Override
    protected void initView(){
        super.initView();
        view = LayoutInflater.from(context).inflate(R.layout.layout_main_shop_header, null);
        //轮播的点
        pointLayout = (LinearLayout) view.findViewById(R.id.layout_tqsc_pointlayout);
        pointLayoutTwo = (LinearLayout) view.findViewById(R.id.layout_tqsc_pointlayouttwo);
        //初始化轮播
        flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        countView = (TextView) view.findViewById(R.id.tv_count);
        titleView = (TextView) view.findViewById(R.id.ad_title);
        searchView = (ImageView) view.findViewById(R.id.search_imag);
        listLayout = (LinearLayout) view.findViewById(R.id.layout);
        nameView= (TextView) view.findViewById(R.id.shophead_name);
        numberView=(TextView) view.findViewById(R.id.shophead_number);
        imageView= (ImageView) view.findViewById(R.id.shophead_image);
        bannerPager = (ViewPager) view.findViewById(R.id.layout_tqsc_viewpager);
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        // Multiplying before dividing keeps the integer result close: a displayWidth of 750 gives
        // 248, and 1080 gives 357.
        layoutParams.height = AppConfig.displayWidth*248/750;
        // Two banners are duplicated into a list of four; ArrayList.addAll copies the argument to
        // an array first, so adding the list to itself yields A, B, A, B.
        if(banners.size()==2){
            twoBanners = true;
            banners.addAll(banners);
        }
        // With zero or one banner there are no dots and no timer, so a single banner stays still.
        if(banners.size()>1){
            if(twoBanners){
                createDots(2);
            }else {
                createDots(banners.size());
            }
            startTimer();
        }
        System.out.println("mBanner.size()---->"+banners.size());
        bannerPager.addOnPageChangeListener(pageChangeListener);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0);
        // Called directly so the first dot is highlighted right away, without waiting for a page
        // change.
        pageChangeListener.onPageSelected(0);
        searchView.setOnClickListener(this);
    }

    private void startTimer() {
        if( timerPending ){
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);//true为守护进程
            scrollTask = new AutoScrollTask();
            // First tick after one second, then one every four seconds.
            timer.schedule(scrollTask, 1000, 4000);
            timerPending = false;
        }
    }

    //dip --> px
    public int dpToPx(float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast to round to the nearest pixel: 8dp at density 1.5 gives 12.5,
        // which becomes 12.
        return (int) (dpValue * scale + 0.5f);
    }
    private void createDots(int size) {
        // Clears any old dots first, so calling it again replaces the dots instead of adding to
        // them.
        pointLayoutTwo.removeAllViews();
        pointImages.clear();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.radio);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
            params.setMargins(6,0,6,0);
            pointLayoutTwo.addView(imageView,params);
            pointImages.add(imageView);
        }
    }
    private void selectPoint(int select) {
        if (twoBanners) {
            // In the doubled list, entries 0 and 2 are copies of the first banner and entries 1
            // and 3 are copies of the second, so the parity picks the dot: index 2 lights dot 0
            // and index 3 lights dot 1.
            if (select % 2 == 0) {
                pointImages.get(0).setImageResource(R.mipmap.radio_sell);
                pointImages.get(1).setImageResource(R.mipmap.radio);
            } else {
                pointImages.get(1).setImageResource(R.mipmap.radio_sell);
                pointImages.get(0).setImageResource(R.mipmap.radio);
            }
        } else {
            for (int i = 0; i < pointImages.size(); i++) {
                if (i == select) {
                    pointImages.get(i).setImageResource(R.mipmap.radio_sell);
                } else {
                    pointImages.get(i).setImageResource(R.mipmap.radio);
                }
            }
        }
    }

    /**
     * The timer thread cannot touch views, so it only sends a message; this Handler is bound to
     * the looper of the thread that builds ShopHeader and moves the pager there.
     */
    Handler bannerHandler =new Handler() {
        public void handleMessage(Message msg) {
            // Messages already queued before stop are dropped here, because cancelling the timer
            // does not remove them.
            if (!stopped) {
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
            }
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int arg0) {
            // no banners: nothing to select
            if (banners.isEmpty()) {
                return;
            }
            synchronized (currentIndex) {
                // Folds the virtual position into the list: position 9 with four banners gives
                // index 1.
                int select = arg0 % banners.size();
                currentIndex = select;
                selectPoint(select);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private PagerAdapter bannerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Reports zero pages with no banners, one page with a single banner, and
            // Integer.MAX_VALUE otherwise, so the pager never reaches an end while scrolling
            // forward.
            return  ( banners != null && banners.size() > 0) ? banners.size()==1? 1 : Integer.MAX_VALUE : 0;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The view is tagged with the wrapped index.
            final int index = position % banners.size();
            View view = LayoutInflater.from(context).inflate(R.layout.item_lv_header, null);
            final SimpleDraweeView bannerImage = (SimpleDraweeView) view.findViewById(R.id.item_lv_header_img);
            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
            layoutParams.height = AppConfig.displayWidth*248/750;
            AppUtils.setImageFromUri(bannerImage, banners.get(index).image);
            view.setTag(index);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a URL does nothing on click; otherwise it opens WebActivity
                    // with the banner's title and URL.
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
            container.removeView((View) object);
        }
    };
    boolean stopped = false;
    /**
     * Runs on the timer thread and only posts a message with what set to 1; the handler ignores
     * that value.
     */
    private class AutoScrollTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            bannerHandler.sendMessage(message);
        }
    }
    /**
     * Sets the flag before cancelling, so a message already in the handler queue is also ignored.
     */
    public void stop() {
        stopped = true;
        if( timer != null ){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_imag: // 搜索
                // Opens the search screen with a null string argument.
                SearchActivity.start(context, (String) null);
                break;
            default:
                break;
        }
    }
}
