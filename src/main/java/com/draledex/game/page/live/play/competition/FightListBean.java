/*
 * Holds one match record as plain mutable fields, each with a getter and setter and no logic or
 * validation. Until a setter runs, the int fields are 0 and the String and Object fields are null.
 * Fields ending in _A and _B come in pairs (team name, rival id, rival score) and are kept
 * separately with nothing linking them, so code that reads one side should also read the matching
 * field of the other.
 */
package com.draledex.game.page.live.play.competition;

public class FightListBean {
    private String activ_name;
    private int stage_id;
    private String team_name_B;
    private int cycle;
    private int rival_score_A;
    private String activ_intro;
    private int rival_score_B;
    private int activ_id;
    private String start_time;
    private int fight_status;
    private int rival_id_A;
    private int judge_id;
    private int rival_id_B;
    private String stage_name;
    private String team_name_A;
    /**
     * Declared as Object, so the getter returns whatever the last setter stored with no
     * conversion. Callers must check its runtime type before casting it.
     */
    private Object endTime;
    /**
     * The only public field and the only one without a getter and setter. It is read and written
     * directly and stays null until something assigns it.
     */
    public String fight_id;

    public String getActiv_name() {
        return activ_name;
    }

    public void setActiv_name(String activ_name) {
        this.activ_name = activ_name;
    }

    public int getStage_id() {
        return stage_id;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    public String getTeam_name_B() {
        return team_name_B;
    }

    public void setTeam_name_B(String team_name_B) {
        this.team_name_B = team_name_B;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getRival_score_A() {
        return rival_score_A;
    }

    public void setRival_score_A(int rival_score_A) {
        this.rival_score_A = rival_score_A;
    }

    public String getActiv_intro() {
        return activ_intro;
    }

    public void setActiv_intro(String activ_intro) {
        this.activ_intro = activ_intro;
    }

    public int getRival_score_B() {
        return rival_score_B;
    }

    public void setRival_score_B(int rival_score_B) {
        this.rival_score_B = rival_score_B;
    }

    public int getActiv_id() {
        return activ_id;
    }

    public void setActiv_id(int activ_id) {
        this.activ_id = activ_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Returned as a raw int, and nothing here limits it to a fixed set of codes.
     */
    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public int getRival_id_A() {
        return rival_id_A;
    }

    public void setRival_id_A(int rival_id_A) {
        this.rival_id_A = rival_id_A;
    }

    public int getJudge_id() {
        return judge_id;
    }

    public void setJudge_id(int judge_id) {
        this.judge_id = judge_id;
    }

    public int getRival_id_B() {
        return rival_id_B;
    }

    public void setRival_id_B(int rival_id_B) {
        this.rival_id_B = rival_id_B;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getTeam_name_A() {
        return team_name_A;
    }

    public void setTeam_name_A(String team_name_A) {
        this.team_name_A = team_name_A;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }
}
