/*
 * Holds one fight row for a user: fight id, cycle, position, both team names and rival ids, the
 * user's own rival id, and int scores for sides A and B.
 */
package com.draledex.game.beans;

public class AufLISTBean {

	private String team_name_A;
	private String team_name_B;
	/**
	 * Kept apart from rival_id_A and rival_id_B. Nothing here works out which side it matches, so
	 * callers compare it with each one themselves.
	 */
	private String user_rival_id;
	private String position;
	private String fight_id;
	private String rival_id_B;
	private String rival_id_A;
	private String cycle;
	
	
	/**
	 * Unlike the String fields, scores are primitive ints that read as 0 when never set, so a real
	 * 0 score cannot be told apart from a missing one.
	 */
	private int rival_score_A;
	private int rival_score_B;
	
	/**
	 * activ_id and result_id are public with no accessors.
	 */
	public String activ_id;
	public String result_id;	
	
	public int getRival_score_B() {
		return rival_score_B;
	}
	public void setRival_score_B(int rival_score_B) {
		this.rival_score_B = rival_score_B;
	}
	public String getFight_id() {
		return fight_id;
	}
	public void setFight_id(String fight_id) {
		this.fight_id = fight_id;
	}
	public String getRival_id_A() {
		return rival_id_A;
	}
	public void setRival_id_A(String rival_id_A) {
		this.rival_id_A = rival_id_A;
	}
	public String getRival_id_B() {
		return rival_id_B;
	}
	public void setRival_id_B(String rival_id_B) {
		this.rival_id_B = rival_id_B;
	}
	public String getTeam_name_B() {
		return team_name_B;
	}
	public void setTeam_name_B(String team_name_B) {
		this.team_name_B = team_name_B;
	}
	public String getTeam_name_A() {
		return team_name_A;
	}
	public void setTeam_name_A(String team_name_A) {
		this.team_name_A = team_name_A;
	}
	public String getUser_rival_id() {
		return user_rival_id;
	}
	public void setUser_rival_id(String user_rival_id) {
		this.user_rival_id = user_rival_id;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public int getRival_score_A() {
		return rival_score_A;
	}
	public void setRival_score_A(int rival_score_A) {
		this.rival_score_A = rival_score_A;
	}
	
	
	
	
}
