/*
 * Holds one shop product read from the server. Its catalogue fields have getters only, while the
 * two flags and the three text fields also have setters, so a screen can mark a row and keep what
 * the user typed on the product itself.
 */
package com.galrilix.model;

/**
 * 店铺商品列表项. Count, Money and UnitPice hold what is typed on the self-order screen
 */
public class SpShopProductListModel {

	private int Id;
	private String Title;
	private String ImgUrl;
	private String OriginPlace;
	private ProductSaleTypeEnum SaleType;
	private PackageTypeEnum PackageType;
	/**
	 * PackageWeight and Price are boxed Doubles, so either may be null, and unboxing one without a
	 * check throws NullPointerException.
	 */
	private Double PackageWeight;
	private Double Price;
	private String Price_Kg;
	private boolean NeedCheck;
	private boolean PriceNormal;
	/**
	 * These are kept as raw text, so they may be null, empty or not numeric; parse and check them
	 * before doing any arithmetic.
	 */
	private String Count;
	private String Money;
	private String UnitPice;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getOriginPlace() {
		return OriginPlace;
	}

	public ProductSaleTypeEnum getSaleType() {
		return SaleType;
	}

	public PackageTypeEnum getPackageType() {
		return PackageType;
	}

	public Double getPackageWeight() {
		return PackageWeight;
	}

	public Double getPrice() {
		return Price;
	}

	public String getPrice_Kg() {
		return Price_Kg;
	}

	public boolean isNeedCheck() {
		return NeedCheck;
	}

	public void setNeedCheck(boolean needCheck) {
		NeedCheck = needCheck;
	}

	public boolean isPriceNormal() {
		return PriceNormal;
	}

	public void setPriceNormal(boolean priceNormal) {
		PriceNormal = priceNormal;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getUnitPice() {
		return UnitPice;
	}

	public void setUnitPice(String unitPice) {
		UnitPice = unitPice;
	}
}
