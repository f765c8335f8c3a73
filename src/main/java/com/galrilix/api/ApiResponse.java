package com.galrilix.api;

import java.io.Serializable;

/**
 * The server's answer to one call: {"IsSuccess":bool,"Event":"...","Msg":"...","Obj":value}.
 * Serializable, so that PrintService can keep it in a Bundle.
 */
public class ApiResponse<T> implements Serializable {

	private boolean IsSuccess;
	private String Event;
	private String Msg;
	private T Obj;

	/**
	 * A failed call.
	 */
	public ApiResponse(String event, String msg) {
		Event = event;
		Msg = msg;
	}

	/**
	 * A successful call.
	 */
	public ApiResponse(T obj) {
		IsSuccess = true;
		Obj = obj;
	}

	public boolean isSuccess() {
		return IsSuccess;
	}

	public String getEvent() {
		return Event;
	}

	public String getMsg() {
		return Msg;
	}

	public T getObj() {
		return Obj;
	}
}
