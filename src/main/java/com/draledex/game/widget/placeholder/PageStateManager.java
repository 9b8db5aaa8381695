/*
 * Swaps a page's content view for placeholder layouts (loading, network error, empty data, empty
 * data with exit) and back again, handing all view work to a ViewSwitcher. Each show method
 * inflates a fresh layout through the switcher, fills in or wires that layout, then passes it to
 * show, so the placeholder takes the original view's place. restoreContent puts the original view
 * back.
 */
package com.draledex.game.widget.placeholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draledex.game.R;

/**
 * 页面占位图管理
 */
public class PageStateManager {
	private ViewSwitcher switcher;

	/**
	 * Wraps the view in a ViewReplacer, which puts each placeholder into that view's own slot in
	 * its parent.
	 */
	public PageStateManager(View original) {
		this(new ViewReplacer(original));
	}

	public PageStateManager(ViewSwitcher switcher) {
		this.switcher = switcher;
	}

	/**
	 * A null onRetry leaves the retry button without a listener. Every call inflates a new view,
	 * so listeners from earlier calls are not carried over.
	 */
	public void showNetworkError(final View.OnClickListener onRetry) {
		View errorView = switcher.inflate(R.layout.pager_error);
		final Button botton = (Button) errorView.findViewById(R.id.pager_error_loadingAgain);
        if(onRetry!=null){
            botton.setOnClickListener(onRetry);
        }
		switcher.show(errorView);
	}
	
	/**
	 * 没有任何数据的页面
	 */
	public void showNoData(String str) {
		View noData = switcher.inflate(R.layout.page_no_data);
	    TextView tv_nodata = (TextView) noData.findViewById(R.id.tv_no_data);
		// A null or empty str keeps whatever text the layout defines.
		if(!TextUtils.isEmpty(str))
		{
			tv_nodata.setText(str);
		}
		switcher.show(noData);
	}

	/**
	 * 没有数据的页面，点击后设置结果并关闭当前界面
	 */
	public void showNoMain(String str,final Activity activity) {
		View noMain = switcher.inflate(R.layout.page_no_main);
		TextView tv_nodata = (TextView) noMain.findViewById(R.id.tv_no_data);
		TextView text_gomain = (TextView) noMain.findViewById(R.id.page_gomain);

		if(!TextUtils.isEmpty(str))
		{
			tv_nodata.setText(str);
		}
		// Clicking finishes the given activity with result code 205 and an empty Intent, which is
		// what the starting activity receives as its result.
		text_gomain.setOnClickListener(new View.OnClickListener() {
													   @Override
													   public void onClick(View v) {
														   Intent data=new Intent();
														   activity.setResult(205, data);
														   activity.finish();
													   }
												   });
		switcher.show(noMain);
	}

	/**
	 * 页面加载中
	 */
	public void showLoading() {
		View loadingView = switcher.inflate(R.layout.pager_loading);
		switcher.show(loadingView);
	}

    public void restoreContent() {
        switcher.restore();
    }
	
}
