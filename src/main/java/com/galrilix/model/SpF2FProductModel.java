/*
 * Face-to-face payment data: the shop name, a float rate, an F2FDisMode int and the shop's
 * products, all read-only.
 */
package com.galrilix.model;

import java.util.List;

/**
 * 当面付: the shop and its products
 */
public class SpF2FProductModel {

	private String ShopName;
	private float FloatRate;
	private int F2FDisMode;
	private List<SpShopProductListModel> AllProducts;

	public String getShopName() {
		return ShopName;
	}

	public float getFloatRate() {
		return FloatRate;
	}

	public int getF2FDisMode() {
		return F2FDisMode;
	}

	public List<SpShopProductListModel> getAllProducts() {
		return AllProducts;
	}
}
