/*
 * It shows the balance text passed in and reads the amount field. A valid number is sent to
 * withDraw under a progress dialog. On success it shows a toast, posts the event and closes; on
 * failure it shows the server's message and stays open.
 */
package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.T;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现: the withdrawable balance of the extra "balance" and an amount to withdraw. The server
 * checks the amount; a withdrawal posts "withdrawal" so that RevenueActivity reloads.
 */
public class RevenueBalanceActivity extends YBaseActivity {
    /**
     * This field holds the amount typed by the user; it is read only when the button is tapped.
     */
    private EditText moneyEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_balance);
        initTitleBar("提现");
        ((TextView) findViewById(R.id.tv_balance)).setText(getIntent().getStringExtra("balance"));
        moneyEdt = findViewById(R.id.et_money);
        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withDraw();
            }
        });
    }

    private void withDraw() {
        double money;
        try {
            // Only the number format is checked here. For example, "" or "abc" throws and shows
            // the prompt, while "50.5" passes as 50.5.
            money = Double.parseDouble(moneyEdt.getText().toString().trim());
        } catch (NumberFormatException e) {
            T.showShort(context, "请输入提现金额");
            return;
        }
        // Both callbacks dismiss this dialog before anything else.
        dialogUtil.showProgressDialog();
        actionClient.getWsRevenueAction().withDraw(money, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                dialogUtil.dismissProgressDialog();
                T.showShort(context, "提现申请已提交");
                // The event is posted before finish, so the listening screen can reload while this
                // one closes.
                EventBus.getDefault().post(new MessageEvent("withdrawal", ""));
                finish();
            }

            @Override
            public void onFailure(String event, String message) {
                // The screen stays open with the typed amount, so the user can change it and tap
                // again.
                dialogUtil.dismissProgressDialog();
                T.showShort(context, message);
            }
        });
    }
}
