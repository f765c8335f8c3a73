package com.galrilix.model;

/**
 * 店铺商品状态: 上架 on sale, 下架 in the warehouse
 */
public enum ShopProductStatusEnum {
	上架(1),
	下架(2);

	private int val;
	ShopProductStatusEnum(int v) {
		val = v;
	}

	public int getValue() {
		return val;
	}
}
