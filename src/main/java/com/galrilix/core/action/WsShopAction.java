/*
 * Reads the current shop's index page and bond detail, changes its picture, applies for or cancels
 * a bond refund and cancels the shop. Each is one callAsync to WsShopAction/{method}. Apart from
 * modifyShopImg, none of them sends parameters; the only thing identifying the shop in the request
 * is the session cookie HttpApi adds.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.ShopBondDetailModel;
import com.galrilix.model.SpShopMyIndexModel;

/**
 * 批发店铺: the current shop, its picture and its bond.
 */
public class WsShopAction extends BaseAction {

	public WsShopAction(HttpApi api) {
		super(api);
	}

	public void getMyShopIndex(ActionCallbackListener<SpShopMyIndexModel> listener) {
		callAsync("getMyShopIndex", SpShopMyIndexModel.class, listener);
	}

	public void findDetail(ActionCallbackListener<ShopBondDetailModel> listener) {
		callAsync("findDetail", ShopBondDetailModel.class, listener);
	}

	public void applyRefund(ActionCallbackListener<String> listener) {
		callAsync("applyRefund", String.class, listener);
	}

	public void cancelRefund(ActionCallbackListener<String> listener) {
		callAsync("cancelRefund", String.class, listener);
	}

	public void cancelShop(ActionCallbackListener<String> listener) {
		callAsync("cancelShop", String.class, listener);
	}

	/**
	 * imgUrl is sent as given in {"imgUrl":...}; nothing here checks it.
	 */
	public void modifyShopImg(String imgUrl, ActionCallbackListener<String> listener) {
		callAsync("modifyShopImg", String.class, listener, "imgUrl", imgUrl);
	}
}
