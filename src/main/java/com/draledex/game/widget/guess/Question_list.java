package com.draledex.game.widget.guess;

import java.util.List;

/**
 * One guess question of a match and its options. Read by Gson.
 */
public class Question_list {

    private String title;
    private List<Question_detail_list> question_detail_list;

    public String getTitle() {
        return title;
    }

    public List<Question_detail_list> getQuestion_detail_list() {
        return question_detail_list;
    }
}
