/*
 * Groups the info and room lists of one search result behind getters and setters; both lists are
 * null until set.
 */
package com.draledex.game.beans;

import java.util.List;

public class SearchModel {

    private int infoListCount;
    private List<SearchInfoListBean> infoList;
    private List<SearchRoomListBean> roomList;

    public int getInfoListCount() {
        return infoListCount;
    }

    /**
     * Stored independently of infoList, so it can differ from that list's size.
     */
    public void setInfoListCount(int infoListCount) {
        this.infoListCount = infoListCount;
    }

    public List<SearchInfoListBean> getInfoList() {
        return infoList;
    }

    /**
     * Stores the given reference without copying, so later changes to that list show up here.
     */
    public void setInfoList(List<SearchInfoListBean> infoList) {
        this.infoList = infoList;
    }

    public List<SearchRoomListBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<SearchRoomListBean> roomList) {
        this.roomList = roomList;
    }

}
