/*
 * This fills the picker with the grades of the small type given by extra "smallTypeCode" from
 * findTypeGrades, labelled by name, with none checked.
 */
package com.hg.fruitstar.ws.activity.home;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.model.CodeNameModel;

import java.util.List;

/**
 * 商品特性 (grades) of the small type of extra "smallTypeCode": posts "special".
 */
public class ProductSpecialChoiceActivity extends ProductChoiceActivity<CodeNameModel> {

    public ProductSpecialChoiceActivity() {
        super("选择商品特性", "special");
    }

    @Override
    protected void load(ActionCallbackListener<List<CodeNameModel>> callback) {
        actionClient.getProductAction().findTypeGrades(getIntent().getStringExtra("smallTypeCode"), callback);
    }

    @Override
    protected String nameOf(CodeNameModel item) {
        return item.getName();
    }
}
