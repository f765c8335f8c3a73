/*
 * Sale type with its int code: by kilogram 1, by box 2, loose 3.
 */
package com.galrilix.model;

public enum ProductSaleTypeEnum {
	按kg卖(1),
	按箱卖(2),
	散装(3);

	private int val;
	ProductSaleTypeEnum(int v) {
		val = v;
	}

	public int getValue() {
		return val;
	}
}
