/*
 * Describes one purchasable option of a guard type and arrives as an element of GuardPayBean's
 * list. It is plain fields with getters and setters and has no logic. GuardPayActivity labels each
 * grid cell with name and shows price_mm and price_currency for the selected option. It also uses
 * mm_pay to decide whether the second payment row is visible, and sends sell_id with the order.
 */
package com.draledex.game.page.privilegemall.pcenter.guardpay;

public class GuardInfo {

    /**
     * Sent as "sell_id" in the vip_guard_order request for the option selected in the grid.
     */
    private int sell_id;
    private int price_currency;
    /**
     * GuardPayActivity shows the second payment row only when this value is 1 and
     * AppConfig.loggingEnabled is set.
     */
    private int mm_pay;
    private String guard_type;
    private int duration;
    private String intro;
    private String iospay_code;
    private int price_ios;
    private String name;
    private int stauts;
    /**
     * Shown in framepay_duanxin after NumberUtils.divide by 100.0.
     */
    private int price_mm;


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

    public void setGuard_type(String guard_type) {
        this.guard_type = guard_type;
    }

    public String getGuard_type() {
        return guard_type;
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
