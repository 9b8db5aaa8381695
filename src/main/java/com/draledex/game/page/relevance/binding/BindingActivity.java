/*
 * Lets the user bind a new game account: the game, region and grade come from pickers and the
 * nickname is typed. initData requests the option lists with "user_game_relevance_init". showInit
 * stores them and, when an InformationModel was passed in, fills the region and game name. Pickers
 * open a WheelSelectPopup whose choice comes back through uiHandler. Confirm checks each field
 * against its prompt text, then submitBinding sends "user_game_relevance", and showRelevance
 * returns the new id to the caller with result code 923.
 */
package com.draledex.game.page.relevance.binding;

import android.app.Activity;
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
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.widget.wheelview.WheelSelectPopup;
import com.draledex.game.widget.wheelview.bean.WheelItem;

import java.util.ArrayList;
import java.util.List;

public class BindingActivity extends BaseMVPActivity implements InformationView{

    /**
     * 游戏名称
     */
    @BindView(R.id.binding_game_text)
    TextView binding_game_text;

    /**
     * 大区名称
     */
    @BindView(R.id.binding_region_text)
    TextView binding_region_text;

    /**
     * 昵称
     */
    @BindView(R.id.binding_name_edit)
    EditText binding_name_edit;

    /**
     * 游戏段位
     */
    @BindView(R.id.binding_dangrading_text)
    TextView binding_dangrading_text;
    /**
     * The optional model from startForResult. start() passes none, and showInit then fills nothing
     * from it.
     */
    private InformationModel informationModel;

    @Override
    protected BaseRequest createPresenter() {
        // Delegates to getPresenter, so the base class and this activity share one cached
        // InformationPresenter.
        return getPresenter();
    }

    /**
     * Opens the screen without a model, so no field is filled in advance.
     */
    public static void start(Context context){
        Intent starter = new Intent(context,BindingActivity.class);
        context.startActivity(starter);
    }

    /**
     * The caller receives the outcome under requestCode. On success showRelevance sets result code
     * 923 with a "game_relevance_id" extra.
     */
    public static void startForResult(Activity activity, int requestCode, InformationModel bankCardModel) {
        Intent starter = new Intent(activity, BindingActivity.class);
        starter.putExtra("model", bankCardModel);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void showHomepage(Object object) {

    }

    @Override
    public void showInit(Object object) {
        hideLoading();
        // The option lists are stored before the model check, so the pickers work even when no
        // model was passed.
        bindingModel = (BindingModel) object;
        informationModel = (InformationModel) getIntent().getSerializableExtra("model");
        // Only the region and game name are filled here; the grade and nickname are left as they
        // are.
        if(informationModel!=null) {
            binding_region_text.setText(informationModel.getRegion());
            binding_game_text.setText(bindingModel.getGame_name());
        }
    }

    @Override
    public void showRelevance(Object object) {


        hideLoading();
        // The response is read only for its game_relevance_id, which is handed back to the caller.
        InformationModel informationModel1 = (InformationModel) object;
        showToast("绑定成功");
        Intent intent = new Intent();
        intent.putExtra("game_relevance_id", informationModel1.game_relevance_id);
        // This is the only place in this class that sets a result, so a screen closed by the back
        // icon carries no 923 code.
        setResult(923, intent); //返回绑定成功的标识
        finish();
    }

    @Override
    public void onEditSuccess() {

    }

    @Override
    public void onDeleteSuccess() {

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

        // Unlike AlterActivity, no spinner is shown before this request, though showInit still
        // calls hideLoading when the lists arrive.
        getPresenter().request(AppUtils.buildEmptyJsonBody(), "user_game_relevance_init");

    }

    @Override
    protected void initViews() {



    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }

    /**
     * Creates the presenter on first use and caches it in the inherited presenter field, so every
     * request from this screen shares one instance.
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

    /**
     * Stays null until showInit runs. Every picker click returns early while it is null, and
     * submitBinding reads the game id from it.
     */
    private BindingModel bindingModel;

    @OnClick(R.id.binding_game)
    void click_binding_game(View view) {

        if (bindingModel == null) {
            return;
        }
        // The game picker offers a single entry: the game name from the init data.
        ArrayList<String> list = new ArrayList<>();
        list.add(bindingModel.getGame_name());
        showWheelPopup(1,list);

    }

    @OnClick(R.id.binding_dangrading) //游戏段位选择
    void click_binding_dangrading(View view) {

        if (bindingModel == null) {
            return;
        }
        showWheelPopup(2,bindingModel.getGrade_list());

    }

    @OnClick(R.id.binding_region) //游戏大区选择
    void click_binding_region(View view) {
        if (bindingModel == null) {
            return;
        }
        showWheelPopup(3,bindingModel.getRegion_list());
    }

    @OnClick(R.id.binding_confirm) //绑定
    void click_binding_confirm(View view) {
        String gameName = binding_game_text.getText().toString();
        String dangrading = binding_dangrading_text.getText().toString();
        String bigarea = binding_region_text.getText().toString();
        String nickName = binding_name_edit.getText().toString();

        // Each label is compared with a fixed prompt string, and a match means nothing was picked.
        // The checks run game, region, nickname, then grade, and only the first failure is shown.
        // For example, with a game picked but the region label unchanged, the toast asks for a
        // region and nothing is sent.
        if (gameName.equals("请选择游戏")) {
            showToast("请选择游戏");
        } else if (bigarea.equals("请选择大区")) {
            showToast("请选择游戏大区");
        } else if (AppUiUtils.isEmptyOrNull(nickName)) {
            showToast("请填写昵称");
        } else if (dangrading.equals("请选择段位")) {
            showToast("请选择游戏段位");
        } else {
            submitBinding();
        }

    }



    private WheelSelectPopup wheelPopup;

    /**
     * 展示弹窗
     */
    private void showWheelPopup(int type,ArrayList<String> list) {
        // type must match a case in uiHandler: 1 sets the game, 2 the grade and 3 the region.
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

                // Besides setting the text, each case switches the label colour to white once a
                // value is chosen. Types other than 1, 2 and 3 are ignored.
                switch (msg.what) {
                    case 1: //游戏类型

                        WheelItem gameing = (WheelItem) msg.obj;
                        binding_game_text.setText(gameing.getName());
                        binding_game_text.setTextColor(getResources().getColor(R.color.white));

                        break;

                    case 2:  //游戏段位

                        WheelItem gradeing = (WheelItem) msg.obj;
                        binding_dangrading_text.setText(gradeing.getName());
                        binding_dangrading_text.setTextColor(getResources().getColor(R.color.white));

                        break;

                    case 3:  //大区选择

                        WheelItem regioning = (WheelItem) msg.obj;
                        binding_region_text.setText(regioning.getName());
                        binding_region_text.setTextColor(getResources().getColor(R.color.white));

                        break;

                    default:
                        break;
                }
            }
        }
    };

    private void submitBinding() {

        showLoading("");
        // Sends the game id from the init data, not the game name shown on screen, along with the
        // trimmed nickname, grade and region texts.
        getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"game_id", "user_game_nick", "grade", "region"}
                , new String[]{bindingModel.getGame_id(), binding_name_edit.getText().toString().trim()
                        , binding_dangrading_text.getText().toString().trim(), binding_region_text.getText().toString().trim()}), "user_game_relevance");

    }
}
