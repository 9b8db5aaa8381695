/*
 * Describes one activity or fight entry: activity id, status, type, name, image, URL and award
 * data, team names, rival ids and scores for sides A and B, plus apply counts. Most fields are
 * private with getter and setter pairs. card_count, cycle, expense_count and type are public and
 * have no accessors, so code that works only through getters cannot reach them. Every value,
 * scores and counts included, is a String and starts null. It implements Serializable without
 * declaring a serialVersionUID, so the JVM computes one from the class shape, and adding or
 * removing a member changes it.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class ActivDataBean implements Serializable {

	private String activ_id;
	/**
	 * Status of the activity as a whole, kept apart from fight_status further down; neither is
	 * derived from the other.
	 */
	private String activ_status;
	private String start_time;
	private String game_name;
	private String activ_type;
	/**
	 * Three separate apply counts are kept (current_apply_count, total_apply_count and
	 * apply_count). None is computed from another, so each must be set on its own.
	 */
	private String current_apply_count;
	private String activ_name;
	private String image;
	private String activ_url;
	private String award_name;
	private String award_id;
	private String total_apply_count;
	private String award_title;
	private String region;
	
	/**
	 * Side A and side B fields come in matching sets of team name, rival id and score. Nothing
	 * here checks that both sides, or all fields of one side, are filled.
	 */
	private String team_name_A;
	private String rival_id_B;
	
	/**
	 * Scores are Strings, so comparing sides needs a parse first; compared as text, "10" sorts
	 * before "9".
	 */
	private String score_A;
	private String team_name_B;
	private String rival_id_A;
	private String score_B;
	private String id;
	private String user_id;
	
	private String apply_count;
	
	
	private String title;
	
	private String fight_status;
	
	/**
	 * These four public fields have no getter or setter and are accessed directly.
	 */
	public String card_count;
	public String cycle;
	public String expense_count;
	public String type;
	
	
	
	
	public String getFight_status() {
		return fight_status;
	}
	public void setFight_status(String fight_status) {
		this.fight_status = fight_status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getApply_count() {
		return apply_count;
	}
	public void setApply_count(String apply_count) {
		this.apply_count = apply_count;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScore_B() {
		return score_B;
	}
	public void setScore_B(String score_B) {
		this.score_B = score_B;
	}
	public String getRival_id_A() {
		return rival_id_A;
	}
	public void setRival_id_A(String rival_id_A) {
		this.rival_id_A = rival_id_A;
	}
	public String getTeam_name_B() {
		return team_name_B;
	}
	public void setTeam_name_B(String team_name_B) {
		this.team_name_B = team_name_B;
	}
	public String getRival_id_B() {
		return rival_id_B;
	}
	public void setRival_id_B(String rival_id_B) {
		this.rival_id_B = rival_id_B;
	}
	public String getScore_A() {
		return score_A;
	}
	public void setScore_A(String score_A) {
		this.score_A = score_A;
	}
	public String getTeam_name_A() {
		return team_name_A;
	}
	public void setTeam_name_A(String team_name_A) {
		this.team_name_A = team_name_A;
	}
	public String getActiv_name() {
		return activ_name;
	}
	public void setActiv_name(String activ_name) {
		this.activ_name = activ_name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getActiv_url() {
		return activ_url;
	}
	public void setActiv_url(String activ_url) {
		this.activ_url = activ_url;
	}
	public String getAward_name() {
		return award_name;
	}
	public void setAward_name(String award_name) {
		this.award_name = award_name;
	}
	public String getAward_title() {
		return award_title;
	}
	public void setAward_title(String award_title) {
		this.award_title = award_title;
	}
	public String getTotal_apply_count() {
		return total_apply_count;
	}
	public void setTotal_apply_count(String total_apply_count) {
		this.total_apply_count = total_apply_count;
	}
	public String getAward_id() {
		return award_id;
	}
	public void setAward_id(String award_id) {
		this.award_id = award_id;
	}
	public String getActiv_id() {
		return activ_id;
	}
	public void setActiv_id(String activ_id) {
		this.activ_id = activ_id;
	}
	public String getActiv_status() {
		return activ_status;
	}
	public void setActiv_status(String activ_status) {
		this.activ_status = activ_status;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getActiv_type() {
		return activ_type;
	}
	public void setActiv_type(String activ_type) {
		this.activ_type = activ_type;
	}
	public String getCurrent_apply_count() {
		return current_apply_count;
	}
	public void setCurrent_apply_count(String current_apply_count) {
		this.current_apply_count = current_apply_count;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	
	
	
}
