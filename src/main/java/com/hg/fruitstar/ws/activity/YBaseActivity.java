/*
 * Serves as the common base for the app's screens: onCreate caches the application context, the
 * YApplication and its ActionClient, registers the activity with ActivityCollector and creates a
 * DialogUtil, and onDestroy unregisters it, so subclasses must call through to both. Subclasses
 * call initTitleBar after setContentView. switchShop, and any subclass that logs a shop in, reuse
 * saveShopInfo to write the logged-in shop to SPUtil preferences. getResources pins the
 * configuration to defaults so layouts ignore the system font scale.
 */
package com.hg.fruitstar.ws.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.ActionClient;
import com.galrilix.core.control.TitleBar;
import com.galrilix.core.util.DialogUtil;
import com.galrilix.core.util.SPUtil;
import com.galrilix.model.LoginRtnWsModel;
import com.hg.fruitstar.ws.ActivityCollector;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.util.CloudPushUtil;

public class YBaseActivity extends FragmentActivity {
    private static final String TAG = YBaseActivity.class.getSimpleName();
    /**
     * Shared constant of 10 for subclasses; nothing in this class reads it.
     */
    protected static final int PAGE_SIZE = 10;
    /**
     * Holds the application context, not the activity, so it outlives the screen; the Toasts here
     * and in subclasses use it.
     */
    public Context context;
    protected TitleBar titleBar;
    public YApplication application;
    public ActionClient actionClient;
    protected DialogUtil dialogUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        application = (YApplication) getApplication();
        actionClient = application.getActionClient();

        // Registered here and removed in onDestroy, so a subclass that skips either super call
        // leaves ActivityCollector out of step.
        ActivityCollector.addActivity(this);
        dialogUtil = new DialogUtil(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    protected void initTitleBar(String title) {
        // Needs a layout containing R.id.title_bar to be set already, so call this after
        // setContentView; otherwise findViewById returns null and the next line throws.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setTitle(title);
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setSubTitleColor(Color.BLACK);
        titleBar.setDividerColor(Color.GRAY);
        titleBar.setActionTextColor(Color.BLACK);

        // The left back icon just finishes this screen.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    public void switchShop(int shopId) {

        // On success with a non-null model, the new shop's data is stored, MainActivity is started
        // and this screen closes. A null model does nothing, and a failure only shows the server's
        // message.
        actionClient.getShopAction().switchShop(shopId, new ActionCallbackListener<LoginRtnWsModel>() {
            @Override
            public void onSuccess(LoginRtnWsModel dataModel) {
                if (dataModel != null) {

                    saveShopInfo(dataModel);

                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores what the screens read of the shop that is logged in: after a login and after a
     * switch of shop alike.
     */
    protected void saveShopInfo(LoginRtnWsModel dataModel) {
        SPUtil.put(context, "LOGIN_IN", true);
        SPUtil.put(context, "SHOP_NAME", dataModel.getShopName());
        SPUtil.put(context, "SHOP_LOGO", dataModel.getShopImgUrl());
        SPUtil.put(context, "LINK_MOBILE_PHONE", dataModel.getLinkMobilePhone());

        // The push account is the user id and the shop id joined by an underscore, for example
        // user 12 and shop 7 give "12_7"; it is stored whether or not the bind below runs.
        String cloudPushBindAccount = dataModel.getUserId() + "_" + dataModel.getShopId();
        SPUtil.put(context, "CLOUD_PUSH_BIND_ACCOUNT", cloudPushBindAccount);
        // bound while push is on, which it is until the user turns it off (as SettingFragment reads it)
        if ((boolean) SPUtil.get(context, "PUSH_CHANNEL_STATUS", true)) {
            CloudPushUtil.bindAccount(cloudPushBindAccount);
        }

        //是否内测
        SPUtil.put(context, "IS_INNER", dataModel.isInner());
        //是否开通了线下模块
        SPUtil.put(context, "OFF_RIGHT", dataModel.getOffRight());
        //是否开通了线下收钱功能
        SPUtil.put(context, "IS_OFFCARD_PAY", dataModel.isOffCardPay());
    }

    public void launchIntentActivity(Context context, Class<?> activityClass, Bundle data) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * 取消字体放大的功能，不受系统字体大小改变的影响
     */

    @Override
    public Resources getResources() {
        // setToDefaults resets fontScale to 1, and updateConfiguration applies that on every call,
        // so text sizes ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
