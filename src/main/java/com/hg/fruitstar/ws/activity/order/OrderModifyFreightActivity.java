package com.hg.fruitstar.ws.activity.order;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the freight of extra "freight" and posts "freight_modify" with the new value as a Float in
 * msgs and the extra "type" (the screen that asked) in msg; the asking screen sends it to the server.
 */
public class OrderModifyFreightActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit);
        initTitleBar("修改运费");
        final EditText freightEdt = findViewById(R.id.edt_value);
        freightEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        freightEdt.setText(NumberUtil.formatMoney(getIntent().getDoubleExtra("freight", 0)));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float freight;
                try {
                    freight = Float.parseFloat(freightEdt.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入运费", Toast.LENGTH_SHORT).show();
                    return;
                }
                EventBus.getDefault().post(new MessageEvent("freight_modify",
                        getIntent().getStringExtra("type"), Float.valueOf(freight)));
                finish();
            }
        });
    }
}
