/*
 * Builds the seller home screen once, keeps its root view for reuse, and fills it from three
 * independent network loads started by initData. Taps on a three-column module grid open screens
 * chosen by each module's code, and two of those entries first check values stored through SPUtil.
 * EventBus is registered on the first inflation and unregistered in onDetach; while registered, a
 * "firstChecked" event repeats all three loads and "modifyimg" replaces the header image. Failures
 * of two of the loads go through showLoginError, which on the "SYS_NoLogin" code closes activities
 * and opens the login screen.
 */
package com.hg.fruitstar.ws.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.glide.LoadImgUtil;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.SPUtil;
import com.galrilix.core.util.T;
import com.galrilix.model.BalanceIndexModel;
import com.galrilix.model.SpShopMyIndexModel;
import com.galrilix.model.StartWsIndex;
import com.hg.fruitstar.ws.ActivityCollector;
import com.hg.fruitstar.ws.AppSettings;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.WsAppModule;
import com.hg.fruitstar.ws.activity.LoginActivity;
import com.hg.fruitstar.ws.activity.home.FTFPayActivity;
import com.hg.fruitstar.ws.activity.home.ManagementDataActivity;
import com.hg.fruitstar.ws.activity.home.OfflineOrderListActivity;
import com.hg.fruitstar.ws.activity.home.ProductManagerActivity;
import com.hg.fruitstar.ws.activity.home.RevenueActivity;
import com.hg.fruitstar.ws.activity.home.ShopManagerActivity;
import com.hg.fruitstar.ws.activity.home.StockUpActivity;
import com.hg.fruitstar.ws.activity.order.OrderActivity;
import com.hg.fruitstar.ws.adapter.BaseRecyclerAdapter;
import com.hg.fruitstar.ws.adapter.home.WsAppModuleAdapter;
import com.hg.fruitstar.ws.fragment.YBaseFragment;
import com.hg.fruitstar.ws.util.CloudPushUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives taps from the two header areas through onClick and from the module grid through
 * onItemClick; context and actionClient are not declared here and come from the base fragment.
 */
public class HomeFragment extends YBaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private static final String TAG = "HomeFragment";
    /**
     * Inflated only on the first onCreateView; later calls reuse it, so view setup, the first data
     * loads and EventBus registration each run once per instance.
     */
    private View rootView;
    private TextView visitorTv;
    private TextView addTv;
    private TextView orderTv;
    private TextView yingliTv;
    private TextView ysdYingliTv;
    private TextView withDrawMoneyTv;
    private ImageView headerImg;
    private TextView nameTv;
    private RelativeLayout infoRl;
    private LinearLayout yingshouLayout;
    private RecyclerView mRecyclerView;

    /**
     * Holds the modules from WsAppModule.getWsAppModules; onItemClick reads them back by position.
     */
    private WsAppModuleAdapter mWsAppModuleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps initialization to the first call, so reopening the view does not start
        // the three loads again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView();
            initData();
            // Registered after initView, so an event arriving later finds headerImg already bound.
            EventBus.getDefault().register(this);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        mRecyclerView = rootView.findViewById(R.id.recycleView);
        // Three columns, so modules fill the grid row by row, three to a row.
        GridLayoutManager mgr = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(mgr);
        mWsAppModuleAdapter = new WsAppModuleAdapter(context);
        mRecyclerView.setAdapter(mWsAppModuleAdapter);

        // Modules are added before the listener is set; each tap is routed by the module's code,
        // not its position.
        mWsAppModuleAdapter.addAll(WsAppModule.getWsAppModules(context));
        mWsAppModuleAdapter.setOnItemClickListener(this);

        infoRl = rootView.findViewById(R.id.id_rl_info);
        nameTv = rootView.findViewById(R.id.id_tv_name);
        headerImg = rootView.findViewById(R.id.id_img_header);

        visitorTv = rootView.findViewById(R.id.id_tv_visitor);
        addTv = rootView.findViewById(R.id.id_tv_add);
        orderTv = rootView.findViewById(R.id.id_tv_order);

        yingshouLayout = rootView.findViewById(R.id.id_ll_yingshou);
        yingliTv = rootView.findViewById(R.id.id_tv_yingli);
        ysdYingliTv = rootView.findViewById(R.id.id_tv_ysday_yingli);
        withDrawMoneyTv = rootView.findViewById(R.id.id_tv_with_draw_money);

        // Both header areas send their taps to onClick below.
        infoRl.setOnClickListener(this);
        yingshouLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.id_ll_yingshou:
                startActivity(new Intent(context, RevenueActivity.class));
                break;
            case R.id.id_rl_info:
                startActivity(new Intent(context, ShopManagerActivity.class));
                break;
            case R.id.id_ll_order:
                startActivity(new Intent(context, OrderActivity.class));
                break;
        }
    }

    private void showOfflineOrderListActivity() {
        // OFF_RIGHT is read as a bit mask with a default of 0. The list opens only when every bit
        // of MODULE_OFF_ORDER_REPORTS is set in it; for example, if that flag were 4, a stored 6
        // passes (6 & 4 = 4) and a stored 2 fails (2 & 4 = 0).
        int right = (int) SPUtil.get(context, "OFF_RIGHT", 0);
        if ((right & AppSettings.MODULE_OFF_ORDER_REPORTS) == AppSettings.MODULE_OFF_ORDER_REPORTS) {
            startActivity(new Intent(context, OfflineOrderListActivity.class));
        } else {
            Toast.makeText(context, "\u6682\u65e0\u4f7f\u7528\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u5546\u5bb6\u8fd0\u8425", Toast.LENGTH_SHORT).show();
        }
    }

    private void showFTFPayActivity() {
        // IS_OFFCARD_PAY defaults to false, so the screen stays closed until that value has been
        // stored as true.
        boolean isOffCardPay = (boolean) SPUtil.get(context, "IS_OFFCARD_PAY", false);
        if (!isOffCardPay) {
            Toast.makeText(context, "\u6682\u672a\u5f00\u901a\u56ed\u533a\u5361\u652f\u4ed8\uff0c\u8bf7\u8054\u7cfb\u5546\u5bb6\u8fd0\u8425", Toast.LENGTH_SHORT).show();
            return;
        }

        // The seller id comes from the stored push binding account. The split on "_" must give
        // exactly two parts, and the second is parsed as the id, so "a_42" gives 42. An empty
        // value, or any value that splits into some other number of parts, shows a toast and
        // stops.
        String bindAccount = (String) SPUtil.get(context, "CLOUD_PUSH_BIND_ACCOUNT", "");
        if (TextUtils.isEmpty(bindAccount)) {
            Toast.makeText(context, "\u6570\u636e\u5f02\u5e38,\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
            return;
        } else {
            String[] strings = bindAccount.split("_");
            if (strings.length != 2) {
                Toast.makeText(context, "\u6570\u636e\u5f02\u5e38,\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                return;
            } else {
                int sellerId = Integer.parseInt(strings[1]);
                FTFPayActivity.show(getActivity(), sellerId);
            }
        }
    }

    /**
     * The three requests are independent and each fills only its own views, so their answers may
     * arrive in any order.
     */
    private void initData() {
        getOtherData();
        getManagementData();
        getPersionData();
    }

    /**
     * Fills the shop name and header image; unlike the other two loads, its failure only shows the
     * message and never goes through showLoginError.
     */
    private void getPersionData() {
        actionClient.getWsShopAction().getMyShopIndex(new ActionCallbackListener<SpShopMyIndexModel>() {
            @Override
            public void onSuccess(SpShopMyIndexModel model) {
                if (model != null) {
                    nameTv.setText(model.getName());
                    LoadImgUtil.loadHeadImg(model.getImgUrl(), headerImg);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                T.showShort(context, errorMessage);
            }
        });
    }

    /**
     * Today's amount is formatted by NumberUtil.formatMoney, while yesterday's and the
     * withdrawable amount use String.valueOf. A withdrawable amount of zero or below shows "0.00"
     * instead of the number.
     */
    private void getManagementData() {
        actionClient.getWsManagementDataAction().findForWsIndex(new ActionCallbackListener<StartWsIndex>() {
            @Override
            public void onSuccess(StartWsIndex startWsIndex) {
                if (startWsIndex != null) {
                    yingliTv.setText(NumberUtil.formatMoney(startWsIndex.getTTranMoney()));  //今日营业额
                    ysdYingliTv.setText(String.valueOf(startWsIndex.getYTranMoney()));  //昨日营业额
                    if (startWsIndex.getWithDrawMoney() > 0) {
                        withDrawMoneyTv.setText(String.valueOf(startWsIndex.getWithDrawMoney()));  //提现
                    } else {
                        withDrawMoneyTv.setText("0.00");  //提现
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                showLoginError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Besides the three counters, it persists IS_INNER and SHOP_AUTH_STATUS through SPUtil, so
     * those values outlive this screen; a null model changes nothing.
     */
    private void getOtherData() {
        actionClient.getWsRevenueAction().findIndexSta(new ActionCallbackListener<BalanceIndexModel>() {
            @Override
            public void onSuccess(BalanceIndexModel balanceIndexModel) {
                if (balanceIndexModel != null) {
                    visitorTv.setText(String.valueOf(balanceIndexModel.getTodayCustomerCount())); //今日访问客户数
                    addTv.setText(String.valueOf(balanceIndexModel.getYesterdayCustomerCount())); //昨日新增客户数
                    orderTv.setText(String.valueOf(balanceIndexModel.getRecentOrderCount())); //近期累计订单

                    SPUtil.put(context, "IS_INNER", balanceIndexModel.isInner()); //标示是否是园内商户
                    SPUtil.put(context, "SHOP_AUTH_STATUS", balanceIndexModel.getAuthStatus());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                showLoginError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Only the exact code "SYS_NoLogin" takes the logout path: finish all collected activities,
     * unbind the push account, store LOGIN_IN as false, then start LoginActivity. Any other code
     * just shows the server message.
     */
    private void showLoginError(String errorCode, String errorMessage) {
        if (errorCode.equals("SYS_NoLogin")) {
            T.showShort(context, "\u8bf7\u91cd\u65b0\u767b\u5f55");
            ActivityCollector.finishAll();
            CloudPushUtil.unBindAccount();
            SPUtil.put(context, "LOGIN_IN", false);
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly. "firstChecked" repeats all three
     * loads, "modifyimg" loads the header image from event.msg, and any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent event) {
        if (event.event.equals("firstChecked")) {
            initData();
        } else if (event.event.equals("modifyimg")) {
            LoadImgUtil.loadSDImg(event.msg, headerImg);
        }
    }

    /**
     * Pairs with the one-time register in onCreateView. Because that register sits behind rootView
     * == null, a later onCreateView on the same instance does not register again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps module codes to screens. Codes "04" and "07" go through the checks in
     * showFTFPayActivity and showOfflineOrderListActivity; a null item or an unlisted code does
     * nothing. Code "01" and the info header both open ShopManagerActivity, and "06" opens the
     * same screen as the revenue block.
     */
    @Override
    public void onItemClick(int position, long id) {
        WsAppModule module = mWsAppModuleAdapter.getItem(position);
        if (module == null) {
            return;
        }
        switch (module.getCode()) {
            case "01":
                startActivity(new Intent(context, ShopManagerActivity.class));
                break;
            case "02":
                startActivity(new Intent(context, ProductManagerActivity.class));
                break;
            case "03":
                startActivity(new Intent(context, OrderActivity.class));
                break;
            case "04":
                showFTFPayActivity();
                break;
            case "05":
                startActivity(new Intent(context, ManagementDataActivity.class));
                break;
            case "06":
                startActivity(new Intent(context, RevenueActivity.class));
                break;
            case "07":
                showOfflineOrderListActivity();
                break;
            case "08":
                startActivity(new Intent(context, StockUpActivity.class));
                break;

        }
    }
}
