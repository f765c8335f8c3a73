/*
 * This fills the picker with the small types of the big type given by extra "bigTypeCode",
 * labelled by name.
 */
package com.hg.fruitstar.ws.activity.home;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.PmProductTypeListModel;

import java.util.List;

/**
 * 商品小类 of the big type of extra "bigTypeCode": posts "smalltype".
 */
public class ProductSmallTypeChoiceActivity extends ProductChoiceActivity<PmProductTypeListModel> {

    public ProductSmallTypeChoiceActivity() {
        super("选择商品小类", "smalltype");
    }

    @Override
    protected void load(ActionCallbackListener<List<PmProductTypeListModel>> callback) {
        // The code is read from the launching intent when the list loads; if it is missing, null
        // is passed to findSmallTypes.
        actionClient.getProductAction().findSmallTypes(getIntent().getStringExtra("bigTypeCode"), callback);
    }

    @Override
    protected String nameOf(PmProductTypeListModel item) {
        return item.getName();
    }
}
