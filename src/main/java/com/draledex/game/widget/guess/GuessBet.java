/*
 * Holds three int values, bet_amount_total, bet_amount and account_note. Each has a plain getter
 * and setter and stays 0 until it is set.
 */
package com.draledex.game.widget.guess;

public class GuessBet {
    private int bet_amount_total;
    private int bet_amount;
    private int account_note;

    public void setBet_amount_total(int bet_amount_total) {
        this.bet_amount_total = bet_amount_total;
    }

    public int getBet_amount_total() {
        return bet_amount_total;
    }

    public void setBet_amount(int bet_amount) {
        this.bet_amount = bet_amount;
    }

    public int getBet_amount() {
        return bet_amount;
    }

    public void setAccount_note(int account_note) {
        this.account_note = account_note;
    }

    public int getAccount_note() {
        return account_note;
    }
}
