/*
 * Describes one game entry as public String fields. sort and download_count are text too, so
 * comparing them as strings puts "10" before "2".
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class AmGameModel implements Serializable {

	
	public String sort;
	public String title;
	public String banner_image;
	public String download_count;
	public String image;
	public String status;
	public String url;
	public String id;
	public String intro;
	public String download_android;
	public String isGetGift;
	
	
	
	
}
