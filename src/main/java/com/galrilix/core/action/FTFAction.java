/*
 * Calls of the face-to-face order flow of one shop: product info, sending and checking an
 * authorization code, committing an order and simulation. Each posts its parameters to
 * FTFAction/{method} through callAsync and answers on the main thread.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.SaOrderF2FCommitModel;
import com.galrilix.model.SpF2FProductModel;

/**
 * 当面付 (self-order at the stall).
 */
public class FTFAction extends BaseAction {

	public FTFAction(HttpApi api) {
		super(api);
	}

	public void findF2FInfoByShopId(int shopId, ActionCallbackListener<SpF2FProductModel> listener) {
		callAsync("findF2FInfoByShopId", SpF2FProductModel.class, listener, "shopId", shopId);
	}

	public void sendF2fAuthCode(int shopId, ActionCallbackListener<String> listener) {
		callAsync("sendF2fAuthCode", String.class, listener, "shopId", shopId);
	}

	/**
	 * onSuccess carries the server's Boolean verdict on the code; onFailure covers server errors
	 * and an unreachable server.
	 */
	public void verifyF2fAuthCode(int shopId, String code, ActionCallbackListener<Boolean> listener) {
		callAsync("verifyF2fAuthCode", Boolean.class, listener, "shopId", shopId, "code", code);
	}

	/**
	 * Answers the new order's code.
	 */
	public void commitOrder(SaOrderF2FCommitModel model, ActionCallbackListener<String> listener) {
		// Gson serializes the whole model as the value of the key model, giving {"model":{...}}.
		callAsync("commitOrder", String.class, listener, "model", model);
	}

	public void simulation(int shopId, ActionCallbackListener<String> listener) {
		callAsync("simulation", String.class, listener, "shopId", shopId);
	}
}
