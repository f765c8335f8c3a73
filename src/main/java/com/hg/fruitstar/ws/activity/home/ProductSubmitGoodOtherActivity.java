package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;

/**
 * The product form for adding a good in an inner shop with auth status 4 (extra "createType"
 * "create").
 */
public class ProductSubmitGoodOtherActivity extends ProductSubmitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("添加好货");
    }
}
