/*
 * Robolectric tests that open screens from the home module grid and check the rows of the offline
 * order list and the stock-up list. Before each test, the action client is logged in, two
 * preference flags are stored and MainActivity is built. openModule lays out the module grid,
 * clicks the cell whose code matches and checks which activity the click started. It then builds
 * that activity from the recorded intent, so the activity gets the same extras. row reads one
 * field of a list row, since each row item is a map. The stock-up test opens module 03 and
 * finishes it before it opens module 08.
 */
package com.hg.fruitstar.ws.activity.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrilix.core.util.SPUtil;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.activity.MainActivity;
import com.hg.fruitstar.ws.activity.order.OrderActivity;
import com.hg.fruitstar.ws.adapter.home.WsAppModuleAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home modules 03, 07 and 08 and the offline order and stock-up lists, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineOrderAndStockUpTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity main;

    @Before
    public void openHome() {
        // The Robolectric application is cast to YApplication to reach its action client. Login
        // and both preference flags come before StubServerRule.setup, so they are in place when
        // MainActivity is created.
        Application app = RuntimeEnvironment.getApplication();
        StubServerRule.login(((YApplication) app).getActionClient());
        SPUtil.put(app, "LOGIN_IN", true);
        SPUtil.put(app, "OFF_RIGHT", 1);
        main = StubServerRule.setup(MainActivity.class);
    }

    /** Taps the home module of the code and opens the screen it started. */
    private <T extends Activity> T openModule(String code, Class<T> type) {
        RecyclerView grid = main.findViewById(R.id.recycleView);
        // laid out whole, as if scrolled into view
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        // Layout is what binds view holders. If the grid is not laid out,
        // findViewHolderForAdapterPosition returns null for positions it has not placed, and the
        // click below throws NullPointerException.
        grid.layout(0, 0, 1080, 3000);
        WsAppModuleAdapter modules = (WsAppModuleAdapter) grid.getAdapter();
        // Every position whose code matches is clicked, not only the first. If no code matches,
        // nothing starts, getNextStartedActivity returns null and intent.getComponent() throws.
        for (int i = 0; i < modules.getItemCount(); i++) {
            if (modules.getItem(i).getCode().equals(code)) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Robolectric records started intents instead of launching them. This line takes the
        // intent the click queued, and its target class is checked before that activity is built
        // from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return StubServerRule.setup(type, intent);
    }

    /**
     * Each adapter item is cast to a Map and the key's value is turned into a string with
     * toString. A key that is missing gives null there and throws NullPointerException.
     */
    private static String row(Activity activity, int position, String key) {
        ListView list = activity.findViewById(R.id.lv_list);
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key).toString();
    }

    @Test
    public void offlineOrdersListTheGoOutOrders() {
        OfflineOrderListActivity offline = openModule("07", OfflineOrderListActivity.class);
        ListView list = offline.findViewById(R.id.lv_list);
        // The list must reach exactly one row before row 0 is read. More rows or fewer keep the
        // condition false.
        waitFor(() -> list.getCount() == 1);
        // The title is the order number and the amount, with four spaces between them.
        assertEquals("G1001    ￥120.00", row(offline, 0, "title"));
        assertTrue(row(offline, 0, "detail").endsWith("果之星鲜果批发"));
    }

    @Test
    public void stockUpSumsTheItemsWaitingForDelivery() {
        // OrderActivity from module 03 is opened and closed before module 08 is tapped. Only after
        // that is the stock-up list expected to hold three rows.
        openModule("03", OrderActivity.class).finish();
        StockUpActivity stockUp = openModule("08", StockUpActivity.class);
        ListView list = stockUp.findViewById(R.id.lv_list);
        waitFor(() -> list.getCount() == 3);
        assertEquals("赣南脐橙", row(stockUp, 0, "title"));
        // The detail is the packaging, the weight in kg to one decimal, two spaces, then "x" and
        // the quantity.
        assertEquals("箱装 15.0kg  x5", row(stockUp, 0, "detail"));
        assertEquals("烟台红富士苹果", row(stockUp, 1, "title"));
        assertEquals("箱装 10.0kg  x5", row(stockUp, 1, "detail"));
        assertEquals("散装 1.0kg  x50", row(stockUp, 2, "detail"));
    }
}
