/*
 * Code and name pair read through getters.
 */
package com.galrilix.model;

public class CodeNameModel {

	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}
}
