/*
 * Lets the user edit one profile text field, chosen by the "type" extra, and submits it through
 * EditUserInfoPresenter. initData maps the type to a title, hint, maximum length and type code,
 * loads userInfo from the presenter, and installs a TextWatcher that trims overlong input and
 * refreshes the counter. On submit, the text is copied into both detailsData and userInfo and sent
 * as a one-key JSON body. When the presenter reports success, onSaveSuccess persists userInfo
 * through InfoDao and closes the screen. Every call goes through the single presenter that
 * getPresenter creates lazily.
 */
package com.draledex.game.page.mycenter.edituserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.page.mycenter.changedetails.ChangeDetailsBean;
import com.draledex.game.page.mycenter.changedetails.ChangeDetailsPresenter;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppManager;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.ToastUtils;

import java.util.List;

public class EditUserInfoActivity extends BaseMVPActivity implements EditUserInfoView {
    @BindView(R.id.name)
    EditText edit;
    /**
     * Set to 10, 11 or 13 by initData depending on the type; it stays 0 for any other type.
     */
    private int typeCode;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private String editType;
    private String title;
    /**
     * Receives the submitted text in signature or hometown, depending on the edit type.
     */
    ChangeDetailsBean detailsData = new ChangeDetailsBean();
    @BindView(R.id.tv_num)
    TextView tv_num;
    private MyUserInfo userInfo ;
    /**
     * Weighted length cap (see countCharacters) used by the watcher and the counter; it is 15 by
     * default and 10 for "addr".
     */
    private int maxLength=15;
    @Override
    protected BaseRequest createPresenter() {
        return getPresenter();
    }

    /**
     * Uses startActivityForResult with request code 101, so context must be an Activity or the
     * cast throws ClassCastException.
     */
    public static void start(Context context,String type) {
        Intent starter = new Intent(context, EditUserInfoActivity.class);
        starter.putExtra("type",type);
        ((Activity)context).startActivityForResult(starter,101);
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        AppManager.getInstance().finishActivity(EditUserInfoActivity.this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The caller must supply the "type" extra, because a null value would make the equals
        // calls below throw.
        editType = getIntent().getStringExtra("type");
        if(editType.equals("qianming")){
            title = "签名";
            tv_title.setText("个性签名");
            edit.setHint(R.string.edit_hint_gxqm);
            maxLength=15;
            tv_num.setText("0/"+maxLength);
            typeCode=10;
        }else if(editType.equals("nick")){
            title = "昵称";
            typeCode=11;
        }else if(editType.equals("addr")){
            title = "地址";
            tv_title.setText("所在地");
            edit.setHint(R.string.edit_hint_address);
            maxLength=10;
            tv_num.setText("0/"+maxLength);
            typeCode=13;
        }
        // userInfo is the object that seveInfo modifies and onSaveSuccess saves.
        userInfo =  getPresenter().getUserInfo(this);
        edit.addTextChangedListener(textWatcher);
        edit.setSelection(edit.length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches userInfo on every resume, so later edits and the save use the most recently
        // obtained object.
        userInfo =  getPresenter().getUserInfo(this);
    }


    @OnClick(R.id.btn_setting_submit)
    void seveInfo(View view){
        // Empty input shows a toast and sends no request.
        if(TextUtils.isEmpty(edit.getText().toString())){
            ToastUtils.show(this,"内容不能为空");
        }else {
            if(editType.equals("qianming")){
                detailsData.signature = edit.getText().toString();
                // userInfo is changed in memory here, but it is persisted only in onSaveSuccess,
                // after the server accepts the change.
                userInfo.user_signature = edit.getText().toString();
                // Builds the JSON body from parallel key and value arrays, here the single key
                // "user_log" with the signature text.
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_log"},new String[]{detailsData.signature}), ChangeDetailsPresenter.USER_EDIT_TAG);
            }else if(editType.equals("addr")){
                detailsData.hometown = edit.getText().toString();
                userInfo.user_hometown = edit.getText().toString();
                getPresenter().request(AppUtils.buildJsonBodyFromArrays(new String[]{"user_hometown"},new String[]{detailsData.hometown}), ChangeDetailsPresenter.USER_EDIT_TAG);
            }
        }
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    /**
     * Creates the presenter on first use and casts the base-class field, which relies on this
     * method being the only place that fills it.
     */
    protected EditUserInfoPresenter getPresenter() {
        if (presenter == null) {
            presenter = new EditUserInfoPresenter(this);
        }
        return (EditUserInfoPresenter) presenter;
    }


    @Override
    public void setNoMore() {

    }

    @Override
    public void appendData(List list) {

    }

    @Override
    public void setData(List list) {

    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void onSaveSuccess(Object data) {
        ToastUtils.show(this,"修改成功");
        // Stores the locally updated userInfo, so the cached profile matches what was sent.
        InfoDao.getInstance(this).save(userInfo);
        finish();
    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Keeps the weighted length at or below maxLength by deleting characters just before the caret
     * until the text fits.
     */
    private TextWatcher textWatcher=new TextWatcher() {

        private int editStart;
        private int editEnd;
        public void afterTextChanged(Editable s) {
            editStart = edit.getSelectionStart();
            editEnd = edit.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            edit.removeTextChangedListener(textWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，countCharacters函数都会返回1
            while (countCharacters(s.toString()) > maxLength) {
                // Each pass deletes one character before the caret and moves the caret left. For
                // example, with maxLength 10 and ten CJK characters present, typing an eleventh
                // gives weight 11, so one pass deletes it.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }

            // Puts the caret back where trimming stopped, since the deletions moved the text under
            // it.
            edit.setSelection(editStart);

            // 恢复监听器
            edit.addTextChangedListener(textWatcher);
            // Runs after the listener is restored, so the counter shows the trimmed length.
            updateCountText();

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    /**
     * Counts characters 1 to 126 as half and every other UTF-16 unit as one, then rounds half up.
     * For example, "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
     */
    private long countCharacters(CharSequence c)
    {
        double len = 0;
        for (int i = 0; i < c.length(); i++)
        {
            char ch = c.charAt(i);
            if (ch > 0 && ch < 127)
            {
                len += 0.5;
            }
            else
            {
                len++;
            }
        }
        return Math.round(len);
    }

    private void updateCountText(){
        long nCurrentCount = getInputLength();

        // Shows the count as "current/max", for example "3/15".
        tv_num.setText(nCurrentCount + "/"+maxLength);
    }

    //长度需要区别单字节和多字节
    private long getInputLength(){
        return countCharacters(edit.getText().toString());

    }
}
