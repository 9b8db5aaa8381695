/*
 * Connects a RecommendFragment's view fields to views in an inflated layout and later lets them
 * go. The constructor looks up each id through the Butterknife Finder, casts it to the field's
 * class and writes it straight into the fragment's field. The layout must therefore contain every
 * listed id, and the quoted field names serve only as text for the lookup's error. unbind walks
 * the same fields, setting each to null, and then drops the target, so each binding can be
 * released exactly once.
 */
package com.draledex.game.page.main.match;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.widget.xscrollview.XScrollView;

/**
 * T lets one binding serve RecommendFragment or a subclass of it. target stays set from
 * construction until unbind, and whether it is null is how the binding tells that it has already
 * been cleared.
 */
public class RecommendFragmentBinding<T extends RecommendFragment> implements Unbinder {
  protected T target;

  /**
   * source is whatever the Finder searches for the ids. A required id that is missing or has
   * another class makes that lookup throw, which stops construction at that field.
   */
  public RecommendFragmentBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", XScrollView.class);
    target.match_list = finder.findRequiredViewAsType(source, R.id.match_list, "field 'match_list'", ListView.class);
    target.mBannerViewPager = finder.findRequiredViewAsType(source, R.id.layout_tqsc_viewpager, "field 'mBannerViewPager'", ViewPager.class);
    target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // tv_line is fetched without a class, so its field holds a plain View rather than a specific
    // widget type.
    target.tv_line = finder.findRequiredView(source, R.id.tv_line, "field 'tv_line'");
    target.search_imag = finder.findRequiredViewAsType(source, R.id.search_imag, "field 'search_imag'", LinearLayout.class);
    target.search_img = finder.findRequiredViewAsType(source, R.id.search_img, "field 'search_img'", ImageView.class);
    target.live_more = finder.findRequiredViewAsType(source, R.id.live_more, "field 'live_more'", LinearLayout.class);
    target.chat_more = finder.findRequiredViewAsType(source, R.id.chat_more, "field 'chat_more'", LinearLayout.class);
    target.system_more = finder.findRequiredViewAsType(source, R.id.system_more, "field 'system_more'", LinearLayout.class);
    target.match_more = finder.findRequiredViewAsType(source, R.id.match_more, "field 'match_more'", LinearLayout.class);
    target.official_txt = finder.findRequiredViewAsType(source, R.id.official_txt, "field 'official_txt'", TextView.class);
    target.tv_view = finder.findRequiredViewAsType(source, R.id.tv_view, "field 'tv_view'", RelativeLayout.class);
    target.tv_layout = finder.findRequiredViewAsType(source, R.id.tv_layout, "field 'tv_layout'", LinearLayout.class);
    target.chat_room_layout = finder.findRequiredViewAsType(source, R.id.chat_room_layout, "field 'chat_room_layout'", LinearLayout.class);
    target.system_match_layout = finder.findRequiredViewAsType(source, R.id.system_match_layout, "field 'system_match_layout'", LinearLayout.class);
    target.tv_image = finder.findRequiredViewAsType(source, R.id.tv_image, "field 'tv_image'", SimpleDraweeView.class);
    target.chat_room_list = finder.findRequiredViewAsType(source, R.id.chat_room_list, "field 'chat_room_list'", ListView.class);
    target.system_match_list = finder.findRequiredViewAsType(source, R.id.system_match_list, "field 'system_match_list'", ListView.class);
    target.pointLayouttwo = finder.findRequiredViewAsType(source, R.id.layout_tqsc_pointlayouttwo, "field 'pointLayouttwo'", LinearLayout.class);
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", LinearLayout.class);
    target.chat_title = finder.findRequiredViewAsType(source, R.id.chat_title, "field 'chat_title'", LinearLayout.class);
    target.system_title = finder.findRequiredViewAsType(source, R.id.system_title, "field 'system_title'", LinearLayout.class);
    target.match_title = finder.findRequiredViewAsType(source, R.id.match_title, "field 'match_title'", LinearLayout.class);
    target.viewer_count1 = finder.findRequiredViewAsType(source, R.id.viewer_count1, "field 'viewer_count1'", TextView.class);
    target.tv_state = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", SimpleDraweeView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.void_state = finder.findRequiredViewAsType(source, R.id.void_state, "field 'void_state'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the field into a local once means the null check and every assignment below act on
    // the same reference.
    T target = this.target;
    // A second unbind finds target already null and fails here with an exception instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's references to the old layout's views. This list must
    // match the constructor's, or a field left out would keep pointing at the old layout.
    target.scrollView = null;
    target.match_list = null;
    target.mBannerViewPager = null;
    target.tv_count = null;
    target.tv_line = null;
    target.search_imag = null;
    target.search_img = null;
    target.live_more = null;
    target.chat_more = null;
    target.system_more = null;
    target.match_more = null;
    target.official_txt = null;
    target.tv_view = null;
    target.tv_layout = null;
    target.chat_room_layout = null;
    target.system_match_layout = null;
    target.tv_image = null;
    target.chat_room_list = null;
    target.system_match_list = null;
    target.pointLayouttwo = null;
    target.tv_title = null;
    target.chat_title = null;
    target.system_title = null;
    target.match_title = null;
    target.viewer_count1 = null;
    target.tv_state = null;
    target.tv_name = null;
    target.void_state = null;

    // Clearing target last is what makes the check above reject any later call.
    this.target = null;
  }
}
