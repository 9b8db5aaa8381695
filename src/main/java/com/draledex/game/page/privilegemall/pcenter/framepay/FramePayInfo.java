/*
 * Bean for one purchasable avatar-frame option in the details response, with plain fields, getters
 * and setters and no logic. In FramePayActivity, name labels the grid cell, price_currency is
 * shown as the coin price and price_mm goes through a divide by 100.0 for the SMS price. An mm_pay
 * of 1 allows the SMS row to show.
 */
package com.draledex.game.page.privilegemall.pcenter.framepay;

// 头像框购买项
public class FramePayInfo{

    private int duration;
    private int mm_pay;     //为1时可短信支付
    private int group_id;
    private String iospay_code;
    private String intro;
    private String price_ios;
    private String name;
    /**
     * This id is sent as frame_id in coin orders and as sell_id in SMS orders.
     */
    private int frame_id;
    private int price_currency;
    /**
     * It is displayed only after NumberUtils.divide with 100.0, unlike price_currency, which is
     * shown as it is.
     */
    private int price_mm;
    private int status;
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getDuration() {
        return duration;
    }
    public void setMm_pay(int mm_pay) {
        this.mm_pay = mm_pay;
    }
    public int getMm_pay() {
        return mm_pay;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public int getGroup_id() {
        return group_id;
    }

    public void setIospay_code(String iospay_code) {
        this.iospay_code = iospay_code;
    }
    public String getIospay_code() {
        return iospay_code;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public String getIntro() {
        return intro;
    }

    public void setPrice_ios(String price_ios) {
        this.price_ios = price_ios;
    }
    public String getPrice_ios() {
        return price_ios;
    }


    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setFrame_id(int frame_id) {
        this.frame_id = frame_id;
    }
    public int getFrame_id() {
        return frame_id;
    }

    public void setPrice_currency(int price_currency) {
        this.price_currency = price_currency;
    }
    public int getPrice_currency() {
        return price_currency;
    }

    public void setPrice_mm(int price_mm) {
        this.price_mm = price_mm;
    }
    public int getPrice_mm() {
        return price_mm;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }
}
