/*
 * Shows a cancellation notice in a WebView with a confirm button, asks the server to cancel and,
 * on success, ends the session. Three overridable hooks supply the title, the notice URL and the
 * cancel call. All three are used from onCreate, which is how CancelShopActivity reuses the whole
 * screen. After success it finishes the activities tracked by ActivityCollector, unbinds push,
 * clears the login flag and opens LoginActivity.
 */
package com.hg.fruitstar.ws.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.SPUtil;
import com.galrilix.core.util.T;
import com.hg.fruitstar.ws.ActivityCollector;
import com.hg.fruitstar.ws.AppSettings;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.LoginActivity;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.util.CloudPushUtil;

/**
 * The notice page for cancelling the account and a confirm button; once the server has done it
 * the session is over and login opens. CancelShopActivity does the same for the shop.
 */
public class CancelAccountActivity extends YBaseActivity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, CancelAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_notice);
        initTitleBar(getTitleText());
        WebView webView = findViewById(R.id.web_view);
        // Setting a WebViewClient keeps pages opened from the notice inside this WebView instead
        // of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getNoticeUrl());
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.showProgressDialog();
                cancel(new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dialogUtil.dismissProgressDialog();
                        // The tracked screens are closed before the login flag is cleared and
                        // login is started, so none of them remain behind the login screen.
                        ActivityCollector.finishAll();
                        CloudPushUtil.unBindAccount();
                        SPUtil.put(context, AppSettings.SP_LOGIN_IN_KEY, false);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String event, String message) {
                        dialogUtil.dismissProgressDialog();
                        T.showShort(context, message);
                    }
                });
            }
        });
    }

    protected String getTitleText() {
        return "注销账号";
    }

    protected String getNoticeUrl() {
        return AppSettings.CANCEL_USER_URL;
    }

    /**
     * Subclasses override this to call a different cancel action. The listener must receive the
     * result for the session to be ended.
     */
    protected void cancel(ActionCallbackListener<String> listener) {
        actionClient.getUserAction().cancelAccount(listener);
    }
}
