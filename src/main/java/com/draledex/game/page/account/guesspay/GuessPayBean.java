/*
 * Holds the account_note count from an exchange reply, which GuessPayActivity returns to its
 * caller.
 */
package com.draledex.game.page.account.guesspay;

public class GuessPayBean   {
    private int account_note;


    public void setAccount_note(int account_note) {
        this.account_note = account_note;
    }

    public int getAccount_note() {
        return account_note;
    }
}
