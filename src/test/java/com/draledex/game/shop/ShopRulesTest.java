/*
 * Robolectric tests of the shop tab's refusal rules: delivery info that must be filled before a
 * prize exchange, a prize priced over the 刀卡 balance, an SMS order by a user signed in with false,
 * and a privilege off sale. They use the same list-row and pay-screen helpers as ShopTabTest. They
 * check either the message shown or, by counting card_award_exchange requests before and after,
 * that nothing reached the server.
 */
package com.draledex.game.shop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draledex.game.Host;
import com.draledex.game.R;
import com.draledex.game.page.main.MainFragmentActivity;
import com.draledex.game.page.main.shop.privilegefragment.PrivilegeListFragment;
import com.draledex.game.page.main.shop.privilegepay.PrivilegePayActivity;
import com.draledex.game.page.main.shop.prizefragment.CashDetailsActivity;
import com.draledex.game.page.main.shop.prizefragment.CashInfoActivity;
import com.draledex.game.page.main.shop.prizefragment.PrizeListFragment_new;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the shop tab rests on (delivery info, 刀卡 balance, SMS order, off sale). */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Opens the prize's detail through its row's 兑换 button and waits until the exchange button has
     * text, which the detail sets once it and the balance are read.
     */
    private static CashDetailsActivity prize(MainFragmentActivity main, int row) {
        PrizeListFragment_new prizes = Host.fragment(main, PrizeListFragment_new.class);
        CashDetailsActivity details = Host.open(main,
                Shops.row(prizes.recyclerView, row).findViewById(R.id.privilege_buy), CashDetailsActivity.class);
        Host.await(() -> !Host.textOf(details, R.id.cashdetails_exchange).isEmpty());
        return details;
    }

    /** Empty delivery fields stop the exchange with the code's messages; nothing is sent. */
    @Test
    public void emptyDeliveryFieldsShowTheirMessages() {
        // The last Host.fund amount is the 刀卡 balance, 300 here.
        Host.fund(Shops.signIn().user_token, 0, 0, 300);
        MainFragmentActivity main = Shops.mainTab(R.id.rl_battle);
        int sent = Shops.count("card_award_exchange");

        CashDetailsActivity kind = prize(main, 1);
        // Row 1 is a real prize with no delivery info given yet, so exchange stops at a toast
        // before any popup.
        Host.tap(kind, R.id.cashdetails_exchange);
        assertEquals("请填写收货信息", Host.toast());
        // Only the name is filled, so OK refuses without a phone and leaves the form open.
        CashInfoActivity form = Host.open(kind, R.id.cashdetails_layout, CashInfoActivity.class);
        ((EditText) form.findViewById(R.id.cashinfo_edit1)).setText("张三");
        Host.tap(form, R.id.cashinfo_ok);
        assertEquals("请填写手机号", Host.toast());
        assertFalse(form.isFinishing());

        CashDetailsActivity phone = prize(main, 3);
        CashInfoActivity single = Host.open(phone, R.id.cashdetails_layout, CashInfoActivity.class);
        // Row 3 asks for one field only: its label is 手机号码, the second line is hidden, and an
        // empty OK gives the general message.
        assertEquals("手机号码", Host.textOf(single, R.id.cashinfo_text1));
        assertEquals(View.GONE, single.findViewById(R.id.cashinfo_layout2).getVisibility());
        Host.tap(single, R.id.cashinfo_ok);
        assertEquals("请填写信息", Host.toast());
        // The unchanged count shows that none of the steps above sent an exchange.
        assertEquals(sent, Shops.count("card_award_exchange"));
    }

    /** A prize dearer than the 刀卡 balance cannot be exchanged. */
    @Test
    public void prizeBeyondTheCardBalanceIsNotExchangeable() {
        Host.fund(Shops.signIn().user_token, 0, 0, 300);
        // Row 4 costs more than the 300 刀卡, so the detail sets the button to the shortage text and
        // makes it unclickable.
        CashDetailsActivity details = prize(Shops.mainTab(R.id.rl_battle), 4);
        TextView exchange = (TextView) details.findViewById(R.id.cashdetails_exchange);
        Host.await(() -> exchange.getText().toString().equals("刀卡余额不足"));
        assertEquals("刀卡余额不足", exchange.getText().toString());
        assertFalse(exchange.isClickable());
    }

    private static PrivilegePayActivity privilege(MainFragmentActivity main, int row) {
        Shops.subTab(main, "特权");
        PrivilegeListFragment privileges = Host.fragment(main, PrivilegeListFragment.class);
        // The fragment's recycler view and its adapter must both exist before a row can be read.
        Host.await(() -> privileges.recyclerView != null && privileges.recyclerView.getAdapter() != null);
        PrivilegePayActivity pay = Host.open(main, Shops.row(privileges.recyclerView, row), PrivilegePayActivity.class);
        Host.await(() -> Shops.texts(pay).contains("介绍"));
        return pay;
    }

    /** The SMS order of a user without a bound phone (-17) leads to binding one. */
    @Test
    public void smsOrderWithoutAPhoneLeadsToBindingOne() {
        // The user is signed in with false, and the pay tap then starts RelevanceActivity instead
        // of sending an order.
        Shops.signIn(false);
        PrivilegePayActivity pay = privilege(Shops.mainTab(R.id.rl_battle), 1);
        Host.tap(pay, R.id.framepay_pay);
        Host.await(() -> Shops.nextScreenIntent(pay) != null);
        assertEquals("com.draledex.game.page.relevance.PhoneNumber.RelevanceActivity",
                Shops.nextScreenIntent(pay).getComponent().getClassName());
    }

    /** A privilege off sale (status 0) says so and closes its pay screen on 确定. */
    @Test
    public void privilegeOffSaleClosesItsPayScreen() {
        Shops.signIn();
        // Row 2 is off sale; the dialog is already up once the detail has loaded, with no pay tap
        // needed.
        PrivilegePayActivity pay = privilege(Shops.mainTab(R.id.rl_battle), 2);
        assertTrue(Shops.dialogTexts(), Shops.dialogTexts().contains("该特权商品已下架"));
        Host.dialogButton("确定");
        assertTrue(pay.isFinishing());
    }
}
