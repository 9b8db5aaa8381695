/*
 * Pages through competitions of type "OB" in a BaseListFragment, loading the first page as soon as
 * the view is created. Each row shows the name, region, start time and a colored status. Tapping a
 * row child opens PartDetailsActivity. When the list is empty, the title is hidden and a chat room
 * icon is wired up; tapping it sends "chat_room_open", and the result opens WaitingRoomActivity.
 * refreshList lets the host activity reload the list.
 */
package com.draledex.game.page.mycenter.competition;

import android.view.View;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.UaListBean;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.match.WaitingRoomActivity;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

public class OBParticipationFragment extends BaseListFragment implements CompetitionListView<UaListBean> {

    /**
     * Remembers the last tapped row so it can be passed to the details screen.
     */
    private UaListBean selectedBean;

    @Override
    protected void convert(BaseViewHolder item, Object o, int position) {
        UaListBean uaListBean = (UaListBean) o;
        bindRow(item, uaListBean, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    protected void bindRow(BaseViewHolder holder, final UaListBean item, int position) {
        // Appending "" turns each value into text; a null value shows as "null".
        holder.setText(R.id.mypar_name, item.getActiv_name() + "");
        holder.setText(R.id.mypar_region, item.getRegion() + "");
        holder.setText(R.id.mypar_time, item.getStart_time() + "");
        TextView status = (TextView) holder.findView(R.id.mypar_status);
        // Any status not in this chain gets the same text and color as CLOSE.
        if (item.getActiv_status().equals("APPLY")) {//APPLY报名中、INIT未开始、PROCEED进行中、CLOSE结束、ABOLISH取消、
            status.setText("\u62a5\u540d\u4e2d");
            status.setTextColor(getResources().getColor(R.color.white));
        } else if (item.getActiv_status().equals("INIT")) {
            status.setText("\u672a\u5f00\u59cb");
            status.setTextColor(getResources().getColor(R.color.white3));
        } else if (item.getActiv_status().equals("PROCEED")) {
            status.setText("\u8fdb\u884c\u4e2d");
            status.setTextColor(getResources().getColor(R.color.red1));
        } else if (item.getActiv_status().equals("CLOSE")) {
            status.setText("\u5df2\u7ed3\u675f");
            status.setTextColor(getResources().getColor(R.color.white3));
        } else if (item.getActiv_status().equals("ABOLISH")) {
            status.setText("\u5df2\u53d6\u6d88");
            status.setTextColor(getResources().getColor(R.color.white3));
        } else {
            status.setText("\u5df2\u7ed3\u675f");
            status.setTextColor(getResources().getColor(R.color.white3));
        }
    }

    @Override
    protected void onItemChildClick(View v, int position) {
        super.onItemChildClick(v, position);
        selectedBean = (UaListBean) adapter.getItem(position);
        PartDetailsActivity.start(getActivity(), selectedBean);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_myparticipation;
    }

    protected ObCompetitionPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ObCompetitionPresenter(this);
        }
        return (ObCompetitionPresenter) presenter;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The initial load is sent once the view exists, tagged as a first load.
        getPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("devlog", "onResume");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // Runs on every empty result: the title is hidden and the icon is shown when the saved
        // user's chat_room_jurisdiction is "1".
        getTitleLayout().setVisibility(View.GONE);
        MyUserInfo myUserInfo = getPresenter().getUserInfo(activity);
        LogUtil.debug("devlog", "myUserInfo.chat_room_jurisdiction===" + myUserInfo.chat_room_jurisdiction);
        if (myUserInfo.chat_room_jurisdiction.equals("1")) {
            chatRoomIcon.setVisibility(View.VISIBLE);
        }
        // The listener is set on each empty result and replaces any earlier one.
        chatRoomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is hidden in showResult on success or in showMessage
                // otherwise.
                showLoading("");
                getPresenter().request(AppUtils.buildEmptyJsonBody(), "chat_room_open");
            }
        });
    }

    @Override
    protected RequestBody buildRequest() {
        // params is the inherited map and is reused, so these keys are overwritten on each call.
        // For example, page 3 sends "3" with 12 items per page.
        params.put("page_no", page + "");
        params.put("page_size", "12");
        params.put("type", "OB");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void showResult(Object result, String tag) {
        if (tag.equals("chat_room_open")) {
            hideLoading();
            WaitingRoomActivity.start(activity, (ChatRoomModel) result);
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity errResponseEntity) {

    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    /**
     * Public hook used by the activity after a match is created; it runs the base refresh.
     */
    public void refreshList() {
        onRefresh();
    }
}
