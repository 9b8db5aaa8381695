/*
 * Groups a current ActivDataBean with an inner holder of two ActivDataBean lists, activ_list and
 * chat_room_list.
 */
package com.draledex.game.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivDataModel implements Serializable {

	
	public ActivDataBean current_activ;
	public ActivData activ_list;
	
	/**
	 * Non-static, so each instance needs an enclosing ActivDataModel.
	 */
	public class ActivData implements Serializable{
		public ArrayList<ActivDataBean> activ_list;
		public ArrayList<ActivDataBean> chat_room_list;
		
	}
	
	
}
