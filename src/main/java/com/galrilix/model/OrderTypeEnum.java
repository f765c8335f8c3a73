/*
 * Order types; the only constant is the ordinary order.
 */
package com.galrilix.model;

public enum OrderTypeEnum {
	普通订单
}
