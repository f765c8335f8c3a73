/*
 * Carries the shop and user data returned at login: ids, shop image, name, contact phone and
 * several permission flags. The three String getters never return null. The int and boolean fields
 * default to 0 and false when unset.
 */
package com.galrilix.model;

public class LoginRtnWsModel {
	
	private int ShopId;
	private int UserId;
	//店铺头像
	private String ShopImgUrl;
	//店铺名称
	private String ShopName;
	//联系电话
	private String LinkMobilePhone;
	//是否自营商
	private boolean IsInner;
	public boolean isInner() {
		return IsInner;
	}
	public void setInner(boolean inner) {
		IsInner = inner;
	}
	public String getShopImgUrl() {
		// Replaces a null field with "" and stores that value, so later reads and toString show an
		// empty string rather than null. ShopName and LinkMobilePhone use the same lazy fill.
		if(ShopImgUrl == null) ShopImgUrl = "";
		return ShopImgUrl;
	}
	public void setShopImgUrl(String shopImgUrl) {
		ShopImgUrl = shopImgUrl;
	}
	public String getShopName() {
		if(ShopName == null) ShopName = "";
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
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getLinkMobilePhone() {
		if(LinkMobilePhone == null) LinkMobilePhone = "";
		return LinkMobilePhone;
	}
	public void setLinkMobilePhone(String linkMobilePhone) {
		LinkMobilePhone = linkMobilePhone;
	}

	/**
	 * 线下权限
	 */
	private int OffRight;
	public int getOffRight() {
		return OffRight;
	}
	public void setOffRight(int offRight) {
		OffRight = offRight;
	}

	/**
	 * 现金结算权限
	 */
	private boolean IsOffCardPay;

	public boolean isOffCardPay() {
		return IsOffCardPay;
	}

	public void setOffCardPay(boolean offCardPay) {
		IsOffCardPay = offCardPay;
	}
	@Override
	public String toString() {
		// Leaves out OffRight and IsOffCardPay. It prints the raw String fields, which read null
		// until their getter has run once.
		return "LoginRtnWsModel{" +
				"ShopId=" + ShopId +
				", UserId=" + UserId +
				", ShopImgUrl='" + ShopImgUrl + '\'' +
				", ShopName='" + ShopName + '\'' +
				", LinkMobilePhone='" + LinkMobilePhone + '\'' +
				", IsInner=" + IsInner +
				'}';
	}

	
}
