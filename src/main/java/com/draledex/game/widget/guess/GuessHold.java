/*
 * Holds a boxed Long account_note, which is null until set, and an int hold_amount, which defaults
 * to 0. Both sit behind getters and setters.
 */
package com.draledex.game.widget.guess;

public class GuessHold {
    private Long account_note;
    private int hold_amount;

    public Long getAccount_note() {
        return account_note;
    }

    public void setAccount_note(Long account_note) {
        this.account_note = account_note;
    }

    public int getHold_amount() {
        return hold_amount;
    }

    public void setHold_amount(int hold_amount) {
        this.hold_amount = hold_amount;
    }
}
