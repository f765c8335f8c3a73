/*
 * Shows the about screen: a title bar and one line made of the app name and the installed version
 * name, read from the package manager.
 */
package com.hg.fruitstar.ws.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

/**
 * About: the app's name and version.
 */
public class ContactActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initTitleBar("关于我们");
        // Stays empty if the lookup fails, so the line shows the app name followed by " V" alone.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always there
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + version);
    }
}
