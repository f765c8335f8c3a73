/*
 * Request body for a face-to-face order: total money, an auth code and the item list. TotalMoney
 * and Items can be read back, the auth code cannot.
 */
package com.galrilix.model;

import java.util.List;

/**
 * 当面付下单
 */
public class SaOrderF2FCommitModel {

	private double TotalMoney;
	private String AuthCode;
	private List<SaOrderF2FCommitItemModel> Items;

	public double getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		TotalMoney = totalMoney;
	}

	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}

	public List<SaOrderF2FCommitItemModel> getItems() {
		return Items;
	}

	/**
	 * The list is stored as given, so later changes to it show in the model.
	 */
	public void setItems(List<SaOrderF2FCommitItemModel> items) {
		Items = items;
	}
}
