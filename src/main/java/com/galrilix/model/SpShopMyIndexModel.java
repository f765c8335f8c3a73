/*
 * Shop name and image URL, read through getters only.
 */
package com.galrilix.model;

public class SpShopMyIndexModel {

	private String Name;
	private String ImgUrl;

	public String getName() {
		return Name;
	}

	public String getImgUrl() {
		return ImgUrl;
	}
}
