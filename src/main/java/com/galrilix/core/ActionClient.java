/*
 * Builds one HttpApi from the two base URLs and hands it to all eleven Action objects, which
 * callers reach only through the getters. Each Action turns its method calls into POST requests
 * under its own class name, e.g. UserAction.login posts to {serviceUrl}UserAction/login. Because
 * every Action shares this one HttpApi and its prefs, the session cookie stored from one Action's
 * answer, such as a login, is sent with the calls of all the others.
 */
package com.galrilix.core;

import android.content.Context;

import com.galrilix.api.HttpApi;
import com.galrilix.core.action.AppAction;
import com.galrilix.core.action.FTFAction;
import com.galrilix.core.action.GoOutAction;
import com.galrilix.core.action.OrderAction;
import com.galrilix.core.action.ProductAction;
import com.galrilix.core.action.ShopAction;
import com.galrilix.core.action.UserAction;
import com.galrilix.core.action.WsManagementDataAction;
import com.galrilix.core.action.WsRevenueAction;
import com.galrilix.core.action.WsShopAction;
import com.galrilix.core.action.WsShopProductAction;

/**
 * The app's way to the shop's server: one Action object for each part of its interface.
 */
public class ActionClient {

	private final UserAction userAction;
	private final ShopAction shopAction;
	private final WsShopAction wsShopAction;
	private final WsRevenueAction wsRevenueAction;
	private final WsManagementDataAction wsManagementDataAction;
	private final WsShopProductAction wsShopProductAction;
	private final ProductAction productAction;
	private final OrderAction orderAction;
	private final FTFAction ftfAction;
	private final GoOutAction goOutAction;
	private final AppAction appAction;

	/**
	 * HttpApi joins serviceUrl and cloudStorageUrl to their paths with no slash added, so each
	 * must end with one; a serviceUrl ending in api/ gives api/UserAction/login, while one ending
	 * in api gives apiUserAction/login.
	 */
	public ActionClient(Context context, String serviceUrl, String cloudStorageUrl) {
		// The application context is passed so that HttpApi takes its prefs from the app-wide
		// context even when an Activity builds the client.
		HttpApi api = new HttpApi(context.getApplicationContext(), serviceUrl, cloudStorageUrl);
		userAction = new UserAction(api);
		shopAction = new ShopAction(api);
		wsShopAction = new WsShopAction(api);
		wsRevenueAction = new WsRevenueAction(api);
		wsManagementDataAction = new WsManagementDataAction(api);
		wsShopProductAction = new WsShopProductAction(api);
		productAction = new ProductAction(api);
		orderAction = new OrderAction(api);
		ftfAction = new FTFAction(api);
		goOutAction = new GoOutAction(api);
		appAction = new AppAction(api);
	}

	public UserAction getUserAction() {
		return userAction;
	}

	public ShopAction getShopAction() {
		return shopAction;
	}

	public WsShopAction getWsShopAction() {
		return wsShopAction;
	}

	public WsRevenueAction getWsRevenueAction() {
		return wsRevenueAction;
	}

	public WsManagementDataAction getWsManagementDataAction() {
		return wsManagementDataAction;
	}

	public WsShopProductAction getWsShopProductAction() {
		return wsShopProductAction;
	}

	public ProductAction getProductAction() {
		return productAction;
	}

	public OrderAction getOrderAction() {
		return orderAction;
	}

	public FTFAction getFTFAction() {
		return ftfAction;
	}

	public GoOutAction getGoOutAction() {
		return goOutAction;
	}

	public AppAction getAppAction() {
		return appAction;
	}
}
