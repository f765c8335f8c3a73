/*
 * Shows the delivery details of one order as labelled lines in tv_info, fetched with
 * findOrderDetail using the code from the launching intent. Delivery fields pass through text, so
 * an order not yet shipped shows empty values instead of "null". Code and status are used as
 * returned.
 */
package com.hg.fruitstar.ws.activity.order;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.SaOrderDetailModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

/**
 * The delivery of the order of extra "orderCode": channel, number, time and deliverer.
 */
public class OrderTrackingActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        initTitleBar("物流信息");
        final TextView infoTv = findViewById(R.id.tv_info);
        actionClient.getOrderAction().findOrderDetail(getIntent().getStringExtra("orderCode"),
                new ActionCallbackListener<SaOrderDetailModel>() {
                    @Override
                    public void onSuccess(SaOrderDetailModel d) {
                        infoTv.setText("订单号：" + d.getCode()
                                + "\n状态：" + d.getStatusDesc()
                                + "\n物流公司：" + text(d.getDeliverChannel())
                                + "\n物流单号：" + text(d.getDeliverNumber())
                                + "\n发货时间：" + text(d.getDeliverTime())
                                + "\n配送人：" + text(d.getDeliverUserName()) + ' ' + text(d.getDeliverPhone()));
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps null to an empty string and returns any other value, including an empty one, unchanged.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
