/*
 * List fragment showing the current user's uploaded videos, one page of 12, with load-more turned
 * off. afterViewCreated sends the first request tagged FRIST_f, and MyVideoPresenter calls back
 * showList, setData or showEmptyMessage depending on the tag. The delete icon on each row asks for
 * confirmation and sends a user_video_delete request. On success, onDeleteSuccess resets page to 1
 * and refetches with REFRESH_r. Later resumes refetch the same way. Paging state lives in the base
 * class fields page, params, pageKey and sizeKey, and buildRequest reads it each time.
 */
package com.draledex.game.page.mycenter.myvideo;

import android.content.DialogInterface;
import android.view.View;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

public class MyVideoFrament extends BaseListFragment implements MyVideoView<MatchModel> {
    /**
     * Set to false on the first onResume, because afterViewCreated has already sent the first
     * request by then.
     */
    boolean firstResume = true;
    /**
     * Written only in onItemChildClick, just before the player opens.
     */
    private MatchModel selectedVideo;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        // Every adapter item is cast to MatchModel, so the list must hold only MatchModel objects.
        bindItem(holder, (MatchModel) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    protected void bindItem(BaseViewHolder holder, final MatchModel model, int position) {
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img1), model.image);
        // Turns the int count into text for the label, for example 42 becomes "42".
        holder.setText(R.id.viewer_count1, model.click_count + "");
        holder.setText(R.id.room_name1, model.title);
        // The listener is replaced on every bind and captures this row's model, so confirming
        // deletes the id of the row whose icon was tapped.
        holder.findView(R.id.iv_dell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(activity, R.style.dialog_commonTwo, false);
                dialog.applyWidth(dialog);
                dialog.setPositiveTextColor(getContext().getResources().getColor(R.color.main_yellow));
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.setMessage("是否删除该视频");
                dialog.setNegativeButton("否", (DialogInterface.OnClickListener) null);
                dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends a JSON body mapping "id" to the id as a string, for example
                        // {"id":"57"}. The tag sends the call to userVideoDelete, and the result
                        // comes back through onDeleteSuccess or onDeleteFailed.
                        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"id"}, new String[]{model.id + ""}), "user_video_delete");
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_video;
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
        selectedVideo = (MatchModel) adapter.getItem(position);
        NormalHPlayerActivity.start(activity, selectedVideo);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        showLoadingView();
        // The paging keys and the loading view are set before the request goes out. setData later
        // hides the loading view.
        pageKey = "pageNo";
        sizeKey = "pageSize";
        getPresenter().request(buildRequest(), "FRIST_f");
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setLoadingMoreEnabled(false);

    }

    private View createHeaderView() {
        return inflateView(R.layout.top,null);
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // When the list is empty the title layout is hidden as well.
        getTitleLayout().setVisibility(View.GONE);
    }

    @Override
    protected RequestBody buildRequest() {
        // Writes into the shared params map, so any earlier entries stay. On page 1 the body
        // includes "pageNo":"1","pageSize":"12". The presenter's "fewer than 12" check relies on
        // this fixed size.
        params.put("pageNo", page + "");
        params.put("pageSize", "12");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        // Hides the loading view that afterViewCreated, onResume or the refresh path showed.
        hideLoadingView();
    }

    protected MyVideoPresenter getPresenter() {
        if (presenter == null) {
            // Passes this fragment as the view, so the presenter's callbacks come back here.
            presenter = new MyVideoPresenter(this);
        }
        return (MyVideoPresenter) presenter;
    }

    @Override
    protected View getStateView() {
        // Loading and empty states are drawn over the recycler view itself.
        return recyclerView;
    }


    @Override
    public void onDeleteSuccess(Object result) {
        // hideLoading is a separate base method from hideLoadingView. The refetch below uses
        // REFRESH_r, so the presenter answers with setData or the empty message.
        hideLoading();
        ToastUtils.show(activity, "删除视频成功！");
        page = 1;
        pageKey = "pageNo";
        sizeKey = "pageSize";
        getPresenter().request(buildRequest(), "REFRESH_r");
    }

    @Override
    public void onDeleteFailed(String msg) {
        // The server message is ignored, and the same fixed toast shows for any failure.
        ToastUtils.show(activity, "删除视频失败！");
    }

    @Override
    public void showResult(Object res, String msg) {

    }

    @Override
    public void showErrorResponse(ErrResponseEntity msg) {

    }

    @Override
    public void showMessage(String msg) {
        // Closes any loading indicator before the toast, so the message is not left behind a
        // spinner.
        hideLoading();
        showToast(msg);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; later returns to the page reload the list from page 1
        if(firstResume){
            firstResume = false;
        }else{
            // Resets to page 1 and repeats the paging keys so buildRequest sends a first-page
            // body.
            showLoadingView();
            page = 1;
            pageKey = "pageNo";
            sizeKey = "pageSize";
            // a shown list takes new data only through the refresh tag (showList keeps its first data)
            getPresenter().request(buildRequest(), adapter == null ? "FRIST_f" : "REFRESH_r");
        }
    }



}
