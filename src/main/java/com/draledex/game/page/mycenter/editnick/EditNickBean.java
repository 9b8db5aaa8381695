/*
 * Holds the fields of the "edit_nick_init" response that EditNickActivity.showEditNickInfo reads
 * to fill the screen.
 */
package com.draledex.game.page.mycenter.editnick;

import java.util.List;

public class EditNickBean {

    /**
     * The activity treats 0 as "balance too low" and any other value as enough.
     */
    private int amont_enough;
    private int edit_nick_count;
    private String user_nick;
    private int edit_nick_next_price;
    /**
     * The activity reads positions 1 to 4 of this list, so it needs at least five entries.
     */
    private List<Integer> edit_nick_price_list;

    public void setAmont_enough(int amont_enough) {
        this.amont_enough = amont_enough;
    }

    public int getAmont_enough() {
        return amont_enough;
    }

    public void setEdit_nick_count(int edit_nick_count) {
        this.edit_nick_count = edit_nick_count;
    }

    public int getEdit_nick_count() {
        return edit_nick_count;
    }

    public void setEdit_nick_price_list(List<Integer> edit_nick_price_list) {
        this.edit_nick_price_list = edit_nick_price_list;
    }

    public List<Integer> getEdit_nick_price_list() {
        return edit_nick_price_list;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setEdit_nick_next_price(int edit_nick_next_price) {
        this.edit_nick_next_price = edit_nick_next_price;
    }

    public int getEdit_nick_next_price() {
        return edit_nick_next_price;
    }
}
