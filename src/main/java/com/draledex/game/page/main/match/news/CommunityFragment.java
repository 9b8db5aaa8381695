/*
 * Shows a paged list of game cards and opens each card's detail screen with a shared-element cover
 * transition. Loading starts in afterViewCreated, which sets the paging keys before the first
 * NewsListPresenter request. bindGameItem fills each card and wires its image to DetailActivity.
 * DetailActivity sets the static refreshOnResume flag when its return transition ends, and
 * onResume reads and clears it once. Download replies come back through showResult, picked out by
 * their source string.
 */
package com.draledex.game.page.main.match.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

import java.util.List;

import org.wlf.filedownloader.FileDownloader;

public class CommunityFragment extends BaseListFragment {
    /**
     * Game whose download showResult starts when a "user_game_download" reply arrives.
     */
    private AmGameModel selectedGame;
    int startPosition = -1;
    int endPosition = -1;
    boolean isReturning = false;

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindGameItem(helper, (AmGameModel) item, position);
    }

    /**
     * Fills one card from the model and makes its cover image launch DetailActivity. The model
     * travels as an intent extra, and the position is passed both as an extra and as part of the
     * transition name.
     */
    protected void bindGameItem(BaseViewHolder helper, final AmGameModel item, final int position) {

        helper.setText(R.id.community_title, item.title);
        helper.setText(R.id.community_intro, item.intro);
        AppUtils.setImageFromUri((SimpleDraweeView) helper.findView(R.id.community_image), item.image);
        helper.findView(R.id.community_image).setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                LogUtil.debug("dbg", "----->viewclick");
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("model",item);
                transitionPosition = position;
                sharedCoverView = (SimpleDraweeView) view;
                // The shared name "cover" + position must equal the one DetailActivity.initData
                // builds from the same position extra. For example, position 4 gives "cover4" on
                // both sides; if the names differ, the covers are not paired for the animation.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedCoverView, "cover" + position);
                startActivityForResult(intent, 0, options.toBundle());
            }
        });

        // Runs on every bind, so the loading view is hidden as soon as the first card is drawn.
        hideLoadingView();
    }

    SimpleDraweeView sharedCoverView;

    /**
     * Set to true by DetailActivity's return-transition end listener. It is static so it reaches
     * this fragment without a reference, and the next onResume clears it.
     */
    public static boolean refreshOnResume = false;

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();

        int current = transitionPosition;

        LogUtil.debug("dbg", "----current--->" + current);
        // The flag is reset before acting, so a later resume without a new return does nothing.
        // The adapter is notified only on API 24 and above.
        if (refreshOnResume == true) {
            refreshOnResume = false;
            if (Build.VERSION.SDK_INT >= 24) {
                adapter.notifyDataSetChanged();
            }
            LogUtil.debug("dbg", "------》定位失败");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // Both keys must be set before buildRequest runs on the next lines, because it reads them
        // to name the paging fields.
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        getPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    protected RequestBody buildRequest() {
        // Example: with page 2 the map gets page_no "2" and page_size "12", then becomes a JSON
        // body. The page size is always 12.
        params.put(pageKey, "" + page);
        params.put(sizeKey, "" + 12);
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        hideLoadingView();
    }

    @Override
    protected void onItemChildClick(View view, int position) {
        super.onItemChildClick(view, position);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_main_community;
    }

    /**
     * Creates the presenter on first use and stores it in the shared field, so createPresenter and
     * direct calls always get the same NewsListPresenter.
     */
    protected NewsListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewsListPresenter(this);
        }
        return (NewsListPresenter) presenter;
    }

    int transitionPosition;

    @Override
    public void showResult(Object data, String source) {
        hideLoading();
        // Only download replies are handled here. The steps are: start the download, record a
        // DownLoadModel in DownloadDao, then confirm with a toast. Any exception during these
        // steps shows the error toast instead.
        if (source.equals("user_game_download")) {

            try {
                FileDownloader.start(selectedGame.download_android);
                DownLoadModel model = new DownLoadModel();
                model.icon = selectedGame.image;
                model.name = selectedGame.title;
                model.url = selectedGame.download_android;
                DownloadDao.getInstance(getContext()).save(model);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("下载出错");
            }
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity data) {

    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }
}
