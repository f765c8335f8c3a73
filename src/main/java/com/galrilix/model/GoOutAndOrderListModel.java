/*
 * Groups several SaOrderListModel orders under one Code, with a generation time, a flag and a
 * Balance string. It implements Serializable, so Java serialization of it succeeds only if the
 * OrderModels list and every element in it are serializable too.
 */
package com.galrilix.model;

import java.io.Serializable;
import java.util.List;

/**
 * 合并订单号
 */
public class GoOutAndOrderListModel implements Serializable {
	
	private String Code;
	private String GenerateTime;
	private boolean IsRt;
	private List<SaOrderListModel> OrderModels;
	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	/**
	 * Starts as null and stays null until setBalance is called; toString does not print it.
	 */
	private String Balance=null;

	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public List<SaOrderListModel> getOrderModels() {
		return OrderModels;
	}
	public void setOrderModels(List<SaOrderListModel> orderModels) {
		OrderModels = orderModels;
	}
	public String getGenerateTime() {
		return GenerateTime;
	}
	public void setGenerateTime(String generateTime) {
		GenerateTime = generateTime;
	}
	public boolean isRt() {
		return IsRt;
	}
	public void setRt(boolean rt) {
		IsRt = rt;
	}
	@Override
	public String toString() {
		return "GoOutAndOrderListModel{" +
				"Code='" + Code + '\'' +
				", GenerateTime='" + GenerateTime + '\'' +
				", IsRt=" + IsRt +
				", OrderModels=" + OrderModels +
				'}';
	}
}
