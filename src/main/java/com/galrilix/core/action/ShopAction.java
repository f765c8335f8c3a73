/*
 * Lists the user's shops and switches to one of them, each through a single callAsync to
 * ShopAction/{method}.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.IdAndNameModel;
import com.galrilix.model.LoginRtnWsModel;

import java.util.List;

/**
 * 店铺: the user's shops and switching between them.
 */
public class ShopAction extends BaseAction {

	public ShopAction(HttpApi api) {
		super(api);
	}

	/**
	 * Answers with the same model as a login; if the answer sets a cookie, HttpApi stores it for
	 * all later calls.
	 */
	public void switchShop(int shopId, ActionCallbackListener<LoginRtnWsModel> listener) {
		callAsync("switchShop", LoginRtnWsModel.class, listener, "shopId", shopId);
	}

	public void findMyShops(ActionCallbackListener<List<IdAndNameModel>> listener) {
		callAsync("findMyShops", listOf(IdAndNameModel.class), listener);
	}
}
