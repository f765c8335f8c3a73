package com.galrilix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP layer of the shop's server: a call is POST {serviceUrl}{Action}/{method} with a JSON object
 * of its parameters; an upload is POST {cloudStorageUrl}upload with the file's bytes. The session
 * cookie the server sets is kept in the prefs, so that a restarted app stays logged in.
 * Calls block; the Action classes run them off the main thread.
 */
public class HttpApi {

	public static final String CONNECT_TIME_OUT = "CONNECT_TIME_OUT";
	public static final String UNKNOWN = "UNKNOUW";
	private static final String PREFS = "galrilix_api";
	private static final String COOKIE = "cookie";

	private final SharedPreferences prefs;
	private final String serviceUrl;
	private final String cloudStorageUrl;
	private final Gson gson = new Gson();

	public HttpApi(Context context, String serviceUrl, String cloudStorageUrl) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		this.serviceUrl = serviceUrl;
		this.cloudStorageUrl = cloudStorageUrl;
	}

	/**
	 * @param objType the type of the answer's Obj
	 */
	public <T> ApiResponse<T> post(String path, Map<String, Object> params, Type objType) {
		return send(serviceUrl + path, "application/json; charset=utf-8", gson.toJson(params).getBytes(), objType);
	}

	public <T> ApiResponse<T> upload(File file, boolean isPrivate, int width, int height, Type objType) {
		byte[] bytes;
		try (InputStream in = new FileInputStream(file)) {
			bytes = read(in);
		} catch (IOException e) {
			return new ApiResponse<>("FILE_NOT_READ", "文件读取失败：" + file.getName());
		}
		try {
			String url = cloudStorageUrl + "upload?name=" + URLEncoder.encode(file.getName(), "UTF-8")
					+ "&isPrivate=" + isPrivate + "&width=" + width + "&height=" + height;
			return send(url, "application/octet-stream", bytes, objType);
		} catch (IOException e) {
			return new ApiResponse<>(UNKNOWN, e.getMessage());
		}
	}

	private <T> ApiResponse<T> send(String url, String contentType, byte[] body, Type objType) {
		String answer;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			String cookie = prefs.getString(COOKIE, null);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				prefs.edit().putString(COOKIE, setCookie.split(";")[0]).apply();
			}
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			answer = in == null ? "" : new String(read(in), "UTF-8");
		} catch (IOException e) {
			return new ApiResponse<>(CONNECT_TIME_OUT, "网络连接失败，请稍后重试");
		}
		try {
			ApiResponse<T> response = gson.fromJson(answer, TypeToken.getParameterized(ApiResponse.class, objType).getType());
			if (response != null) {
				return response;
			}
		} catch (RuntimeException e) {
			// falls through to the unreadable answer below
		}
		return new ApiResponse<>(UNKNOWN, "服务器返回数据有误");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
