package com.draledex.game.mannger.mmpurchase;

/**
 * 
 * <br>
 * 类描述: 服务器上报记录信息 <br>
 * 
 */
public class SReport {
    /**
     * All fields are strings and null until set. Most names match the keys that PurchaseListener
     * puts into its result map.
     */
    public String trade_id;// 交易ID
    public String order_id;// 订单ID
    public String order_type;
    public String bill_order_ok;// 订购结果代码
    public String mmpay_order_id;// MM支付ID
    public String explain;// 描述
    public String left_day;// 剩余日期
    public String player_id;// 本次计费的玩家 ID
    public String room_id;// 本次计费的房间 ID
}
