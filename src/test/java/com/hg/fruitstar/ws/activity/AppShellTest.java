/*
 * Exercises the app shell under Robolectric against the stub server: the login screen and its
 * terms dialog, the home screen's figures and module grid, a lost session and pushed messages.
 * typeLogin fills in and submits LoginActivity; loggedInMain turns the terms dialog off through
 * SHOW_PROTOCOL, logs in through the UI and then sets up MainActivity, which most tests start
 * from. Stored preferences SHOW_PROTOCOL, LOGIN_IN and OFF_RIGHT steer what the screens do. Every
 * activity is set up through StubServerRule, so it is closed, and its server calls are drained,
 * before the next test.
 */
package com.hg.fruitstar.ws.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galrilix.core.util.SPUtil;
import com.galrilix.model.LoginRtnWsModel;
import com.hg.fruitstar.ws.FMessageReceiver;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.activity.home.ManagementDataActivity;
import com.hg.fruitstar.ws.activity.home.OfflineOrderListActivity;
import com.hg.fruitstar.ws.activity.home.ProductManagerActivity;
import com.hg.fruitstar.ws.activity.home.RevenueActivity;
import com.hg.fruitstar.ws.activity.home.ShopManagerActivity;
import com.hg.fruitstar.ws.activity.home.StockUpActivity;
import com.hg.fruitstar.ws.activity.order.OrderActivity;
import com.hg.fruitstar.ws.adapter.home.WsAppModuleAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity typeLogin(String password) {
        // Set up through the rule so that the test's end destroys it.
        LoginActivity login = StubServerRule.setup(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText(StubServerRule.PHONE);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private MainActivity loggedInMain() {
        // With SHOW_PROTOCOL false, the terms dialog does not open over the login form.
        SPUtil.put(app, "SHOW_PROTOCOL", false);
        LoginActivity login = typeLogin(StubServerRule.PASSWORD);
        // A started activity shows that the login succeeded; Robolectric does not launch it, so
        // MainActivity is set up directly.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        return StubServerRule.setup(MainActivity.class);
    }

    @Test
    public void startWithoutLoginOpensLogin() {
        MainActivity main = StubServerRule.setup(MainActivity.class);
        // With nobody logged in, MainActivity hands over to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreedTermsStartPushAndLoginShowsHome() {
        LoginActivity login = StubServerRule.setup(LoginActivity.class);
        // With SHOW_PROTOCOL unset, the login screen opens the terms dialog.
        android.app.AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // the terms text takes the dialog's text colour, readable on its background
        assertEquals(new TextView(terms.getContext()).getCurrentTextColor(), ((TextView) shadowOf(terms).getView()).getCurrentTextColor());
        terms.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Agreeing stores SHOW_PROTOCOL as false, so the dialog stays away on later starts.
        assertFalse((boolean) SPUtil.get(app, "SHOW_PROTOCOL", true));
        // Finished so that the login below runs on a fresh screen.
        login.finish();

        MainActivity main = loggedInMain();
        // The login binds an account to the cloud push service.
        assertEquals("1_1", PushServiceFactory.getCloudPushService().getBoundAccount());
        TextView name = main.findViewById(R.id.id_tv_name);
        TextView today = main.findViewById(R.id.id_tv_yingli);
        // Both texts come from server answers on other threads, so the test waits for them to
        // appear.
        waitFor(() -> name.getText().length() > 0 && today.getText().length() > 0);
        assertEquals("果之星鲜果批发", name.getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        SPUtil.put(app, "SHOW_PROTOCOL", false);
        StubServerRule.Answer<LoginRtnWsModel> expected = new StubServerRule.Answer<>();
        // The server is asked directly for its message, so the test does not fix the message's
        // text.
        StubServerRule.client().getUserAction().login(StubServerRule.PHONE, "wrong", expected);
        expected.await();

        LoginActivity login = typeLogin("wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected.message, ShadowToast.getTextOfLatestToast());
        // A failed login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void reselectingHomeReloadsItsFigures() {
        MainActivity main = loggedInMain();
        TextView withdrawable = main.findViewById(R.id.id_tv_with_draw_money);
        waitFor(() -> withdrawable.getText().length() > 0);
        String before = withdrawable.getText().toString();
        StubServerRule.Answer<String> withdrawn = new StubServerRule.Answer<>();
        ((YApplication) app).getActionClient().getWsRevenueAction().withDraw(10, withdrawn);
        withdrawn.await();
        // Tapping the home tab that is already selected must fetch the figures again, so the shown
        // text changes.
        main.findViewById(R.id.rb_home).performClick();
        waitFor(() -> !before.equals(withdrawable.getText().toString()));
    }

    private List<String> moduleCodes(MainActivity main) {
        // Codes are read in the adapter's order, which is the grid's order.
        RecyclerView grid = main.findViewById(R.id.recycleView);
        WsAppModuleAdapter adapter = (WsAppModuleAdapter) grid.getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            codes.add(adapter.getItem(i).getCode());
        }
        return codes;
    }

    @Test
    public void moduleGridFollowsCardPayDeviceAndOffRight() {
        MainActivity main = loggedInMain();
        // seed shop 1: IsOffCardPay, OffRight 1, but this is no SUNMI device
        assertEquals(List.of("01", "02", "03", "05", "06", "07", "08"), moduleCodes(main));

        // With the brand property overridden and OFF_RIGHT set to 2, module 04 is added and 07 is
        // dropped.
        ShadowSystemProperties.override("ro.product.brand", "SUNMI");
        SPUtil.put(app, "OFF_RIGHT", 2);
        assertEquals(List.of("01", "02", "03", "04", "05", "06", "08"),
                moduleCodes(StubServerRule.setup(MainActivity.class)));
    }

    @Test
    public void eachModuleOpensItsScreen() {
        MainActivity main = loggedInMain();
        RecyclerView grid = main.findViewById(R.id.recycleView);
        WsAppModuleAdapter adapter = (WsAppModuleAdapter) grid.getAdapter();
        // The map covers the codes of the default grid; 04 only appears under the overridden
        // brand.
        Map<String, Class<?>> screens = Map.of("01", ShopManagerActivity.class, "02", ProductManagerActivity.class,
                "03", OrderActivity.class, "05", ManagementDataActivity.class, "06", RevenueActivity.class,
                "07", OfflineOrderListActivity.class, "08", StockUpActivity.class);
        // laid out whole, as if scrolled through
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        // Only laid-out rows have view holders, so the grid is laid out tall enough to hold every
        // row.
        grid.layout(0, 0, 1080, 3000);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each click must start the screen mapped to that module's code.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens.get(adapter.getItem(i).getCode()).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void lostSessionOnHomeReturnsToLogin() {
        SPUtil.put(app, "LOGIN_IN", true); // but the server has no session for this app
        MainActivity main = StubServerRule.setup(MainActivity.class);
        // The home screen's failing call clears LOGIN_IN, and then LoginActivity is started.
        waitFor(() -> !(boolean) SPUtil.get(app, "LOGIN_IN", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushedMessageShowsNotificationOpeningMain() {
        // A message-type push whose summary is JSON; its Msg becomes the notification's text.
        Intent push = new Intent(MessageReceiver.ACTION_RECEIVE)
                .setClass(app, FMessageReceiver.class)
                .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE)
                .putExtra(MessageReceiver.EXTRA_TITLE, "新订单")
                .putExtra(MessageReceiver.EXTRA_SUMMARY, "{\"Title\":\"新订单\",\"Msg\":\"您有一笔新订单\"}");
        app.sendBroadcast(push);
        // The test waits until the receiver has posted a notification.
        waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("您有一笔新订单", shadowOf(notification).getContentText().toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
