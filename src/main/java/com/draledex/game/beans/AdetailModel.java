/*
 * Holds one detail record: amount, name, image, creation time, remark, status and three sub
 * values. Each is a private String with a getter and setter, and unset fields stay null.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class AdetailModel implements Serializable {

	/**
	 * Amount is text, so any sum or comparison must parse it first and allow for null.
	 */
	private String amount;
	/**
	 * This class gives sub_value_1 to sub_value_3 no meaning or format of their own; they are
	 * passed through as text.
	 */
	private String sub_value_1;
	private String create_time;
	private String name;
	private String sub_value_2;
	private String remark;
	private String sub_value_3;
	private String status;
	private String image;
	
	/**
	 * Unlike the other fields, redeem_code is public and has no accessor, so code that uses only
	 * getters will not see it.
	 */
	public String redeem_code;
	
	
	
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getSub_value_2() {
		return sub_value_2;
	}
	public void setSub_value_2(String sub_value_2) {
		this.sub_value_2 = sub_value_2;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSub_value_1() {
		return sub_value_1;
	}
	public void setSub_value_1(String sub_value_1) {
		this.sub_value_1 = sub_value_1;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSub_value_3() {
		return sub_value_3;
	}
	public void setSub_value_3(String sub_value_3) {
		this.sub_value_3 = sub_value_3;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
