package com.hg.fruitstar.ws;

import android.app.Application;
import android.os.Looper;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.ActionClient;
import com.galrilix.model.LoginRtnWsModel;
import com.galrilix.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stub server once per JVM and puts its seed shop back before each test.
 */
public class StubServerRule extends ExternalResource {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	@Override
	protected void before() throws Throwable {
		StubServer.startOnce();
	}

	/** An ActionClient made as YApplication makes it. */
	public static ActionClient client() {
		Application app = RuntimeEnvironment.getApplication();
		return new ActionClient(app, app.getString(R.string.service_url), app.getString(R.string.cloud_storage_url));
	}

	/** Logs the seed user in (first shop). */
	public static ActionClient login(ActionClient client) {
		Answer<LoginRtnWsModel> answer = new Answer<>();
		client.getUserAction().login(PHONE, PASSWORD, answer);
		if (answer.await().data == null) {
			throw new AssertionError("login failed: " + answer.message);
		}
		return client;
	}

	/**
	 * Runs the main looper, letting its clock go on so that frames lay out, until the condition
	 * holds (server answers come on other threads).
	 */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		// the condition is asked once a round: it may consume what it looks at
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 3000) {
				throw new AssertionError("condition not met in time");
			}
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A listener that keeps its answer; await() runs the main looper until it came. */
	public static class Answer<T> implements ActionCallbackListener<T> {
		public T data;
		public String event;
		public String message;
		public boolean onMainThread;
		private volatile boolean done;

		@Override
		public void onSuccess(T data) {
			this.data = data;
			done();
		}

		@Override
		public void onFailure(String event, String message) {
			this.event = event;
			this.message = message;
			done();
		}

		private void done() {
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		public Answer<T> await() {
			for (int i = 0; i < 2000 && !done; i++) {
				ShadowLooper.idleMainLooper();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			if (!done) {
				throw new AssertionError("no answer in time");
			}
			return this;
		}
	}
}
