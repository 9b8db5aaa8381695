/*
 * Holds one listing entry: activity name and type, start time, award name, fight id, a narrator
 * nickname, team names for sides A and B, an id, a cycle and two counts. Each field is a private
 * String behind a getter and setter that only read or write that field, so there is no shared
 * state and no required call order. Fields never set stay null. Unlike several sibling beans in
 * this package, it does not implement Serializable.
 */
package com.draledex.game.beans;

public class AOFListModel {

	private String activ_name;
	/**
	 * Start time is kept as text in whatever format it was given; nothing here parses or checks
	 * it.
	 */
	private String start_time;
	private String award_name;
	private String fight_id;
	private String narrate_nick;
	private String activ_type;
	private String crad_count;
	private String team_name_B;
	private String team_name_A;
	private String id;
	private String cycle;
	/**
	 * Kept as a String like every count here, so arithmetic needs an explicit parse that must cope
	 * with null.
	 */
	private String expense_count;
	
	
	public String getActiv_name() {
		return activ_name;
	}
	public void setActiv_name(String activ_name) {
		this.activ_name = activ_name;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getAward_name() {
		return award_name;
	}
	public void setAward_name(String award_name) {
		this.award_name = award_name;
	}
	public String getFight_id() {
		return fight_id;
	}
	public void setFight_id(String fight_id) {
		this.fight_id = fight_id;
	}
	public String getNarrate_nick() {
		return narrate_nick;
	}
	public void setNarrate_nick(String narrate_nick) {
		this.narrate_nick = narrate_nick;
	}
	public String getActiv_type() {
		return activ_type;
	}
	public void setActiv_type(String activ_type) {
		this.activ_type = activ_type;
	}
	public String getCrad_count() {
		return crad_count;
	}
	public void setCrad_count(String crad_count) {
		this.crad_count = crad_count;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getExpense_count() {
		return expense_count;
	}
	public void setExpense_count(String expense_count) {
		this.expense_count = expense_count;
	}
	
	
	
	
}
