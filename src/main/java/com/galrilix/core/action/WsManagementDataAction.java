/*
 * Fetches the wholesale home figures with one parameterless callAsync, posting {} to
 * WsManagementDataAction/findForWsIndex.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.StartWsIndex;

/**
 * 经营数据.
 */
public class WsManagementDataAction extends BaseAction {

	public WsManagementDataAction(HttpApi api) {
		super(api);
	}

	public void findForWsIndex(ActionCallbackListener<StartWsIndex> listener) {
		callAsync("findForWsIndex", StartWsIndex.class, listener);
	}
}
