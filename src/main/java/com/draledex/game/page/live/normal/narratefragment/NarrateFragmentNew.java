/*
 * Shows a streamer's header card above a two-column grid of replay videos and handles taps on the
 * header's icon, guard and follow buttons. afterViewCreated reads the LiveModelW argument and
 * sends the "FRIST_f" request. NarratePresenter answers through showList and then showResult,
 * which bind the header and pass the data to the host activity through NarrateListener.
 * NarrateHeaderView clicks arrive as messages on handler, which checks login before opening a page
 * or sending a follow or unfollow request. The header exists only after onEmpty has run, and
 * narrateData only after the first result, so the follow and guard setters depend on that order.
 */
package com.draledex.game.page.live.normal.narratefragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import okhttp3.RequestBody;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.BaseViewHolder;
import com.draledex.game.base.entity.ErrResponseEntity;
import com.draledex.game.base.fragment.BaseListFragment;
import com.draledex.game.beans.ItemListGridModel;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MatchModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.NarrateDataModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.live.video.NormalHPlayerActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.webview.WebMallActivity;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.List;

public class NarrateFragmentNew extends BaseListFragment {

    /**
     * Host activity, cast in onAttach. It is told when the first data arrives and whenever the
     * follow state changes.
     */
    NarrateListener listener;
    private LiveModelW liveModel;
    /**
     * Receives the message codes that NarrateHeaderView sends on clicks. Each branch first runs
     * checkLogin, so a guest gets the login dialog instead of the action.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NarrateHeaderView.ICON:
                    if (checkLogin() && liveModel != null)
                        HomePageActivity.startPageForResult(getActivity(), liveModel.user_id, "live", liveModel.room_id, 9184);
                    break;
                case NarrateHeaderView.GUARD:
                    if (checkLogin())
                        WebMallActivity.startForResult(getActivity(), liveModel.user_id, liveModel.room_id, "", 9182);
                    break;
                case NarrateHeaderView.FOLLOW:
                    if (checkLogin() && narrateData != null) {
                        // The direction comes from the cached is_follow. "1" sends type "0" under
                        // "un_follow_enhance", and any other value sends type "1" under
                        // "follow_enhance". The loading state is cleared in showResult or
                        // showMessage.
                        if (narrateData.is_follow.equals("1")) {
                            showLoading("");
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"0", narrateData.user_id, liveModel.room_id}), "un_follow_enhance");
                        } else {
                            showLoading("");
                            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type", "userId", "room_id"}, new String[]{"1", narrateData.user_id, liveModel.room_id}), "follow_enhance");

                        }

                    }
                    break;
            }
        }
    };
    private NarrateHeaderView header;
    /**
     * Set by the "FRIST_f" result. Later follow and guard changes are written back here, so the
     * next FOLLOW tap picks the right direction.
     */
    private NarrateDataModel narrateData;

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        // Each list item is one grid row holding up to two videos, built by NarratePresenter.
        bindItem(helper, (ItemListGridModel) item, position);
    }

    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Fills one two-cell row. Each cell gets the 6 dp margin on its outer edge and 3 dp on its
     * inner edge, so the two cells are padded symmetrically around the gutter.
     */
    protected void bindItem(BaseViewHolder helper, ItemListGridModel<MatchModel> item, int position) {
        final MatchModel child1 = item.child1;
        final MatchModel child2 = item.child2;
        int baseMargin = AppUtils.dpToPx(getContext(), 6.0F);
        int margin = AppUtils.dpToPx(getContext(), 3.0F);
        int space = 2 * (baseMargin + margin);
        helper.findView(R.id.info_layout1).setPadding(baseMargin, 0, margin, 0);
        helper.findView(R.id.info_layout2).setPadding(margin, 0, baseMargin, 0);
        // Truncating integer math, with division before multiplication: at density 2 the margins
        // are 12 and 6 px, so space is 36; with displayWidth 1080, (1080 - 36) / 2 = 522, 522 / 16
        // = 32, and 32 * 9 gives 288 px.
        helper.findView(R.id.info_layout1).getLayoutParams().height = ((AppConfig.displayWidth - space) / 2) / 16 * 9;
        helper.findView(R.id.info_layout2).getLayoutParams().height = ((AppConfig.displayWidth - space) / 2) / 16 * 9;
        AppUtils.setImageFromUri((SimpleDraweeView) helper.findView(R.id.img1), child1.image);
        helper.setText(R.id.title1, child1.title);
        helper.setText(R.id.void_state1, "比赛回看");
        helper.setText(R.id.viewer_count1, child1.click_count + "");
        helper.setText(R.id.tv_name1, child1.user_nick);
        // A missing second video hides the right cell with INVISIBLE rather than GONE, so the cell
        // keeps its space and the left cell stays half width.
        if (child2 == null)
            helper.findView(R.id.layout2).setVisibility(View.INVISIBLE);
        else {
            helper.findView(R.id.layout2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMatch(child2);
                }
            });
            helper.findView(R.id.layout2).setVisibility(View.VISIBLE);
            helper.setText(R.id.title2, child2.title);
            AppUtils.setImageFromUri((SimpleDraweeView) helper.findView(R.id.img2), child2.image);
            helper.setText(R.id.viewer_count2, child2.click_count + "");
            helper.setText(R.id.tv_name2, child2.user_nick);
            helper.setText(R.id.void_state2, "比赛回看");
        }
        helper.findView(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMatch(child1);
            }
        });

    }

    /**
     * Opening a replay also finishes the host activity, so the player replaces the current page
     * instead of stacking on top of it.
     */
    private void playMatch(MatchModel match) {
        NormalHPlayerActivity.start(getContext(), match);
        getActivity().finish();
    }

    /**
     * Paging callbacks do nothing here. Load-more and pull-to-refresh are turned off in onEmpty,
     * so the list comes only from the first request.
     */
    @Override
    public void appendData(List a) {
    }

    @Override
    public void setData(List a) {
    }

    @Override
    public void setNoMore() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveModel = (LiveModelW) bundle.getSerializable("livemodel");
        }
        pageKey = "page_no";
        sizeKey = "page_size";
        // The tag "FRIST_f" is matched in NarratePresenter.onSuccess and in showResult, so all
        // three places must use the same spelling.
        getPresenter().request(buildRequest(), "FRIST_f");

    }


    /**
     * Builds the header, adds it above the list, and turns off the base list's title bar,
     * load-more and refresh. The header field is assigned only here.
     */
    @Override
    protected void onEmpty() {
        super.onEmpty();
        getTitleLayout().setVisibility(View.GONE);
        header = new NarrateHeaderView(activity, handler);
        titleLayout.setVisibility(View.GONE);
        recyclerView.addHeaderView(header.getView());
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void showList(List list) {
        super.showList(list);
        if (list.size() == 0) {
            // With no videos, the empty-state page is pushed down by the measured header height so
            // the header stays visible above the message.
            pageLayout.setPadding(0, AppUiUtils.measureSize(header.layout, true), 0, 0);
            pageLayout.setVisibility(View.VISIBLE);
            noDataText.setText("暂无视频");
        }
    }



    @Override
    protected RequestBody buildRequest() {
        // Sends type "VIDEO" only when the live model's type is exactly that value. Any other
        // value, including empty, becomes "LIVE". The room id is sent as id.
        if ("VIDEO".equals(liveModel.type) && !AppUiUtils.isEmptyOrNull(liveModel.type)) {
            params.put("type", liveModel.type);
        }else {
            params.put("type", "LIVE");
        }
        params.put("id", liveModel.room_id);
        return AppUtils.buildJsonBodyFromMap(params);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_live_more;
    }

    /**
     * Created lazily and stored in the inherited presenter field, so createPresenter and every
     * other caller share one NarratePresenter.
     */
    protected NarratePresenter getPresenter() {
        if (presenter == null) presenter = new NarratePresenter(this);
        return (NarratePresenter) presenter;
    }

    @Override
    public void showResult(Object a, String tag) {
        // "FRIST_f" arrives right after showList. The follow tags arrive with an empty string as
        // the result, so the new state is set locally from the tag rather than read from the
        // response.
        if (tag.equals("FRIST_f")) {
            narrateData = (NarrateDataModel) a;
            header.bind(narrateData);
            listener.onDataLoaded(narrateData);
        } else if (tag.equals("follow_enhance")) {
            hideLoading();
            narrateData.is_follow = "1";
            header.setFollowState(narrateData.is_follow);
            listener.onFollowChanged("1");
            showToast("关注成功");
        } else if (tag.equals("un_follow_enhance")) {
            hideLoading();
            narrateData.is_follow = "0";
            header.setFollowState(narrateData.is_follow);
            listener.onFollowChanged("0");
            showToast("取消关注成功");
        }
    }

    @Override
    public void showErrorResponse(ErrResponseEntity a) {
    }

    /**
     * Server errors are routed here by the presenter, so this also clears the loading state left
     * by a failed follow or unfollow request.
     */
    @Override
    public void showMessage(String b) {
        hideLoading();
        showToast(b);
    }

    /**
     * Keeps login dialogs from stacking: while one is open, further checks return false without
     * showing another. Both buttons reset the flag, and the dialog cannot be cancelled, so a
     * button is the only way out.
     */
    boolean loginDialogShown=false;
    public boolean checkLogin() {
        MyUserInfo userInfo = getPresenter().getUserInfo(getActivity());
        if (userInfo == null || TextUtils.isEmpty(userInfo.user_token)) {
            if (loginDialogShown)
                return false;
            loginDialogShown = true;
            CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog_commonTwo, false);
            dialog.applyWidth(dialog);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("当前模式为游客模式,是否登录?");
            dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginDialogShown = false;
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loginDialogShown = false;
                    LoginActivity.startLoginForResult(getActivity(), 203, false);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Updates the header and the cached data together, so later taps see the guarded state. Both
     * must already exist, which means the first result has been bound.
     */
    public void markGuarded() {
        header.setGuardState();
        narrateData.is_guard = "1";
    }

    /**
     * Does the same for follow state when it changes outside this fragment; "1" means followed.
     */
    public void setFollowState(String state) {
        header.setFollowState(state);
        narrateData.is_follow = state;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement NarrateListener, otherwise attaching fails with a
            // ClassCastException.
            listener = (NarrateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "向Activity传值");
        }
    }

    public interface NarrateListener {
        void onDataLoaded(NarrateDataModel data);

        void onFollowChanged(String state);
    }
}
