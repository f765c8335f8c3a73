/*
 * Hosts the order list: a title bar with an OrderListFragment placed in fl_order.
 */
package com.hg.fruitstar.ws.activity.order;

import android.os.Bundle;

import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.fragment.order.OrderListFragment;

/**
 * Home module 03: the order list (OrderListFragment) under a title bar.
 */
public class OrderActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initTitleBar("订单管理");
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // when there is no saved state keeps a second list from stacking on the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_order, new OrderListFragment()).commit();
        }
    }
}
