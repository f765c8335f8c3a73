/*
 * An order's state after an operation, all read-only: the status enum and text, SupportOp as a bit
 * mask of allowed actions, and per-item results.
 */
package com.galrilix.model;

import java.util.List;

/**
 * 订单操作结果: the order's new state after an operation
 */
public class SaOrderOpRtnModel {

	private OrderStatusEnum Status;
	private String StatusDesc;
	private int SupportOp;
	private List<SaOrderItemOpRtnModel> ItemRtnModels;

	public OrderStatusEnum getStatus() {
		return Status;
	}

	public String getStatusDesc() {
		return StatusDesc;
	}

	public int getSupportOp() {
		return SupportOp;
	}

	public List<SaOrderItemOpRtnModel> getItemRtnModels() {
		return ItemRtnModels;
	}
}
