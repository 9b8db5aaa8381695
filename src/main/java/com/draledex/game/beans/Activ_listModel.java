/*
 * Lists one activity's game id, texts, image, status, screen type, judge id and current stage id
 * as public String fields without accessors.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class Activ_listModel implements Serializable{

	public String activ_game_id;
	public String activ_intro;
	public String activ_image;
	public String activ_id;
	public String activ_desc;
	public String activ_name;
	public String activ_status;
	public String screen_type;
	public String judge_id;
	public String current_stage_id;
	
}
