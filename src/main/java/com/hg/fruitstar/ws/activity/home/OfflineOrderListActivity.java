/*
 * onCreate loads page 0, and a scroll listener requests the next page once the last row is
 * visible. loading stops a second request while one is in flight, and noMore stops requests after
 * a page shorter than PAGE_SIZE. Each go-out record becomes one two-line row in rows, the list the
 * SimpleAdapter reads directly, so new rows are appended and the adapter is told to refresh.
 */
package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.GoOutAndOrderListModel;
import com.galrilix.model.SaOrderListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home module 07: the go-out (F2F) orders page by page: code, time, shops and total. The next page
 * loads when the last row shows, until a page comes back short.
 */
public class OfflineOrderListActivity extends YBaseActivity {
    /**
     * The adapter shares this list, so rows are added here and then notifyDataSetChanged makes
     * them appear; new pages are appended, never replaced.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    /**
     * Pages count from 0, and the scroll listener increments this before each further request.
     */
    private int currentPage = 0;
    /**
     * While true, further scroll events do not start another request; both callbacks clear it.
     */
    private boolean loading;
    /**
     * Once true, no more pages are requested for the life of the screen.
     */
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initTitleBar("线下订单");
        ListView listView = findViewById(R.id.lv_list);
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps the listener from firing on the empty list before page
                // 0 arrives. For example, with rows 0 to 9 visible out of 10, 0 + 10 >= 10 loads
                // the next page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noMore) {
                    currentPage++;
                    getData();
                }
            }
        });
        getData();
    }

    private void getData() {
        loading = true;
        actionClient.getGoOutAction().findGoOutOrders(currentPage, new ActionCallbackListener<List<GoOutAndOrderListModel>>() {
            @Override
            public void onSuccess(List<GoOutAndOrderListModel> data) {
                loading = false;
                // A page shorter than PAGE_SIZE, including an empty one, is taken as the last. For
                // example, if PAGE_SIZE were 10, a reply of 7 sets noMore.
                noMore = data.size() < PAGE_SIZE;
                for (GoOutAndOrderListModel goOut : data) {
                    // LinkedHashSet keeps shop names in first-seen order and drops repeats, so two
                    // orders from one shop list that shop once.
                    Set<String> shops = new LinkedHashSet<String>();
                    // The total is summed over the record's orders. For example, 12.5 and 7.5 give
                    // 20, shown after the code as "￥" plus formatMoney(20).
                    double total = 0;
                    for (SaOrderListModel order : goOut.getOrderModels()) {
                        shops.add(order.getShopName());
                        total += order.getTotalMoney();
                    }
                    // The keys "title" and "detail" must match the from-array given to the
                    // SimpleAdapter, or the row shows blank text.
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("title", goOut.getCode() + "    ￥" + NumberUtil.formatMoney(total));
                    row.put("detail", goOut.getGenerateTime() + "  " + TextUtils.join("、", shops));
                    rows.add(row);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Clearing loading lets a later scroll to the bottom start another request.
                loading = false;
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
