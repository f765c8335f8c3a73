package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.api.ApiResponse;
import com.galrilix.model.GoOutAndOrderListModel;

import java.util.List;

/**
 * 出门单 (go-out orders of paid self-orders). The first three calls block: PrintService runs them on its own threads.
 */
public class GoOutAction extends BaseAction {

	public GoOutAction(HttpApi api) {
		super(api);
	}

	/**
	 * Order codes of the go-out orders not printed yet.
	 */
	public ApiResponse<List<String>> findUnPrintF2FOrders() {
		return call("findUnPrintF2FOrders", listOf(String.class));
	}

	public ApiResponse<GoOutAndOrderListModel> findByOrderCode(String orderCode) {
		return call("findByOrderCode", GoOutAndOrderListModel.class, "orderCode", orderCode);
	}

	public ApiResponse<Void> printByGoOutCode(String goOutCode) {
		return call("printByGoOutCode", Void.class, "goOutCode", goOutCode);
	}

	/**
	 * @param page 0-based, 10 a page, newest first
	 */
	public void findGoOutOrders(int page, ActionCallbackListener<List<GoOutAndOrderListModel>> listener) {
		callAsync("findGoOutOrders", listOf(GoOutAndOrderListModel.class), listener, "page", page);
	}
}
