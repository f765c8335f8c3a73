/*
 * This fills the generic picker with product big types from findBigTypes, labelled by name.
 * isCurrent is not overridden, so nothing starts checked.
 */
package com.hg.fruitstar.ws.activity.home;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.PmProductTypeListModel;

import java.util.List;

/**
 * 商品大类: posts "bigtype".
 */
public class ProductBigTypeChoiceActivity extends ProductChoiceActivity<PmProductTypeListModel> {

    public ProductBigTypeChoiceActivity() {
        super("选择商品大类", "bigtype");
    }

    @Override
    protected void load(ActionCallbackListener<List<PmProductTypeListModel>> callback) {
        actionClient.getProductAction().findBigTypes(callback);
    }

    @Override
    protected String nameOf(PmProductTypeListModel item) {
        return item.getName();
    }
}
