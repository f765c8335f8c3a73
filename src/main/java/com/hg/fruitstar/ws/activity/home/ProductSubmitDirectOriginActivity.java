package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;

/**
 * The product form for a shop that is not an inner shop with auth status 4: extra "createType"
 * "create_good" adds a good, "create" a product.
 */
public class ProductSubmitDirectOriginActivity extends ProductSubmitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean good = "create_good".equals(getIntent().getStringExtra("createType"));
        titleBar.setTitle(good ? "添加好货（产地直供）" : "添加商品（产地直供）");
    }
}
