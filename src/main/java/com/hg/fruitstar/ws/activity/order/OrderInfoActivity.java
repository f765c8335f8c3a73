/*
 * Fetches one order's detail using the code in the launching intent and shows it as a single block
 * of labelled lines in tv_info. The header lines give code, status, time, buyer, receiver and
 * note. The item text comes from OrderListAdapter.itemsText, and the money lines are formatted
 * with NumberUtil.formatMoney. A failure only shows the server's message and leaves the text view
 * as laid out.
 */
package com.hg.fruitstar.ws.activity.order;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.SaOrderDetailModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.adapter.order.OrderListAdapter;

/**
 * The detail of the order of extra "orderCode" (findOrderDetail), as labelled lines.
 */
public class OrderInfoActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        initTitleBar("订单详情");
        final TextView infoTv = findViewById(R.id.tv_info);
        actionClient.getOrderAction().findOrderDetail(getIntent().getStringExtra("orderCode"),
                new ActionCallbackListener<SaOrderDetailModel>() {
                    @Override
                    public void onSuccess(SaOrderDetailModel d) {
                        StringBuilder sb = new StringBuilder();
                        // Only the buyer note is checked for null here. The other fields are
                        // appended as returned, and StringBuilder writes a null value as "null".
                        sb.append("订单号：").append(d.getCode())
                                .append("\n状态：").append(d.getStatusDesc())
                                .append("\n下单时间：").append(d.getOrderTime())
                                .append("\n买家：").append(d.getBuyerName())
                                .append("\n收货人：").append(d.getReceiptUser()).append(' ').append(d.getReceiptPhone())
                                .append("\n收货地址：").append(d.getReceiptAddress())
                                .append("\n买家备注：").append(d.getBuyerBak() == null ? "" : d.getBuyerBak());
                        // The item lines sit between the buyer note and the money totals, with
                        // each section starting on a new line.
                        sb.append("\n").append(OrderListAdapter.itemsText(d.getItems()))
                                .append("\n商品金额：").append(NumberUtil.formatMoney(d.getProductMoney()))
                                .append("\n运费：").append(NumberUtil.formatMoney(d.getFreight()))
                                .append("\n优惠：").append(NumberUtil.formatMoney(d.getDisCountMoney()))
                                .append("\n订单总额：").append(NumberUtil.formatMoney(d.getTotalMoney()));
                        infoTv.setText(sb);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
