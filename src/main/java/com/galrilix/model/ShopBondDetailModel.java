/*
 * Deposit detail: type name, amount as a double and a status enum, read-only.
 */
package com.galrilix.model;

/**
 * 保证金详情
 */
public class ShopBondDetailModel {

	private String TypeName;
	private double Bond;
	private ShopBondStatusEnum Status;

	public String getTypeName() {
		return TypeName;
	}

	public double getBond() {
		return Bond;
	}

	public ShopBondStatusEnum getStatus() {
		return Status;
	}
}
