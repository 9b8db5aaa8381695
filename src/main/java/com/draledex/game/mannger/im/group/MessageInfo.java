/*
 * Gson fills the fields from keys of the same name. match_id is an int, so a missing key reads as
 * 0, while status and question_list read as null.
 */
package com.draledex.game.mannger.im.group;

import com.draledex.game.widget.guess.Question_list;
import java.util.List;

/**
 * The "info" part of a guess message received in a room group: the match id, its status and its
 * questions, as in the guess_info reply. Read by Gson from the message text.
 */
public class MessageInfo {

    private int match_id;
    private String status;
    private List<Question_list> question_list;

    public int getMatch_id() {
        return match_id;
    }

    public String getStatus() {
        return status;
    }

    public List<Question_list> getQuestion_list() {
        return question_list;
    }
}
