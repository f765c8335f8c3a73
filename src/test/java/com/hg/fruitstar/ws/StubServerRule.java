package com.hg.fruitstar.ws;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.ActionClient;
import com.galrilix.core.action.BaseAction;
import com.galrilix.model.LoginRtnWsModel;
import com.galrilix.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once per JVM and puts its seed shop back before each test. After each
 * test it waits for the test's server calls to answer, then destroys the activities the test set
 * up, so that nothing of one test runs in the next.
 */
public class StubServerRule extends ExternalResource {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	private static final List<ActivityController<?>> controllers = new ArrayList<>();

	@Override
	protected void before() throws Throwable {
		StubServer.startOnce();
	}

	@Override
	protected void after() {
		drain();
		for (int i = controllers.size() - 1; i >= 0; i--) {
			controllers.get(i).close();
		}
		controllers.clear();
		drain();
	}

	/** Sets the activity up as the system would; the test's end destroys it. */
	public static <T extends Activity> T setup(Class<T> type) {
		return setup(type, null);
	}

	public static <T extends Activity> T setup(Class<T> type, Intent intent) {
		return track(Robolectric.buildActivity(type, intent).setup()).get();
	}

	/** Keeps the controller, so that the test's end destroys its activity. */
	public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
		controllers.add(controller);
		return controller;
	}

	/** Runs the main looper until no server call is open and nothing on it is due. */
	private static void drain() {
		ThreadPoolExecutor calls = ReflectionHelpers.getStaticField(BaseAction.class, "EXECUTOR");
		for (int quiet = 0, i = 0; quiet < 3; i++) {
			if (i == 3000) {
				throw new AssertionError("server calls still open after the test");
			}
			ShadowLooper.idleMainLooper();
			quiet = calls.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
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
			sleep();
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
				sleep();
			}
			if (!done) {
				throw new AssertionError("no answer in time");
			}
			return this;
		}
	}
}
