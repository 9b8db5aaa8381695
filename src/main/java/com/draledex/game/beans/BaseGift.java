/*
 * Describes one gift. The first eight fields start as empty strings rather than null, while
 * live_type, effect_url and supported start null and sort starts at 0.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class BaseGift implements Serializable {


	public String gift_id = "";
	public String gift_name = "";
	public String gift_unit = "";
	public String gift_price = "";// 礼物价格
	public String gift_type = "";
	public String is_select = "";
	public String gift_icon = "";
	public String vip_member_gift_used_surplus = "";// vip免费礼物次数

	public String live_type;
	public String effect_url;
	public String supported;
	public int sort;

	private static final long serialVersionUID = 1804266176074120742L;
}
