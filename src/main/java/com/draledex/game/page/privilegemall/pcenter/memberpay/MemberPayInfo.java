/*
 * Holds one purchasable option of a member package. MemberPayActivity shows its name in the grid
 * cell and, while the option is selected, its two prices and SMS flag.
 */
package com.draledex.game.page.privilegemall.pcenter.memberpay;

public class MemberPayInfo {

    private String member_type;
    private int duration;
    /**
     * Sent as sell_id in both the vip_member_order and vip_member_sms requests for the option at
     * selectedIndex.
     */
    private int sell_id;
    /**
     * Only a value of 1, together with AppConfig.loggingEnabled, makes the SMS pay row visible for
     * this option.
     */
    private int mm_pay;
    private String iospay_code;
    private String intro;
    private int price_ios;
    private String name;
    private int stauts;
    /**
     * Shown unchanged beside the currency pay row.
     */
    private int price_currency;
    /**
     * Shown beside the SMS pay row after divideAndFormat with a divisor of 100.0 and two decimals.
     */
    private int price_mm;
    /**
     * Unlike the other fields, this field and discount are public and have no accessors.
     */
    public int price_wechat;
    public String discount;

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setSell_id(int sell_id) {
        this.sell_id = sell_id;
    }

    public int getSell_id() {
        return sell_id;
    }

    public void setMm_pay(int mm_pay) {
        this.mm_pay = mm_pay;
    }

    public int getMm_pay() {
        return mm_pay;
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

    public void setPrice_ios(int price_ios) {
        this.price_ios = price_ios;
    }

    public int getPrice_ios() {
        return price_ios;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStauts(int stauts) {
        this.stauts = stauts;
    }

    public int getStauts() {
        return stauts;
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
}
