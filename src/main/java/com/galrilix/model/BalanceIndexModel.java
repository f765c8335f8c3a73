/*
 * Holds the figures for a balance or index screen as plain fields: a float income, three int
 * counts, an int auth status and a boolean flag. Each field is read and written only through its
 * own getter and setter, with no checks and no derived values.
 */
package com.galrilix.model;

public class BalanceIndexModel {

	private float RecentIncome;
	private int TodayCustomerCount;
	private int YesterdayCustomerCount;
	private int RecentOrderCount;
	private int AuthStatus;
	private boolean IsInner;
	public boolean isInner() {
		return IsInner;
	}
	public int getAuthStatus() {
		return AuthStatus;
	}
	public void setAuthStatus(int authStatus) {
		AuthStatus = authStatus;
	}
	public void setInner(boolean inner) {
		IsInner = inner;
	}

	public float getRecentIncome() {
		return RecentIncome;
	}
	public void setRecentIncome(float recentIncome) {
		RecentIncome = recentIncome;
	}
	public int getTodayCustomerCount() {
		return TodayCustomerCount;
	}
	public void setTodayCustomerCount(int todayCustomerCount) {
		TodayCustomerCount = todayCustomerCount;
	}
	public int getYesterdayCustomerCount() {
		return YesterdayCustomerCount;
	}
	public void setYesterdayCustomerCount(int yesterdayCustomerCount) {
		YesterdayCustomerCount = yesterdayCustomerCount;
	}
	public int getRecentOrderCount() {
		return RecentOrderCount;
	}
	public void setRecentOrderCount(int recentOrderCount) {
		RecentOrderCount = recentOrderCount;
	}
	@Override
	public String toString() {
		// Prints only the income and the three counts. AuthStatus and IsInner are left out, so a
		// logged instance does not show them.
		return "BalanceIndexModel{" +
				"RecentIncome=" + RecentIncome +
				", TodayCustomerCount=" + TodayCustomerCount +
				", YesterdayCustomerCount=" + YesterdayCustomerCount +
				", RecentOrderCount=" + RecentOrderCount +
				'}';
	}
}
