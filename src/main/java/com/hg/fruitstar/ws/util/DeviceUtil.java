/*
 * Static helpers that read build properties through SystemProperties and compare them with literal
 * brand or model strings.
 */
package com.hg.fruitstar.ws.util;

import android.os.SystemProperties;
import android.text.TextUtils;

public class DeviceUtil {
	//商米设备
	public static boolean isSUNMI() {
		// TextUtils.equals is null-safe and case-sensitive, so a missing property or a different
		// letter case gives false.
		return TextUtils.equals(SystemProperties.get("ro.product.brand"), "SUNMI");
	}

	public static String getModel() {
		return SystemProperties.get("ro.product.model");
	}

	public static boolean isV1() {
		return TextUtils.equals(SystemProperties.get("ro.product.model"), "V1");
	}

	public static boolean isV2s() {
		return TextUtils.equals(SystemProperties.get("ro.product.model"), "V2s");
	}
}
