/*
 * Gson fills list from the reply's "list" key; it is null when the key is missing.
 */
package com.draledex.game.beans;

import java.util.List;

/**
 * The user's competition list reply: one UaListBean per competition. Read by Gson.
 */
public class UaListModel {

    private List<UaListBean> list;

    public List<UaListBean> getList() {
        return list;
    }
}
