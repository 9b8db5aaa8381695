/*
 * Screen where a match result is decided for one fight. start() opens it for a result with the
 * fight id and the event id. initData asks the presenter for the fight's detail, and
 * showFightDetail fills both sides' choices, team names and image layouts. Until that detail
 * arrives, the image taps and the three decision buttons do nothing. A decision sends
 * "decide_fight_result" and ends in onResultSubmitted, which returns 8015 to the caller. The
 * cancel button confirms in a dialog, then sends "ob_abolish_activ" with the event id.
 */
package com.draledex.game.page.mycenter.competition;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.AfrDetailModel;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.chat.ChatSimpleDialog;
import com.draledex.game.widget.popup.ParticipantPopup;
import com.draledex.game.widget.popup.ZoomImagePopup;

import java.util.List;

public class ResultVerifyActivity extends BaseMVPActivity implements ResultVerifyView {


    @BindView(R.id.result_alayout)
    LinearLayout result_alayout;
    @BindView(R.id.result_atext1)
    TextView result_atext1;
    @BindView(R.id.result_atext2)
    TextView result_atext2;
    @BindView(R.id.result_aname)
    TextView result_aname;
    @BindView(R.id.result_blayout)
    LinearLayout result_blayout;
    @BindView(R.id.result_bname)
    TextView result_bname;
    @BindView(R.id.result_btext1)
    TextView result_btext1;
    @BindView(R.id.result_btext2)
    TextView result_btext2;
    @BindView(R.id.result_details)
    TextView result_details;
    /**
     * Built anew on every tap of the cancel button.
     */
    ChatSimpleDialog confirmPopup;

    /**
     * Both popups are created on first use and reused for later taps.
     */
    private ParticipantPopup audListPopup;
    private ZoomImagePopup imagePopup;

    private AudListModel audList;
    /**
     * Stays null until the detail request succeeds; the click handlers check it before using its
     * id or images.
     */
    private AfrDetailModel fightDetail;

    /**
     * Read from the launching intent: fightId keys the detail, participant and decision requests,
     * activId keys the cancel request.
     */
    private String fightId;
    private String activId;

    /**
     * Returns the same lazily made instance as ensurePresenter, so the base class and this screen
     * talk to one presenter.
     */
    @Override
    protected BaseRequest createPresenter()
    {
        return ensurePresenter();
    }


    /**
     * Uses startActivityForResult so that the calling screen receives result code 8015 after a
     * decision succeeds.
     */
    public static void start(Activity context, String id, String activ_id, int requestcode)
    {
        Intent intent = new Intent(context, ResultVerifyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("activ_id", activ_id);
        context.startActivityForResult(intent,requestcode);
    }

    /**
     * The list callbacks that follow do nothing on this screen, which shows no list.
     */
    @Override
    public void setNoMore()
    {

    }

    @Override
    public void appendData(List data)
    {

    }

    @Override
    public void setData(List data)
    {

    }

    @Override
    public void onLoadFailed()
    {

    }


    /**
     * Both extras must be set by start(). The detail request is sent as soon as the data is
     * initialised.
     */
    @Override
    protected void initData()
    {
        fightId = getIntent().getStringExtra("id");
        activId = getIntent().getStringExtra("activ_id");

        ensurePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"},
                new String[]{fightId}),"activ_fight_result_detail");
    }

    @Override
    protected void initViews()
    {

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_resultverify;
    }

    /**
     * Creates the presenter on first call. The cast assumes the presenter in the base field was
     * made here.
     */
    protected ResultVerifyPresenter ensurePresenter()
    {
        if (presenter == null)
            presenter = new ResultVerifyPresenter(this);
        return (ResultVerifyPresenter) presenter;
    }

    @OnClick(R.id.iv_back)
    void clickback(View view)
    {
        AppManager.getInstance().finishActivity(this);
    }


    /**
     * Requests the participant list for this fight; the reply opens the participant popup through
     * showAudList.
     */
    @OnClick(R.id.result_details)
    void click_details(View view)
    {
        ensurePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"fight_id"},
                    new String[]{fightId}), "activ_user_detail_list");

    }


    /**
     * The popup is shown first and its image is loaded afterwards from side A's image address.
     */
    @OnClick(R.id.result_alayout)
    void click_result_alayout(View view)
    {
        if (fightDetail == null)
            return;
        if (imagePopup == null)
        {
            imagePopup = new ZoomImagePopup(this);
        }

        imagePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AppUtils.setImageFromUri(imagePopup.imageView, fightDetail.getImage_A());


    }

    @OnClick(R.id.result_blayout)
    void click_result_blayout(View view)
    {
        if (fightDetail == null)
            return;
        if (imagePopup == null)
        {
            imagePopup = new ZoomImagePopup(this);
        }

        imagePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AppUtils.setImageFromUri(imagePopup.imageView, fightDetail.getImage_B());
    }

    @OnClick(R.id.result_success_a)
    void click_success_a(View view)
    {
        submitResult("SUCCESS_A");

    }

    /**
     * Only the dialog's submit button is given a handler here, and it is the one that starts the
     * cancel request.
     */
    @OnClick(R.id.result_success_cancel)
    void click_success_cancel(View view)
    {

        confirmPopup = new ChatSimpleDialog(this, null, -1,
                "是否取消本场比赛", "否", "是");
        confirmPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        confirmPopup.submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Loading is shown before the request and is hidden again in onDataLoaded on
                // success or in onError on failure.
                showLoading("");
                ensurePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"activ_id"},
                        new String[]{activId}),"ob_abolish_activ");

                confirmPopup.dismiss();
            }
        });

    }

    @OnClick(R.id.result_success_b)
    void click_success_b(View view)
    {
        submitResult("SUCCESS_B");
    }

    @OnClick(R.id.result_success_no)
    void click_success_no(View view)
    {
        submitResult("DISABLED");
    }

    /**
     * Sends the fight detail's id with one of three results. Tapping side A, for example, sends
     * id=fightDetail.getId() and result=SUCCESS_A under the tag "decide_fight_result".
     */
    private void submitResult(String result)
    {
        if (fightDetail == null)
            return;
        showLoading("");
        ensurePresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"id", "result"},
                new String[]{fightDetail.getId(), result}),"decide_fight_result");
    }

    /**
     * Receives every server error except upload-sign failures, and ends any loading state started
     * by a submit or a cancel.
     */
    @Override
    public void onError(String message)
    {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onSuccess(Object data)
    {

    }

    /**
     * The popup is reused and rebound with each new participant list before it is shown at the
     * bottom.
     */
    @Override
    public void showAudList(Object data)
    {
        audList = (AudListModel) data;

        if (audListPopup == null)
        {
            audListPopup = new ParticipantPopup(this);
        }

        audListPopup.bindData(audList);
        audListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each side is handled the same way: "SUCCESS" sets both texts, while "DEFEATED" and
     * "DISABLED" set only the first. An empty or unknown value leaves the layout's text as it was.
     * Names and image layouts change only when their values are non-empty.
     */
    @Override
    public void showFightDetail(Object data)
    {
        fightDetail = (AfrDetailModel) data;
        /**
         * A的结果
         */
        if (!AppUiUtils.isEmptyOrNull(fightDetail.getResult_A()))
        {
            if (fightDetail.getResult_A().equals("SUCCESS"))
            {
                result_atext1.setText("选择");
                result_atext2.setText("胜利");
            }
            else if (fightDetail.getResult_A().equals("DEFEATED"))
            {
                result_atext1.setText("选择失败");
            }
            else if (fightDetail.getResult_A().equals("DISABLED"))
            {
                result_atext1.setText("选择无结果");
            }
        }
        /**
         * B的结果
         */
        if (!AppUiUtils.isEmptyOrNull(fightDetail.getResult_B()))
        {
            if (fightDetail.getResult_B().equals("SUCCESS"))
            {
                result_btext1.setText("选择");
                result_btext2.setText("胜利");
            }
            else if (fightDetail.getResult_B().equals("DEFEATED"))
            {
                result_btext1.setText("选择失败");
            }
            else if (fightDetail.getResult_B().equals("DISABLED"))
            {
                result_btext1.setText("选择无结果");
            }
        }
        if (!AppUiUtils.isEmptyOrNull(fightDetail.getTeam_name_A()))
        {
            result_aname.setText(fightDetail.getTeam_name_A());
        }
        if (!AppUiUtils.isEmptyOrNull(fightDetail.getTeam_name_B()))
        {
            result_bname.setText(fightDetail.getTeam_name_B());
        }
        // Showing a side's layout only when it has an image keeps the zoom tap from opening an
        // empty popup.
        if (!AppUiUtils.isEmptyOrNull(fightDetail.getImage_A()))
        {
            result_alayout.setVisibility(View.VISIBLE);
        }
        if (!AppUiUtils.isEmptyOrNull(fightDetail.getImage_B()))
        {
            result_blayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setResult comes before finish so the caller's result handler sees code 8015.
     */
    @Override
    public void onResultSubmitted()
    {
        hideLoading();
        setResult(8015,new Intent());
        finish();
        showToast("确认结果成功");
    }

    @Override
    public void onFailure(String message)
    {

    }

    @Override
    public void onComplete()
    {

    }

    /**
     * Only the cancel tag is acted on here. Submit-result replies also arrive here and are
     * ignored.
     */
    @Override
    public void onDataLoaded(Object data, String tag)
    {

        if (tag.equals("ob_abolish_activ"))
        {
            hideLoading();
            showToast("成功取消比赛");
        }
    }
}
