/*
 * Grid adapter for one eight-item page of the team-split gift list that GiftPopupWindow builds;
 * the popup hands it callbackHandler. Cells show an icon, a name and a price label chosen by gift
 * type, and gifts whose gift_price passes AppUiUtils.isEmptyOrNull are laid out but left
 * invisible. A click on a locked member or guard gift sends message 2 or 3. Any other click
 * highlights the tapped cell, clears the rest and sends message 1 carrying the gift, after which
 * the popup records the choice and rebuilds the adapters for the other pages.
 */
package com.draledex.game.widget.gift;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;

public class PlayGiftGameAdapter extends BaseAdapter implements OnItemClickListener {

	private Context context;
	private PackageManager packageManager;
	private ArrayList<BaseGift> gifts;

	private Handler handler;
	private int pageIndex;
	
	public PlayGiftGameAdapter(Context context,ArrayList<BaseGift> giftso,int page,Handler handler) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		pageIndex = page;
		gifts = new ArrayList<BaseGift>();
		// Takes indexes 8*page through 8*page+7, so page 2 covers 16 to 23, matching the four A
		// and four B entries that GiftPopupWindow lays out per page.
		for(int i = 8 * page;i<giftso.size()&&i<8 * (page+1);i++){
				gifts.add(giftso.get(i));
		}
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		final BaseGift gift = gifts.get(position);
		// Rows are reused through the ViewHolder tag, so every field below is set on each call
		// rather than only at inflation.
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_play_gift_game, null);
			viewholder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_play_icon);
			viewholder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
			viewholder.priceText = (TextView) convertView.findViewById(R.id.tv_play_price);
			viewholder.contentLayout =  (LinearLayout) convertView.findViewById(R.id.ll_gift_content);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// A dark fill marks the gift whose is_select is "1". Every other cell is set to
		// transparent, because recycled rows would otherwise keep their old colour.
		if(gift.is_select.equals("1")){
			viewholder.contentLayout.setBackgroundColor(Color.parseColor("#F2323232"));
		}else{
			viewholder.contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
		}
		
		AppUtils.setImageFromUri(viewholder.icon, gift.gift_icon);// 设置图片
		viewholder.nameText.setText(gift.gift_name);
		// Where vip_member_gift_used_surplus is "-1", member and guard gifts show an exclusive
		// label and screen-smash gifts their coin price. Otherwise the value is shown as a use
		// count, so "5" becomes "5次".
		if(gift.gift_type.equals("member_gift")){
			viewholder.priceText.setTextColor(Color.parseColor("#ff5b3a"));
			if(gift.vip_member_gift_used_surplus.equals("-1")){//会员专属
				viewholder.priceText.setText("会员专属");
			}else{
				viewholder.priceText.setText(gift.vip_member_gift_used_surplus + "次");
			}
		}else if(gift.gift_type.equals("normal")){
			viewholder.priceText.setText(gift.gift_price + "刀币");
			viewholder.priceText.setTextColor(Color.parseColor("#ffffff"));
		}else if(gift.gift_type.equals("guard_package_gift")){
			viewholder.priceText.setTextColor(Color.parseColor("#ff5b3a"));
			if(gift.vip_member_gift_used_surplus.equals("-1")){//守护专属
				viewholder.priceText.setText("守护专属");
			}else{
				viewholder.priceText.setText(gift.vip_member_gift_used_surplus + "次");
			}
		}else if(gift.gift_type.equals("pound_screen_gift") || gift.gift_type.equals("pound_screen_gift_big")){//砸屏礼物
			viewholder.priceText.setTextColor(Color.parseColor("#ff5b3a"));
			if(gift.vip_member_gift_used_surplus.equals("-1")){
				viewholder.priceText.setText(gift.gift_price + "刀币");
			}else{
				viewholder.priceText.setText(gift.vip_member_gift_used_surplus + "次");
			}
		}
		// INVISIBLE rather than GONE keeps the empty cell's column, so the A and B halves stay in
		// their four-column blocks.
		if(AppUiUtils.isEmptyOrNull(gift.gift_price)){
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView icon;
		TextView nameText;
		LinearLayout contentLayout;
		TextView priceText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on child index i equalling adapter position, which holds because a page fits in
		// one eight-column row. A locked member or guard gift returns early with message 2 or 3,
		// before the later cells are cleared.
		for(int i = 0;i<gifts.size();i++){
			if(i==position){
				//判断是否是限制的 会员礼物
				if(gifts.get(i).gift_type.equals("member_gift")&&gifts.get(i).vip_member_gift_used_surplus.equals("-1")){
					handler.sendEmptyMessage(2);
					return;
				}
				if(gifts.get(i).gift_type.equals("guard_package_gift")&&gifts.get(i).vip_member_gift_used_surplus.equals("-1")){
					handler.sendEmptyMessage(3);
					return;
				}
				// The highlight is applied directly to the tapped child; other pages catch up when
				// callbackHandler rebuilds their adapters.
				parent.getChildAt(i).setBackgroundResource(R.drawable.btn_gift_bg);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = gifts.get(i);
				handler.sendMessage(msg);
			}else{
				parent.getChildAt(i).setBackgroundColor(Color.parseColor("#00000000"));
			}
		}
	}
}
