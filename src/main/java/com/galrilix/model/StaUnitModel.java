package com.galrilix.model;

/**
 * One day of the revenue chart: Code is the day
 */
public class StaUnitModel {

	private String Code;
	private float Amout;

	public String getCode() {
		return Code;
	}

	public float getAmout() {
		return Amout;
	}
}
