/*
 * Holds one ticket's details as plain private fields with matching getters and setters, none of
 * which validate or convert values.
 */
package com.draledex.game.page.privilegemall.pcenter.ticketpay;

public class TicketPayBean {

    /**
     * Passed as a string to HomePageActivity.startPage when the name row is clicked.
     */
    private int user_id;
    /**
     * Shown as the title and, with a suffix, as the intro heading.
     */
    private String name;
    private String intro;
    private String imageDetail;
    private String iospay_code;
    /**
     * May contain a backslash-n escape that showInfo converts to a real line break.
     */
    private String desc;
    /**
     * Sent as ticket_id in the order request; 0 until a loaded bean is set.
     */
    private int id;
    /**
     * Shown in the name row.
     */
    private String user_nick;
    private String image;
    private String price_ios;
    /**
     * Integer SMS price that showInfo passes through NumberUtils.divide with 100.0 before display.
     */
    private int priceMm;
    private String start_time;
    /**
     * Currency price, displayed as is.
     */
    private int priceCurrency;
    private String end_time;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setPrice_ios(String price_ios) {
        this.price_ios = price_ios;
    }

    public String getPrice_ios() {
        return price_ios;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setImageDetail(String imageDetail) {
        this.imageDetail = imageDetail;
    }

    public String getImageDetail() {
        return imageDetail;
    }

    public void setPriceMm(int priceMm) {
        this.priceMm = priceMm;
    }

    public int getPriceMm() {
        return priceMm;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setPriceCurrency(int priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public int getPriceCurrency() {
        return priceCurrency;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
