/*
 * Serializable ticket record of public Strings, each null until set. Prices and start and end
 * times are text, so callers must parse them before comparing or computing.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class TicketModel implements Serializable {
    private static final long serialVersionUID = 1249968027668707360L;
    public String id;//门票ID
    public String image;//门票图片
    public String name;//门票名称
    public String intro;//门票简介
    public String priceCurrency;//门票价格
    public String start_time;//开始时间
    public String end_time;//结束时间
    public String desc;//门票描述
    public String user_id;//发售门票的用户ID
    public String user_nick;//发售门票的用户昵称
    public String priceMm;
    public String imageDetail;


    public String iospay_code;
    public String price_ios;
}
