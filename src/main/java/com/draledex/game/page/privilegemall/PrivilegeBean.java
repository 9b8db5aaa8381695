/*
 * Holds the four category lists; each starts as an empty list, so a bean built here has no null
 * list.
 */
package com.draledex.game.page.privilegemall;

import java.util.ArrayList;

public class PrivilegeBean {
    public ArrayList<Guard_list> guard_list = new ArrayList<>();
    public ArrayList<Member_list> member_list = new ArrayList<>();
    public ArrayList<Ticket_list> ticket_list = new ArrayList<>();
    public ArrayList<Frame_list> frame_list = new ArrayList<>();

}
