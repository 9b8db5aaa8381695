/*
 * Shows two team names, each with a list of participants, all taken from one AudListModel. The
 * constructor only builds the window and dims the activity. bindData fills the views and may be
 * called again: it creates each ParticipantAdapter on the first call only, and afterwards it swaps
 * in the new lists and refreshes. The close view dismisses the popup, and the dismiss listener
 * restores the activity's alpha.
 */
package com.draledex.game.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.beans.AudListBean;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.widget.FullExpandedList;

import java.util.ArrayList;

public class ParticipantPopup extends PopupWindow {

    private View contentView;
    /**
     * Held separately because the no-argument PopupWindow constructor is used; the adapters
     * inflate their rows with it.
     */
    private Context context;

    public TextView teamNameA;
    public TextView teamNameB;
    public TextView closeButton;

    private FullExpandedList listA;
    private FullExpandedList listB;

    private ParticipantAdapter adapterA;
    private ParticipantAdapter adapterB;



    public ParticipantPopup(Activity activity) {
        super();
        context = activity;
        initView(activity);
    }

    /**
     * The model's participant lists must be non-null, because getCount calls size() on whatever
     * list setItems stored.
     */
    public void bindData(AudListModel model) {
        teamNameA.setText(model.getTeam_name_A());
        teamNameB.setText(model.getTeam_name_B());

        // Adapters are created lazily and attached once, and later calls reuse them, so each list
        // keeps its adapter across rebinds.
        if (adapterA == null) {
            adapterA = new ParticipantAdapter();
            listA.setAdapter(adapterA);

        }
        if (adapterB == null) {
            adapterB = new ParticipantAdapter();
            listB.setAdapter(adapterB);
        }
        adapterA.setItems(model.getDetail_list_A());
        adapterB.setItems(model.getDetail_list_B());
        // Needed after setItems, since setItems only swaps the reference and tells the views
        // nothing.
        adapterA.notifyDataSetChanged();
        adapterB.notifyDataSetChanged();

    }

    private void initView(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_participant, null);
        teamNameA = (TextView) contentView.findViewById(R.id.participant_a);
        listA = (FullExpandedList) contentView.findViewById(R.id.participant_alist);
        teamNameB = (TextView) contentView.findViewById(R.id.participant_b);
        listB = (FullExpandedList) contentView.findViewById(R.id.participant_blist);
        closeButton = (TextView) contentView.findViewById(R.id.part_close);
        teamNameA = (TextView) contentView.findViewById(R.id.participant_a);
        teamNameB = (TextView) contentView.findViewById(R.id.participant_b);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Dims the activity at construction, before bindData or showing; only the dismiss listener
        // below sets the alpha back to 1.0.
        setWindowAlpha(activity, 0.5f);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

    }

    public void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


    private class ParticipantAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount returns 0 until setItems supplies a list.
         */
        private ArrayList<AudListBean> items = new ArrayList<AudListBean>();

        /**
         * Stores the caller's list by reference without copying, so later changes to it show after
         * the next notifyDataSetChanged.
         */
        private void setItems(ArrayList<AudListBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ParticipantViewHolder viewHolder;
            // Rows are inflated and looked up only when no recycled view is given; otherwise the
            // holder from the tag is reused.
            if (convertView == null) {
                viewHolder = new ParticipantViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_articipant, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.par_name);
                viewHolder.nickView = (TextView) convertView.findViewById(R.id.par_nick);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ParticipantViewHolder) convertView.getTag();
            }
            // nickView shows the game user name and nameView the user's nick. Both are set on
            // every bind so a recycled row never keeps old text.
            viewHolder.nickView.setText(items.get(i).getGame_user_name());
            viewHolder.nameView.setText(items.get(i).getUser_nick());
            return convertView;

        }

        class ParticipantViewHolder {
            TextView nameView;
            TextView nickView;

        }
    }
}
