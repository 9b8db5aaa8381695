/*
 * Holds the four lists from the init answer, one for each tab of the manage screen: guards,
 * memberships, tickets and avatar frames. It only stores and returns the references it is given.
 * Any list that is never set stays null, which the activity's tab handler checks for before use.
 */
package com.draledex.game.page.privilegemall.mallmanage;

import com.draledex.game.page.privilegemall.Guard_list;

import java.util.List;

public class MallManagerBean {

    private List<Guard_list> guard_list;
    private List<Member_list> member_list;
    private List<Ticket_list> ticket_list;
    private List<Frame_list> frame_list;

    public void setGuard_list(List<Guard_list> guard_list) {
        this.guard_list = guard_list;
    }

    public void setMember_list(List<Member_list> member_list) {
        this.member_list = member_list;
    }

    public void setTicket_list(List<Ticket_list> ticket_list) {
        this.ticket_list = ticket_list;
    }

    public void setFrame_list(List<Frame_list> frame_list) {
        this.frame_list = frame_list;
    }

    public List<Guard_list> getGuard_list() {
        return guard_list;
    }

    public List<Member_list> getMember_list() {
        return member_list;
    }

    public List<Ticket_list> getTicket_list() {
        return ticket_list;
    }

    public List<Frame_list> getFrame_list() {
        return frame_list;
    }
}
