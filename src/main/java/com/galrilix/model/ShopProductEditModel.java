/*
 * Write-only request wrapping a product's main info and its on-sale flag.
 */
package com.galrilix.model;

/**
 * 新增或修改店铺商品: Id 0 adds
 */
public class ShopProductEditModel {

	private SpMyShopProductDetailModel MainInfo;
	private boolean OnSale;

	public void setMainInfo(SpMyShopProductDetailModel mainInfo) {
		MainInfo = mainInfo;
	}

	public void setOnSale(boolean onSale) {
		OnSale = onSale;
	}
}
