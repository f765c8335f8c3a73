// Stand-in for the shop's server, which is not to be had (stub server, test code only).
package com.galrilix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the shop's server, which is not to be had (stub server, test code only). It serves
 * every call of API.md over the in-memory seed shop of StubShop (seed.json):
 * POST /api/{Action}/{method}, uploads at POST /storage/upload, the stored files at
 * /storage/files/{key}, and over HTTPS (self-signed certificate of stub.p12) the APK that
 * findNewVersion names. Ports: -Dstub.port (18080, as service_url) and -Dstub.httpsPort (18443).
 */
public class StubServer {

	public static final int PORT = Integer.getInteger("stub.port", 18080);
	public static final int HTTPS_PORT = Integer.getInteger("stub.httpsPort", 18443);
	private static final char[] KEY_PASSWORD = "stubpass".toCharArray();
	private static final Gson GSON = new Gson();

	private static volatile StubShop shop;
	private static byte[] apk;

	/**
	 * Runs the server alone until it is stopped:
	 * mvn test -Dtest=StubServer -Dsurefire.failIfNoSpecifiedTests=false (the name keeps it out of mvn test).
	 */
	@Test
	public void serve() throws Exception {
		start();
		System.out.println("[stub server] http://localhost:" + PORT + "/api/ and https://localhost:" + HTTPS_PORT + "/ are up");
		Thread.currentThread().join();
	}

	/**
	 * For tests: starts the server once per JVM (whatever class loader asks), trusts its
	 * certificate, and puts the seed shop back.
	 */
	public static synchronized void startOnce() throws Exception {
		if (System.getProperty("stub.running") == null) {
			// another test run on this machine may hold the port for a while: wait for it
			for (int i = 0; ; i++) {
				try {
					start();
					break;
				} catch (BindException e) {
					if (i == 600) {
						throw e;
					}
					Thread.sleep(1000);
				}
			}
			System.setProperty("stub.running", "true");
		}
		trustItself();
		HttpURLConnection conn = (HttpURLConnection) URI.create("http://localhost:" + PORT + "/stub/reset").toURL().openConnection();
		conn.setRequestMethod("POST");
		if (conn.getResponseCode() != 200) {
			throw new IOException("stub server reset failed");
		}
	}

	public static void start() throws Exception {
		reset();
		HttpServer http = HttpServer.create(new InetSocketAddress(PORT), 0);
		HttpsServer https;
		try {
			https = HttpsServer.create(new InetSocketAddress(HTTPS_PORT), 0);
		} catch (IOException e) {
			http.start(); // an unstarted server keeps its port
			http.stop(0);
			throw e;
		}
		http.createContext("/api/", StubServer::api);
		http.createContext("/storage/", StubServer::storage);
		http.createContext("/stub/reset", ex -> {
			reset();
			send(ex, 200, "text/plain", new byte[0]);
		});
		http.start();
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/app.apk", ex -> send(ex, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk == null ? new byte[0] : apk));
		https.start();
	}

	/** Makes this JVM's HTTPS connections trust the stub's self-signed certificate. */
	public static void trustItself() throws Exception {
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext().getSocketFactory());
	}

	private static void reset() throws IOException {
		StubShop s;
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			s = new StubShop(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// the APK is the package the build made (Robolectric's test config names it)
		Properties config = new Properties();
		try (InputStream in = StubServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			if (in != null) {
				config.load(in);
				Path path = Path.of(config.getProperty("android_resource_apk"));
				if (Files.exists(path)) {
					apk = Files.readAllBytes(path);
					s.apkUrl = "https://localhost:" + HTTPS_PORT + "/app.apk";
					s.apkLength = apk.length;
				}
			}
		}
		shop = s;
	}

	private static void api(HttpExchange ex) throws IOException {
		StubShop s = shop;
		String path = ex.getRequestURI().getPath().substring("/api/".length());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		JsonObject answer = new JsonObject();
		synchronized (s) {
			String token = token(ex);
			JsonObject session = s.sessions.getOrDefault(token, new JsonObject());
			try {
				JsonElement obj = s.call(path, params, session);
				answer.addProperty("IsSuccess", true);
				answer.add("Obj", obj);
			} catch (RuntimeException e) {
				answer.addProperty("IsSuccess", false);
				answer.addProperty("Event", e instanceof StubShop.Fail ? ((StubShop.Fail) e).event : "SYS_Error");
				answer.addProperty("Msg", String.valueOf(e.getMessage()));
			}
			if (session.has("Ended")) {
				s.sessions.remove(token);
			} else if (session.has("UserId") && !s.sessions.containsKey(token)) {
				token = UUID.randomUUID().toString();
				s.sessions.put(token, session);
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + token + "; Path=/");
			}
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** Stores an upload and describes it from its bytes (FileModel); serves stored files back. */
	private static void storage(HttpExchange ex) throws IOException {
		StubShop s = shop;
		String path = ex.getRequestURI().getPath();
		JsonObject answer = new JsonObject();
		synchronized (s) {
			if (path.startsWith("/storage/files/")) {
				byte[] file = s.files.get(path.substring("/storage/files/".length()));
				send(ex, file == null ? 404 : 200, file == null ? "text/plain" : type(file), file == null ? new byte[0] : file);
				return;
			}
			byte[] bytes = ex.getRequestBody().readAllBytes();
			if (!s.sessions.containsKey(token(ex))) {
				answer.addProperty("IsSuccess", false);
				answer.addProperty("Event", "SYS_NoLogin");
				answer.addProperty("Msg", "请先登录");
			} else {
				String query = String.valueOf(ex.getRequestURI().getRawQuery());
				String name = query.contains("name=") ? URLDecoder.decode(query.replaceAll(".*name=([^&]*).*", "$1"), StandardCharsets.UTF_8) : "file";
				String md5 = String.format("%032x", new BigInteger(1, md5(bytes)));
				String key = (s.files.size() + 1) + "-" + md5 + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				s.files.put(key, bytes);
				String type = type(bytes);
				answer.addProperty("IsSuccess", true);
				answer.add("Obj", StubShop.obj("Type", type.startsWith("image/") ? 1 : 0, "FileKey", key,
						"FileUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/storage/files/" + key, "Name", name,
						"FileExInfo", type, "Size", bytes.length, "Md5", md5));
			}
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] md5(byte[] bytes) throws IOException {
		try {
			return MessageDigest.getInstance("MD5").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String token(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		return cookie != null && cookie.startsWith("SID=") ? cookie.substring(4) : null;
	}

	/** The content type, told from the file's first bytes. */
	private static String type(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = StubServer.class.getResourceAsStream("stub.p12")) {
			store.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, KEY_PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}
}
