/*
 * Shows a popup list of NListModel entries over an activity, dimming the activity while it is
 * alive. The caller passes entries through setItems. On the first call that method creates the
 * inner adapter and attaches it; later calls swap in the list and refresh. Each row shows the
 * icon, nickname, price and, when present, grade. Tapping a row's play view posts that row's model
 * to the Handler. Dismissing restores full window opacity.
 */
package com.draledex.game.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.NListModel;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;

import java.util.ArrayList;

public class NarrateListPopup extends PopupWindow {
    private Handler handler;
    private Context context;
    private View rootView;
    private ListView listView;
    private NarrateAdapter adapter;

    public NarrateListPopup(Activity activity, Handler hanmdler) {
        super(activity);
        this.context = activity;
        this.handler = hanmdler;
        initView(activity);
    }

    /**
     * The adapter is created lazily, so the list has no adapter until the first call. The adapter
     * keeps a reference to the given list rather than a copy, and notifyDataSetChanged redraws
     * from it. A null list would make getCount throw.
     */
    public void setItems(ArrayList<NListModel> items) {
        if (adapter == null) {
            adapter = new NarrateAdapter();
            listView.setAdapter(adapter);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popwindow_narratelist, null);
        listView = (ListView) rootView.findViewById(R.id.narrate_list);

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Dims the activity as soon as the popup is built; only the dismiss listener below undoes
        // it.
        setWindowAlpha(activity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1);
            }
        });
    }

    /**
     * Applies bgAlpha to the whole activity window: 0.5f while the popup exists, 1 after it is
     * dismissed.
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    private class NarrateAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 before any items are set.
         */
        ArrayList<NListModel> items = new ArrayList<>();

        public void setItems(ArrayList<NListModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {
            final NListModel item = items.get(position);
            ViewHolder holder;
            // Rows are recycled. A new row inflates item_narrate and caches its child views in a
            // ViewHolder tag; a reused row reads them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_narrate, null);
                holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.narrate_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.narrate_name);
                holder.playView = (TextView) convertView.findViewById(R.id.narrate_play);
                holder.priceView = (TextView) convertView.findViewById(R.id.narrate_price);
                holder.levelView = (ImageView) convertView.findViewById(R.id.narrate_leve);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppUtils.setImageFromUri(holder.icon, item.getUser_icon());
            holder.nameView.setText(item.getUser_nick());
            // The price is shown with a fixed unit suffix, so a price of 20 appears as "20刀币".
            holder.priceView.setText(item.getPrice()+"刀币");
            // The level image is set only when the grade is non-empty.
            if (!AppUiUtils.isEmptyOrNull(item.getGrade())) {
                AppUiUtils.setLevelNarrateImage(holder.levelView,item.getGrade());
            }

            // The listener is rebound on every getView call. A recycled row therefore always posts
            // the item now in that position, not the one it first showed.
            holder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends message 92029 carrying the row's NListModel as obj; the Handler is the
                    // one from the popup's constructor.
                    Message message = new Message();
                    message.obj = item;
                    message.what = 92029;
                    handler.sendMessage(message);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private SimpleDraweeView icon;
            private TextView nameView;
            private TextView playView;
            private TextView priceView;
            private ImageView levelView;
        }
    }
}
