/*
 * Response payload holding the followed users; the list starts empty rather than null.
 */
package com.draledex.game.page.mycenter.attention;

import java.util.ArrayList;

public class AttentionBean  {
   public ArrayList<User_list> user_list=new ArrayList<>();
}
