/*
 * Reads the product master data: the user's offline products by keyword, big types, the small
 * types of a big type, the grades of a small type and the origins. Each method is one callAsync to
 * ProductAction/{method} whose answer is a list, typed through listOf so that Gson builds the
 * right element class.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.CodeNameModel;
import com.galrilix.model.PmOffProductListModel;
import com.galrilix.model.PmProductTypeListModel;

import java.util.List;

/**
 * 商品资料: offline products, types, grades and origins.
 */
public class ProductAction extends BaseAction {

	public ProductAction(HttpApi api) {
		super(api);
	}

	public void findMyOffProductList(String keyword, ActionCallbackListener<List<PmOffProductListModel>> listener) {
		callAsync("findMyOffProductList", listOf(PmOffProductListModel.class), listener, "keyword", keyword);
	}

	public void findBigTypes(ActionCallbackListener<List<PmProductTypeListModel>> listener) {
		// With no pairs the map is empty, so the body is {}.
		callAsync("findBigTypes", listOf(PmProductTypeListModel.class), listener);
	}

	public void findSmallTypes(String bigTypeCode, ActionCallbackListener<List<PmProductTypeListModel>> listener) {
		callAsync("findSmallTypes", listOf(PmProductTypeListModel.class), listener, "bigTypeCode", bigTypeCode);
	}

	public void findTypeGrades(String smallTypeCode, ActionCallbackListener<List<CodeNameModel>> listener) {
		callAsync("findTypeGrades", listOf(CodeNameModel.class), listener, "smallTypeCode", smallTypeCode);
	}

	/**
	 * @param innerOrOuter 1 domestic, 2 imported
	 */
	public void findOrigins(int innerOrOuter, ActionCallbackListener<List<CodeNameModel>> listener) {
		// innerOrOuter is sent as given; no value is checked on this side.
		callAsync("findOrigins", listOf(CodeNameModel.class), listener, "innerOrOuter", innerOrOuter);
	}
}
