/*
 * Bottom popup for picking and sending a gift in a game, with each page split into an A-team half
 * and a B-team half. The constructor splits and pads the gifts once through buildPageGifts and
 * wires the views. Each showAtLocation copies that padded list into allGifts and rebuilds one
 * eight-column GridView per page inside a ViewPager. Item clicks in PlayGiftGameAdapter reach
 * callbackHandler, which records selectedGift and selectedGiftId and redraws the other pages. The
 * submit button then posts the choice to the caller's handler as message 1001, and dismiss clears
 * the selection so the next show starts blank.
 */
package com.draledex.game.widget.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.user.GiftDao;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftPopupWindow extends PopupWindow {

	private Context context;
	
	private View contentView;

	ViewGroup group;
	private ViewPager viewPager;
	public TextView blueTeamText;
	public TextView redTeamText;
	private TextView priceText;
	private MyViewPagerAdapter pagerAdapter;
	private PageIndicator indicator;
	int pageCount;
	/**
	 * Maps a page index to its grid. It is rebuilt on every show, and callbackHandler swaps
	 * adapters through it.
	 */
	private Map<Integer, GridView> gridViews;
	private Handler resultHandler;

	private Button submitButton;
	private LinearLayout accountLayout;
	private GiftDao session;

	// 礼物数量
	private TextView numberText;
	private LongClickButton minusButton;
	private LongClickButton plusButton;

	private ArrayList<BaseGift> allGifts = new ArrayList<BaseGift>();
	BaseGift selectedGift;
	/**
	 * Empty means nothing is chosen: submit refuses to send while it is empty, and dismiss resets
	 * it.
	 */
	private String selectedGiftId = "";

	/**
	 * The page visible in the ViewPager, kept by PageChangeListener so that callbackHandler can
	 * skip redrawing it.
	 */
	private int currentPage = 0;
	
	private ArrayList<BaseGift> gifts = new ArrayList<BaseGift>();
	public GiftPopupWindow(Activity context,final String device,Handler handler,final String type,ArrayList<BaseGift> giftso) {
		super(context);

		this.context = context;
		this.resultHandler = handler;
		// Held by reference. buildPageGifts reads it right away, so it must be non-null here.
		this.gifts = giftso;
		
		buildPageGifts();
		session = GiftDao.getInstance(context);

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(
				R.layout.hgamedialog_play_gift, null);
		group = (ViewGroup)contentView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) contentView.findViewById(R.id.myviewpager);
		blueTeamText = (TextView)contentView.findViewById(R.id.blue_Team);
		redTeamText = (TextView)contentView.findViewById(R.id.red_Team);
		setContentView(contentView);
		// 设置宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置可获取焦点
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.AnimBottom);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// A touch above the top of share_pop_layout, in the transparent area, closes the popup on
		// finger up. Every touch is consumed, so none reach the views behind.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.share_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		priceText = (TextView) contentView.findViewById(R.id.tv_play_price);
		priceText.setText("");
		submitButton = (Button) contentView.findViewById(R.id.btn_menu_pop_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until a gift is picked. The map carries the count as shown, the
				// id, the type and the team side, plus the name and icon only when type is
				// "video".
				if (TextUtils.isEmpty(selectedGiftId)) {
					ToastUtils.showToast(GiftPopupWindow.this.context, "请先选择商品");
				} else {
					HashMap<String, String> giftMap = new HashMap<String, String>();
					giftMap.put("gift_count", numberText.getText().toString());
					giftMap.put("gift_id", selectedGiftId);
					giftMap.put("gift_type", selectedGift.gift_type);
					giftMap.put("supported", selectedGift.supported);
					if(!type.equals("intime")&&type.equals("video")){
						giftMap.put("gift_name", selectedGift.gift_name);
						giftMap.put("gift_url", selectedGift.gift_icon);
					}
					// The popup is dismissed before the message goes out. selectedGiftId was
					// already copied into the map, so the reset in dismiss does not affect what is
					// sent.
					dismiss();
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = giftMap;
					resultHandler.sendMessage(msg);
				}
			}
		});
		accountLayout = (LinearLayout) contentView.findViewById(R.id.tv_play_price_1);
		accountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				AccountActivity.start(GiftPopupWindow.this.context);
			}
		});
		// 数量加减
		numberText = (TextView) contentView.findViewById(R.id.tv_menu_pop_num);
		minusButton = (LongClickButton) contentView.findViewById(R.id.iv_menu_pop_jian);
		plusButton = (LongClickButton) contentView.findViewById(R.id.iv_menu_pop_jia);
		// Holding minus or plus steps the count just as a click does, clamped to 1..99; for
		// example, holding plus at 98 gives 99 and then stays there.
		minusButton.setRepeatListener(new LongClickButton.RepeatListener() {

            @Override
            public void onRepeat() {
            	if (numberText.getText().toString().equals("1")) {
					numberText.setText("1");
				} else {
					int number = Integer.parseInt(numberText.getText().toString());
					numberText.setText(String.valueOf(number - 1));
				}
            }
        }, 50L);
		plusButton.setRepeatListener(new LongClickButton.RepeatListener() {
            @Override
            public void onRepeat() {
            	if (numberText.getText().toString().equals("99")) {
					numberText.setText("99");
				} else {
					int number = Integer.parseInt(numberText.getText().toString());
					numberText.setText(String.valueOf(number + 1));
				}
            }
        }, 50L);
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (numberText.getText().toString().equals("1")) {
					numberText.setText("1");
				} else {
					int number = Integer.parseInt(numberText.getText().toString());
					numberText.setText(String.valueOf(number - 1));
				}
			}
		});

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (numberText.getText().toString().equals("99")) {
					numberText.setText("99");
				} else {
					int number = Integer.parseInt(numberText.getText().toString());
					numberText.setText(String.valueOf(number + 1));
				}
			}
		});
	}

	@Override
	public void dismiss() {
		selectedGiftId = "";
		for(int i = 0;i<allGifts.size();i++){
			allGifts.get(i).is_select = "0";
		}
		super.dismiss();
	}

	/**
	 * Receives messages from PlayGiftGameAdapter: 1 carries the tapped gift, while 2 and 3, sent
	 * for member-only and guard-only gifts, are forwarded to the caller as 8010 and 8011.
	 */
	private Handler callbackHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 刷新礼物列表
				selectedGift = (BaseGift) msg.obj;
				if (!selectedGift.is_select.equals("1")) {
					selectedGift.is_select = "1";
					selectedGiftId = selectedGift.gift_id;
				}
				// Screen-smash gifts go one at a time: the count is forced to 1 and both steppers
				// stay disabled until another type is chosen.
				if(selectedGift.gift_type.equals("pound_screen_gift") || selectedGift.gift_type.equals("pound_screen_gift_big")){
					numberText.setText("1");
					plusButton.setClickable(false);
					minusButton.setClickable(false);
					minusButton.setEnabled(false);
					plusButton.setEnabled(false);
				}else{
					plusButton.setClickable(true);
					minusButton.setClickable(true);
					minusButton.setEnabled(true);
					plusButton.setEnabled(true);
				}
				// Only the chosen gift keeps is_select "1". Other pages get fresh adapters so they
				// redraw, while the current page was already highlighted by the adapter's own
				// click handler.
				for(int i =0;i<allGifts.size();i++){
					if(allGifts.get(i)!=selectedGift){
						allGifts.get(i).is_select = "0";
					}
				}
				for(int i = 0;i<pageCount;i++){
					if(currentPage!=i){
						gridViews.get(i).setAdapter(new PlayGiftGameAdapter(context, allGifts, i, callbackHandler));
					}
				}
				break;
			case 2:
				resultHandler.sendEmptyMessage(8010);
				break;
			case 3:
				resultHandler.sendEmptyMessage(8011);
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * The A-side gifts, the B-side gifts, and their interleaved page order, all filled once by
	 * buildPageGifts.
	 */
	private ArrayList<BaseGift> first = new ArrayList<BaseGift>();
	private ArrayList<BaseGift> sec = new ArrayList<BaseGift>();
	private ArrayList<BaseGift> allset = new ArrayList<BaseGift>();

	// 按 A/B 阵营分组，补齐后每页交替放入 4 个 A 礼物和 4 个 B 礼物
	private void buildPageGifts() {
		for(int i= 0;i<gifts.size();i++){
			if(gifts.get(i).supported.equals("A")){
				first.add(gifts.get(i));
			}else if(gifts.get(i).supported.equals("B")){
				sec.add(gifts.get(i));
			}
		}
		// Pads the A list to at least the B length and then to a multiple of four, then pads B to
		// the same length. For example, 6 A and 3 B gifts become 8 and 8, giving two pages laid
		// out as A0-3, B0-3, A4-7, B4-7. Gifts marked neither A nor B are skipped.
		for(int i = first.size();i<sec.size();i++){
			first.add(new BaseGift());
		}
		int last = first.size()%4;
		if(last>0){
			for(int j = last;j<4;j++){
				BaseGift bg = new BaseGift();
				first.add(bg);
			}
		}
		for(int i = sec.size();i<first.size();i++){
			BaseGift bg = new BaseGift();
			sec.add(bg);
		}
		// A local count of eight-item pages. Each pass appends four A entries and then four B
		// entries, so allset's size is always a multiple of eight.
		int pageCount = first.size()/4;
		for(int i = 0;i<pageCount;i++){
			for(int k = i*4;k<(i*4+4);k++){
				allset.add(first.get(k));
			}
			for(int m = i*4;m<(i*4+4);m++){
				allset.add(sec.get(m));
			}
		}
		LogUtil.debug("zqk","gameGiftListover===="+allset.size());
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 将界面设置为最初版本
		currentPage = 0;
		allGifts.clear();
		allGifts.addAll(allset);
		// 将所有的礼物分页
		pageCount = (int) Math.ceil(allGifts.size() / 8.0F);
		gridViews = new HashMap<Integer, GridView>();
		for (int i = 0; i < pageCount; i++) {
			GridView view = new GridView(context);
			PlayGiftGameAdapter adapter = new PlayGiftGameAdapter(context,allGifts, i, callbackHandler);
			view.setAdapter(adapter);
			// Eight columns hold a whole page in one row, so the A half sits on the left and the B
			// half on the right.
			view.setNumColumns(8);
			view.setOnItemClickListener(adapter);
			view.setHorizontalSpacing(15);
			gridViews.put(i, view);
		}
		// 创建圆点
		group.removeAllViews();
		// The dots are recreated to match pageCount after the old ones are removed.
		indicator = new PageIndicator(context, (LinearLayout) group, pageCount);
		// 创建适配器，为ViewPager提供数据
		pagerAdapter = new MyViewPagerAdapter(context, gridViews);
		viewPager.setAdapter(pagerAdapter);
		// 为ViewPager设置监听器
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int paramInt) {

		}

		@Override
		public void onPageScrolled(int paramInt1, float paramFloat,
								   int paramInt2) {

		}

		@Override
		public void onPageSelected(int position) {
			indicator.setSelected(position);
			// This must track the visible page, because callbackHandler skips that page when it
			// rebuilds adapters.
			currentPage = position;
		}
	}

	/**
	 * Replaces the price text, which the constructor leaves blank.
	 */
	public void setPriceText(String price) {
		priceText.setText(price);
	}

}
