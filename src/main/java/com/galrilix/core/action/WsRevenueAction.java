/*
 * Reads the current shop's revenue summary and detail and requests withdrawals, each through one
 * callAsync to WsRevenueAction/{method}.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.BalanceDetailModel;
import com.galrilix.model.BalanceIndexModel;

/**
 * 收入: figures of the current shop and withdrawals.
 */
public class WsRevenueAction extends BaseAction {

	public WsRevenueAction(HttpApi api) {
		super(api);
	}

	public void findIndexSta(ActionCallbackListener<BalanceIndexModel> listener) {
		callAsync("findIndexSta", BalanceIndexModel.class, listener);
	}

	public void findDetailSta(ActionCallbackListener<BalanceDetailModel> listener) {
		callAsync("findDetailSta", BalanceDetailModel.class, listener);
	}

	/**
	 * money goes as a JSON number; a value like 100.0 is written by Gson as 100.0.
	 */
	public void withDraw(double money, ActionCallbackListener<String> listener) {
		callAsync("withDraw", String.class, listener, "money", money);
	}
}
