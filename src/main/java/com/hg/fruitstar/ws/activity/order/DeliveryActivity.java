/*
 * Sends the delivery for one order, using the order code from the launching intent and the channel
 * from the single text field. On success it posts a "delivery" event with an empty payload so
 * other screens can react, then closes. On failure it shows the server's message and stays open
 * for another try.
 */
package com.hg.fruitstar.ws.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.model.SaOrderOpRtnModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Ships the order of extra "orderCode" through the channel typed in, then posts "delivery".
 */
public class DeliveryActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit);
        initTitleBar("发货");
        final EditText channelEdt = findViewById(R.id.edt_value);
        channelEdt.setHint("物流公司");
        // Each tap sends a new request. The trimmed text is passed as is, so whether an empty
        // channel is accepted is decided by the delivery call.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClient.getOrderAction().delivery(getIntent().getStringExtra("orderCode"),
                        channelEdt.getText().toString().trim(), new ActionCallbackListener<SaOrderOpRtnModel>() {
                            @Override
                            public void onSuccess(SaOrderOpRtnModel data) {
                                Toast.makeText(context, "发货成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MessageEvent("delivery", ""));
                                finish();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
