/*
 * Holds the full detail of one order: status, receipt and buyer data, the item list, money
 * amounts, payment and delivery records, and shop data. Most members are plain getters and
 * setters, but two compute their result. getDisCountMoney returns the sum of the two discount
 * fields rather than the stored value alone. getOrderItemMoney totals count times getModifyPrice
 * over the item list. SmallCommission, DisCountMoneyShop and ClientType are public fields, so
 * callers can write them directly as well as through their setters.
 */
package com.galrilix.model;

import java.util.List;

public class SaOrderDetailModel {
	
	private OrderStatusEnum Status;
	//状态文字描述
	private String StatusDesc;
	//收货类型
	private OrderReceiptTypeEnum ReceiptType;
	//收货人
	private String ReceiptUser;
	//收货人号码
	private String ReceiptPhone;
	//收货人地址
	private String ReceiptAddress;
	private int ReceiptId;
	//商家联系人电话
	private String ShopLinkPhone;
	//买家头像
	private String BuyerImgUrl;
	
	private String DeliverPhone;
	private String DeliverUserName;
	//买家名称
	private String BuyerName;
	/**
	 * Public, and also exposed through getSmallCommission and setSmallCommission; both routes
	 * touch the same field.
	 */
	public double SmallCommission;

	public String getShopLinkPhone() {
		return ShopLinkPhone;
	}
	public void setShopLinkPhone(String shopLinkPhone) {
		ShopLinkPhone = shopLinkPhone;
	}
	public int getReceiptId() {
		return ReceiptId;
	}
	public void setReceiptId(int receiptId) {
		ReceiptId = receiptId;
	}
	//订单项列表
	private List<SaOrderListItemModel> Items;
	//订单商品总价
	private double ProductMoney;
	//运费
	private double Freight;
	//订单总金额
	private double TotalMoney;
	//优惠金额
	private double DisCountMoney;
	//店铺优惠金额
	public double DisCountMoneyShop;
	//实付金额
	private double ShiFuMoney;
	//订单号
	private String Code;
	//支付流水号
	private String PayFlowNo;
	//下单时间
	private String OrderTime;
	//支付时间
	private String PayTime;
	//支持的操作
	private int SupportOp;
	//店铺头像
	private String ShopImgUrl;
	//店铺名称
	private String ShopName;
	//店铺ID
	private int ShopId;
	//保证金额
	private double RetainMoney;
	//保证金支付流水号
	private String PayRetainFlowNo;
	//保证金支付时间
	private String PayRetainTime;
	//订单类型 普通订单 保证金订单
	private OrderTypeEnum OrderType;
	//配送时间
	private String DeliverTime;
	//买家备注
	private String BuyerBak;
	//货运公司
	private String DeliverChannel;
	//货运编号
	private String DeliverNumber;
	//店铺是否可使用汇众微银支付
	private boolean ShopIsHzBankPay;
	/**
	 * Reads TotalCount, which is declared further down; it stays 0 until setTotalCount runs.
	 */
	public int getTotalCount() {
		return TotalCount;
	}


	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	//所有物品的总数
	private int TotalCount;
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


	public OrderReceiptTypeEnum getReceiptType() {
		return ReceiptType;
	}


	public void setReceiptType(OrderReceiptTypeEnum receiptType) {
		ReceiptType = receiptType;
	}


	public String getReceiptUser() {
		return ReceiptUser;
	}


	public void setReceiptUser(String receiptUser) {
		ReceiptUser = receiptUser;
	}


	public String getReceiptPhone() {
		return ReceiptPhone;
	}


	public void setReceiptPhone(String receiptPhone) {
		ReceiptPhone = receiptPhone;
	}


	public String getReceiptAddress() {
		return ReceiptAddress;
	}


	public void setReceiptAddress(String receiptAddress) {
		ReceiptAddress = receiptAddress;
	}


	public String getBuyerImgUrl() {
		return BuyerImgUrl;
	}


	public void setBuyerImgUrl(String buyerImgUrl) {
		BuyerImgUrl = buyerImgUrl;
	}


	public String getBuyerName() {
		return BuyerName;
	}


	public void setBuyerName(String buyerName) {
		BuyerName = buyerName;
	}


	public List<SaOrderListItemModel> getItems() {
		return Items;
	}


	public void setItems(List<SaOrderListItemModel> items) {
		Items = items;
	}


	public double getProductMoney() {
		return ProductMoney;
	}


	public void setProductMoney(double productMoney) {
		ProductMoney = productMoney;
	}


	/**
	 * Returns the stored freight with no discount applied; DisCountFeight is held and read
	 * separately.
	 */
	public double getFreight() {
		return Freight;
	}


	public void setFreight(double freight) {
		Freight = freight;
	}


	/**
	 * Returns TotalMoney as stored. SaOrderListModel.getTotalMoney subtracts both discounts, so
	 * the same total reads differently in the two models.
	 */
	public double getTotalMoney() {
		return TotalMoney;
	}


	public void setTotalMoney(double totalMoney) {
		TotalMoney = totalMoney;
	}


	public double getDisCountMoney() {
		// Adds the order discount and the shop discount. Example: setDisCountMoney(3.0) and
		// setDisCountMoneyShop(2.0) make this return 5.0, not the 3.0 that was set.
		return DisCountMoney + DisCountMoneyShop;
	}


	/**
	 * Stores only the first part of the sum; reading it back through getDisCountMoney adds
	 * DisCountMoneyShop.
	 */
	public void setDisCountMoney(double disCountMoney) {
		DisCountMoney = disCountMoney;
	}

	/**
	 * Returns the shop part alone, for places where the two discount parts must be shown
	 * separately.
	 */
	public double getDisCountMoneyShop() {
		return DisCountMoneyShop;
	}
	public void setDisCountMoneyShop(double disCountMoneyShop) {
		DisCountMoneyShop = disCountMoneyShop;
	}

	/**
	 * Returns the stored amount unchanged; nothing here checks it against TotalMoney minus the
	 * discounts.
	 */
	public double getShiFuMoney() {
		return ShiFuMoney;
	}


	public void setShiFuMoney(double shiFuMoney) {
		ShiFuMoney = shiFuMoney;
	}


	public String getCode() {
		return Code;
	}


	public void setCode(String code) {
		Code = code;
	}


	public String getPayFlowNo() {
		return PayFlowNo;
	}


	public void setPayFlowNo(String payFlowNo) {
		PayFlowNo = payFlowNo;
	}


	public String getOrderTime() {
		return OrderTime;
	}


	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}


	public String getPayTime() {
		return PayTime;
	}


	public void setPayTime(String payTime) {
		PayTime = payTime;
	}


	public int getSupportOp() {
		return SupportOp;
	}


	public void setSupportOp(int supportOp) {
		SupportOp = supportOp;
	}


	public String getShopImgUrl() {
		return ShopImgUrl;
	}


	public void setShopImgUrl(String shopImgUrl) {
		ShopImgUrl = shopImgUrl;
	}


	public String getShopName() {
		return ShopName;
	}


	public void setShopName(String shopName) {
		ShopName = shopName;
	}


	public int getShopId() {
		return ShopId;
	}


	public void setShopId(int shopId) {
		ShopId = shopId;
	}


	public double getRetainMoney() {
		return RetainMoney;
	}


	public void setRetainMoney(double retainMoney) {
		RetainMoney = retainMoney;
	}


	public String getPayRetainFlowNo() {
		return PayRetainFlowNo;
	}


	public void setPayRetainFlowNo(String payRetainFlowNo) {
		PayRetainFlowNo = payRetainFlowNo;
	}


	public String getPayRetainTime() {
		return PayRetainTime;
	}


	public void setPayRetainTime(String payRetainTime) {
		PayRetainTime = payRetainTime;
	}


	public OrderTypeEnum getOrderType() {
		return OrderType;
	}


	public void setOrderType(OrderTypeEnum orderType) {
		OrderType = orderType;
	}


	/**
	 * 配送时间
	 * @return
	 */
	public String getDeliverTime() {
		return DeliverTime;
	}


	public void setDeliverTime(String deliverTime) {
		DeliverTime = deliverTime;
	}


	public String getBuyerBak() {
		return BuyerBak;
	}


	public void setBuyerBak(String buyerBak) {
		BuyerBak = buyerBak;
	}


	public String getDeliverChannel() {
		return DeliverChannel;
	}


	public void setDeliverChannel(String deliverChannel) {
		DeliverChannel = deliverChannel;
	}


	public String getDeliverNumber() {
		return DeliverNumber;
	}


	public void setDeliverNumber(String deliverNumber) {
		DeliverNumber = deliverNumber;
	}

	//运费优惠
	private double DisCountFeight;
	/**
	 * 获取运费优惠金额
	 * @return
	 */
	public double getDisCountFeight() {
		return DisCountFeight;
	}


	public void setDisCountFeight(double disCountFeight) {
		DisCountFeight = disCountFeight;
	}

	/**
	 * 获取所有订单项的数量乘以改价后单价之和
	 * @return
	 */
	public double getOrderItemMoney(){
		// Starts at 0, so an empty item list yields 0.
		double toCaculateTotalMoney = 0;
		// Items must be set before this call: the for-each loop throws NullPointerException on a
		// null list.
		for(SaOrderListItemModel item : getItems()){
			// Each item adds its count times its modified price. For example, items of 2 at 1.5
			// and 1 at 4.0 sum to 3.0 + 4.0 = 7.0. The total is built in double, so ordinary
			// floating-point rounding applies.
			toCaculateTotalMoney += item.getCount() * item.getModifyPrice();
		}
		// The result is only the item sum; it does not include Freight, DisCountFeight or either
		// discount field.
		return toCaculateTotalMoney;
	}

	public String getDeliverUserName() {
		return DeliverUserName;
	}

	public void setDeliverUserName(String deliverUserName) {
		DeliverUserName = deliverUserName;
	}

	public String getDeliverPhone() {
		return DeliverPhone;
	}

	public void setDeliverPhone(String deliverPhone) {
		DeliverPhone = deliverPhone;
	}

	public boolean isShopIsHzBankPay() {
		return ShopIsHzBankPay;
	}

	public void setShopIsHzBankPay(boolean shopIsHzBankPay) {
		ShopIsHzBankPay = shopIsHzBankPay;
	}

	/**
	 * 获取支付来源
	 */
	public OrderClientTypeEnum ClientType;

	/**
	 * ClientType is public, so a caller may also read or set it directly; it is null until set.
	 */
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

	@Override
	public String toString() {
		// Prints the raw DisCountMoney field, not the sum from getDisCountMoney, and prints Items
		// through each element's own toString. It leaves out ShopLinkPhone, DeliverPhone,
		// DeliverUserName, DisCountMoneyShop, ShopIsHzBankPay, ClientType and SmallCommission.
		return "SaOrderDetailModel{" +
				"Status=" + Status +
				", StatusDesc='" + StatusDesc + '\'' +
				", ReceiptType=" + ReceiptType +
				", ReceiptUser='" + ReceiptUser + '\'' +
				", ReceiptPhone='" + ReceiptPhone + '\'' +
				", ReceiptAddress='" + ReceiptAddress + '\'' +
				", BuyerImgUrl='" + BuyerImgUrl + '\'' +
				", BuyerName='" + BuyerName + '\'' +
				", Items=" + Items +
				", ProductMoney=" + ProductMoney +
				", Freight=" + Freight +
				", TotalMoney=" + TotalMoney +
				", DisCountMoney=" + DisCountMoney +
				", ShiFuMoney=" + ShiFuMoney +
				", Code='" + Code + '\'' +
				", PayFlowNo='" + PayFlowNo + '\'' +
				", OrderTime='" + OrderTime + '\'' +
				", PayTime='" + PayTime + '\'' +
				", SupportOp=" + SupportOp +
				", ShopImgUrl='" + ShopImgUrl + '\'' +
				", ShopName='" + ShopName + '\'' +
				", ShopId=" + ShopId +
				", RetainMoney=" + RetainMoney +
				", PayRetainFlowNo='" + PayRetainFlowNo + '\'' +
				", PayRetainTime='" + PayRetainTime + '\'' +
				", OrderType=" + OrderType +
				", BuyerBak='" + BuyerBak + '\'' +
				", DeliverChannel='" + DeliverChannel + '\'' +
				", DeliverNumber='" + DeliverNumber + '\'' +
				", DeliverTime='" + DeliverTime + '\'' +
				", DisCountFeight=" + DisCountFeight +
				", ReceiptId=" + ReceiptId +
				", TotalCount=" + TotalCount +
				'}';
	}



}
