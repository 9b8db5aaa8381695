package com.draledex.game.widget.guess;

/**
 * One question a streamer creates: its title and the option titles. A list of these is sent as
 * JSON (Gson) in the guess_create request.
 */
public class CreationGuessBean {

    private String title;
    private String[] detailTitle;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetailTitle(String[] detailTitle) {
        this.detailTitle = detailTitle;
    }
}
