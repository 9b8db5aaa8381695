/*
 * Supplies one page of a gift grid: the constructor copies up to eight gifts for the given page,
 * and getView renders each with icon, name and a price label chosen by gift type. Clicks go
 * through the shared Handler: what 1 carries the selected gift as obj, while 2 and 3 report a tap
 * on a member-only or guard-only gift whose surplus is -1, which is not selected.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private PackageManager packageManager;
	private Context context;
	private ArrayList<BaseGift> gifts;
	private int page;
	private Handler handler;

    //按页截取礼物，每页 8 个
	public GiftAdapter(Context context, ArrayList<BaseGift> gifts, int page,
                       Handler handler) {
		this.context = context;
		packageManager = context.getPackageManager();
		this.page = page;
		this.gifts = new ArrayList<BaseGift>();
		long size;
		size = gifts.size();
		// Pages start at 0. Example: page 2 of a 20-gift list takes indices 16 to 19, so it holds
		// 4 gifts; a page past the end holds none. The list is new but holds the same gift
		// objects.
		for (int i = page * 8; i < (page * 8 + 8) && i < size; i++) {
			this.gifts.add(gifts.get(i));
		}
		this.handler = handler;
	}

	public int getCount() {
		return gifts.size();
	}

	public Object getItem(int position) {
		return gifts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;
        TextView priceView;
        LinearLayout contentLayout;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BaseGift item = gifts.get(position);
		// Inflates only when no recycled view is given; otherwise the holder in the tag is reused,
		// so state left by a previous item stays unless overwritten below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_play_gift, null);
			holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_play_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_play_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_play_price);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_gift_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the string "1" marks a gift as selected; any other value clears the background.
		if(item.is_select.equals("1")){
			holder.contentLayout.setBackgroundColor(Color.parseColor("#F2323232"));
		}else{
			holder.contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
		}
		AppUtils.setImageFromUri(holder.iconView, item.gift_icon);
		holder.nameView.setText(item.gift_name);
		// These checks are independent. Types that match none of them keep the price text from the
		// recycled view's previous use.
		if(item.gift_type.equals("member_gift")){
			holder.priceView.setTextColor(Color.parseColor("#ff5b3a"));
			if(item.vip_member_gift_used_surplus.equals("-1")){
				holder.priceView.setText("会员专属");
			}else{
				holder.priceView.setText(item.vip_member_gift_used_surplus+"次");
			}
		}
		if(item.gift_type.equals("normal")){
			holder.priceView.setText(item.gift_price+"刀币");
			holder.priceView.setTextColor(Color.parseColor("#b2b2b2"));
		}
		if(item.gift_type.equals("guard_package_gift")){
			holder.priceView.setTextColor(Color.parseColor("#ff5b3a"));
			if(item.vip_member_gift_used_surplus.equals("-1")){
				holder.priceView.setText("守护专属");
			}else{
				holder.priceView.setText(item.vip_member_gift_used_surplus+"次");
			}
		}
		if(item.gift_type.equals("pound_screen_gift") || item.gift_type.equals("pound_screen_gift_big")){
			holder.priceView.setTextColor(Color.parseColor("#ff5b3a"));
			if(item.vip_member_gift_used_surplus.equals("-1")){
				holder.priceView.setText(item.gift_price+"刀币");
			}else{
				holder.priceView.setText(item.vip_member_gift_used_surplus+"次");
			}
		}

		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Walks the page's child views by index, treating child i as position i, highlighting the
        // tapped one and clearing the rest.
        for(int i=0;i<gifts.size();i++){
            if(i==position){
				//会员或守护专属礼物（次数为-1）不选中，交给 handler 处理
				if(gifts.get(i).gift_type.equals("member_gift") && gifts.get(i).vip_member_gift_used_surplus.equals("-1")){
					// Returning here leaves earlier children cleared and later ones untouched.
					// Example: tapping position 3, a member gift with surplus -1, clears children
					// 0 to 2, sends 2, and leaves 3 to 7 as they were.
					handler.sendEmptyMessage(2);
					return;
				}
				if(gifts.get(i).gift_type.equals("guard_package_gift") && gifts.get(i).vip_member_gift_used_surplus.equals("-1")){
					handler.sendEmptyMessage(3);
					return;
				}
                parent.getChildAt(i).setBackgroundResource(R.drawable.btn_gift_bg);
                // A new Message per click; the receiver gets the BaseGift itself in obj.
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
