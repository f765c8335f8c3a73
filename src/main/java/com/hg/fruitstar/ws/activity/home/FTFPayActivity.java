/*
 * Builds a face-to-face order for one shop from product rows edited in FTFProductAdapter, shows
 * the running quantity and amount, and submits the order before handing off to card payment.
 * initData loads the shop and its products into the adapter. The adapter's changeMoney callback
 * copies the rows into productList and recalculates, while checkMoney opens a password popup for
 * rows that need an auth code. The pay button rebuilds commitModel, may ask for confirmation, and
 * submits; a non-empty result goes through mHandler to CardPayActivity, and a "confirm_pay" event
 * closes the screen.
 */
package com.hg.fruitstar.ws.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.AlertDialog;
import com.galrilix.core.util.KeyBoardUtil;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.T;
import com.galrilix.model.ProductSaleTypeEnum;
import com.galrilix.model.SaOrderF2FCommitItemModel;
import com.galrilix.model.SaOrderF2FCommitModel;
import com.galrilix.model.SpF2FProductModel;
import com.galrilix.model.SpShopProductListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.adapter.home.FTFProductAdapter;
import com.hg.fruitstar.ws.view.FtfPwdPopupWindow;
import com.hg.fruitstar.ws.view.keyboard.MyKeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自助买单-输入商品订单
 */

public class FTFPayActivity extends YBaseActivity {

    private static final String TAG = FTFPayActivity.class.getSimpleName();

    private TextView shopNameTv;
    private RecyclerView productLv;
    private TextView totalMoneyTv;
    private TextView totalCountTv;
    private Button payBtn;
    private View rootView;
    private LinearLayoutManager linearLayoutManager;
    private ImageView questionImg;

    /**
     * Index of the row last reported by the adapter; it stays -1 until a callback arrives, and
     * verifyCode and refreshPosition use it to address that row.
     */
    private int currentPosition = -1;
    /**
     * Last measured difference between the window's root height and this layout's height; zero
     * means no layout has been measured yet.
     */
    private int heightDiff = 0;
    private int shopId;
    private float floatRate;        // 浮动费率
    /**
     * Set to empty when a check starts and to the verified code on success; request_commitOrder
     * copies it into commitModel.
     */
    private String authCode;        // 验证码
    /**
     * Becomes true only after sendF2fAuthCode succeeds, so later checks do not request another
     * code; a failed send leaves it false, and the next check retries.
     */
    private boolean hasSendNotifyCode = false;
    /**
     * Rebuilt by calculation on every change and on pay; it holds the goods total without the
     * service fee.
     */
    private SaOrderF2FCommitModel commitModel;
    private FTFProductAdapter adapter;
    /**
     * Copy of the adapter's rows taken at the last changeMoney callback; both the pay button and
     * the post-payment reset work on this copy.
     */
    private List<SpShopProductListModel> productList = new ArrayList<>();
    /**
     * Row at currentPosition; it supplies the needCheck flag and the data shown in the password
     * popup.
     */
    private SpShopProductListModel itemModel;
    private FtfPwdPopupWindow popupWindow;
    /**
     * Goods total plus service fee, shown in the total view and passed to card payment, unlike the
     * fee-free total kept in commitModel.
     */
    private double totalMoney = 0;

    /**
     * What code of the mHandler message that opens card payment.
     */
    private final static int COMMIT_ORDER_SUCCESS = 0x111;
    /**
     * Request code for CardPayActivity, matched in onActivityResult.
     */
    private final static int REQ_CARD_PAY = 0x6E;

    /**
     * Opens this screen for a shop; initView reads shopId back with 0 as the default.
     */
    public static void show(Activity activity, int shopId) {
        Intent intent = new Intent(activity, FTFPayActivity.class);
        intent.putExtra("shopId", shopId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand so that the layout listener in initListener can compare its
        // height with the window's root height.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_ftfpay, null);
        setContentView(rootView);
        // Views and the adapter are created before initListener attaches to them, and initData
        // runs last because its callback fills the adapter; this registration pairs with the
        // unregister in onDestroy.
        initView();
        initListener();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("自助开单");
        shopId = getIntent().getIntExtra("shopId", 0);
        shopNameTv = findViewById(R.id.id_tv_shop_name);
        productLv = findViewById(R.id.id_lv_product);
        totalMoneyTv = findViewById(R.id.id_tv_total_money);
        totalCountTv = findViewById(R.id.id_tv_total_count);
        payBtn = findViewById(R.id.id_btn_pay);
        questionImg = findViewById(R.id.img_question);

        adapter = new FTFProductAdapter(context);
        productLv.setAdapter(adapter);
        // One custom keyboard is shared by the adapter's input rows, and tapping the page
        // background hides it.
        final MyKeyboardUtil ku = new MyKeyboardUtil(this, findViewById(R.id.keyboard_view), false);
        adapter.setKeyboardUtil(ku);
        findViewById(R.id.activity_ftfpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ku.hideKeyboard();
            }
        });
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productLv.setLayoutManager(linearLayoutManager);
        // Created once and reused by every password prompt; its isShowing state also gates the
        // layout listener.
        popupWindow = new FtfPwdPopupWindow(context);
    }

    private void initListener() {
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to block repeated submission; it is re-enabled when nothing is
                // selected, when the confirmation is cancelled, when the request fails, or when
                // card payment opens.
                payBtn.setClickable(false);
                // Recomputed from productList so that commitModel matches the latest edits before
                // commitOrder checks it.
                calculation(productList);
                commitOrder();
            }
        });
        adapter.setListener(new FTFProductAdapter.Listener() {
            @Override
            public void changeMoney(int position, List<SpShopProductListModel> modelList) {
                // -1 means the adapter has no current row, so nothing is copied or recalculated.
                if (position == -1) {
                    return;
                }
                currentPosition = position;
                itemModel = modelList.get(position);
                productList.clear();
                productList.addAll(modelList);
                calculation(modelList);
            }

            @Override
            public void checkMoney(int position, List<SpShopProductListModel> modelList) {
                if (position == -1) {
                    return;
                }
                currentPosition = position;
                itemModel = modelList.get(position);
                toCheckMoney();
            }
        });

        // Detects the soft keyboard opening or closing through a change in the height difference
        // and asks the adapter to run its money check, except while the password popup is showing;
        // the first pass only records the difference because heightDiff starts at 0.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //rootView是该Activity的根布局
                int screenHeight = rootView.getRootView().getHeight();
                int visibleHeight = rootView.getHeight();
                //获取高度差
                int heightDifference = screenHeight - visibleHeight;
                if (heightDiff != heightDifference && heightDiff != 0 && !popupWindow.isShowing()) {
                    adapter.toCheckMoney();
                }
                heightDiff = heightDifference;
            }
        });

        productLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the finger lifts in the list, the adapter re-runs its money check;
                // returning false lets the list still scroll.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    adapter.toCheckMoney();
                }
                return false;
            }
        });

        questionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPriceModal();
            }
        });
    }

    /**
     * Explains the service-fee rule applied in calculation; the OK button only closes the dialog.
     */
    private void showPriceModal() {
        new AlertDialog(this).builder().setTitle("提醒")
                .setMsg("当面付金额低于300，额外收取1%的服务费，少于0.5元，收取0.5元。")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    private void testClick() {
        actionClient.getFTFAction().simulation(shopId, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(final String data) {
                if (!TextUtils.isEmpty(data)) {
                    if (commitModel == null) {
                        commitModel = new SaOrderF2FCommitModel();
                    }
                    commitModel.setTotalMoney(0.01);
                    Message msg = Message.obtain(mHandler);
                    msg.what = COMMIT_ORDER_SUCCESS;
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 根据选择计算
    private void calculation(List<SpShopProductListModel> modelList) {
        // Each call starts a fresh commitModel, so rows emptied since the last call drop out of
        // the order.
        commitModel = new SaOrderF2FCommitModel();
        List<SaOrderF2FCommitItemModel> itemModelList = new ArrayList<>();
        double boxCount = 0, bulkCount = 0;    // 箱子数量、散称数量
        double total = 0;   // 商品总金额
        for (SpShopProductListModel model : modelList) {
            // Rows missing either count or money are skipped entirely and add neither to the
            // totals nor to the items; count, money and unit price are parsed with Double.valueOf.
            if (!TextUtils.isEmpty(model.getCount()) && !TextUtils.isEmpty(model.getMoney())) {
                // Bulk rows add to the kilogram count, and every other sale type adds to the box
                // count.
                if (model.getSaleType() == ProductSaleTypeEnum.散装) {
                    bulkCount = bulkCount + Double.valueOf(model.getCount());
                } else {
                    boxCount = boxCount + Double.valueOf(model.getCount());
                }
                total = total + Double.valueOf(model.getMoney());

                SaOrderF2FCommitItemModel commitItem = new SaOrderF2FCommitItemModel();
                commitItem.setPackageCount(Double.valueOf(model.getCount()));
                commitItem.setPrice(Double.valueOf(model.getUnitPice()));
                commitItem.setShopProductId(model.getId());
                commitItem.setPackageType(model.getPackageType().getValue());
                itemModelList.add(commitItem);
            }
        }

        // 服务费：商品金额低于300时收取1%，最低0.5元
        double serviceMoney = 0;
        // Worked: goods of 30 give a fee of 0.3, which is raised to the 0.5 minimum, so totalMoney
        // is 30.5; goods of 100 give 101; at 300 or more no fee is added.
        if (total < 300) {
            serviceMoney = 0.01 * total;
            if (serviceMoney < 0.5) {
                serviceMoney = 0.5;
            }
        }
        totalMoney = serviceMoney + total;

        // The total sent to the server excludes the fee computed above.
        commitModel.setTotalMoney(total);
        commitModel.setItems(itemModelList);

        // Units follow which counts are non-zero. For example, 2 boxes and 0 kg shows "2.0箱", 0
        // boxes and 1.5 kg shows "1.5公斤", both present shows both, and both zero falls through to
        // "0.0箱". The counts are doubles, so whole numbers print with ".0".
        if (boxCount == 0 && bulkCount != 0) {
            totalCountTv.setText(bulkCount + "公斤");
        } else if (boxCount != 0 && bulkCount == 0) {
            totalCountTv.setText(boxCount + "箱");
        } else if (boxCount != 0 && bulkCount != 0) {
            totalCountTv.setText(boxCount + "箱，" + bulkCount + "公斤");
        } else {
            totalCountTv.setText(boxCount + "箱");
        }
        totalMoneyTv.setText(NumberUtil.formatMoney(totalMoney));
    }

    // 验证金额
    private void toCheckMoney() {
        // Only rows flagged needCheck prompt. Because authCode is cleared first, the order carries
        // an empty code until the new entry verifies.
        if (itemModel.isNeedCheck()) {
            authCode = "";
            showInputPwd();
            // A code is requested here only until one send succeeds; getNewCode sends again
            // regardless.
            if (!hasSendNotifyCode) {
                sendAuthCodeNotify();
            }
        }
    }

    // 发送通知码
    private void sendAuthCodeNotify() {
        actionClient.getFTFAction().sendF2fAuthCode(shopId, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                hasSendNotifyCode = true;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 输入密码
    private void showInputPwd() {
        // Data and listener are set anew on each showing. An empty entry only warns, a non-empty
        // one goes to verifyCode, and closing the popup scrolls back to the row.
        popupWindow.showPopupWindow(rootView);
        popupWindow.setData(itemModel, getRate());
        popupWindow.setListener(new FtfPwdPopupWindow.Listener() {
            @Override
            public void callback(String code) {
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCode(code);
                }
            }

            @Override
            public void close() {
                refreshPosition();
            }
        });
    }

    /**
     * Refreshes the checked row in the adapter and scrolls it to the top of the list.
     */
    private void refreshPosition() {
        adapter.refreshPosition(currentPosition);
        linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
        linearLayoutManager.setStackFromEnd(true);
    }

    private String getRate() {
        // Shows the fraction as a percent; for example, a floatRate of 0.25 becomes 25 before
        // formatMoney, and "%" is appended.
        return NumberUtil.formatMoney(floatRate * 100) + "%";
    }

    /**
     * Custom-layout toast shown when the server rejects the entered code.
     */
    private void showPwdErrorToast() {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ftf_pwd_error, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.show();
    }

    private void initData() {
        // The progress dialog closes on both callbacks. Products and the float rate reach the
        // adapter only when the product list is non-empty, and a null result leaves the screen
        // unchanged.
        dialogUtil.showProgressDialog();
        actionClient.getFTFAction().findF2FInfoByShopId(shopId, new ActionCallbackListener<SpF2FProductModel>() {
            @Override
            public void onSuccess(SpF2FProductModel data) {
                dialogUtil.dismissProgressDialog();
                if (data != null) {
                    shopNameTv.setText("付款给：" + data.getShopName());
                    floatRate = data.getFloatRate();
                    adapter.setShopInfo(data);
                    if (data.getAllProducts() != null && data.getAllProducts().size() > 0) {
                        adapter.setDatas(data.getAllProducts());
                        adapter.setFloatRate(floatRate);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                dialogUtil.dismissProgressDialog();
                T.showShort(context, message);
            }
        });
    }

    // 验证验证码
    private void verifyCode(final String code) {
        // Hides the system keyboard before the request. On true, the code is kept for submission,
        // the row's needCheck is cleared in the adapter and the popup closes; on false, the input
        // is cleared so the user can retry.
        dialogUtil.showProgressDialog();
        KeyBoardUtil.hideSoftKeybord(this);
        actionClient.getFTFAction().verifyF2fAuthCode(shopId, code, new ActionCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isTrue) {
                dialogUtil.dismissProgressDialog();
                if (isTrue) {
                    authCode = code;
                    adapter.setNeedCheck(currentPosition, false);
                    popupWindow.dismiss();
                } else {
                    showPwdErrorToast();
                    popupWindow.clearCodeEdt();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                dialogUtil.dismissProgressDialog();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirmation is required when any item's unit price is at least 500 or the goods total is at
     * least 10000; for example, items priced at 499.99 with a total of 9999 go straight through.
     */
    private boolean needShowConfirm() {
        boolean needConfirm = false;
        for (SaOrderF2FCommitItemModel item : commitModel.getItems()) {
            if (item.getPrice() >= 500) {
                needConfirm = true;
                break;
            }
        }
        if (commitModel.getTotalMoney() >= 10000) {
            needConfirm = true;
        }
        return needConfirm;
    }

    // 详情确认
    private void showConfirmModal() {
        new AlertDialog(this).builder()
                .setMsg("订单的单价、数量、总金额存在大额数据，请确认无误后再付款！")
                .setCancelable(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request_commitOrder();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payBtn.setClickable(true);
            }
        }).show();
    }

    // 提交订单
    private void commitOrder() {
        // A missing model or a zero total means no row had both a count and a money value.
        if (commitModel == null || commitModel.getTotalMoney() == 0) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
            payBtn.setClickable(true);
            return;
        }
        if (needShowConfirm()) {
            showConfirmModal();
        } else {
            request_commitOrder();
        }
    }

    private void request_commitOrder() {
        // authCode stays null when no row ever needed a check.
        commitModel.setAuthCode(authCode);
        dialogUtil.showProgressDialog();
        // A non-empty order result is passed to mHandler to open card payment. The over-float
        // auth-code error requests a fresh code and reopens the password popup; any other failure
        // only shows its message.
        actionClient.getFTFAction().commitOrder(commitModel, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(final String data) {
                dialogUtil.dismissProgressDialog();
                Toast.makeText(context, "下单成功", Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(data)) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = COMMIT_ORDER_SUCCESS;
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                dialogUtil.dismissProgressDialog();
                payBtn.setClickable(true);
                if ("Sa_Order_F2FOrder_OverFloatAuthCodeError".equals(code)) {
                    T.showShort(context, message);
                    getNewCode();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取新验证码
     */
    private void getNewCode() {
        sendAuthCodeNotify();
        showInputPwd();
    }

    /**
     * Opens card payment with the fee-inclusive amount and re-enables the pay button for use after
     * returning.
     */
    private void showCardPay(String data) {
        CardPayActivity.show(FTFPayActivity.this, data, NumberUtil.formatMoney(totalMoney), REQ_CARD_PAY);
        payBtn.setClickable(true);
        adapter.hideKeyboard();
    }

    /**
     * Built in a field initializer, so it uses the looper of the thread constructing the activity;
     * the only message it handles opens card payment with the order data carried in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COMMIT_ORDER_SUCCESS:
                    String data = (String) msg.obj;
                    showCardPay(data);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful card payment, every row in productList loses its count and money, so
        // the next calculation skips them all.
        if (resultCode == RESULT_OK && requestCode == REQ_CARD_PAY) {
            for (int i = 0; i < productList.size(); i++) {
                productList.get(i).setCount("");
                productList.get(i).setMoney("");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A "confirm_pay" event on the bus closes this screen on the main thread, and other events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent event) {
        switch (event.event) {
            case "confirm_pay":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
