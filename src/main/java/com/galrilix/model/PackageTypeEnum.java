/*
 * Packaging kind with its int code: boxed is 1, loose is 2.
 */
package com.galrilix.model;

public enum PackageTypeEnum {
	箱装(1),
	散装(2);

	private int val;
	PackageTypeEnum(int v) {
		val = v;
	}

	public int getValue() {
		return val;
	}
}
