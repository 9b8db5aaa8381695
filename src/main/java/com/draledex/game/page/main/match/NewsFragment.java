/*
 * Shows a paged list of news entries, each with a title, intro and cover image, loaded through a
 * lazily created NewsListPresenter. Tapping a cover opens the detail screen with a shared-element
 * transition on that image and records the position and view. On resume, a static flag, when set,
 * makes the list redraw once on API 24 and above. A "user_game_download" reply starts a file
 * download and saves a download record.
 */
package com.draledex.game.page.main.match;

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
import com.draledex.game.page.main.match.news.DetailActivity;
import com.draledex.game.page.main.match.news.NewsListPresenter;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

import org.wlf.filedownloader.FileDownloader;

import java.util.List;

public class NewsFragment extends BaseListFragment {

    /**
     * Position of the last tapped cover; onResume only logs it.
     */
    int currentPosition;

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindNewsItem(helper, (AmGameModel) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getNewsPresenter();
    }

    /**
     * Binds one news item and opens its detail screen on a cover tap; hideLoadingView runs on
     * every bind, so the first row clears the full-page loading view.
     */
    protected void bindNewsItem(BaseViewHolder holder, final AmGameModel data, final int position) {

        holder.setText(R.id.community_title, data.title);
        holder.setText(R.id.community_intro, data.intro);
        AppUtils.setImageFromUri((SimpleDraweeView) holder.findView(R.id.community_image), data.image);

        holder.findView(R.id.community_image).setOnClickListener(new View.OnClickListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                LogUtil.debug("yzs","----->viewclick");
                Intent intent = new Intent(getActivity(), com.draledex.game.page.main.match.news.DetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("model",data);
                currentPosition = position;
                sharedCoverView = (SimpleDraweeView) view;
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedCoverView, "cover" + position);
                startActivityForResult(intent, 0, options.toBundle());

            }
        });
        hideLoadingView();
    }
    int pendingPosition = -1;
    int lastPosition = -1;
    boolean transitioning = false;

    /**
     * Creates the presenter on first use and stores it in the base class's presenter field, so
     * createPresenter and afterViewCreated share one instance.
     */
    protected com.draledex.game.page.main.match.news.NewsListPresenter getNewsPresenter() {
        if (presenter == null) {
            presenter = new com.draledex.game.page.main.match.news.NewsListPresenter(this);
        }
        return (com.draledex.game.page.main.match.news.NewsListPresenter) presenter;
    }
    /**
     * Static, so one value is shared by every instance; onResume consumes it once, resetting it
     * before the redraw.
     */
    public static boolean initialized = false;
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("yzs","----current--->"+currentPosition);
        if (initialized){
            initialized = false;
            // The full redraw runs only on API 24 and above; on older versions the flag is just
            // cleared.
            if (Build.VERSION.SDK_INT>=24){
                adapter.notifyDataSetChanged();
            }
            LogUtil.debug("yzs","------》定位失败");
        }
    }

    SimpleDraweeView sharedCoverView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        pageKey = "page_no";
        sizeKey = "page_size";
        showLoadingView();
        // The first page is requested with tag "FRIST_f" after the paging key names are set, since
        // buildRequest reads them.
        getNewsPresenter().request(buildRequest(), "FRIST_f");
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
        // Reuses the shared params map, so each call overwrites page_no and page_size; page 2
        // sends page_no=2, page_size=12.
        params.put(pageKey, "" + page);
        params.put(sizeKey, "12");
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    public void setData(List data) {
        super.setData(data);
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

    @Override
    public void showResult(Object responseEntity, String tag) {
        // The loading indicator is cleared for every tag. Only "user_game_download" does more: it
        // starts downloading selectedGame's Android url, saves a record with its icon, name and
        // url, and toasts; an exception from either step gives an error toast instead.
        hideLoading();
        if (tag.equals("user_game_download")) {
            try {
                FileDownloader.start(selectedGame.download_android);
                DownLoadModel downLoadModel = new DownLoadModel();
                downLoadModel.icon = selectedGame.image;
                downLoadModel.name = selectedGame.title;
                downLoadModel.url = selectedGame.download_android;
                DownloadDao.getInstance(getContext()).save(downLoadModel);
                showToast("已添加至下载任务");
            } catch (Exception e) {
                showToast("下载出错");
            }



        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity err) {

    }

    @Override
    public void showMessage(String info) {
        hideLoading();
        showToast(info);
    }

    private AmGameModel selectedGame;

}
