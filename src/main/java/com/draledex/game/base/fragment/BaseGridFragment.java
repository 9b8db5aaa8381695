/*
 * Base fragment for a paged grid on an XRecyclerView with pull-to-refresh and load-more. It shows
 * the loading state once views exist, and the first showList call creates the adapter, configures
 * the list and attaches it, while later calls only redraw. onRefresh and onLoadMore set the page
 * counter and ask the presenter for data with a body built from pageKey, sizeKey and page. The
 * DataView callbacks setData, appendData, setNoMore and onLoadFailed then close the refresh or
 * load and step page back where needed. Subclasses supply the item layout, convert and the two key
 * names.
 */
package com.draledex.game.base.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.adapter.RecycleViewAdapter;
import com.draledex.game.base.view.DataView;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.refresh.XRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGridFragment<T extends BaseRequest, K> extends BaseFragment<T> implements DataView<K>, XRecyclerView.LoadingListener {
    /**
     * Request parameter name for the page number, left for subclasses to set.
     */
    protected String pageKey;
    public XRecyclerView recyclerView;
    protected Map<String, String> params = new HashMap<>();
    protected RecycleViewAdapter<K> adapter;
    /**
     * Request parameter name for the page size, left for subclasses to set.
     */
    protected String sizeKey;
    /**
     * Current page, starting at 1. onLoadMore raises it before requesting, and setNoMore or a
     * failed load-more lowers it again.
     */
    protected int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_common;
    }


    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    @Override
    protected void afterViewCreated() {
        // The state view is ready here because getStateView returns the recyclerView found in
        // onEmpty, which runs earlier in onCreateView.
        showLoadingView();
    }

    /**
     * Column count used by createLayoutManager.
     */
    private int spanCount = 3;
    public ImageView matchingFitIcon;
    public ImageView toTopButton;
    public RelativeLayout titleLayout;
    public LinearLayout leftLayout;
    public ImageView backIcon;
    public ImageView logoIcon;
    public TextView titleText;
    public LinearLayout rightLayout;
    public TextView scText;
    public LinearLayout searchLayout;

    @Override
    protected void onEmpty() {
        // All lookups run against rootView right after inflation; getStateView depends on
        // recyclerView being found here.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycleView);
        matchingFitIcon =(ImageView) rootView.findViewById(R.id.ic_matching_fit);
        toTopButton=(ImageView)rootView.findViewById(R.id.totop);
        titleLayout =(RelativeLayout) rootView.findViewById(R.id.ll_common_title);
        leftLayout =(LinearLayout) rootView.findViewById(R.id.ll_title_left);
        backIcon=(ImageView) rootView.findViewById(R.id.iv_title_back);
        logoIcon=(ImageView) rootView.findViewById(R.id.top_logo);
        titleText=(TextView) rootView.findViewById(R.id.tv_title_name);
        rightLayout =(LinearLayout) rootView.findViewById(R.id.ll_title_right);
        scText=(TextView) rootView.findViewById(R.id.tv_title_sc);
        searchLayout =(LinearLayout) rootView.findViewById(R.id.ll_title_search);
    }

    @Override
    protected RequestBody buildRequest() {
        // Page and size are written as strings under the subclass keys, with the size fixed at 12,
        // so the second page sends page 2 and size 12. params is reused across calls, so any other
        // entries stay in later requests.
        params.put(pageKey, page + "");
        params.put(sizeKey,"12");
        return AppUtils.buildParams(params);

    }

    @Override
    protected View getStateView() {
        return recyclerView;
    }

    @Override
    public void showList(List<K> result) {
        hideLoadingView();

            if (adapter == null) {
                // The adapter holds the first result list by reference and forwards each bind to
                // this fragment's convert.
                adapter = new RecycleViewAdapter<K>(getItemLayoutId(), result) {
                    @Override
                    protected void convert(BaseViewHolder holder, K info, int position) {
                        BaseGridFragment.this.convert(holder, info, position);
                    }
                };
                recyclerView.setLayoutManager(createLayoutManager());
                recyclerView.setRefreshProgressStyle(22);
                recyclerView.setLoadingMoreProgressStyle(7);
                recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
                recyclerView.setLoadingListener(this);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(adapter);
            } else {
                // On later calls the adapter keeps its current list and is only asked to redraw;
                // setData and appendData are what replace or extend that list.
                adapter.notifyDataSetChanged();
            }
        // The listener is replaced on every call, and RecycleViewAdapter attaches it only to
        // holders created after it is set.
        adapter.setOnRecyclerViewItemChildClickListener(new RecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecycleViewAdapter adapter, View v, int position) {
                onItemChildClick(v, position);
            }
        });

    }

    protected abstract void convert(BaseViewHolder holder, K info, int position);

    protected void onItemChildClick(View v, int position) {
    }

    protected abstract int getItemLayoutId();

    @Override
    public void setNoMore() {
        recyclerView.setNoMore(true);
        // Steps page back by one after marking the end of the list, so a later load-more asks for
        // the same page number again.
        page--;
    }

    @Override
    public void appendData(List data) {
        recyclerView.loadMoreComplete();
        adapter.appendData(data);
    }

    @Override
    public void setData(List data) {
        recyclerView.refreshComplete();
        adapter.setData(data);
    }

    @Override
    public void onLoadFailed() {
        recyclerView.loadFailed();
        // Only a failed load-more is undone, and page 1 stays as it is. For example, if loading
        // page 3 fails, page returns to 2. A short toast about the network is then shown.
        if (page > 1)
            page--;
        Toast.makeText(activity,"网络环境不好",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Resets to page 1 and tags the request REFRESH_r. presenter must be non-null, meaning
        // createPresenter returned an object.
        presenter.request(buildRequest(), "REFRESH_r");
    }

    @Override
    public void onLoadMore() {
        page++;
        // Raises page before building the body, so the request carries the next page number and is
        // tagged LOAD_MORE_l.
        presenter.request(buildRequest(), "LOAD_MORE_l");
    }

    /**
     * Overridable; the default is a grid with spanCount columns.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, spanCount);
    }

}
