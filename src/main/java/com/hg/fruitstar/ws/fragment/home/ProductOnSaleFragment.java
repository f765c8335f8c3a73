/*
 * Fixes ProductListFragment to on-sale products; getInstance returns a new fragment on each call.
 */
package com.hg.fruitstar.ws.fragment.home;

/**
 * 出售中: my products on sale.
 */
public class ProductOnSaleFragment extends ProductListFragment {

    public ProductOnSaleFragment() {
        super(true);
    }

    public static ProductOnSaleFragment getInstance() {
        return new ProductOnSaleFragment();
    }
}
