/*
 * Plain holder for the MM payment app id, key, code and order id.
 */
package com.draledex.game.mannger.mmpurchase;

/**
 * 
 * <br>
 * 类描述: ipa包提交信息类 <br>
 * 
 */
public class IpaInfo {
    public String mmpay_appId;
    public String mmpay_appKey;
    public String mmpay_code;
    public String mmpay_order_id;
}
