/*
 * Gathers app-wide constants as public static fields read directly from the class: web page
 * addresses for notices, the user agreement and the privacy policy, a WX_APP_ID value, one
 * integer, and key strings. Most key strings repeat the constant's name without its SP_ prefix or
 * _KEY suffix.
 */
package com.hg.fruitstar.ws;

public class AppSettings {
    /**
     * These notice pages differ only in the id query parameter, so pointing a link at another
     * notice means changing just that number.
     */
    public static final String CANCEL_USER_URL = "http://m.app-portal.example/NoticeView/Notice?id=149";

    public static final String APP_USE_SDK = "http://m.app-portal.example/NoticeView/Notice?id=151";

    public static final String APP_USE_PERMISSION = "http://m.app-portal.example/NoticeView/Notice?id=161";

    public static final String CANCEL_SHOP_URL = "http://m.app-portal.example/NoticeView/Notice?id=153";

    public static final String APP_PRIVACY_POLICY = "https://m.app-portal.example/Privacy";

    /**
     * Unlike the SP_ keys, this value equals its constant name exactly.
     */
    public static final String SHOP_AUTH_STATUS = "SHOP_AUTH_STATUS";

    /**
     * The only int constant here; code using it sees the value 1, so changing the number changes
     * its meaning wherever it is read.
     */
    public static final int MODULE_OFF_ORDER_REPORTS = 1;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * The key value drops the SP_ prefix and _KEY suffix; for example, SP_LINK_MOBILE_PHONE_KEY
     * gives LINK_MOBILE_PHONE.
     */
    public static final String SP_LOGIN_IN_KEY = "LOGIN_IN";

    public static final String SP_LINK_MOBILE_PHONE_KEY = "LINK_MOBILE_PHONE";

    public static final String SP_LAST_LOGIN_USER_KEY = "LAST_LOGIN_USER";

    public static final String SP_CLOUD_PUSH_BIND_ACCOUNT_KEY = "CLOUD_PUSH_BIND_ACCOUNT";

    public static final String SP_PUSH_CHANNEL_STATUS_KEY = "PUSH_CHANNEL_STATUS";

    public static final String SP_SHOP_NAME_KEY = "SHOP_NAME";

    public static final String SP_SHOP_LOGO_KEY = "SHOP_LOGO";

    public static final String SP_OFF_RIGHT = "OFF_RIGHT";

    public static final String SP_SHOW_PROTOCOL_KEY = "SHOW_PROTOCOL";

    /**
     *  用户协议跳转地址
     * */
    public static final String WS_APP_USER_AGREEMENT = "http://m.app-portal.example/NoticeView/Notice?id=77";


    // 名称
    public static final String SP_SHOP_PERSON_NAME = "PERSON_NAME";

    // 电话
    public static final String SP_SHOP_PERSON_PHONE = "PERSON_PHONE";

    // 是否是在线支付
    public static final String SP_IS_OFFCARD_PAY = "IS_OFFCARD_PAY";

    // 是否内测版本
    public static final String IS_INNER = "IS_INNER";
}
