/*
 * Exercises the order list of home module 03 and the screens its row buttons open, against the
 * stub server. Before every test, openOrders logs in the application's ActionClient, builds
 * OrderActivity and waits for a first page of ten rows. Helpers find a row by its order code
 * through the adapter, redraw it with getView, tap its buttons and build the activity the tap
 * started from that intent. Tests then check what the list shows and, through detail, what the
 * server returns for the order afterwards.
 */
package com.hg.fruitstar.ws.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrilix.core.ActionClient;
import com.galrilix.model.OrderStatusEnum;
import com.galrilix.model.SaOrderDetailModel;
import com.galrilix.model.SaOrderListModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hg.fruitstar.ws.PrintService;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.StubServerRule.Answer;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.adapter.order.OrderListAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order list of home module 03 and the screens its rows open, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private ActionClient client;
    private Activity orders;
    private ListView list;

    @Before
    public void openOrders() {
        // The application's own client is logged in, so the screens and detail share the same
        // session.
        client = StubServerRule.login(((YApplication) RuntimeEnvironment.getApplication()).getActionClient());
        orders = StubServerRule.setup(OrderActivity.class);
        list = ((PullToRefreshListView) orders.findViewById(R.id.ptr_list_order)).getRefreshableView();
        // The first page holds ten rows; every test starts from there.
        waitFor(() -> list.getCount() == 10);
    }

    private OrderListAdapter adapter() {
        return (OrderListAdapter) list.getAdapter();
    }

    private int index(String code) {
        // Searches only the rows loaded so far and fails with the code named when it is missing.
        for (int i = 0; i < list.getCount(); i++) {
            if (adapter().getItem(i).getCode().equals(code)) {
                return i;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private SaOrderListModel row(String code) {
        return adapter().getItem(index(code));
    }

    /** The row of the order as the list draws it. */
    private View rowView(String code) {
        // A null convertView makes the adapter build a fresh row from its current item, so the
        // view reflects status changes made since the list last drew.
        return adapter().getView(index(code), null, list);
    }

    private void tap(String code, int buttonId) {
        View button = rowView(code).findViewById(buttonId);
        // A hidden button fails the test instead of being clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    /** Opens the screen that the last tap started, as the system would. */
    private <T extends Activity> T next(Class<T> type) {
        // Consumes the started intent and checks its target before building that activity with it.
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return StubServerRule.setup(type, intent);
    }

    private SaOrderDetailModel detail(String code) {
        Answer<SaOrderDetailModel> answer = new Answer<>();
        client.getOrderAction().findOrderDetail(code, answer);
        // Asks the server directly, apart from the screens, to confirm what it stored.
        return answer.await().data;
    }

    @Test
    public void listShowsTheChosenTabAndAppendsTheNextPage() {
        // Selecting the last row and flinging scrolls to the end, which requests the next page: 10
        // rows plus 3 make 13.
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        list.fling(100);
        waitFor(() -> list.getCount() == 13);
        assertEquals("W1011", adapter().getItem(12).getCode());

        ((ViewGroup) orders.findViewById(R.id.tablayout)).getChildAt(2).performClick();
        waitFor(() -> list.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(OrderStatusEnum.待发货, adapter().getItem(i).getStatus());
        }
        assertEquals("待发货", ((TextView) rowView("W1005").findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndItsPageIsAskedForAgain() {
        // the next page fails while logged out; after a login the last row asks for it again
        Answer<Void> out = new Answer<>();
        // Logged out, the next page request fails and shows one toast.
        client.getUserAction().loginOut(out);
        out.await();
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        list.fling(100);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        StubServerRule.login(client);
        // After logging in again, a new fling fetches the page that failed, again giving 13 rows.
        list.fling(100);
        waitFor(() -> list.getCount() == 13);
        assertEquals("W1011", adapter().getItem(12).getCode());

        // a failed first page ends its refresh
        out = new Answer<>();
        // Logging out again makes the first page of the new tab fail too.
        client.getUserAction().loginOut(out);
        out.await();
        ((ViewGroup) orders.findViewById(R.id.tablayout)).getChildAt(2).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        View header = ((ViewGroup) orders.findViewById(R.id.ptr_list_order)).getChildAt(0);
        // A GONE header means the refresh ended even though the load failed.
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void cancelAndConfirmReceiptTurnTheRowsStatus() {
        tap("W1001", R.id.btn_cancel);
        // Canceling only goes through after the dialog's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_ok).performClick();
        waitFor(() -> row("W1001").getStatus() == OrderStatusEnum.已取消);
        // A canceled row no longer shows its cancel button.
        assertEquals(View.GONE, rowView("W1001").findViewById(R.id.btn_cancel).getVisibility());

        tap("W1007", R.id.btn_confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_ok).performClick();
        // The row's status text changes, and the server's detail agrees.
        waitFor(() -> "已完成".equals(((TextView) rowView("W1007").findViewById(R.id.tv_status)).getText().toString()));
        assertEquals(OrderStatusEnum.已完成, detail("W1007").getStatus());
    }

    @Test
    public void sendGoesThroughDeliveryOnlyWithAReceiptId() {
        tap("W1005", R.id.btn_send);
        // Sending W1005 goes through DeliveryActivity, where the channel is typed.
        DeliveryActivity delivery = next(DeliveryActivity.class);
        ((EditText) delivery.findViewById(R.id.edt_value)).setText("顺丰物流");
        delivery.findViewById(R.id.btn_save).performClick();
        waitFor(() -> row("W1005").getStatus() == OrderStatusEnum.待收货);
        assertTrue(delivery.isFinishing());
        assertEquals("顺丰物流", detail("W1005").getDeliverChannel());

        tap("W1004", R.id.btn_send);
        // Sending W1004 starts no screen, yet the row still turns to 待收货.
        assertNull(shadowOf(orders).getNextStartedActivity());
        waitFor(() -> row("W1004").getStatus() == OrderStatusEnum.待收货);
    }

    @Test
    public void freightAndPriceChangesReachTheServerAndReload() {
        tap("W1001", R.id.btn_freight);
        OrderModifyFreightActivity freight = next(OrderModifyFreightActivity.class);
        // The freight screen opens with the current freight filled in.
        assertEquals("10.00", ((EditText) freight.findViewById(R.id.edt_value)).getText().toString());
        ((EditText) freight.findViewById(R.id.edt_value)).setText("20");
        freight.findViewById(R.id.btn_save).performClick();
        // The row's total changes only once the list has reloaded from the server.
        waitFor(() -> row("W1001").getTotalMoney() == 180);
        assertEquals(180, detail("W1001").getTotalMoney(), 0.001);

        tap("W1003", R.id.btn_price);
        ModifyPriceActivity price = next(ModifyPriceActivity.class);
        // The price field appears only after the screen has loaded the order.
        waitFor(() -> price.findViewById(R.id.edt_price) != null);
        ((EditText) price.findViewById(R.id.edt_price)).setText("70");
        price.findViewById(R.id.btn_save).performClick();
        waitFor(() -> row("W1003").getTotalMoney() == 78);
        assertEquals(78, detail("W1003").getTotalMoney(), 0.001);
    }

    @Test
    public void printStartsPrintServiceAndMarksTheRow() {
        tap("W1004", R.id.btn_print);
        // The print tap starts PrintService with the order code instead of a screen.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PrintService.class.getName(), service.getComponent().getClassName());
        assertEquals("W1004", service.getStringExtra("orderCode"));
        // The redrawn row shows the print button as 已打印.
        assertEquals("已打印", ((TextView) rowView("W1004").findViewById(R.id.btn_print)).getText().toString());
    }

    @Test
    public void detailAndTrackingShowTheServersData() {
        // A tap on the row itself opens the detail screen, whose text fills in once the server
        // answers.
        rowView("W1005").performClick();
        OrderInfoActivity info = next(OrderInfoActivity.class);
        TextView infoTv = info.findViewById(R.id.tv_info);
        waitFor(() -> infoTv.getText().toString().contains("江西省南昌市红谷滩区农贸大道8号"));
        assertTrue(infoTv.getText().toString().contains("订单总额：595.00"));

        tap("W1007", R.id.btn_track);
        OrderTrackingActivity tracking = next(OrderTrackingActivity.class);
        TextView trackTv = tracking.findViewById(R.id.tv_info);
        waitFor(() -> trackTv.getText().toString().contains("顺丰物流"));
        assertTrue(trackTv.getText().toString().contains("SF1234567890"));
    }
}
