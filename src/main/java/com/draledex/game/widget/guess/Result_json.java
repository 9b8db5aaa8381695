package com.draledex.game.widget.guess;

import java.util.List;

/**
 * The guess_info reply of a room: the match id, its status and its questions. Read by Gson.
 */
public class Result_json {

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
