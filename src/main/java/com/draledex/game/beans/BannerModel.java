/*
 * Describes one banner as public String fields. The declared serialVersionUID stays fixed when
 * fields change, unlike the computed one that several sibling beans rely on.
 */
package com.draledex.game.beans;

import java.io.Serializable;

public class BannerModel implements Serializable {

	private static final long serialVersionUID = 6584372378794489923L;
	
	public String id;
	public String title;
	public String image;
	public String type;
	public String url;
	public String sort;
	public String package_name;
	
	
	
	

}
