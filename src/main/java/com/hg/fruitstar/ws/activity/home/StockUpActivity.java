/*
 * Builds a stock-up summary by walking, page after page, the ordinary orders waiting for delivery
 * and adding up item counts per product and package. getData fetches one page, folds its items
 * into counts and then either asks for the next page or, on a short page, hands off to showRows.
 * showRows turns each total into a two-line list row. Because counts keeps first-seen order, rows
 * appear in the order products first occur.
 */
package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.OrderStatusEnum;
import com.galrilix.model.OrderTypeEnum;
import com.galrilix.model.SaOrderListItemModel;
import com.galrilix.model.SaOrderListModel;
import com.galrilix.model.SaOrderPageModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home module 08: the stock-up list. Reads every page of the orders waiting for delivery and sums
 * their items per product and package.
 */
public class StockUpActivity extends YBaseActivity {
    /**
     * The key is the title, a newline, then the package type and weight. The value is the running
     * total of item counts, and insertion order is kept for display.
     */
    private final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    /**
     * Backing list of the SimpleAdapter. Each map holds "title" and "detail" for the two text
     * lines of a row.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initTitleBar("备货单");
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
        getData(0);
    }

    private void getData(final int page) {
        actionClient.getOrderAction().findWsOrder(page, OrderTypeEnum.普通订单, OrderStatusEnum.待发货,
                new ActionCallbackListener<SaOrderPageModel>() {
                    @Override
                    public void onSuccess(SaOrderPageModel data) {
                        for (SaOrderListModel order : data.getModels()) {
                            for (SaOrderListItemModel item : order.getItems()) {
                                // Items with the same title, package type and weight share a key.
                                // Example: two orders with 3 and 5 of "Apple\nBox 5kg" give a
                                // total of 8.
                                String key = item.getTitle() + "\n" + item.getPackageType() + " " + item.getPackageWeight() + "kg";
                                Integer count = counts.get(key);
                                counts.put(key, (count == null ? 0 : count) + item.getCount());
                            }
                        }
                        // A page shorter than PAGE_SIZE is taken as the last. A full page always
                        // triggers one more request, so the walk ends only when some later page
                        // comes back short.
                        if (data.getModels().size() < PAGE_SIZE) {
                            showRows();
                        } else {
                            getData(page + 1);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failure on any page stops the walk here, and totals gathered from
                        // earlier pages are not shown.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showRows() {
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // Splitting on the newline recovers the title and the package text written in getData.
            // Example: key "Apple\nBox 5kg" with total 8 gives title "Apple" and detail "Box 5kg
            // x8".
            String[] titleAndPackage = e.getKey().split("\n");
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", titleAndPackage[0]);
            row.put("detail", titleAndPackage[1] + "  x" + e.getValue());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }
}
