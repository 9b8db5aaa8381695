/*
 * Shows the account hub layout and turns taps on four views into navigation: the back view closes
 * this screen through AppManager, and the other three open AccountActivity, GuessPayActivity and
 * KnifeBlockActivity. The AccountView callbacks it must implement do nothing, so the screen shows
 * only its static layout.
 */
package com.draledex.game.page.account.accounthome;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.beans.ProdModel;
import com.draledex.game.page.account.AccountActivity;
import com.draledex.game.page.account.AccountPresenter;
import com.draledex.game.page.account.AccountView;
import com.draledex.game.page.account.PingResponse;
import com.draledex.game.page.account.guesspay.GuessPayActivity;
import com.draledex.game.page.account.knifeblock.KnifeBlockActivity;
import com.draledex.game.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class AccountHomeActivity extends BaseMVPActivity<AccountPresenter> implements AccountView {

    /**
     * Starts the screen with a plain intent that carries no extras, so callers need not pass any
     * state.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountHomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_home;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.iv_back)
    void clickback(View v) {
        // Closes through AppManager instead of calling finish() directly, so the app-wide activity
        // tracking is updated too.
        AppManager.getInstance().finishActivity(this);
    }

    @OnClick(R.id.layout_knife_money)
    void click_knife_money(View v) {
        AccountActivity.start(AccountHomeActivity.this);
    }

    @OnClick(R.id.layout_beans)
    void click_beans(View v) {
        // Uses the one-argument overload, which always asks for a result with request code 201;
        // after a balance exchange GuessPayActivity replies with result code 9181 and an
        // "account_note" extra.
        GuessPayActivity.startForResult(AccountHomeActivity.this);
    }

    @OnClick(R.id.layout_knife_block)
    void click_knife_block(View v) {
        KnifeBlockActivity.start(AccountHomeActivity.this);
    }

    /**
     * From here down, each presenter callback is empty, so any data the presenter delivers is not
     * shown on this screen.
     */
    @Override
    public void showAccount(Object account) {

    }

    @Override
    public void showProdList(ArrayList<ProdModel> accountModels) {

    }

    @Override
    public void setData(List i) {

    }

    @Override
    public void appendData(List list) {


    }

    @Override
    public void setNoMore() {


    }

    @Override
    public void onLoadFailed() {


    }

    @Override
    public void showPaymentResult(PingResponse response) {

    }
}
