/*
 * Base fragment that inflates its layout once and keeps that view across view recreation, binds
 * ButterKnife, and wires an optional page-state helper and presenter. onCreateView runs its hooks
 * in a fixed order: inflate, onEmpty, bind, find the toolbar, build a PageStateManager from
 * getStateView, create the presenter, then afterViewCreated. The BaseView loading, network-error,
 * empty and error states are delegated to that PageStateManager, so they need getStateView to
 * return a view. A separate loading dialog is created lazily and reused.
 */
package com.draledex.game.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import okhttp3.RequestBody;

import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.view.BaseView;
import com.draledex.game.mannger.DialogUtils;
import com.draledex.game.utils.AccountUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.placeholder.PageStateManager;

import java.lang.reflect.Field;

public abstract class BaseFragment<T extends BaseRequest> extends Fragment implements BaseView {

    protected Toolbar toolbar;
    protected View rootView;
    protected Activity activity;
    protected T presenter;
    protected PageStateManager viewHelper;
    private Dialog loadingDialog = null;

    protected View inflateView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(layoutId, parent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the host must be an Activity. Because onAttach runs
        // before onCreateView, activity is set before any view hook uses it.
        this.activity = (Activity) context;
    }

    public void showLoading(String msg) {
        // The dialog is created on the first call and reused afterwards, so later calls only show
        // it again if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getContext(), "", false, true);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String error) {
        ToastUtils.show(activity, error);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView outlives the fragment's view, so on later calls none of the hooks below run
        // again and the same bound views and presenter are kept.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // onEmpty runs right after inflation so subclasses can look up views in rootView
            // before getStateView is read below.
            onEmpty();
            ButterKnife.bind(this, rootView);
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            // A null state view leaves viewHelper null, and every state method below then throws
            // IllegalStateException.
            if (getStateView() != null) {
                viewHelper = new PageStateManager(getStateView());
            }
            // When createPresenter returns non-null it is called a second time, and the second
            // result is the one stored.
            if (createPresenter() != null)
                presenter = createPresenter();

            // afterViewCreated runs last, after views, viewHelper and presenter are in place.
            afterViewCreated();
        } else {
            // reuse the cached view: detach it from its previous parent first
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            // A view that still has a parent cannot be added to a new container, so the cached
            // view is detached first.
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCompleted2 runs only when AccountUtils.check returns false for the host activity.
        if(!AccountUtils.check(activity)){
            onCompleted2();
        }
    }

    protected void onCompleted2(){}

    protected void onEmpty() {
    }

    /**
     * view 已建立完成
     */
    protected void afterViewCreated() {


    }


    /**
     * 获取该 fragment 的 presenter
     *
     * @return
     */
    protected T createPresenter() {

        return null;
    }

    protected abstract int getLayoutId();

    protected View getStateView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the private mChildFragmentManager field of Fragment to null through reflection
            // after detach. A missing field is rethrown as a RuntimeException, while an access
            // failure is only printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void showLoadingView() {
        // Each state method requires viewHelper, which exists only if getStateView returned a view
        // during the first onCreateView.
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.showLoading();
    }

    public void hideLoadingView() {
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.restoreContent();
    }

    @Override
    public void showNetworkError() {
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        // Tapping the network-error view switches to the loading state only; it does not start a
        // request.
        viewHelper.showNetworkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
            }
        });
    }


    protected RequestBody buildRequest() {
        return null;
    }


    @Override
    public void showEmptyMessage(String msg) {
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.showNoData(msg);

    }
    @Override
    public void showErrorMessage(String msg) {
        if (viewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        viewHelper.showNoMain(msg,getActivity());

    }

}
