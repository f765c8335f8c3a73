/*
 * On creation it binds seven TextViews and fires two independent server requests, one for
 * customer, order and income counts and one for turnover amounts. Each callback fills only its own
 * views, so the order in which the replies arrive does not matter, and one request can fail while
 * the other still shows its figures. Money values go through NumberUtil.formatMoney, and counts
 * through String.valueOf.
 */
package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.T;
import com.galrilix.model.BalanceIndexModel;
import com.galrilix.model.StartWsIndex;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

/**
 * 经营数据: the shop's customer, order and income figures (findIndexSta) and its turnover
 * (findForWsIndex).
 */
public class ManagementDataActivity extends YBaseActivity {
    private TextView todayCustomerTv, yesterdayCustomerTv, recentOrderTv, recentIncomeTv;
    private TextView todayMoneyTv, yesterdayMoneyTv, withDrawMoneyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_data);
        initTitleBar("经营数据");
        todayCustomerTv = findViewById(R.id.tv_today_customer);
        yesterdayCustomerTv = findViewById(R.id.tv_yesterday_customer);
        recentOrderTv = findViewById(R.id.tv_recent_order);
        recentIncomeTv = findViewById(R.id.tv_recent_income);
        todayMoneyTv = findViewById(R.id.tv_today_money);
        yesterdayMoneyTv = findViewById(R.id.tv_yesterday_money);
        withDrawMoneyTv = findViewById(R.id.tv_with_draw_money);
        initData();
    }

    private void initData() {
        // The two requests are started back to back without waiting, and neither depends on the
        // other.
        actionClient.getWsRevenueAction().findIndexSta(new ActionCallbackListener<BalanceIndexModel>() {
            @Override
            public void onSuccess(BalanceIndexModel data) {
                // When the data is null, the views keep whatever the layout shows.
                if (data != null) {
                    todayCustomerTv.setText(String.valueOf(data.getTodayCustomerCount()));
                    yesterdayCustomerTv.setText(String.valueOf(data.getYesterdayCustomerCount()));
                    recentOrderTv.setText(String.valueOf(data.getRecentOrderCount()));
                    recentIncomeTv.setText(NumberUtil.formatMoney(data.getRecentIncome()));
                }
            }

            @Override
            public void onFailure(String event, String message) {
                // Each failure shows its own toast, so if both requests fail the user sees two
                // messages.
                T.showShort(context, message);
            }
        });
        actionClient.getWsManagementDataAction().findForWsIndex(new ActionCallbackListener<StartWsIndex>() {
            @Override
            public void onSuccess(StartWsIndex data) {
                if (data != null) {
                    // TTranMoney is today's turnover and YTranMoney is yesterday's, as
                    // StartWsIndex describes; WithDrawMoney is the withdrawable amount.
                    todayMoneyTv.setText(NumberUtil.formatMoney(data.getTTranMoney()));
                    yesterdayMoneyTv.setText(NumberUtil.formatMoney(data.getYTranMoney()));
                    withDrawMoneyTv.setText(NumberUtil.formatMoney(data.getWithDrawMoney()));
                }
            }

            @Override
            public void onFailure(String event, String message) {
                T.showShort(context, message);
            }
        });
    }
}
