/*
 * Loads one order's items, shows one editable price row per item and sends the edited prices back.
 * onCreate requests the order detail and, when it arrives, stores the item list and inflates a row
 * into itemsLl for each item in the same order. save reads the rows back by index, writes each
 * parsed price into the matching item and sends the whole list with modifyPrice. Success posts
 * "modifyPrice" and closes the screen.
 */
package com.hg.fruitstar.ws.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.SaOrderDetailModel;
import com.galrilix.model.SaOrderListItemModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Edits the item prices of the order of extra "orderCode", sends them with modifyPrice and posts
 * "modifyPrice".
 */
public class ModifyPriceActivity extends YBaseActivity {
    private String orderCode;
    /**
     * Null until the detail request succeeds, and save does nothing while it is null.
     */
    private List<SaOrderListItemModel> items;
    /**
     * Holds one row per entry of items, in the same order, which is what lets save match child i
     * to item i.
     */
    private ViewGroup itemsLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_price);
        initTitleBar("修改价格");
        orderCode = getIntent().getStringExtra("orderCode");
        itemsLl = findViewById(R.id.ll_items);
        actionClient.getOrderAction().findOrderDetail(orderCode, new ActionCallbackListener<SaOrderDetailModel>() {
            @Override
            public void onSuccess(SaOrderDetailModel data) {
                items = data.getItems();
                for (SaOrderListItemModel item : items) {
                    // Each row is inflated without being attached, then added below. Its price
                    // field starts from the item's current modified price, formatted by
                    // NumberUtil.formatMoney.
                    View row = LayoutInflater.from(context).inflate(R.layout.item_modify_price, itemsLl, false);
                    ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle() + " x" + item.getCount());
                    ((EditText) row.findViewById(R.id.edt_price)).setText(NumberUtil.formatMoney(item.getModifyPrice()));
                    itemsLl.addView(row);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        if (items == null) {
            return;
        }
        // Prices are written into the item models as they are parsed. If row 2 fails to parse,
        // rows 0 and 1 already hold new values, but nothing is sent, and the next save parses
        // every row again.
        for (int i = 0; i < items.size(); i++) {
            EditText priceEdt = itemsLl.getChildAt(i).findViewById(R.id.edt_price);
            try {
                items.get(i).setModifyPrice(Double.parseDouble(priceEdt.getText().toString()));
            } catch (NumberFormatException e) {
                Toast.makeText(context, "请输入价格", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        actionClient.getOrderAction().modifyPrice(orderCode, items, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new MessageEvent("modifyPrice", ""));
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the screen stays open with the edited values kept.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
