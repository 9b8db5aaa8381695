/*
 * Builds a header view with a banner carousel and a row of four clickable tabs. The constructor
 * loads banners of type "2" from BannerDao into banners before initView inflates the layout, sizes
 * the pager and attaches pageChangeListener and bannerAdapter, so the adapter's first count
 * already reflects the stored banners. The page listener records the selected index in
 * selectedPage, while the adapter builds one image page per banner that opens a web page when
 * tapped. Tab clicks switch which activity indicator is visible, recolor the tab texts and notify
 * the Handler passed in by the caller with a message code.
 */
package com.draledex.game.page.privilegemall;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.beans.BannerModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.user.BannerDao;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;

public class PrivilegeHeaderView extends ViewContainer implements View.OnClickListener {

    private LinearLayout pointLayout;
    private ViewPager bannerPager;

    /**
     * Index of the current banner page, written by onPageSelected; it starts at 0 and is set to 0
     * again explicitly in initView.
     */
    private volatile Integer selectedPage = 0;
    private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
    /**
     * Public list that bannerAdapter reads directly on every count and item lookup; after changing
     * it, the adapter must be told through notifyDataSetChanged before the pager reflects the
     * change.
     */
    public ArrayList<BannerModel> banners = new ArrayList<>();
    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            synchronized (selectedPage) {
                selectedPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PagerAdapter bannerAdapter=new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page layout itself as its key object, so an
            // identity comparison is enough to match a page view to its key.
            return view==object;
        }

        @Override
        public int getCount() {
            // One page per banner; an empty list gives an empty pager.
            return banners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageViewLayout = LayoutInflater.from(context).inflate(R.layout.item_lv_header, null);
            SimpleDraweeView imageView= imageViewLayout.findViewById(R.id.item_lv_header_img);
            // Height is 300/750 of AppConfig.displayWidth in integer math, e.g. 750 gives 300 and
            // 1080 gives 432.
            imageView.getLayoutParams().height = AppConfig.displayWidth * 300 / 750;
            AppUtils.setImageFromUri(imageView, banners.get(position).image);
            // The position tag lets destroyItem find this page again with findViewWithTag, which
            // works because Integer tags compare by value.
            imageViewLayout.setTag(position);
            imageViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug("mall","------------->"+TextUtils.isEmpty(banners.get(position).url)+"----------------->"+banners.get(position).url);
                    // Tapping a banner with a null or empty url does nothing; otherwise
                    // WebActivity opens with the banner's title, its url and the source label
                    // "banner".
                    if(!TextUtils.isEmpty(banners.get(position).url)){
                        WebActivity.start(context,banners.get(position).title,
                                banners.get(position).url,"banner");
                    }
                }
            });
            container.addView(imageViewLayout);

            return imageViewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the child that instantiateItem tagged with this position, rather than using
            // the object passed in.
            container.removeView(container.findViewWithTag(position));
        }
    };

    private TextView tabText1, tabText2, tabText3,tabText4;
    private LinearLayout tabLayout1, tabLayout2, tabLayout3,tabLayout4;
    private View activityView1, activityView2, activityView3,activityView4;
    private int category;
    Handler mHandler;

    /**
     * handler receives an empty message from onClick on each tab tap, so it must be non-null
     * before any tab is clicked.
     */
    public PrivilegeHeaderView(Context context, int category, Handler handler) {
        super(context);
        this.mHandler = handler;
        this.category = category;
        banners.addAll(BannerDao.getInstance(context).queryByType("2"));
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        view = LayoutInflater.from(context).inflate(R.layout.layout_tqsc_header, null);
        pointLayout = view.findViewById(R.id.layout_tqsc_pointlayout);
        bannerPager = view.findViewById(R.id.layout_tqsc_viewpager);
        // Gives the pager the same 300/750 height ratio as each banner image, e.g. 432 pixels for
        // a display width of 1080, so the pager height matches the page images.
        bannerPager.getLayoutParams().height = AppConfig.displayWidth * 300 / 750;
        clearDots(banners.size());
        System.out.println("mBanner.size()---->" + banners.size());
        bannerPager.addOnPageChangeListener(pageChangeListener);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0);
        // Called directly so that selectedPage is set to 0 without depending on whether the pager
        // dispatches a selection for its initial item.
        pageChangeListener.onPageSelected(0);
        activityView1 = view.findViewById(R.id.tqsc_activity_view1);
        activityView2 = view.findViewById(R.id.tqsc_activity_view2);
        activityView3 = view.findViewById(R.id.tqsc_activity_view3);
        activityView4 = view.findViewById(R.id.tqsc_activity_view4);

        tabText1 = view.findViewById(R.id.tv_txk);
        tabText2 = view.findViewById(R.id.tv_hy);
        tabText3 = view.findViewById(R.id.tv_rcq);
        tabText4 = view.findViewById(R.id.tv_sh);
        tabLayout1 = view.findViewById(R.id.tqsc_activity_layout1);
        tabLayout2 = view.findViewById(R.id.tqsc_activity_layout2);
        tabLayout3 = view.findViewById(R.id.tqsc_activity_layout3);
        tabLayout4 = view.findViewById(R.id.tqsc_activity_layout4);
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);
    }

    /**
     * Empties the dot container and the pointViews list; the size argument has no effect on the
     * result.
     */
    private void clearDots(int size){
        pointLayout.removeAllViews();
        pointViews.clear();
    }

    /**
     * Resets all four tab labels to my_title_color using resources from
     * AppGlobals.currentActivity, which must be non-null when this runs.
     */
    public void updateTabTextColor() {
        tabText1.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.my_title_color));
        tabText2.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.my_title_color));
        tabText3.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.my_title_color));
        tabText4.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.my_title_color));
    }

    @Override
    public void onClick(View v) {
        // Each case makes exactly one activity indicator visible and leaves the other three
        // invisible, resets all labels and then highlights one label in main_yellows, and sends
        // the handler an empty message whose what is between 1 and 4. The reset has to run before
        // the highlight, or it would overwrite the highlight.
        switch (v.getId()) {
            case R.id.tqsc_activity_layout1:
                activityView1.setVisibility(View.VISIBLE);
                updateTabTextColor();
                tabText1.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.main_yellows));

                activityView2.setVisibility(View.INVISIBLE);
                activityView3.setVisibility(View.INVISIBLE);
                activityView4.setVisibility(View.INVISIBLE);

                mHandler.sendEmptyMessage(1);
                break;
            case R.id.tqsc_activity_layout2:
                activityView1.setVisibility(View.INVISIBLE);
                activityView2.setVisibility(View.VISIBLE);
                updateTabTextColor();
                tabText2.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.main_yellows));

                activityView3.setVisibility(View.INVISIBLE);
                activityView4.setVisibility(View.INVISIBLE);
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.tqsc_activity_layout4:
                activityView1.setVisibility(View.INVISIBLE);
                activityView2.setVisibility(View.INVISIBLE);
                activityView3.setVisibility(View.INVISIBLE);
                activityView4.setVisibility(View.VISIBLE);
                updateTabTextColor();
                tabText3.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.main_yellows));
                mHandler.sendEmptyMessage(3);
                break;
            case R.id.tqsc_activity_layout3:
                activityView1.setVisibility(View.INVISIBLE);
                activityView2.setVisibility(View.INVISIBLE);
                activityView3.setVisibility(View.VISIBLE);
                updateTabTextColor();
                tabText4.setTextColor(AppGlobals.currentActivity.getResources().getColor(R.color.main_yellows));
                activityView4.setVisibility(View.INVISIBLE);
                mHandler.sendEmptyMessage(4);
                break;
            default:
                break;
        }

    }
}
