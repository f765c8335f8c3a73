/*
 * Robolectric tests of ActionClient against the stub server of StubServerRule. They cover a login
 * session that outlives its client, failure without a session, an unreachable server, synchronous
 * go-out calls, and single and multi-file uploads that report size and MD5. Asynchronous calls
 * report into an Answer whose result is read through await, and whose onMainThread flag records
 * where the callback ran.
 */
package com.galrilix.core;

import android.app.Application;

import com.galrilix.api.ApiResponse;
import com.galrilix.model.GoOutAndOrderListModel;
import com.galrilix.model.SignWithFileModel;
import com.galrilix.model.SpShopMyIndexModel;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.StubServerRule.Answer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionClientTest {

	@Rule
	public StubServerRule server = new StubServerRule();
	/**
	 * TemporaryFolder supplies files that are deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loginKeepsItsSessionAlsoAfterAnAppRestart() {
		ActionClient client = StubServerRule.login(StubServerRule.client());
		Answer<SpShopMyIndexModel> index = new Answer<>();
		client.getWsShopAction().getMyShopIndex(index);
		assertEquals("果之星鲜果批发", index.await().data.getName());

		// A fresh client built without logging in still gets the shop index, so the session must
		// persist beyond the first client object.
		Answer<SpShopMyIndexModel> restarted = new Answer<>();
		StubServerRule.client().getWsShopAction().getMyShopIndex(restarted);
		assertEquals("果之星鲜果批发", restarted.await().data.getName());
	}

	@Test
	public void aCallWithoutSessionFailsWithNoLoginOnTheMainThread() {
		Answer<SpShopMyIndexModel> index = new Answer<>();
		StubServerRule.client().getWsShopAction().getMyShopIndex(index);
		// With no login, the failure event is SYS_NoLogin and it is delivered on the main thread.
		assertEquals("SYS_NoLogin", index.await().event);
		assertTrue(index.onMainThread);
	}

	@Test
	public void aServerThatIsNotRunningGivesConnectTimeOut() {
		Application app = RuntimeEnvironment.getApplication();
		Answer<SpShopMyIndexModel> index = new Answer<>();
		// A client pointed at localhost port 1 is expected to report the failed connection as the
		// event CONNECT_TIME_OUT.
		new ActionClient(app, "http://localhost:1/api/", "http://localhost:1/storage/").getWsShopAction().getMyShopIndex(index);
		assertEquals("CONNECT_TIME_OUT", index.await().event);
	}

	@Test
	public void goOutCallsAnswerSynchronously() {
		ActionClient client = StubServerRule.login(StubServerRule.client());
		// Go-out calls return an ApiResponse directly rather than through a callback.
		ApiResponse<List<String>> unprinted = client.getGoOutAction().findUnPrintF2FOrders();
		assertTrue(unprinted.isSuccess());
		assertTrue(unprinted.getObj().isEmpty());

		ApiResponse<GoOutAndOrderListModel> goOut = client.getGoOutAction().findByOrderCode("F1013");
		assertEquals("G1001", goOut.getObj().getCode());
		assertEquals("F1013", goOut.getObj().getOrderModels().get(0).getCode());
		assertTrue(client.getGoOutAction().printByGoOutCode("G1001").isSuccess());
		// An unknown order code gives an unsuccessful response, not an exception.
		assertFalse(client.getGoOutAction().findByOrderCode("NONE").isSuccess());
	}

	@Test
	public void bothFormsOfUploadAnswerTheFilesSizeAndMd5() throws Exception {
		ActionClient client = StubServerRule.login(StubServerRule.client());
		// The files are 7 and 10 bytes long, the sizes the upload assertions check.
		File one = write("one.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		File two = write("two.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, 9, 8, 7, 6, 5, 4, 3, 2});

		Answer<SignWithFileModel> single = new Answer<>();
		client.getAppAction().applyForUpload(one, false, 800, 800, single);
		assertEquals(7, single.await().data.getFileModel().getSize());
		assertEquals(md5(one), single.data.getFileModel().getMd5());
		// Downloading the returned fileUrl must give back exactly the bytes that were uploaded.
		try (InputStream in = new URL(single.data.getFileModel().getFileUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(one.toPath()), in.readAllBytes());
		}

		Answer<List<SignWithFileModel>> both = new Answer<>();
		// The list answer keeps the files in order, so index 1 is two.jpg with its 10 bytes.
		client.getAppAction().applyForUpload(Arrays.asList(one, two), false, 800, 800, both);
		assertEquals(10, both.await().data.get(1).getFileModel().getSize());
		assertEquals(md5(two), both.data.get(1).getFileModel().getMd5());
	}

	private File write(String name, byte[] bytes) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	private static String md5(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		// A positive BigInteger drops leading zero bytes, so a digest starting with 0x0f would
		// print as 31 hex digits; %032x pads it back to 32.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
