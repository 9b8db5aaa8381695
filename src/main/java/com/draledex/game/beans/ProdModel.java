/*
 * Holds one product's fields as Strings and formats its price through getProdPrice.
 */
package com.draledex.game.beans;

import java.text.DecimalFormat;

public class ProdModel {
    public String prod_id;//商品id
    public String prod_name;//商品名称
    public String prod_price;//商品价格,单位分
    public String prod_size;//商品大小
    public String prod_type;//商品类型

    /**
     * Parses prod_price, divides it by 100 and formats it with two decimals, so "1999" gives
     * "19.99" and "5" gives "0.05". A null or non-numeric value throws, is caught, and yields
     * "0.00".
     */
    public String getProdPrice(){
        String price = "0.00";
        try {
            Double d = Double.parseDouble(prod_price);
            d = d / 100;
            DecimalFormat df = new DecimalFormat("######0.00");
            price = df.format(d);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return price;
    }
}
