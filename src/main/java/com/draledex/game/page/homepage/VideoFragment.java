/*
 * Shows one user's videos as a paged list of two-cell rows. newInstance puts the user id in the
 * arguments, and onCreate reads it back. afterViewCreated sends the first-page request, tagged
 * FRIST_f and built by buildRequest, through a lazily created presenter. Each list item holds a
 * pair of MatchModel entries. bindVideoItem sizes both cells to 16:9, fills them, and opens the
 * player for whichever cell is tapped.
 */
package com.draledex.game.page.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.ItemListGridModel;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.utils.AppUtils;

import java.util.List;

@SuppressWarnings("ALL")
public class VideoFragment extends BaseListFragment {

    /**
     * Null until onCreate finds a user_id argument; if there is none, it stays null and is sent
     * that way in every request.
     */
    private String userId;


    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        pageKey = "pageNo";
        sizeKey = "pageSize";
        getPresenter().request(buildRequest(), "FRIST_f");
        getTitleLayout().setVisibility(View.GONE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_video;
    }

    @Override
    protected BaseRequest createPresenter() {
        // Returns the same lazily built instance, so the base class and this fragment share one
        // presenter.
        return getPresenter();
    }

    @Override
    protected RequestBody buildRequest() {
        // params is reused across calls, so each request overwrites the previous page, size, user
        // and scope values. page comes from the base list class.
        params.put("page_no", "" + page);
        // Pages are fixed at 12 entries.
        params.put("page_size", "12");
        params.put("user_id", userId);
        params.put("scope", "video");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Object item, final int position) {
        // Each item is a row of two models; the cast fails if the adapter holds anything else.
        ItemListGridModel<MatchModel> gridModel = (ItemListGridModel<MatchModel>) item;
        bindVideoItem(holder, gridModel, position);
    }


    @Override
    public void setData(List data) {
        super.setData(data);
        hideLoadingView();
    }

    protected LiveView getPresenter() {
        // Created on the first call and cached in the inherited presenter field, so
        // afterViewCreated and createPresenter get the same LiveView.
        if (presenter == null) {
            presenter = new LiveView(this);
        }
        return (LiveView) presenter;
    }


    protected void bindVideoItem(BaseViewHolder holder, ItemListGridModel<MatchModel> gridModel, int position) {
        final MatchModel model1 = gridModel.child1;
        final MatchModel model2 = gridModel.child2;
        // Worked numbers: a 6 dp outer margin and a 3 dp gap pad each cell, so the row loses
        // (6+3)*2 dp horizontally. Each cell then gets half the rest at 16:9. With displayWidth
        // 1080 and padding 54 px: (1080-54)/2 = 513, 513/16 = 32, 32*9 = 288. Integer division
        // truncates before the multiply, so the height is always a multiple of 9.
        int margin = AppUtils.dpToPx(getContext(), 6.0F);
        int margin2 = AppUtils.dpToPx(getContext(), 3.0F);
        int padding = (margin + margin2) * 2;
        // The mirrored paddings put the 6 dp margin on each cell's outer edge and the 3 dp margin
        // on its inner edge, so the two cells are 6 dp apart.
        holder.findView(R.id.info_layout1).setPadding(margin, 0, margin2, 0);
        holder.findView(R.id.info_layout2).setPadding(margin2, 0, margin, 0);
        holder.findView(R.id.info_layout1).getLayoutParams().height = (AppConfig.displayWidth - padding) / 2 / 16 * 9;
        holder.findView(R.id.info_layout2).getLayoutParams().height = (AppConfig.displayWidth - padding) / 2 / 16 * 9;

        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img1), model1.image);
        holder.setText(R.id.viewer_count1, "" + model1.click_count);
        holder.setText(R.id.title1, model1.title);

        // When the second slot is null, layout2 is made INVISIBLE rather than GONE, so it keeps
        // its space and the first cell stays half width.
        if (model2 == null) {
            holder.findView(R.id.layout2).setVisibility(View.INVISIBLE);
        } else {
            // Visibility is reset on every bind, since a reused holder may have been hidden for an
            // earlier row.
            holder.findView(R.id.layout2).setVisibility(View.VISIBLE);
            AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.img2), model2.image);
            holder.setText(R.id.viewer_count2, "" + model2.click_count);
            holder.setText(R.id.title2, model2.title);
        }

        // Listeners are replaced on every bind, so a reused holder opens the models of its current
        // row and not an earlier one.
        holder.findView(R.id.info_layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(model1);
            }
        });
        holder.findView(R.id.info_layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(model2);
            }
        });
        hideLoadingView();

    }

    /**
     * 正常播放
     */
    private void openPlayer(MatchModel match) {
        NormalHPlayerActivity.start(getContext(), match);
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);


    }

    @Override
    public void showResult(Object result, String tag) {

    }

    @Override
    public void showErrorResponse(ErrResponseEntity error) {
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void showEmptyMessage(String emptyMessage) {
        super.showEmptyMessage(emptyMessage);
    }


    @Override
    protected View getStateView() {
        return recyclerView;
    }


    public static VideoFragment newInstance(String userId) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built without newInstance, and userId then
        // stays unset.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }

    }
}
