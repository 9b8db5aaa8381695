/*
 * Holds the details of one guard type as received by GuardPayActivity.showDetails; it is fields
 * with getters and setters and no logic. A status of 0 makes the screen show an off-shelf dialog
 * that finishes it on confirm. list supplies the options for the grid and for payClick's empty
 * check. name, image and desc fill the title, the header image and the description.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

import java.util.List;

public class GuardPayBean {

    private String image;
    private int app_guard_id;
    private String guard_type;
    private String intro;
    private String name;
    private String inage_detail;
    private int sort;
    /**
     * May contain the two-character sequence backslash-n, which showDetails turns into real line
     * breaks.
     */
    private String desc;
    /**
     * Must be non-null when showDetails or payClick read its size, and showDetails also casts it
     * to ArrayList.
     */
    private List<GuardInfo> list;
    private int packaged;
    private int status;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setApp_guard_id(int app_guard_id) {
        this.app_guard_id = app_guard_id;
    }

    public int getApp_guard_id() {
        return app_guard_id;
    }

    public void setGuard_type(String guard_type) {
        this.guard_type = guard_type;
    }

    public String getGuard_type() {
        return guard_type;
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

    public void setInage_detail(String inage_detail) {
        this.inage_detail = inage_detail;
    }

    public String getInage_detail() {
        return inage_detail;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setList(List<GuardInfo> list) {
        this.list = list;
    }

    public List<GuardInfo> getList() {
        return list;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPackaged(int packaged) {
        this.packaged = packaged;
    }

    public int getPackaged() {
        return packaged;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
