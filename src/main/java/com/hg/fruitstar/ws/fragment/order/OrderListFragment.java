/*
 * Shows the seller's orders of type OrderTypeEnum.普通订单 in a pull-to-refresh list, filtered by four
 * status tabs and loaded page by page, with row buttons that open order screens or call order
 * actions. getData is the only loader: page 0 replaces the rows and later pages append, a request
 * counter drops stale answers, and the loading flag blocks further page requests. Pulling to
 * refresh, switching tabs, a successful freight change and several EventBus events all reset to
 * page 0 and reload. A freight change takes two steps: the row button saves orderCode and opens
 * OrderModifyFreightActivity, and a later "freight_modify" event supplies the new value to
 * modifyFreight.
 */
package com.hg.fruitstar.ws.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.AlertDialog;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.TimeUtil;
import com.galrilix.model.OrderPrintStatusEnum;
import com.galrilix.model.OrderStatusEnum;
import com.galrilix.model.OrderTypeEnum;
import com.galrilix.model.SaOrderListModel;
import com.galrilix.model.SaOrderOpRtnModel;
import com.galrilix.model.SaOrderPageModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hg.fruitstar.ws.PrintService;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.order.DeliveryActivity;
import com.hg.fruitstar.ws.activity.order.ModifyPriceActivity;
import com.hg.fruitstar.ws.activity.order.OrderInfoActivity;
import com.hg.fruitstar.ws.activity.order.OrderModifyFreightActivity;
import com.hg.fruitstar.ws.activity.order.OrderTrackingActivity;
import com.hg.fruitstar.ws.adapter.order.OrderListAdapter;
import com.hg.fruitstar.ws.entity.TabEntity;
import com.hg.fruitstar.ws.fragment.YBaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends YBaseFragment {
    private static final String TAG = "OrderListFragment";
    private View rootView;
    private PullToRefreshListView orderListPtr;
    private OrderListAdapter listAdapter;
    private View emptyView;
    private CommonTabLayout tablayout;

    /**
     * Set only by the modify-freight button and read later by modifyFreight, so it holds the last
     * order whose freight button was tapped.
     */
    private String orderCode;

    /**
     * The tab filter sent with every request; its start value matches tab 0.
     */
    private OrderStatusEnum orderStatus = OrderStatusEnum.全部;
    /**
     * Zero-based page index. 0 means the answer replaces the list; anything higher means it is
     * appended.
     */
    private int currentPage = 0;
    /**
     * Number of list requests sent. Only the answer to the last one is used.
     */
    private int requests = 0;
    /**
     * Whether the last list request still waits for its answer. No next page is asked for meanwhile.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call only: the view is built, the listeners are set, the first page is requested,
        // and then EventBus is registered.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_order_list, null);
            initView();
            initListener();
            getData();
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

    private void initListener() {
        orderListPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current time, then reloads from page 0.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(TimeUtil.getCurrentTime(context));
                currentPage = 0;
                getData();
            }
        });
        orderListPtr.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // While a request is pending, reaching the bottom asks for nothing. Otherwise the
                // next page is requested; for example, after page 2 has loaded, showing the last
                // row requests page 3.
                if (loading) {
                    return;
                }
                currentPage++;
                getData();
            }
        });
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions 0 to 3 match the four titles set up in initView.
                switch (position) {
                    case 0:
                        orderStatus = OrderStatusEnum.全部;
                        break;
                    case 1:
                        orderStatus = OrderStatusEnum.待支付;
                        break;
                    case 2:
                        orderStatus = OrderStatusEnum.待发货;
                        break;
                    case 3:
                        orderStatus = OrderStatusEnum.待收货;
                        break;
                }
                // A tab switch always restarts from page 0. Any answer still pending for the old
                // tab is dropped, because getData raises requests.
                currentPage = 0;
                getData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        listAdapter.setListener(new OrderListAdapter.OrderActionListener() {
            @Override
            public void OnItemClick(SaOrderListModel model) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("orderCode", model.getCode());
                startActivity(intent);
            }

            @Override
            public void OnCancelOrderBtnClick(final SaOrderListModel model) {
                // The cancel request is sent only from the positive button; the negative button's
                // handler does nothing.
                new AlertDialog(context).builder()
                        .setMsg("\u60a8\u662f\u5426\u8981\u53d6\u6d88\u8ba2\u5355\uff1f")
                        .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder(model);
                    }
                }).show();
            }

            @Override
            public void OnConfirmProductBtnClick(final SaOrderListModel model) {
                new AlertDialog(context).builder()
                        .setMsg("\u60a8\u662f\u5426\u8981\u786e\u8ba4\u6536\u8d27\uff1f")
                        .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmReceipt(model);
                    }
                }).show();
            }

            @Override
            public void OnModifyFreightBtnClick(SaOrderListModel model) {
                // Saved here because the new freight arrives later through a "freight_modify"
                // event, not as a result of this call.
                orderCode = model.getCode();
                Intent intent = new Intent(getActivity(), OrderModifyFreightActivity.class);
                intent.putExtra("freight", model.getFreight());
                intent.putExtra("type", "list");
                startActivity(intent);
            }

            @Override
            public void OnModifyPriceBtnClick(SaOrderListModel model) {
                Intent intent = new Intent(context, ModifyPriceActivity.class);
                intent.putExtra("orderCode", model.getCode());
                startActivity(intent);
            }

            @Override
            public void OnSendProductBtnClick(SaOrderListModel model) {
                // An order with a non-zero receiptId opens DeliveryActivity. An order whose
                // receiptId is 0 is delivered at once through deliveryNoChannel, without a screen.
                if (model.getReceiptId() != 0) {
                    Intent intent = new Intent(context, DeliveryActivity.class);
                    intent.putExtra("orderCode", model.getCode());
                    startActivity(intent);
                } else {
                    deliveryNoChannel(model.getCode());
                }
            }

            @Override
            public void OnTrackBtnClick(SaOrderListModel model) {
                Intent intent = new Intent(context, OrderTrackingActivity.class);
                intent.putExtra("orderCode", model.getCode());
                startActivity(intent);
            }

            @Override
            public void OnPrintBtnClick(SaOrderListModel model) {
                Intent intent = new Intent(context, PrintService.class);
                intent.putExtra("orderCode", model.getCode());
                context.startService(intent);
                // The row is marked as printed as soon as the service is started, without waiting
                // for the print result; the printStart and printOver events only show and hide the
                // progress dialog.
                model.setPrintStatus(OrderPrintStatusEnum.已打印);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnPaymentBtnClick(SaOrderListModel model) {
            }

            @Override
            public void OnRefundBtnClick(SaOrderListModel model) {
            }
        });
    }

    /**
     * Sends an empty second argument to delivery. On success it posts "delivery", which this
     * fragment's own helloEventBus handles by reloading from page 0.
     */
    private void deliveryNoChannel(String orderCode) {
        actionClient.getOrderAction().delivery(orderCode, "", new ActionCallbackListener<SaOrderOpRtnModel>() {
            @Override
            public void onSuccess(SaOrderOpRtnModel data) {
                Toast.makeText(context, "\u53d1\u8d27\u6210\u529f", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MessageEvent("delivery", ""));
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The confirm dialog opens before the call and is dismissed in both callbacks. On success the
     * row's model is updated in place from the reply, with no reload.
     */
    private void confirmReceipt(final SaOrderListModel model) {
        dialogUtil.showConfirmDialog();
        actionClient.getOrderAction().confirmReceipt(model.getCode(), new ActionCallbackListener<SaOrderOpRtnModel>() {
            @Override
            public void onSuccess(SaOrderOpRtnModel data) {
                model.parse(data);
                listAdapter.notifyDataSetChanged();
                dialogUtil.dismissConfirmDialogWithSuccess();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dialogUtil.dismissConfirmDialogWithError();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread, so dialogs and list state can be changed directly; events not
     * matched here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent event) {
        if (event.event.equals("printStart")) {
            dialogUtil.showProgressDialog();
        } else if (event.event.equals("printOver")) {
            dialogUtil.dismissProgressDialog();
        } else if (event.event.equals("apply_refund") || "modifyPrice".equals(event.event)
                || "delivery".equals(event.event)) {
            // "apply_refund", "modifyPrice" and "delivery" all reload the list from page 0.
            currentPage = 0;
            getData();
        } else if ("freight_modify".equals(event.event)) {
            // The new freight travels in event.msgs and is sent for the order saved in orderCode.
            modifyFreight((float) event.msgs);
        }
    }

    //修改订单运费
    private void modifyFreight(float freight) {
        // On success the list reloads from page 0 instead of patching the row, so the freight
        // shown comes from the server.
        actionClient.getOrderAction().modifyFreight(orderCode, freight, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                currentPage = 0;
                getData();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same pattern as confirmReceipt: the dialog opens first and closes in either callback, and on
     * success the model is updated in place.
     */
    private void cancelOrder(final SaOrderListModel model) {
        dialogUtil.showConfirmDialog();
        actionClient.getOrderAction().cancelOrder(model.getCode(), new ActionCallbackListener<SaOrderOpRtnModel>() {
            @Override
            public void onSuccess(SaOrderOpRtnModel data) {
                model.parse(data);
                listAdapter.notifyDataSetChanged();
                dialogUtil.dismissConfirmDialogWithSuccess();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dialogUtil.dismissConfirmDialogWithError();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        tablayout = rootView.findViewById(R.id.tablayout);
        // The four titles match tab positions 0 to 3 handled in onTabSelect; each title is paired
        // with the icon entries at the same index.
        String[] titles = new String[]{"\u5168\u90e8", "\u5f85\u4ed8\u6b3e", "\u5f85\u53d1\u8d27", "\u5f85\u6536\u8d27"};
        int[] iconUnselectIds = new int[4];
        int[] iconSelectIds = new int[4];
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], iconSelectIds[i], iconUnselectIds[i]));
        }
        tablayout.setTabData(tabEntities);
        orderListPtr = rootView.findViewById(R.id.ptr_list_order);
        emptyView = rootView.findViewById(R.id.llayout_list_empty);
        listAdapter = new OrderListAdapter(context);
        orderListPtr.setAdapter(listAdapter);
        // The empty view is shown when the adapter has no rows.
        orderListPtr.setEmptyView(emptyView);

    }

    /**
     * Example of stale-answer dropping: page 0 is sent as request 3, then the user switches tabs
     * and request 4 is sent. When request 3 answers, 3 != 4, so its result is dropped and loading
     * stays true until request 4 answers.
     */
    private void getData() {
        if (currentPage == 0) {
            // Only a page-0 load shows the refresh indicator; later pages load without it.
            orderListPtr.setRefreshing();
        }
        // The pre-increment gives this request its own number, which the callbacks capture and
        // compare against the latest one.
        final int request = ++requests;
        loading = true;
        actionClient.getOrderAction().findWsOrder(currentPage,
                OrderTypeEnum.普通订单, orderStatus, new ActionCallbackListener<SaOrderPageModel>() {
                    @Override
                    public void onSuccess(SaOrderPageModel data) {
                        // An answer to an earlier request (the list was reloaded since) is dropped.
                        if (request != requests) {
                            return;
                        }
                        loading = false;
                        if (data != null) {
                            // The page is read when the answer arrives. That value is still the
                            // one requested, because only the last request's answer is used.
                            if (currentPage == 0) {
                                listAdapter.setItems(data.getModels());
                            } else {
                                listAdapter.addItems(data.getModels());
                            }
                            orderListPtr.finishRefresh();
                        } else {
                            // A null page ends the refresh and turns off overscroll pulling on the list.
                            orderListPtr.finishRefresh();
                            orderListPtr.setPullToRefreshOverScrollEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A stale failure is dropped as well, so its message is never shown and
                        // its page is not stepped back.
                        if (request != requests) {
                            return;
                        }
                        loading = false;
                        // A failed next page is asked for again when the last row shows next time.
                        if (currentPage > 0) {
                            currentPage--;
                        }
                        // Ends the refresh indicator in every failure case, whether the failed
                        // request was page 0 or a later page.
                        orderListPtr.finishRefresh();
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Pairs with the one-time register in onCreateView. A later onCreateView on the same instance
     * skips registration because rootView is already set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

}
