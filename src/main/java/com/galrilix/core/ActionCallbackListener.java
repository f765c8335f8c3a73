package com.galrilix.core;

/**
 * The answer of an asynchronous server call, delivered on the main thread.
 */
public interface ActionCallbackListener<T> {

	void onSuccess(T data);

	/**
	 * @param event the server's event code, e.g. SYS_NoLogin, or CONNECT_TIME_OUT when the server
	 *              could not be reached
	 */
	void onFailure(String event, String message);
}
