package com.galrilix.model;

/**
 * Bits of an order's SupportOp: the row actions that apply to it
 */
public enum OrderOpEnum {
	取消订单(1),
	确认收货(2),
	修改运费(4),
	修改价格(8),
	发货(16),
	物流(32),
	打印(64);

	private int val;
	OrderOpEnum(int v) {
		val = v;
	}

	public int getValue() {
		return val;
	}
}
