/*
 * Result of an operation on one order item: its id, new status text and two refund flags, all
 * read-only.
 */
package com.galrilix.model;

/**
 * 订单项操作结果
 */
public class SaOrderItemOpRtnModel {

	private int ItemId;
	private String StatusDesc;
	private boolean CanRefund;
	private boolean CanRefundPreOrder;

	public int getItemId() {
		return ItemId;
	}

	public String getStatusDesc() {
		return StatusDesc;
	}

	public boolean isCanRefund() {
		return CanRefund;
	}

	public boolean isCanRefundPreOrder() {
		return CanRefundPreOrder;
	}
}
