/*
 * One page of orders as a list of SaOrderListModel.
 */
package com.galrilix.model;

import java.util.List;

/**
 * 一页订单
 */
public class SaOrderPageModel {

	private List<SaOrderListModel> Models;

	public List<SaOrderListModel> getModels() {
		return Models;
	}
}
