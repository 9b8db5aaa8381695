/*
 * Holds one account entry: creation time, user, type, amount, in/out flag, entry and order ids,
 * and status. Each field has a plain getter and setter, and Serializable lets instances be put
 * into an Intent or Bundle.
 */
package com.draledex.game.page.account.rechargerecord;

import java.io.Serializable;

/**
 * No value is checked. Setters store what they are given, and String fields stay null until set.
 */
public class Prod_list implements Serializable{
	
	    private long ard_create_time;
	    private int user_id;
	    private String ard_type;
	    private int ard_amount;
	    private int ard_in_out;
	    private int ard_id;
	    private long order_id;
	    private String ard_status;

	    public long getArd_create_time() {
			return ard_create_time;
		}

		public void setArd_create_time(long ard_create_time) {
			this.ard_create_time = ard_create_time;
		}

		public void setUser_id(int user_id) {
	        this.user_id = user_id;
	    }

	    public int getUser_id() {
	        return user_id;
	    }

	    public void setArd_type(String ard_type) {
	        this.ard_type = ard_type;
	    }

	    public String getArd_type() {
	        return ard_type;
	    }

	    public void setArd_amount(int ard_amount) {
	        this.ard_amount = ard_amount;
	    }

	    public int getArd_amount() {
	        return ard_amount;
	    }

	    public void setArd_in_out(int ard_in_out) {
	        this.ard_in_out = ard_in_out;
	    }

	    public int getArd_in_out() {
	        return ard_in_out;
	    }

	    public void setArd_id(int ard_id) {
	        this.ard_id = ard_id;
	    }

	    public int getArd_id() {
	        return ard_id;
	    }

	    public long getOrder_id() {
	        return order_id;
	    }

	    public void setOrder_id(long order_id) {
	        this.order_id = order_id;
	    }

	    public void setArd_status(String ard_status) {
	        this.ard_status = ard_status;
	    }

	    public String getArd_status() {
	        return ard_status;
	    }
}
