/*
 * Response payload for one page: Prod_list entries and a count. The list starts empty, not null.
 */
package com.draledex.game.page.account.rechargerecord;

import java.util.ArrayList;

public class RechargeRecordBean {

    public ArrayList<Prod_list> list = new ArrayList<Prod_list>();
    public int count;

}
