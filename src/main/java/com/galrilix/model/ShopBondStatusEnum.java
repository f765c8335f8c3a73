/*
 * Deposit status with int codes: paid is 2, refunding is 4.
 */
package com.galrilix.model;

/**
 * 保证金状态
 */
public enum ShopBondStatusEnum {
	已缴纳(2),
	退款中(4);

	private int val;
	ShopBondStatusEnum(int v) {
		val = v;
	}

	public int getValue() {
		return val;
	}
}
