/*
 * Shows a store's revenue figures and a line chart of per-period amounts, fetched in one
 * asynchronous call through actionClient. initData fills the balance, confirming, deposit,
 * withdrawable and frozen text views, refills staUnits in place and rebuilds the chart from it.
 * The same staUnits list is read by the chart entries, the X-axis label formatter and the marker
 * view, so they stay in step. Clicks either open the balance screen with the withdrawable amount
 * or show a text explanation dialog. An EventBus "withdrawal" message runs the fetch again; the
 * activity registers for these messages in onCreate and unregisters in onDestroy.
 */
package com.hg.fruitstar.ws.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.AlertDialog;
import com.galrilix.core.util.DensityUtil;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.T;
import com.galrilix.model.BalanceDetailModel;
import com.galrilix.model.StaUnitModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.view.MyRevenceMarkerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 店铺营收
 * 二级界面
 */
public class RevenueActivity extends YBaseActivity implements View.OnClickListener{

    private static final String TAG = RevenueActivity.class.getSimpleName();
    /** 可提现余额 */
    private Button balanceBtn;
    /** 待确认、保证金点击 */
    private RelativeLayout unsureRl, baozhengRl;
    /** 账户余额、待确认金额、保证金 */
    private TextView balanceTv, unsureTv, baozhengTv;
    /** 可提现金额 */
    private LinearLayout balanceCanLl;
    private TextView balanceCanTv;
    /** 冻结金额 layout */
    private LinearLayout frozenLl;
    private TextView frozenTv;
    /** 余额说明*/
    private TextView notifyTv;
    /** 可提现余额 */
    private String canBalance;


    /** 图表 */
    private LineChart lineChart;
    /** 图表主要数据源 */
    private List<StaUnitModel> staUnits;
    /** 余额说明 内容 */
    private static String balanceNotify = "账户余额是目前账户可用的余额，包括交易成功的订单金额，可提现余额，冻结等金额。";
    /** 冻结金额 说明 内容 */
    private static String frozenNotify = "当交易订单存在异常情况未处理的时候冻结的金额，比如：当非标产品因为实际发货重量少于应发货物重量需要产生退款等情况。当异常订单处理完毕，冻结金额将解冻";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue);
        initView();
        // The fetch is asynchronous, so the views show their layout defaults until onSuccess runs.
        initData();

        // 注册
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("店铺营收");
        balanceBtn = findViewById(R.id.btn_balance);
        unsureRl = findViewById(R.id.id_rl_unsure);
        baozhengRl = findViewById(R.id.id_rl_baozheng);

        balanceTv = findViewById(R.id.id_tv_balance);
        unsureTv = findViewById(R.id.id_tv_unsure);
        baozhengTv = findViewById(R.id.id_tv_baozheng);

        balanceCanLl = findViewById(R.id.id_ll_balance_can);
        balanceCanTv = findViewById(R.id.id_tv_balance_can);

        frozenLl = findViewById(R.id.id_ll_frozen);
        frozenTv = findViewById(R.id.id_tv_frozen);

        notifyTv = findViewById(R.id.id_tv_notify);


        balanceBtn.setOnClickListener(this);
        unsureRl.setOnClickListener(this);
        baozhengRl.setOnClickListener(this);
        balanceCanLl.setOnClickListener(this);
        frozenLl.setOnClickListener(this);
        notifyTv.setOnClickListener(this);

        // Must exist before initData, because onSuccess clears it and adds to it.
        staUnits = new ArrayList<StaUnitModel>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and the withdrawable-amount row both open the same screen with the same
            // extra.
            case R.id.btn_balance :
                Intent intent = new Intent(RevenueActivity.this, RevenueBalanceActivity.class);
                intent.putExtra("balance", canBalance);
                startActivity(intent);
                break;
            case R.id.id_ll_balance_can :
                Intent intent1 = new Intent(RevenueActivity.this, RevenueBalanceActivity.class);
                intent1.putExtra("balance", canBalance);
                startActivity(intent1);
                break;
            case R.id.id_ll_frozen :
                showNotify();
                break;
            case R.id.id_tv_notify :
                showBalanceNotify();
                break;
        }
    }

    // 余额说明 -- 提示
    private void showBalanceNotify() {
        // Shows balanceNotify with one "知道了" button whose listener has an empty body.
        new AlertDialog(this).builder()
                .setMsg(balanceNotify)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    // 冻结说明
    private void showNotify() {
        new AlertDialog(this).builder()
                .setTitle("冻结提示")
                .setMsg(frozenNotify)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();

    }

    /** 初始化 数据 */
    private void initData() {
        // A failure only shows a short toast with the message and leaves the current figures
        // unchanged; a null result changes nothing.
        actionClient.getWsRevenueAction().findDetailSta(new ActionCallbackListener<BalanceDetailModel>() {
            @Override
            public void onSuccess(BalanceDetailModel data) {
                if (data != null) {
                    staUnits.clear();

                    // Passed on as plain String.valueOf text, not the formatMoney text shown on
                    // screen.
                    canBalance = String.valueOf(data.getWithDrawMoney()); // 可提现余额
                    float balance = data.getBalance();
                    // Zero or negative balances show "0.00" instead of being formatted; for
                    // example, -3 shows "0.00". The confirming, deposit and frozen amounts are
                    // formatted without this clamp.
                    if (balance > 0) {
                        balanceTv.setText(NumberUtil.formatMoney(balance));
                    } else {
                        balanceTv.setText("0.00");
                    }
                    unsureTv.setText("￥" + NumberUtil.formatMoney(data.getConfirmingMoney()));
                    baozhengTv.setText("￥" + NumberUtil.formatMoney(data.getBound()));

                    // The chart is rebuilt on every successful fetch, including the refetch after
                    // a withdrawal message, so it always shows the latest list.
                    staUnits.addAll(data.getStaUnits());
                    initLineChart();

                    // 可提现余额
                    if (data.getWithDrawMoney() > 0) {
                        balanceCanTv.setText(NumberUtil.formatMoney(data.getWithDrawMoney()));
                    } else {
                        balanceCanTv.setText("0.00");
                    }
                    // 冻结金额
                    frozenTv.setText(NumberUtil.formatMoney(data.getFrozenMoney()));

                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                T.showShort(context, message);
            }
        });
    }

    private void initLineChart() {
        lineChart = findViewById(R.id.line_chart);

        ArrayList<Entry> entries = new ArrayList<>();
        // The x value is the list position, so three units give x values 0, 1 and 2.
        for (int i = 0; i < staUnits.size(); i++) {
            // The x value is the list index, so the axis formatter can map it back into staUnits.
            entries.add(new Entry(i, staUnits.get(i).getAmout()));
        }
        // 生成一个数据集，并给它一个标签,  可以放置多个数据集
        LineDataSet dataSet = new LineDataSet(entries, "lineChart");
        // 设置属性
        // 数据集中绘制数值
        dataSet.setDrawValues(true);
        // 设置线宽
        dataSet.setLineWidth(1f);
        dataSet.setColor(Color.WHITE);
        // 设置是否填充
        dataSet.setDrawFilled(true);
        // 设置填充颜色
        dataSet.setFillColor(Color.parseColor("#6aaefc"));
        // 设置填充路径的透明度
        dataSet.setFillAlpha(153);

        // 圆形样式
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setDrawCircles(true);
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);
        dataSet.setCircleColorHole(Color.parseColor("#3a93f9"));
        dataSet.setCircleHoleRadius(3f);
        // marker
        dataSet.setDrawHighlightIndicators(true);
        dataSet.setHighLightColor(Color.RED);

        // 保存数据源
        LineData lineData = new LineData(dataSet);
        // In MPAndroidChart this setting is applied to every data set in the data, so it turns off
        // the value labels that the data set enabled above.
        lineData.setDrawValues(false);
        lineChart.setData(lineData);

        // 设置描述文字
        lineChart.setDescription("单位（元）");
        lineChart.setDescriptionColor(Color.WHITE);
        lineChart.setDescriptionTextSize(10f);
        lineChart.setDescriptionPosition(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 12));
        // 设置是否触动
        lineChart.setTouchEnabled(true);
        // Touch stays enabled so a tapped point can highlight and show the marker, while zooming
        // and dragging are turned off.
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.getLegend().setEnabled(false);

        // X轴动画
        lineChart.animateX(1000);
        // 数据点击
        MyRevenceMarkerView mv = new MyRevenceMarkerView(this, R.layout.popupwindow_shop_revenue, staUnits);
        lineChart.setMarkerView(mv);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x坐标在底部
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.parseColor("#66ffffff")); // 颜色
        xAxis.setAxisLineColor(Color.parseColor("#66ffffff"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(1f); // 线的宽度

        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so the axis must only ask for values from 0 to staUnits.size()
                // - 1.
                return formatDate(staUnits.get((int) value).getCode());
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis yAxisLeft = lineChart.getAxisLeft();
        YAxis yAxisRight = lineChart.getAxisRight();

        yAxisLeft.setDrawGridLines(false); // 是否显示网格线
        yAxisLeft.setAxisLineColor(Color.parseColor("#66ffffff"));
        yAxisLeft.setAxisLineWidth(1f);
        yAxisLeft.setSpaceBottom(10f); // 数据下方空间
        // Transparent labels and a label count of 0 hide the Y values while the axis lines are
        // still drawn.
        yAxisLeft.setTextColor(Color.TRANSPARENT);
        yAxisLeft.setLabelCount(0, true); // 设置标签数

        yAxisRight.setDrawGridLines(false);
        yAxisRight.setAxisLineColor(Color.parseColor("#66ffffff"));
        yAxisRight.setLabelCount(0, true);
        yAxisRight.setAxisLineWidth(1f);
        yAxisRight.setTextColor(Color.TRANSPARENT);
    }

    /** 格式化时间 */
    private String formatDate(String code) {
        // Splits on literal dots and expects at least three parts; for example, "A.B.C" becomes
        // "B月C".
        String[] parts = code.split("\\.");
        return parts[1] + "月" + parts[2];
    }

    /**
     * 监听  图表点击事件
     */
    private void initChartListener() {
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * 接收 EventBus 消息
     * @param event 收到的消息，提现后刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent event) {
        // Only the "withdrawal" message triggers a refetch; every other message is ignored.
        if (event.event.equals("withdrawal")) {
            initData();
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onCreate, so the bus holds no reference
        // after destruction.
        super.onDestroy();

        // 反注册
        EventBus.getDefault().unregister(this);
    }
}
