/*
 * Turns a method name plus name/value pairs into a JSON POST through HttpApi, either in place with
 * call or on a shared thread pool with callAsync and runAsync. deliver then hands the answer to
 * the main thread. Subclasses choose only the method name and the Type of Obj; the path comes from
 * their simple class name.
 */
package com.galrilix.core.action;

import android.os.Handler;
import android.os.Looper;

import com.galrilix.api.ApiResponse;
import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the Action classes: a call goes to {serviceUrl}{class name}/{method}. Asynchronous calls
 * run on a worker thread and answer on the main thread.
 */
public abstract class BaseAction {

	/**
	 * One cached pool for every Action: idle threads are reused, and daemon threads don't keep the
	 * JVM alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "action");
		t.setDaemon(true);
		return t;
	});

	protected final HttpApi api;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected BaseAction(HttpApi api) {
		this.api = api;
	}

	/**
	 * Class objects can't carry List<X> because of erasure; Gson needs this Type to fill Obj with
	 * typed elements.
	 */
	protected static Type listOf(Type type) {
		return TypeToken.getParameterized(List.class, type).getType();
	}

	/**
	 * @param params names and values in turn
	 */
	protected <T> ApiResponse<T> call(String method, Type objType, Object... params) {
		// LinkedHashMap keeps the pairs in argument order, so the JSON keys come out in that
		// order.
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		return api.post(getClass().getSimpleName() + "/" + method, map, objType);
	}

	protected <T> void callAsync(String method, Type objType, ActionCallbackListener<T> listener, Object... params) {
		EXECUTOR.execute(() -> deliver(this.<T>call(method, objType, params), listener));
	}

	protected <T> void deliver(ApiResponse<T> response, ActionCallbackListener<T> listener) {
		// Both outcomes run on the main looper, so listeners may touch views; the worker thread
		// never calls them directly.
		mainHandler.post(() -> {
			if (response.isSuccess()) {
				listener.onSuccess(response.getObj());
			} else {
				listener.onFailure(response.getEvent(), response.getMsg());
			}
		});
	}

	protected void runAsync(Runnable task) {
		EXECUTOR.execute(task);
	}
}
