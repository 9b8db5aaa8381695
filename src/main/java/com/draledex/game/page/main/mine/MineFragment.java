/*
 * Profile tab that shows the current user's details and links to account, media, messaging and
 * live-streaming pages. On view creation and on each resume it binds cached user info, or a guest
 * record when nobody is logged in. For a logged-in user, resume also asks MinePresenter for fresh
 * details. The presenter's callbacks (showUserInfo, showTickets, onTicketListFailed, showResult)
 * merge server results into the cached MyUserInfo, save it and refresh the views. Most entries
 * pass through checkLogin, which prompts guests to log in. The play button loads tickets first,
 * then chooses a room type from the user's streaming flags.
 */
package com.draledex.game.page.main.mine;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.base.fragment.BaseFragment;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.TicketModel;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.config.AppConfig;
import com.draledex.game.page.account.accounthome.AccountHomeActivity;
import com.draledex.game.page.homepage.HomePageActivity;
import com.draledex.game.page.letter.LetterActivity;
import com.draledex.game.page.live.create.CompetitionRoomActivity;
import com.draledex.game.page.live.create.CreateRoomActivity;
import com.draledex.game.page.login.LoginActivity;
import com.draledex.game.page.mycenter.attention.AttentionActivity;
import com.draledex.game.page.mycenter.changedetails.ChangeDetailsActivity;
import com.draledex.game.page.mycenter.competition.MyCompetitionActivity;
import com.draledex.game.page.mycenter.download.DownloadListActivity;
import com.draledex.game.page.mycenter.myvideo.MyVideoActivity;
import com.draledex.game.page.mycenter.privilegemanage.ManageActivity;
import com.draledex.game.page.mycenter.setting.SettingActivity;
import com.draledex.game.page.privilegemall.PrivilegeMallActivity;
import com.draledex.game.page.relevance.gameinformation.InformationActivity;
import com.draledex.game.page.webview.WebActivity;
import com.draledex.game.user.GuestInfoDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements MineView {

    @BindView(R.id.ic_matching_play)
    ImageView ic_matching_play;

    @BindView(R.id.first_img_shouyi)
    LinearLayout first_img_shouyi;

    @BindView(R.id.first_img_video)
    LinearLayout first_img_video;

    @BindView(R.id.iv_my_head_bg)
    SimpleDraweeView iv_my_head_bg;

    @BindView(R.id.iv_my_head)
    SimpleDraweeView iv_my_head;

    @BindView(R.id.iv_sex )
    ImageView iv_sex;

    @BindView(R.id.tv_my_name )
    TextView tv_my_name;

    @BindView(R.id.tv_my_qianming )
    TextView tv_my_qianming;

    @BindView(R.id.tv_my_Id )
    TextView tv_my_Id;

    @BindView(R.id.red_hint )
    TextView red_hint;

    @BindView(R.id.lv_layout)
    LinearLayout lv_layout;

    @BindView(R.id.lv_text)
    TextView lv_text;

    @BindView(R.id.my_narrate_state )
    ImageView my_narrate_state;

    @BindView(R.id.my_narrate_bg )
    RelativeLayout my_narrate_bg;

    /**
     * Stays null until showUserInfo runs. showCreateRoomDialog reads fight_live_status and
     * fight_list from it, so the room flow depends on the details request having succeeded.
     */
    public UserInfoModel userInfoModel;

    @Override
    protected BaseRequest createPresenter() {
        // Uses the same lazily created MinePresenter as getPresenter, so the base class and this
        // fragment share one instance.
        return getPresenter();
    }

    @OnClick(R.id.rl_my_video)
    void clickMyVideo(View view){
        // checkLogin returns false for guests and shows its own prompt, so navigation happens only
        // for logged-in users.
        if ( checkLogin() ) {
            MyVideoActivity.start( getActivity() );
        }
    }

    @OnClick(R.id.rl_attention)
    void clickAttention(View view){
        if ( checkLogin() ) {
            AttentionActivity.start( getActivity() );
        }
    }

    @OnClick(R.id.rl_mine_set)
    void clickStting(View view){
        // Settings, the privilege mall and the download list open without a login check, so guests
        // can reach them.
        SettingActivity.start( getActivity() );
    }

    @OnClick(R.id.rl_mine_qbao)
    void clickAccount(View view){
        if ( checkLogin() ) {
            AccountHomeActivity.start( getActivity() );
        }
    }

    @OnClick(R.id.rl_mine_privilege)
    void clickPrivilege(View view){
        PrivilegeMallActivity.start( getActivity() );
    }

    @OnClick(R.id.rl_mine_beans)
    void click_beans(View view){
        String url;

        // Picks the page from AppConfig.testEnvironment and opens it with no login check.
        if ( AppConfig.testEnvironment ) {
            url = AppConfig.webBaseUrl + "/ivit/dyb/test.html?app=apptrue";
        }else {
            url = AppConfig.webBaseUrl + "/ivit/dyb/note_good/hy_shopdindex.jsp?app=apptrue ";
        }
        if ( !AppUiUtils.isEmptyOrNull( url ) )
        WebActivity.start(activity, "加载中...", url, "signup" );

    }

    @OnClick(R.id.rl_mine_download)
    void clickDownload(View view){
        DownloadListActivity.start( getActivity() );
    }

    @OnClick(R.id.rl_letter)
    void clickletter( View view ) {
        if ( checkLogin() ) {
            // Clears the unread badge before the letter page opens.
            setRedHintVisibility( View.GONE );
            LetterActivity.start( getActivity() );
        }
    }

    @OnClick(R.id.riv_my_head)
    void clickHomePage( View view ) {
        if ( checkLogin() ) {
            // Opens the user's own home page using the cached user_id.
            HomePageActivity.startPage( getActivity(), getPresenter().getUserInfo( activity ).user_id, "" , "");
        }
    }

    @OnClick(R.id.my_narrate_status )
    void clickNarrate( View view ) {
        // Asks for the opposite of the cached status: "N" sends type "Y", and any other value
        // sends "N". showResult flips the cached value once the server confirms. This path has no
        // login check.
        showLoading( "" );
        if ( getPresenter().getUserInfo( getContext() ).on_line_status.equals( "N" )){
            getPresenter().request( AppUtils.buildJsonBodyFromArrays( new String[]{ "type" }, new String[]{ "Y" } ), "narrate_switchover_status" );
        }else {
            getPresenter().request( AppUtils.buildJsonBodyFromArrays( new String[]{ "type" }, new String[]{ "N" } ), "narrate_switchover_status" );
        }
    }

    @OnClick(R.id.fl_my_detail)
    void clickChangDetails( View view ) {
        if ( checkLogin() ) {
            ChangeDetailsActivity.start( getActivity() );
        }
    }

    @OnClick(R.id.fl_my_manage)
    void clickManage( View view ) {
        if ( checkLogin() ) {
            ManageActivity.start( getActivity() );
        }
    }

    @OnClick(R.id.ic_matching_play)
    void clickPlay( View view ) {
        // Live streaming needs API 21 or later; older systems only get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showLoading( "" );
            // The loading state ends in showTickets or onTicketListFailed. Both of these open the room
            // dialog.
            getPresenter().request( AppUtils.buildJsonBodyFromArrays( new String[]{ "scope" }, new String[]{ "own" } ), "vip_ticket_live_info_list" );
        } else {
            showToast("该操作需要安卓5.0以上系统");

        }
    }

    @OnClick( R.id.rl_information )
    void clickinformation( View view ) {

        if ( checkLogin() ) {
            InformationActivity.start( getActivity() );
        }
    }

    @OnClick( R.id.rl_competition )
    void click_competition( View view) {
        if ( checkLogin() ) {
            MyCompetitionActivity.startForResult( getActivity(), 206 );
        }
    }

    public void setRedHintVisibility( int visibility ){
        // Public so code outside this fragment can also toggle the unread badge; clickletter hides
        // it.
        red_hint.setVisibility( visibility );
    }

    @OnClick( R.id.rl_myipro)
    void clickMyshouyi( View view) {
        if ( checkLogin() ) {
            // The user's token travels to the web page as a query parameter.
            String url = AppConfig.webBaseUrl + "/gameweb/performance?user_token=" + getPresenter().getUserInfo( activity ).user_token;
            WebActivity.start(activity, "我的收益", url, "performance" );

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // A user counts as logged in here when the cached info has a non-empty user_token. Guests
        // get the GuestInfoDao record and lose the play button, the earnings entry and the video
        // entry. For a logged-in user those views keep their layout visibility until showUserInfo
        // sets them.
        MyUserInfo info =getPresenter().getUserInfo( activity );

        if ( info != null && !TextUtils.isEmpty( info.user_token )){
            bindUserInfo( info );

        }else {
            info = GuestInfoDao.getInstance( activity ).query();
            bindUserInfo( info );
            ic_matching_play.setVisibility( View.GONE );
            first_img_shouyi.setVisibility( View.GONE );
            first_img_video.setVisibility( View.GONE );
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.debug( "yzs", "my---------onresume");
        MyUserInfo info = getPresenter().getUserInfo(activity);
        // This check uses cloud_user_id rather than user_token. For a logged-in user it only sends
        // the details request, and the screen rebinds when showUserInfo receives the response.
        // Guests are rebound on every resume.
        if (info != null && !TextUtils.isEmpty(info.cloud_user_id)) {
            getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"Identifier"},
                    new String[]{info.cloud_user_id}), "user_details_enhance");
        } else {
            info = GuestInfoDao.getInstance(activity).query();
            bindUserInfo( info );
            ic_matching_play.setVisibility( View.GONE );
            first_img_shouyi.setVisibility( View.GONE );
            first_img_video.setVisibility( View.GONE );
        }

    }

    private void bindUserInfo( MyUserInfo info ) {

        // Requires a non-null info whose fight_live_status, on_line_status and level_viewer are
        // non-null, because they are dereferenced below without checks.
        tv_my_Id.setText( info.invite_code );
        tv_my_name.setText( info.user_name );
        tv_my_qianming.setText( info.user_signature );

//        如果此人可以解说
        if ( info.fight_live_status.equals( "1" ) ) {
            my_narrate_bg.setVisibility( View.VISIBLE );

//            显示此人当前的解说状态
            if ( info.on_line_status.equals( "N" ) ) {
                // Status "N" shows the busy image and any other value shows the leisure image;
                // showResult keeps the same mapping.
                my_narrate_state.setImageResource( R.mipmap.my_busy_imag );
            }else {
                my_narrate_state.setImageResource( R.mipmap.my_leisure_imag );
            }

        } else {
            my_narrate_bg.setVisibility( View.GONE );
        }

        // "1" shows the male icon and "0" the female icon. An empty or other value leaves the icon
        // as it was.
        if (!TextUtils.isEmpty(info.user_sex)) {
            if ( info.user_sex.equals( "1" ) ) {
                iv_sex.setImageResource( R.mipmap.follow_man );
            }else if ( info.user_sex.equals( "0" ) ){
                iv_sex.setImageResource( R.mipmap.follow_woman );
            }
        }

        AppUtils.setImageFromUri( iv_my_head, info.user_head_path );

        // An empty value or "0" clears the frame. Otherwise the id is parsed as an int, so "5"
        // becomes 5 and getLevelIconId maps it to a drawable.
        if ( !TextUtils.isEmpty(info.app_frame_id) && !info.app_frame_id.equals("0") ) {
            int img = Integer.valueOf( info.app_frame_id );
            int imgId = AppUiUtils.getLevelIconId(getActivity(), img);
            iv_my_head_bg.setImageResource(imgId);
        }else {
            iv_my_head_bg.setImageDrawable( null );
        }

        lv_text.setText("Lv."+info.level_viewer);
        // level_viewer must parse as an int (for example "3" gives "Lv.3" and rank 3); a
        // non-numeric value throws NumberFormatException.
        int level_val = Integer.valueOf(info.level_viewer);
        AppUiUtils.setRankBackground( lv_text, level_val);
        lv_layout.setVisibility( View.VISIBLE );
    }

    @Override
    public void showUserInfo(Object entity) {
        userInfoModel = (UserInfoModel) entity;

        // Merges the server model into the cached info, turning numeric fields into strings with +
        // "", then saves it so later getUserInfo calls see the new values.
        MyUserInfo info = getPresenter().getUserInfo(getContext());
        info.able_show = userInfoModel.able_show + "";
        info.app_frame_id =userInfoModel.app_frame_id + "";
        info.activ_list = userInfoModel.activ_list;
        info.user_id = userInfoModel.user_id;
        info.user_name = userInfoModel.user_nick;
        info.user_signature = userInfoModel.user_log;
        info.user_sex = userInfoModel.user_sex;
        info.user_head_path = userInfoModel.user_icon;
        info.app_frame_id = userInfoModel.app_frame_id + "";
        info.level_viewer = userInfoModel.level_viewer + "";
        info.chat_room_jurisdiction = userInfoModel.chat_room_jurisdiction;
        info.fight_live_status = userInfoModel.fight_live_status;
        info.fight_list = userInfoModel.fight_list;
        info.on_line_status = userInfoModel.on_line_status;

        getPresenter().saveUserInfo(getContext(), info);
        bindUserInfo( info );
        // Both comparisons run because of the single |; the result is the same as an OR. The play
        // button and earnings entry show when either flag is "1", for example able_show "0" with
        // fight_live_status "1".
        if (info.able_show.equals("1")|userInfoModel.fight_live_status.equals("1")){
            ic_matching_play.setVisibility( View.VISIBLE );
            first_img_shouyi.setVisibility( View.VISIBLE );

        }else {
            ic_matching_play.setVisibility( View.GONE );
            first_img_shouyi.setVisibility( View.GONE );
        }

        // The video entry is shown only to users who can commentate.
        if ( info.fight_live_status.equals( "1" ) ) {
        first_img_video.setVisibility( View.VISIBLE );
        } else {
            first_img_video.setVisibility( View.GONE );
        }


    }

    @Override
    public void showMessage(String message) {
        // Ends any loading state before showing the toast.
        hideLoading();
        showToast(message);
    }

    @Override
    public void onTicketListFailed() {
        hideLoading();
        // A failed ticket request still opens the room flow, just with an empty ticket list.
        showCreateRoomDialog( new ArrayList<TicketModel>() );
    }

    @Override
    public void showTickets(ArrayList<TicketModel> ticketModels) {
        hideLoading();
        showCreateRoomDialog( ticketModels );
    }

    @Override
    public void showResult(Object entity, String url) {
        // Only the narrate-status request leads here. The cached status is flipped locally instead
        // of re-read: "N" becomes "Y" with the leisure image, and anything else becomes "N" with
        // the busy image.
        hideLoading();
        showToast( "切换状态成功" );
        MyUserInfo info = getPresenter().getUserInfo( getContext() );

        if ( info.on_line_status.equals( "N" ) ) {
            my_narrate_state.setImageResource( R.mipmap.my_leisure_imag );

            info.on_line_status = "Y";
        }else {
            info.on_line_status = "N";
            my_narrate_state.setImageResource( R.mipmap.my_busy_imag );

        }
        getPresenter().saveUserInfo( getContext(), info );
    }


    /**
     * able_show comes from the cached info, but fight_live_status and fight_list come from
     * userInfoModel. If both flags are "1", a dialog offers a regular room or a competition room.
     * If only able_show is "1", a regular room opens directly. If only fight_live_status is "1", a
     * competition room opens, but only when fight_list is non-empty. Otherwise a toast reports no
     * permission.
     */
    private void showCreateRoomDialog(final ArrayList<TicketModel> ticketModels) {
        LogUtil.debug("yzs", "---->create" );
        LogUtil.debug( "zqk", "---->createcreate");
        LogUtil.debug( "zqk", "userInfo.fight_live_status=====" +userInfoModel.fight_live_status);
        MyUserInfo info = getPresenter().getUserInfo(getContext());

        if (info.able_show.equals("1")&&userInfoModel.fight_live_status.equals("1")){
            CommonDialog dialog = new CommonDialog( getContext(), R.style.dialog_commonTwo, false );
            dialog.applyWidth( dialog );
            dialog.setCancelable(false);
            dialog.setTitle("开播类型");
            dialog.setMessage("请选择直播间类型");
            dialog.setNegativeButton("常规", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CreateRoomActivity.start(getContext(), ticketModels);
                    LogUtil.debug( "zqk", "---->常规");
                }
            });
            dialog.setPositiveButton("赛事", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A competition room needs at least one entry in fight_list; otherwise a toast
                    // reports no permission.
                    if (userInfoModel.fight_list.size()>0){
                        CompetitionRoomActivity.launch(getContext(),ticketModels,userInfoModel.fight_list);

                    }else {
                        showToast("没有开播权限");
                    }
                    LogUtil.debug( "zqk", "---->OPEN");
                }
            });
            dialog.show();
        }else if (info.able_show.equals("1")){
            CreateRoomActivity.start(getContext(), ticketModels);
            LogUtil.debug( "zqk", "---->2+");
           }
        else if ( userInfoModel.fight_live_status.equals( "1" ) ){
            if (userInfoModel.fight_list.size()>0) {
                CompetitionRoomActivity.launch(getContext(),ticketModels,userInfoModel.fight_list);
            }else {
                showToast("没有开播权限");
            }
        } else {
           showToast("无开播权限");
        }

    }
    private boolean checkLogin(){
        // Logged in means a non-null cached info with a non-empty user_token. Otherwise a prompt
        // that cannot be dismissed by tapping outside offers login and this returns false right
        // away, without waiting for the user's choice.
        boolean isLogin = true;
        MyUserInfo info = getPresenter().getUserInfo( getContext() );
        if ( info== null || TextUtils.isEmpty( info.user_token ) ) {
            isLogin = false;
            CommonDialog dialog = new CommonDialog( getActivity(), R.style.dialog_commonTwo, false );
            dialog.applyWidth( dialog );
            dialog.setCancelable( false );
            dialog.setTitle( "提示" );
            dialog.setMessage( "当前模式为游客模式,是否登录?" );
            dialog.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            } );
            dialog.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startLoginForResultDefault(getActivity(), false );
                    dialog.dismiss();

                }
            } );
            dialog.show();
        }
        return isLogin;
    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void onLoadFailed() {

    }

    protected MinePresenter getPresenter() {
        // Created on first use. The cast assumes that anything already stored in presenter is a
        // MinePresenter.
        if (presenter == null) presenter = new MinePresenter(this);
        return (MinePresenter) presenter;
    }
}
