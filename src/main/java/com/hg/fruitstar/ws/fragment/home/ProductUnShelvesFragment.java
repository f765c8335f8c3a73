package com.hg.fruitstar.ws.fragment.home;

/**
 * 仓库中: my products waiting to go on sale.
 */
public class ProductUnShelvesFragment extends ProductListFragment {

    public ProductUnShelvesFragment() {
        super(false);
    }

    public static ProductUnShelvesFragment getInstance() {
        return new ProductUnShelvesFragment();
    }
}
