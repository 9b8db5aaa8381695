/*
 * Holds one member package as MemberPayActivity.showInfo reads it. Name, image, desc and status
 * fill the screen, and list feeds the option grid. Fields are private with plain accessors.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

import java.util.List;

public class MemberPayBean {


    private String member_type;
    private String image;
    private String intro;
    private String name;
    private int sort;

    /**
     * The activity's selectedIndex indexes into this list. When it is null or empty, payClick
     * refuses to buy.
     */
    private List<MemberPayInfo> list;


    /**
     * May contain literal backslash-n pairs, which showInfo replaces with line breaks.
     */
    private String desc;
    private String image_detail;
    private int app_member_id;
    /**
     * showInfo treats 0 as taken off sale and shows a dialog whose button closes the screen.
     */
    private int status;

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setList(List<MemberPayInfo> list) {
        this.list = list;
    }

    public List<MemberPayInfo> getList() {
        return list;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setImage_detail(String image_detail) {
        this.image_detail = image_detail;
    }

    public String getImage_detail() {
        return image_detail;
    }

    public void setApp_member_id(int app_member_id) {
        this.app_member_id = app_member_id;
    }

    public int getApp_member_id() {
        return app_member_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
