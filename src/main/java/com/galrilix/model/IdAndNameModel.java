/*
 * Integer id and name pair with getters only.
 */
package com.galrilix.model;

public class IdAndNameModel {

	private int Id;
	private String Name;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
