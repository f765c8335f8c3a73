/*
 * Reuses CancelAccountActivity's notice, confirm and logout flow for closing the shop. It changes
 * only the title, the notice URL and the server call, which goes to cancelShop.
 */
package com.hg.fruitstar.ws.activity.setting;

import android.app.Activity;
import android.content.Intent;

import com.galrilix.core.ActionCallbackListener;
import com.hg.fruitstar.ws.AppSettings;

/**
 * CancelAccountActivity's notice and confirm, for closing the shop.
 */
public class CancelShopActivity extends CancelAccountActivity {

    /**
     * Starts this screen explicitly, because the inherited show opens the account version.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, CancelShopActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "注销店铺";
    }

    @Override
    protected String getNoticeUrl() {
        return AppSettings.CANCEL_SHOP_URL;
    }

    @Override
    protected void cancel(ActionCallbackListener<String> listener) {
        actionClient.getWsShopAction().cancelShop(listener);
    }
}
