/*
 * Income summary: balance, withdrawn, confirming, bound and frozen amounts as floats, plus a list
 * of StaUnitModel entries, read through getters only.
 */
package com.galrilix.model;

import java.util.List;

/**
 * 收入详情
 */
public class BalanceDetailModel {

	private float Balance;
	private float WithDrawMoney;
	private float ConfirmingMoney;
	private float Bound;
	private float FrozenMoney;
	private List<StaUnitModel> StaUnits;

	public float getBalance() {
		return Balance;
	}

	public float getWithDrawMoney() {
		return WithDrawMoney;
	}

	public float getConfirmingMoney() {
		return ConfirmingMoney;
	}

	public float getBound() {
		return Bound;
	}

	public float getFrozenMoney() {
		return FrozenMoney;
	}

	public List<StaUnitModel> getStaUnits() {
		return StaUnits;
	}
}
