/*
 * Wraps one static WeChat open SDK client, which is created and registered once when the class
 * loads, to check whether the app is installed and to send a file to a chat. sendFile turns the
 * local path into a FileProvider content URI when both the supported-API check and the Android
 * version check pass. Otherwise it sends the raw path. getFileUri grants the messaging package
 * read access to that URI before the request is sent.
 */
package com.hg.fruitstar.ws.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.hg.fruitstar.ws.YApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class WxApiUtil {

	/**
	 * Built from YApplication.app at class load, so that field must already be set before any
	 * method here is first used.
	 */
	private static IWXAPI api = WXAPIFactory.createWXAPI(YApplication.app, "YOUR_WX_APP_ID", false);

	static {
		api.registerApp("YOUR_WX_APP_ID");
	}

	public static boolean isWXAppInstalled(final Context context) {
		if (WxApiUtil.api.isWXAppInstalled()) {
			return true;
		}
		// If the SDK reports the app as absent, the method falls back to scanning installed
		// packages for the package name, ignoring case. A null list gives false.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		boolean isWxAppInstalled = false;
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
					isWxAppInstalled = true;
					break;
				}
			}
		}
		return isWxAppInstalled;
	}

	public static void sendFile(String title, String path) {
		String filePath = path;
		// Both checks must pass before a content URI is used; otherwise filePath stays the raw
		// path passed in.
		if (checkVersionValid(YApplication.app) && checkAndroidNotBelowN()) {
			File file = new File(filePath);
			filePath = getFileUri(YApplication.app, file);
		}

		WXFileObject fileObject = new WXFileObject();
		fileObject.filePath = filePath;
		WXMediaMessage msg = new WXMediaMessage(fileObject);
		msg.title = title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is "file" followed by the current time in milliseconds, which keeps requests
		// sent at different times distinct.
		req.transaction = buildTransaction("file");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; //代表发送给好友
		api.sendReq(req);
	}

	public static boolean checkVersionValid(Context context) {
		int wxSdkVersion = api.getWXAppSupportAPI(); //微信sdk版本
		// Any value below this fixed minimum, including a negative one, returns false.
		if (wxSdkVersion >= 0x27000D00) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkAndroidNotBelowN() {
		//Android N (7.x)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return true;
		}

		return false;
	}

	public static String getFileUri(Context context, File file) {
		String uri = null;
		if (file != null && file.exists()) {
			// The authority is the app package name plus ".provider" and has to match a
			// FileProvider declared with that authority.
			Uri u = FileProvider.getUriForFile(context, "com.hg.fruitstar.ws" + ".provider", file);
			// Read permission goes to the messaging package so it can open the URI. The method
			// returns null when file is null or does not exist.
			context.grantUriPermission("com.tencent.mm", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = u.toString();
		}

		return uri;
	}


	private static String buildTransaction(final String type) {
		// A null type gives the bare millisecond time. Otherwise the time is appended to the type,
		// for example "file" plus the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
