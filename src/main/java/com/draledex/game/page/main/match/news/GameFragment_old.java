/*
 * Shows a paged list of downloadable games, each with a download button and a clickable area that
 * opens the game's web page. Loading starts in afterViewCreated with the pageNo and pageSize keys.
 * A download click stores the item in selectedGame and asks NewsListPresenter to report it. The
 * file download is started and recorded only when that reply reaches showResult. An empty list
 * gets a banner header.
 */
package com.draledex.game.page.main.match.news;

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
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.BannerDao;
import com.draledex.game.user.DownloadDao;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.BannerView;

import java.util.List;

import org.wlf.filedownloader.FileDownloader;

public class GameFragment_old extends BaseListFragment {

    private BannerView cardWidget;

    /**
     * Set just before the download request is sent and read when its reply reaches showResult. A
     * second click before the reply replaces it.
     */
    private AmGameModel selectedGame;

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindGameItem(helper, (AmGameModel) item, position);
    }

    protected void bindGameItem(BaseViewHolder helper, final AmGameModel item, final int position) {

        LogUtil.debug("dbg-am-game-view", "p--->" + position + "~~~~item---->" + item.id);
        AppUtils.setImageFromUri(((SimpleDraweeView) helper.findView(R.id.item_game_imag)), item.image);
        helper.setText(R.id.item_game_name, item.title);
        helper.setText(R.id.item_game_jianjie, item.intro);
        helper.setText(R.id.item_game_xiazai, "下载：" + item.download_count);

        helper.findView(R.id.item_gane_xiazai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading indicator until showResult or showMessage hides it.
                showLoading("");
                selectedGame = item;
                // selectedGame must be set before this request, because showResult takes the
                // download URL, image and title from it.
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(
                        new String[]{"am_game_id", "app_system", "source"},
                        new String[]{item.id, "android", "game"}), "user_game_download");
            }
        });

        helper.findView(R.id.click_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the game id, not a URL, together with mode "game_apk", for WebActivity to
                // open.
                WebActivity.start(getContext(),item.title,item.id,"game_apk");
            }
        });
        hideLoadingView();
    }


    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        pageKey = "pageNo";
        sizeKey = "pageSize";
        showLoadingView();
        getPresenter().request(buildRequest(), "FRIST_f");
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // Builds a banner from the stored banners of type "1" and adds its view as a list header.
        cardWidget = new BannerView(getContext(), BannerDao.getInstance(getContext()).queryByType("1"));
        recyclerView.addHeaderView(cardWidget.getView());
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
        // Uses the same literal keys that afterViewCreated put in pageKey and sizeKey. For
        // example, page 1 gives pageNo "1" and pageSize "12".
        params.put("pageNo", "" + page);
        params.put("pageSize", "" + 12);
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
        return R.layout.item_main_game_old;
    }

    protected NewsListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewsListPresenter(this);
        }
        return (NewsListPresenter) presenter;
    }

    @Override
    public void showResult(Object data, String source) {
        hideLoading();
        // Only the download reply is handled. It starts FileDownloader on the selected game's
        // Android URL, saves a DownLoadModel for it and confirms with a toast. Any exception along
        // the way shows the error toast instead.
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
        // Server messages also end the loading state that a download click started.
        hideLoading();
        showToast(message);
    }

}
