/*
 * Represents one order as shown in an order list row: code, status, money, buyer, shop, freight
 * and print data, plus its item list. Because it implements Serializable, GoOutAndOrderListModel
 * can carry a list of these through Java serialization. parse merges the result of an order
 * operation into this object. It copies the order status, supported operations and status text
 * first, then the per-item status text and refund flags, matched by item id. getTotalMoney returns
 * the total net of both discounts, and the two ShopOff getters turn null or empty values into "".
 */
package com.galrilix.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表使用的模块
 */
public class SaOrderListModel implements Serializable{
	
	private String Code;
	private OrderStatusEnum Status;
	private String StatusDesc;
	private int TotalCount;

	public double getPreOrderMoney() {
		return PreOrderMoney;
	}

	public void setPreOrderMoney(double preOrderMoney) {
		PreOrderMoney = preOrderMoney;
	}

	private double PreOrderMoney;
	private double TotalMoney;
	private List<SaOrderListItemModel> Items;
	private int SupportOp;
	private int BuyerUserId;
	private String BuyerUserName;
	private String BuyerUserImgUrl;

	private int ShopId;
	private String ShopName;

	private OrderTypeEnum OrderType;

	private String ShopRegion;
	private double Freight;

	private OrderPrintStatusEnum PrintStatus;
	/**
	 * A boxed Boolean, so it is null until set; unboxing the result of getGoOutLogisticPrint into
	 * a boolean then throws NullPointerException.
	 */
	private Boolean IsGoOutLogisticPrint;
	private double DisCountMoney;
	private double DisCountMoneyShop;

	public float getFirstFreight() {
		return FirstFreight;
	}

	public void setFirstFreight(float firstFreight) {
		FirstFreight = firstFreight;
	}

	public float getAddPerFreight() {
		return AddPerFreight;
	}

	public void setAddPerFreight(float addPerFreight) {
		AddPerFreight = addPerFreight;
	}

	/**
	 * Stored as float, unlike the double money fields in this class, so these two freight values
	 * carry only float precision.
	 */
	private float FirstFreight;
	private float AddPerFreight;

	private boolean IsInner;
	public boolean isInner() {
		return IsInner;
	}

	public void setInner(boolean inner) {
		IsInner = inner;
	}

	private String ShopOffCode;

	public String getShopOffCode() {
		// TextUtils.isEmpty is true for null and for a zero-length string, so both cases return
		// "". The field itself is left unchanged, unlike the getters in LoginRtnWsModel.
		if(TextUtils.isEmpty(ShopOffCode))
			return "";
		return ShopOffCode;
	}

	public void setShopOffCode(String shopOffCode) {
		ShopOffCode = shopOffCode;
	}

	public String getShopOffName() {
		// Same rule as getShopOffCode: null or empty reads as "".
		if(TextUtils.isEmpty(ShopOffName))
			return "";
		return ShopOffName;
	}

	public void setShopOffName(String shopOffName) {
		ShopOffName = shopOffName;
	}

	private String ShopOffName;


	private double WeightDiffMoney;

	public double getWeightDiffMoney() {
		return WeightDiffMoney;
	}

	public void setWeightDiffMoney(double weightDiffMoney) {
		WeightDiffMoney = weightDiffMoney;
	}

	private String OrderTime;

	public boolean isShopSettled() {
		return IsShopSettled;
	}

	public void setShopSettled(boolean shopSettled) {
		IsShopSettled = shopSettled;
	}

	private boolean IsShopSettled;

	//是否是当前编辑项
	private boolean isChecked;

	public boolean isShopIsHzBankPay() {
		return ShopIsHzBankPay;
	}

	public void setShopIsHzBankPay(boolean shopIsHzBankPay) {
		ShopIsHzBankPay = shopIsHzBankPay;
	}

	private boolean ShopIsHzBankPay;

	public int getReceiptId() {
		return ReceiptId;
	}

	public void setReceiptId(int receiptId) {
		ReceiptId = receiptId;
	}

	private int ReceiptId;
	/**
	 * 获取下单时间
	 * @return
	 */
	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	/**
	 * The per-row edit flag set by setChecked. It is an ordinary non-transient field, so Java
	 * serialization carries it along with the order data.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Returns the stored order discount alone, unlike SaOrderDetailModel.getDisCountMoney, which
	 * adds the shop discount.
	 */
	public double getDisCountMoney() {
		return DisCountMoney;
	}

	public void setDisCountMoney(double disCountMoney) {
		DisCountMoney = disCountMoney;
	}

	public double getDisCountMoneyShop() {
		return DisCountMoneyShop;
	}

	public void setDisCountMoneyShop(double disCountMoneyShop) {
		DisCountMoneyShop = disCountMoneyShop;
	}

	/**
	 * 获取订单编号
	 * @return
	 */
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Public as well as behind its getter and setter, so code can write it directly.
	 */
	public double SmallCommission;
	private OrderClientTypeEnum ClientType;
	public String getShopRegion() {
		return ShopRegion;
	}

	public void setShopRegion(String shopRegion) {
		ShopRegion = shopRegion;
	}

	public double getFreight() {
		return Freight;
	}

	public void setFreight(double freight) {
		Freight = freight;
	}

	public int getBuyerUserId() {
		return BuyerUserId;
	}

	public void setBuyerUserId(int buyerUserId) {
		BuyerUserId = buyerUserId;
	}

	public String getBuyerUserName() {
		return BuyerUserName;
	}

	public void setBuyerUserName(String buyerUserName) {
		BuyerUserName = buyerUserName;
	}

	public String getBuyerUserImgUrl() {
		return BuyerUserImgUrl;
	}

	public void setBuyerUserImgUrl(String buyerUserImgUrl) {
		BuyerUserImgUrl = buyerUserImgUrl;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public OrderTypeEnum getOrderType() {
		return OrderType;
	}

	public void setOrderType(OrderTypeEnum orderType) {
		OrderType = orderType;
	}

	public int getSupportOp() {
		return SupportOp;
	}

	public void setSupportOp(int supportOp) {
		SupportOp = supportOp;
	}

	public List<SaOrderListItemModel> getItems() {
		return Items;
	}

	public void setItems(List<SaOrderListItemModel> items) {
		Items = items;
	}

	public OrderStatusEnum getStatus() {
		return Status;
	}

	public void setStatus(OrderStatusEnum status) {
		Status = status;
	}

	public String getStatusDesc() {
		return StatusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		StatusDesc = statusDesc;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public double getTotalMoney() {
		// The total returned to callers is net of both discounts. Example: a stored TotalMoney of
		// 100.0 with DisCountMoney 10.0 and DisCountMoneyShop 5.0 reads as 85.0.
		return TotalMoney - DisCountMoney - DisCountMoneyShop;
	}

	/**
	 * Stores the gross figure, and getTotalMoney subtracts the discounts on every read, so the
	 * discounts can be set before or after this call.
	 */
	public void setTotalMoney(double totalMoney) {
		TotalMoney = totalMoney;
	}


	public OrderPrintStatusEnum getPrintStatus() {
		return PrintStatus;
	}

	public void setPrintStatus(OrderPrintStatusEnum printStatus) {
		PrintStatus = printStatus;
	}

	public Boolean getGoOutLogisticPrint() {
		return IsGoOutLogisticPrint;
	}

	public void setGoOutLogisticPrint(Boolean goOutLogisticPrint) {
		IsGoOutLogisticPrint = goOutLogisticPrint;
	}

	public OrderClientTypeEnum getClientType() {
		return ClientType;
	}

	public void setClientType(OrderClientTypeEnum clientType) {
		ClientType = clientType;
	}

	public double getSmallCommission() {
		return SmallCommission;
	}

	public void setSmallCommission(double smallCommission) {
		SmallCommission = smallCommission;
	}

	/**
	 * 增加方法:将操作返回的数据，融合到当前的订单中
	 * @param orderOpRtn
	 */
	public void parse(SaOrderOpRtnModel orderOpRtn) {
		//1.先把订单的状态设置好

		this.setStatus(orderOpRtn.getStatus());
		// The order-level fields are copied before the items are touched, so they are updated even
		// if the item loop below throws. That loop needs both getItems() and getItemRtnModels() to
		// be non-null, or the for-each throws NullPointerException.
		this.setSupportOp(orderOpRtn.getSupportOp());
		this.setStatusDesc(orderOpRtn.getStatusDesc());
		
		//2.遍历所有的子订单的状态
		for(SaOrderListItemModel item : this.getItems()){
			//遍历所有返回的子订单项
			for(SaOrderItemOpRtnModel itemOpRtn : orderOpRtn.getItemRtnModels()){
				//找到对应的项
				if(item.getItemId() == itemOpRtn.getItemId()){
					//然后，把文字描述更新
					item.setStatusDesc(itemOpRtn.getStatusDesc());
					// Every local item is compared with every returned item by getItemId using ==.
					// A local item with no match keeps its old status text and refund flags. If
					// two returned entries share an id, the later one wins, because each match
					// overwrites the previous values.
					item.setCanRefund(itemOpRtn.isCanRefund());
					item.setCanRefundPreOrder(itemOpRtn.isCanRefundPreOrder());
				}
			}
		}
		
	}

	@Override
	public String toString() {
		// Prints the raw TotalMoney rather than the net value from getTotalMoney. It leaves out
		// both discounts, FirstFreight, AddPerFreight, IsInner, the ShopOff fields,
		// WeightDiffMoney, ShopIsHzBankPay, ClientType and SmallCommission.
		return "SaOrderListModel{" +
				"Code='" + Code + '\'' +
				", Status=" + Status +
				", StatusDesc='" + StatusDesc + '\'' +
				", TotalCount=" + TotalCount +
				", PreOrderMoney=" + PreOrderMoney +
				", TotalMoney=" + TotalMoney +
				", Items=" + Items +
				", SupportOp=" + SupportOp +
				", BuyerUserId=" + BuyerUserId +
				", BuyerUserName='" + BuyerUserName + '\'' +
				", BuyerUserImgUrl='" + BuyerUserImgUrl + '\'' +
				", ShopId=" + ShopId +
				", ShopName='" + ShopName + '\'' +
				", OrderType=" + OrderType +
				", ShopRegion='" + ShopRegion + '\'' +
				", Freight=" + Freight +
				", PrintStatus=" + PrintStatus +
				", IsGoOutLogisticPrint=" + IsGoOutLogisticPrint +
				", IsShopSettled=" + IsShopSettled +
				", isChecked=" + isChecked +
				", ReceiptId=" + ReceiptId +
				", OrderTime='" + OrderTime + '\'' +
				'}';
	}
}
