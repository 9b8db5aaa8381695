/*
 * Lets the user edit or delete an existing game binding that arrives as an InformationModel.
 * initData shows a spinner and asks the presenter for option lists with
 * "user_game_relevance_init". It then fills the region, grade and nickname from the model.
 * showInit stores the returned BindingModel, which the grade and region pickers need. Each picker
 * opens a WheelSelectPopup whose choice comes back through uiHandler into the matching label.
 * Confirm sends an EDIT request and the delete icon a DELETE request; on success the screen shows
 * a toast and closes.
 */
package com.draledex.game.page.relevance.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.BindingModel;
import com.draledex.game.beans.InformationModel;
import com.draledex.game.page.relevance.gameinformation.InformationPresenter;
import com.draledex.game.page.relevance.gameinformation.InformationView;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.wheelview.WheelSelectPopup;
import com.draledex.game.widget.wheelview.bean.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 :修改并获取初始化操作界面
 */

public class AlterActivity extends BaseMVPActivity implements InformationView{

    //大区名称
    @BindView(R.id.binding_region_text)
    TextView binding_region_text;

    //昵称
    @BindView(R.id.binding_name_edit)
    EditText binding_name_edit;

    //游戏段位
    @BindView(R.id.binding_dangrading_text)
    TextView binding_dangrading_text;

    /**
     * Holds the option lists for the pickers. It stays null until showInit runs, and the picker
     * clicks do nothing while it is null.
     */
    private BindingModel bindingModel = null;
    /**
     * The binding being edited, read from the "model" extra in initData. Its id keys both the edit
     * and the delete request.
     */
    private InformationModel informationModel;

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so the base class and this activity share one cached
        // InformationPresenter.
        return getPresenter();
    }

    /**
     * The "model" extra set here is required, because initData reads the region, grade, nickname
     * and id from it.
     */
    public static void start(Context context, InformationModel informationModel){
        Intent starter = new Intent(context,AlterActivity.class);
        starter.putExtra("model",informationModel);
        context.startActivity(starter);
    }

    @Override
    public void showError(String message) {
        // Closes the loading indicator before showing the message, so a failed request does not
        // leave the spinner up.
        hideLoading();
        showToast(message);
    }

    @Override
    public void showHomepage(Object object) {

    }

    @Override
    public void showInit(Object object) {
        hideLoading();

        // Only the option lists are kept. The labels were already filled from the passed-in model,
        // so nothing on screen changes here.
        bindingModel = (BindingModel) object;
    }

    @Override
    public void showRelevance(Object object) {


    }

    @Override
    public void onEditSuccess() {
        // After a successful change the screen toasts and finishes, returning to whichever
        // activity opened it.
        hideLoading();
        showToast("修改成功");
        finish();
    }

    @Override
    public void onDeleteSuccess() {
        hideLoading();
        showToast("删除成功");
        finish();
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List data) {

    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    protected void initData() {

        // The init request goes out before the fields are filled. The fill uses only the intent
        // extra, so it does not wait for the response.
        showLoading("");
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_init");

        informationModel = (InformationModel) getIntent().getSerializableExtra("model");
        binding_region_text.setText(informationModel.getRegion());
        binding_dangrading_text.setText(informationModel.getGrade());
        binding_name_edit.setText(informationModel.getUser_game_nick());

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter;
    }

    /**
     * Creates the presenter on first use and caches it in the inherited presenter field, so every
     * request from this screen goes through one instance.
     */
    protected InformationPresenter getPresenter() {
        if (presenter == null) {
            presenter = new InformationPresenter(this);
        }
        return (InformationPresenter) presenter;
    }

    @OnClick(R.id.iv_back)
    void clickback(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.iv_delete)
    void click_delete(View v){

        showLoading("");
        // The delete uses a different request name than the edit and sends only the record id with
        // the type DELETE.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"type","id"}, new String[]{"DELETE",informationModel.getId()}), "un_user_game_relevance_edit");

    }

    @OnClick(R.id.binding_dangrading) //游戏段位选择
    void click_binding_dangrading(View view) {
        if (bindingModel == null) {
            return;
        }
        // The number passed to showWheelPopup comes back as msg.what in uiHandler: 2 updates the
        // grade label and 3 the region label.
        showWheelPopup(2,bindingModel.getGrade_list());
    }

    @OnClick(R.id.binding_region) //游戏大区选择
    void click_binding_region(View view) {
        if (bindingModel == null) {
            return;
        }
        showWheelPopup(3,bindingModel.getRegion_list());
    }

    @OnClick(R.id.binding_confirm) //确认修改
    void click_binding_confirm(View view) {
        submitEdit();
    }

    /**
     * 确认修改
     */
    private void submitEdit() {
        // Sends the trimmed label and field values without checking them. The grade and region
        // labels start from the model's values, so untouched fields are resent unchanged.
        showLoading("");
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"id","user_game_nick", "grade", "region","type"}
                , new String[]{informationModel.getId(),binding_name_edit.getText().toString().trim()
                        , binding_dangrading_text.getText().toString().trim(), binding_region_text.getText().toString().trim(),"EDIT"}), "user_game_relevance_edit");
    }

    private WheelSelectPopup wheelPopup;

    /**
     * 展示弹窗
     */
    private void showWheelPopup(int type,ArrayList<String> list) {
        // Each call builds a new popup, replaces the stored reference and anchors the popup at the
        // bottom of the window's decor view.
        wheelPopup = new WheelSelectPopup(this, uiHandler, list,type);
        wheelPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Selections that arrive once the activity is finishing are skipped, so the labels of
            // a closing screen are not touched.
            if (isFinishing()) {
                System.out.println("finish-------");
            } else {

                // msg.what carries the type given to showWheelPopup and msg.obj the chosen
                // WheelItem. Types other than 2 and 3 are ignored.
                switch (msg.what) {

                    case 2:  //游戏段位

                        WheelItem gradeing = (WheelItem) msg.obj;
                        binding_dangrading_text.setText(gradeing.getName());

                        break;

                    case 3:  //大区选择

                        WheelItem regioning = (WheelItem) msg.obj;
                        binding_region_text.setText(regioning.getName());

                        break;

                    default:
                        break;
                }
            }
        }
    };
}
