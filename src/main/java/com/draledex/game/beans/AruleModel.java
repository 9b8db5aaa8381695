/*
 * Holds an activity's rule text: its intro, a notice text, a pattern, the award name and an
 * expense count. Each is a private String with a getter and setter and no checks.
 */
package com.draledex.game.beans;

public class AruleModel {

	/**
	 * The expense count is text, so any charge computed from it needs a parse that copes with
	 * null.
	 */
	private String expense_count;
	private String notice_matters;
	private String award_name;
	private String pattern;
	private String activ_intro;
	
	
	public String getExpense_count() {
		return expense_count;
	}
	public void setExpense_count(String expense_count) {
		this.expense_count = expense_count;
	}
	public String getNotice_matters() {
		return notice_matters;
	}
	public void setNotice_matters(String notice_matters) {
		this.notice_matters = notice_matters;
	}
	public String getAward_name() {
		return award_name;
	}
	public void setAward_name(String award_name) {
		this.award_name = award_name;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getActiv_intro() {
		return activ_intro;
	}
	public void setActiv_intro(String activ_intro) {
		this.activ_intro = activ_intro;
	}
	
	
	
}
