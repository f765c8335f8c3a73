/*
 * Shows the shop's bond and lets the owner apply to get it back or withdraw that application.
 * onCreate sets the layout, then initView embeds BondFragment and looks up the views, initListener
 * wires the two buttons, and initData fetches the detail through getWsShopAction. That order
 * matters because the listeners and the data callback use the views. When either request succeeds,
 * it calls initData again to redraw the status and posts a "refresh" MessageEvent on the default
 * EventBus for other subscribers.
 */
package com.hg.fruitstar.ws.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.AlertDialog;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.ShopBondDetailModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.fragment.home.BondFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 缴纳保证金
 */
public class BondDetailActivity extends YBaseActivity {

  //保证金
  private TextView nameTv;
  private TextView statusTv;
  private TextView moneyTv;
  private Button returnBondBtn;
  private Button returnBondCancelBtn;
  private TextView notifyTv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bond_detail);
    initView();
    initListener();
    initData();
  }


  private void initView() {
    initTitleBar("缴纳保证金");

    BondFragment bondFragment = new BondFragment();
    // replace swaps out any fragment already in R.id.id_flayout, such as one restored after
    // recreation, instead of adding a second.
    getSupportFragmentManager().beginTransaction().replace(R.id.id_flayout, bondFragment).commit();

    nameTv = findViewById(R.id.tv_name);
    statusTv = findViewById(R.id.tv_status);
    moneyTv = findViewById(R.id.tv_money);
    returnBondBtn = findViewById(R.id.btn_return_bond);
    returnBondCancelBtn = findViewById(R.id.btn_return_bond_cancel);
    notifyTv = findViewById(R.id.tv_notify);

  }

  private void initListener() {

    returnBondBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //申请退缴保证金：先弹出确认提示，点击确定后提交申请
        new AlertDialog(BondDetailActivity.this).builder()
            .setTitle("提示")
            .setMsg("退缴保证金后无法享受果星云平台的保障协议，您确定要退缴保证金吗？")
            .setPositiveButton("取消", new View.OnClickListener() {
              @Override
              public void onClick(View v) {

              }
            })
            .setNegativeButton("确定", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                returnBond();
              }
            }).show();

      }
    });


    returnBondCancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //撤销退缴保证金
        cancelReturnBond();


      }
    });
  }



  private void cancelReturnBond() {

    // Withdraws the refund application. On success the screen reloads rather than editing its
    // views, so the status shown is whatever findDetail returns next.
    actionClient.getWsShopAction().cancelRefund(new ActionCallbackListener<String>() {
      @Override
      public void onSuccess(String dataModel) {
        initData();
        EventBus.getDefault().post(new MessageEvent("refresh", ""));
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
      }
    });

  }

  private void returnBond() {

    // Submits the refund application with no arguments; a failure only shows the server message
    // and leaves the screen as it was.
    actionClient.getWsShopAction().applyRefund(new ActionCallbackListener<String>() {
      @Override
      public void onSuccess(String dataModel) {

        initData();
        EventBus.getDefault().post(new MessageEvent("refresh", ""));
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

      }
    });


  }


  private void initData() {
    // The progress dialog is dismissed in both callbacks, including when the model is null, so it
    // is gone after either reply.
    dialogUtil.showProgressDialog();

    actionClient.getWsShopAction().findDetail(new ActionCallbackListener<ShopBondDetailModel>() {
      @Override
      public void onSuccess(ShopBondDetailModel dataModel) {
        dialogUtil.dismissProgressDialog();

        // A null model leaves every view as it was.
        if (dataModel != null) {

          nameTv.setText(dataModel.getTypeName());
          moneyTv.setText(NumberUtil.formatMoney(dataModel.getBond()));

          // Only status values 2 and 4 change the views; any other value keeps the previous text
          // and button visibility. For example, after applyRefund succeeds and the reload returns
          // 4, the status turns yellow (#fff100), the notice appears and only the cancel button is
          // shown.
          switch (dataModel.getStatus().getValue()) {
            // Status 2 offers only the apply-for-refund button and hides the notice.
            case 2:
              statusTv.setText("已缴纳保证金");
              statusTv.setTextColor(Color.WHITE);
              notifyTv.setVisibility(View.GONE);
              returnBondBtn.setVisibility(View.VISIBLE);
              returnBondCancelBtn.setVisibility(View.GONE);

              break;
            case 4:
              statusTv.setText("您已申请退缴保证金");
              statusTv.setTextColor(Color.parseColor("#fff100"));
              notifyTv.setVisibility(View.VISIBLE);
              returnBondBtn.setVisibility(View.GONE);
              returnBondCancelBtn.setVisibility(View.VISIBLE);
              break;
          }


        }
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        dialogUtil.dismissProgressDialog();
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
      }
    });

  }
}
