/*
 * MainActivity first checks the stored "LOGIN_IN" flag. Without it, it hands over to LoginActivity
 * and stops before any layout is set. Otherwise both tab fragments are added once and switched by
 * hiding and showing, so each keeps its views and state. current always points to the visible
 * fragment, and showTab is the only place it changes after onCreate. On SUNMI devices it also
 * starts PrintService, and each creation asks the server for a newer version.
 */
package com.hg.fruitstar.ws.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.AlertDialog;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.SPUtil;
import com.galrilix.model.AppVersionModel;
import com.hg.fruitstar.ws.PrintService;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.UpdateService;
import com.hg.fruitstar.ws.fragment.home.HomeFragment;
import com.hg.fruitstar.ws.fragment.setting.SettingFragment;
import com.hg.fruitstar.ws.util.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher: the Home and Settings tabs of a logged-in shop. Without a login it opens
 * LoginActivity instead.
 */
public class MainActivity extends YBaseActivity implements View.OnClickListener {
    private HomeFragment homeFragment;
    private SettingFragment settingFragment;
    /**
     * This is the fragment now shown; showTab hides it and uses it to skip redundant switches.
     */
    private Fragment current;
    private RadioButton homeRb, settingRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false, so a fresh install always goes to login. The return keeps
        // the rest of onCreate from running on a finishing activity.
        if (!(boolean) SPUtil.get(context, "LOGIN_IN", false)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        homeRb = findViewById(R.id.rb_home);
        settingRb = findViewById(R.id.rb_setting);
        homeRb.setOnClickListener(this);
        settingRb.setOnClickListener(this);

        homeFragment = new HomeFragment();
        settingFragment = new SettingFragment();
        // Both fragments are added in one transaction with Settings hidden, so Home is visible
        // first and neither fragment is recreated when tabs switch.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeFragment)
                .add(R.id.fl_content, settingFragment)
                .hide(settingFragment)
                .commit();
        current = homeFragment;

        // PrintService is started only when DeviceUtil reports a SUNMI device.
        if (DeviceUtil.isSUNMI()) {
            startService(new Intent(context, PrintService.class));
        }
        checkVersion();
    }

    /** Asks the server for a newer version; the user's yes starts UpdateService with its APK. */
    private void checkVersion() {
        // versionCode must be final because the anonymous callback reads it. If the package lookup
        // fails, the check is skipped silently.
        final int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        actionClient.getAppAction().findNewVersion(versionCode, new ActionCallbackListener<AppVersionModel>() {
            @Override
            public void onSuccess(final AppVersionModel data) {
                // Only a strictly higher server version prompts. For example, with 12 installed, a
                // server reply of 12 shows nothing and 13 shows the dialog.
                if (data == null || data.getVersionCode() <= versionCode) {
                    return;
                }
                new AlertDialog(MainActivity.this).builder().setMsg("发现新版本，是否更新？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // UpdateService receives the APK URL and the file length as
                                // extras; this screen does nothing more after starting it.
                                Intent intent = new Intent(context, UpdateService.class);
                                intent.putExtra("apkUrl", data.getApkUrl());
                                intent.putExtra("fileLength", data.getFileLength());
                                startService(intent);
                            }
                        }).show();
            }

            // A failed version check is ignored, so the app works normally without an update
            // prompt.
            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_home) {
            // Tapping Home while Home is already shown posts "firstChecked" instead of switching.
            if (current == homeFragment) {
                // Selecting Home again reloads its figures.
                EventBus.getDefault().post(new MessageEvent("firstChecked", ""));
            } else {
                showTab(homeFragment);
            }
        } else if (v.getId() == R.id.rb_setting) {
            // Tapping Settings while it is already shown does nothing, because showTab returns
            // early.
            showTab(settingFragment);
        }
    }

    private void showTab(Fragment fragment) {
        // This guard avoids hiding and then showing the same fragment, which would leave current
        // unchanged but run a needless transaction.
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(current).show(fragment).commit();
        // current is updated right after commit, so the next switch hides the fragment that is now
        // visible.
        current = fragment;
    }
}
