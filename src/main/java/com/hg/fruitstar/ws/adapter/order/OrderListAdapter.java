/*
 * Shows orders as list rows and turns taps on a row or its buttons into OrderActionListener calls.
 * The adapter keeps its own list, which setItems replaces and addItems extends, and both then tell
 * the ListView to redraw. getView fills a new or recycled row and shows only the buttons whose
 * OrderOpEnum bit is set in the order's getSupportOp value. All of a row's buttons share one click
 * handler per bind, which picks the callback by the tapped view's id.
 */
package com.hg.fruitstar.ws.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.OrderOpEnum;
import com.galrilix.model.OrderPrintStatusEnum;
import com.galrilix.model.SaOrderListItemModel;
import com.galrilix.model.SaOrderListModel;
import com.hg.fruitstar.ws.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the order list: code, buyer, status, items and total, and the buttons that the order's
 * SupportOp (OrderOpEnum bits) allows, each handed to the OrderActionListener.
 */
public class OrderListAdapter extends BaseAdapter {

    public interface OrderActionListener {
        void OnItemClick(SaOrderListModel model);

        void OnCancelOrderBtnClick(SaOrderListModel model);

        void OnConfirmProductBtnClick(SaOrderListModel model);

        void OnModifyFreightBtnClick(SaOrderListModel model);

        void OnModifyPriceBtnClick(SaOrderListModel model);

        void OnSendProductBtnClick(SaOrderListModel model);

        void OnTrackBtnClick(SaOrderListModel model);

        void OnPrintBtnClick(SaOrderListModel model);

        void OnPaymentBtnClick(SaOrderListModel model);

        void OnRefundBtnClick(SaOrderListModel model);
    }

    private final Context context;
    /**
     * The adapter's own list: addAll copies the callers' elements into it, so later changes to
     * their lists do not show until set or add is called again.
     */
    private final List<SaOrderListModel> items = new ArrayList<SaOrderListModel>();
    /**
     * May stay null, and the click handler reads it at tap time, so a listener set after rows are
     * drawn still gets their clicks.
     */
    private OrderActionListener listener;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SaOrderListModel> models) {
        // Clearing first means a null list empties the rows, since addItems then adds nothing but
        // still notifies.
        items.clear();
        addItems(models);
    }

    public void addItems(List<SaOrderListModel> models) {
        if (models != null) {
            items.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * One line per item: title, package, count and price after any change.
     */
    public static String itemsText(List<SaOrderListItemModel> list) {
        // Items are separated by newlines with none at the end, so two items give two lines and an
        // empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (SaOrderListItemModel item : list) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(item.getTitle()).append(' ').append(item.getPackageType())
                    .append(" x").append(item.getCount())
                    .append("  ￥").append(NumberUtil.formatMoney(item.getModifyPrice()));
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SaOrderListModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every text, visibility and listener below is set
        // again so nothing is left over from the order it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
        }
        final SaOrderListModel model = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_code)).setText("订单号：" + model.getCode());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(model.getStatusDesc());
        ((TextView) convertView.findViewById(R.id.tv_buyer)).setText("买家：" + model.getBuyerUserName());
        ((TextView) convertView.findViewById(R.id.tv_items)).setText(itemsText(model.getItems()));
        ((TextView) convertView.findViewById(R.id.tv_total)).setText("共" + model.getTotalCount() + "件  合计：￥"
                + NumberUtil.formatMoney(model.getTotalMoney()) + "（含运费￥" + NumberUtil.formatMoney(model.getFreight()) + "）");
        // A new handler is made on each bind and captures this position's model, so the buttons of
        // a recycled row report the order the row now shows.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.btn_cancel) {
                    listener.OnCancelOrderBtnClick(model);
                } else if (id == R.id.btn_confirm) {
                    listener.OnConfirmProductBtnClick(model);
                } else if (id == R.id.btn_freight) {
                    listener.OnModifyFreightBtnClick(model);
                } else if (id == R.id.btn_price) {
                    listener.OnModifyPriceBtnClick(model);
                } else if (id == R.id.btn_send) {
                    listener.OnSendProductBtnClick(model);
                } else if (id == R.id.btn_track) {
                    listener.OnTrackBtnClick(model);
                } else if (id == R.id.btn_print) {
                    listener.OnPrintBtnClick(model);
                } else {
                    listener.OnItemClick(model);
                }
            }
        };
        convertView.setOnClickListener(click);
        // op is a bit set, and a button shows only when its OrderOpEnum value shares a bit with
        // it: an op holding just the cancel and send bits shows only those two buttons.
        int op = model.getSupportOp();
        bind(convertView, R.id.btn_cancel, op, OrderOpEnum.取消订单, click);
        bind(convertView, R.id.btn_confirm, op, OrderOpEnum.确认收货, click);
        bind(convertView, R.id.btn_freight, op, OrderOpEnum.修改运费, click);
        bind(convertView, R.id.btn_price, op, OrderOpEnum.修改价格, click);
        bind(convertView, R.id.btn_send, op, OrderOpEnum.发货, click);
        bind(convertView, R.id.btn_track, op, OrderOpEnum.物流, click);
        TextView printBtn = bind(convertView, R.id.btn_print, op, OrderOpEnum.打印, click);
        // The print button's label and colour are set even while it is hidden, so they are already
        // right whenever op allows printing.
        boolean printed = model.getPrintStatus() == OrderPrintStatusEnum.已打印;
        printBtn.setText(printed ? "已打印" : "打印");
        printBtn.setBackgroundResource(printed ? R.color.gray : R.color.theme_green);
        return convertView;
    }

    private static TextView bind(View row, int id, int op, OrderOpEnum bit, View.OnClickListener click) {
        TextView btn = row.findViewById(id);
        // GONE, not INVISIBLE, so hidden buttons take no room in the row; the listener is attached
        // either way.
        btn.setVisibility((op & bit.getValue()) != 0 ? View.VISIBLE : View.GONE);
        btn.setOnClickListener(click);
        return btn;
    }
}
