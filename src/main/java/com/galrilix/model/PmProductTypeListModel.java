/*
 * Code and name of a product category, read through getters.
 */
package com.galrilix.model;

/**
 * 商品大类或小类
 */
public class PmProductTypeListModel {

	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}
}
