package com.galrilix.model;

/**
 * 订单状态，全部 only filters the order list
 */
public enum OrderStatusEnum {
	全部, 待支付, 待发货, 待收货, 已完成, 已取消
}
