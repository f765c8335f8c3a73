/*
 * Account calls: login by phone and password, logout, password change and account cancellation,
 * each one callAsync to UserAction/{method}.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.LoginRtnWsModel;

/**
 * 用户: login, password, account.
 */
public class UserAction extends BaseAction {

	public UserAction(HttpApi api) {
		super(api);
	}

	/**
	 * A Set-Cookie in this answer is stored by HttpApi and then sent with the calls of every
	 * Action.
	 */
	public void login(String phone, String password, ActionCallbackListener<LoginRtnWsModel> listener) {
		callAsync("login", LoginRtnWsModel.class, listener, "phone", phone, "password", password);
	}

	/**
	 * The listener is typed for Void, so onSuccess can only receive null.
	 */
	public void loginOut(ActionCallbackListener<Void> listener) {
		callAsync("loginOut", Void.class, listener);
	}

	public void modifyPassword(String oldPwd, String newPwd, ActionCallbackListener<String> listener) {
		callAsync("modifyPassword", String.class, listener, "oldPwd", oldPwd, "newPwd", newPwd);
	}

	public void cancelAccount(ActionCallbackListener<String> listener) {
		callAsync("cancelAccount", String.class, listener);
	}
}
