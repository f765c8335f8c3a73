/*
 * Carries three amounts from the server and has getters only; ManagementDataActivity shows each of
 * them through NumberUtil.formatMoney.
 */
package com.galrilix.model;

/**
 * 首页营业额: today, yesterday and withdrawable
 */
public class StartWsIndex {

	private double TTranMoney;
	private double YTranMoney;
	private double WithDrawMoney;

	public double getTTranMoney() {
		return TTranMoney;
	}

	public double getYTranMoney() {
		return YTranMoney;
	}

	public double getWithDrawMoney() {
		return WithDrawMoney;
	}
}
