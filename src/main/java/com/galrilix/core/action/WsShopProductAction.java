/*
 * Lists, reads and saves the current shop's products and lists product templates, each one
 * callAsync to WsShopProductAction/{method}. List answers are typed through listOf so that Gson
 * builds the element class.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.IdAndNameModel;
import com.galrilix.model.ShopProductEditModel;
import com.galrilix.model.SpMyShopProductDetailModel;
import com.galrilix.model.SpShopProductListModel;

import java.util.List;

/**
 * 店铺商品: the current shop's products.
 */
public class WsShopProductAction extends BaseAction {

	public WsShopProductAction(HttpApi api) {
		super(api);
	}

	/**
	 * @param page    0-based, 10 a page
	 * @param onSale  on sale, else in the warehouse
	 * @param keyword empty or null: every product
	 */
	public void findMyProducts(int page, boolean onSale, String keyword, ActionCallbackListener<List<SpShopProductListModel>> listener) {
		// E.g. page 0, onSale true and keyword "" post {"page":0,"onSale":true,"keyword":""}.
		callAsync("findMyProducts", listOf(SpShopProductListModel.class), listener, "page", page, "onSale", onSale, "keyword", keyword);
	}

	public void findMyDetails(int shopProductId, ActionCallbackListener<SpMyShopProductDetailModel> listener) {
		callAsync("findMyDetails", SpMyShopProductDetailModel.class, listener, "shopProductId", shopProductId);
	}

	/**
	 * The same call adds and updates; Gson writes the whole model under the key model, and which
	 * of the two happens is left to the server.
	 */
	public void addAndUpdate(ShopProductEditModel model, ActionCallbackListener<String> listener) {
		callAsync("addAndUpdate", String.class, listener, "model", model);
	}

	public void findTemplates(ActionCallbackListener<List<IdAndNameModel>> listener) {
		callAsync("findTemplates", listOf(IdAndNameModel.class), listener);
	}
}
