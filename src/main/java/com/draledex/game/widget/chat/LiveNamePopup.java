/*
 * Shows a popup listing live entries from a list of ChatToLiveModel items, each row with a running
 * frame animation, an icon loaded from narrate_image, the activ_name text and a prefixed
 * narrate_name. The constructor sizes the window height from the list length once, binds the inner
 * LiveNameAdapter to that same list object, and on a row tap posts message 93004 carrying the row
 * position to the Handler after 500 ms, then dismisses. Because the adapter reads liveList
 * directly and only the position is sent, the owner must resolve that index against the list in
 * the same order.
 */
package com.draledex.game.widget.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.ChatToLiveModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;

public class LiveNamePopup extends PopupWindow {

    private Context context;
    private Handler handler;
    private View contentView;
    private ListView listView;
    LinearLayout dialogLayout;
    int itemCount = 0;
    /**
     * Held by reference, not copied, so the adapter rows and the positions sent to the Handler
     * index into the caller's own list.
     */
    ArrayList<ChatToLiveModel> liveList;


    public LiveNamePopup(Context mContext, Handler handler, ArrayList<ChatToLiveModel> list) {
        super(mContext);
        this.context = mContext;
        this.handler = handler;
        this.liveList = list;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_chat_livename, null);

        int height;
        // Height caps at four scaled 140-unit rows plus 8 px, and the list scrolls beyond that.
        // Below four, each row adds its 140-unit height plus 2 px. With displayWidth 750, three
        // rows give 3 * 142 = 426 and four or more give 568. An empty list gives height 0.
        if (list.size() >= 4) {
            height = AppConfig.displayWidth * 560 / 750 + 8;
        } else {
            height = list.size() * (AppConfig.displayWidth * 140 / 750 + 2);
        }

        dialogLayout = (LinearLayout) contentView.findViewById(R.id.layout);
        listView = (ListView) contentView.findViewById(R.id.chat_list);

        // ADJUST_RESIZE makes the popup window resize, rather than pan, when a soft keyboard is
        // shown.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the full-screen dialogs in this package, the window is only as tall as the height
        // computed from the row count above.
        this.setHeight(height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0));

        // Children get touch events before the root, so row taps still reach the ListView while
        // taps on empty root area are swallowed here.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        listView.setAdapter(new LiveNameAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                message.what = 93004;
                // The position is boxed into an Integer in obj; it equals the index into liveList,
                // since getItemId and the adapter both use plain positions.
                message.obj = position;
                // With the 500 ms delay, the Handler runs the message after dismiss below has
                // already been called.
                handler.sendMessageDelayed(message, 500);
                dismiss();
            }
        });
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * Backed directly by liveList, so getCount, getItem and the bound rows follow whatever that
     * list holds when the ListView asks.
     */
    class LiveNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return liveList.size();
        }

        @Override
        public Object getItem(int position) {
            return liveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LiveNameViewHolder holder;

            // A null convertView means ListView has no recycled row to give, so this branch
            // inflates the row and sizes its views; recycled rows reuse the holder kept in the tag
            // and skip this setup.
            if (convertView == null) {

                holder = new LiveNameViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_live_name, null);

                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.animImage = (ImageView) convertView.findViewById(R.id.anim_live);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.regionText = (TextView) convertView.findViewById(R.id.regin);
                holder.iconImage = (SimpleDraweeView) convertView.findViewById(R.id.live_icon);

                ///////// 设置布局尺寸 /////////
                holder.rootLayout.getLayoutParams().height = AppConfig.displayWidth * 140 / 750;
                // With displayWidth 750 each row is 140 high with an 80 x 80 icon, matching the
                // 140-unit row height the window height calculation assumes.
                holder.iconImage.getLayoutParams().width = AppConfig.displayWidth * 80 / 750;
                holder.iconImage.getLayoutParams().height = AppConfig.displayWidth * 80 / 750;
                // Padding order is left, top, right, bottom, giving 20, 30, 40 and 30 design
                // units.
                holder.rootLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 30 / 750,
                        AppConfig.displayWidth * 40 / 750, AppConfig.displayWidth * 30 / 750);

                convertView.setTag(holder);

            } else {
                holder = (LiveNameViewHolder) convertView.getTag();
            }

            // The cast needs anim_live's drawable to be an AnimationDrawable; starting it on every
            // bind, not only at inflation, keeps recycled rows animating too.
            AnimationDrawable anim = (AnimationDrawable) holder.animImage.getDrawable();
            anim.start();

            // Each bind rewrites the icon and both texts from the entry at this position,
            // replacing whatever a recycled row showed before.
            AppUtils.setImageFromUri(holder.iconImage, liveList.get(position).narrate_image);
            holder.nameText.setText(liveList.get(position).activ_name);
            // The fixed prefix is joined by string concatenation, so a null narrate_name would
            // show as the text null.
            holder.regionText.setText("赛事解说:" + liveList.get(position).narrate_name);

            return convertView;
        }

        /**
         * Caches a row's child views in its tag, so recycled rows skip findViewById on each bind.
         */
        class LiveNameViewHolder {
            RelativeLayout rootLayout;
            TextView nameText;
            TextView regionText;
            ImageView animImage;
            SimpleDraweeView iconImage;
        }
    }
}
