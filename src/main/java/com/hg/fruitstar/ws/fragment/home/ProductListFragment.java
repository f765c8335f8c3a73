/*
 * Loads my products page by page through findMyProducts and shows them with ProductListAdapter.
 * All loads share the page, loading, hasMore and requests fields. Page 0 replaces the rows and
 * later pages append, but an answer is applied only if no newer request was sent after it. The
 * onSale flag picks both which products are fetched and which EventBus event triggers a reload,
 * and search changes the keyword and flag before reloading from page 0.
 */
package com.hg.fruitstar.ws.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.T;
import com.galrilix.model.SpShopProductListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.home.ProductModifyActivity;
import com.hg.fruitstar.ws.adapter.BaseRecyclerAdapter;
import com.hg.fruitstar.ws.adapter.home.ProductListAdapter;
import com.hg.fruitstar.ws.fragment.YBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * A paged list of my products on sale (onSale) or in the warehouse, whose title holds the
 * keyword. Scrolling to the end loads the next page; a row opens
 * ProductModifyActivity; a product saved with a status the list shows reloads it.
 */
public class ProductListFragment extends YBaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * It is compared with the size of each answer but not sent with the request, so hasMore is
     * right only while the server's pages hold this many products.
     */
    private static final int PAGE_SIZE = 10;
    private boolean onSale;
    private String keyword = "";
    /**
     * The last page that loaded, set only on success, so a failed next page is asked for again on
     * the next scroll.
     */
    private int page;
    private boolean loading;
    /** Counts the requests, so that only the latest one's answer is shown. */
    private int requests;
    private boolean hasMore;
    private ProductListAdapter adapter;
    private TextView emptyTv;

    /**
     * The framework re-creates a fragment through this no-argument constructor, and it lists
     * products on sale.
     */
    public ProductListFragment() {
        this(true);
    }

    protected ProductListFragment(boolean onSale) {
        this.onSale = onSale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        emptyTv = view.findViewById(R.id.tips_tv);
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ProductListAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Loads the next page only when a downward scroll (dy > 0) has reached the bottom,
                // the last page was full and no load is running.
                if (dy > 0 && hasMore && !loading && !rv.canScrollVertically(1)) {
                    load(page + 1);
                }
            }
        });
        // Each new view starts again from the first page.
        load(0);
        return view;
    }

    /** Shows the products of that status whose title holds the keyword, from the first page. */
    public void search(String keyword, boolean onSale) {
        this.keyword = keyword;
        this.onSale = onSale;
        load(0);
    }

    private void load(final int pageIndex) {
        loading = true;
        // Example: a search goes out as request 3 and a newer one as request 4; when request 3
        // answers, requests is 4, so that answer is dropped.
        final int request = ++requests;
        actionClient.getWsShopProductAction().findMyProducts(pageIndex, onSale, keyword,
                new ActionCallbackListener<List<SpShopProductListModel>>() {
                    @Override
                    public void onSuccess(List<SpShopProductListModel> data) {
                        if (request != requests) {
                            return;
                        }
                        loading = false;
                        page = pageIndex;
                        // A full page of 10 means more may follow, while 7 products or null end
                        // paging.
                        hasMore = data != null && data.size() == PAGE_SIZE;
                        if (pageIndex == 0) {
                            adapter.resetItem(data);
                        } else {
                            adapter.addAll(data);
                        }
                        // The empty tip follows the adapter's total rows rather than this page, so
                        // an empty later page keeps it hidden.
                        emptyTv.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        loading = false;
                        T.showShort(context, message);
                    }
                });
    }

    @Override
    public void onItemClick(int position, long id) {
        Intent intent = new Intent(context, ProductModifyActivity.class);
        intent.putExtra("shopProductId", adapter.getItem(position).getId());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent messageEvent) {
        // A saved product reloads only the list for the status it went to: "addonsale" for the
        // on-sale list and "addunshelves" for the other.
        if (messageEvent.event.equals(onSale ? "addonsale" : "addunshelves")) {
            load(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
