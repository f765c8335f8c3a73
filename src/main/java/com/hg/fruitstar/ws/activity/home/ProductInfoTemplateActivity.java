/*
 * This fills the picker with the user's templates from findTemplates, labelled by name, and checks
 * the one whose id equals extra "tempId".
 */
package com.hg.fruitstar.ws.activity.home;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.IdAndNameModel;

import java.util.List;

/**
 * 商品模板: my templates, the one of extra "tempId" checked; posts "template".
 */
public class ProductInfoTemplateActivity extends ProductChoiceActivity<IdAndNameModel> {

    public ProductInfoTemplateActivity() {
        super("选择商品模板", "template");
    }

    @Override
    protected void load(ActionCallbackListener<List<IdAndNameModel>> callback) {
        actionClient.getWsShopProductAction().findTemplates(callback);
    }

    @Override
    protected String nameOf(IdAndNameModel item) {
        return item.getName();
    }

    @Override
    protected boolean isCurrent(IdAndNameModel item) {
        // A missing "tempId" reads as 0, so no row is checked unless a template has id 0.
        return item.getId() == getIntent().getIntExtra("tempId", 0);
    }
}
