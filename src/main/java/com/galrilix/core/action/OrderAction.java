/*
 * Lists, reads and changes the current shop's orders. Each method is a single callAsync posting to
 * OrderAction/{method}. Operations on one order send its orderCode first; operations that change
 * its state answer with an SaOrderOpRtnModel, the rest with a String.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.OrderStatusEnum;
import com.galrilix.model.OrderTypeEnum;
import com.galrilix.model.SaOrderDetailModel;
import com.galrilix.model.SaOrderListItemModel;
import com.galrilix.model.SaOrderOpRtnModel;
import com.galrilix.model.SaOrderPageModel;

import java.util.List;

/**
 * 订单: the current shop's orders and what can be done with them.
 */
public class OrderAction extends BaseAction {

	public OrderAction(HttpApi api) {
		super(api);
	}

	/**
	 * @param page 0-based, 10 a page; status 全部 gives every status
	 */
	public void findWsOrder(int page, OrderTypeEnum orderType, OrderStatusEnum status, ActionCallbackListener<SaOrderPageModel> listener) {
		// orderType and status go into the JSON the way Gson serializes enums, which is by
		// constant name unless the enum maps them otherwise.
		callAsync("findWsOrder", SaOrderPageModel.class, listener, "page", page, "orderType", orderType, "status", status);
	}

	public void findOrderDetail(String orderCode, ActionCallbackListener<SaOrderDetailModel> listener) {
		callAsync("findOrderDetail", SaOrderDetailModel.class, listener, "orderCode", orderCode);
	}

	public void cancelOrder(String orderCode, ActionCallbackListener<SaOrderOpRtnModel> listener) {
		callAsync("cancelOrder", SaOrderOpRtnModel.class, listener, "orderCode", orderCode);
	}

	public void confirmReceipt(String orderCode, ActionCallbackListener<SaOrderOpRtnModel> listener) {
		callAsync("confirmReceipt", SaOrderOpRtnModel.class, listener, "orderCode", orderCode);
	}

	/**
	 * E.g. delivery("A1", "SF", l) posts {"orderCode":"A1","channel":"SF"} to
	 * OrderAction/delivery.
	 */
	public void delivery(String orderCode, String channel, ActionCallbackListener<SaOrderOpRtnModel> listener) {
		callAsync("delivery", SaOrderOpRtnModel.class, listener, "orderCode", orderCode, "channel", channel);
	}

	public void modifyFreight(String orderCode, float freight, ActionCallbackListener<String> listener) {
		callAsync("modifyFreight", String.class, listener, "orderCode", orderCode, "freight", freight);
	}

	/**
	 * @param items the order's items, each with its ItemId and new ModifyPrice
	 */
	public void modifyPrice(String orderCode, List<SaOrderListItemModel> items, ActionCallbackListener<String> listener) {
		// Each item is written with every field of SaOrderListItemModel that Gson serializes, not
		// just ItemId and ModifyPrice.
		callAsync("modifyPrice", String.class, listener, "orderCode", orderCode, "items", items);
	}

	/**
	 * The card number and password go in the JSON body of the POST like any other parameter.
	 */
	public void payByCardNo(String orderCode, String cardNo, String password, ActionCallbackListener<String> listener) {
		callAsync("payByCardNo", String.class, listener, "orderCode", orderCode, "cardNo", cardNo, "password", password);
	}
}
