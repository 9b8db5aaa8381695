/*
 * Product list payload cast from result_json of the list response.
 */
package com.draledex.game.page.account;

import com.draledex.game.beans.ProdModel;

import java.util.ArrayList;

public class ProdListResponse {
   public ArrayList<ProdModel> prod_list;
}
