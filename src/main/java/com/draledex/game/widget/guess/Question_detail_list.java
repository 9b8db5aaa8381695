package com.draledex.game.widget.guess;

/**
 * One option of a guess question: its title, odds (rate), bets, percentage of bets (betPercent,
 * 0..100), status ("LOCK" …) and result ("SUCCESS" / "FAIL"). Read by Gson.
 */
public class Question_detail_list {

    private int question_detail_id;
    private String title;
    private String rate;
    private String status;
    private String result;
    private String bet_amount;
    private String bet_amount_total;
    private String betPercent;

    public int getQuestion_detail_id() {
        return question_detail_id;
    }

    public String getTitle() {
        return title;
    }

    public String getRate() {
        return rate;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getBet_amount() {
        return bet_amount;
    }

    public String getBet_amount_total() {
        return bet_amount_total;
    }

    public String getBetPercent() {
        return betPercent;
    }
}
