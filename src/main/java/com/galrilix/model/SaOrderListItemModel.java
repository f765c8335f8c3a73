/*
 * One item of an order. Identity, count and package data are read-only. ModifyPrice, StatusDesc
 * and the two refund flags have setters, so an item can be updated in place. SaOrderItemOpRtnModel
 * supplies matching StatusDesc and refund flags. It is Serializable; its PackageTypeEnum field
 * serializes as any Java enum does.
 */
package com.galrilix.model;

import java.io.Serializable;

/**
 * 订单项: PackagePrice is the price of one package as ordered, ModifyPrice the price after a change
 */
public class SaOrderListItemModel implements Serializable {

	private int ItemId;
	private String Title;
	private int Count;
	private PackageTypeEnum PackageType;
	private double PackageWeight;
	private double PackagePrice;
	private double ModifyPrice;
	private String StatusDesc;
	private boolean CanRefund;
	private boolean CanRefundPreOrder;

	public int getItemId() {
		return ItemId;
	}

	public String getTitle() {
		return Title;
	}

	public int getCount() {
		return Count;
	}

	public PackageTypeEnum getPackageType() {
		return PackageType;
	}

	public double getPackageWeight() {
		return PackageWeight;
	}

	public double getPackagePrice() {
		return PackagePrice;
	}

	public double getModifyPrice() {
		return ModifyPrice;
	}

	public void setModifyPrice(double modifyPrice) {
		ModifyPrice = modifyPrice;
	}

	public String getStatusDesc() {
		return StatusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		StatusDesc = statusDesc;
	}

	public boolean isCanRefund() {
		return CanRefund;
	}

	public void setCanRefund(boolean canRefund) {
		CanRefund = canRefund;
	}

	public boolean isCanRefundPreOrder() {
		return CanRefundPreOrder;
	}

	public void setCanRefundPreOrder(boolean canRefundPreOrder) {
		CanRefundPreOrder = canRefundPreOrder;
	}
}
