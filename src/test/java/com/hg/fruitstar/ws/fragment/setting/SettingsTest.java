/*
 * Checks the Settings tab of MainActivity against the stub server. Before every test, the push SDK
 * is initialised, LoginActivity logs in with the stub credentials and the settings tab is
 * selected. The tests follow the push switch, notice rows, shop switch, password change, shop
 * cancel and log out, checking the bound push account, the activities and services started or
 * stopped, the stored login flag and the server's answers. started consumes the next started
 * intent, so each check sees only what the last action started.
 */
package com.hg.fruitstar.ws.fragment.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galrilix.core.ActionClient;
import com.galrilix.core.util.SPUtil;
import com.galrilix.model.LoginRtnWsModel;
import com.galrilix.model.SpShopMyIndexModel;
import com.hg.fruitstar.ws.AppSettings;
import com.hg.fruitstar.ws.PrintService;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.StubServerRule.Answer;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.activity.CommonWebViewActivity;
import com.hg.fruitstar.ws.activity.LoginActivity;
import com.hg.fruitstar.ws.activity.MainActivity;
import com.hg.fruitstar.ws.activity.setting.CancelShopActivity;
import com.hg.fruitstar.ws.activity.setting.ModifyPasswordActivity;
import com.hg.fruitstar.ws.activity.setting.SettingShopChooseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActionClient client;
    private MainActivity main;

    /** Logs in as LoginActivity does (terms agreed, push bound) and opens the Settings tab. */
    @Before
    public void loginAndOpenSettings() {
        // The protocol flag is stored and the SDK initialised before the login, so that login
        // binds the push account the push test reads.
        SPUtil.put(app, "SHOW_PROTOCOL", false);
        ((YApplication) app).initSDK();
        login();
        client = ((YApplication) app).getActionClient();
        main = StubServerRule.setup(MainActivity.class);
        main.findViewById(R.id.rb_setting).performClick();
    }

    private void login() {
        LoginActivity login = StubServerRule.setup(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText(StubServerRule.PHONE);
        ((TextView) login.findViewById(R.id.et_password)).setText(StubServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Only waits for the login to start its next activity; the tests build their own
        // MainActivity.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Consumes the intent; null when nothing was started since the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pushSwitchUnbindsThenBindsTheStoredAccount() {
        // The account bound by the login in loginAndOpenSettings.
        assertEquals("1_1", PushServiceFactory.getCloudPushService().getBoundAccount());
        // Turning push off unbinds the account.
        main.findViewById(R.id.rl_push).performClick();
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        login(); // a login binds nothing while push is off
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        // Turning push back on binds the stored account again without a new login.
        main.findViewById(R.id.rl_push).performClick();
        assertEquals("1_1", PushServiceFactory.getCloudPushService().getBoundAccount());
    }

    @Test
    public void eachNoticeRowOpensItsPage() {
        // Rows and urls are paired by index, so both arrays must stay the same length and order.
        int[] rows = {R.id.rl_privacy_policy, R.id.rl_user_agreement, R.id.rl_use_permission, R.id.rl_use_sdk};
        String[] urls = {"https://m.shop.example/Privacy", "http://m.shop.example/NoticeView/Notice?id=77",
                "http://m.shop.example/NoticeView/Notice?id=161", "http://m.shop.example/NoticeView/Notice?id=151"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("url"));
        }
    }

    @Test
    public void switchShopShowsTheOtherShopOnHome() {
        main.findViewById(R.id.id_rl_switch_shop).performClick();
        assertEquals(SettingShopChooseActivity.class.getName(), started(main));
        SettingShopChooseActivity choose = StubServerRule.setup(SettingShopChooseActivity.class);
        ListView list = choose.findViewById(R.id.list_view);
        // The choose screen lists two shops once the server answers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Index 1 is the second shop; choosing it binds the push account to 1_2 and returns to
        // MainActivity.
        shadowOf(list).performItemClick(1);
        waitFor(() -> MainActivity.class.getName().equals(started(choose)));
        assertEquals("1_2", PushServiceFactory.getCloudPushService().getBoundAccount());

        MainActivity home = StubServerRule.setup(MainActivity.class);
        TextView name = home.findViewById(R.id.id_tv_name);
        // The shop name is filled in only once the home screen's data arrives.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("果之星二号档口", name.getText().toString());
    }

    private void changePassword(String oldPwd, String newPwd) {
        ModifyPasswordActivity modify = StubServerRule.setup(ModifyPasswordActivity.class);
        ((TextView) modify.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((TextView) modify.findViewById(R.id.et_new_pwd)).setText(newPwd);
        ((TextView) modify.findViewById(R.id.et_repeat_pwd)).setText(newPwd);
        // Cleared first, so the wait below sees only the toast of this confirm.
        ShadowToast.reset();
        modify.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void modifyPasswordNeedsTheOldOneAndChangesTheLogin() {
        changePassword("wrong", "654321");
        Answer<String> expected = new Answer<>();
        // The expected message is taken from the server's own answer to the same wrong password.
        client.getUserAction().modifyPassword("wrong", "654321", expected);
        assertEquals(expected.await().message, ShadowToast.getTextOfLatestToast());

        changePassword(StubServerRule.PASSWORD, "654321");
        Answer<LoginRtnWsModel> login = new Answer<>();
        // A fresh client logging in with the new password proves the change reached the server.
        StubServerRule.client().getUserAction().login(StubServerRule.PHONE, "654321", login);
        assertEquals(1, login.await().data.getShopId());
    }

    @Test
    public void cancelShopEndsTheSession() {
        main.findViewById(R.id.id_rl_cancel_shop).performClick();
        assertEquals(CancelShopActivity.class.getName(), started(main));
        CancelShopActivity cancel = StubServerRule.setup(CancelShopActivity.class);
        cancel.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> LoginActivity.class.getName().equals(started(cancel)));
        // The stored login flag is false; true is only the default passed in case the key is
        // missing.
        assertFalse((boolean) SPUtil.get(app, AppSettings.SP_LOGIN_IN_KEY, true));
        Answer<SpShopMyIndexModel> after = new Answer<>();
        client.getWsShopAction().getMyShopIndex(after);
        // The client's session is gone: the server answers SYS_NoLogin.
        assertEquals("SYS_NoLogin", after.await().event);
    }

    @Test
    public void logOutStopsPrintingAndReturnsToLogin() {
        // The brand is overridden before log out, because this test expects the log out to stop
        // PrintService.
        ShadowSystemProperties.override("ro.product.brand", "SUNMI");
        main.findViewById(R.id.id_btn_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_ok).performClick();
        waitFor(() -> LoginActivity.class.getName().equals(started(main)));
        assertFalse((boolean) SPUtil.get(app, AppSettings.SP_LOGIN_IN_KEY, true));
        assertEquals(PrintService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
