/*
 * Holds one activity with its id, name, status, region, start time, image and URL, plus a list of
 * AufLISTBean rows, all behind getters and setters. The nested static ListBean repeats the row
 * fields of AufLISTBean but types the ids, cycle and scores as int. The list field is typed with
 * AufLISTBean, so getList returns AufLISTBean rows, not ListBean ones.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

public class AufLISTModel {

	
	private String region;
	private String activ_status;
	private String activ_id;
	private String start_time;
	private String activ_image;
	/**
	 * Stored by reference: setList keeps the given list and getList returns that same list. It
	 * stays null until set.
	 */
	private ArrayList<AufLISTBean> list;
	private String activ_url;
	private String activ_name;
	
	
	public String getActiv_name() {
		return activ_name;
	}
	public void setActiv_name(String activ_name) {
		this.activ_name = activ_name;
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
	public String getActiv_url() {
		return activ_url;
	}
	public void setActiv_url(String activ_url) {
		this.activ_url = activ_url;
	}
	public String getActiv_image() {
		return activ_image;
	}
	public void setActiv_image(String activ_image) {
		this.activ_image = activ_image;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public ArrayList<AufLISTBean> getList() {
		return list;
	}
	public void setList(ArrayList<AufLISTBean> list) {
		this.list = list;
	}
	
	/**
	 * Static, so it can be created without an AufLISTModel instance. Its ids and cycle are int, so
	 * they hold only numbers within int range and read 0 when unset, while AufLISTBean keeps the
	 * same ids as Strings.
	 */
	public static class ListBean {

		private String team_name_A;
		private String team_name_B;
		/**
		 * An int here, while AufLISTBean keeps user_rival_id as a String, so moving a value
		 * between the two needs an explicit parse or a conversion to text.
		 */
		private int user_rival_id;
		private String position;
		private int fight_id;
		private int rival_id_B;
		private int rival_id_A;
		private int cycle;
		/**
		 * Scores default to 0 when unset, as in AufLISTBean.
		 */
		private int rival_score_B;
		private int rival_score_A;

		public String getTeam_name_A() {
			return team_name_A;
		}

		public void setTeam_name_A(String team_name_A) {
			this.team_name_A = team_name_A;
		}

		public String getTeam_name_B() {
			return team_name_B;
		}

		public void setTeam_name_B(String team_name_B) {
			this.team_name_B = team_name_B;
		}

		public int getUser_rival_id() {
			return user_rival_id;
		}

		public void setUser_rival_id(int user_rival_id) {
			this.user_rival_id = user_rival_id;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public int getFight_id() {
			return fight_id;
		}

		public void setFight_id(int fight_id) {
			this.fight_id = fight_id;
		}

		public int getRival_id_B() {
			return rival_id_B;
		}

		public void setRival_id_B(int rival_id_B) {
			this.rival_id_B = rival_id_B;
		}

		public int getRival_id_A() {
			return rival_id_A;
		}

		public void setRival_id_A(int rival_id_A) {
			this.rival_id_A = rival_id_A;
		}

		public int getCycle() {
			return cycle;
		}

		public void setCycle(int cycle) {
			this.cycle = cycle;
		}

		public int getRival_score_B() {
			return rival_score_B;
		}

		public void setRival_score_B(int rival_score_B) {
			this.rival_score_B = rival_score_B;
		}

		public int getRival_score_A() {
			return rival_score_A;
		}

		public void setRival_score_A(int rival_score_A) {
			this.rival_score_A = rival_score_A;
		}
	}

	
	
	
}
