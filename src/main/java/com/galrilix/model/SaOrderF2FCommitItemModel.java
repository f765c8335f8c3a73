package com.galrilix.model;

/**
 * 当面付订单项: Price is the price of one package (or kilogram when loose)
 */
public class SaOrderF2FCommitItemModel {

	private int ShopProductId;
	private int PackageType;
	private double PackageCount;
	private double Price;

	public void setShopProductId(int shopProductId) {
		ShopProductId = shopProductId;
	}

	public void setPackageType(int packageType) {
		PackageType = packageType;
	}

	public void setPackageCount(double packageCount) {
		PackageCount = packageCount;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public double getPrice() {
		return Price;
	}
}
