/*
 * Builds the list header that summarises a fight's current match and can expand into two team
 * participant lists. The fragment calls bindActiv with the current activity and bindAudList with
 * the participant reply; the header starts no requests itself. A tap on the detail row either
 * sends message 90001 to the fragment's handler, which later leads to bindAudList, or collapses
 * the lists, and the expanded flag decides which. Each team list is fed by a ParticipantAdapter
 * whose ArrayList can be replaced.
 */
package com.draledex.game.page.live.normal.competitionfragment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.beans.ActivDataBean;
import com.draledex.game.beans.AudListBean;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.widget.FullExpandedList;

import java.util.ArrayList;

public class CompetitionHeaderView extends ViewContainer {
    public TextView titleText;
    public TextView awardText;
    public TextView teamANameText;
    public TextView teamAGradeText;
    public TextView vsText;
    public TextView prizeText;
    public TextView feeText;
    public TextView teamBGradeText;
    public TextView teamBNameText;
    public TextView listANameText;
    public TextView listBNameText;
    public LinearLayout detailLayout;
    public LinearLayout listLayout;
    public LinearLayout competitionLayout;
    public LinearLayout headerLayout;
    public LinearLayout feeLayout;
    public FullExpandedList listA;
    public FullExpandedList listB;
    public ImageView teamAImage, teamBImage;
    public ImageView pullDownImage;
    public View dividerLine;
    /**
     * Both adapters are created on the first bindAudList and then reused; later calls only swap
     * their data.
     */
    private ParticipantAdapter listAAdapter;
    private ParticipantAdapter listBAdapter;
    /**
     * true means the next tap fetches and shows the lists, and false means the next tap hides
     * them; it starts as true.
     */
    private Boolean expanded = true;
    /**
     * The fragment's handler; the header uses it only to send message 90001.
     */
    private Handler handler;

    public CompetitionHeaderView(final Context context, final Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        // initView inflates with context, so context must be assigned before this call.
        initView();
    }

    /**
     * Fills the match summary; a null or empty activ_name hides the whole block and skips every
     * other field.
     */
    public void bindActiv(final ActivDataBean bean) {

        if (!AppUiUtils.isEmptyOrNull(bean.getActiv_name())) {
            competitionLayout.setVisibility(View.VISIBLE);
            titleText.setText(bean.getActiv_name());
            // DYNAMIC activities show only the start time; other types add the round from cycle,
            // so cycle 3 gives the start time followed by " 第3轮".
            if (bean.getActiv_type().equals("DYNAMIC")) {
                awardText.setText(bean.getStart_time());// 时间
            } else {
                awardText.setText(bean.getStart_time() + " 第" + bean.cycle + "轮");// 时间

            }

            teamANameText.setText(bean.getTeam_name_A());
            teamBNameText.setText(bean.getTeam_name_B());
            // A null or empty expense_count hides the fee row.
            if (AppUiUtils.isEmptyOrNull(bean.expense_count)) {
                feeLayout.setVisibility(View.GONE);
            } else {
                feeLayout.setVisibility(View.VISIBLE);
                feeText.setText(bean.expense_count + "刀币");
            }
            prizeText.setText(bean.card_count + "刀卡");

            // Status "-2" shows the final score. Any other status shows "VS", with the scores and
            // winner images set INVISIBLE so they keep their space in the row.
            if (bean.getFight_status().equals("-2")) {
                // 赛后的比分展示
                teamAGradeText.setVisibility(View.VISIBLE);
                teamBGradeText.setVisibility(View.VISIBLE);
                teamAGradeText.setText(bean.getScore_A());
                teamBGradeText.setText(bean.getScore_B());
                vsText.setText("：");
                // Only a strictly higher A score shows A's image; a tie such as 2 to 2, or a
                // higher B score, shows B's image.
                if (AppUiUtils.parseIntSafe(bean.getScore_A()) > AppUiUtils.parseIntSafe(bean.getScore_B())) {
                    teamAImage.setVisibility(View.VISIBLE);
                    teamBImage.setVisibility(View.GONE);

                } else {
                    teamAImage.setVisibility(View.GONE);
                    teamBImage.setVisibility(View.VISIBLE);
                }
            } else {
                // 赛前的VS展示
                teamAGradeText.setVisibility(View.INVISIBLE);
                teamBGradeText.setVisibility(View.INVISIBLE);
                teamAImage.setVisibility(View.INVISIBLE);
                teamBImage.setVisibility(View.INVISIBLE);
                vsText.setText("VS");
            }
        } else {
            competitionLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the list area itself, so a tap only starts the request and the lists appear once the
     * data arrives.
     */
    public void bindAudList(final AudListModel audListModel) {
        dividerLine.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        pullDownImage.setImageResource(R.mipmap.bg_packup);
        listANameText.setText(audListModel.getTeam_name_A());
        listBNameText.setText(audListModel.getTeam_name_B());
        if (listAAdapter == null) {
            listAAdapter = new ParticipantAdapter();
            listA.setAdapter(listAAdapter);
        }

        if (listBAdapter == null) {
            listBAdapter = new ParticipantAdapter();
            listB.setAdapter(listBAdapter);
        }

        listAAdapter.setParticipants(audListModel.getDetail_list_A());
        listBAdapter.setParticipants(audListModel.getDetail_list_B());
    }

    @Override
    protected void initView() {
        super.initView();
        view = LayoutInflater.from(context).inflate(R.layout.competition_header, null);
        headerLayout = (LinearLayout) view.findViewById(R.id.layout);
        // The header spans AppConfig.displayWidth pixels, the same base the list items scale
        // against.
        headerLayout.getLayoutParams().width = AppConfig.displayWidth;
        titleText =
                (TextView) view.findViewById(
                        R.id.competition_title);
        awardText = (TextView) view.findViewById(
                R.id.competition_award);
        teamANameText = (TextView) view.findViewById(
                R.id.competition_aname);
        teamAGradeText = (TextView) view.findViewById(R.id.competition_agrade);
        vsText = ((TextView) view.findViewById(R.id.competition_vs));
        prizeText = ((TextView) view.findViewById(R.id.competition_prize));
        feeText = ((TextView) view.findViewById(R.id.competition_fee));
        teamBGradeText = ((TextView) view.findViewById(R.id.competition_bgrade));
        teamBNameText = (TextView) view.findViewById(
                R.id.competition_bname);
        listANameText = (TextView) view.findViewById(
                R.id.list_aname);
        listBNameText = (TextView) view.findViewById(
                R.id.list_bname);

        teamAImage = (ImageView) view.findViewById(R.id.competition_aimag);
        teamBImage = (ImageView) view.findViewById(R.id.competition_bimag);
        pullDownImage = (ImageView) view.findViewById(R.id.imagpulldown);
        detailLayout = (LinearLayout) view.findViewById(
                R.id.itemdet_list);
        listLayout = (LinearLayout) view.findViewById(
                R.id.list_layout);
        competitionLayout = (LinearLayout) view.findViewById(
                R.id.layout_com);
        feeLayout = (LinearLayout) view.findViewById(
                R.id.competition_layout);

        listA = (FullExpandedList) view.findViewById(R.id.list_a);
        listB = (FullExpandedList) view.findViewById(R.id.list_b);
        dividerLine = view.findViewById(R.id.competition_line);
        // The first tap asks the fragment to load the lists and flips expanded before any reply
        // comes back. The next tap collapses the area, shows the divider again and restores the
        // pull-down icon.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (expanded) {
                    handler.sendEmptyMessage(90001);
                    expanded = false;
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    pullDownImage.setImageResource(R.mipmap.bg_pulldown);
                    expanded = true;
                }
            }
        });

    }

    /**
     * 参赛选手
     */
    private class ParticipantAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount works before any data. setParticipants replaces the reference,
         * not the contents, and redraws the list.
         */
        private ArrayList<AudListBean> participants = new ArrayList<>();

        /**
         * The list passed in must not be null, because getCount and getView read it directly.
         */
        private void setParticipants(final ArrayList<AudListBean> participants) {
            this.participants = participants;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return participants.size();
        }

        @Override
        public Object getItem(final int position) {
            return participants.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Uses the position as the id, so an id follows the slot and not the participant.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ParticipantViewHolder holder;
            // A recycled convertView already carries its holder in its tag, which saves the two
            // findViewById calls on each later bind.
            if (convertView == null) {
                holder = new ParticipantViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_articipant, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.par_name);
                holder.nickView = (TextView)convertView.findViewById(R.id.par_nick);
                convertView.setTag(holder);
            } else {
                holder = (ParticipantViewHolder) convertView.getTag();
            }

            // The nick view shows the game account name, while the name view shows the user
            // nickname.
            holder.nickView.setText(participants.get(position).getGame_user_name());
            holder.nameView.setText(participants.get(position).getUser_nick());
            return convertView;
        }

        class ParticipantViewHolder {
            TextView nameView;
            TextView nickView;
        }


    }
}
