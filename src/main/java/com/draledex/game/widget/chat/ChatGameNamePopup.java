/*
 * Shows a bottom sheet listing the user's games so one can be picked, and reports the pick to a
 * Handler supplied by the caller. The constructor sizes the sheet from AppConfig.displayWidth and
 * the game count, looks up the views and installs GameNameAdapter over the same games list it was
 * given. The adapter and the popup share selectedIndex. Tapping a row updates it and redraws the
 * list so only that row shows its select icon, and the submit button then sends it in a message
 * with what 92002 before closing the sheet.
 */
package com.draledex.game.widget.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.InformationModel;
import com.draledex.game.config.AppConfig;

import java.util.ArrayList;

public class ChatGameNamePopup extends PopupWindow {

    private View contentView;
    private Context context;

    private ListView chatList;
    private Button submitButton;
    LinearLayout layout;
    /**
     * Receives the selection result; the popup only sends to it and does nothing else with it.
     */
    private Handler handler;
    /**
     * Kept by reference and read directly by the adapter, so changes to the caller's list show
     * after the next redraw.
     */
    ArrayList<InformationModel> games;
    /**
     * Index into games of the chosen row. It starts at 0, so the first game is preselected, and
     * the submit button still sends 0 when the list is empty.
     */
    int selectedIndex = 0;

    public ChatGameNamePopup(Context context, Handler handler, ArrayList<InformationModel> games) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.games = games;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.dialog_chat_gamename, null);

        // With four or more entries the height is capped and the list scrolls. Fewer entries size
        // the sheet to fit. With displayWidth 750, four or more games give 108 + 488 + 8 = 604,
        // three give 3 * (2 + 122) + 108 = 480, and an empty list gives 108. Multiplying before
        // dividing keeps precision: 1080 * 108 / 750 = 155, but 1080 / 750 * 108 = 108.
        int height;
        if (games.size() >= 4) {
            height = AppConfig.displayWidth * 108 / 750 + AppConfig.displayWidth * 488 / 750 + 8;
        } else {
            height = games.size() * (2 + (AppConfig.displayWidth * 122 / 750)) + AppConfig.displayWidth * 108 / 750;
        }

        layout = (LinearLayout) contentView.findViewById(R.id.layout);
        submitButton = (Button) contentView.findViewById(R.id.submit_btn);
        chatList = (ListView) contentView.findViewById(R.id.chat_list);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Returning true consumes every touch that reaches the root view without being handled by
        // a child, so taps on blank parts of the sheet stop there.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Uses the same displayWidth * 108 / 750 term that the sheet height adds on top of the
        // rows, which reserves that space for this button.
        submitButton.getLayoutParams().height = AppConfig.displayWidth * 108 / 750;
        chatList.setAdapter(new GameNameAdapter());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver identifies this result by what == 92002 and reads the index from
                // obj, which autoboxes to an Integer.
                Message msg = new Message();
                msg.what = 92002;
                msg.obj = selectedIndex;
                ChatGameNamePopup.this.handler.sendMessage(msg);
                // sendMessage only queues the message, so dismissing here does not wait for the
                // handler to process it.
                dismiss();
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    class GameNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            GameNameViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GameNameViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_game_name, null);
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.btn_select);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.regionView = (TextView) convertView.findViewById(R.id.regin);
                viewHolder.levelView = (TextView) convertView.findViewById(R.id.level);
                // Uses the same displayWidth * 122 / 750 as the per-row term of the sheet height
                // in the constructor, so the two must change together.
                viewHolder.rootLayout.getLayoutParams().height = AppConfig.displayWidth * 122 / 750;
                viewHolder.rootLayout.setPadding(AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 20 / 750, AppConfig.displayWidth * 40 / 750, AppConfig.displayWidth * 20 / 750);
                // Lookups and sizing run only for a newly inflated row; recycled rows reuse the
                // holder stored in the tag.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GameNameViewHolder) convertView.getTag();
            }

            viewHolder.nameView.setText(games.get(position).getUser_game_nick());
            viewHolder.regionView.setText(games.get(position).getRegion());
            viewHolder.levelView.setText(games.get(position).getGrade());
            // Both branches are needed because a recycled row may still carry the icon state of
            // the game it showed before.
            if (position == selectedIndex) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
            }
            // The listener is set on every bind, not only at inflation, so a recycled row reports
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    // Forces the visible rows to rebind, which moves the select icon from the old
                    // row to the new one.
                    notifyDataSetInvalidated();
                }
            });

            return convertView;
        }

        class GameNameViewHolder {

            RelativeLayout rootLayout;

            ImageView selectIcon;
            TextView nameView;
            TextView levelView;
            TextView regionView;
        }
    }
}
