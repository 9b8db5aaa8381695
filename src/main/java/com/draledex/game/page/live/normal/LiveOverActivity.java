/*
 * Shows the screen for an ended broadcast. start packs a name and an icon URI into the launching
 * intent, and initData reads them back under the same keys. It puts the name in the text view and
 * loads the icon into both the foreground and the background image views. The back control
 * finishes the activity through the app's activity manager.
 */
package com.draledex.game.page.live.normal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseActivity;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;

public class LiveOverActivity extends BaseActivity{
	@BindView(R.id.bg_user_icon)
	SimpleDraweeView bg_user_icon;
	@BindView(R.id.user_icon)
	SimpleDraweeView user_icon;
	@BindView(R.id.name)
	TextView nameTxt;

	private String userIcon;
	private String userName;

	/**
	 * The keys "name" and "icon" must match the ones initData reads; a caller passing null leaves
	 * that extra null.
	 */
	public static void start(Context context,String name,String icon){
		Intent intent=new Intent(context,LiveOverActivity.class);
		intent.putExtra("name",name);
		intent.putExtra("icon",icon);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		userName=getIntent().getStringExtra("name");
		userIcon=getIntent().getStringExtra("icon");
		nameTxt.setText(userName);
		AppUtils.setImageFromUri(user_icon,userIcon);
		AppUtils.setImageFromUri(bg_user_icon,userIcon);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_live_over;
	}

	@OnClick(R.id.back)
	void clickback(View v){
		AppManager.getInstance().finishActivity(this);
	}


}
